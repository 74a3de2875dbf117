/*
 * Runs the word-study screen for one book. It fetches the day's plan of word Tags from the server,
 * resolves each Tag against the local LitePal word table, and shows the current word's example
 * sentence with a grid of up to four answer choices. All screen changes go through mHandler
 * message codes: 9 builds the screen after the plan loads, 0 to 2 switch the result panels, 3 and
 * 4 open the detail screen, 9999 finishes a cut, and 99 and 101 report end of book or a server
 * error. Progress lives in the "words" preferences (wordsNum, judge, choose) and the plan size in
 * "StudyPlan". After a cut the handler writes the new index there and posts a MessageEvent, so
 * Event() reads it back and redraws. Case 9 must run once before Event() or the cut button can use
 * dataBase.
 */
package com.calrivan.yuanren123.oral.activity.words;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.MainTwoActivity;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateActivity;
import com.calrivan.yuanren123.oral.activity.wordbook.WordBookDetailActivity;
import com.calrivan.yuanren123.oral.adapter.words.GridViewAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.MessageEvent;
import com.calrivan.yuanren123.oral.model.OneWordsBean;
import com.calrivan.yuanren123.oral.model.PlanWordBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//一级界面(背单词)
@ContentView(R.layout.activity_words)
public class NewWordsActivity extends BaseActivity {

    /**
     * Audio player view. Play is given a media path, a key ("J" plus Tag for sentence audio, the
     * bare Tag for word audio) and this activity. onStop is called before each switch to another
     * screen.
     */
    @ViewInject(R.id.mhv_words_voice)
    private MyHornView myHornView;//播放
    /**
     * Rebuilt for every word from aggregate, the handler and the current word's data.
     */
    private GridViewAdapter adapter;//九宫格适配器
    @ViewInject(R.id.gv_words)
    private GridView gridView;//单词

    @ViewInject(R.id.rl_sentence_show)
    private RelativeLayout rl_sentence_show;  //句子整体
    @ViewInject(R.id.tv_sentence_show)
    private TextView tv_sentence_show; //日语句子
    @ViewInject(R.id.tv_sentence_show_two)
    private TextView tv_sentence_show_two; //汉语句子

    @ViewInject(R.id.ll_one_japan)
    private TextView tv_one_japan;  //日语显示
    @ViewInject(R.id.ll_one_Chinese)
    private TextView tv_one_Chinese;  //中文显示
    @ViewInject(R.id.ll_two_name)
    private TextView tv_two_name;  //假名
    @ViewInject(R.id.ll_two_mean)
    private TextView tv_two_mean;  //汉字

    /**
     * Today's words in plan order, built in case 9 from local rows. It is null until then, which
     * the cut button checks. wordsNum indexes into it.
     */
    private List<OneWordsBean> dataBase; //从资料库中拿的数据
    /**
     * Answer choices for the current word, as returned by random() and then shuffled before they
     * reach the adapter.
     */
    private List<OneWordsBean> aggregate;//集合
    @ViewInject(R.id.ll_words_show_one)
    private RelativeLayout ll_one; //答对显示
    @ViewInject(R.id.ll_words_show_two)
    private RelativeLayout ll_two;//答错显示
    @ViewInject(R.id.ll_words_show_three)
    private LinearLayout ll_three;//答过显示
    @ViewInject(R.id.iv_cut_word)
    private Button iv_cut; //斩词
    @ViewInject(R.id.iv_cut_word_gif)
    private ImageView iv_cut_gif;//斩词动画


    @ViewInject(R.id.tv_need_lean)
    private TextView tv_need_lean; //需学习
    @ViewInject(R.id.tv_need_review)
    private TextView tv_need_review;//需复习


    @ViewInject(R.id.rl_words_prompt)
    private TextView rl_prompt;//文字提示

    @ViewInject(R.id.rl_words_tip)
    private RelativeLayout rl_tip;//屏幕提示

    /**
     * Index of the current word in dataBase, stored under "wordsNum" in the "words" preferences.
     * It also counts the words already passed, which feeds the review label.
     */
    private int wordsNum;//当前单词下标
    /**
     * Set to dataBase.size() in case 9 and written to "StudyPlan". Event() reads it back from
     * there with a default of 8.
     */
    private int numberPlan;//计划单词数
    /**
     * Loaded from the "judge" key of the "words" preferences, not from "choose", and passed to the
     * adapter. Case 4 writes 1 to that key and a cut resets it to 0.
     */
    private int choose;
    /**
     * Book id read from preferences in onCreate. It goes into every request URL, is passed to the
     * detail screens, and is the key for the version, completion and cut-data preferences.
     */
    private int bid;
    /**
     * Parsed plan response. Case 9 looks up each Tag in its Rv list.
     */
    private PlanWordBean resultBean;
    private String uid;
    /**
     * Raw JSON of the plan response. It is forwarded to the detail screens and saved as cut data
     * when the last word is cut.
     */
    private String resultData;
    private mHandler handler;
    /**
     * Counts the words cut in this activity instance only and is never stored, so it starts from 0
     * again whenever the activity is recreated. Event() subtracts it from the review count.
     */
    private int cutNumber = 0;
    @ViewInject(R.id.rl_words_home)
    private RelativeLayout rl_words_home; //返回首页
    @ViewInject(R.id.btn_word_back)
    private Button btn_back; //返回
    @ViewInject(R.id.tv_show_noWords)
    private RelativeLayout tv_show_noWords; //无数据
    @ViewInject(R.id.tv_word_beforeWords)
    private TextView tv_word_beforeWords;//回顾单词显示

    /**
     * Static handler that holds the activity only through a weak reference, so a queued message
     * does not keep a closed activity alive; each message is dropped once the reference is
     * cleared. It is built with the no-argument constructor inside onCreate, so it runs on the
     * main thread's looper, and network callbacks can post to it while the view work stays on the
     * main thread.
     */
    private static class mHandler extends Handler {

        private WeakReference<NewWordsActivity> activityWeakReference;

        mHandler(NewWordsActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final NewWordsActivity activity = activityWeakReference.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Builds the whole screen once the plan has loaded: local lookups, progress from
                // preferences, the recap link, the highlighted sentence, audio, counters, choices
                // and click handlers. Event() repeats most of these steps for later words without
                // querying the database again.
                case 9:
                    activity.dataBase = new ArrayList<OneWordsBean>();
                    // The lookups run over the server list; the plan size is set below from how
                    // many words are found locally.
                    final int a = activity.resultBean.getRv().getList().size();
                    Log.d(activity.TAG, "handleMessage: " + a);
                    for (int i = 0; i < a; i++) {
                        // Each Tag is looked up in the local word table and only the first
                        // matching row is used. The local bean named dataBase is a new object per
                        // word; the list being filled is activity.dataBase.
                        List<WordDatabase> PhraseBeans = LitePal.where("Tag = ?", activity.resultBean.getRv().getList().get(i)).find(WordDatabase.class);
                        final OneWordsBean dataBase = new OneWordsBean();

                        // get(0) throws when a Tag has no local row. That word is then skipped
                        // and the loop goes on with the next one.
                        try {
                            dataBase.setJa(PhraseBeans.get(0).getJa());
                            dataBase.setCx(PhraseBeans.get(0).getCx());
                            dataBase.setCh(PhraseBeans.get(0).getCh());
                            dataBase.setPic(PhraseBeans.get(0).getPic());
                            dataBase.setJe(PhraseBeans.get(0).getJe());
                            dataBase.setCe(PhraseBeans.get(0).getCe());
                            dataBase.setJaudio(PhraseBeans.get(0).getJaudio());
                            dataBase.setJsentence(PhraseBeans.get(0).getJsentence());
                            dataBase.setJvideo(PhraseBeans.get(0).getJvideo());
                            dataBase.setId(PhraseBeans.get(0).getId());
                            dataBase.setTag(PhraseBeans.get(0).getTag());
                            // Every word built here gets type 2, so case 0 hides tv_one_japan for
                            // it. Only type 1 shows that view.
                            dataBase.setType(2);
                            activity.dataBase.add(dataBase);
                            Log.d(activity.TAG, "handleMessage: " + PhraseBeans.get(0).getJa());

                        } catch (Exception e) {
                            continue;
                        }

                    }

                    // When no Tag is found locally (for example 5 Tags from the server and none in
                    // the table), "0" is saved as the version for this bid, the update screen
                    // opens, and this activity closes without drawing anything.
                    if (activity.dataBase.size() == 0) {
                        SharedPreferencesUtils.saveVersion(activity, "0", activity.bid + "");
                        Intent intent2 = new Intent(activity, NewUpdateActivity.class);
                        activity.startActivity(intent2);
                        activity.finish();
                        break;

                    }

                    SharedPreferences sp1 = activity.getSharedPreferences("words",
                            MODE_PRIVATE);

                    // Resumes at the index stored by an earlier cut. This value must be below
                    // dataBase.size(), because every get(wordsNum) below depends on it.
                    activity.wordsNum = sp1.getInt("wordsNum", 0);
                    activity.choose = sp1.getInt("judge", 0);
                    // numberPlan is the number of words found locally, which is less than the
                    // server list size when some local lookups failed.
                    activity.numberPlan = activity.dataBase.size();
                    SharedPreferences sp2 = activity.getSharedPreferences("StudyPlan", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sp2.edit();
                    // clear() removes every other key in "StudyPlan" before the plan size is
                    // written.
                    editor1.clear();
                    editor1.putInt("wordsNum", activity.numberPlan);
                    editor1.apply();

                    // At index 0 there is no previous word, so the recap link is hidden. Otherwise
                    // the link shows the word just before the current one as Ja + Cx + Ch and
                    // opens its word-book page when tapped.
                    if (activity.wordsNum == 0) {
                        activity.tv_word_beforeWords.setVisibility(View.GONE);

                    } else {
                        activity.tv_word_beforeWords.setVisibility(View.VISIBLE);
                        // Kept as a final copy so the click listener keeps pointing at this word
                        // even after wordsNum moves on.
                        final int wordsNumBefore = activity.wordsNum - 1;
                        final String beforeWord;
                        beforeWord = activity.dataBase.get(wordsNumBefore).getJa() + activity.dataBase.get(wordsNumBefore).getCx() + activity.dataBase.get(wordsNumBefore).getCh();
                        activity.tv_word_beforeWords.setText(beforeWord);
                        activity.tv_word_beforeWords.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, WordBookDetailActivity.class);
                                intent.putExtra("Ja", activity.dataBase.get(wordsNumBefore).getJa());
                                intent.putExtra("Cx", activity.dataBase.get(wordsNumBefore).getCx());
                                intent.putExtra("Pic", activity.dataBase.get(wordsNumBefore).getPic());
                                intent.putExtra("Je", activity.dataBase.get(wordsNumBefore).getJe());
                                intent.putExtra("Ce", activity.dataBase.get(wordsNumBefore).getCe());
                                intent.putExtra("Ch", activity.dataBase.get(wordsNumBefore).getCh());
                                intent.putExtra("Jaudio", activity.dataBase.get(wordsNumBefore).getJaudio());
                                intent.putExtra("Id", activity.dataBase.get(wordsNumBefore).getId());
                                intent.putExtra("Jsentence", activity.dataBase.get(wordsNumBefore).getJsentence());
                                intent.putExtra("Jvideo", activity.dataBase.get(wordsNumBefore).getJvideo());
                                intent.putExtra("Tag", activity.dataBase.get(wordsNumBefore).getTag());

                                activity.startActivity(intent);
                            }
                        });

                    }

                    // If the word's Ja contains full-width brackets, the text between them is
                    // compiled as a pattern and every match in the example sentence Je is coloured
                    // #7EAEDC. A Ja without both brackets leaves the sentence uncoloured.
                    String name = activity.dataBase.get(activity.wordsNum).getJa(); //（かべがみ）は昨日はる〜塗る
                    String sentence = activity.dataBase.get(activity.wordsNum).getJe();
                    SpannableString s = new SpannableString(sentence);
                    if (name.contains("（") && name.contains("）")) {
                        String JG;
                        JG = name.substring(name.indexOf("（") + 1, name.indexOf("）"));
                        Log.d(activity.TAG, "Event: " + JG);
                        Pattern p = Pattern.compile(JG);
                        Matcher m = p.matcher(s);
                        while (m.find()) {
                            int start = m.start();
                            int end = m.end();
                            s.setSpan(new ForegroundColorSpan(Color.parseColor("#7EAEDC")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // The highlighted copy is shown first. The plain copy stays hidden until case
                    // 0, 1 or 2 swaps the two.
                    activity.tv_sentence_show.setText(s);
                    activity.tv_sentence_show_two.setText(sentence);
                    activity.rl_sentence_show.setVisibility(View.VISIBLE);
                    activity.tv_sentence_show_two.setVisibility(View.GONE);

                    Log.d(activity.TAG, activity.dataBase.get(activity.wordsNum).getJsentence());
                    // The example-sentence audio starts as soon as the word is shown, keyed "J" +
                    // Tag.
                    activity.myHornView.Play(activity.dataBase.get(activity.wordsNum).getJsentence(), "J" + activity.dataBase.get(activity.wordsNum).getTag(), activity);  //本地音频

                    // Example: a plan of 10 with wordsNum 3 shows 7 to learn and 3 to review. The
                    // review count here is wordsNum itself, while Event() subtracts cutNumber from
                    // it.
                    int need_lean = activity.numberPlan - activity.wordsNum;
                    String s_need_lean = "需新学:" + need_lean;
                    String s_need_review = "需复习:" + activity.wordsNum;
                    activity.tv_need_lean.setText(s_need_lean);
                    activity.tv_need_review.setText(s_need_review);

                    // Builds the grid choices, up to four. dataBase.get(0) must exist, which the size
                    // check above guarantees.
                    activity.aggregate = random(activity.dataBase, activity.dataBase.size(), activity.wordsNum, activity.dataBase.get(0).getTag());

                    // In its default branch random() appends the current word last, so shuffling
                    // keeps the correct answer from always sitting in the same cell.
                    Collections.shuffle(activity.aggregate);  //集合

                    // Besides the choices, the adapter gets the handler and the correct word's Ja,
                    // index, choose flag and Tag.
                    activity.adapter = new GridViewAdapter(activity, activity.handler, activity.aggregate, activity.dataBase.get(activity.wordsNum).getJa(), activity.wordsNum, activity.choose, activity.dataBase.get(activity.wordsNum).getTag());
                    Log.d(activity.TAG, activity.dataBase.get(activity.wordsNum).getJa());
                    activity.gridView.setAdapter(activity.adapter);

                    // These panel texts are filled in now, so cases 0 to 2 only have to change
                    // visibility.
                    activity.tv_one_japan.setText(activity.dataBase.get(activity.wordsNum).getJe());
                    activity.tv_one_Chinese.setText(activity.dataBase.get(activity.wordsNum).getCe());
                    activity.tv_two_name.setText(activity.dataBase.get(activity.wordsNum).getCh());
                    activity.tv_two_mean.setText(activity.dataBase.get(activity.wordsNum).getCx());


                    activity.rl_words_home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, MainTwoActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });

                    // In this first build a tap on the horn plays the word audio Jaudio keyed by
                    // the bare Tag. After Event() rebuilds the screen, the tap plays the sentence
                    // audio instead.
                    activity.myHornView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.myHornView.Play(activity.dataBase.get(activity.wordsNum).getJaudio(), activity.dataBase.get(activity.wordsNum).getTag() + "", activity);  //本地音频
                        }
                    });

                    // The text prompt sends code 0, which reveals the answer panel exactly as that
                    // code does from any other sender.
                    activity.rl_prompt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.handler.sendEmptyMessage(0);
                        }
                    });

                    // Hides the no-data panel now that a word is on screen.
                    activity.tv_show_noWords.setVisibility(View.GONE);

                    break;

                // Reveals the correct-answer panel. It swaps in the plain sentence, shows ll_one,
                // hides the other two panels and replays the sentence audio.
                case 0:
                    activity.tv_sentence_show_two.setVisibility(View.VISIBLE);
                    activity.tv_sentence_show.setVisibility(View.GONE);

                    // tv_one_japan is shown only for type 1 words. Words built in this file are
                    // type 2.
                    if (activity.dataBase.get(activity.wordsNum).getType() == 1) {
                        activity.tv_one_japan.setVisibility(View.VISIBLE);

                    } else {
                        activity.tv_one_japan.setVisibility(View.GONE);
                    }
                    activity.ll_one.setVisibility(View.VISIBLE);
                    activity.ll_two.setVisibility(View.GONE);
                    activity.ll_three.setVisibility(View.GONE);
                    activity.myHornView.Play(activity.dataBase.get(activity.wordsNum).getJsentence(), "J" + activity.dataBase.get(activity.wordsNum).getTag(), activity);  //本地音频


                    break;

                // Shows ll_two with the plain sentence. It plays no audio and changes no
                // preference.
                case 1:
                    activity.tv_sentence_show_two.setVisibility(View.VISIBLE);
                    activity.tv_sentence_show.setVisibility(View.GONE);
                    activity.ll_one.setVisibility(View.GONE);
                    activity.ll_two.setVisibility(View.VISIBLE);
                    activity.ll_three.setVisibility(View.GONE);
                    break;

                // Shows ll_three with the plain sentence in the same way.
                case 2:
                    activity.tv_sentence_show_two.setVisibility(View.VISIBLE);
                    activity.tv_sentence_show.setVisibility(View.GONE);
                    activity.ll_one.setVisibility(View.GONE);
                    activity.ll_two.setVisibility(View.GONE);
                    activity.ll_three.setVisibility(View.VISIBLE);
                    break;

                // Stops audio, saves a true words result, and opens the detail screen with every
                // field of the current word plus bid and the raw plan JSON. These extras use the
                // key "tag" in lower case, unlike "Tag" for the recap page.
                case 3:
                    activity.myHornView.onStop();
                    SharedPreferencesUtils.setWordsResult(activity, true);

                    Intent intent = new Intent(activity, NewWordsDetailActivity.class);
                    intent.putExtra("Ja", activity.dataBase.get(activity.wordsNum).getJa());
                    intent.putExtra("Cx", activity.dataBase.get(activity.wordsNum).getCx());
                    intent.putExtra("Pic", activity.dataBase.get(activity.wordsNum).getPic());
                    intent.putExtra("Je", activity.dataBase.get(activity.wordsNum).getJe());
                    intent.putExtra("Ce", activity.dataBase.get(activity.wordsNum).getCe());
                    intent.putExtra("Ch", activity.dataBase.get(activity.wordsNum).getCh());
                    intent.putExtra("Jaudio", activity.dataBase.get(activity.wordsNum).getJaudio());
                    intent.putExtra("Id", activity.dataBase.get(activity.wordsNum).getId());
                    intent.putExtra("Jsentence", activity.dataBase.get(activity.wordsNum).getJsentence());
                    intent.putExtra("Jvideo", activity.dataBase.get(activity.wordsNum).getJvideo());
                    intent.putExtra("tag", activity.dataBase.get(activity.wordsNum).getTag());
                    intent.putExtra("bid", activity.bid);
                    intent.putExtra("data", activity.resultData);

                    activity.startActivity(intent);
                    // For the last word (index numberPlan - 1, for example 7 in a plan of 8) the
                    // activity closes once the detail screen starts. Otherwise it stays open for
                    // the next Event().
                    if (activity.wordsNum == activity.numberPlan - 1) {
                        activity.finish();
                    }
                    break;

                // Like case 3, except that it writes judge = 1 instead of the words result and
                // never closes this activity.
                case 4:
                    activity.myHornView.onStop();
                    SharedPreferences sp = activity.getSharedPreferences("words",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("judge", 1);
                    editor.apply();
                    Intent intent1 = new Intent(activity, NewWordsDetailActivity.class);
                    intent1.putExtra("Ja", activity.dataBase.get(activity.wordsNum).getJa());
                    intent1.putExtra("Cx", activity.dataBase.get(activity.wordsNum).getCx());
                    intent1.putExtra("Pic", activity.dataBase.get(activity.wordsNum).getPic());
                    intent1.putExtra("Je", activity.dataBase.get(activity.wordsNum).getJe());
                    intent1.putExtra("Ce", activity.dataBase.get(activity.wordsNum).getCe());
                    intent1.putExtra("Ch", activity.dataBase.get(activity.wordsNum).getCh());
                    intent1.putExtra("Jaudio", activity.dataBase.get(activity.wordsNum).getJaudio());
                    intent1.putExtra("Id", activity.dataBase.get(activity.wordsNum).getId());
                    intent1.putExtra("Jsentence", activity.dataBase.get(activity.wordsNum).getJsentence());
                    intent1.putExtra("Jvideo", activity.dataBase.get(activity.wordsNum).getJvideo());
                    intent1.putExtra("tag", activity.dataBase.get(activity.wordsNum).getTag());
                    intent1.putExtra("bid", activity.bid);
                    intent1.putExtra("data", activity.resultData);

                    activity.startActivity(intent1);

                    break;

                // Finishes a cut once the server has accepted it. It counts the cut, replaces the
                // button with its animation, and sets cut = "1" on every local row with the
                // current Tag.
                case 9999:

                    activity.cutNumber = activity.cutNumber + 1;
                    activity.iv_cut_gif.setVisibility(View.VISIBLE);
                    activity.iv_cut.setVisibility(View.GONE);
                    ContentValues values = new ContentValues();
                    values.put("cut", "1");
                    LitePal.updateAll(WordDatabase.class, values, "Tag = ?", activity.dataBase.get(activity.wordsNum).getTag() + "");

                    // Example: with 8 words, wordsNum 6 advances to 7. With wordsNum 7, 8 is not
                    // below 8, so the book is marked complete instead.
                    if ((activity.wordsNum + 1) < activity.dataBase.size()) {

                        if (activity.myHornView != null) {
                            activity.myHornView.onStop();
                        }
                        // The new index and the cleared judge and choose flags are written before
                        // the event is posted, because Event() reads them back from these
                        // preferences.
                        activity.wordsNum = activity.wordsNum + 1;
                        SharedPreferences sp3 = activity.getSharedPreferences("words",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sp3.edit();
                        editor3.putInt("wordsNum", activity.wordsNum);
                        editor3.putInt("judge", 0);
                        editor3.putInt("choose", 0);
                        editor3.apply();


                        // Delivered to Event() on the main thread, which redraws the screen for
                        // the new wordsNum. Event() never reads this string.
                        EventBus.getDefault().post(new MessageEvent("继续背单词"));
                        // Re-enables the cut button, which onNoDoubleClick disabled.
                        activity.iv_cut.setClickable(true);

                    } else {
                        // Last word cut: stores the completion flag and the raw plan JSON under
                        // this bid, then moves on to NewStrengthenActivity.
                        SharedPreferencesUtils.setIsCompleteWords(activity, true, activity.bid + "");
                        Intent intent2 = new Intent(activity, NewStrengthenActivity.class);
                        SharedPreferencesUtils.saveCutData(activity, activity.bid + "", activity.resultData);
                        activity.startActivity(intent2);
                        activity.finish();
                        activity.iv_cut.setClickable(true);
                    }

                    break;
                // Sent when the server reports isend 1 together with an empty list, which means
                // the whole book is done.
                case 99:
                    ToastUtil.showShortToast("恭喜您完成了这本教材");
                    activity.finish();
                    break;
                // Sent on request failure. Each sender also calls finish() right after.
                case 101:
                    ToastUtil.showShortToast("服务器错误");
                    break;

                default:
                    break;

            }

        }

    }

    @Override
    public int setLayout() {
        // Same layout as the @ContentView annotation. x.view().inject in onCreate binds the
        // @ViewInject fields to it.
        return R.layout.activity_words;
    }

    private String TAG = "WordsActivityLogOut";

    @Override
    public void initView() {
        //空实现


    }

    @Override
    @RequiresApi(api = 21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every @ViewInject field, so it has to run before any view is used below.
        x.view().inject(this);
        // The handler exists before the request starts and before EventBus registration, so
        // neither callback can find it null.
        handler = new mHandler(this);
        // Registration lets Event() receive posts. onDestroy undoes it.
        EventBus.getDefault().register(this);

        uid = SharedPreferencesUtils.getUid(this);
        // The stored book id is parsed as an int. It is appended to every request URL and used as
        // a preferences key.
        bid = Integer.valueOf(SharedPreferencesUtils.getSBid(this));
        // Without a network the activity shows a toast and finishes without sending a request,
        // although the listeners below are still attached.
        if (NetUtil.isNetworkAvailable(this)) {
            String url = Constant.getPlanWords + uid + "&bid=" + bid;
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    resultData = s;
                    Gson gson = new Gson();
                    resultBean = gson.fromJson(resultData, PlanWordBean.class);
                    // Only isend == 1 with an empty list counts as end of book. Any other response
                    // goes to case 9, where an empty local result leads to the update screen
                    // instead.
                    if (resultBean.getRv().getIsend() == 1 && resultBean.getRv().getList().size() == 0) {
                        handler.sendEmptyMessage(99);
                    } else {
                        handler.sendEmptyMessage(9);

                    }
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    // Queues the server-error toast and closes the screen, so no word is ever
                    // drawn.
                    handler.sendEmptyMessage(101);
                    finish();
                }
            }, this);


        } else {
            ToastUtil.showShortToast("当前网络不可用");
            finish();
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_cut.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Until case 9 has built dataBase, the cut button does nothing.
                if (dataBase == null) {
                    return;
                }
                // Only case 9999 makes the button clickable again, so the same word cannot be cut
                // twice while a request is running.
                iv_cut.setClickable(false);
                Intent intent = new Intent(NewWordsActivity.this, VideoService.class);
                // VideoService receives the raw resource R.raw.guo under the "musicId" extra.
                intent.putExtra("musicId", R.raw.guo);
                startService(intent);
                if (NetUtil.isNetworkAvailable(NewWordsActivity.this)) {
                    // Sends the current word's Tag as wid, together with the user and book. Local
                    // data changes only after success, in case 9999.
                    String url = Constant.userCutWord + uid + "&bid=" + bid + "&wid=" + dataBase.get(wordsNum).getTag();
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(NewWordsActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            handler.sendEmptyMessage(9999);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                            handler.sendEmptyMessage(101);
                            finish();
                        }
                    }, NewWordsActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                    finish();
                }

            }
        });

        boolean showTip = SharedPreferencesUtils.getIsShowTip(this);
        // When the stored flag is true the tip overlay is hidden at once. A tap hides it and
        // stores the flag, so it appears only until the first tap.
        if (showTip) {
            rl_tip.setVisibility(View.GONE);
        }
        rl_tip.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_tip.setVisibility(View.GONE);
                SharedPreferencesUtils.setIsShowTip(NewWordsActivity.this);
            }
        });

    }

    @Override
    public void initData() {
        //空实现
    }

    /**
     * Redraws the screen for the wordsNum stored in preferences, mirroring case 9 without the
     * database lookups. It relies on dataBase from case 9, so it must not run before the plan has
     * loaded. Delivery on the main thread lets it touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {

        SharedPreferences sp1 = getSharedPreferences("words",
                MODE_PRIVATE);
        wordsNum = sp1.getInt("wordsNum", 0);
        choose = sp1.getInt("judge", 0);
        // The plan size comes back from "StudyPlan", or 8 when the key is missing. Case 9 writes
        // dataBase.size() there.
        numberPlan = getSharedPreferences("StudyPlan",
                MODE_PRIVATE).getInt("wordsNum", 8);

        // Clears the result panels and the cut animation left from the previous word, and shows
        // the cut button again.
        ll_one.setVisibility(View.GONE);
        ll_two.setVisibility(View.GONE);
        ll_three.setVisibility(View.GONE);
        iv_cut_gif.setVisibility(View.GONE);
        iv_cut.setVisibility(View.VISIBLE);

        if (wordsNum == 0) {
            tv_word_beforeWords.setVisibility(View.GONE);

        } else {
            tv_word_beforeWords.setVisibility(View.VISIBLE);
            // Kept as a final copy so the recap listener stays bound to this word after wordsNum
            // advances.
            final int wordsNumBefore = wordsNum - 1;
            String beforeWords;
            beforeWords = dataBase.get(wordsNumBefore).getJa() + dataBase.get(wordsNumBefore).getCx() + dataBase.get(wordsNumBefore).getCh();
            tv_word_beforeWords.setText(beforeWords);
            tv_word_beforeWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewWordsActivity.this, WordBookDetailActivity.class);
                    intent.putExtra("Ja", dataBase.get(wordsNumBefore).getJa());
                    intent.putExtra("Cx", dataBase.get(wordsNumBefore).getCx());
                    intent.putExtra("Pic", dataBase.get(wordsNumBefore).getPic());
                    intent.putExtra("Je", dataBase.get(wordsNumBefore).getJe());
                    intent.putExtra("Ce", dataBase.get(wordsNumBefore).getCe());
                    intent.putExtra("Ch", dataBase.get(wordsNumBefore).getCh());
                    intent.putExtra("Jaudio", dataBase.get(wordsNumBefore).getJaudio());
                    intent.putExtra("Id", dataBase.get(wordsNumBefore).getId());
                    intent.putExtra("Jsentence", dataBase.get(wordsNumBefore).getJsentence());
                    intent.putExtra("Jvideo", dataBase.get(wordsNumBefore).getJvideo());
                    intent.putExtra("Tag", dataBase.get(wordsNumBefore).getTag());

                    startActivity(intent);
                }
            });

        }

        String name = dataBase.get(wordsNum).getJa(); //（かべがみ）は昨日はる〜塗る
        String sentence = dataBase.get(wordsNum).getJe();
        SpannableString s = new SpannableString(sentence);
        if (name.contains("（") && name.contains("）")) {
            String JG;
            JG = name.substring(name.indexOf("（") + 1, name.indexOf("）"));
            Log.d(TAG, "Event: " + JG);
            Pattern p = Pattern.compile(JG);
            Matcher m = p.matcher(s);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#7EAEDC")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        tv_sentence_show.setText(s);
        tv_sentence_show_two.setText(sentence);
        tv_sentence_show_two.setVisibility(View.GONE);
        tv_sentence_show.setVisibility(View.VISIBLE);
        rl_sentence_show.setVisibility(View.VISIBLE);

        myHornView.Play(dataBase.get(wordsNum).getJsentence(), "J" + dataBase.get(wordsNum).getTag(), this);  //本地音频

        int need_lean = numberPlan - wordsNum;
        String s_need_lean = "需新学:" + need_lean;
        // Cut words are taken out of the review count, so wordsNum 5 with 2 cuts shows 3 to
        // review.
        String s_need_review = "需复习:" + (wordsNum - cutNumber);
        tv_need_lean.setText(s_need_lean);
        tv_need_review.setText(s_need_review);

        // As in case 9, the Tag of the first word in dataBase, not the current word's Tag, is the
        // base for the fill lookups.
        aggregate = random(dataBase, dataBase.size(), wordsNum, dataBase.get(0).getTag());

        Collections.shuffle(aggregate);  //集合

        adapter = new GridViewAdapter(this, handler, aggregate, dataBase.get(wordsNum).getJa(), wordsNum, choose, dataBase.get(wordsNum).getTag());
        gridView.setAdapter(adapter);

        tv_one_japan.setText(dataBase.get(wordsNum).getJe());
        tv_one_Chinese.setText(dataBase.get(wordsNum).getCe());
        tv_two_name.setText(dataBase.get(wordsNum).getCh());
        tv_two_mean.setText(dataBase.get(wordsNum).getCx());

        rl_words_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewWordsActivity.this, MainTwoActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Unlike case 9, this tap stops playback first and then replays the sentence audio
        // Jsentence keyed "J" + Tag.
        myHornView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHornView.onStop();
                try {
                    myHornView.Play(dataBase.get(wordsNum).getJsentence(), "J" + dataBase.get(wordsNum).getTag(), NewWordsActivity.this);  //本地音频
                }catch (IndexOutOfBoundsException ex){
                    myHornView.Play(dataBase.get(wordsNum).getJsentence(), "J" + dataBase.get(wordsNum-1).getTag(), NewWordsActivity.this);  //本地音频
                }

            }
        });

        rl_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(0);
            }
        });

        tv_show_noWords.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops audio, drops all queued handler messages so none of them touches a destroyed
        // screen, and unregisters from EventBus if still registered.
        myHornView.onStop();
        this.handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //生成四个选项:单词不足时从本地词库补充,否则随机取三个其他单词加上当前单词
    private static List<OneWordsBean> random(List<OneWordsBean> dataBase, int maxValue, int NowNum, int Tag) {
        // Logging tag for this static method, which cannot read the activity's TAG field.
        String TAG = "WordsActivityLogOut";
        // Indices already picked in the default branch. They must be distinct and differ from
        // NowNum.
        List<Integer> list = new ArrayList<Integer>();
        Random r = new Random();
        // randomSize and fillSize both equal dataBase.size(). The first picks the branch and the
        // second sets a.
        int randomSize = dataBase.size();
        List<OneWordsBean> result = new ArrayList<OneWordsBean>();
        int fillSize = dataBase.size();
        // a sets how many local fill words are added. Size 1 gives a = 7, so i runs 4..6 and adds
        // up to 3 fill words; size 2 up to 2; size 3 up to 1. A Tag with no local row is skipped,
        // so the result has at most 4 entries.
        int a = 8 - fillSize;
        // With 1 to 3 words every word in dataBase is added, so the current word is always among
        // the choices and nothing is picked at random.
        switch (randomSize) {
            case 1:
                result.add(dataBase.get(0));


                // Fill words use Tags counting down from Tag - 9 (Tag - 9, -10, -11). A Tag with
                // no local row is skipped.
                for (int i = 4; i < a; i++) {
                    // Example: a first Tag of 100 with one word gives fill Tags 91, 90 and 89 for
                    // i = 4, 5 and 6.
                    int NTag = Tag - i - 5;
                    List<WordDatabase> PhraseBeans = LitePal.where("Tag = ?", NTag + "").find(WordDatabase.class);
                    // A missing row is skipped, not retried, so the grid can hold fewer than four
                    // choices.
                    if (PhraseBeans.isEmpty()) continue;
                    final OneWordsBean wordBean = new OneWordsBean();

                    wordBean.setJa(PhraseBeans.get(0).getJa());
                    wordBean.setCx(PhraseBeans.get(0).getCx());
                    wordBean.setCh(PhraseBeans.get(0).getCh());
                    wordBean.setPic(PhraseBeans.get(0).getPic());
                    wordBean.setJe(PhraseBeans.get(0).getJe());
                    wordBean.setCe(PhraseBeans.get(0).getCe());
                    wordBean.setJaudio(PhraseBeans.get(0).getJaudio());
                    wordBean.setJsentence(PhraseBeans.get(0).getJsentence());
                    wordBean.setJvideo(PhraseBeans.get(0).getJvideo());
                    wordBean.setId(PhraseBeans.get(0).getId());
                    wordBean.setTag(PhraseBeans.get(0).getTag());
                    wordBean.setType(2);
                    result.add(wordBean);
                }
                return result;
            // Two words: both are added, then up to two fill words from Tags Tag - 9 and Tag - 10.
            case 2:
                result.add(dataBase.get(0));
                result.add(dataBase.get(1));
                Log.d(TAG, "random: " + a);
                for (int i = 4; i < a; i++) {
                    int NTag = Tag - i - 5;
                    List<WordDatabase> PhraseBeans = LitePal.where("Tag = ?", NTag + "").find(WordDatabase.class);
                    if (PhraseBeans.isEmpty()) continue;
                    final OneWordsBean wordBean = new OneWordsBean();

                    wordBean.setJa(PhraseBeans.get(0).getJa());
                    wordBean.setCx(PhraseBeans.get(0).getCx());
                    wordBean.setCh(PhraseBeans.get(0).getCh());
                    wordBean.setPic(PhraseBeans.get(0).getPic());
                    wordBean.setJe(PhraseBeans.get(0).getJe());
                    wordBean.setCe(PhraseBeans.get(0).getCe());
                    wordBean.setJaudio(PhraseBeans.get(0).getJaudio());
                    wordBean.setJsentence(PhraseBeans.get(0).getJsentence());
                    wordBean.setJvideo(PhraseBeans.get(0).getJvideo());
                    wordBean.setId(PhraseBeans.get(0).getId());
                    wordBean.setTag(PhraseBeans.get(0).getTag());
                    wordBean.setType(2);
                    result.add(wordBean);
                }
                return result;
            // Three words: the first word, up to one fill word from Tag - 9, then the second and
            // third words, for at most four entries.
            case 3:
                result.add(dataBase.get(0));

                for (int i = 4; i < a; i++) {
                    int NTag = Tag - i - 5;
                    List<WordDatabase> PhraseBeans = LitePal.where("Tag = ?", NTag + "").find(WordDatabase.class);
                    if (PhraseBeans.isEmpty()) continue;
                    final OneWordsBean wordBean = new OneWordsBean();

                    wordBean.setJa(PhraseBeans.get(0).getJa());
                    wordBean.setCx(PhraseBeans.get(0).getCx());
                    wordBean.setCh(PhraseBeans.get(0).getCh());
                    wordBean.setPic(PhraseBeans.get(0).getPic());
                    wordBean.setJe(PhraseBeans.get(0).getJe());
                    wordBean.setCe(PhraseBeans.get(0).getCe());
                    wordBean.setJaudio(PhraseBeans.get(0).getJaudio());
                    wordBean.setJsentence(PhraseBeans.get(0).getJsentence());
                    wordBean.setJvideo(PhraseBeans.get(0).getJvideo());
                    wordBean.setId(PhraseBeans.get(0).getId());
                    wordBean.setTag(PhraseBeans.get(0).getTag());
                    wordBean.setType(2);
                    result.add(wordBean);
                }

                result.add(dataBase.get(1));
                result.add(dataBase.get(2));

                return result;
            // Four or more words: three distinct random indices other than NowNum are drawn, then
            // the current word is appended. With exactly 4 words and NowNum in range, the three
            // others are always the ones chosen.
            default:
                Log.d(TAG, "NowNum: " + NowNum);
                Log.d(TAG, "maxValue: " + maxValue);
                // With at least four words there are always three indices other than NowNum, so
                // this loop finishes.
                while (list.size() < 3) {
                    // nextInt(maxValue) returns 0 to maxValue - 1, which covers every index of
                    // dataBase because maxValue is its size.
                    int num = r.nextInt(maxValue);
                    Log.d(TAG, "num: " + num);
                    if (!list.contains(num) && num != NowNum) {
                        list.add(num);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    result.add(dataBase.get(list.get(i)));
                    Log.d(TAG, "random: " + String.valueOf(list.get(i)));
                }
                // The correct word goes last here, which is why both callers shuffle the list.
                result.add(dataBase.get(NowNum));
                Log.d(TAG, "random: " + "4c");
                return result;
        }

    }

}
