/*
 * Runs a timed multiple-choice level test whose questions come from one network request. initData
 * fetches the TestBean for the level named in the launching Intent, and handler shows the first
 * question. After that handler1 drives the test: message 0 scores a correct answer and advances,
 * message 1 records the question as not known and advances, and message 2 freezes the countdown
 * display. A background ProgressRunnable counts to 250 in 100 ms steps (about 25 seconds) and
 * sends message 1 on timeout, while handler1 either rewinds that counter or starts a new runnable
 * for the next question. After the last question, the score and the comma-separated id lists go to
 * ScoreActivity.
 */
package com.calrivan.yuanren123.oral.activity.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.test.ExaGridAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.TestBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.view.CompletedView.CompletedView;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_examination)
public class ExaminationActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_exa_not_learn)
    private Button btn_exa_not_learn;
    @ViewInject(R.id.gv_exa)
    private GridView gridView;
    @ViewInject(R.id.tasks_view)
    private CompletedView mTasksView;
    @ViewInject(R.id.tv_exa_problems)
    private TextView tv_exa_problems;
    private ExaGridAdapter adapter;
    private String level;


    //  进度条相关
    private int mTotalProgress = 250;
    /**
     * Written by the progress thread and reset to 0 by handler1 on the main thread, which restarts
     * a running countdown for the next question without creating a new thread.
     */
    private int mCurrentProgress = 0;
    /**
     * Index into resultBean.getRv() of the question on screen; the displayed number is TestNum +
     * 1.
     */
    private int TestNum = 0;
    /**
     * True once a progress thread has stopped. handler1 starts a new thread only when this is true
     * and then clears it, so a thread that is still running gets reused instead of doubled.
     */
    private Boolean threadEnd = false;
    private TestBean resultBean;
    private String TAG = "ExaminationActivity";
    /**
     * Adds 5 points per correct answer, so 8 correct out of 10 gives 40.
     */
    private int Score = 0;
    /**
     * Ids of correctly answered questions, each followed by a comma, e.g. "3,7,";
     * wrong_tioopic_ids collects not-known and timed-out questions the same way.
     */
    private String correct_topc_ids = "";
    private String wrong_tioopic_ids = "";
    /**
     * 判断线程退出
     */
    private Boolean handlerMsg = true;
    /**
     * Cleared by message 2 after a wrong choice. The view then stops updating, and at 250 the
     * thread ends without sending a timeout, so the question stays until handler1 gets message 0
     * or 1.
     */
    private Boolean setProgress = true;

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("日语水平测试");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//        不会部分
        btn_exa_not_learn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Sends the same message as a timeout, which records the question as not known and
                // moves on.
                handler1.sendEmptyMessage(1);
            }
        });
//     启动进度条

        ProgressRunnable mRunnable = new ProgressRunnable();
        // Started independently of the network request, so the count is not tied to when the first
        // question appears.
        new Thread(mRunnable).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Builds the first question. The correct answer is appended to the other
                    // answers and the list is shuffled, so its position varies. The adapter gets
                    // the correct answer and handler1 so it can report the choice.
                    tv_exa_problems.setText((TestNum + 1) + "、" + resultBean.getRv().get(TestNum).getContent());
                    List<String> data = resultBean.getRv().get(TestNum).getOther_answer();
                    data.add(resultBean.getRv().get(TestNum).getCorrect_answer());
                    Collections.shuffle(data);
                    adapter = new ExaGridAdapter(ExaminationActivity.this, data, resultBean.getRv().get(TestNum).getCorrect_answer(), handler1);
                    gridView.setAdapter(adapter);
                    break;
            }
        }
    };

    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass adds one tick and sleeps 100 ms. Meanwhile handler1 may set
            // mCurrentProgress back to 0, which extends the loop for the next question.
            while (mCurrentProgress < mTotalProgress) {
                mCurrentProgress += 1;
                if (setProgress) {
                    mTasksView.setProgress(mCurrentProgress);
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With setProgress false this block is skipped, and the loop condition then fails
                // at 250.
                if (mCurrentProgress == 250) {
                    if (setProgress) {
                        // Once the test has ended or the activity is gone, breaks instead of
                        // posting a timeout to a finished screen.
                        if (!handlerMsg) break;
                        // Ended before the timeout goes out, so handler1 always starts the next timer.
                        threadEnd = true;
                        handler1.sendEmptyMessage(1);
                        return;
                    }
                }

            }
            // Reached after a break or after hitting 250 while frozen. It marks the thread as
            // finished so handler1 starts a fresh one for the next question.
            threadEnd = true;

        }
    }

    @Override
    public void initData() {
        level = getIntent().getStringExtra("level");
        // Without a network, only a toast is shown and no question is loaded.
        if (NetUtil.isNetworkAvailable(this)) {
            OkHttpManager.getInstance().getRequest(Constant.getTest + level, new LoadCallBack<TestBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, TestBean result) {
                    resultBean = result;
                    handler.sendEmptyMessage(0);

                }

                @Override
                protected void onError(Call call, int code, Exception e) {
                    // handler has no case for 101, so a failed request leaves the screen without a
                    // question.
                    handler.sendEmptyMessage(101);
                }
            }, this);
        } else {
            Toast.makeText(ExaminationActivity.this, "当前网络不可用", Toast.LENGTH_LONG).show();
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://答对加5分
                    Score += 5;
                    try {
                        // Any failure reading the id is ignored, and the score still counts.
                        correct_topc_ids = correct_topc_ids + resultBean.getRv().get(TestNum).getId() + ",";
                    } catch (Exception e) {

                    }

                    Log.d(TAG, "handleMessage: " + Score);
                    setProgress = true;
                    TestNum = TestNum + 1;
                    // Exact match: after the last question TestNum equals the list size, so a
                    // 10-question test ends when TestNum becomes 10.
                    if (TestNum == resultBean.getRv().size()) {
                        // Keeps a running progress thread from posting another timeout before the
                        // screen switches to ScoreActivity.
                        handlerMsg = false;

                        Intent intent = new Intent(ExaminationActivity.this, ScoreActivity.class);
                        intent.putExtra("score", Score);
                        intent.putExtra("level", level);
                        intent.putExtra("correct_topc_ids", correct_topc_ids);
                        intent.putExtra("wrong_tioopic_ids", wrong_tioopic_ids);
                        ExaminationActivity.this.startActivity(intent);
                        ExaminationActivity.this.finish();
                    } else {

                        // Rewinds the live counter so a thread that is still running times the new
                        // question from zero.
                        mCurrentProgress = 0;

                        try {
                            tv_exa_problems.setText((TestNum + 1) + "、" + resultBean.getRv().get(TestNum).getContent());
                            List<String> data = resultBean.getRv().get(TestNum).getOther_answer();
                            data.add(resultBean.getRv().get(TestNum).getCorrect_answer());
                            Collections.shuffle(data);
                            adapter = new ExaGridAdapter(ExaminationActivity.this, data, resultBean.getRv().get(TestNum).getCorrect_answer(), handler1);
                            gridView.setAdapter(adapter);
                            // If the answer came at tick 80, the thread is still running and gets
                            // reused. After a timeout the thread has already set threadEnd, so a
                            // new one starts.
                            if (threadEnd) {
                                ProgressRunnable mRunnable = new ProgressRunnable();
                                new Thread(mRunnable).start();
                            }
                            threadEnd = false;
                        } catch (Exception e) {
                            Intent intent = new Intent(ExaminationActivity.this, ScoreActivity.class);
                            intent.putExtra("score", Score);
                            intent.putExtra("level", level);
                            intent.putExtra("correct_topc_ids", correct_topc_ids);
                            intent.putExtra("wrong_tioopic_ids", wrong_tioopic_ids);
                            ExaminationActivity.this.startActivity(intent);
                            ExaminationActivity.this.finish();
                        }
                    }
                    break;
                case 1://不会
                    try {
                        // Both timeouts and not-known presses land here, so this list mixes the
                        // two.
                        wrong_tioopic_ids=wrong_tioopic_ids+resultBean.getRv().get(TestNum).getId()+",";
                        Log.d(TAG, "handleMessage: ");
                        setProgress = true;
                        TestNum = TestNum + 1;
                        // Ends the test once the index has reached or passed the last question.
                        if (TestNum >= resultBean.getRv().size()) {
                            handlerMsg = false;
                            Intent intent = new Intent(ExaminationActivity.this, ScoreActivity.class);
                            intent.putExtra("score", Score);
                            intent.putExtra("level", level);
                            intent.putExtra("correct_topc_ids", correct_topc_ids);
                            intent.putExtra("wrong_tioopic_ids", wrong_tioopic_ids);
                            ExaminationActivity.this.startActivity(intent);
                            ExaminationActivity.this.finish();
                        } else {
                            mCurrentProgress = 0;

                            tv_exa_problems.setText((TestNum + 1) + "、" + resultBean.getRv().get(TestNum).getContent());
                            List<String> data = resultBean.getRv().get(TestNum).getOther_answer();
                            data.add(resultBean.getRv().get(TestNum).getCorrect_answer());
                            Collections.shuffle(data);
                            adapter = new ExaGridAdapter(ExaminationActivity.this, data, resultBean.getRv().get(TestNum).getCorrect_answer(), handler1);
                            gridView.setAdapter(adapter);
                            if (threadEnd) {
                                ProgressRunnable mRunnable = new ProgressRunnable();
                                new Thread(mRunnable).start();
                            }
                            threadEnd = false;
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 2://选错停止进度条
                    // Only freezes the display; the counter keeps counting in the background.
                    setProgress = false;
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the pending messages are removed, so a thread still counting breaks at
        // 250 instead of queueing a new timeout.
        handlerMsg = false;
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
    }

    @Override
    public int setLayout() {
        // Matches the @ContentView layout.
        return R.layout.activity_examination;
    }
}
