/*
 * Stand-in of com.noober.menu.FloatMenu (the FloatMenu library, not served here): a popup list of
 * items shown at a point of the activity's window; a tap on an item hands its index to
 * OnItemClickListener.onClick and closes the menu. Only the members the app calls.
 */
package com.noober.menu;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class FloatMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private final Activity activity;
    private final LinearLayout list;
    private OnItemClickListener listener;

    public FloatMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void items(String... items) {
        list.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v, position);
                    }
                }
            });
            list.addView(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(Point point) {
        // Shows at the point as given; the library shifts the menu to keep it on screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, point.x, point.y);
    }
}
