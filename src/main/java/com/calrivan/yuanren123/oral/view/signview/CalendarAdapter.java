/*
 * Abstract adapter that maps a position to a SignView.DayType marker.
 */
package com.calrivan.yuanren123.oral.view.signview;

public abstract class CalendarAdapter {

    /**
     * 根据不同的条件返回标记类型(默认）
     */
    public abstract SignView.DayType getType(int position);
}
