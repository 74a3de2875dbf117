/*
 * Shows a full-width popup where the user enters an invitation code and submits it to the caller
 * through a Handler message. A long press on the input opens a one-item floating menu whose click
 * pastes the first clipboard item into the input. The constructor does all setup, including
 * dimming the host activity, and the dismiss listener restores it; the caller shows the window and
 * handles the message.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;
import com.noober.menu.FloatMenu;

public class JoinPopWindow extends PopupWindow {

    private View mView;

    /**
     * centerY sets the vertical position of the paste menu, and handler receives each submitted
     * code.
     */
    public JoinPopWindow(final Activity context, final Handler handler, float centerY) {
        super(context);
        initView(context,handler,centerY);
    }

    private void initView(final Activity context, final Handler handler, float centerY) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_join, null);
        final EditText et_join = (EditText) mView.findViewById(R.id.et_pop_join);
        Button btn_join = (Button) mView.findViewById(R.id.btn_pop_join);
        btn_join.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String join_code = et_join.getText().toString();
                // Whitespace-only input is rejected with a toast, but the code sent is the
                // untrimmed text, so " ab " arrives as " ab ".
                if (!join_code.trim().equals("")) {
                    Message message = Message.obtain();
                    // The caller's handler sees what == 1, with the code under the key "Result" in
                    // the message bundle.
                    message.what = 1;
                    Bundle bundleData = new Bundle();
                    bundleData.putString("Result",join_code);
                    message.setData(bundleData);
                    handler.sendMessage(message);
                } else {
                    ToastUtil.showShortToast("输入的邀请码为空");
                }
            }
        });

        //创建菜单对象
        final FloatMenu floatMenu= new FloatMenu(context);
        //加入菜单项
        floatMenu.items("粘贴");
        //设置显示位置
        final Point point=new Point();
        // The menu appears at a fixed x of 200 and at centerY truncated to an int, so 812.7
        // becomes 812.
        point.x=200;
        point.y=(int)centerY;

        et_join.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                floatMenu.show(point);
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs alongside the menu.
                return false;
            }
        });
        //设置菜单点击监听
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                Log.d("JoinPopWindow","dsadsdadad");
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = myClipboard.getPrimaryClip();
                // An empty clipboard, a clip with no items or a first item with no text leaves the
                // input unchanged.
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item =clip.getItemAt(0);
                if (item.getText() == null) {
                    return;
                }
                String text =item.getText().toString();
                Log.d("JoinPopWindow",text);
                // The pasted text replaces the whole input rather than being inserted at the
                // cursor.
                et_join.setText(text);
            }
        });


        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ResolutionUtil.getInstance().formatVertical(600 ));
        //让软件在弹出窗口时背景变暗
        backgroundAlpha(context, 0.5F);
        //当弹出窗口消失时背景变亮
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha after the 0.5 set in the constructor.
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
        // Sets alpha on the passed activity's window and adds FLAG_DIM_BEHIND on each call, for
        // both the dim and the restore.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
