/*
 * Shows a circle's details, taken from Intent extras, and lets the user leave the circle. initData
 * fills the views from the extras and stores circle_id in a field. initView wires two clicks: the
 * back icon closes the screen, and the exit button sends a GET request to leave the circle. A
 * successful request posts a message to the handler, which shows a toast and closes the activity.
 * The exit click reads circle_id when it fires, so it uses whatever initData last stored.
 */
package com.calrivan.yuanren123.oral.activity.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_to_circle_detail)
public class ToCircleDetailActivity extends BaseActivity {
    @ViewInject(R.id.iv_circle_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_head_circle_detail)
    private ImageView iv_head;

    @ViewInject(R.id.tv_head_circle_name)
    private TextView tv_head;

    @ViewInject(R.id.tv_head_circle_person)
    private TextView tv_person;

    @ViewInject(R.id.tv_head_circle_post)
    private TextView tv_post;

    @ViewInject(R.id.tv_introdution)
    private TextView tv_introdution;

    @ViewInject(R.id.tv_to_time)
    private TextView tv_time;

    @ViewInject(R.id.cv_to_circle)
    private CircleImageView circleImageView;

    @ViewInject(R.id.btn_to_exit)
    private Button btn_exit;

    @ViewInject(R.id.tv_to_nickname)
    private TextView tv_nickname;

    /**
     * Set only in initData and read by the exit request, so the value is shared between the two.
     */
    private String circle_id;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {

        // Read once when the views are wired; the exit click reuses this uid for every request it
        // sends.
        String uid = SharedPreferencesUtils.getUid(this);

        btn_exit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Without a network no request is sent and only a short toast appears.
                if (NetWorkUtils.isNetworkAvailable(ToCircleDetailActivity.this)) {
                    // The constant is followed directly by the uid, so it must already end with
                    // the uid parameter name; uid "42" and circle_id "7" give the constant plus
                    // "42&circle_id=7".
                    String url = Constant.DelAttentionCircle
                            + uid + "&circle_id=" + circle_id;
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(ToCircleDetailActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String result) {
                            Message message = Message.obtain();
                            // The handler does not check what, so every message it gets leads to
                            // the same toast and finish.
                            message.what = 1;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", result);
                            message.setData(bundleData);
                            // The toast and finish run through the handler, on the thread the
                            // handler is bound to, rather than in the callback.
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {
                        }
                    }, ToCircleDetailActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.showShortToast("成功退出圈子");
            finish();
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        Intent intent = getIntent();
        String avatar = intent.getStringExtra("avatar");
        String introdution = intent.getStringExtra("introdution");
        String cover_img = intent.getStringExtra("cover_img");
        String circle_name = intent.getStringExtra("circle_name");
        String person = intent.getStringExtra("person");
        String post = intent.getStringExtra("post");
        String time = intent.getStringExtra("time");
        String nickname = intent.getStringExtra("nickname");
        // Kept in a field because the exit request builds its URL from it later.
        circle_id = intent.getStringExtra("circle_id");

        Picasso.with(this).load("http://" + avatar).into(circleImageView);
        Picasso.with(this).load("http://" + cover_img).into(iv_head);
        tv_introdution.setText(introdution);
        tv_head.setText(circle_name);
        // Counts arrive as strings and are shown after a fixed label, so "12" is shown right after
        // the label.
        tv_person.setText("人数：" + person);
        tv_post.setText("帖子：" + post);
        tv_time.setText("创建于" + time);
        tv_nickname.setText(nickname);
    }


    @Override
    public int setLayout() {
        // Returns the same layout that the @ContentView annotation names.
        return R.layout.activity_to_circle_detail;
    }

}
