/*
 * Share pop-up with three choice rows (ids weixin, phone and qq) and a button that closes it. A
 * single caller-supplied click listener serves all three rows, so it must tell them apart by view
 * id. The pop-up dims the activity when it is created and restores it when dismissed.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

/**
 * 分享给好友弹窗
 */
public class ClassSharePopWindow extends PopupWindow {
    private View mView;

    /**
     * itemsOnClick is attached as is, so choosing a row does not dismiss the pop-up unless the
     * listener does so.
     */
    public ClassSharePopWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context, itemsOnClick);
    }

    /**
     * 响应监听
     *
     * @param context        Activity
     * @param itemsOnClick   响应按钮申明
     */
    private void initView(final Activity context, View.OnClickListener itemsOnClick) {
        //设置弹窗布局界面view
        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_share_class, null);
        LinearLayout weiXFriend = (LinearLayout) mView.findViewById(R.id.weixin);
        LinearLayout phone = (LinearLayout) mView.findViewById(R.id.phone);
        LinearLayout QQFriend = (LinearLayout) mView.findViewById(R.id.qq);
        Button canaleBtn = (Button) mView.findViewById(R.id.btn_share);
        // dismiss already fires onDismiss, which sets alpha to 1, so the explicit backgroundAlpha
        // call repeats that step.
        canaleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();//退出
                backgroundAlpha(context, 1);//设置背景色
            }
        });
        // 设置按钮监听
        weiXFriend.setOnClickListener(itemsOnClick);
        phone.setOnClickListener(itemsOnClick);
        QQFriend.setOnClickListener(itemsOnClick);

        //设置视图
        this.setContentView(mView);
        //设置弹窗宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗高
        this.setHeight(ResolutionUtil.getInstance().formatVertical(650));
        backgroundAlpha(context, 0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        // Focus, touch, a transparent background and outside touch let taps outside close the
        // pop-up and run the restore.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     * 设置背景透明度
     *
     * @param context Activity
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the activity window's alpha; 0.5 dims it while the pop-up is up and 1 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}
