/*
 * Shows a full-width popup asking the user to add a teacher by a contact ID read from shared
 * preferences. Its button copies that ID to the clipboard and opens another app's launcher
 * activity by explicit component. All setup happens in the constructor: it inflates a layout,
 * sizes the window, wires the button, dims the host activity and registers a dismiss listener that
 * undoes the dim.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

public class EnterGroupPopWindow extends PopupWindow {

    private View mView;
    private int type;
    public EnterGroupPopWindow(final Activity context,int type) {
        super(context);
        initView(context,type);
    }
    private void initView(final Activity context, int type) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only type 1 gets popupwindow_enter; every other value, including 0, gets the study
        // layout, so both layouts must contain btn_pop_refund and tv_pop_try.
        if(type == 1) {
            mView = mInflater.inflate(R.layout.popupwindow_enter, null);
        }
        else{
            mView = mInflater.inflate(R.layout.popupwindow_enter_study, null);
        }
        // The ID is read once here and captured by the click listener, so a later change in
        // preferences is not seen by a popup that already exists.
        final String wx = SharedPreferencesUtils.getContactWx(context);
        final Button btn = (Button) mView.findViewById(R.id.btn_pop_refund);
        final TextView tv= (TextView) mView.findViewById(R.id.tv_pop_try);
        tv.setText("请您先添加老师微信："+wx);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 484 dp to pixels with rounding before ResolutionUtil adjusts it; at density 2.0
        // this gives 968.5, truncated to 968.
        int height = resolutionUtil.formatVertical((int) (484 * scale + 0.5f));
        setHeight(height);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard copy and the launch happen only when Until.isWeixinAvilible
                // returns true; otherwise a long toast is the only effect.
                if (Until.isWeixinAvilible(context) == true) {
                    //获得剪贴板管理器
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建普通字符型ClipData
                    String text = wx;
                    ClipData myClip = ClipData.newPlainText("微信", text);

                    //将ClipData内容放到系统剪贴板里。
                    myClipboard.setPrimaryClip(myClip);
                    ToastUtil.showShortToast("微信号已经复制");
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts the other app in its own task rather than on top of this
                    // activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    context.startActivity(intent);
                }
                else{
                    Toast.makeText(context,"您尚未安装微信",Toast.LENGTH_LONG).show();
                }

            }
        });

        //让软件在弹出窗口时背景变暗
        backgroundAlpha(context, 0.5F);
        //当弹出窗口消失时背景变亮
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dim was applied in the constructor, not at show time, so the activity stays
                // at alpha 0.5 from construction until this dismissal.
                backgroundAlpha(context, 1F);
            }
        });
        setFocusable(true);
        setTouchable(true);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(0));
        // With focus and a non-null background, a tap outside the window dismisses it, which in
        // turn runs the dismiss listener.
        setOutsideTouchable(true);
        update();
    }
    // 设置窗口背景透明度
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window passed in; FLAG_DIM_BEHIND is added on
        // every call, including the restore, and nothing here clears it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
