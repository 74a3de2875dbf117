/*
 * Collects a name and phone number on a sign-up form and submits them as a GET request to a remote
 * form endpoint. The request is tagged with a GLSX code and a device label derived from
 * Build.BRAND. initView configures the toolbar, and both its navigation arrow and the hardware
 * back key simply finish the activity, returning to whichever screen lies beneath it. initData
 * wires the submit button, where blank input, a missing connection, success and failure each end
 * in a short toast.
 */
package com.calrivan.yuanren123.oral.activity.form;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * Each annotated field is bound by xUtils view injection to the view with that id in the layout
 * from setLayout.
 */
public class FormTeacherActivity extends BaseActivity {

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
        return R.layout.activity_form_teacher;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initView() {
        // The empty toolbar title leaves tv_title as the only visible heading.
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);//用Toolbar来替代ActionBar
        getSupportActionBar().setHomeButtonEnabled(true);//设置返回键可用
        // This shows the up arrow. Taps on it reach the navigation listener set below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("跟老师学报名");
        //点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without starting another activity lets the previous entry on the back
                // stack reappear.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true after finishing, so default handling does not run
        // again; other keys fall through to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Submission goes through NoDoubleClickListener's onNoDoubleClick rather than a plain
        // click callback.
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String name = et_name.getText().toString();
                String phone = et_phone.getText().toString();
                // Fields that are empty or only whitespace are rejected, but accepted values are
                // sent untrimmed.
                if (name.trim().length() == 0 || phone.trim().length() == 0){
                    ToastUtil.showShortToast("姓名和电话不能为空");
                }else {
                    // The String switch is exact and case-sensitive, hence separate cases for two
                    // capitalizations of one brand. Unlisted brands keep the ANDROID tag.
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
                    // The same brand strings map to a readable label for phone_model, with the
                    // generic other-phones label as default.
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
                    // Phone and name are percent-encoded so spaces or '&' in input cannot break
                    // the query. The GLSX suffix on the tag and the content value mark the origin
                    // of this submission.
                    String url = "https://www.form-service.example/more/pushForm.php?mobile=" + Uri.encode(phone)
                            + "&name=" + Uri.encode(name) + "&tag=ZY-" + tag + "-JCRY-GLSX&content=app跟老师学&phone_model=" + phone_model;
                    // With no connection the request is skipped and only a toast is shown.
                    if (NetWorkUtils.isNetworkAvailable(FormTeacherActivity.this)) {
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<PayBean>(FormTeacherActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, PayBean bean) {
                                // The returned PayBean is not checked, so any success callback
                                // counts as submitted.
                                ToastUtil.showShortToast("提交成功我们会尽快联系您");
                            }
                            @Override
                            protected void onError(Call call, int responseCode, Exception e) {
                                ToastUtil.showShortToast("提交失败，请稍后重试");
                            }
                        },FormTeacherActivity.this);
                    }else {
                        ToastUtil.showShortToast("当前网络不可用");
                    }
                }
            }
        });
    }

}
