/*
 * Shows the replies to one comment of an article and lets the user post a new reply as text or as
 * a recorded voice clip. The reply list is fetched by GET on each resume and after each post, and
 * the JSON goes to handler as message 3, which builds a fresh adapter. The mic icon switches
 * between text and voice mode, the recording popup is given mHandler1, and any message on that
 * handler switches the screen into voice mode. The clip path and its length in milliseconds are
 * shared through the "sp_name_audio" preferences. upload posts on a worker thread, then handler
 * message 0 resets the input and reloads the list.
 */
package com.calrivan.yuanren123.oral.activity.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.circle.TwoLevelRecoveryAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CommentBean;
import com.calrivan.yuanren123.oral.model.PayBean;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.KeyBoardShowListener;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.PostingPopWindow;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 二级回复
 */
@ContentView(R.layout.activity_two_level_recovery)
public class TwoLevelRecoveryActivity extends BaseActivity {
    @ViewInject(R.id.rc_two_level)
    private RecyclerView recyclerView;//二级回复列表
    /**
     * Collapsed comment bar; every handler that changes it sets ll_comment1 to the opposite state,
     * so the two are toggled as a pair.
     */
    @ViewInject(R.id.ll_circle_detail_comment)
    private LinearLayout ll_comment;
    @ViewInject(R.id.rl_circle_comment)
    private RelativeLayout rl_comment;
    @ViewInject(R.id.et_circle_comment)
    private EditText et_comment;
    @ViewInject(R.id.iv_two_back)
    private ImageView iv_back;
    @ViewInject(R.id.ll_circle_detail_comment1)
    private LinearLayout ll_comment1;
    @ViewInject(R.id.iv_circle_mc)
    private ImageView iv_mc;
    @ViewInject(R.id.btn_comment_sub)
    private Button btn_sub;
    @ViewInject(R.id.rl_detail_circle_voice)
    private RelativeLayout rl_voice;
    @ViewInject(R.id.tv_circle_voice)
    private TextView tv_voice;
    @ViewInject(R.id.tv_two_title)
    private TextView tv_title;
    /**
     * Built anew each time the recorder is opened, either from the mic tap or after the permission
     * is granted.
     */
    private PostingPopWindow mPopWindow;
    private String uid;
    /**
     * article_id and comment_id come from the launching intent in initData and are used in both
     * the list URL and the upload body.
     */
    private String article_id;
    private String comment_id;
    /**
     * Stays null until the first list response arrives, and is replaced by a new instance on every
     * load.
     */
    private TwoLevelRecoveryAdapter adapter;
    private boolean inputType = true;//true为文字输入，false为录音输入
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The input is reset to text mode before the response is parsed, so it is cleared
                // whatever the server answered.
                et_comment.setText("");
                ll_comment.setVisibility(View.VISIBLE);
                ll_comment1.setVisibility(View.GONE);
                et_comment.setVisibility(View.VISIBLE);
                iv_mc.setImageResource(R.mipmap.tape02);
                inputType = true;
                rl_voice.setVisibility(View.GONE);
                SharedPreferences preferences = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE); //实例化SharedPreferences对象
                SharedPreferences.Editor mEditor = preferences.edit(); //实例化SharedPreferences.Editor对象
                // With audio_path emptied, the voice branch of the submit check sees no clip until
                // a new recording is made.
                mEditor.putString("audio_path", ""); //用putString的方法保存数据
                mEditor.putLong("elpased", 0);//用putLong的方法保存数据
                mEditor.apply(); //提交当前数据
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                PayBean bean = gson.fromJson(data, PayBean.class);
                if (bean.getRv() != null) {
                    ToastUtil.showShortToast(bean.getRv());
                }
                if (NetWorkUtils.isNetworkAvailable(TwoLevelRecoveryActivity.this)) {
                    // start_count is always 0, so each load fetches the list from its start and
                    // the new adapter replaces the whole list.
                    String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=" + comment_id + "&start_count=" + "0";
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(TwoLevelRecoveryActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            // The body is passed back as message 3, so a reload after posting and
                            // a load in onResume share one rendering path.
                            Message message = Message.obtain();
                            message.what = 3;
                            Bundle bundle = new Bundle();
                            bundle.putString("Result", s);
                            message.setData(bundle);
                            handler.sendMessage(message);

                        }

                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {

                        }
                    }, TwoLevelRecoveryActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            } else if (msg.what == 3) {
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                CommentBean bean = gson.fromJson(data, CommentBean.class);
                // aHandler is handed to the adapter, and any message sent to it makes adapter.play
                // run with msg.what as its argument.
                adapter = new TwoLevelRecoveryAdapter(TwoLevelRecoveryActivity.this, bean.getRv(), uid, aHandler);
                recyclerView.setAdapter(adapter);
            }

        }
    };

    @Override
    public int setLayout() {
        // Same layout as the @ContentView annotation names.
        return R.layout.activity_two_level_recovery;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tapping the collapsed bar swaps it for the full input row.
        rl_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ll_comment.setVisibility(View.GONE);
                ll_comment1.setVisibility(View.VISIBLE);
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Submit starts disabled; textWatcher enables it once the field holds any text, and
        // mHandler1 enables it after a recording.
        btn_sub.setClickable(false);
        // When the soft keyboard hides, the input row collapses back to the bar.
        new KeyBoardShowListener(this).setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible) {
                    ll_comment.setVisibility(View.VISIBLE);
                    ll_comment1.setVisibility(View.GONE);
                }
            }
        }, this);
        et_comment.addTextChangedListener(textWatcher);
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Text mode posts only non-blank text. For example, "   " has length 3, so
                // textWatcher enables the button, but trim leaves length 0 and a toast blocks the
                // post. Voice mode checks the stored clip path instead.
                if (inputType) {
                    String i = et_comment.getText().toString();
                    if (i.trim().length() == 0) {
                        ToastUtil.showShortToast("输入内容为空不能上传");
                    } else {
                        upload();
                    }
                } else {
                    SharedPreferences sharePreferences = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE);
                    String path = sharePreferences.getString("audio_path", "");
                    if (path.trim().length() == 0) {
                        ToastUtil.showShortToast("输入内容为空不能上传");
                    } else {
                        upload();
                    }

                }

            }
        });
        new KeyBoardShowListener(this).setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible) {
                    ll_comment.setVisibility(View.VISIBLE);
                    ll_comment1.setVisibility(View.GONE);
                }
            }
        }, this);
        iv_mc.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // In text mode, a tap hides the keyboard and opens the recorder, first requesting
                // RECORD_AUDIO with code 1 if it is not granted. onRequestPermissionsResult opens
                // the popup once the request succeeds.
                if (inputType) {
                    TwoLevelRecoveryActivity.this.hintKeyBoard();
                    if (ContextCompat.checkSelfPermission(TwoLevelRecoveryActivity.this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(TwoLevelRecoveryActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        mPopWindow = new PostingPopWindow(TwoLevelRecoveryActivity.this, mHandler1);
                        mPopWindow.showAtLocation(v,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    // In voice mode, a tap returns to text mode. The stored clip is left in
                    // preferences, but with inputType true both the submit check and upload ignore
                    // it.
                    iv_mc.setImageResource(R.mipmap.tape02);
                    rl_voice.setVisibility(View.GONE);
                    et_comment.setVisibility(View.VISIBLE);
                    inputType = true;
                    String i = et_comment.getText().toString();
                    // Submit is disabled again only when the kept text is blank; otherwise it
                    // stays enabled for that text.
                    if (i.trim().length() == 0) {
                        btn_sub.setClickable(false);
                        btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
                    }
                }

            }
        });
    }

    //隐藏软件盘
    public void hintKeyBoard() {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        Intent intent = getIntent();
        article_id = intent.getStringExtra("article_id");
        comment_id = intent.getStringExtra("comment_id");
        // comment_num is used only for the title, for example "共5条回复" when the extra is "5".
        String comment_num = intent.getStringExtra("comment_num");
        uid = SharedPreferencesUtils.getUid(this);
        tv_title.setText("共" + comment_num + "条回复");
    }

    /**
     * Posts the reply on a new thread because HttpUtils.submitPostData returns its response
     * directly. The response string is then handed to handler as message 0 for the UI work.
     */
    private void upload() {
        String url = Constant.userAddComment;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String comment = et_comment.getText().toString();
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", uid);
                    jsonObject.put("article_id", article_id);
                    jsonObject.put("comment_id", comment_id);
                    // Text replies send empty source fields and a duration of 0.
                    if (inputType) {
                        jsonObject.put("source_data", "");
                        jsonObject.put("content", comment);
                        jsonObject.put("source_type", "");
                        jsonObject.put("duration", 0);
                    } else {
                        SharedPreferences sharePreferences = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE);
                        String path = sharePreferences.getString("audio_path", "");
                        // Elapsed milliseconds are truncated to whole seconds, so 4700 ms gives 4.
                        // mHandler1 shows the same value.
                        int s = (int) (sharePreferences.getLong("elpased", 0) / 1000);
                        String str = "";
                        // If encoding throws, str stays empty and the request still goes out
                        // carrying only the data-URI prefix.
                        try {
                            str = Until.encodeBase64File(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonObject.put("content", "");
                        jsonObject.put("source_type", "SOUND");
                        jsonObject.put("source_data", "data:audio/mp3;base64," + str);
                        jsonObject.put("duration", s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole JSON object travels as a single form field named "data".
                map.put("data", jsonObject.toString());
                String s = HttpUtils.submitPostData(url, map, "utf-8");
                Message message = Message.obtain();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("Result", s);
                message.setData(bundle);
                handler.sendMessage(message);
            }

        };
        //开启一个线程来访问网络请求
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 申请动态权限的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A value of 0 is PackageManager.PERMISSION_GRANTED. A denial, an empty result or any
        // request code other than 1 falls to the toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            // The tapped view is not passed to this callback, so the popup is anchored to the mic
            // icon, which is attached to this window.
            View rootView = iv_mc;
            mPopWindow = new PostingPopWindow(this, mHandler1);
            mPopWindow.showAtLocation(rootView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            ToastUtil.showShortToast("用户拒绝了权限");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first open and on every return to this screen, so the list is refreshed each
        // time.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=" + comment_id + "&start_count=" + "0";
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message message = Message.obtain();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", s);
                    message.setData(bundle);
                    handler.sendMessage(message);

                }

                @Override
                protected void onError(Call call, int errorCode, Exception e) {

                }
            }, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A voice reply still playing is stopped and its player released with the screen.
        if (adapter != null) {
            adapter.stop();
        }
    }

    /**
     * Enables submit for any non-empty text, spaces included, and greys it out when the field is
     * emptied. Blank text is rejected later, in the submit click.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                btn_sub.setTextColor(Color.parseColor("#00acc2"));
                btn_sub.setClickable(true);
            } else {
                btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
                btn_sub.setClickable(false);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Relays play requests from the adapter, using the message's what as the argument to
     * adapter.play.
     */
    @SuppressLint("HandlerLeak")
    Handler aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.play(msg.what);
        }
    };

    //录音
    @SuppressLint("HandlerLeak")
    Handler mHandler1 = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rl_voice.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the edit field's space in the row while the voice
            // chip is shown.
            et_comment.setVisibility(View.INVISIBLE);
            ll_comment.setVisibility(View.GONE);
            ll_comment1.setVisibility(View.VISIBLE);
            btn_sub.setTextColor(Color.parseColor("#00acc2"));
            btn_sub.setClickable(true);
            SharedPreferences sharePreferences = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE);
            long time = sharePreferences.getLong("elpased", 0);
            // The stored length is shown in whole seconds, for example 12345 ms shown as "12s".
            int s = (int) (time / 1000);
            tv_voice.setText(s + "s");
            rl_voice.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                }
            });
            iv_mc.setImageResource(R.mipmap.icon_keyboard);
            // With inputType false, both the submit check and upload take the audio branch.
            inputType = false;
        }
    };
}
