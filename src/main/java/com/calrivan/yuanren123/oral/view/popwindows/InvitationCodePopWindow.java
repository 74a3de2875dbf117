/*
 * Shows a full-width popup with a class invitation code that copies itself to the clipboard when
 * tapped. The constructor inflates the layout, sets the code, sizes the window, dims the host
 * activity and registers a dismiss listener that restores it, so the caller only needs to show the
 * window.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

public class InvitationCodePopWindow extends PopupWindow {

    private View mView;

    public InvitationCodePopWindow(final Activity context, final String code ) {
        super(context);
        initView(context,code);
    }

    private void initView(final Activity context,final String code) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_invitation_code, null);
        TextView tv = (TextView) mView.findViewById(R.id.tv_rank_class_complete);
        tv.setText(code);
        // Tapping the code text itself, not a separate button, copies the same string passed to
        // the constructor under the clip label 小班邀请码 and confirms with a short toast.
        tv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //获得剪贴板管理器
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //创建普通字符型ClipData
                String text = code;
                ClipData myClip = ClipData.newPlainText("小班邀请码", text);

                //将ClipData内容放到系统剪贴板里。
                myClipboard.setPrimaryClip(myClip);
                ToastUtil.showShortToast("小班邀请码已经复制");
            }
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
        final float scale = context.getResources().getDisplayMetrics().density;
        // The height is a fixed 600 passed to ResolutionUtil.formatVertical, with no density
        // conversion applied first.
        int height = resolutionUtil.formatVertical(600);
        setHeight(height);
        //让软件在弹出窗口时背景变暗
        backgroundAlpha(context, 0.5F);
        //当弹出窗口消失时背景变亮
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha after the 0.5 set during construction, so the host stays
                // dimmed from construction until dismissal.
                backgroundAlpha(context, 1F);
            }
        });
        setFocusable(true);
        setTouchable(true);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
    }
    // 设置窗口背景透明度
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets alpha on the activity window passed in and adds FLAG_DIM_BEHIND on every call, so
        // the same method both dims and restores.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
