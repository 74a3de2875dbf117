/*
 * A writing pad that records finger strokes once writing is switched on. Each touch-down starts a
 * new Path, and later events extend the latest path with straight segments. onDraw repaints every
 * stored path with one fixed paint, and the eraser code empties the list.
 */
package com.calrivan.yuanren123.oral.view.new_code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The writing pad: setCanvasCode(STROKE_TYPE_PEN) lets the finger write, STROKE_TYPE_ERASER wipes the pad. */
public class NewDrawPenView extends View {
    private final Pen pen = new Pen();
    /**
     * False until setCanvasCode gets a code other than the eraser; the eraser leaves it unchanged.
     */
    private boolean writing;

    public NewDrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanvasCode(int canvasCode) {
        // The eraser removes every stored stroke; any other code turns writing on.
        if (canvasCode == IPenConfig.STROKE_TYPE_ERASER) pen.strokes.clear();
        else writing = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before writing is on lets the touch reach views beneath. After that Pen
        // always returns true, so this view keeps the whole gesture.
        if (!writing || !pen.onTouchEvent(event, null)) return false;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pen.draw(canvas);
    }

    /** A steady pen: each stroke a path of the pen's colour and width. */
    private static class Pen extends BasePen {
        /**
         * Kept in drawing order, so later strokes paint over earlier ones.
         */
        final List<Path> strokes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pen() {
            paint.setColor(IPenConfig.PEN_CORLOUR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The stroke width is the product of the two IPenConfig values.
            paint.setStrokeWidth(IPenConfig.PEN_WIDTH * IPenConfig.WIDTH_THRES_MAX);
        }

        @Override
        public void draw(Canvas canvas) {
            for (Path stroke : strokes) canvas.drawPath(stroke, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, Canvas initCanvas) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                strokes.add(new Path());
                strokes.get(strokes.size() - 1).moveTo(event.getX(), event.getY());
            } else if (!strokes.isEmpty()) {
                strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
            }
            return true;
        }
    }
}
