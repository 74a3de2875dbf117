/*
 * Draws a progress ring: a faint full circle as the track and an opaque arc from the top,
 * clockwise, covering progress out of totalProgress. setProgress clamps the value and requests a
 * redraw with postInvalidate, and onDraw recomputes stroke width and bounds from the current size
 * on every pass.
 */
package com.calrivan.yuanren123.oral.view.CompletedView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrivan.yuanren123.oral.R;

/**
 * Progress ring. The maximum comes from the layout attribute
 * app:totalProgress (default 100); setProgress may be called from any thread.
 */
public class CompletedView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int totalProgress;
    /**
     * Volatile because setProgress may run off the UI thread while onDraw reads the value.
     */
    private volatile int progress;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompletedView);
        // Held at 1 or more, so the division in onDraw never divides by zero.
        totalProgress = Math.max(1, a.getInt(R.styleable.CompletedView_totalProgress, 100));
        a.recycle();
        ringPaint.setColor(Color.parseColor("#FF8A3D"));
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // With totalProgress 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, totalProgress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, for example 20 px for a 200 by 300 view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ringPaint.setStrokeWidth(stroke);
        // Inset by the stroke width on every side so the thick line stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setAlpha(60);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setAlpha(255);
        // Starts at -90 degrees, the top; 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / totalProgress, false, ringPaint);
    }
}
