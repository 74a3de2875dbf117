/*
 * Shows the score and level passed in by the intent. If the network is up, it then sends them,
 * with the user id and the correct and wrong topic-id extras, to the server in one GET request. A
 * toast reports whether the server recorded the test. The done button only closes the screen, and
 * the score stays shown whether or not the upload succeeds.
 */
package com.calrivan.yuanren123.oral.activity.test;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** The level test's score: shows it and records the test, so the level test shows the new level. */
@ContentView(R.layout.activity_score)
public class ScoreActivity extends BaseActivity {
    @ViewInject(R.id.tv_score_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_score_level)
    private TextView tv_level;
    @ViewInject(R.id.btn_score_done)
    private Button btn_done;

    @Override
    public int setLayout() {
        return R.layout.activity_score;
    }

    @Override
    public void initView() {
        btn_done.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // A missing "score" extra shows as 0分.
        int score = getIntent().getIntExtra("score", 0);
        String level = getIntent().getStringExtra("level");
        tv_score.setText(score + "分");
        tv_level.setText(level + "测试");
        // The texts are set before this check, so offline the result is still shown and only the
        // upload is skipped.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast("当前网络不可用");
            return;
        }
        // The id lists are read under these exact keys; a key absent from the intent yields null,
        // which the concatenation writes into the URL as the text null.
        String url = Constant.upTest + SharedPreferencesUtils.getUid(this) + "&level=" + level + "&score=" + score
                + "&correct_topic_ids=" + getIntent().getStringExtra("correct_topc_ids")
                + "&wrong_topic_ids=" + getIntent().getStringExtra("wrong_tioopic_ids");
        // Either outcome is only reported by a toast; the screen stays open until the done button
        // is pressed.
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String bean) {
                ToastUtil.showShortToast("测试结果已记录");
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                ToastUtil.showShortToast("服务器错误");
            }
        }, this);
    }
}
