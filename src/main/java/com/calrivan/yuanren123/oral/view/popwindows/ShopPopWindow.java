/*
 * Purchase confirmation whose lifetime also controls the dimming of the activity behind it. The
 * window is dimmed to half opacity during construction and restored by the dismiss listener
 * however the popup closes. Confirm posts a form; the raw answer is parsed here into PayBean and
 * its rv text is toasted. The popup closes after an answer is handled but stays open after a
 * network error.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.PayBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Confirms buying an item with coins (今币): shows its price; "确定" sends uid and shopping_id to
 * Constant.shopPay, toasts the answer and, when it is made (rc 200), sends message what 1 to the
 * caller's handler; "取消" just closes.
 */
public class ShopPopWindow extends PopupWindow {

    public ShopPopWindow(final Activity context, String price, final String id, final Handler handler) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_shop, null);
        ((TextView) view.findViewById(R.id.tv_pop_shop)).setText("确定花费" + price + "今币兑换吗？");
        view.findViewById(R.id.btn_pop_shop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A second tap within 1000 ms is dropped, so a quick double tap sends only one purchase
        // request.
        view.findViewById(R.id.btn_pop_shop_sure).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Sent as form fields uid and shopping_id in the POST body.
                params.put("uid", SharedPreferencesUtils.getUid(context));
                params.put("shopping_id", id);
                // Typed String, so the body arrives unparsed and is turned into PayBean below.
                OkHttpManager.getInstance().postRequest(Constant.shopPay, new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        PayBean bean = new Gson().fromJson(s, PayBean.class);
                        ToastUtil.showShortToast(bean.getRv());
                        // Only rc 200 notifies the handler; any other rc, for example 500, shows
                        // the toast and closes without a message.
                        if (bean.getRc() == 200) {
                            handler.sendEmptyMessage(1);
                        }
                        // Closing here also triggers the dismiss listener, which restores the
                        // window's alpha.
                        dismiss();
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        // The popup stays open after a failure, so the user can tap confirm again.
                        ToastUtil.showShortToast("网络异常，请稍后重试");
                    }
                }, params, context);
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(context, 0.5f);
        // Restores full opacity however the popup closes: cancel, outside touch or a handled
        // answer.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        setFocusable(true);
        setTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call, including the restoring one; lp.alpha sets the
        // window's own opacity.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
