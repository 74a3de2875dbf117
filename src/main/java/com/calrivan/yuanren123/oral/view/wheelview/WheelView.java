/*
 * A ScrollView around one vertical column holding an empty row, one row per item, and another
 * empty row. With this padding, item i sits in the middle row when scrollY equals i·itemHeight.
 * select clamps the index, repaints every row so only the selected one is coloured, then posts a
 * smooth scroll to that offset. A tap selects its row. Lifting or cancelling a drag posts settle
 * 300 ms later, which snaps to the nearest row; a new touch down cancels a pending settle.
 * Listeners are told only when select is asked to tell and the index really changed.
 */
package com.calrivan.yuanren123.oral.view.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.view.widget.OnWheelChangedListener;
import com.calrivan.yuanren123.oral.view.widget.OnWheelClickedListener;
import com.calrivan.yuanren123.oral.view.widget.OnWheelScrollListener;
import com.calrivan.yuanren123.oral.view.widget.WheelAdapter;
import com.calrivan.yuanren123.oral.view.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items, three rows high, the middle row being the selected item. A tap on an
 * item, or a scroll that comes to rest, selects the item; setItems only places the wheel.
 */
public class WheelView extends ScrollView {
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    /**
     * Child 0 and the last child are the empty padding rows, so item i is child i+1.
     */
    private final LinearLayout column;
    /**
     * 40 dp in pixels, truncated: density 3 gives 120 px. The scroll and snap arithmetic depends
     * on this value.
     */
    private final int itemHeight;
    private WheelAdapter items;
    private WheelViewAdapter viewAdapter;
    /**
     * -1 until the first selection, so the first told change reports -1 as its old index.
     */
    private int selected = -1;
    private OnItemSelectedListener onItemSelectedListener;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Runs after a drag ends: scroll listeners hear it finished, then the nearest row is selected
     * and told. Example: scrollY 130 with itemHeight 120 gives 1.08, which rounds to row 1.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(WheelView.this);
            }
            select(Math.round(getScrollY() / (float) itemHeight), true);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    /** Shows the items with the one at index selected, without telling the listeners. */
    public void setItems(final List<String> list, int index) {
        // The adapter reads the given list on each call rather than copying it.
        items = new WheelAdapter() {
            public int getItemsCount() { return list.size(); }

            public String getItem(int i) { return list.get(i); }

            public int getMaximumLength() {
                int max = 0;
                for (String s : list) {
                    max = Math.max(max, s.length());
                }
                return max;
            }
        };
        setViewAdapter(new TextAdapter());
        // tell=false moves the wheel and updates selected without notifying anyone. A later tap on
        // this same row therefore reports nothing either.
        select(index, false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // Rebuilds every row. If a custom adapter is set without setItems, the selected listener
        // receives null for the item text.
        column.removeAllViews();
        column.addView(adapter.getEmptyItem(null, column));
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // A final copy, so each click listener captures its own index.
            final int index = i;
            View item = adapter.getItem(i, null, column);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnWheelClickedListener l : clickingListeners) {
                        l.onItemClicked(WheelView.this, index);
                    }
                    select(index, true);
                }
            });
            column.addView(item);
        }
        column.addView(adapter.getEmptyItem(null, column));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { onItemSelectedListener = listener; }

    public void addChangingListener(OnWheelChangedListener listener) { changingListeners.add(listener); }

    public void addClickingListener(OnWheelClickedListener listener) { clickingListeners.add(listener); }

    public void addScrollingListener(OnWheelScrollListener listener) { scrollingListeners.add(listener); }

    private void select(int index, boolean tell) {
        // With no adapter or no items, select does nothing and selected keeps its old value.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range: with 5 items, 9 becomes 4 and -2 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        final int old = selected;
        selected = index;
        for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
            // Passes each existing row as convertView, so TextAdapter recolours the rows in place
            // instead of building new ones.
            viewAdapter.getItem(i, column.getChildAt(i + 1), column);
        }
        final int y = index * itemHeight;
        // Posted so the scroll runs after layout. Before layout the scroll range of a freshly
        // rebuilt column is still zero, and smoothScrollTo would clamp to it.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        });
        if (tell && old != index) {
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index, items == null ? null : items.getItem(index));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch drops any settle still waiting from the last drag, so the wheel does not
            // snap while the finger is down.
            removeCallbacks(settle);
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The 300 ms delay lets a fling move first. Only a new touch down cancels the snap.
            postDelayed(settle, 300);
        }
        return super.onTouchEvent(ev);
    }

    /** The rows of setItems: the selected one in blue, the others in grey. */
    private class TextAdapter implements WheelViewAdapter {
        private final DataSetObservable observers = new DataSetObservable();

        public int getItemsCount() { return items.getItemsCount(); }

        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses the given row if it is a TextView, otherwise builds a new one with
            // getEmptyItem's size and style.
            TextView text = convertView instanceof TextView ? (TextView) convertView : (TextView) getEmptyItem(null, parent);
            text.setText(items.getItem(index));
            // Reads the outer selected field, so select must set it before repainting, which it
            // does.
            text.setTextColor(index == selected ? Color.parseColor("#1f84cb") : Color.parseColor("#8b8a85"));
            return text;
        }

        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            // A fixed height of itemHeight keeps the rows in step with the scroll arithmetic.
            text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return text;
        }

        public void registerDataSetObserver(DataSetObserver observer) { observers.registerObserver(observer); }

        public void unregisterDataSetObserver(DataSetObserver observer) { observers.unregisterObserver(observer); }
    }
}
