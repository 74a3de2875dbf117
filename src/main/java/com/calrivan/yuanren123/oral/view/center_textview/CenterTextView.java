package com.calrivan.yuanren123.oral.view.center_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A TextView whose text sits in its middle. */
public class CenterTextView extends TextView {
    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any gravity from the layout XML.
        setGravity(Gravity.CENTER);
    }
}
