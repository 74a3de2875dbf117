/*
 * On each scroll event, records the heights of the visible rows and adds the heights of every row
 * above the first visible one to how far that row has moved up. The sum goes to onScrollY.
 */
package com.calrivan.yuanren123.oral.adapter.selective;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** Turns a ListView's scrolling into the total distance scrolled from its top, in pixels. */
public abstract class OnScrollYListener implements AbsListView.OnScrollListener {
    private final ListView listView;
    /** Heights of the rows seen so far, by position. */
    private final SparseIntArray heights = new SparseIntArray();

    public OnScrollYListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View top = listView.getChildAt(0);
        if (top == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            heights.put(firstVisibleItem + i, listView.getChildAt(i).getHeight());
        }
        // The first visible row's top turns negative as it scrolls off, so this is the part of
        // that row already passed; for example, 100 px rows with row 3 first and its top at -40
        // give 300 + 40 = 340.
        int y = -top.getTop();
        // Rows whose heights have not been recorded count as 0.
        for (int i = 0; i < firstVisibleItem; i++) {
            y += heights.get(i);
        }
        onScrollY(y);
    }

    protected abstract void onScrollY(int totalY);
}
