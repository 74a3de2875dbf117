/*
 * Inflates the tip layout into a focusable, outside-touchable popup whose OK button dismisses it.
 * The constructor dims the whole activity window to half opacity straight away, before the popup
 * is shown. The dismiss listener restores full opacity, so each way of closing (the button, an
 * outside touch or Back) undoes the dim.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;

/**
 * Centred tip that the feature is not open yet; "知道了" or a touch outside closes it.
 */
public class showTipPopWindow extends PopupWindow {

    public showTipPopWindow(final Activity context) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.popupwindow_tip, null);
        view.findViewById(R.id.btn_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The alpha applies to the activity's entire window, so everything behind the popup fades,
        // not just one view.
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /**
     * Changing the alpha on the params object alone has no effect. setAttributes must hand the
     * params back to the window before the new alpha is applied.
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
