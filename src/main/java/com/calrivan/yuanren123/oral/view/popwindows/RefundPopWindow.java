/*
 * Shows a full-width notice popup whose only button closes it, dimming the activity to half alpha
 * while it is visible. Its height starts from 484 dp converted to pixels, which is then passed
 * through ResolutionUtil.formatVertical.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

public class RefundPopWindow extends PopupWindow {
    private View mView;

    public RefundPopWindow(final Activity context) {
        super(context);
        initView(context);
    }

    private void initView(final Activity context) {
        LayoutInflater Inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mView = Inflater.inflate(R.layout.popupwindow_refund, null);
        //我知道了按钮
        Button mBtnCancel = mView.findViewById(R.id.btn_pop_refund);
        //设置弹出窗体的View
        this.setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        ResolutionUtil mResolutionUtil = ResolutionUtil.getInstance();
        // Converts 484 dp to pixels with rounding, e.g. density 3.0 gives 1452 + 0.5, truncated to
        // 1452, before formatVertical adjusts the value.
        int parseInt = (int) (context.getResources().getDisplayMetrics().density * 484 + 0.5f);
        this.setHeight(mResolutionUtil.formatVertical(parseInt));
        // The button closes the window and restores full alpha; the dismiss listener also restores
        // it when the window is closed by an outside tap.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                backgroundAlpha(context, 1f);
            }
        });
        backgroundAlpha(context, 0.5f);//0.0-1.0
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //设置弹出窗体的背景为透明
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        update();
    }

    /**
     * Changes the activity window's alpha with dim-behind set: 0.5 while the notice shows and 1
     * once it is closed.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}
