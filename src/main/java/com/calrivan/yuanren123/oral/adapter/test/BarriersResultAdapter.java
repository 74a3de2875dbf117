/*
 * Shows one cell per question result, numbered by the result's position in the list. getView
 * either reuses a recycled cell or inflates item_barriers_result, then sets the cell's number and
 * its colour.
 */
package com.calrivan.yuanren123.oral.adapter.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;

import java.util.ArrayList;

/** The result's grid: one numbered cell a question, green when answered right (1), red when wrong. */
public class BarriersResultAdapter extends BaseAdapter {
    private final Context context;
    /**
     * One entry per question, in question order. Only the value 1 counts as right.
     */
    private final ArrayList<Integer> data;

    public BarriersResultAdapter(Context context, ArrayList<Integer> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // The layout's root is cast to TextView. It is inflated without a parent, so its own
        // layout params are not applied.
        TextView tv = (TextView) (view != null ? view : View.inflate(context, R.layout.item_barriers_result, null));
        // Cells count from 1, so index 0 shows "1".
        tv.setText(String.valueOf(i + 1));
        // Both 0 and 2 get the red circle. A null entry would throw when it is unboxed for the
        // comparison.
        tv.setBackgroundResource(data.get(i) == 1 ? R.drawable.circular_green : R.drawable.circular_red);
        return tv;
    }
}
