/*
 * Full-width pop-up that shows a completion message and drops its fl panel with a bouncing motion.
 * initView sets the text, dims the activity and starts a chain of eight TranslateAnimations on fl.
 * Each listener's onAnimationEnd starts the next animation, so the order depends on the listeners,
 * not on timing. The panel falls 300 px, then rebounds by 120, 80, 40 and finally 10 px, ending at
 * 290. Tapping rl dismisses the pop-up, and dismissal restores the activity's alpha.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

/**
 * 完成进度弹窗
 */
public class CompletePopWindow extends PopupWindow {
    private View mView;

    public CompletePopWindow(final Activity context, String complete_word) {
        super(context);
        initView(context, complete_word);
    }

    private void initView(final Activity context, String title) {
        //设置弹窗布局界面view
        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_complete, null);
        final FrameLayout fl = (FrameLayout) mView.findViewById(R.id.fl_complete);
        RelativeLayout rl = (RelativeLayout) mView.findViewById(R.id.rl_complete);
        final TextView tv = (TextView) mView.findViewById(R.id.tv_complete);

        //设置视图
        this.setContentView(mView);
        //设置弹窗宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗高
        this.setHeight(ResolutionUtil.getInstance().formatVertical(1500));
        backgroundAlpha(context, 0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });

        // Concatenating with "" turns a null title into the text "null".
        tv.setText("" + title);
        // First step: a drop from 0 to 300 px in 80 ms. setFillAfter keeps fl at the end position,
        // and the next step starts from that same y, so there is no jump.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(80);

        fl.setAnimation(translateAnimation);
        fl.startAnimation(translateAnimation);

        // The rebounds come in pairs: 300→180 and back (120 px, 100 ms each), 300→220 and back (80
        // px, 120 ms), then 300→260 and back (40 px, 150 ms). Each rebound is smaller and slower
        // than the one before.
        final TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 300, 180);
        translateAnimation1.setFillAfter(true);
        translateAnimation1.setDuration(100);


        final TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 180, 300);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setDuration(100);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 300, 220);
        translateAnimation3.setFillAfter(true);
        translateAnimation3.setDuration(120);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(0, 0, 220, 300);
        translateAnimation4.setFillAfter(true);
        translateAnimation4.setDuration(120);

        TranslateAnimation translateAnimation5 = new TranslateAnimation(0, 0, 300, 260);
        translateAnimation5.setFillAfter(true);
        translateAnimation5.setDuration(150);

        TranslateAnimation translateAnimation6 = new TranslateAnimation(0, 0, 260, 300);
        translateAnimation6.setFillAfter(true);
        translateAnimation6.setDuration(150);

        // Final settle from 300 to 290 over 350 ms. repeatCount 1 plays it twice, so this step
        // lasts 700 ms and the whole chain takes about 80 + 200 + 240 + 300 + 700 = 1520 ms.
        TranslateAnimation translateAnimation7 = new TranslateAnimation(0, 0, 300, 290);
        translateAnimation7.setFillAfter(true);
        translateAnimation7.setRepeatCount(1);
        translateAnimation7.setDuration(350);


        // The listeners use only onAnimationEnd, to start the next step; removing any one of them
        // stops the bounce at that step.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation1);
                fl.startAnimation(translateAnimation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation2);
                fl.startAnimation(translateAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation3);
                fl.startAnimation(translateAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation4);
                fl.startAnimation(translateAnimation4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation5);
                fl.startAnimation(translateAnimation5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation6);
                fl.startAnimation(translateAnimation6);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The last step, translateAnimation7, has no listener, so the chain ends there.
        translateAnimation6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.setAnimation(translateAnimation7);
                fl.startAnimation(translateAnimation7);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Focus, touch, a transparent background and outside touch let taps outside close the
        // pop-up and run the onDismiss restore.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.update();

        // Tapping rl dismisses the pop-up; onDismiss also sets alpha to 1, so the explicit call
        // repeats it.
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();//退出
                backgroundAlpha(context, 1);//设置背景色
            }
        });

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
