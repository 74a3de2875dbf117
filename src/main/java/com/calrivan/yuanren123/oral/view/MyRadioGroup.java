/*
 * A RadioGroup with its own listener type, which receives the MyRadioGroup itself instead of a
 * plain RadioGroup.
 */
package com.calrivan.yuanren123.oral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** A RadioGroup whose listener is told the MyRadioGroup itself. */
public class MyRadioGroup extends RadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Wraps the caller's listener in a framework listener that forwards the checked id
        // together with this instance, so callers need no cast.
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(MyRadioGroup.this, checkedId);
            }
        });
    }
}
