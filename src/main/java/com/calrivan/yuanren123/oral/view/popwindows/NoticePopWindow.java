/*
 * Shows a full-width popup with a notice text passed by the caller, dimming the host activity from
 * construction until the popup is dismissed.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

public class NoticePopWindow extends PopupWindow {
    private View mView;

    public NoticePopWindow(Activity context, String notice) {
        super(context);
        initView(context, notice);
    }

    private void initView(Activity context, String notice) {
        LayoutInflater mInflater;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_notice, null);
        TextView tv_notice= (TextView) mView.findViewById(R.id.tv_notice);
        // The notice is set once here; the class has no method to change it afterwards.
        tv_notice.setText(notice);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
        // A fixed 600 is passed to ResolutionUtil.formatVertical with no density conversion.
        int height = resolutionUtil.formatVertical(600);
        setHeight(height);
        //让软件在弹出窗口时背景变暗
        backgroundAlpha(context, 0.5F);
        //当弹出窗口消失时背景变亮
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // context is not declared final but is effectively final, which lets the anonymous
                // listener capture it to undo the 0.5 alpha set above.
                backgroundAlpha(context, 1F);
            }
        });
        setFocusable(true);
        setTouchable(true);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(0));
        // Together with focus and the transparent background, an outside tap dismisses the popup
        // and triggers the restore.
        setOutsideTouchable(true);
        update();
    }
    // 设置窗口背景透明度
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The alpha applies to the whole activity window; FLAG_DIM_BEHIND is added on every call
        // and not cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
