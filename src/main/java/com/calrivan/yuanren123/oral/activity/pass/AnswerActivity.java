/*
 * Runs one stage's quiz: initData loads the region's stages from an asset, pools every kana of the
 * region as wrong choices, and shows the first question; show builds each question and, after the
 * last, opens the result screen and finishes. Answer adapters report back through the handler,
 * which advances index on a right answer and counts a miss at most once per question, so index,
 * missed and wrongNum are the state shared between show and the handler.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.answer.AnswerAdapter;
import com.calrivan.yuanren123.oral.adapter.answer.AnswerTwoAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.PassBean;
import com.google.gson.Gson;

import org.xutils.view.annotation.ViewInject;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The quiz of one stage (extras "region", "position" = stage): each kana of the stage in turn,
 * alternately its romaji to pick the kana from (AnswerAdapter) and the kana to pick the romaji
 * from (AnswerTwoAdapter). A question missed at least once counts as wrong; the stage is passed
 * with at most one wrong in five. Ends in PassResultActivity.
 */
public class AnswerActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_answer_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_answer_question)
    private TextView tv_question;
    @ViewInject(R.id.rv_answer)
    private RecyclerView rv;
    /**
     * index is the 0-based question in kana; wrongNum counts questions, not taps, missed at least
     * once.
     */
    private int region, position, index, wrongNum;
    private boolean missed;
    private long start;
    private List<PassBean.ArrBean.ListBean> kana;
    /**
     * Every kana of the region, shuffled in place on each question to draw distractors.
     */
    private final List<PassBean.ArrBean.ListBean> pool = new ArrayList<>();

    /** 1/3 right: the next question; 0/4 wrong: the question counts as missed. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 3) {
                missed = false;
                index++;
                show();
            } else if (!missed) {
                missed = true;
                wrongNum++;
            }
        }
    };

    /** The stages of a region, from assets/pass.json. */
    public static List<PassBean.ArrBean> stages(Context context, int region) {
        List<PassBean.ArrBean> stages = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(context.getAssets().open("pass.json"), "UTF-8")) {
            for (PassBean.ArrBean stage : new Gson().fromJson(in, PassBean.class).getArr())
                if (stage.getRegion() == region) stages.add(stage);
        } catch (Exception e) {
            // Any read or parse failure is printed and leaves the list empty.
            e.printStackTrace();
        }
        return stages;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_answer;
    }

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        region = getIntent().getIntExtra("region", 1);
        position = getIntent().getIntExtra("position", 0);
        List<PassBean.ArrBean> stages = stages(this, region);
        for (PassBean.ArrBean stage : stages) pool.addAll(stage.getList());
        kana = stages.get(position).getList();
        tv_title.setText(stages.get(position).getTitle());
        start = SystemClock.elapsedRealtime();
        show();
    }

    private void show() {
        if (index == kana.size()) {
            // Pass is 2 and fail 1: with 10 kana, 2 wrong gives 10 <= 10 and passes, 3 wrong gives
            // 15 > 10 and fails. Time is whole seconds since initData.
            startActivity(new Intent(this, PassResultActivity.class).putExtra("region", region).putExtra("position", position)
                    .putExtra("passResult", wrongNum * 5 <= kana.size() ? 2 : 1).putExtra("wrongNum", wrongNum)
                    .putExtra("time", (int) ((SystemClock.elapsedRealtime() - start) / 1000)));
            finish();
            return;
        }
        PassBean.ArrBean.ListBean right = kana.get(index);
        List<PassBean.ArrBean.ListBean> choices = new ArrayList<>();
        List<String> romaji = new ArrayList<>();
        choices.add(right);
        romaji.add(right.getRo());
        Collections.shuffle(pool);
        // The right kana is also in the pool but is skipped because its romaji is already listed;
        // choices get distinct romaji, at most four, fewer if the region has fewer distinct
        // romaji.
        for (PassBean.ArrBean.ListBean other : pool) {
            if (choices.size() < 4 && !romaji.contains(other.getRo())) {
                choices.add(other);
                romaji.add(other.getRo());
            }
        }
        Collections.shuffle(choices);
        // Rebuilt after the shuffle so romaji[i] is the romaji of choices[i].
        romaji.clear();
        for (PassBean.ArrBean.ListBean choice : choices) romaji.add(choice.getRo());
        tv_num.setText((index + 1) + "/" + kana.size());
        // Even questions show romaji and pick a kana, odd ones show the kana and pick romaji;
        // AnswerAdapter gets the 1-based slot of the right choice, e.g. 3 when it was shuffled to
        // the third place.
        if (index % 2 == 0) {
            tv_question.setText(right.getRo());
            rv.setAdapter(new AnswerAdapter(this, choices, choices.size(), choices.indexOf(right) + 1, handler));
        } else {
            tv_question.setText(right.getJa());
            rv.setAdapter(new AnswerTwoAdapter(this, romaji, right.getRo(), handler));
        }
    }
}
