/*
 * Shows a swipeable set of reviewed multiple-choice questions, one page per question, each with
 * the question, four options, the right and chosen letters, a translation and an analysis.
 * initView reads the intent extras, and initData then uses the "from" extra to pick a source: 1
 * fetches JSON over the network for the given did, while 2 and 3 reuse JSON passed in the "data"
 * extra. Every route ends by sending a Message whose what equals that mode and whose bundle holds
 * the JSON under "Result". The handler parses it with Gson, builds the pages into mViewList and
 * hands that list to ViewPagerAdatper for the ViewPager.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.BarriersResultBean;
import com.calrivan.yuanren123.oral.model.ErrorBookDetailBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.StringToHtmlUtil;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 错题本详情页
 */
@ContentView(R.layout.activity_error_book_detail)
public class ErrorBookDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_error_title)
    private TextView tv_title;
    @ViewInject(R.id.vp_error)
    private ViewPager viewPager;
    @ViewInject(R.id.iv_error_detail_back)
    private ImageView iv_back;


    /**
     * Pages built by the handler, in question order; the handler only appends to it, and the
     * adapter reads this same list.
     */
    private List<View> mViewList;
    /**
     * Sent as the did query parameter, and only in mode 1.
     */
    private String did;
    /**
     * Mode from the "from" extra, 0 when the extra is missing; only 1, 2 and 3 lead to a message,
     * so any other value leaves the pager empty.
     */
    private int from;
    /**
     * JSON from the "data" extra, parsed as BarriersResultBean in modes 2 and 3 and not used in
     * mode 1.
     */
    private String fromData;
    /**
     * Per-question flags from the "answer" extra, read only in mode 2: an entry equal to 0 at
     * index i keeps question i of questions_data.
     */
    private ArrayList<Integer> integerArrayList;
    /**
     * Shown in the title bar in modes 2 and 3; mode 1 leaves the title view as the layout sets it.
     */
    private String title;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage and all its view work run there whichever thread sends the message; what
     * selects the mode and the bundle key "Result" holds the JSON text.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Mode 1: the JSON is an ErrorBookDetailBean whose rv list holds one record per
            // question, each carrying the option the user chose.
            if (msg.what == 1) {
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                // Gson maps the JSON onto the bean; rv must be present, since the loop calls
                // bean.getRv().size() straight away.
                ErrorBookDetailBean bean = gson.fromJson(data, ErrorBookDetailBean.class);
                getLayoutInflater();
                LayoutInflater lf = LayoutInflater.from(ErrorBookDetailActivity.this);
                // size is fixed before the loop and also feeds the page counter and progress bar,
                // so every page reports the same total.
                for (int i = 0, size = bean.getRv().size(); i < size; i++) {
                    View view = lf.inflate(R.layout.item_error_book_detail, null);
                    TextView tv_question = view.findViewById(R.id.tv_detail_question);
                    TextView tv_answer1 = view.findViewById(R.id.tv_detail_answer1);
                    TextView tv_answer01 = view.findViewById(R.id.tv_detail_answer01);
                    TextView tv_answer2 = view.findViewById(R.id.tv_detail_answer2);
                    TextView tv_answer02 = view.findViewById(R.id.tv_detail_answer02);
                    TextView tv_answer3 = view.findViewById(R.id.tv_detail_answer3);
                    TextView tv_answer03 = view.findViewById(R.id.tv_detail_answer03);
                    TextView tv_answer4 = view.findViewById(R.id.tv_detail_answer4);
                    TextView tv_answer04 = view.findViewById(R.id.tv_detail_answer04);
                    TextView tv_answer_right = view.findViewById(R.id.tv_detail_answer_right);
                    TextView tv_answer_choose = view.findViewById(R.id.tv_detail_answer_choose);
                    TextView tv_translate = view.findViewById(R.id.tv_detail_translate);
                    TextView tv_answer = view.findViewById(R.id.tv_detail_answer);
                    TextView tv_analysis = view.findViewById(R.id.tv_detail_analysis);
                    ProgressBar pb = view.findViewById(R.id.pb_item_detail);
                    TextView tv_pb_number = view.findViewById(R.id.tv_pb_number);
                    RelativeLayout rl_answer1 = view.findViewById(R.id.rl_detail_answer1);
                    RelativeLayout rl_answer2 = view.findViewById(R.id.rl_detail_answer2);
                    RelativeLayout rl_answer3 = view.findViewById(R.id.rl_detail_answer3);
                    RelativeLayout rl_answer4 = view.findViewById(R.id.rl_detail_answer4);
                    // The title and translation go through StringToHtmlUtil and then Html.fromHtml
                    // so their markup renders as styled text; the four option texts are set as
                    // plain strings.
                    String question = StringToHtmlUtil.StringToHtml(bean.getRv().get(i).getTitle());
                    tv_question.setText(Html.fromHtml(question));
                    tv_answer01.setText(bean.getRv().get(i).getOption_a());
                    tv_answer02.setText(bean.getRv().get(i).getOption_b());
                    tv_answer03.setText(bean.getRv().get(i).getOption_c());
                    tv_answer04.setText(bean.getRv().get(i).getOption_d());
                    // Both letters are shown as text and also drive the colouring below;
                    // rightOption must be non-null, because both equals and a switch on a null
                    // String throw NullPointerException.
                    String rightOption = bean.getRv().get(i).getRight_option();
                    String userOption = bean.getRv().get(i).getUser_option();
                    tv_answer_right.setText(rightOption);
                    tv_answer_choose.setText(userOption);
                    tv_translate.setText(Html.fromHtml(StringToHtmlUtil.StringToHtml(bean.getRv().get(i).getTranslation())));
                    // tv_answer repeats the right letter in a second place on the page, apart from
                    // tv_answer_right.
                    tv_answer.setText(rightOption);
                    //正确答案变绿
                    if (rightOption.equals(userOption)) {
                        //回答正确,选中答案直接设置成正确答案就可以了.
                        switch (rightOption) {
                            // Each case paints the whole row of options: the matched option gets
                            // white text on the circular_green drawable and the other three get
                            // black text on a white background. A letter other than A to D matches
                            // no case and leaves the layout's own colours.
                            case "A":
                                tv_answer1.setTextColor(Color.WHITE);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundResource(R.drawable.circular_green);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "B":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.WHITE);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundResource(R.drawable.circular_green);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "C":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.WHITE);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundResource(R.drawable.circular_green);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "D":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.WHITE);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundResource(R.drawable.circular_green);
                                break;
                        }
                    } else {
                        //回答错误的话需要重新设置一下答案和用户操作
                        switch (rightOption) {
                            case "A":
                                tv_answer1.setTextColor(Color.WHITE);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundResource(R.drawable.circular_green);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "B":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.WHITE);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundResource(R.drawable.circular_green);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "C":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.WHITE);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundResource(R.drawable.circular_green);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "D":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.WHITE);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundResource(R.drawable.circular_green);
                                break;
                        }
                        // This runs after the right-answer switch so the user's pick replaces its
                        // white background with circular_red. Example: right "B", chosen "D" gives
                        // option 2 green, option 4 red, and options 1 and 3 black on white. When
                        // both letters are A to D this branch only runs when they differ, so it
                        // never repaints the green option.
                        switch (userOption) {
                            case "A":
                                tv_answer1.setTextColor(Color.WHITE);
                                rl_answer1.setBackgroundResource(R.drawable.circular_red);
                                break;
                            case "B":
                                tv_answer2.setTextColor(Color.WHITE);
                                rl_answer2.setBackgroundResource(R.drawable.circular_red);
                                break;
                            case "C":
                                tv_answer3.setTextColor(Color.WHITE);
                                rl_answer3.setBackgroundResource(R.drawable.circular_red);
                                break;
                            case "D":
                                tv_answer4.setTextColor(Color.WHITE);
                                rl_answer4.setBackgroundResource(R.drawable.circular_red);
                                break;
                        }
                    }
                    // All spaces are removed, then each "|" becomes a line break. Example: "step
                    // 1|step 2|" becomes "step1|step2|", the loop appends "step1\n" and "step2\n"
                    // and leaves an empty remainder, and the trim below drops the trailing newline
                    // to give "step1\nstep2". Text without "|" is used as is, minus its spaces.
                    String analysis = bean.getRv().get(i).getAnswer_detail().replaceAll(" ", "");
                    StringBuilder analysisNo = new StringBuilder();
                    if (analysis.contains("|")) {
                        do {
                            analysisNo.append(analysis.substring(0, analysis.indexOf("|")));
                            analysisNo.append("\n");
                            analysis = analysis.substring(analysis.indexOf("|") + 1, analysis.length());
                        } while (analysis.contains("|"));
                    }
                    analysisNo.append(analysis);
                    // Integer percentage of the way through: with 3 questions the pages get 33, 66
                    // and 100, and the counter reads "1/3", "2/3" and "3/3". The division needs
                    // size above zero, which holds inside the loop.
                    int progress = (i + 1) * 100 / size;
                    tv_pb_number.setText(i + 1 + "/" + size);
                    pb.setProgress(progress);
                    tv_analysis.setText(analysisNo.toString().trim());
                    // Views are inflated with a null parent and kept here; the adapter attaches
                    // them to the pager only when a page is instantiated.
                    mViewList.add(view);
                }
                // The adapter is set once the list is complete; with an empty rv the pager shows
                // no pages.
                viewPager.setAdapter(new ViewPagerAdatper(mViewList));
            } else if (msg.what == 2) {
                // Mode 2: a finished level's full result arrives in the intent, and only the
                // questions flagged in the answer list are shown.
                tv_title.setText(title);
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                BarriersResultBean bean = gson.fromJson(data, BarriersResultBean.class);
                getLayoutInflater();
                LayoutInflater lf = LayoutInflater.from(ErrorBookDetailActivity.this);
                // Filters by position, so the answer flags and questions_data must line up index
                // for index, and the flag list may not be longer than questions_data or get(i)
                // throws. Example: flags [1, 0, 0, 1] keep questions 2 and 3, so the pager shows
                // "1/2" and "2/2".
                List<BarriersResultBean.RvBean.QuestionsDataBean> dataBeans = new ArrayList<>();
                for (int i=0,size=integerArrayList.size();i<size;i++){
                    if (integerArrayList.get(i)==0){
                        dataBeans.add(bean.getRv().getQuestions_data().get(i));
                    }
                }
                // From here mode 2 renders each kept question the same way mode 1 does, with the
                // progress total taken from the filtered count rather than the whole level.
                for (int i = 0, size = dataBeans.size(); i < size; i++) {
                    View view = lf.inflate(R.layout.item_error_book_detail, null);
                    TextView tv_question = view.findViewById(R.id.tv_detail_question);
                    TextView tv_answer1 = view.findViewById(R.id.tv_detail_answer1);
                    TextView tv_answer01 = view.findViewById(R.id.tv_detail_answer01);
                    TextView tv_answer2 = view.findViewById(R.id.tv_detail_answer2);
                    TextView tv_answer02 = view.findViewById(R.id.tv_detail_answer02);
                    TextView tv_answer3 = view.findViewById(R.id.tv_detail_answer3);
                    TextView tv_answer03 = view.findViewById(R.id.tv_detail_answer03);
                    TextView tv_answer4 = view.findViewById(R.id.tv_detail_answer4);
                    TextView tv_answer04 = view.findViewById(R.id.tv_detail_answer04);
                    TextView tv_answer_right = view.findViewById(R.id.tv_detail_answer_right);
                    TextView tv_answer_choose = view.findViewById(R.id.tv_detail_answer_choose);
                    TextView tv_translate = view.findViewById(R.id.tv_detail_translate);
                    TextView tv_answer = view.findViewById(R.id.tv_detail_answer);
                    TextView tv_analysis = view.findViewById(R.id.tv_detail_analysis);
                    ProgressBar pb = view.findViewById(R.id.pb_item_detail);
                    TextView tv_pb_number = view.findViewById(R.id.tv_pb_number);
                    RelativeLayout rl_answer1 = view.findViewById(R.id.rl_detail_answer1);
                    RelativeLayout rl_answer2 = view.findViewById(R.id.rl_detail_answer2);
                    RelativeLayout rl_answer3 = view.findViewById(R.id.rl_detail_answer3);
                    RelativeLayout rl_answer4 = view.findViewById(R.id.rl_detail_answer4);
                    String question = StringToHtmlUtil.StringToHtml(dataBeans.get(i).getTitle());
                    tv_question.setText(Html.fromHtml(question));
                    tv_answer01.setText(dataBeans.get(i).getOption_a());
                    tv_answer02.setText(dataBeans.get(i).getOption_b());
                    tv_answer03.setText(dataBeans.get(i).getOption_c());
                    tv_answer04.setText(dataBeans.get(i).getOption_d());
                    String rightOption = dataBeans.get(i).getRight_option();
                    String userOption = dataBeans.get(i).getUser_option();
                    tv_answer_right.setText(rightOption);
                    tv_answer_choose.setText(userOption);
                    tv_translate.setText(Html.fromHtml(StringToHtmlUtil.StringToHtml(dataBeans.get(i).getTranslation())));
                    tv_answer.setText(rightOption);
                    //正确答案变绿
                    if (rightOption.equals(userOption)) {
                        //回答正确,选中答案直接设置成正确答案就可以了.
                        switch (rightOption) {
                            case "A":
                                tv_answer1.setTextColor(Color.WHITE);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundResource(R.drawable.circular_green);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "B":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.WHITE);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundResource(R.drawable.circular_green);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "C":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.WHITE);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundResource(R.drawable.circular_green);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "D":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.WHITE);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundResource(R.drawable.circular_green);
                                break;
                        }
                    } else {
                        //回答错误的话需要重新设置一下答案和用户操作
                        switch (rightOption) {
                            case "A":
                                tv_answer1.setTextColor(Color.WHITE);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundResource(R.drawable.circular_green);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "B":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.WHITE);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundResource(R.drawable.circular_green);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "C":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.WHITE);
                                tv_answer4.setTextColor(Color.BLACK);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundResource(R.drawable.circular_green);
                                rl_answer4.setBackgroundColor(Color.WHITE);
                                break;
                            case "D":
                                tv_answer1.setTextColor(Color.BLACK);
                                tv_answer2.setTextColor(Color.BLACK);
                                tv_answer3.setTextColor(Color.BLACK);
                                tv_answer4.setTextColor(Color.WHITE);
                                rl_answer1.setBackgroundColor(Color.WHITE);
                                rl_answer2.setBackgroundColor(Color.WHITE);
                                rl_answer3.setBackgroundColor(Color.WHITE);
                                rl_answer4.setBackgroundResource(R.drawable.circular_green);
                                break;
                        }
                        switch (userOption) {
                            case "A":
                                tv_answer1.setTextColor(Color.WHITE);
                                rl_answer1.setBackgroundResource(R.drawable.circular_red);
                                break;
                            case "B":
                                tv_answer2.setTextColor(Color.WHITE);
                                rl_answer2.setBackgroundResource(R.drawable.circular_red);
                                break;
                            case "C":
                                tv_answer3.setTextColor(Color.WHITE);
                                rl_answer3.setBackgroundResource(R.drawable.circular_red);
                                break;
                            case "D":
                                tv_answer4.setTextColor(Color.WHITE);
                                rl_answer4.setBackgroundResource(R.drawable.circular_red);
                                break;
                        }
                    }
                    // Same space-stripping and "|"-to-newline step as in mode 1.
                    String analysis = dataBeans.get(i).getAnswer_detail().replaceAll(" ", "");

                    StringBuilder analysisNo = new StringBuilder();
                    if (analysis.contains("|")) {
                        do {
                            analysisNo.append(analysis.substring(0, analysis.indexOf("|")));
                            analysisNo.append("\n");
                            analysis = analysis.substring(analysis.indexOf("|") + 1, analysis.length());
                        } while (analysis.contains("|"));
                    }
                    analysisNo.append(analysis);
                    // size here is the number of kept questions, so the last kept question reads
                    // 100 and "n/n".
                    int progress = (i + 1) * 100 / size;
                    tv_pb_number.setText(i + 1 + "/" + size);
                    pb.setProgress(progress);
                    tv_analysis.setText(analysisNo.toString().trim());
                    mViewList.add(view);
                }
                viewPager.setAdapter(new ViewPagerAdatper(mViewList));
            }else if (msg.what==3){
                // Mode 3: every question of the level is shown as a plain reference page, with no
                // user answer and no colouring.
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                BarriersResultBean bean = gson.fromJson(data, BarriersResultBean.class);
                getLayoutInflater();
                LayoutInflater lf = LayoutInflater.from(ErrorBookDetailActivity.this);
                tv_title.setText(title);
                // Loops over all of questions_data with no filtering by answer flags.
                for (int i = 0, size = bean.getRv().getQuestions_data().size(); i < size; i++) {
                    View view = lf.inflate(R.layout.item_error_book_detail, null);
                    TextView tv_question = view.findViewById(R.id.tv_detail_question);
                    TextView tv_answer1 = view.findViewById(R.id.tv_detail_answer1);
                    TextView tv_answer01 = view.findViewById(R.id.tv_detail_answer01);
                    TextView tv_answer2 = view.findViewById(R.id.tv_detail_answer2);
                    TextView tv_answer02 = view.findViewById(R.id.tv_detail_answer02);
                    TextView tv_answer3 = view.findViewById(R.id.tv_detail_answer3);
                    TextView tv_answer03 = view.findViewById(R.id.tv_detail_answer03);
                    TextView tv_answer4 = view.findViewById(R.id.tv_detail_answer4);
                    TextView tv_answer04 = view.findViewById(R.id.tv_detail_answer04);
                    TextView tv_answer_right = view.findViewById(R.id.tv_detail_answer_right);
                    TextView tv_answer_choose = view.findViewById(R.id.tv_detail_answer_choose);
                    TextView tv_translate = view.findViewById(R.id.tv_detail_translate);
                    TextView tv_answer = view.findViewById(R.id.tv_detail_answer);
                    TextView tv_analysis = view.findViewById(R.id.tv_detail_analysis);
                    ProgressBar pb = view.findViewById(R.id.pb_item_detail);
                    TextView tv_pb_number = view.findViewById(R.id.tv_pb_number);
                    RelativeLayout rl_answer1 = view.findViewById(R.id.rl_detail_answer1);
                    RelativeLayout rl_answer2 = view.findViewById(R.id.rl_detail_answer2);
                    RelativeLayout rl_answer3 = view.findViewById(R.id.rl_detail_answer3);
                    RelativeLayout rl_answer4 = view.findViewById(R.id.rl_detail_answer4);

                    // This block is looked up only to hide it; tv_answer_right and
                    // tv_answer_choose are not filled in this mode, and the user option is never
                    // read.
                    LinearLayout ll_error_detail = view.findViewById(R.id.ll_error_detail);
                    String question = StringToHtmlUtil.StringToHtml(bean.getRv().getQuestions_data().get(i).getTitle());
                    tv_question.setText(Html.fromHtml(question));
                    tv_answer01.setText(bean.getRv().getQuestions_data().get(i).getOption_a());
                    tv_answer02.setText(bean.getRv().getQuestions_data().get(i).getOption_b());
                    tv_answer03.setText(bean.getRv().getQuestions_data().get(i).getOption_c());
                    tv_answer04.setText(bean.getRv().getQuestions_data().get(i).getOption_d());
                    String rightOption = bean.getRv().getQuestions_data().get(i).getRight_option();

                    // GONE removes the block from this page's layout as well as hiding it, so the
                    // rest of the page closes up; the right letter still appears through
                    // tv_answer.
                    ll_error_detail.setVisibility(View.GONE);
                    tv_translate.setText(Html.fromHtml(StringToHtmlUtil.StringToHtml(bean.getRv().getQuestions_data().get(i).getTranslation())));
                    tv_answer.setText(rightOption);
                    // All four options get the neutral look, black text on white, so none is
                    // marked right or wrong.
                    tv_answer1.setTextColor(Color.BLACK);
                    tv_answer2.setTextColor(Color.BLACK);
                    tv_answer3.setTextColor(Color.BLACK);
                    tv_answer4.setTextColor(Color.BLACK);
                    rl_answer1.setBackgroundColor(Color.WHITE);
                    rl_answer2.setBackgroundColor(Color.WHITE);
                    rl_answer3.setBackgroundColor(Color.WHITE);
                    rl_answer4.setBackgroundColor(Color.WHITE);

                    // Same space-stripping and "|" splitting as the other modes, built by string
                    // concatenation instead of a StringBuilder; the resulting text is the same.
                    String analysis = bean.getRv().getQuestions_data().get(i).getAnswer_detail().replaceAll(" ", "");
                    String analysisNo = "";
                    if (analysis.contains("|")) {
                        do {
                            analysisNo = analysisNo + analysis.substring(0, analysis.indexOf("|")) + "\n";
                            analysis = analysis.substring(analysis.indexOf("|") + 1, analysis.length());
                        } while (analysis.contains("|"));
                    }
                    analysisNo = analysisNo + analysis;
                    // Same percentage and counter as the other modes, taken over the whole level.
                    int progress = (i + 1) * 100 / size;
                    tv_pb_number.setText(i + 1 + "/" + size);
                    pb.setProgress(progress);
                    tv_analysis.setText(analysisNo.trim());
                    mViewList.add(view);
                }
                viewPager.setAdapter(new ViewPagerAdatper(mViewList));
            }
        }
    };

    /**
     * Must run before initData, which reads from, did, fromData and integerArrayList as set here.
     */
    @Override
    public void initView() {
        // The list is created here, before any message can reach the handler that appends to it.
        mViewList = new ArrayList<>();
        Intent intent = getIntent();
        did = intent.getStringExtra("did");
        // A missing "from" extra gives 0, which matches no mode in initData.
        from = intent.getIntExtra("from", 0);
        fromData = intent.getStringExtra("data");
        // May be null when the extra is absent; only mode 2 reads it.
        integerArrayList = intent.getIntegerArrayListExtra("answer");
        title = intent.getStringExtra("title");
        // NoDoubleClickListener wraps the click handling; finish closes the activity when the back
        // icon is tapped.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Picks the data source from the mode set in initView and sends exactly one message for modes
     * 1, 2 and 3; any other value sends none.
     */
    @Override
    public void initData() {
        // uid comes from shared preferences and is used only in the mode 1 request.
        String uid = SharedPreferencesUtils.getUid(this);
        if (from == 1) {
            // uid is appended straight after Constant.errorDetail and did follows as a second
            // query parameter.
            String path = Constant.errorDetail + uid + "&did=" + did;
            // Without a network the request is skipped and only a toast appears, so the pager
            // stays empty.
            if (NetWorkUtils.isNetworkAvailable(this)) {
                OkHttpManager.getInstance().getRequest(path, new LoadCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {
                        // The response text is forwarded to the handler with what = 1, where it is
                        // parsed as ErrorBookDetailBean.
                        Message message = Message.obtain();
                        message.what = 1;
                        Bundle bundleData = new Bundle();
                        bundleData.putString("Result", bean);
                        message.setData(bundleData);
                        handler.sendMessage(message);
                    }

                    // A failure sends no message, so the pager stays empty after an error.
                    @Override
                    protected void onError(Call call, int errCode, Exception e) {

                    }
                }, this);
            } else {
                ToastUtil.showShortToast("当前网络不可用");
            }

        } else if (from == 2) {
            // No network is needed: the JSON from the intent goes on under the same "Result" key,
            // with what = 2 so the handler filters by the answer flags.
            Message message = Message.obtain();
            message.what = 2;
            Bundle bundleData = new Bundle();
            bundleData.putString("Result", fromData);
            message.setData(bundleData);
            handler.sendMessage(message);
        }else if (from==3){
            // Same as mode 2 but with what = 3, which shows every question without answers.
            Message message = Message.obtain();
            message.what = 3;
            Bundle bundleData = new Bundle();
            bundleData.putString("Result", fromData);
            message.setData(bundleData);
            handler.sendMessage(message);
        }

    }

    @Override
    public int setLayout() {
        return R.layout.activity_error_book_detail;
    }

    /**
     * Pages are the prebuilt views themselves, so each page keeps its contents when it leaves and
     * re-enters the pager.
     */
    class ViewPagerAdatper extends PagerAdapter {
        private List<View> mViewList;

        public ViewPagerAdatper(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            // The page count is the list's size at the time of the call; the handler finishes
            // filling the list before it sets the adapter.
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // page key.
            return view == object;
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the stored view for this position and returns it as the key.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in the list, so instantiateItem can attach the same
            // view again later.
            container.removeView(mViewList.get(position));
        }
    }
}
