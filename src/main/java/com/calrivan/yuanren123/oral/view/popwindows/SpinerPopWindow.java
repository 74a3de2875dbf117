/*
 * Builds a popup holding one ListView whose rows show each item's toString() through a one-line
 * ArrayAdapter. Row taps go straight to the caller's listener, and nothing here dismisses the
 * popup on a tap. Because the popup is focusable and outside-touchable and has a background, a
 * touch outside it or Back closes it.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** A drop-down list of items (e.g. review intervals); a tap goes to the given listener. */
public class SpinerPopWindow<T> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(clickListener);
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // An outside touch only dismisses a PopupWindow that has a background drawable, so a fully
        // transparent one is set rather than none.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
