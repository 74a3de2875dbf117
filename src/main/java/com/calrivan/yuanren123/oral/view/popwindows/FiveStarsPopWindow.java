package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.ToastUtil;

/** Asks for a five-star rating: "rate" opens the app's page in a market app, "later" closes. */
public class FiveStarsPopWindow extends PopupWindow {

    public FiveStarsPopWindow(final Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popupwindow_five_stars, null);
        view.findViewById(R.id.btn_five_stars_go).setOnClickListener(v -> {
            // Dismissed first, so the popup closes whether or not a market app opens.
            dismiss();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (Exception e) {
                // When no installed app handles the link, startActivity throws and a toast is
                // shown instead of a crash.
                ToastUtil.showShortToast("没有找到应用市场");
            }
        });
        view.findViewById(R.id.btn_five_stars_later).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key reaches the popup and closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
