/*
 * Base for pens: subclasses draw onto a Canvas, and touches return false unless overridden.
 */
package com.calrivan.yuanren123.oral.view.new_code;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class BasePen {

    abstract public void draw(Canvas canvas);

    public boolean onTouchEvent(MotionEvent event, Canvas initCanvas) {
        return false;
    }

}
