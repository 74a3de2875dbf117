/*
 * Shows a sign-up form with name and phone fields and sends each entry to a remote form endpoint
 * as a GET request. initView sets up the toolbar and a navigation action that opens
 * MainTwoActivity and closes this screen, and onKeyDown does the same for the hardware back key.
 * initData attaches the submit handler. It checks that both fields are non-blank, derives a brand
 * tag and a device label from Build.BRAND, builds the query URL and sends it through OkHttpManager
 * only when the network is available. Every outcome is reported to the user as a short toast.
 */
package com.calrivan.yuanren123.oral.activity.form;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.MainTwoActivity;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.PayBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * Each annotated field is bound by xUtils view injection to the view with the given id in the
 * layout returned by setLayout.
 */
public class FormClassActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_form_name)
    private EditText et_name;
    @ViewInject(R.id.et_form_phone)
    private EditText et_phone;
    @ViewInject(R.id.btn_form_sub)
    private Button btn_sub;

    @Override
    public int setLayout() {
        return R.layout.activity_form_class;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initView() {
        // An empty toolbar title keeps the centered tv_title text as the only visible heading.
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);//用Toolbar来替代ActionBar
        getSupportActionBar().setHomeButtonEnabled(true);//设置返回键可用
        // This shows the up arrow. The listener set below on the toolbar then receives taps on it
        // instead of the action bar's default handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("公开课报名");
        //点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This explicitly starts MainTwoActivity rather than only finishing, so the user
                // lands on that screen whatever opened this form. finish then takes the form off
                // the back stack.
                startActivity(new Intent(FormClassActivity.this,MainTwoActivity.class));
                // The transition is applied right after startActivity because
                // overridePendingTransition only affects the transition that was just requested.
                overridePendingTransition(R.anim.in_anim,R.anim.out_anim);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the toolbar arrow. Returning true consumes the key so the default back
        // handling does not run as well, and every other key goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(FormClassActivity.this,MainTwoActivity.class));
            overridePendingTransition(R.anim.in_anim,R.anim.out_anim);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {

        // Submission runs through NoDoubleClickListener's onNoDoubleClick instead of a plain click
        // callback.
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String name = et_name.getText().toString();
                String phone = et_phone.getText().toString();
                // The trimmed length check rejects fields that are empty or hold only whitespace.
                // The values actually sent keep their original spacing.
                if (name.trim().length() == 0 || phone.trim().length() == 0){
                    ToastUtil.showShortToast("姓名和电话不能为空");
                }else {
                        // A String switch matches exactly and with case, so two capitalizations of
                        // one brand need separate cases. Any brand not listed keeps the default
                        // ANDROID tag.
                        String tag = "ANDROID";
                        switch (Build.BRAND){
                            case "xiaomi":
                                tag = "MI";
                                break;
                            case "OPPO":
                                tag = "OPPO";
                                break;
                            case "vivo":
                                tag = "VIVO";
                                break;
                            case "HONOR":
                                tag = "HW";
                                break;
                            case "Honor":
                                tag = "HW";
                                break;
                            case "HUAWEI":
                                tag = "HW";
                                break;
                        }
                    // A second switch over the same brand strings picks a readable device label
                    // for the phone_model parameter, falling back to the generic other-phones
                    // label.
                    String phone_model = "其他手机";
                    switch (Build.BRAND){
                        case "xiaomi":
                            phone_model = "小米手机";
                            break;
                        case "OPPO":
                            phone_model = "oppo手机";
                            break;
                        case "vivo":
                            phone_model = "vivo手机";
                            break;
                        case "HONOR":
                            phone_model = "华为手机";
                            break;
                        case "Honor":
                            phone_model = "华为手机";
                            break;
                        case "HUAWEI":
                            phone_model = "华为手机";
                            break;
                    }
                        // Phone and name are percent-encoded, so typed spaces or '&' cannot split
                        // the query. The tag is the derived brand code between a fixed prefix and
                        // a GKK suffix, which together with content identifies this form's
                        // submissions.
                        String url = "https://www.form-service.example/more/pushForm.php?mobile=" + Uri.encode(phone)
                                + "&name=" + Uri.encode(name) + "&tag=ZY-" + tag + "-JCRY-GKK&content=app公开课&phone_model=" + phone_model;
                    // Without a connection no request is made and only the network toast appears.
                    if (NetWorkUtils.isNetworkAvailable(FormClassActivity.this)){
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<PayBean>(FormClassActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, PayBean bean) {
                                // The parsed PayBean is not inspected, so any success callback is
                                // reported as a completed submission.
                                ToastUtil.showShortToast("提交成功我们会尽快联系您");
                            }
                            @Override
                            protected void onError(Call call, int responseCode, Exception e) {
                                ToastUtil.showShortToast("提交失败，请稍后重试");
                            }
                        },FormClassActivity.this);
                    }else {
                        ToastUtil.showShortToast("当前网络不可用");
                    }
                }
            }
        });
    }

}
