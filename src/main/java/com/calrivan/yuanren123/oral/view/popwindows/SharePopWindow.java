package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;

/**
 * Bottom share sheet: Moments (pengyouquan), WeChat friend (weixinghaoyou) and QQ friend
 * (qqhaoyou) go to the caller's listener, which tells them apart by id; cancel just closes it.
 * type: 1 the caller shares an image, 2 a link; the sheet is the same for both.
 */
public class SharePopWindow extends PopupWindow {
    public SharePopWindow(final Activity context, View.OnClickListener itemsOnClick, int type) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.popupwindow_share, null);
        // All three targets share one listener, which must tell them apart by view id. The sheet
        // stays open unless that listener dismisses it.
        view.findViewById(R.id.pengyouquan).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.weixinghaoyou).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.qqhaoyou).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popup_window_anim);
        // Dims as soon as the sheet is built, before show.
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the sheet closes, so the activity always gets its alpha back.
                backgroundAlpha(context, 1f);
            }
        });
        setFocusable(true);
        // The transparent background lets outside touches and back close the sheet.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /** Dims (alpha below 1) or restores the activity's window behind the sheet. */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
