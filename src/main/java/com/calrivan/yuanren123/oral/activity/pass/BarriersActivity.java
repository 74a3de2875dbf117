/*
 * Runs a timed-free multiple-choice quiz for one level whose id arrives in the "id" extra, showing
 * one question at a time in a RecyclerView and playing an audio clip for listening questions.
 * initData fetches the level, and its callback posts message 1 to handler, which parses the JSON
 * into GsonData and renders question `number`. Taps come back from the adapter through handler1.
 * handler1 marks the row, plays a sound and, after one second, uploads the answer on a worker
 * thread. For earlier questions that thread posts message 2 to advance; for the last one it
 * uploads the score and opens the result screen.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.evaluate.MakeComplaintsActivity;
import com.calrivan.yuanren123.oral.adapter.selective.BarriersRecycleAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.kt.video.video.listener.VideoListener;
import com.calrivan.yuanren123.oral.kt.video.video.widget.CusIjkPlayer;
import com.calrivan.yuanren123.oral.model.BarriersDetailBean;
import com.calrivan.yuanren123.oral.model.chooseShowBean;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.StringToHtmlUtil;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.text.DecimalFormat;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ContentView(R.layout.activity_barriers)
public class BarriersActivity extends BaseActivity implements VideoListener {
    @ViewInject(R.id.iv_barriers_back)
    private ImageView iv_back;
    @ViewInject(R.id.rv_barriers)
    private RecyclerView rv;
    @ViewInject(R.id.tv_barriers_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_barriers_question)
    private TextView tv_question;
    @ViewInject(R.id.iv_barriers_play)
    private ImageView iv_play;
    @ViewInject(R.id.iv_barriers_play_gif)
    private ImageView iv_play_gif;
    @ViewInject(R.id.tv_barriers_all_number)
    private TextView tv_all_number;
    @ViewInject(R.id.ll_barriers_error)
    private LinearLayout ll_error;
    /**
     * Plays the listening clip of type-3 questions. It is stopped and released in onDestroy.
     */
    @ViewInject(R.id.player)
    private CusIjkPlayer player;
    /**
     * The whole parsed level, set once when message 1 arrives. Every later step indexes its
     * question list with `number`, so nothing may read it before the first fetch succeeds.
     */
    private BarriersDetailBean GsonData;
    /**
     * Rebuilt for every question, with handler1 as the channel for taps.
     */
    private BarriersRecycleAdapter adapter;
    /**
     * Rows of the current question in display order. A row's position is the msg.what that
     * handler1 receives, and the index that letters() and rightNumber use.
     */
    private List<chooseShowBean> adapterData;
    //当前题数
    private int number = 0;
    //正确选项的位置
    private int rightNumber = 0;
    //错误的题目的ID
    private String wrongList = "";
    //正确的题目的ID
    private String rightList = "";
    //正确的答案数量
    private int rightAnswerNumber = 0;
    //成绩格式
    private DecimalFormat dfPrice = new DecimalFormat("######0.00");
    //成绩
    private String gradeS = "";
    //题目对错列表
    private ArrayList<Integer> integerList = new ArrayList<>();
    /**
     * Sent with every upload together with bid, which identifies the level.
     */
    private String uid;
    /**
     * The level id from the "id" extra. It is appended to the fetch URL and passed on to the
     * result screen.
     */
    private String bid;
    /**
     * The level title from the "title" extra. It is shown at the top and forwarded to the result
     * screen.
     */
    private String titleTo;
    /**
     * Allows one answer per question. handler1 clears it on the first tap, and rendering the next
     * question sets it back to true; after the last question it stays false.
     */
    private boolean chooseBoolean = true;
    //加载并显示题目
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Message 1 carries the fetched JSON and renders the first question, message 2 advances to
        // the next one, and messages 3 and 4 swap the play icon and the animated icon.
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stays -1 when the right letter matches no shown option; that leads to rightNumber
            // -1, so no row counts as correct.
            int rightIndex = -1;
            if (msg.what == 1) {
                // The raw response body that initData put under "Result".
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                // Parsed here on the main thread. From this point GsonData is shared with handler1
                // and the upload threads.
                GsonData = gson.fromJson(data, BarriersDetailBean.class);
                // List type 3 is a listening question: its audio is played and all four option
                // rows are shown.
                if (GsonData.getRv().get(number).getList_type() == 3) {
                    iv_play.setVisibility(View.VISIBLE);
                    Log.d("BarriersActivity", "http://" + GsonData.getRv().get(number).getListen_url());
                    Play("http://" + GsonData.getRv().get(number).getListen_url(), BarriersActivity.this);
                    // A listening question keeps all four rows even when an option text is empty.
                    // The digits 1 to 4 stand in as labels, so positions 0 to 3 stay tied to A to
                    // D.
                    if (!GsonData.getRv().get(number).getOption_a().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_a());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("1");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_b().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_b());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("2");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_c().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_c());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("3");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_d().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_d());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("4");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    // Maps the answer letter to a list position, for example "C" becomes 2. Any
                    // other value leaves rightIndex at -1: no option is right (rightNumber -1).
                    String right = GsonData.getRv().get(number).getRight_option();
                    switch (right) {
                        case "A":
                            rightIndex = 0;
                            break;
                        case "B":
                            rightIndex = 1;
                            break;
                        case "C":
                            rightIndex = 2;
                            break;
                        case "D":
                            rightIndex = 3;
                            break;
                        default:
                            break;
                    }
                    switch (rightIndex) {
                        case 0:
                            rightNumber = 0;
                            break;
                        case 1:
                            rightNumber = 1;
                            break;
                        case 2:
                            rightNumber = 2;
                            break;
                        case 3:
                            rightNumber = 3;
                            break;
                        default:
                            rightNumber = -1;
                            break;
                    }
                    // A new adapter is created per question and given handler1, so a tap posts the
                    // row position back to this activity.
                    adapter = new BarriersRecycleAdapter(BarriersActivity.this, adapterData, handler1);
                    rv.setLayoutManager(new LinearLayoutManager(BarriersActivity.this, LinearLayoutManager.VERTICAL, false));
                    rv.setAdapter(adapter);
                    String question = GsonData.getRv().get(number).getTitle();
                    // Listening titles are shown as plain text, numbered from 1, for example "1、"
                    // followed by the title for number 0.
                    tv_question.setText((number + 1) + "、" + question);
                    // Shows the total number of questions in the level.
                    tv_all_number.setText("总题量：" + GsonData.getRv().size() + "道");
                    // Re-enables taps only after the rows and the right answer for this question
                    // are in place.
                    chooseBoolean = true;
                } else {
                    // Other question types have no audio, so the play button is hidden.
                    iv_play.setVisibility(View.GONE);
                    // Empty options are left out, so the rows shown can be fewer than four and
                    // positions no longer follow A to D.
                    if (!GsonData.getRv().get(number).getOption_a().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_a());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_b().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_b());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_c().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_c());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_d().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_d());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    String right = GsonData.getRv().get(number).getRight_option();
                    switch (right) {
                        case "A":
                            rightIndex = 0;
                            break;
                        case "B":
                            rightIndex = 1;
                            break;
                        case "C":
                            rightIndex = 2;
                            break;
                        case "D":
                            rightIndex = 3;
                            break;
                        default:
                            break;
                    }
                    // Takes the position of the right letter among the shown options, so it
                    // matches the adapter rows. Example: with option A empty, letters() is [B, C,
                    // D], so right "C" gives 1, which is the second row. A letter not shown gives
                    // -1.
                    rightIndex = letters().indexOf(right);
                    switch (rightIndex) {
                        case 0:
                            rightNumber = 0;
                            break;
                        case 1:
                            rightNumber = 1;
                            break;
                        case 2:
                            rightNumber = 2;
                            break;
                        case 3:
                            rightNumber = 3;
                            break;
                        default:
                            rightNumber = -1;
                            break;
                    }
                    adapter = new BarriersRecycleAdapter(BarriersActivity.this, adapterData, handler1);
                    rv.setLayoutManager(new LinearLayoutManager(BarriersActivity.this, LinearLayoutManager.VERTICAL, false));
                    rv.setAdapter(adapter);
                    tv_all_number.setText("总题量：" + GsonData.getRv().size() + "道");
                    String question = GsonData.getRv().get(number).getTitle();
                    // Non-listening titles go through StringToHtmlUtil and Html.fromHtml, so
                    // markup in the title is rendered.
                    question = StringToHtmlUtil.StringToHtml(question);
                    tv_question.setText(Html.fromHtml((number + 1) + "、" + question));
                    chooseBoolean = true;
                }
            } else if (msg.what == 2) {
                // Advances to the next question. It runs only from the message 2 that handler1's
                // worker thread posts after a non-last answer is uploaded, so `number` stays below
                // the list size.
                number++;
                // The previous rows are dropped and a fresh list is built, so the new adapter
                // holds only the new question's options.
                adapterData.removeAll(adapterData);
                adapterData = new ArrayList<>();
                // From here the rendering mirrors message 1, with the new `number`.
                if (GsonData.getRv().get(number).getList_type() == 3) {
                    iv_play.setVisibility(View.VISIBLE);
                    Log.d("BarriersActivity", "http://" + GsonData.getRv().get(number).getListen_url());
                    Play("http://" + GsonData.getRv().get(number).getListen_url(), BarriersActivity.this);
                    if (!GsonData.getRv().get(number).getOption_a().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_a());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("1");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_b().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_b());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("2");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_c().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_c());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("3");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_d().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_d());
                        bean.setType(0);
                        adapterData.add(bean);
                    } else {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName("4");
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    String right = GsonData.getRv().get(number).getRight_option();
                    switch (right) {
                        case "A":
                            rightIndex = 0;
                            break;
                        case "B":
                            rightIndex = 1;
                            break;
                        case "C":
                            rightIndex = 2;
                            break;
                        case "D":
                            rightIndex = 3;
                            break;
                        default:
                            break;
                    }
                    switch (rightIndex) {
                        case 0:
                            rightNumber = 0;
                            break;
                        case 1:
                            rightNumber = 1;
                            break;
                        case 2:
                            rightNumber = 2;
                            break;
                        case 3:
                            rightNumber = 3;
                            break;
                        default:
                            rightNumber = -1;
                            break;
                    }
                    adapter = new BarriersRecycleAdapter(BarriersActivity.this, adapterData, handler1);
                    rv.setLayoutManager(new LinearLayoutManager(BarriersActivity.this, LinearLayoutManager.VERTICAL, false));
                    rv.setAdapter(adapter);
                    String question = GsonData.getRv().get(number).getTitle();
                    tv_question.setText((number + 1) + "、" + question);
                    chooseBoolean = true;
                } else {
                    iv_play.setVisibility(View.GONE);
                    if (!GsonData.getRv().get(number).getOption_a().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_a());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_b().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_b());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_c().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_c());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    if (!GsonData.getRv().get(number).getOption_d().equals("")) {
                        chooseShowBean bean = new chooseShowBean();
                        bean.setName(GsonData.getRv().get(number).getOption_d());
                        bean.setType(0);
                        adapterData.add(bean);
                    }
                    String right = GsonData.getRv().get(number).getRight_option();
                    switch (right) {
                        case "A":
                            rightIndex = 0;
                            break;
                        case "B":
                            rightIndex = 1;
                            break;
                        case "C":
                            rightIndex = 2;
                            break;
                        case "D":
                            rightIndex = 3;
                            break;
                        default:
                            break;
                    }
                    rightIndex = letters().indexOf(right);
                    switch (rightIndex) {
                        case 0:
                            rightNumber = 0;
                            break;
                        case 1:
                            rightNumber = 1;
                            break;
                        case 2:
                            rightNumber = 2;
                            break;
                        case 3:
                            rightNumber = 3;
                            break;
                        default:
                            rightNumber = -1;
                            break;
                    }
                    adapter = new BarriersRecycleAdapter(BarriersActivity.this, adapterData, handler1);
                    rv.setLayoutManager(new LinearLayoutManager(BarriersActivity.this, LinearLayoutManager.VERTICAL, false));
                    rv.setAdapter(adapter);
                    String question = GsonData.getRv().get(number).getTitle();
                    question = StringToHtmlUtil.StringToHtml(question);
                    tv_question.setText(Html.fromHtml((number + 1) + "、" + question));
                    chooseBoolean = true;
                }
            } else if (msg.what == 3) {
                // Shows the play icon and hides the animated icon, as onCompletion does.
                iv_play_gif.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
            } else if (msg.what == 4) {
                // Shows the animated icon and hides the play icon, as onPrepared does.
                iv_play_gif.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any tap after the first one on a question falls through and does nothing.
            if (chooseBoolean) {
                chooseBoolean = false;
                // The last question ends the level: it uploads the score and both id lists instead
                // of advancing.
                if (number == GsonData.getRv().size() - 1) {
                    String opiton = null;
                    String right_flag = "";
                    // Turns the tapped row back into its option letter. Example: a plain question
                    // with A, C and D shown gives letters() [A, C, D], so tapping row 1 yields
                    // "C".
                    switch ("ABCD".indexOf(letters().get(msg.what))) {
                        case 0:
                            opiton = "A";
                            break;
                        case 1:
                            opiton = "B";
                            break;
                        case 2:
                            opiton = "C";
                            break;
                        case 3:
                            opiton = "D";
                            break;
                        default:
                            break;
                    }
                    // Copied into an effectively final local so the timer's inner classes can read
                    // it.
                    String finalOption = opiton;
                    // The tap is right when its row position equals rightNumber, which was
                    // computed in the same row order.
                    if (rightNumber == msg.what) {
                        integerList.add(1);
                        rightAnswerNumber++;
                        // Type 1 marks a row as right and 2 as the wrong pick; rows start at 0.
                        adapterData.get(msg.what).setType(1);
                        Intent intent = new Intent(BarriersActivity.this, VideoService.class);
                        // VideoService is started with the raw sound to play as feedback.
                        intent.putExtra("musicId", R.raw.right);
                        BarriersActivity.this.startService(intent);
                        // Question ids collect as "id," pieces, and the trailing comma is cut off
                        // below.
                        rightList = rightList + GsonData.getRv().get(number).getId() + ",";
                        right_flag = "Y";
                    } else {
                        integerList.add(0);
                        wrongList = wrongList + GsonData.getRv().get(number).getId() + ",";
                        adapterData.get(msg.what).setType(2);
                        // Also highlights the right row, unless no row was right (rightNumber -1).
                        if (rightNumber >= 0) adapterData.get(rightNumber).setType(1);
                        Intent intent = new Intent(BarriersActivity.this, VideoService.class);
                        intent.putExtra("musicId", R.raw.wrong);
                        BarriersActivity.this.startService(intent);
                        right_flag = "N";
                    }
                    // Redraws the marks at once, so they stay visible during the one-second delay
                    // before leaving.
                    adapter.Refresh(adapterData);
                    // Percentage of right answers over all questions. Example: 3 of 4 gives 75.0,
                    // and 2 of 3 gives 66.666….
                    double grade = ((rightAnswerNumber * 1.0) / GsonData.getRv().size()) * 100;
                    // A grade with no fraction is sent as an integer string such as "75", so
                    // "75.00" never appears.
                    boolean isWhole = (int) grade - grade == 0;
                    if (isWhole) {
                        int gradsI = (int) grade;
                        gradeS = gradsI + "";
                    } else {
                        // Otherwise the grade is formatted with two decimals, for example "66.67".
                        gradeS = dfPrice.format(grade);
                    }
                    // Removes the trailing comma, for example "12,15," becomes "12,15". A list
                    // that is still empty is left unchanged.
                    if (rightList.length() >= 2) {
                        rightList = rightList.substring(0, rightList.length() - 1);
                    }
                    if (wrongList.length() >= 2) {
                        wrongList = wrongList.substring(0, wrongList.length() - 1);
                    }
                    String finalRightFlag = right_flag;
                    // Waits one second, letting the feedback sound and marks show before the
                    // upload and the move away.
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // The network post and the start of the result screen run on a worker
                            // thread, off the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> params = new HashMap<>();
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("uid", uid);
                                        json.put("bid", bid);
                                        // `number` still points at this question, because it only
                                        // advances on message 2, which is never sent after the
                                        // last answer.
                                        json.put("qid", GsonData.getRv().get(number).getId());
                                        // Type 2 is the final upload: it adds the comma-joined
                                        // right and wrong ids and the grade to the per-answer
                                        // fields.
                                        json.put("type", 2);
                                        json.put("right_flag", finalRightFlag);
                                        json.put("option", finalOption);
                                        json.put("right_question_ids", rightList);
                                        json.put("error_question_ids", wrongList);
                                        json.put("grade", gradeS);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    params.put("data", json.toString());
                                    // A blocking POST whose response text is passed on to the
                                    // result screen as "data".
                                    String data = HttpUtils.submitPostData(Constant.uplodQuestions, params, "utf-8");
                                    Intent intent = new Intent(BarriersActivity.this, BarriersResultActivity.class);
                                    intent.putExtra("grade", gradeS);
                                    intent.putExtra("data", data);
                                    // One entry per question in answer order: 1 for right and 0
                                    // for wrong.
                                    intent.putIntegerArrayListExtra("answer", integerList);
                                    intent.putExtra("bid", bid);
                                    intent.putExtra("title", titleTo);
                                    BarriersActivity.this.startActivity(intent);
                                    // Sends the local "barriersComplete" broadcast before this
                                    // screen closes.
                                    BarriersActivity.this.sendBroadcast();
                                    // Closes the quiz, so Back from the result screen skips it.
                                    BarriersActivity.this.finish();
                                }
                            }).start();
                        }
                    }.start();
                } else {
                    // For earlier questions the same letter lookup is done, but only the single
                    // answer is uploaded, with type 1.
                    String opiton = null;
                    switch ("ABCD".indexOf(letters().get(msg.what))) {
                        case 0:
                            opiton = "A";
                            break;
                        case 1:
                            opiton = "B";
                            break;
                        case 2:
                            opiton = "C";
                            break;
                        case 3:
                            opiton = "D";
                            break;
                        default:
                            break;
                    }
                    // Right answer: the row is marked, the sound plays and the id is recorded,
                    // then the timer uploads it and advances.
                    if (rightNumber == msg.what) {
                        rightAnswerNumber++;
                        integerList.add(1);
                        adapterData.get(msg.what).setType(1);
                        Intent intent = new Intent(BarriersActivity.this, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        BarriersActivity.this.startService(intent);
                        String finalOption = opiton;
                        rightList = rightList + GsonData.getRv().get(number).getId() + ",";
                        // The one-second delay gives the feedback time; during it chooseBoolean
                        // stays false, so further taps are ignored.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, String> params = new HashMap<>();
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("uid", uid);
                                            json.put("bid", bid);
                                            json.put("qid", GsonData.getRv().get(number).getId());
                                            // Type 1 is a single-answer upload without lists or
                                            // grade.
                                            json.put("type", 1);
                                            json.put("right_flag", "Y");
                                            json.put("option", finalOption);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        params.put("data", json.toString());
                                        String data = HttpUtils.submitPostData(Constant.uplodQuestions, params, "utf-8");
                                        Log.d("BarriersActivity", data + json.toString());
                                        Message message = new Message();
                                        // Message 2 goes back to the main-thread handler, which
                                        // builds the next question's views. The upload finishes
                                        // before the advance is posted.
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }).start();
                            }
                        }.start();
                    } else {
                        // Wrong answer: a 0 is recorded and the id is appended to wrongList for
                        // the final upload.
                        integerList.add(0);
                        wrongList = wrongList + GsonData.getRv().get(number).getId() + ",";
                        adapterData.get(msg.what).setType(2);
                        // Shows the right row next to the wrong pick when a right row exists.
                        if (rightNumber >= 0) adapterData.get(rightNumber).setType(1);
                        Intent intent = new Intent(BarriersActivity.this, VideoService.class);
                        intent.putExtra("musicId", R.raw.wrong);
                        BarriersActivity.this.startService(intent);
                        String finalOption1 = opiton;
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Map<String, String> params = new HashMap<>();
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("uid", uid);
                                            json.put("bid", bid);
                                            json.put("qid", GsonData.getRv().get(number).getId());
                                            json.put("type", 1);
                                            json.put("right_flag", "N");
                                            json.put("option", finalOption1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        params.put("data", json.toString());
                                        String data = HttpUtils.submitPostData(Constant.uplodQuestions, params, "utf-8");
                                        Log.d("BarriersActivity", data + json.toString());
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }).start();

                            }
                        }.start();
                    }
                    // Runs straight after the branch above, before the timer fires, so the marks
                    // appear at once.
                    adapter.Refresh(adapterData);
                }
            }
        }
    };

    /** The letters of the current question's shown options: a plain question leaves out its empty ones. */
    private List<String> letters() {
        // Reads the question at the current `number`, so it must be called before `number` moves
        // on.
        BarriersDetailBean.RvBean q = GsonData.getRv().get(number);
        String[] options = {q.getOption_a(), q.getOption_b(), q.getOption_c(), q.getOption_d()};
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Type 3 keeps all four letters; otherwise empty options are skipped, for example A,
            // empty, C and D gives [A, C, D].
            if (q.getList_type() == 3 || !options[i].equals("")) letters.add("ABCD".substring(i, i + 1));
        }
        return letters;
    }

    @Override
    public void initView() {
        // The back icon only closes the activity; nothing has been uploaded for the question on
        // screen.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                BarriersActivity.this.finish();
            }
        });
        // Glide loads the animated drawable into the icon that is shown while audio plays.
        Glide.with(this).load(R.drawable.bighorn).into(iv_play_gif);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The level id comes in as "id" and is kept as bid.
        bid = intent.getStringExtra("id");
        titleTo = intent.getStringExtra("title");
        uid = SharedPreferencesUtils.getUid(this);
        tv_title.setText(titleTo);
        adapterData = new ArrayList<>();
        // Without network the fetch is skipped: only a "network unavailable" toast appears and no
        // question is shown.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // GET on the level URL plus bid. A successful result is handed to the main-thread
            // handler as message 1.
            OkHttpManager.getInstance().getRequest(Constant.barriersById + bid,
                    new LoadCallBack<String>(BarriersActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String result) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("Result", result);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        // Fetch errors are not handled here: no message reaches the handler, so no
                        // question appears.
                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {

                        }
                    }, BarriersActivity.this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
        // The error strip opens MakeComplaintsActivity.
        ll_error.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(BarriersActivity.this, MakeComplaintsActivity.class);
                BarriersActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Loads the clip into the player. When it is ready, onPrepared starts it, and load failures
     * show a toast.
     */
    public void Play(String path, Activity context) {//播放
        // Registers this activity so onPrepared and onCompletion can switch the icons.
        player.setVideoListener(this);
        player.setPath(path);
        try {
            player.load();
        } catch (Exception ex) {
            ToastUtil.showShortToast("播放失败");
        }
    }

    /**
     * Playback starts once the player is prepared, and the animated icon replaces the play button.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        player.start();
        iv_play_gif.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * When the clip ends the play button comes back.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        iv_play_gif.setVisibility(View.GONE);
        iv_play.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    /**
     * Returns false, so playback errors are not reported as handled here.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Stops and releases the player so its media resources are freed with the activity.
     */
    @Override
    protected void onDestroy() { //销毁
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_barriers;
    }

    //发送闯关完成的本地广播
    public void sendBroadcast() {
        // Uses LocalBroadcastManager, so only receivers registered with it in this app receive the
        // "barriersComplete" action.
        Intent intent = new Intent("barriersComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
