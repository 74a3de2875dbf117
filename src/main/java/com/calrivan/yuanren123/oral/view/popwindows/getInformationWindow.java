/*
 * Shows a popup that collects a phone number, requests an SMS verification code for it, and on a
 * matching code posts the number and device details to a feedback endpoint. The send button signs
 * the GET request with an MD5 of the number plus a fixed suffix, tags it with a short device-brand
 * code, and saves the code returned by the server in SCode. The submit button compares the typed
 * code with SCode before posting. After a successful post it stores a login flag, sends message 0
 * to the caller's handler and dismisses the popup. The activity window is dimmed while the popup
 * is shown.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.CodeBean;
import com.calrivan.yuanren123.oral.util.IDEncode;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.MD5;

/**
 * 信息获取弹窗
 */

public class getInformationWindow extends PopupWindow {
    /**
     * Code returned by the server; it starts at -1 so no typed number matches before a response,
     * and an empty entry compares as 0.
     */
    private int SCode = -1;

    /**
     * The handler receives message 0 once the user's details have been posted successfully.
     */
    public getInformationWindow(final Activity context, final Handler handler) {
        super(context);
        // 初始化View
        initView(context, handler);
    }

    /**
     * Builds the popup, wires the send-code and submit buttons, sizes the window and dims the
     * activity behind it.
     */
    private void initView(final Activity context, final Handler handler) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 填充布局
        @SuppressLint("InflateParams") View mView = inflater.inflate(R.layout.popupwindow_get_information, null);
        final EditText et_mobile = mView.findViewById(R.id.et_pop_mobile);
        final EditText et_code = mView.findViewById(R.id.et_pop_code);
        final Button btn_pop_send_code = mView.findViewById(R.id.btn_pop_send_code);
        Button btn_sub = mView.findViewById(R.id.btn_pop_login);

        // 获取手机验证码
        btn_pop_send_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String number = et_mobile.getText().toString();
                // A blank or whitespace-only number shows a toast and sends nothing.
                if (number.trim().length() != 0) {
                    final CharSequence sendText = btn_pop_send_code.getText();
                    // The button is disabled at once and re-enabled only in onError, so after a
                    // successful send it stays disabled while the popup is open.
                    btn_pop_send_code.setClickable(false);
                    btn_pop_send_code.setText("验证码已发送");
                    // The MD5 of the number plus a fixed suffix is sent as the sign parameter with
                    // the request.
                    String md5 = MD5.md5(number + "YOUR_SIGN_SALT");
                    String phoneBrand;
                    // Maps Build.BRAND to a short tag for the request's tag parameter; matching is
                    // exact and case-sensitive, and any unlisted brand becomes ANDROID.
                    switch (Build.BRAND) {
                        case "OPPO":
                            phoneBrand = "OPPO";
                            break;
                        case "HUAWEI":
                            phoneBrand = "HW";
                            break;
                        case "HONOR":
                            phoneBrand = "HW";
                            break;
                        case "Honor":
                            phoneBrand = "HW";
                            break;
                        case "xiaomi":
                            phoneBrand = "MI";
                            break;
                        case "vivo":
                            phoneBrand = "VIVO";
                            break;
                        default:
                            phoneBrand = "ANDROID";
                            break;
                    }
                    // The number is appended to Constant.getCode as is, followed by the sign and
                    // the tag built from the brand code.
                    OkHttpManager.getInstance().getRequest(Constant.getCode + number + "&sign=" + md5 + "&tag=ZY-" + phoneBrand + "-JCRY-LQZL", new LoadCallBack<CodeBean>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, CodeBean codeBean) {
                            // Saves the server's code for the later comparison on submit.
                            SCode = codeBean.getRv();
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                            // Puts back the button's original text and lets the user request a
                            // code again.
                            btn_pop_send_code.setClickable(true);
                            btn_pop_send_code.setText(sendText);
                        }
                    }, context);
                } else {
                    ToastUtil.showShortToast("请输入手机号");
                }
            }
        });
        // 确认并提交
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty field leaves code at 0; non-digit text makes parseInt throw.
                int code = 0;
                if (et_code.getText().toString().trim().length() != 0) {
                    code = Integer.parseInt(et_code.getText().toString().trim());
                }
                // The typed code must equal the last code received, so submitting before any code
                // arrives fails against -1.
                if (code == SCode) {
                    // The raw number is passed through IDEncode before it is placed in the contact
                    // parameter.
                    String number = IDEncode.IDEncode(et_mobile.getText().toString());
                    //获取当前时间
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String str = formatter.format(curDate);

                    // Form fields for the post: contact, content, phone_model and type.
                    Map<String, String> params = new HashMap<>();
                    params.put("contact", number);
                    // Content joins the raw brand string, a fixed description, today's date as
                    // yyyy-MM-dd and a fixed suffix.
                    params.put("content", Build.BRAND + "示例学习安卓app登录领取资料" + str + "中国");
                    String brand;
                    // Same brand matching as the send button, but mapped to a readable label for
                    // phone_model, with unlisted brands labelled as other phones.
                    switch (Build.BRAND) {
                        case "OPPO":
                            brand = "oppo手机";
                            break;
                        case "HUAWEI":
                            brand = "华为手机";
                            break;
                        case "HONOR":
                            brand = "华为手机";
                            break;
                        case "Honor":
                            brand = "华为手机";
                            break;
                        case "xiaomi":
                            brand = "小米手机";
                            break;
                        case "vivo":
                            brand = "vivo手机";
                            break;
                        default:
                            brand = "其他手机";
                            break;
                    }
                    params.put("phone_model", brand);
                    params.put("type", "2");
                    String strUrlPath = "http://feedback.example/more/feedback.php";

                    // 用户信息存库
                    OkHttpManager.getInstance().postRequest(strUrlPath, new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            // Records the login flag before messaging the handler, so the flag is
                            // already saved when message 0 is handled.
                            SharedPreferencesUtils.setInformationLogin(context);
                            handler.sendEmptyMessage(0);
                            // Dismissing fires the dismiss listener, which also resets the alpha
                            // to 1.
                            dismiss();
                            backgroundAlpha(context, 1f);
                        }

                        // On failure nothing happens, so the popup stays open and the user can
                        // submit again.
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    }, params, context);
                } else {
                    ToastUtil.showShortToast("验证码错误");
                }
            }
        });

        // 设置View
        this.setContentView(mView);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(dp2px(context, 330));
        //设置窗口透明度
        backgroundAlpha(context, 0.5f);
        //设置窗口消失监听
        this.setOnDismissListener(new OnDismissListener() {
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

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 330 dp at density 3.0 gives 990.5, which becomes 990 px.
        return (int) (dpValue * scale + 0.5f);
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
}
