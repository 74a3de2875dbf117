/*
 * Shows a list of labels as cells and marks one of them as chosen. The chosen index lives in the
 * adapter. refresh stores a new index and redraws the cells, so getView paints that cell green and
 * every other cell white.
 */
package com.calrivan.yuanren123.oral.adapter.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;

import java.util.List;

/** The level test's level grid (N1-N5); the chosen cell is drawn selected. */
public class TestGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> data;
    /**
     * This is 0 until refresh is called, so the first cell is drawn selected from the start.
     */
    private int choose;

    public TestGridAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Passing an index outside the list, such as -1, leaves no cell selected.
     */
    public void refresh(int choose) {
        this.choose = choose;
        notifyDataSetChanged();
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
        TextView tv = (TextView) (view != null ? view : View.inflate(context, R.layout.item_test_grid, null));
        tv.setText(data.get(i));
        // The cell is compared by index, not by label, so two cells with the same text can differ
        // in colour.
        tv.setBackgroundResource(i == choose ? R.drawable.exa_background_green : R.drawable.shape_white_two);
        return tv;
    }
}
