package com.calrivan.yuanren123.oral.view.CompletedView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The result screen's score ring (0-100): a CompletedView with the layout's own attributes.
 */
public class MyCompletedView extends CompletedView {
    /**
     * Has no behaviour of its own; everything comes from CompletedView.
     */
    public MyCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
