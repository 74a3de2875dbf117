/*
 * Shows one word passed in through intent extras, with its picture, two audio buttons and a
 * favourite toggle kept as CollectBean rows. onCreate injects the views and fills in the text. It
 * loads a cached image from external storage, falling back to the Pic URL, and sets the toggle by
 * whether any CollectBean already has the same Ja. The two horn views share playback: starting one
 * stops the other, and both stop when the screen is destroyed.
 */
package com.calrivan.yuanren123.oral.activity.wordbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CollectBean;
import com.calrivan.yuanren123.oral.util.FileUtils;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收藏详情页
 */
@ContentView(R.layout.activity_collect_detail)
public class WordBookDetailActivity extends BaseActivity {


    @ViewInject(R.id.mhv_detail_voice)
    private MyHornView myHornView;
    @ViewInject(R.id.mhv_detail_jVoice)
    private MyHornView myHornView_J;
    @ViewInject(R.id.iv_words_pic)
    private ImageView iv_words_pic;
    @ViewInject(R.id.tv_words_ci)
    private TextView tv_words_ci;
    @ViewInject(R.id.tv_words_yinbiao)
    private TextView tv_words_yinbiao;
    @ViewInject(R.id.tv_words_fanyi)
    private TextView tv_words_fanyi;
    @ViewInject(R.id.tv_words_liju)
    private TextView tv_words_liju;
    @ViewInject(R.id.tv_words_lijufanyi)
    private TextView tv_words_lijufanyi;
    @ViewInject(R.id.iv_detail_like)//收藏
    private ImageView iv_like;
    @ViewInject(R.id.iv_detail_notLike)//未收藏
    private ImageView iv_ont_like;
    @ViewInject(R.id.rl_continue)
    private RelativeLayout rl_continue;

    private FileUtils fileUtils=new FileUtils();


    @Override
    public int setLayout() {
        return R.layout.activity_collect_detail;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected here, before any annotated field is touched below; initView is empty,
        // so all setup lives in onCreate.
        x.view().inject(this);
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
        // Tag defaults to 0 when the extra is absent; it names both the cached image file and the
        // audio keys.
        final int Tag = intent.getIntExtra("Tag", 0);

        tv_words_ci.setText(Ja);
        tv_words_yinbiao.setText(Cx);
        // The translation line shows Ch, and Ce goes to the example translation below. The same keys
        // are stored as-is when the word is favourited.
        tv_words_fanyi.setText(Ch);
        boolean exist = fileUtils.fileIsExists(Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + Tag + ".jpg");
        if (exist) {
            Picasso.with(this).load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + Tag + ".jpg").into(iv_words_pic);
        } else {
            Picasso.with(this).load(Pic).into(iv_words_pic);
        }
        tv_words_liju.setText(Je);
        tv_words_lijufanyi.setText(Ce);

        final List<CollectBean> data = new ArrayList<>();
        // Favourites are matched by the word text Ja alone, not by Tag.
        List<CollectBean> dataBeans=DataSupport.where("ja= ?",Ja).find(CollectBean.class);

        // Any matching row, duplicates included, shows the filled icon; icon visibility is the
        // only record of the state on this screen.
        if(dataBeans.size()!=0&&dataBeans!=null){
            iv_like.setVisibility(View.VISIBLE);
            iv_ont_like.setVisibility(View.GONE);
        } else {

            iv_like.setVisibility(View.GONE);
            iv_ont_like.setVisibility(View.VISIBLE);
        }

        // 已经收藏
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every row with this Ja, so duplicate favourites are all cleared in one
                // tap.
                DataSupport.deleteAll(CollectBean.class,"ja =?",Ja);
                iv_like.setVisibility(View.GONE);
                iv_ont_like.setVisibility(View.VISIBLE);

                Toast.makeText(WordBookDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            }
        });
        // 未收藏
        iv_ont_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the extras as received into a new row; the icon swap after the save hides
                // this button so the same word is not added again from here.
                CollectBean collectBean=new CollectBean();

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

                Calendar calendar_today = Calendar.getInstance();//获取当前时间
                // Calendar.MONTH is zero-based, so 1 is added; the parts are not zero-padded, so
                // the third month and fifth day give year-3-5.
                int month = calendar_today.get(Calendar.MONTH) + 1;//获取月
                int day = calendar_today.get(Calendar.DAY_OF_MONTH);//获取日
                int year = calendar_today.get(Calendar.YEAR);

                collectBean.setTimer(year+"-"+month+"-"+day);
                collectBean.save();

                iv_like.setVisibility(View.VISIBLE);
                iv_ont_like.setVisibility(View.GONE);

                Toast.makeText(WordBookDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

            }
        });
        // 播放按钮
        myHornView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the other horn first keeps only one clip playing; the word clip uses
                // the tag as its key and the sentence clip uses "J" plus the tag, so the two keys
                // differ.
                myHornView_J.onStop();
                myHornView.Play(Jaudio, Tag + "", WordBookDetailActivity.this);
            }
        });
        myHornView_J.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHornView.onStop();
                myHornView_J.Play(Jsentence, "J" + Tag, WordBookDetailActivity.this);
            }
        });
        // 继续
        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are stopped so audio does not keep playing after the screen closes.
        myHornView.onStop();
        myHornView_J.onStop();

    }


}
