/*
 * Lays out radio buttons in wrapping rows. onMeasure measures each child and asks place for the
 * total height; onLayout calls place again to position each child. Because both passes use place,
 * the measured height and the final placement follow the same row rule.
 */
package com.calrivan.yuanren123.oral.view.RadioGroupEx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/** A RadioGroup that lays its buttons out left to right in rows, starting a new row when one is full. */
public class RadioGroupEx extends RadioGroup {
    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // Width is the spec's full size; the row height total is then reconciled with the height
        // spec.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the assigned width, r - l, so rows break at the same edge the measure pass used.
        place(r - l, true);
    }

    /** Walks the buttons in rows within width, laying them out when layout; returns the height used. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden children with GONE take no space and do not start rows.
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Starts a row when the child would cross the right padding edge, unless it is first
            // in its row, so an over-wide child still gets a row of its own. With width 300 and
            // three 120-wide children, the third, at x 240, reaches 360 and wraps.
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // Height is the last row's top plus that row's tallest child plus bottom padding.
        return y + rowHeight + getPaddingBottom();
    }
}
