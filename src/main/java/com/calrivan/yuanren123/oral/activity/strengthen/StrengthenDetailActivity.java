/*
 * Shows one word's detail screen from values passed in the launching Intent, then wires its
 * buttons. Text views get the word, reading, translation and example sentences. The picture comes
 * from a cached file on external storage when one exists, and otherwise from the Pic URL. The
 * example-sentence audio starts at once, and the two horn views share playback: each click stops
 * the other view before playing its own clip, and onDestroy stops both. A pair of like/unlike
 * icons mirrors whether a CollectBean row with this word's Ja exists, and the error button may
 * post a feedback report from a background MyThread that reads globalTag.
 */
package com.calrivan.yuanren123.oral.activity.strengthen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CollectBean;
import com.calrivan.yuanren123.oral.util.FileUtils;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_words_detail)
public class StrengthenDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_words_ci)
    private TextView tv_words_ci;
    @ViewInject(R.id.tv_words_yinbiao)
    private TextView tv_words_yinbiao;
    @ViewInject(R.id.tv_words_fanyi)
    private TextView tv_words_translate;
    @ViewInject(R.id.iv_words_pic)
    private ImageView iv_words_pic;
    @ViewInject(R.id.tv_words_lijufanyi)
    private TextView tv_words_lijufanyi;
    @ViewInject(R.id.tv_words_liju)
    private TextView tv_words_liju;
    @ViewInject(R.id.iv_detail_like)
    private ImageView iv_like;
    @ViewInject(R.id.iv_detail_notLike)
    private ImageView iv_ont_like;
    @ViewInject(R.id.btn_sign_error)
    private Button btn_sign_error;
    @ViewInject(R.id.mhv_detail_voice)
    private MyHornView myHornView;
    @ViewInject(R.id.mhv_detail_jVoice)
    private MyHornView myHornView_J;
    @ViewInject(R.id.rl_continue)
    private RelativeLayout rl_continue;


    /**
     * Used only for the existence check of the cached picture file.
     */
    private FileUtils fileUtils = new FileUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String Ja = intent.getStringExtra("Ja");
        final String Cx = intent.getStringExtra("Cx");
        final String Pic = intent.getStringExtra("Pic");
        final String Je = intent.getStringExtra("Je");
        final String Ce = intent.getStringExtra("Ce");
        final String Ch = intent.getStringExtra("Ch");
        final String Jaudio = intent.getStringExtra("Jaudio");
        final String Jsentence = intent.getStringExtra("Jsentence");
        final String Jvideo = intent.getStringExtra("Jvideo");
        // Tag defaults to 0 when the extra is absent, and it keys the cached image name, both
        // audio cache keys and the feedback report. It is copied into globalTag because MyThread
        // runs after onCreate returns and cannot read this local.
        final int Tag = intent.getIntExtra("Tag", 0);
        globalTag = Tag;
//       主界面部分
        tv_words_ci.setText(Ja);
        tv_words_yinbiao.setText(Cx);
        tv_words_translate.setText(Ch);

        boolean exist = fileUtils.fileIsExists(Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + Tag + ".jpg");
        if (exist) {
            Picasso.with(StrengthenDetailActivity.this).load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + Tag + ".jpg").into(iv_words_pic);
        } else {
            Picasso.with(StrengthenDetailActivity.this).load(Pic).into(iv_words_pic);
        }
        tv_words_liju.setText(Je);
        tv_words_lijufanyi.setText(Ce);
//        相关例句部分
        myHornView_J.Play(Jsentence, "J" + Tag, this);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // 报错
        btn_sign_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when getErrorCode reports true for this tag does the click store the error
                // code and send the report; otherwise the user sees a thank-you toast and nothing
                // is sent.
                boolean result = SharedPreferencesUtils.getErrorCode(StrengthenDetailActivity.this, "" + Tag);
                if (result) {
                    SharedPreferencesUtils.saveErrorCode(StrengthenDetailActivity.this, "" + Tag);
                    // The POST runs on its own thread because Android rejects network calls made
                    // on the main thread.
                    new MyThread().start();
                } else {
                    Toast.makeText(StrengthenDetailActivity.this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show();
                }

            }
        });

//        收藏
        List<CollectBean> data = DataSupport.where("ja= ?", Ja).find(CollectBean.class);
        if (data.size() == 0) {
            iv_like.setVisibility(View.GONE);
            iv_ont_like.setVisibility(View.VISIBLE);
        } else {
            iv_like.setVisibility(View.VISIBLE);
            iv_ont_like.setVisibility(View.GONE);
        }
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every row with this Ja, so any duplicate saves are removed together.
                DataSupport.deleteAll(CollectBean.class, "ja =?", Ja);
                iv_like.setVisibility(View.GONE);
                iv_ont_like.setVisibility(View.VISIBLE);
                Toast.makeText(StrengthenDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            }
        });
        iv_ont_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectBean collectBean = new CollectBean();
                collectBean.setJa(Ja);
                collectBean.setCx(Cx);
                collectBean.setCh(Ch);
                collectBean.setPic(Pic);
                collectBean.setJe(Je);
                collectBean.setCe(Ce);
                collectBean.setJaudio(Jaudio);
                collectBean.setJsentence(Jsentence);
                collectBean.setJvideo(Jvideo);
                collectBean.setTag(Tag);
                //                                        时间
                Calendar calendarToday = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so a raw 2 becomes month 3. Month and day are not
                // zero-padded, which gives strings like year-3-5.
                int month = calendarToday.get(Calendar.MONTH) + 1;
                int day = calendarToday.get(Calendar.DAY_OF_MONTH);
                int year = calendarToday.get(Calendar.YEAR);

                collectBean.setTimer(year + "-" + month + "-" + day);
                // Each click saves a new row; the icon swap right after hides this button so the
                // screen stops offering a second save.
                collectBean.save();
                iv_like.setVisibility(View.VISIBLE);
                iv_ont_like.setVisibility(View.GONE);
                Toast.makeText(StrengthenDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        });
        myHornView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the sentence clip first so the two clips do not overlap.
                myHornView_J.onStop();
                myHornView.Play(Jaudio, "" + Tag, StrengthenDetailActivity.this);
            }
        });
        this.myHornView_J.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHornView.onStop();
                myHornView_J.Play(Jsentence, "J" + Tag, StrengthenDetailActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both players so their audio does not keep running after the screen is gone.
        myHornView_J.onStop();
        myHornView.onStop();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Set once in onCreate from the Tag extra and read by MyThread for the report text.
     */
    public int globalTag;

    @Override
    public int setLayout() {
        // Returns the same layout as the @ContentView annotation on the class.
        return R.layout.activity_words_detail;
    }

    /**
     * Posts one feedback request with the fields contact, content and type. Content is a fixed
     * label followed by globalTag, so Tag 12 ends the text with 12.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("contact", "单词报错");
            params.put("content", "错误单词第" + globalTag);
            params.put("type", "2");
            HttpUtils.submitPostData("http://www.feedback.example/more/feedback.php", params, "utf-8");

        }
    }
}
