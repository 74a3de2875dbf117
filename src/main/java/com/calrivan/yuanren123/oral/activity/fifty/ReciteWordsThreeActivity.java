/*
 * A screen for one syllable chosen by the int extra "id". It sets the title, two reference images
 * and a main image, and plays a sound when it opens. It also starts a video for that syllable. The
 * int extra "choose" picks which of two views is shown first, and two toggle rows switch between
 * them by updating the shared field choose. Two horn icons replay clips through a single shared
 * MediaPlayer that is released before each new clip. A floating button opens a drawing popup, and
 * turning to landscape hides everything except the video.
 */
package com.calrivan.yuanren123.oral.activity.fifty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.view.new_code.NewDrawPenView;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;
import com.calrivan.yuanren123.oral.view.video.CommonVideoView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_recite_two)
public class ReciteWordsThreeActivity extends BaseActivity {
    @ViewInject(R.id.miniFab)
    private FloatingActionButton btn_fab;
    @ViewInject(R.id.rl_recite_pian_true)
    private RelativeLayout rl_pian_true;
    @ViewInject(R.id.rl_recite_pian_false)
    private RelativeLayout rl_pian_false;
    @ViewInject(R.id.rl_recite_ping_true)
    private RelativeLayout rl_ping_true;
    @ViewInject(R.id.rl_recite_ping_false)
    private RelativeLayout rl_ping_false;
    @ViewInject(R.id.ll_miss_all)
    private LinearLayout ll_miss_all;
    @ViewInject(R.id.rl_recite_miss)
    private RelativeLayout rl_miss;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ll_recite_miss_two)
    private LinearLayout ll_miss_three;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recite_sv)
    private ScrollView scrollView;
    @ViewInject(R.id.ll_gif)
    private FrameLayout ll_gif;
    @ViewInject(R.id.recite_iv)
    private ImageView iv;
    @ViewInject(R.id.recite_iv_horn)
    private ImageView iv_horn;
    @ViewInject(R.id.recite_iv_horn1)
    private ImageView iv_horn1;
    /**
     * Each image and sound array has six entries indexed by id, and index 0 and index 1 hold the
     * same resource. picture and picture1 feed the main image for choose == 1 and for any other
     * value. picture2 and picture3 feed iv_show and iv_show1.
     */
    private int[] picture = {R.mipmap.a20, R.mipmap.a20, R.mipmap.a22, R.mipmap.a25, R.mipmap.a27, R.mipmap.a29};
    private int[] picture1 = {R.mipmap.b25, R.mipmap.b25, R.mipmap.b26, R.mipmap.b27, R.mipmap.b28, R.mipmap.b29};
    private int[] picture2 = {R.mipmap.aa25, R.mipmap.aa25, R.mipmap.aa26, R.mipmap.aa27, R.mipmap.aa28, R.mipmap.aa29};
    private int[] picture3 = {R.mipmap.bb25, R.mipmap.bb25, R.mipmap.bb26, R.mipmap.bb27, R.mipmap.bb28, R.mipmap.bb29};
    /**
     * music1 plays when the screen opens and when iv_horn1 is tapped. iv_horn plays music when
     * choose == 1 and music2 otherwise.
     */
    private int[] music1 = {R.raw.a25, R.raw.a25, R.raw.a26, R.raw.a27, R.raw.a28, R.raw.a29};
    private int[] music = {R.raw.b25, R.raw.b25, R.raw.b26, R.raw.b27, R.raw.b28, R.raw.b29};
    private int[] music2 = {R.raw.c25, R.raw.c25, R.raw.c26, R.raw.c27, R.raw.c28, R.raw.c29};
    /**
     * Starts from the "choose" extra, and the two toggle rows set it to 1 or 0. iv_horn reads it
     * on each tap to pick music or music2.
     */
    private int choose;
    /**
     * Only one player exists at a time. Every play site stops and releases the old one before it
     * creates the next.
     */
    private MediaPlayer mediaPlayer;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;
    @ViewInject(R.id.iv_show1)
    private ImageView iv_show1;
    @ViewInject(R.id.fl_tone_two)
    private FrameLayout fl;
    private String[] url = {
            "media.example/jingying/word/2017/08/01/c5decd849ff3e7ecb796070076792a6c.mp4",//pa
            "media.example/jingying/word/2017/08/01/c5decd849ff3e7ecb796070076792a6c.mp4",//pa
            "media.example/jingying/word/2017/08/01/7855afd1165cf7656771324df7748533.mp4",//pi
            "media.example/jingying/word/2017/08/01/6939161ecec8e58ea18129054a58b927.mp4",//pu
            "media.example/jingying/word/2017/08/01/1dcc70150f181d28507ce27d8696f24b.mp4",//pe
            "media.example/jingying/word/2017/08/01/1de004441eb6672344d8f7deda0fcd4d.mp4",//po
    };
    /**
     * tone[id] is shown in the title after the fixed prefix.
     */
    private String[] tone = {"pa", "pa", "pi", "pu", "pe", "po",};
    private CommonVideoView videoView;
    //QQ分享相关参数
    private Tencent mTencent;
    /**
     * Assigned in onCreate to a listener that shows a toast for share success, failure or cancel.
     */
    private IUiListener shareListener;
    private static final String APPID = "YOUR_QQ_APP_ID";
    public IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Builds the API object with APP_ID and registers the app. The field api stays null until this
     * method has run.
     */
    public void registerWeChat(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);


    }

    @Override
    public int setLayout() {
        return R.layout.activity_recite;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // id must be 0 to 5, because every lookup below indexes the six-entry arrays directly with
        // it. The default of -1 is not a valid index.
        final int id = intent.getIntExtra("id", -1);
        choose = intent.getIntExtra("choose", -1);
        iv_show.setImageResource(picture2[id]);
        iv_show1.setImageResource(picture3[id]);
        tv_title.setText("罗马音: " + tone[id]);
        // On a fresh onCreate the player is still null, so these guards do nothing here. They
        // repeat the stop-then-release pattern used at every play site.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // MediaPlayer.create returns null if the resource cannot be prepared. The
        // NullPointerException from setLooping then falls into the generic catch, and nothing
        // plays.
        mediaPlayer = MediaPlayer.create(this, music1[id]);
        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // choose == 1 starts in the state that rl_ping_false produces. Any other value, including
        // the default -1, starts in the state that rl_pian_false produces.
        if (choose == 1) {
            iv_show.setVisibility(View.VISIBLE);
            iv_show1.setVisibility(View.GONE);
            iv.setImageResource(picture[id]);
        } else {
            rl_pian_false.setVisibility(View.GONE);
            rl_pian_true.setVisibility(View.VISIBLE);
            rl_ping_true.setVisibility(View.GONE);
            rl_ping_false.setVisibility(View.VISIBLE);
            iv_show.setVisibility(View.GONE);
            iv_show1.setVisibility(View.VISIBLE);
            iv.setImageResource(picture1[id]);
        }
        // Scrolls the content 20 pixels down after the initial visibility has been set.
        scrollView.smoothScrollTo(0, 20);
        // Switches to the choose == 1 state. It shows iv_show and the picture image, hides this
        // row and rl_pian_true, and shows their counterparts.
        rl_ping_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_ping_false.setVisibility(View.GONE);
                rl_pian_true.setVisibility(View.GONE);
                rl_pian_false.setVisibility(View.VISIBLE);
                rl_ping_true.setVisibility(View.VISIBLE);
                iv_show.setVisibility(View.VISIBLE);
                iv_show1.setVisibility(View.GONE);
                iv.setImageResource(picture[id]);
                choose = 1;
            }
        });
        // This is the mirror of the rl_ping_false handler. It restores the choose == 0 state, with
        // iv_show1 and picture1, so that iv_horn switches to music2.
        rl_pian_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_pian_false.setVisibility(View.GONE);
                rl_pian_true.setVisibility(View.VISIBLE);
                rl_ping_true.setVisibility(View.GONE);
                rl_ping_false.setVisibility(View.VISIBLE);
                iv_show.setVisibility(View.GONE);
                iv_show1.setVisibility(View.VISIBLE);
                iv.setImageResource(picture1[id]);
                choose = 0;
            }
        });
        btn_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup view and window are inflated on every tap. The pen view and the
                // window are final so the inner listeners can reach the instance shown by this
                // tap.
                View popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
                final NewDrawPenView ndpv = (NewDrawPenView) popupView.findViewById(R.id.draw_pen_view);
                Button btn = (Button) popupView.findViewById(R.id.btn_pop);
                Button close = (Button) popupView.findViewById(R.id.iv_pop_close);
                ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
                // Width and height are both formatVertical(900), so the popup is square in
                // whatever units ResolutionUtil returns.
                final PopupWindow window = new PopupWindow(popupView, resolutionUtil.formatVertical(900),
                        resolutionUtil.formatVertical(900));
                //设置动画
                window.setAnimationStyle(R.style.popup_window_anim);
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));// 加入这一句才可以点击外面让popupwindow消失
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                window.update();
                //修改成当前view可用
                ndpv.setCanvasCode(1);
                // The popup is centered on the screen and moved down by formatVertical(400). It is
                // anchored to the tapped button only for its window token.
                window.showAtLocation(view, Gravity.CENTER, 0, resolutionUtil.formatVertical(400));
                // Sets the canvas code back to 0, undoing the 1 set before showing. The popup
                // stays open.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ndpv.setCanvasCode(0);
                    }
                });
                // Closing only dismisses the window. The popup and pen view are rebuilt on the
                // next fab tap.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("ReciteWordsThreeActivity", "onClick: ");
                        window.dismiss();
                    }
                });
            }
        });
        // The clip depends on choose at tap time, not at creation. For example, after tapping
        // rl_pian_false, choose is 0 and music2[id] plays. Any earlier clip is stopped and
        // released first, so sounds never overlap.
        iv_horn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choose == 1) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(ReciteWordsThreeActivity.this, music[id]);
                    try {
                        mediaPlayer.setLooping(false);
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(ReciteWordsThreeActivity.this, music2[id]);
                    try {
                        mediaPlayer.setLooping(false);
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Always replays music1[id], the same clip that played when the screen opened, whatever
        // choose holds.
        iv_horn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(ReciteWordsThreeActivity.this, music1[id]);
                try {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The video view is looked up directly rather than injected. It must be assigned before
        // onConfigurationChanged, onPause and onDestroy use it.
        videoView = (CommonVideoView) findViewById(R.id.common_videoView);
        videoView.start("http://" + url[id]);
        //移动端认证第一：（qq）
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, this);
        }
        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(ReciteWordsThreeActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(ReciteWordsThreeActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ReciteWordsThreeActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
            }
        };

    }

    /**
     * Landscape hides all chrome, including the toolbar, title, image areas and fab, and gives the
     * video the full screen. Any other orientation shows the same views again and returns the
     * video to normal size.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            rl_miss.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            ll_gif.setVisibility(View.GONE);
            ll_miss_three.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            ll_miss_all.setVisibility(View.GONE);
            fl.setVisibility(View.GONE);
            btn_fab.setVisibility(View.GONE);
            videoView.setFullScreen();

        } else {
            // 非横屏
            ll_miss_all.setVisibility(View.VISIBLE);
            rl_miss.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            ll_gif.setVisibility(View.VISIBLE);
            ll_miss_three.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            fl.setVisibility(View.VISIBLE);
            btn_fab.setVisibility(View.VISIBLE);
            videoView.setNormalScreen(0);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped only if it is playing, then released and cleared, so a finished or
        // failed clip is still released.
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Releases the video view after the audio player.
        videoView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the video whenever the activity leaves the foreground.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pause is called here too, so coming back to the screen does not restart the video on its
        // own.
        videoView.pause();
    }
}
