/*
 * Shows one group of three Japanese contracted sounds and lets the learner step through them with
 * audio, images and a video. onCreate reads the group index id and the script flag choose from the
 * intent, fills the labels from the string tables, plays and shows the first sound, and wires the
 * listeners. Every table lookup uses the index id * 3 + rb, so the radio group, horn buttons,
 * images and video all follow the same selected sound. Audio goes through one MediaPlayer field
 * that each listener releases before creating the next, and onDestroy releases it last; a
 * landscape rotation hides everything except the video.
 */
package com.calrivan.yuanren123.oral.activity.fifty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.view.MyRadioGroup;
import com.calrivan.yuanren123.oral.view.new_code.NewDrawPenView;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;
import com.calrivan.yuanren123.oral.view.video.CommonVideoView;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_recite_three)
public class ReciteWordsFourActivity extends BaseActivity {

    /**
     * Group number from the intent extra "id". Each table holds 33 entries, three per group, so
     * only 0 to 10 index inside them; for id 10 the last lookup is 10 * 3 + 2 = 32.
     */
    private int id;
    /**
     * Script flag from the intent: 1 selects the hiragana strings and picture1, and any other
     * value (including the default -1) selects katakana and picture. The two toggle panels
     * overwrite it at runtime, and the horn button reads the current value.
     */
    private int choose;
    private MediaPlayer mediaPlayer;
    /**
     * Position of the selected sound inside the group, 0 to 2. It starts at 0 so the first sound
     * plays on entry, and only the radio group listener changes it.
     */
    private int rb = 0;
    /**
     * Created in onCreate; its handleMessage starts the video from videoPlayPath when a message
     * reaches it.
     */
    private mHandler handler;
    @ViewInject(R.id.rbt_one)
    private RadioButton rbt_one;
    @ViewInject(R.id.rbt_two)
    private RadioButton rbt_two;
    @ViewInject(R.id.rbt_three)
    private RadioButton rbt_three;
    @ViewInject(R.id.rg_word)
    private MyRadioGroup rg;
    @ViewInject(R.id.tv_tone_y1)
    private TextView tv_tone1;
    @ViewInject(R.id.tv_tone_y2)
    private TextView tv_tone2;
    @ViewInject(R.id.tv_tone_y3)
    private TextView tv_tone3;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recite_iv)
    private ImageView iv;
    @ViewInject(R.id.recite_iv_horn)
    private ImageView iv_horn;
    @ViewInject(R.id.recite_iv_horn1)
    private ImageView iv_horn1;
    @ViewInject(R.id.fl_tone_two)
    private FrameLayout rl;
    @ViewInject(R.id.ll_recite_miss_two)
    private LinearLayout ll_miss_three;
    @ViewInject(R.id.ll_miss_all)
    private LinearLayout ll_miss_all;
    @ViewInject(R.id.recite_sv)
    private ScrollView scrollView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ll_gif)
    private FrameLayout ll_gif;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;
    @ViewInject(R.id.iv_show1)
    private ImageView iv_show1;
    @ViewInject(R.id.rl_recite_miss)
    private RelativeLayout rl_miss;
    @ViewInject(R.id.rl_recite_pian_false)
    private RelativeLayout rl_pian_false;
    @ViewInject(R.id.rl_recite_pian_true)
    private RelativeLayout rl_pian_true;
    @ViewInject(R.id.rl_recite_ping_true)
    private RelativeLayout rl_ping_true;
    @ViewInject(R.id.rl_recite_ping_false)
    private RelativeLayout rl_ping_false;
    @ViewInject(R.id.miniFab)
    private FloatingActionButton btn_fab;

    /**
     * Image shown in iv for the katakana state; indexed id * 3 + rb like every other table.
     */
    private int[] picture = new int[]{
            R.mipmap.e1, R.mipmap.e2, R.mipmap.e3, R.mipmap.e4, R.mipmap.e5, R.mipmap.e6
            , R.mipmap.e7, R.mipmap.e8, R.mipmap.e9, R.mipmap.e10, R.mipmap.e11
            , R.mipmap.e12, R.mipmap.e13, R.mipmap.e14, R.mipmap.e15, R.mipmap.e16
            , R.mipmap.e17, R.mipmap.e18, R.mipmap.e19, R.mipmap.e20, R.mipmap.e21
            , R.mipmap.e22, R.mipmap.e23, R.mipmap.e24, R.mipmap.e25, R.mipmap.e26
            , R.mipmap.e27, R.mipmap.e28, R.mipmap.e29, R.mipmap.e30, R.mipmap.e31,
            R.mipmap.e32
            , R.mipmap.e33};
    /**
     * Image shown in iv for the hiragana state (choose == 1).
     */
    private int[] picture1 = new int[]{R.mipmap.f1, R.mipmap.f2, R.mipmap.f3, R.mipmap.f4, R.mipmap.f5, R.mipmap.f6
            , R.mipmap.f7
            , R.mipmap.f8, R.mipmap.f9, R.mipmap.f10, R.mipmap.f11, R.mipmap.f12, R.mipmap.f13, R.mipmap.f14,
            R.mipmap.f15, R.mipmap.f16, R.mipmap.f17, R.mipmap.f18, R.mipmap.f19, R.mipmap.f20, R.mipmap.f21,
            R.mipmap.f22, R.mipmap.f23, R.mipmap.f24, R.mipmap.f25, R.mipmap.f26, R.mipmap.f27,
            R.mipmap.f28, R.mipmap.f29, R.mipmap.f30, R.mipmap.f31, R.mipmap.f32, R.mipmap.f33};
    /**
     * Image for iv_show1, which is made visible in the katakana state.
     */
    private int[] picture2 = new int[]{R.mipmap.ee1, R.mipmap.ee2, R.mipmap.ee3, R.mipmap.ee4, R.mipmap.ee5, R.mipmap
            .ee6
            , R.mipmap.ee7, R.mipmap.ee8, R.mipmap.ee9, R.mipmap.ee10, R.mipmap.ee11, R.mipmap.ee12, R.mipmap.ee13,
            R.mipmap.ee14, R.mipmap.ee15, R.mipmap.ee16, R.mipmap.ee17, R.mipmap.ee18, R.mipmap.ee19, R.mipmap.ee20,
            R.mipmap.ee21, R.mipmap.ee22, R.mipmap.ee23, R.mipmap.ee24, R.mipmap.ee25,
            R.mipmap.ee26, R.mipmap.ee27, R.mipmap.ee28, R.mipmap.ee29, R.mipmap.ee30, R.mipmap.ee31,
            R.mipmap.ee32, R.mipmap.ee33};
    /**
     * Image for iv_show, which is made visible in the hiragana state.
     */
    private int[] picture3 = new int[]{R.mipmap.ff1, R.mipmap.ff2, R.mipmap.ff3, R.mipmap.ff4, R.mipmap.ff5, R.mipmap
            .ff6
            , R.mipmap.ff7, R.mipmap.ff8, R.mipmap.ff9, R.mipmap.ff10, R.mipmap.ff11, R.mipmap.ff12, R.mipmap.ff13,
            R.mipmap.ff14, R.mipmap.ff15, R.mipmap.ff16, R.mipmap.ff17, R.mipmap.ff18, R.mipmap.ff19, R.mipmap.ff20,
            R.mipmap.ff21, R.mipmap.ff22, R.mipmap.ff23, R.mipmap.ff24, R.mipmap.ff25,
            R.mipmap.ff26, R.mipmap.ff27, R.mipmap.ff28, R.mipmap.ff29, R.mipmap.ff30, R.mipmap.ff31,
            R.mipmap.ff32, R.mipmap.ff33};
    /**
     * Audio played on entry, on each radio selection and by the second horn button, regardless of
     * choose.
     */
    private int[] music1 = new int[]{R.raw.h1, R.raw.h2, R.raw.h3, R.raw.h4, R.raw.h5, R.raw.h6,
            R.raw.h7, R.raw.h8, R.raw.h9, R.raw.h10, R.raw.h11, R.raw.h12
            , R.raw.h13, R.raw.h14, R.raw.h15, R.raw.h16, R.raw.h17, R.raw.h18,
            R.raw.h19, R.raw.h20, R.raw.h21, R.raw.h22, R.raw.h23, R.raw.h24
            , R.raw.h25, R.raw.h26, R.raw.h27, R.raw.h28, R.raw.h29, R.raw.h33, R.raw
            .h34, R.raw.h35, R.raw.h36};
    /**
     * Audio the first horn button plays when choose is not 0.
     */
    private int[] music2 = new int[]{R.raw.i1, R.raw.i2, R.raw.i3, R.raw.i4, R.raw.i5, R.raw.i6,
            R.raw.i7, R.raw.i8, R.raw.i9, R.raw.i10, R.raw.i11, R.raw.i12
            , R.raw.i13, R.raw.i14, R.raw.i15, R.raw.i16, R.raw.i17, R.raw.i18,
            R.raw.i19, R.raw.i20, R.raw.i21, R.raw.i22, R.raw.i23, R.raw.i24
            , R.raw.i25, R.raw.i26, R.raw.i27, R.raw.i28, R.raw.i29, R.raw.i30
            , R.raw.i31, R.raw.i32, R.raw.i33};
    /**
     * Audio the first horn button plays when choose is 0.
     */
    private int[] music = new int[]{R.raw.j1, R.raw.j2, R.raw.j3, R.raw.j4, R.raw.j5, R.raw.j6,
            R.raw.j7, R.raw.j8, R.raw.j9, R.raw.j10, R.raw.j11, R.raw.j12
            , R.raw.j13, R.raw.j14, R.raw.j15, R.raw.j16, R.raw.j17, R.raw.j18,
            R.raw.j19, R.raw.j20, R.raw.j21, R.raw.j22, R.raw.j23, R.raw.j24
            , R.raw.j25, R.raw.j26, R.raw.j27, R.raw.j28, R.raw.j29, R.raw.j30
            , R.raw.j31, R.raw.j32, R.raw.j33};

    /**
     * Romanized labels for the three tone text views, in the same order as the kana tables, so
     * index 7 is "tyu" here and "ちゅ" in the hiragana table.
     */
    private String[] tone = new String[]{"kya", "kyu", "kyo", "sya", "syu", "syo", "tya", "tyu", "tyo",
            "nya", "nyu", "nyo", "hya", "hyu", "hyo", "mya", "myu", "myo",
            "rya", "ryu", "ryo", "gya", "gyu", "gyo", "jya", "jyu", "jyo", "bya", "byu", "byo", "pya", "pyu", "pyo"};

    /**
     * Hiragana labels used for the title and the radio buttons when choose is 1.
     */
    private String[] aoyinping = new String[]{"きゃ", "きゅ", "きょ", "しゃ", "しゅ", "しょ", "ちゃ", "ちゅ", "ちょ",
            "にゃ", "にゅ", "にょ", "ひゃ", "ひゅ", "ひょ",
            "みゃ", "みゅ", "みょ", "りゃ", "りゅ", "りょ", "ぎゃ", "ぎゅ", "ぎょ", "じゃ", "じゅ", "じょ",
            "びゃ", "びゅ", "びょ", "ぴゃ", "ぴゅ", "ぴょ"};
    /**
     * Katakana labels used for the title and radio buttons otherwise.
     */
    private String[] aoyinpian = new String[]{"キャ", "キュ", "キョ", "シャ", "シュ", "ショ", "チャ", "チュ", "チョ",
            "ニャ", "ニュ", "ニョ", "ヒャ", "ヒュ", "ヒョ",
            "ミャ", "ミュ", "ミョ", "リャ", "リュ", "リョ", "ギャ", "ギュ", "ギョ", "ジャ", "ジュ", "ジョ",
            "ビャ", "ビュ", "ビョ", "ピャ", "ピュ", "ピョ"};

    private String[] url = new String[]{"media.example/jingying/word/2017/08/01/1753c0b4da30f9064c4adec870223f4c.mp4", "media.example/jingying/word/2017/08/01/d4549661de62f0c798328c04e9a94e30.mp4", "media.example/jingying/word/2017/08/01/06ffd0696c2ced0860156e806ff7cc3f.mp4", "media.example/jingying/word/2017/08/01/c99165e7b7df33f80ebdc9799e7bc6e3.mp4", "media.example/jingying/word/2017/08/01/c3dc67040e2463a43b9070ba4d9843b5.mp4", "media.example/jingying/word/2017/08/01/481828d72c46d369c49dd66b7cc2d6b2.mp4"
            , "media.example/jingying/word/2017/08/01/45aa9cc69b2417d262438b1e603e8e68.mp4", "media.example/jingying/word/2017/08/01/d194a5a2924d22d99dfb89360a0b7200.mp4", "media.example/jingying/word/2017/08/01/1e5db23fbe0b0a110867eecaebfb1413.mp4",
            "media.example/jingying/word/2017/08/01/e44bceca0e54e462ce01bf0e9575f3ec.mp4", "media.example/jingying/word/2017/08/01/90074c5cb6d0a0835e52bb515d652c54.mp4", "media.example/jingying/word/2017/08/01/5dd2740b17b2951e8c5264646a65eb3e.mp4", "media.example/jingying/word/2017/08/01/27f4693036b9c5cc1bbe4ebadcba1434.mp4", "media.example/jingying/word/2017/08/01/0249fea44aeab34384393bceb1fe9f04.mp4", "media.example/jingying/word/2017/08/01/11c0da6eb06e034f06a0cb1684502ed6.mp4", "media.example/jingying/word/2017/08/01/29543384c3770892cbcd69bee80caa63.mp4",
            "media.example/jingying/word/2017/08/01/f13ba14112a1cfc2c4afcf92914c20f8.mp4", "media.example/jingying/word/2017/08/01/92ba238bca6005b139d3602c50edf49c.mp4", "media.example/jingying/word/2017/08/01/cd119dcde13d9487712f8df9bedf6e12.mp4", "media.example/jingying/word/2017/08/01/405b92147815cb728b2f6910d62556ca.mp4", "media.example/jingying/word/2017/08/01/0884a7ed8628259213aa131351b179bc.mp4", "media.example/jingying/word/2017/08/01/381098166cfff743f62c1e2e3121c9a7.mp4", "media.example/jingying/word/2017/08/01/dff08444865978cee6af8985ee8684e6.mp4", "media.example/jingying/word/2017/08/01/6e056d91f2437585c6f5bb9349cbe7ea.mp4",
            "media.example/jingying/word/2017/08/01/ec39a685a91e33e0e12ffb4032d76d28.mp4", "media.example/jingying/word/2017/08/01/4af5e6d1ebc99fa0ef5cf1fee51f37ca.mp4", "media.example/jingying/word/2017/08/01/fd1ee318490b17a98aa80239f1a4679d.mp4", "media.example/jingying/word/2017/08/01/f2e2c60e1c86933a584b013393acb8d5.mp4", "media.example/jingying/word/2017/08/01/1f7e60f672e386a9c96ead9c2aed5742.mp4", "media.example/jingying/word/2017/08/01/8c4c1566e4341620a20292274af3adee.mp4", "media.example/jingying/word/2017/08/01/35dd81f2840035887d3ca4a7ed98590c.mp4", "media.example/jingying/word/2017/08/01/a8cfb57d7f85b6b43988fba16664b2cd.mp4",
            "media.example/jingying/word/2017/08/01/93d1bb9487d115449afb35ba63f6bda3.mp4"};
    /**
     * Looked up with findViewById at the end of onCreate rather than injected. The radio listener
     * registered earlier only uses it on a later user tap, after this assignment has run.
     */
    private CommonVideoView videoView;
    /**
     * Path the handler hands to videoView.start.
     */
    private String videoPlayPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected field is touched; everything below relies on the views it
        // fills.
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
        handler = new mHandler(this);
        Intent intent = getIntent();
        // With no extra, id is -1 and the first tone lookup below uses index -3, which throws
        // ArrayIndexOutOfBoundsException, so callers must always pass this extra.
        id = intent.getIntExtra("id", -1);
        choose = intent.getIntExtra("choose", -1);
        Log.d("ReciteWordsFourActivity", "onCreate: " + choose);
        // The three sounds of group id sit at consecutive indices; for id 2 these are 6, 7 and 8,
        // giving "tya", "tyu" and "tyo".
        tv_tone1.setText(tone[(id) * 3]);
        tv_tone2.setText(tone[(id) * 3 + 1]);
        tv_tone3.setText(tone[(id) * 3 + 2]);
        // The title appends 行 to the first sound of the group, for example "きゃ行" for id 0 in
        // hiragana.
        if (choose == 1) {
            tv_title.setText(aoyinping[(id) * 3] + "行");
            rbt_one.setText(aoyinping[(id) * 3]);
            rbt_two.setText(aoyinping[(id) * 3 + 1]);
            rbt_three.setText(aoyinping[(id) * 3 + 2]);
        } else {
            tv_title.setText(aoyinpian[(id) * 3] + "行");
            rbt_one.setText(aoyinpian[(id) * 3]);
            rbt_two.setText(aoyinpian[(id) * 3 + 1]);
            rbt_three.setText(aoyinpian[(id) * 3 + 2]);
        }
        // On each selection this updates rb and then refreshes audio, images, panels and video for
        // the new index, repeating the setup that onCreate performs for rb 0.
        rg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // An id not listed leaves rb unchanged, so the previous sound is replayed.
                switch (checkedId) {
                    case R.id.rbt_one:
                        rb = 0;
                        break;
                    case R.id.rbt_two:
                        rb = 1;
                        break;
                    case R.id.rbt_three:
                        rb = 2;
                        break;
                }
                // Stop only while playing, then release and null the field so at most one player
                // exists and no released instance is ever reused.
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // MediaPlayer.create returns null when the resource cannot be prepared; the
                // NullPointerException from setLooping is then caught by the general catch below,
                // so no sound plays but the tap does not crash.
                mediaPlayer = MediaPlayer.create(ReciteWordsFourActivity.this, music1[(id) * 3 + rb]);

                try {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both overlay images are loaded every time and only their visibility depends on
                // choose, so a later toggle of the panels just flips visibility without reloading
                // these two.
                iv_show.setImageResource(picture3[(id) * 3 + rb]);
                iv_show1.setImageResource(picture2[(id) * 3 + rb]);
                // The hiragana state shows iv_show and the ping/pian panel pair that lets the user
                // switch back; the else branch is the mirror image.
                if (choose == 1) {
                    iv_show.setVisibility(View.VISIBLE);
                    iv_show1.setVisibility(View.GONE);
                    rl_pian_false.setVisibility(View.VISIBLE);
                    rl_pian_true.setVisibility(View.GONE);
                    rl_ping_true.setVisibility(View.VISIBLE);
                    rl_ping_false.setVisibility(View.GONE);
                    iv.setImageResource(picture1[(id) * 3 + rb]);
                } else {
                    rl_pian_false.setVisibility(View.GONE);
                    rl_pian_true.setVisibility(View.VISIBLE);
                    rl_ping_true.setVisibility(View.GONE);
                    rl_ping_false.setVisibility(View.VISIBLE);
                    iv_show1.setVisibility(View.VISIBLE);
                    iv_show.setVisibility(View.GONE);
                    iv.setImageResource(picture[(id) * 3 + rb]);
                }
                // Scrolls the content back to 20 pixels from the top after each change.
                scrollView.smoothScrollTo(0, 20);
                // Restarts the video with the clip for the newly selected sound at the same index
                // as the audio.
                videoView.start("http://" + url[(id) * 3 + rb]);
            }
        });

        // Initial setup for rb 0, matching what the radio listener does on a selection.
        iv_show.setImageResource(picture3[(id) * 3 + rb]);
        iv_show1.setImageResource(picture2[(id) * 3 + rb]);

        // mediaPlayer is null in a fresh onCreate, so this check and release only matter if
        // onCreate runs again on the same object.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Same null handling as in the listener: a failed create leaves mediaPlayer null and the
        // exception is caught below.
        mediaPlayer = MediaPlayer.create(ReciteWordsFourActivity.this, music1[(id) * 3 + rb]);

        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the listener, the hiragana branch here sets only the overlay visibility and iv,
        // leaving the four ping/pian panels as the layout declares them.
        if (choose == 1) {
            iv_show.setVisibility(View.VISIBLE);
            iv_show1.setVisibility(View.GONE);
            iv.setImageResource(picture1[(id) * 3 + rb]);
        } else {
            rl_pian_false.setVisibility(View.GONE);
            rl_pian_true.setVisibility(View.VISIBLE);
            rl_ping_true.setVisibility(View.GONE);
            rl_ping_false.setVisibility(View.VISIBLE);
            iv_show1.setVisibility(View.VISIBLE);
            iv_show.setVisibility(View.GONE);
            iv.setImageResource(picture[(id) * 3 + rb]);
        }

        scrollView.smoothScrollTo(0, 20);

        // Builds a new popup on each tap, so each drawing surface starts fresh and is dropped when
        // dismissed.
        btn_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The layout is inflated without a parent because a PopupWindow has none to attach
                // to.
                @SuppressLint("InflateParams")
                View contentView = getLayoutInflater().inflate(R.layout.popupwindow, null);
                Button btn_pop;
                final NewDrawPenView draw_pen_view;
                Button iv_pop_close;
                draw_pen_view = (NewDrawPenView) contentView.findViewById(R.id.draw_pen_view);
                btn_pop = (Button) contentView.findViewById(R.id.btn_pop);
                iv_pop_close = (Button) contentView.findViewById(R.id.iv_pop_close);
                ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
                // Width and height are both formatVertical(900), so the popup scales with the
                // screen through ResolutionUtil.
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        resolutionUtil.formatVertical(900), resolutionUtil.formatVertical(900));
                // 设置动画效果
                popupWindow.setAnimationStyle(R.style.popup_window_anim);
                // A background drawable is set so the focusable, outside-touchable settings below
                // can dismiss the popup on an outside tap.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
                // 点击其他地方消失
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // Applies the focus and touch settings made above before the window is shown.
                popupWindow.update();
                // Canvas code 1 is set before showing; the popup's button later sets it to 0.
                draw_pen_view.setCanvasCode(1);
                // Centered on the screen, shifted down by formatVertical(400).
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, resolutionUtil.formatVertical(400));

                btn_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        draw_pen_view.setCanvasCode(0);
                    }
                });
                iv_pop_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("ReciteWordsFourActivity", "onClick: ");
                        popupWindow.dismiss();
                    }
                });

            }
        });

        // Switches the views to the state shown when choose is 1 and sets choose to 1. The horn
        // button reads this value, so it plays from music2 after this tap.
        rl_ping_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_ping_false.setVisibility(View.GONE);
                rl_pian_true.setVisibility(View.GONE);
                rl_pian_false.setVisibility(View.VISIBLE);
                rl_ping_true.setVisibility(View.VISIBLE);
                iv_show.setVisibility(View.VISIBLE);
                iv_show1.setVisibility(View.GONE);
                iv.setImageResource(picture1[(id) * 3 + rb]);
                choose = 1;
            }
        });
        // The reverse swap: sets choose to 0, so the horn button plays from music.
        rl_pian_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_pian_false.setVisibility(View.GONE);
                rl_pian_true.setVisibility(View.VISIBLE);
                rl_ping_true.setVisibility(View.GONE);
                rl_ping_false.setVisibility(View.VISIBLE);
                iv_show.setVisibility(View.GONE);
                iv_show1.setVisibility(View.VISIBLE);
                iv.setImageResource(picture[(id) * 3 + rb]);
                choose = 0;
            }
        });
        // Picks the clip by the current choose, which the two panel listeners switch, so the same
        // button plays music when choose is 0 and music2 otherwise; both branches release the old
        // player first.
        iv_horn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choose == 0) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    mediaPlayer = MediaPlayer.create(ReciteWordsFourActivity.this, music[(id) * 3 + rb]);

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
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    mediaPlayer = MediaPlayer.create(ReciteWordsFourActivity.this, music2[(id) * 3 + rb]);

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
        // Plays from music1 for the current rb regardless of choose, the same clip the radio
        // selection plays.
        iv_horn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                mediaPlayer = MediaPlayer.create(ReciteWordsFourActivity.this, music1[(id) * 3 + rb]);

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
        // Assigned here, after every listener that uses it has been registered;
        // onConfigurationChanged, onPause and onDestroy all rely on it being non-null.
        videoView = (CommonVideoView) findViewById(R.id.common_videoView);
        // Starts the clip for rb 0 so the video matches the audio played on entry.
        videoView.start("http://" + url[(id) * 3 + rb]);
    }


    /**
     * Runs when orientation changes are delivered to the activity instead of recreating it.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the toolbar, the fab and every content block except the video, then asks
        // the video view to fill the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl_miss.setVisibility(View.GONE);
            ll_gif.setVisibility(View.GONE);
            ll_miss_three.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            ll_miss_all.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            btn_fab.setVisibility(View.GONE);
            videoView.setFullScreen();
        } else {
            ll_miss_all.setVisibility(View.VISIBLE);
            rl_miss.setVisibility(View.VISIBLE);
            ll_gif.setVisibility(View.VISIBLE);
            ll_miss_three.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);

            rl.setVisibility(View.VISIBLE);
            btn_fab.setVisibility(View.VISIBLE);
            videoView.setNormalScreen(0);
        }
    }

    /**
     * Stops and releases the shared player so no audio keeps playing after the screen closes, then
     * releases the video view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoView.release();
    }

    /**
     * Pauses the video whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * This also calls pause, so coming back leaves the video paused until the user restarts it or
     * picks another sound.
     */
    @Override
    public void onResume() {
        super.onResume();
        videoView.pause();
    }

    /**
     * Left empty; all view setup happens in onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_recite;
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity is
     * reached only through the weak reference below.
     */
    private static class mHandler extends Handler {

        /**
         * Lets the activity be garbage-collected while messages are still queued; get() then
         * returns null.
         */
        private WeakReference<ReciteWordsFourActivity> activityWeakReference;

        mHandler(ReciteWordsFourActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReciteWordsFourActivity activity = activityWeakReference.get();
            // Once the activity is gone the message is ignored instead of touching a dead
            // activity's video view.
            if (activity != null) {
                activity.videoView.start(activity.videoPlayPath);
            }
        }
    }
}
