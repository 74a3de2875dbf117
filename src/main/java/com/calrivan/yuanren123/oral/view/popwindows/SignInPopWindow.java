/*
 * Shows a daily sign-in popup with seven day slots, a running day count and an energy bar image,
 * and signs the user in when any day slot or the main panel is tapped. The constructor builds
 * everything in initView: it fills the gold labels and day images from the list data, wires each
 * tap to the same sign-in GET request, sizes the popup and dims the activity behind it. A
 * successful response is stored in signInBean and handed to the inner handler, which updates the
 * energy bar and day images on that handler's thread. The caller's resultHandler gets 999911 after
 * a successful sign-in and 9911 after a failed request.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.SignInBean;
import com.calrivan.yuanren123.oral.model.signListBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 签到弹窗
 */
public class SignInPopWindow extends PopupWindow {
    /**
     * Label for the running total; set once from the list data and again after each successful
     * sign-in response.
     */
    private TextView tv_number;
    private ImageView iv;
    /**
     * Day slots one to seven, indexed in the same order as the gold labels and the fall-through
     * switches.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7;
    /**
     * Sign-in count from the list data; the handler raises it by one only when a response carries
     * rc 200.
     */
    private int dayNumber;
    private AnimationSet aSet; // 动画集
    private AlphaAnimation aa; // 透明度动画
    /**
     * Latest sign-in response, written by the request callback before it messages the handler that
     * reads it.
     */
    private SignInBean signInBean;
    /**
     * Today's date as formatted in initView; the request callbacks pass it to
     * SharedPreferencesUtils to record that today's sign-in is done.
     */
    private String date = "";

    /**
     * 签到
     *
     * @param context       签到界面
     * @param data          签到列表实体类
     * @param uid           用户id
     * @param resultHandler 主页刷新签到状态handler
     */
    public SignInPopWindow(Activity context, signListBean data, final String uid, Handler resultHandler) {
        // initView must run after super so the PopupWindow exists before its content, size and
        // flags are set.
        super(context);
        // 设置View
        initView(context, data, uid, resultHandler);
    }

    /**
     * Builds the popup from the list data and wires all sign-in taps; sign_data must hold at least
     * seven entries, or the get(6) label line throws.
     */
    @SuppressLint("SetTextI18n")
    private void initView(final Activity context, signListBean data, final String uid, final Handler resultHandler) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 填充布局
        @SuppressLint("InflateParams") View mView = inflater.inflate(R.layout.popwindow_sign_in, null);
        RelativeLayout rl = mView.findViewById(R.id.rl_sign_in);
        iv = mView.findViewById(R.id.iv_sign_in_power);
        tv_number = mView.findViewById(R.id.tv_sign_pop_dayNumber);
        iv1 = mView.findViewById(R.id.iv_sign_pop01);
        iv2 = mView.findViewById(R.id.iv_sign_pop02);
        iv3 = mView.findViewById(R.id.iv_sign_pop03);
        iv4 = mView.findViewById(R.id.iv_sign_pop04);
        iv5 = mView.findViewById(R.id.iv_sign_pop05);
        iv6 = mView.findViewById(R.id.iv_sign_pop06);
        iv7 = mView.findViewById(R.id.iv_sign_pop07);
        TextView tv1 = mView.findViewById(R.id.tv_sign_gold1);
        TextView tv2 = mView.findViewById(R.id.tv_sign_gold2);
        TextView tv3 = mView.findViewById(R.id.tv_sign_gold3);
        TextView tv4 = mView.findViewById(R.id.tv_sign_gold4);
        TextView tv5 = mView.findViewById(R.id.tv_sign_gold5);
        TextView tv6 = mView.findViewById(R.id.tv_sign_gold6);
        TextView tv7 = mView.findViewById(R.id.tv_sign_gold7);
        // The alpha animation fades the energy bar from fully opaque to invisible over 2000 ms; it
        // is added to the set only when a response arrives.
        aSet = new AnimationSet(true);
        aa = new AlphaAnimation(1, 0);
        aa.setDuration(2000);

        // Each label shows the gold amount for its day, so day n reads sign_data entry n-1.
        tv1.setText("今币*" + data.getRv().getSign_data().get(0).getGold());
        tv2.setText("今币*" + data.getRv().getSign_data().get(1).getGold());
        tv3.setText("今币*" + data.getRv().getSign_data().get(2).getGold());
        tv4.setText("今币*" + data.getRv().getSign_data().get(3).getGold());
        tv5.setText("今币*" + data.getRv().getSign_data().get(4).getGold());
        tv6.setText("今币*" + data.getRv().getSign_data().get(5).getGold());
        tv7.setText("今币*" + data.getRv().getSign_data().get(6).getGold());

        // All seven day slots and the panel send the identical request for uid, so tapping any of
        // them signs in for today rather than for that day.
        iv1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        // Stores the bean before sending message 0, because handleMessage reads
                        // signInBean and does nothing if it is still null.
                        signInBean = bean;
                        // The UI update goes through the handler so the image and text changes run
                        // on the Looper of the thread that created this popup.
                        handler.sendEmptyMessage(0);
                        // Marks today as signed using the date string formatted in initView.
                        SharedPreferencesUtils.setSignComplete(context, date);
                        // 999911 tells the caller that sign-in succeeded so it can refresh its own
                        // sign-in state.
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        // 9911 tells the caller the request failed; the popup's own views stay as
                        // they were.
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });
        // Same request and callbacks as day one; only the tapped view differs.
        iv2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });
        iv3.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });
        iv4.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });
        iv5.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });
        iv6.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });
        iv7.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });

        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        // The date is formatted after the listeners are attached, which works because the
        // callbacks read the field only when a response arrives.
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        date = formatter.format(curDate);

        // The panel sends the same request as the day slots, so a tap anywhere on it also signs
        // in.
        rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                OkHttpManager.getInstance().getRequest(Constant.userSign + uid, new LoadCallBack<SignInBean>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, SignInBean bean) {
                        signInBean = bean;
                        handler.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSignComplete(context, date);
                        resultHandler.sendEmptyMessage(999911);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        resultHandler.sendEmptyMessage(9911);
                    }
                }, context);
            }
        });

        // Fills the initial state; the same fall-through switch runs again in the handler after a
        // successful sign-in.
        dayNumber = data.getRv().getSign_count();
        tv_number.setText("已经累计签到" + dayNumber + "天");
        // Cases fall through, so a count of n sets slots n down to 1; for example 3 sets iv3, iv2
        // and iv1, and 7 sets all seven.
        switch (dayNumber) {
            // Counts of 0, below 0 or above 7 leave every slot on its layout image.
            default:
                break;
            case 7:
                iv7.setImageResource(R.mipmap.day07_indexpop);
            case 6:
                iv6.setImageResource(R.mipmap.day06_indexpop);
            case 5:
                iv5.setImageResource(R.mipmap.day05_indexpop);
            case 4:
                iv4.setImageResource(R.mipmap.day04_indexpop);
            case 3:
                iv3.setImageResource(R.mipmap.day03_indexpop);
            case 2:
                iv2.setImageResource(R.mipmap.day02_indexpop);
            case 1:
                iv1.setImageResource(R.mipmap.day01_indexpop);
                break;
        }

        // 设置View
        this.setContentView(mView);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(dp2px(context));
        //设置窗口透明度
        backgroundAlpha(context, 0.5f);
        //设置窗口消失监听
        this.setOnDismissListener(new OnDismissListener() {
            // Restores full opacity when the popup closes for any reason, including an outside
            // tap.
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        // 设置可以获取焦点
        this.setFocusable(true);
        // 设置弹窗可以触摸
        this.setTouchable(true);
        // 设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        // 点击弹窗外的区域关闭弹窗
        this.setOutsideTouchable(true);
        // Applies the size, focus and background settings set above.
        update();
    }


    /**
     * Converts a fixed 450 dp popup height to pixels for this screen.
     */
    private int dp2px(Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; at density 2.0 it gives 450*2+0.5 =
        // 900.5, which becomes 900 px.
        return (int) (450 * scale + 0.5f);
    }

    /**
     * 设置窗口透明度
     *
     * @param context 界面
     * @param bgAlpha 要设置的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        //获取当前窗体对象
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
//设置透明度
        lp.alpha = bgAlpha;
//添加该标志位
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
//设置
        context.getWindow().setAttributes(lp);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this popup, so
     * messages are processed there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards against a message arriving before any response has been stored.
            if (signInBean != null) {
                // 设置能量柱图片
                switch (signInBean.getRv().getEnergy_count()) {
                    // Energy counts outside 1 to 5 leave the bar on whatever image it already
                    // shows.
                    default:
                        break;
                    case 1:
                        iv.setImageResource(R.mipmap.power_01);
                        break;
                    case 2:
                        iv.setImageResource(R.mipmap.power_02);
                        break;
                    case 3:
                        iv.setImageResource(R.mipmap.power_03);
                        break;
                    case 4:
                        iv.setImageResource(R.mipmap.power_04);
                        break;
                    case 5:
                        iv.setImageResource(R.mipmap.power_05);
                        break;
                }
                // 能量柱相关
                iv.setVisibility(View.VISIBLE);
                // The fade runs on the set containing aa, taking the bar from visible to
                // transparent over two seconds.
                aSet.addAnimation(aa);//添加动画
                iv.startAnimation(aSet);//开始动画
                // 两秒后消失
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the bar after the 2000 ms fade ends, so it does not reappear at
                        // full opacity.
                        iv.setVisibility(View.GONE);
                    }
                }, 2000);

                // Only rc 200 counts a new day; any other code redraws the same count.
                if (signInBean.getRc() == 200) { // 201: today was signed already
                    dayNumber++;
                }
                tv_number.setText("已经累计签到" + dayNumber + "天");
                // Repeats the initial fall-through; for example a count raised from 4 to 5 now
                // also sets iv5.
                switch (dayNumber) {
                    default:
                        break;
                    case 7:
                        iv7.setImageResource(R.mipmap.day07_indexpop);
                    case 6:
                        iv6.setImageResource(R.mipmap.day06_indexpop);
                    case 5:
                        iv5.setImageResource(R.mipmap.day05_indexpop);
                    case 4:
                        iv4.setImageResource(R.mipmap.day04_indexpop);
                    case 3:
                        iv3.setImageResource(R.mipmap.day03_indexpop);
                    case 2:
                        iv2.setImageResource(R.mipmap.day02_indexpop);
                    case 1:
                        iv1.setImageResource(R.mipmap.day01_indexpop);
                        break;
                }
            }
        }
    };
}
