package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;

/**
 * Bottom popup built from a layout whose panel has the id ll_popup (the caller finds its items
 * there); a touch on the dimmed area around the panel closes it. isAnimation: slide in and out.
 */
public class PopUtil extends PopupWindow {
    private final LinearLayout ll_popup;

    public PopUtil(Activity activity, int layout, boolean isAnimation) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(layout, null);
        // The layout must contain ll_popup, because the click handler uses it.
        ll_popup = view.findViewById(R.id.ll_popup);
        // A tap on the panel also lands here and closes the popup, unless the panel or its child
        // consumes the touch.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Stops any animation the caller started on the panel.
                ll_popup.clearAnimation();
            }
        });
        setContentView(view);
        // Full screen, so the area around the panel belongs to this popup's root.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (isAnimation) setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public LinearLayout getLl_popup() {
        return ll_popup;
    }
}
