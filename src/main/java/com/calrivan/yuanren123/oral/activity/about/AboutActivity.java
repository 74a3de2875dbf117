/*
 * Shows the app's version name and the stored support phone, QQ and WeChat values, each after a
 * fixed Chinese label; the text views are filled by xUtils injection, so initView has nothing to
 * do and all work happens in initData.
 */
package com.calrivan.yuanren123.oral.activity.about;

import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.Until;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** 关于我们: the app's version and the contact details the main screen stored. */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.tv_about_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_about_mobile)
    private TextView tv_mobile;
    @ViewInject(R.id.tv_about_qq)
    private TextView tv_qq;
    @ViewInject(R.id.tv_about_wx)
    private TextView tv_wx;

    @Override
    public int setLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Values are read each time the screen opens, not cached, so a later update to the stored
        // contacts shows on the next visit.
        tv_version.setText("版本号：" + Until.getVerName(this));
        tv_mobile.setText("客服电话：" + SharedPreferencesUtils.getContactMobile(this));
        tv_qq.setText("客服QQ：" + SharedPreferencesUtils.getContactQQ(this));
        tv_wx.setText("客服微信：" + SharedPreferencesUtils.getContactWx(this));
    }
}
