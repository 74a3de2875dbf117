/*
 * Shows one circle post in detail: intent extras fill a header view placed above an XListView of
 * comments, and a comment bar lets the user post either text or a recorded voice clip. Each
 * network reply arrives on an OkHttp callback and is passed as a Message carrying a "Result"
 * string to one of four weak-reference Handlers, which update the views on the main thread.
 * cHandler handles posting, the first comment page, later pages and the playback countdown;
 * popHandler handles deletion; aHandler lets the list adapter pause the header audio; and
 * mHandler1 reacts to a finished recording. The header MediaPlayer, the adapter's playback
 * (through stop and play) and the "sp_name_audio" preferences holding the recorded file path and
 * its length are shared state, and both the back button and onDestroy clear them. initView must
 * run before initData, because initData writes into the header views that initView looks up.
 */
package com.calrivan.yuanren123.oral.activity.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.circle.CircleListDetailAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CommentBean;
import com.calrivan.yuanren123.oral.model.PayBean;
import com.calrivan.yuanren123.oral.util.KeyBoardShowListener;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.PostingPopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.showTipPopWindow;
import com.calrivan.yuanren123.oral.view.refresh.xlistview.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 朋友圈详情
 */
@ContentView(R.layout.activity_circle_detail)
public class CircleDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.iv_circle_back)
    private ImageView iv_back;
    @ViewInject(R.id.rl_circle_like)
    private RelativeLayout rl_like;
    @ViewInject(R.id.rl_circle_comment)
    private RelativeLayout rl_comment;
    @ViewInject(R.id.iv_like)
    private ImageView iv_like;
    /**
     * Mirrors the intent's "isLike" extra: initData sets it to true only for "Y", together with
     * the matching like icon.
     */
    private boolean BisLike = false;
    private TextView tv_head_title;
    private TextView tv_head_content;
    private TextView tv_all_comment;
    private TextView tv_nickname;
    private LinearLayout ll_head;
    private LinearLayout ll_head1;
    private ImageView iv_head;
    private ImageView iv_head1;
    /**
     * Injected from the same id as iv_mc below, but initView reassigns this field to the header's
     * R.id.iv_circle_badge view, so from then on it refers to the header badge that initData shows
     * or hides.
     */
    @ViewInject(R.id.iv_circle_mc)
    private ImageView iv_badge;
    private RelativeLayout rl_play;
    private ImageView iv_play;
    private TextView tv_time;
    private WebView webView;
    private SeekBar seekBar;
    /**
     * Full clip length in milliseconds, copied from time whenever playback starts from the
     * beginning; the countdown uses it as the seek bar maximum.
     */
    private int seekBarTime;
    /**
     * Remaining playback in milliseconds. It is set to the clip duration when playback starts, and
     * each cHandler message 100 lowers it by 100.
     */
    private int time;
    private String uid;
    private CircleImageView cv;
    @ViewInject(R.id.xl_circle_detail1)
    private XListView xListView;
    /**
     * Main-thread receivers for network replies and worker-thread ticks; each one holds the
     * activity only weakly, so a message that arrives after the activity has been collected is
     * dropped.
     */
    private cHandler handler;
    private aHandler aHandler;
    private mHandler1 mHandler1;
    private com.calrivan.yuanren123.oral.activity.circle.CircleDetailActivity.popHandler popHandler;
    private CircleListDetailAdapter adapter;
    /**
     * Plain main-thread Handler created in initData; onLoadMore uses it only to delay the
     * next-page request by one second.
     */
    private Handler mHandler;
    /**
     * Value sent as start_count when loading more. It is reset to 1 whenever the first page
     * (start_count=0) is requested again, and it is incremented only when a later page returns at
     * least one comment.
     */
    private int pagination = 1;
    /**
     * Replaced as a whole by cHandler message 3 (first page) and appended to by message 1 (later
     * pages); the adapter is built over this list.
     */
    private List<CommentBean.RvBean> dataList = new ArrayList<>();
    /**
     * Comment count taken from the intent; initData writes it into the "共…回复" label, which the
     * handlers later parse and adjust.
     */
    private String comment;
    @ViewInject(R.id.ll_circle_detail_comment)
    private LinearLayout ll_comment;
    @ViewInject(R.id.ll_circle_detail_comment1)
    private LinearLayout ll_comment1;

    private MediaPlayer mediaPlayer;
    @ViewInject(R.id.rl_detail_circle_voice)
    private RelativeLayout rl_voice;
    @ViewInject(R.id.tv_circle_voice)
    private TextView tv_voice;

    @ViewInject(R.id.et_circle_comment)
    private EditText et_comment;
    @ViewInject(R.id.btn_comment_sub)
    private Button btn_sub;

    @ViewInject(R.id.iv_circle_mc)
    private ImageView iv_mc;
    /**
     * True while the bar is in text mode and false after a recording has been made. It selects
     * both the submit check and the payload that upload builds.
     */
    private boolean inputType = true;
    @ViewInject(R.id.rl_go_comment)
    private RelativeLayout rl_go_comment;
    private String article_id;
    /**
     * Playback flags for the header clip: isPlay is true while it is audible; mediaPlayerPause is
     * true after an explicit pause and stops updateDescTv from starting a ticker; isComplete is
     * true before the first play and after each completion, so the next click starts again from
     * the full duration.
     */
    private boolean isPlay = false;
    private boolean mediaPlayerPause = false;
    private boolean isComplete = true;

    @ViewInject(R.id.tv_circle_detail_like)
    private TextView tv_like;
    private PostingPopWindow mPopWindow;
    private showTipPopWindow popWindow;
    /**
     * Order matters: index 0 and index 1 are the case labels in the long-press dialog's switch.
     */
    final String[] items = {"保存图片", "放大图片"};
    /**
     * Holds the header image once Glide has decoded it as a bitmap; it stays null until then, and
     * the save option checks for that.
     */
    final Bitmap[] bitmap = new Bitmap[1];

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public void initView() {
        // Inflated with no parent and added as the list's header, so the article scrolls together
        // with its comments.
        View view = LayoutInflater.from(this).inflate(R.layout.head_circle_detail_list, null);
        tv_head_title = (TextView) view.findViewById(R.id.tv_head_circle_title);
        tv_head_content = (TextView) view.findViewById(R.id.tv_head_circle_content);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head_circle_sound);
        iv_head = (ImageView) view.findViewById(R.id.iv_head_circle);

        tv_all_comment = (TextView) view.findViewById(R.id.tv_circle_all_comment);
        cv = (CircleImageView) view.findViewById(R.id.cv_circle_head_avatar);
        tv_nickname = (TextView) view.findViewById(R.id.tv_circle_head_nickname);
        rl_play = (RelativeLayout) view.findViewById(R.id.rl_circle_head_play);
        iv_play = (ImageView) view.findViewById(R.id.iv_circle_head_play);
        tv_time = (TextView) view.findViewById(R.id.tv_circle_head_time);
        seekBar = (SeekBar) view.findViewById(R.id.sb_circle_head);
        ll_head1 = (LinearLayout) view.findViewById(R.id.ll_head_circle1);
        iv_head1 = (ImageView) view.findViewById(R.id.iv_head_circle1);

        iv_badge = (ImageView) view.findViewById(R.id.iv_circle_badge);
        webView = (WebView) view.findViewById(R.id.web_circle);


        xListView.addHeaderView(view);

        // The handlers are created before any listener or request below can post to them.
        mHandler1 = new mHandler1(this);
        handler = new cHandler(this);
        popHandler = new popHandler(this);
        aHandler = new aHandler(this);

        // Releases everything the screen owns before finishing, in the same order as onDestroy:
        // stop the header player if it is playing, reset and release it, clear the stored
        // recording, then stop the adapter's playback.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                boolean isPlayer = false;
                if (mediaPlayer != null) {
                    // isPlaying throws IllegalStateException when the player is in an invalid
                    // state; in that case the reference is only dropped, and the stop and release
                    // steps below are skipped.
                    try {
                        isPlayer = mediaPlayer.isPlaying();
                        Log.d("mediaPlayer", "run: 2");
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        Log.d("mediaPlayer", "run: 3");
                    }
                }

                if (mediaPlayer != null && isPlayer) {
                    mediaPlayer.stop();
                }

                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Clearing the path and the "elpased" length stops a recording from this screen
                // from being taken as the voice input next time.
                getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit().putString("audio_path", "").putLong("elpased", 0).apply();
                if (adapter != null) {
                    adapter.stop();
                }
                CircleDetailActivity.this.finish();
            }
        });
        // Tapping like only shows showTipPopWindow; no like request is sent from here.
        rl_like.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(CircleDetailActivity.this);
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        // Tapping the comment area behaves like the like button and only shows the tip popup.
        rl_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(CircleDetailActivity.this);
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        // Submit starts disabled; textWatcher enables it for non-empty text, and mHandler1 enables
        // it after a recording.
        btn_sub.setClickable(false);
        KeyBoardShowListener softKeyBoardListener = new KeyBoardShowListener(this);
        // When the soft keyboard closes, the normal comment bar is shown again and the alternate
        // bar ll_comment1 is hidden.
        softKeyBoardListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible) {
                    ll_comment.setVisibility(View.VISIBLE);
                    ll_comment1.setVisibility(View.GONE);
                }
            }
        }, this);

        et_comment.addTextChangedListener(textWatcher);
        // The check depends on the mode. Text mode rejects blank or whitespace-only input. Voice
        // mode needs a non-blank "audio_path" in preferences. Either way, upload reads inputType
        // again to build the payload.
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (inputType) {//输入文字

                    String content = et_comment.getText().toString();
                    if (content.trim().length() == 0) {
                        ToastUtil.showShortToast("输入内容为空不能上传");
                        return;
                    } else {
                        upload();
                    }
                } else {//输入语音
                    SharedPreferences s = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                    String mAudioAddress = s.getString("audio_path", "");
                    if (mAudioAddress.trim().length() == 0) {
                        ToastUtil.showShortToast("输入内容为空不能上传");
                        return;
                    } else {
                        upload();
                    }
                }
            }
        });
        // Toggles the input mode. In text mode it hides the keyboard, then either requests
        // RECORD_AUDIO with request code 1 or opens the recording popup, which reports back
        // through mHandler1. In voice mode it switches back to text and disables submit when the
        // text box is blank.
        iv_mc.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                if (inputType) {
                    hintKeyBoard();
                    //检查录音权限
                    if (ContextCompat.checkSelfPermission(CircleDetailActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CircleDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        mPopWindow = new PostingPopWindow(CircleDetailActivity.this, mHandler1);
                        mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    iv_mc.setImageResource(R.mipmap.tape02);
                    rl_voice.setVisibility(View.GONE);
                    et_comment.setVisibility(View.VISIBLE);
                    inputType = true;
                    if (et_comment.getText().toString().trim().length() == 0) {
                        btn_sub.setClickable(false);
                        btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
                    }
                }
            }
        });
        rl_go_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Jumps to list position 2. The header view added in initView sits ahead of the
                // comment rows, so this moves the list from the article toward the comments.
                xListView.setSelection(2);
            }
        });

        // Several settings here are called more than once, and the last call wins. The wide
        // viewport ends up false, the cache mode ends up LOAD_CACHE_ELSE_NETWORK, and file access
        // stays off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //自适应手机大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置此属性，可任意比例缩放。
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();//多窗口
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false); //不允许访问本地文件
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setBuiltInZoomControls(true); //设置是否支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false); //不允许访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the mic request made in initView. A grant opens the recording popup anchored
        // on the mic icon; a denial, and any other request code, only shows the refusal toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The mic icon, attached to this window, is the anchor passed to showAtLocation.
            View view = iv_mc;
            mPopWindow = new PostingPopWindow(this, mHandler1);
            mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            ToastUtil.showShortToast("用户拒绝了权限");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is fetched again on every resume, so returning to the screen rebuilds the
        // list from start_count=0. The reply goes to cHandler message 3, which creates a new
        // adapter. Request errors are ignored.
        pagination = 1;
        if (NetWorkUtils.isNetworkAvailable(CircleDetailActivity.this)) {
            String url1 = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count=0";
            OkHttpManager.getInstance().getRequest(url1, new LoadCallBack<String>(CircleDetailActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message m = Message.obtain();
                    m.what = 3;
                    Bundle b = new Bundle();
                    b.putString("Result", s);
                    m.setData(b);
                    handler.sendMessage(m);
                }

                @Override
                protected void onError(Call call, int errorNo, Exception strMsg) {

                }
            }, CircleDetailActivity.this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    //上传数据
    private void upload() {
        // Builds the comment payload on a worker thread and posts it as the single form field
        // "data", holding a JSON string. The reply goes to cHandler message 0, which resets the
        // input bar and reloads the first page.
        String url = Constant.userAddComment;
        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                String comment = et_comment.getText().toString();
                String source_data = "";//原文件base64数据
                Map<String, String> params = new HashMap<String, String>();
                JSONObject data = new JSONObject();
                try {
                    data.put("uid", uid);
                    data.put("article_id", article_id);
                    data.put("comment_id", 0);
                    // Text mode sends the typed content with empty source fields and duration 0.
                    // Voice mode sends empty content, source_type "SOUND" and the recording as an
                    // audio data URI.
                    if (inputType) {
                        data.put("source_data", "");
                        data.put("content", comment);
                        data.put("source_type", "");
                        data.put("duration", 0);
                    } else {
                        SharedPreferences s = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                        String mAudioAddress = s.getString("audio_path", "");
                        long elapsed = s.getLong("elpased", 0);
                        // The length is stored in milliseconds and sent in whole seconds; for
                        // example, 7850 ms gives 7.
                        int seconds = (int) (elapsed / 1000);

                        // If reading or encoding the file fails, source_data stays "", and the
                        // payload then carries only the data-URI prefix.
                        try {
                            source_data = Until.encodeBase64File(mAudioAddress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        data.put("content", "");
                        data.put("source_type", "SOUND");
                        data.put("source_data", "data:audio/mp3;base64," + source_data);
                        data.put("duration", seconds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("data", data.toString());
                OkHttpManager.getInstance().postRequest(url, new LoadCallBack<String>(CircleDetailActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        Message m = Message.obtain();
                        m.what = 0;
                        Bundle b = new Bundle();
                        b.putString("Result", s);
                        m.setData(b);
                        handler.sendMessage(m);
                    }

                    @Override
                    protected void onError(Call call, int errorNo, Exception strMsg) {

                    }
                }, params, CircleDetailActivity.this);
            }
        };
        new Thread(networkTask).start();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // uid comes from SharedPreferencesUtils and is reused by every URL built on this screen.
        uid = SharedPreferencesUtils.getUid(CircleDetailActivity.this);
        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String content = intent.getStringExtra("content");
        String img = intent.getStringExtra("img");
        String sound = intent.getStringExtra("sound");
        String nickname = intent.getStringExtra("nickname");
        String avatar = intent.getStringExtra("avatar");
        final String like = intent.getStringExtra("like");
        comment = intent.getStringExtra("comment");
        final String isLike = intent.getStringExtra("isLike");
        article_id = intent.getStringExtra("article_id");
        final String Decoration_image = intent.getStringExtra("getDecoration_image");
        final String category = intent.getStringExtra("category");
        final String h5_url = intent.getStringExtra("h5_url");

        // A null decoration extra hides the badge; otherwise the badge is loaded over plain http
        // with a placeholder.
        if (Decoration_image != null) {
            iv_badge.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load("http://" + Decoration_image)
                    .placeholder(R.mipmap.seat_pic)
                    .into(iv_badge);
        } else {
            iv_badge.setVisibility(View.GONE);
        }

        // isLike, img, sound and category are called on directly, so these extras must be present;
        // a null one throws here.
        if (isLike.equals("Y")) {
            iv_like.setImageResource(R.mipmap.like_circle_clicked);
            BisLike = true;
        } else {
            iv_like.setImageResource(R.mipmap.like_circle_normal);
            BisLike = false;
        }
        tv_head_title.setText(title);
        tv_head_content.setText(content);
        // A blank image hides the header picture. Otherwise the same URL is loaded three times:
        // into the inline view, into the enlarged iv_head1, and as a bitmap kept for saving.
        if (img.trim().equals("")) {
            iv_head.setVisibility(View.GONE);
        } else {
            iv_head.setVisibility(View.VISIBLE);
            Glide.with(this).load("http://" + img).into(iv_head1);
            Glide.with(this).load("http://" + img).into(iv_head);
            Glide.with(this).load("http://" + img).asBitmap().into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmap[0] = b;

                        }
                    });

            iv_head.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CircleDetailActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int w) {
                            // Case 0 saves the decoded bitmap to the gallery, or reports that the
                            // image is missing if Glide has not finished. Case 1 hides the
                            // ll_head1 block and shows the enlarged iv_head1.
                            switch (w) {
                                //保存图片
                                case 0:
                                    if (bitmap[0] != null) {
                                        saveImageToGallery(CircleDetailActivity.this, bitmap[0]);
                                    } else {
                                        ToastUtil.showShortToast("图片不存在");
                                    }
                                    break;
                                //放大图片
                                case 1:
                                    ll_head1.setVisibility(View.GONE);
                                    iv_head1.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    });
                    builder.show();
                    return true;
                }
            });
        }
        // A blank sound hides the audio row and leaves mediaPlayer untouched; the play button
        // listener is attached only in the else branch.
        if (sound.trim().equals("")) {
            ll_head.setVisibility(View.GONE);
        } else {
            // By the end of this sequence mediaPlayer is always a new instance. A null one is
            // created, a broken or playing one is replaced, and the final check always releases
            // and replaces whatever is there, so setDataSource below starts from the idle state.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            boolean isPlayer = false;
            try {
                isPlayer = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 3");
            }
            if (mediaPlayer != null && isPlayer) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 4");

            }

            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 5");
            }

            // The source is set only when the network is up. Without it, the player stays idle,
            // and the play button still calls start on it.
            if (NetUtil.isNetworkAvailable(CircleDetailActivity.this)) {
                if (sound.trim().length() != 0) {
                    try {
                        mediaPlayer.setDataSource("http://" + sound);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The duration and the label are set once preparation finishes,
                                // before any play. For example, 45300 ms gives show_time 45 and
                                // "-0.45", while 125000 ms gives a=2, b=5 and "-2.05".
                                time = mediaPlayer.getDuration();
                                seekBarTime = time;
                                int show_time = time / 1000;
                                if (show_time < 60) {
                                    tv_time.setText("-0." + show_time);
                                } else {
                                    int a = show_time / 60;
                                    int b = show_time % 60;
                                    if (b < 10) {
                                        tv_time.setText("-" + a + ".0" + b);
                                    } else {
                                        tv_time.setText("-" + a + "." + b);
                                    }
                                }
                            }
                        });
                        // Completion restores the play icon, rewinds the seek bar and sets
                        // isComplete, so the next tap restarts from the full duration.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                iv_play.setImageResource(R.mipmap.play);
                                seekBar.setProgress(0);
                                isPlay = false;
                                isComplete = true;
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning false lets the framework then call the completion
                                // listener.
                                Log.d("mediaPlayer", "error: " + what + ", " + extra);
                                return false;
                            }
                        });

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            rl_play.setOnClickListener(new NoDoubleClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                protected void onNoDoubleClick(View v) {
                    // isComplete is true before the first play and after each finish, so time and
                    // seekBarTime are reset from the duration; otherwise the click either resumes
                    // or pauses. Both play paths stop the list's audio through adapter.stop() and
                    // play(-1) once the comment list has loaded.
                    if (isComplete) {
                        isComplete = false;
                        mediaPlayer.start();
                        time = mediaPlayer.getDuration();
                        seekBarTime = time;
                        int show_time = time / 1000;
                        if (show_time < 60) {
                            tv_time.setText("-0." + show_time);
                        } else {
                            int a = show_time / 60;
                            int b = show_time % 60;
                            if (b < 10) {
                                tv_time.setText("-" + a + ".0" + b);
                            } else {
                                tv_time.setText("-" + a + "." + b);
                            }
                        }
                        iv_play.setImageResource(R.mipmap.suspend);
                        // Starts the worker-thread ticker that drives the countdown through
                        // cHandler message 100 while the clip plays.
                        updateDescTv();
                        isPlay = true;
                        mediaPlayerPause = false;
                        if (adapter != null) {
                            adapter.stop();
                            adapter.play(-1);
                        }
                    } else {
                        if (!isPlay) {
                            mediaPlayer.start();
                            iv_play.setImageResource(R.mipmap.suspend);
                            updateDescTv();
                            isPlay = true;
                            mediaPlayerPause = false;
                            if (adapter != null) {
                                adapter.stop();
                                adapter.play(-1);
                            }
                        } else {
                            mediaPlayer.pause();
                            mediaPlayerPause = true;
                            isPlay = false;
                            iv_play.setImageResource(R.mipmap.play);
                        }
                    }
                }
            });
        }

        Glide.with(this).load("http://" + avatar).into(cv);
        tv_nickname.setText(nickname);
        mHandler = new Handler();
        // This "共N回复" text is the source of truth for the count: message 0 and popHandler parse it
        // with subString and rewrite it.
        tv_all_comment.setText("共" + comment + "回复");
        tv_like.setText(like + "");

        // Pull-to-refresh is off; loading more is on until a page returns fewer than 10 comments.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(CircleDetailActivity.this);
        // H5 posts show the web page in place of the native title, text, image and audio row. Any
        // other category hides the WebView and shows the title.
        if (category.equals("H5")) {
            webView.setVisibility(View.VISIBLE);
            ll_head.setVisibility(View.GONE);
            tv_head_title.setVisibility(View.GONE);
            ll_head1.setVisibility(View.GONE);
            iv_head1.setVisibility(View.GONE);
            tv_head_content.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient() {
                // The link is loaded in this same WebView, and returning true stops the system
                // from handing it to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }
            });

            webView.loadUrl(h5_url);
        } else {
            webView.setVisibility(View.GONE);
            tv_head_title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 保存文件
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "CalriVan");
        // mkdir creates only the last directory level under external storage; a failure here shows
        // up as an exception when the stream is opened.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name uses the current millisecond time, for example "CalriVan1500000000000.jpg", so
        // each save writes a new file.
        String fileName = "CalriVan" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100. Both catch blocks only log, so the steps below and the success
            // toast still run after an exception.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            Log.e("CircleDetailActivity", e.getMessage());
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        String path = file.getAbsolutePath();
        try {
            // Adds the image to the MediaStore, which makes it a separate gallery entry; the
            // broadcast below then asks the media scanner to index the written file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName,
                    null);
        } catch (FileNotFoundException e) {
            Log.e("CircleDetailActivity", e.getMessage());
            e.printStackTrace();
        }


        // 最后更新图片到图库，
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtil.showShortToast("保存成功");

    }

    /**
     * Runs on its own thread and posts message 100 to cHandler every 100 ms for as long as the
     * player reports playing, so it ends by itself when the clip pauses or completes. Any
     * exception, such as isPlaying on a released player, only ends the loop.
     */
    private void updateDescTv() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mediaPlayerPause) {
                    try {
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            handler.sendEmptyMessage(100);
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_circle_detail;
    }

    /**
     * Submit is enabled whenever the text has any characters, whitespace included; the click
     * handler then rejects whitespace-only input.
     */
    private TextWatcher textWatcher = new TextWatcher() {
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onRefresh() {

    }

    /**
     * Called right after the load-more request is sent, not when its reply arrives, so the footer
     * indicator stops before the page appears.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * Returns the text between the first strStart and the first strEnd. For "共5回复" with "共" and
     * "回复", the indexes are 0 and 2, substring(0, 2) gives "共5", and dropping one leading
     * character gives "5". If either marker is missing, it returns a message string instead of
     * throwing.
     */
    public static String subString(String str, String strStart, String strEnd) {
        int strStartIndex = str.indexOf(strStart);
        int strEndIndex = str.indexOf(strEnd);

        if (strStartIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strStart + ", 无法截取目标字符串";
        }
        if (strEndIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strEnd + ", 无法截取目标字符串";
        }
        String result = str.substring(strStartIndex, strEndIndex).substring(strStart.length());
        return result;
    }

    @Override
    public void onLoadMore() {
        // Waits one second on the main thread, then requests start_count=pagination. The reply
        // goes to cHandler message 1, which appends the page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetworkAvailable(CircleDetailActivity.this)) {
                    String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count=" + pagination;
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(CircleDetailActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            Message m = Message.obtain();
                            m.what = 1;
                            Bundle b = new Bundle();
                            b.putString("Result", s);
                            m.setData(b);
                            handler.sendMessage(m);
                        }

                        @Override
                        protected void onError(Call call, int errorNo, Exception strMsg) {

                        }
                    }, CircleDetailActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
                onLoad();
            }
        }, 1000);
    }


    private static class cHandler extends Handler {

        /**
         * A weak reference, so queued network replies do not keep a finished activity alive; every
         * branch below runs only while the activity still exists.
         */
        private WeakReference<CircleDetailActivity> activityWeakReference;

        cHandler(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                // Reply to upload. It clears the input, returns the bar to text mode, erases the
                // stored recording, adds one to the count label, shows the server's rv text, and
                // reloads the first page.
                if (msg.what == 0) {
                    activity.et_comment.setText("");
                    activity.ll_comment.setVisibility(View.VISIBLE);
                    activity.ll_comment1.setVisibility(View.GONE);
                    activity.et_comment.setVisibility(View.VISIBLE);
                    activity.iv_mc.setImageResource(R.mipmap.tape02);
                    activity.inputType = true;
                    activity.rl_voice.setVisibility(View.GONE);
                    activity.getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit().putString("audio_path", "").putLong("elpased", 0).apply();
                    // The count is read back out of the label, so the label text must keep the
                    // exact "共…回复" shape; if the intent's "comment" extra is null or not a number,
                    // subString returns its error text and parseInt throws. Example: "共5回复" is
                    // parsed as 5 and shown as "共6回复"; a second comment then shows "共7回复".
                    int i = Integer.parseInt(subString(activity.tv_all_comment.getText().toString(), "共", "回复")) + 1;
                    activity.tv_all_comment.setText("共" + i + "回复");

                    String result = msg.getData().getString("Result");
                    Gson gson = new Gson();
                    PayBean payBean = gson.fromJson(result, PayBean.class);
                    if (payBean.getRv() != null) {
                        ToastUtil.showShortToast(payBean.getRv());
                    }

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        activity.pagination = 1;
                        String url = Constant.commentList + activity.uid + "&article_id=" + activity.article_id + "&comment_id=0&start_count=0";
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(activity) {
                            @Override
                            protected void onSuccess(Call call, Response response, String s) {
                                Message m = Message.obtain();
                                m.what = 3;
                                Bundle b = new Bundle();
                                b.putString("Result", s);
                                m.setData(b);
                                activity.handler.sendMessage(m);
                            }

                            @Override
                            protected void onError(Call call, int errorNo, Exception strMsg) {

                            }
                        }, activity);
                    } else {
                        ToastUtil.showShortToast("当前网络不可用");
                    }
                } else if (msg.what == 3) {
                    String result = msg.getData().getString("Result");
                    Gson gson = new Gson();
                    CommentBean circleListBean = gson.fromJson(result, CommentBean.class);
                    // The first page replaces dataList and gets a new adapter. Fewer than 10 rows
                    // is taken as the last page, so load-more turns off.
                    activity.dataList = circleListBean.getRv();
                    if (activity.dataList.size() < 10) {
                        activity.xListView.setPullLoadEnable(false);
                    } else {
                        activity.xListView.setPullLoadEnable(true);
                    }
                    activity.adapter = new CircleListDetailAdapter(activity, activity.dataList, activity.uid, activity.aHandler, activity.popHandler, activity.article_id);
                    activity.xListView.setAdapter(activity.adapter);
                } else if (msg.what == 100) {
                    // Countdown tick. With a 65000 ms clip, the first tick gives time 64900 and
                    // sTime 64800, so the label shows show_time 64 as "-1.04" and the progress is
                    // 65000 - 64800 = 200 out of a maximum of 65000.
                    activity.time = activity.time - 100;
                    int sTime = activity.time - 100;
                    int show_time = activity.time / 1000;
                    if (show_time < 60) {
                        activity.tv_time.setText("-0." + show_time);
                    } else {
                        int a = show_time / 60;
                        int b = show_time % 60;
                        if (b < 10) {
                            activity.tv_time.setText("-" + a + ".0" + b);
                        } else {
                            activity.tv_time.setText("-" + a + "." + b);
                        }
                    }
                    activity.seekBar.setEnabled(true);
                    activity.seekBar.setMax(Math.abs(activity.seekBarTime));
                    activity.seekBar.setProgress(activity.seekBarTime - sTime);
                } else if (msg.what == 1) {
                    // Appends a later page. An empty page only shows the "no more" toast and
                    // leaves pagination unchanged; a non-empty page advances pagination and hands
                    // the grown list to the adapter.
                    String result = msg.getData().getString("Result");
                    Gson gson = new Gson();
                    CommentBean circleListBean = gson.fromJson(result, CommentBean.class);
                    if (circleListBean.getRv().size() < 10) {
                        activity.xListView.setPullLoadEnable(false);
                    } else {
                        activity.xListView.setPullLoadEnable(true);
                    }
                    int a = circleListBean.getRv().size();
                    if (a == 0) {
                        ToastUtil.showShortToast("没有更多了");
                    } else {
                        for (int i = 0; i < a; i++) {
                            activity.dataList.add(circleListBean.getRv().get(i));
                        }
                        activity.pagination++;
                        activity.adapter.setData(activity.dataList);
                    }

                }
            }
        }
    }

    /**
     * Deletes comments in two steps. Message 1 comes from the adapter with the comment_id in
     * "Result" and sends the delete request; message 2 receives the reply.
     */
    private static class popHandler extends Handler {

        private WeakReference<CircleDetailActivity> activityWeakReference;

        popHandler(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (msg.what == 1) {
                    String comment_id = msg.getData().getString("Result");

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        String url = Constant.userDelComment + activity.uid + "&comment_id=" + comment_id;
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(activity) {
                            @Override
                            protected void onSuccess(Call call, Response response, String s) {
                                Message m = Message.obtain();
                                m.what = 2;
                                Bundle b = new Bundle();
                                b.putString("Result", s);
                                m.setData(b);
                                activity.popHandler.sendMessage(m);
                            }

                            @Override
                            protected void onError(Call call, int errorNo, Exception strMsg) {

                            }
                        }, activity);
                    } else {
                        ToastUtil.showShortToast("当前网络不可用");
                    }
                } else if (msg.what == 2) {
                    // The server's rv text is always shown. The label is decreased only when rc is
                    // 200, and the first page is reloaded either way, which resets pagination.
                    String result = msg.getData().getString("Result");
                    Gson gson = new Gson();
                    PayBean payBean = gson.fromJson(result, PayBean.class);
                    ToastUtil.showShortToast(payBean.getRv());
                    if (payBean.getRc() == 200) {
                        int i = Integer.parseInt(subString(activity.tv_all_comment.getText().toString(), "共", "回复")) - 1;
                        activity.tv_all_comment.setText("共" + i + "回复");
                    }
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        activity.pagination = 1;
                        String url1 = Constant.commentList + activity.uid + "&article_id=" + activity.article_id + "&comment_id=0&start_count=0";
                        OkHttpManager.getInstance().getRequest(url1, new LoadCallBack<String>(activity) {
                            @Override
                            protected void onSuccess(Call call, Response response, String s) {
                                Message m = Message.obtain();
                                m.what = 3;
                                Bundle b = new Bundle();
                                b.putString("Result", s);
                                m.setData(b);
                                activity.handler.sendMessage(m);
                            }

                            @Override
                            protected void onError(Call call, int errorNo, Exception strMsg) {

                            }
                        }, activity);
                    } else {
                        ToastUtil.showShortToast("当前网络不可用");
                    }
                }
            }

        }
    }

    /**
     * Keeps only one clip audible at a time. 9999 pauses the header clip and stops the adapter's
     * playback. Any other value is passed to adapter.play as a row index, and the header clip is
     * paused if it is playing.
     */
    private static class aHandler extends Handler {
        private WeakReference<CircleDetailActivity> activityWeakReference;

        aHandler(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (msg.what == 9999) {
                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        // Setting mediaPlayerPause and clearing isPlay means the next header tap
                        // resumes from the paused point rather than restarting.
                        activity.mediaPlayer.pause();
                        activity.mediaPlayerPause = true;
                        activity.isPlay = false;
                        activity.iv_play.setImageResource(R.mipmap.play);
                    }
                    activity.adapter.stop();
                } else {
                    activity.adapter.play(msg.what);
                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.pause();
                        activity.mediaPlayerPause = true;
                        activity.isPlay = false;
                        activity.iv_play.setImageResource(R.mipmap.play);
                    }
                }
            }
        }
    }

    /**
     * Receives the recording popup's result. It switches the bar to voice mode, enables submit,
     * and shows the recorded length from preferences in whole seconds, so 7850 ms shows as "7s".
     */
    private static class mHandler1 extends Handler {

        private WeakReference<CircleDetailActivity> activityWeakReference;

        mHandler1(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.rl_voice.setVisibility(View.VISIBLE);
                activity.et_comment.setVisibility(View.INVISIBLE);
                activity.ll_comment.setVisibility(View.GONE);
                activity.ll_comment1.setVisibility(View.VISIBLE);
                activity.btn_sub.setTextColor(Color.parseColor("#00acc2"));
                activity.btn_sub.setClickable(true);

                SharedPreferences s = activity.getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                long elapsed = s.getLong("elpased", 0);
                int time = (int) (elapsed / 1000);
                activity.tv_voice.setText(time + "s");

                // Gives the voice chip a click listener that has an empty body, so tapping the
                // chip does nothing.
                activity.rl_voice.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {

                    }
                });

                activity.iv_mc.setImageResource(R.mipmap.icon_keyboard);
                // With inputType false, the next submit sends the stored recording, and the next
                // mic tap returns to text mode.
                activity.inputType = false;
            }
        }
    }

    /**
     * Sends a GET to the URL the caller builds, but only when the network is up; the reply is
     * posted to cHandler as message 4.
     */
    private void Like(String url) {
        if (NetWorkUtils.isNetworkAvailable(CircleDetailActivity.this)) {
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(CircleDetailActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message m = Message.obtain();
                    m.what = 4;
                    Bundle b = new Bundle();
                    b.putString("Result", s);
                    m.setData(b);
                    handler.sendMessage(m);
                }

                @Override
                protected void onError(Call call, int errorNo, Exception strMsg) {

                }
            }, CircleDetailActivity.this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same release order as the back button, so a finish by any other route also frees the
        // player and the stored recording.
        boolean isPlayer = false;
        if (mediaPlayer != null) {
            try {
                isPlayer = mediaPlayer.isPlaying();
                Log.d("mediaPlayer", "run: 2");
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                Log.d("mediaPlayer", "run: 3");
            }
        }

        if (mediaPlayer != null && isPlayer) {
            mediaPlayer.stop();
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit().putString("audio_path", "").putLong("elpased", 0).apply();
        if (adapter != null) {
            adapter.stop();
        }
        if (webView != null) {

            // Blanks the page and clears its history, then detaches the WebView from its header
            // parent before destroy(), so no view left in the hierarchy points to a destroyed
            // WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
