package com.calrivan.yuanren123.oral.view.refresh.swipemenulistview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The menu a row shows when swiped: the item views a SwipeMenuCreator adds, in order. */
public class SwipeMenu {
    /**
     * Keeps insertion order. getMenuItems returns this list itself, so changes made through it
     * change the menu.
     */
    private final List<View> items = new ArrayList<>();

    public void addMenuItem(View item) {
        items.add(item);
    }

    public List<View> getMenuItems() {
        return items;
    }
}
