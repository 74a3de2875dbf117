/*
 * Shows one vocabulary entry whose fields all arrive as Intent extras, and lets the user play its
 * audio, bookmark it, report an error or move on. The picture comes from a cached file under
 * external storage when that file exists, and from the Pic URL otherwise. Bookmarks are LitePal
 * CollectBean rows matched by the word text, and the two heart icons always reflect whether such a
 * row exists. The continue area either just closes the screen, or compares the study counter with
 * the planned count to choose between the strengthen screen and the next word. The two horn views
 * stop each other before playing, and both are stopped when the activity is destroyed.
 */
package com.calrivan.yuanren123.oral.activity.words;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CollectBean;
import com.calrivan.yuanren123.oral.model.MessageEvent;
import com.calrivan.yuanren123.oral.util.FileUtils;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_words_detail)
public class NewWordsDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_words_ci)
    private TextView tv_words_ci;

    @ViewInject(R.id.tv_words_yinbiao)
    private TextView tv_words_yinbiao;

    @ViewInject(R.id.tv_words_fanyi)
    private TextView tv_words_fanyi;

    @ViewInject(R.id.iv_words_pic)
    private ImageView iv_words_pic;

    @ViewInject(R.id.tv_words_liju)
    private TextView tv_words_liju;

    @ViewInject(R.id.tv_words_lijufanyi)
    private TextView tv_words_lijufanyi;

    @ViewInject(R.id.btn_sign_error)
    private Button btn_sign_error;

    @ViewInject(R.id.mhv_detail_voice)
    private MyHornView myHornView;

    @ViewInject(R.id.mhv_detail_jVoice)
    private MyHornView myHornView_J;

    @ViewInject(R.id.rl_continue)
    private RelativeLayout rl_continue;

    @ViewInject(R.id.iv_detail_like)
    private ImageView iv_like;

    @ViewInject(R.id.iv_detail_notLike)
    private ImageView iv_ont_like;

    public int globalTag;

    /**
     * Used only to test whether the cached picture file exists before choosing Picasso's source.
     */
    private FileUtils fileUtils = new FileUtils();

    @Override
    public int setLayout() {
        // Returns the same layout as the @ContentView annotation, so both paths inflate one
        // resource.
        return R.layout.activity_words_detail;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field, so it must run before any widget below is touched.
        x.view().inject(this);

        Intent intent = getIntent();
        // Only the value 1 makes the continue button simply close; the default of 0 takes the
        // study-counter path.
        int choose = intent.getIntExtra("choose", 0);
        final String Ja = intent.getStringExtra("Ja");
        final String Cx = intent.getStringExtra("Cx");
        final String Pic = intent.getStringExtra("Pic");
        final String Je = intent.getStringExtra("Je");
        final String Ce = intent.getStringExtra("Ce");
        final String Ch = intent.getStringExtra("Ch");
        final String Jaudio = intent.getStringExtra("Jaudio");
        final String Jsentence = intent.getStringExtra("Jsentence");
        final String Jvideo = intent.getStringExtra("Jvideo");
        // Defaults to 0 and keys several things: the cached file name "T<tag>.jpg", the audio keys
        // ""+Tag and "J"+Tag, and the error-report flag.
        final int Tag = intent.getIntExtra("tag", 0);
        final String bid = SharedPreferencesUtils.getSBid(this);

        tv_words_ci.setText(Ja);
        tv_words_yinbiao.setText(Cx);
        tv_words_fanyi.setText(Ch);


        btn_sign_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globalTag = Tag;
                // The flag is read per tag string. When it is true, the report screen opens with
                // the word and tag, and ReportErrorsActivity saves this same key after it sends.
                // When it is false, only a thank-you toast appears.
                boolean signResult = SharedPreferencesUtils.getErrorCode(NewWordsDetailActivity.this, Tag + "");
                if (signResult) {

                    Intent intent = new Intent(NewWordsDetailActivity.this, ReportErrorsActivity.class);
                    intent.putExtra("Ja", Ja);
                    intent.putExtra("tag", Tag);
                    startActivity(intent);

                } else {
                    Toast.makeText(NewWordsDetailActivity.this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // For example, Tag 42 checks <external storage>/jinchuanxiaociMp3/T42.jpg.
        boolean exist = fileUtils.fileIsExists(Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + Tag + ".jpg");

        if (exist) {
            Picasso.with(this)
                    .load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + Tag + ".jpg")
                    .into(iv_words_pic);
        } else {
            Picasso.with(this)
                    .load(Pic)
                    .into(iv_words_pic);
        }
        tv_words_liju.setText(Je);
        tv_words_lijufanyi.setText(Ce);

        // The example-sentence audio starts on its own when the screen opens, while the word audio
        // plays only after a tap.
        myHornView_J.Play(Jsentence, "J" + Tag, NewWordsDetailActivity.this);

        SharedPreferences words = getSharedPreferences("words", MODE_PRIVATE);

        // Both counters are read once here, so changes made after creation are not seen by the
        // click handler.
        final int wordsNum = words.getInt("wordsNum", 0);
        SharedPreferences studyPlan = getSharedPreferences("StudyPlan", MODE_PRIVATE);
        final int number = studyPlan.getInt("wordsNum", 8);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (choose == 1) {

                    NewWordsDetailActivity.this.finish();

                } else {

                    // With the default plan of 8, a counter of 8 opens the strengthen screen,
                    // while a counter of 5 goes to the next word.
                    if (wordsNum == (number)) {

                        SharedPreferencesUtils.setWordsResult(NewWordsDetailActivity.this, true);
                        SharedPreferencesUtils.setIsCompleteWords(NewWordsDetailActivity.this, true, bid + "");

                        // The data extra is read from the launching intent and stored under bid
                        // before the strengthen screen starts.
                        String data = intent.getStringExtra("data");

                        Intent intent_new_strengthen = new Intent(NewWordsDetailActivity.this, NewStrengthenActivity.class);

                        SharedPreferencesUtils.saveCutData(NewWordsDetailActivity.this, bid + "", data);

                        startActivity(intent_new_strengthen);

                        // Finishing after startActivity removes this screen from the back stack.
                        NewWordsDetailActivity.this.finish();

                    } else {
                        SharedPreferencesUtils.setWordsResult(NewWordsDetailActivity.this, true);
                        // Posts a MessageEvent on the default EventBus for subscribers, then
                        // clears judge and closes.
                        EventBus.getDefault().post(new MessageEvent("继续背单词"));

                        // This shadows the outer "words" preferences. Writing judge=0 resets the
                        // answer state stored there for the next word.
                        SharedPreferences words = getSharedPreferences("words", MODE_PRIVATE);
                        SharedPreferences.Editor editor = words.edit();
                        editor.putInt("judge", 0);
                        editor.apply();

                        NewWordsDetailActivity.this.finish();
                    }


                }

            }
        });

        // No matching row shows the empty heart, and any match shows the filled one, so exactly
        // one icon is visible.
        if (DataSupport.where("ja= ?", Ja).find(CollectBean.class).size() == 0) {
            iv_like.setVisibility(View.GONE);
            iv_ont_like.setVisibility(View.VISIBLE);
        } else {
            iv_like.setVisibility(View.VISIBLE);
            iv_ont_like.setVisibility(View.GONE);
        }

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every row with this word, so duplicate bookmarks are removed together.
                DataSupport.deleteAll(CollectBean.class, "ja =?", Ja);
                iv_like.setVisibility(View.GONE);
                iv_ont_like.setVisibility(View.VISIBLE);
                Toast.makeText(NewWordsDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            }
        });

        iv_ont_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies every extra into the bean, so the bookmark can later rebuild the same
                // detail view.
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
                Calendar c = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. Values are not zero-padded, so month
                // index 2 and day 5 give "<year>-3-5".
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int year = c.get(Calendar.YEAR);

                collectBean.setTimer(year + "-" + month + "-" + day);
                collectBean.save();
                iv_like.setVisibility(View.VISIBLE);
                iv_ont_like.setVisibility(View.GONE);
                Toast.makeText(NewWordsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

            }
        });

        myHornView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the other horn first keeps the two clips from overlapping.
                myHornView_J.onStop();
                myHornView.Play(Jaudio, "" + Tag, NewWordsDetailActivity.this);
            }
        });

        myHornView_J.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHornView.onStop();
                myHornView_J.Play(Jsentence, "J" + Tag, NewWordsDetailActivity.this);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops both players so neither keeps playing after the activity is gone.
        myHornView_J.onStop();
        myHornView.onStop();
    }
}
