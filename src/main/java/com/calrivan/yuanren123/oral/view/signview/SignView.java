/*
 * Draws the current month as a grid seven cells wide, each cell a square of width/7. The grid
 * starts in the column of the first day's weekday, with Sunday in column 0. Each day gets a circle
 * coloured by the adapter's DayType for index day−1, or grey UNSIGNED when there is no adapter,
 * plus its number in black. The month is read again on every draw.
 */
package com.calrivan.yuanren123.oral.view.signview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * A sign-in calendar of the current month: its days in rows of seven, each drawn in the colour of
 * the DayType that the CalendarAdapter gives for its position (day of month minus one).
 */
public class SignView extends View {

    public enum DayType {
        SIGNED(0xFFFF8A00), UNSIGNED(0xFFDDDDDD), WAITING(0xFF4CAF50);

        final int color;

        DayType(int color) {
            this.color = color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CalendarAdapter adapter;

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar month = Calendar.getInstance();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday as 1, so a month that starts on a Wednesday (4) gives offset 3
        // and day 1 lands in column 3.
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        float cell = getWidth() / 7f;
        paint.setTextSize(cell / 3);
        for (int i = 0; i < days; i++) {
            // Example with offset 3: i=10 gives 13, so column 13%7=6 and row 13/7=1. The centre is
            // then (6.5·cell, 1.5·cell).
            float x = ((i + offset) % 7 + 0.5f) * cell, y = ((i + offset) / 7 + 0.5f) * cell;
            paint.setColor(adapter == null ? DayType.UNSIGNED.color : adapter.getType(i).color);
            canvas.drawCircle(x, y, cell * 0.4f, paint);
            paint.setColor(Color.BLACK);
            // Shifting the baseline down by cell/8 places the number roughly in the vertical
            // centre of its circle.
            canvas.drawText(String.valueOf(i + 1), x, y + cell / 8, paint);
        }
    }
}
