/*
 * Bottom picker that lists categories in a vertical RecyclerView. SelectiveRecycleAdapter receives
 * the caller's handler, so item taps reach the caller through it. Building the popup dims the
 * activity window to half opacity at once, before it is even shown.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.selective.SelectiveRecycleAdapter;
import com.calrivan.yuanren123.oral.model.SelectiveBean;

import java.util.List;

/** The level's category picker; a tapped category goes to the handler (what 1, "Result" = its id). */
public class SelectivePopWindow extends PopupWindow {

    public SelectivePopWindow(Activity context, List<SelectiveBean.RvBean.CategoryDataBean> data, Handler handler) {
        super(context);
        View view = View.inflate(context, R.layout.popupwindow_selective, null);
        RecyclerView rv = view.findViewById(R.id.rv_pop_selective);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The handler goes to the adapter; the popup itself sends no messages.
        rv.setAdapter(new SelectiveRecycleAdapter(context, data, handler));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // The popup slides with the popup_window_anim style on show and dismiss.
        setAnimationStyle(R.style.popup_window_anim);
        // The dimming happens during construction, not when the popup is shown.
        backgroundAlpha(context, 0.5f);
    }

    /** Dims (or, with 1f, restores) the activity behind the picker. */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // The alpha applies to the whole activity window; 0.5f makes it half transparent and 1f
        // opaque.
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
