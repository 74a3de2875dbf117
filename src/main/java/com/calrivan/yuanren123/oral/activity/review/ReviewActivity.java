/*
 * Runs a review quiz over the words the server returns for the given type and day range. initData
 * reads the question mode from preferences and fetches the words; on success they are shuffled and
 * show asks them one by one, using number as the shared cursor. The answer adapters and this
 * screen talk through the handler: code 0 moves number on, code 3 opens the current word's card,
 * other codes reveal a hint. The horn replays the current word's audio on tap.
 */
package com.calrivan.yuanren123.oral.activity.review;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.StrengthenDetailActivity;
import com.calrivan.yuanren123.oral.adapter.strengthen.StrengthenAdapter;
import com.calrivan.yuanren123.oral.adapter.strengthen.StrengthenThreeAdapter;
import com.calrivan.yuanren123.oral.adapter.strengthen.StrengthenTwoAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.OneWordsBean;
import com.calrivan.yuanren123.oral.model.ReviewTypeBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Review by type: the words getReviewWords gives for the extras "type" and "day", asked the way of
 * the hub's tile ("review" pref "type": 0 word → meaning, 1 meaning → word, 2 audio → word) with
 * the strengthen adapters. A right answer moves on; misses show hints, the third the word's card.
 */
@ContentView(R.layout.activity_review)
public class ReviewActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_review_progress)
    private TextView tv_progress;
    @ViewInject(R.id.tv_review_word)
    private TextView tv_word;
    @ViewInject(R.id.tv_review_hint)
    private TextView tv_hint;
    @ViewInject(R.id.mhv_review_voice)
    private MyHornView horn;
    @ViewInject(R.id.rv_review)
    private RecyclerView rv;
    /**
     * Filled once by the request and then only read; its order, after the shuffle, is the order of
     * questions.
     */
    private List<OneWordsBean> words = new ArrayList<>();
    private int number;
    /**
     * 0, 1 or 2 from the "review" preferences; any other value shows the Japanese word like 0 but
     * picks the adapter like 2.
     */
    private int mode;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Read before branching, so every code must arrive while number points at a word.
            OneWordsBean w = words.get(number);
            if (msg.what == 0) {
                number++;
                show();
            } else if (msg.what == 3) {
                // The card gets the word's fields as separate extras under these keys.
                startActivity(new Intent(ReviewActivity.this, StrengthenDetailActivity.class).putExtra("Ja", w.getJa())
                        .putExtra("Cx", w.getCx()).putExtra("Pic", w.getPic()).putExtra("Je", w.getJe()).putExtra("Ce", w.getCe())
                        .putExtra("Ch", w.getCh()).putExtra("Jaudio", w.getJaudio()).putExtra("Jsentence", w.getJsentence())
                        .putExtra("Jvideo", w.getJvideo()).putExtra("Tag", w.getTag()));
            } else {
                tv_hint.setVisibility(View.VISIBLE);
                // Code 1 shows the Je and Ce lines, any other code Ch followed by Cx.
                tv_hint.setText(msg.what == 1 ? w.getJe() + "\n" + w.getCe() : w.getCh() + " " + w.getCx());
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_review;
    }

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("复习");
        rv.setLayoutManager(new LinearLayoutManager(this));
        horn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a tap that comes after the last word, when show has already finished the
                // screen.
                if (number >= words.size()) {
                    return;
                }
                horn.Play(words.get(number).getJaudio(), words.get(number).getTag() + "", ReviewActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        mode = getSharedPreferences("review", MODE_PRIVATE).getInt("type", 0);
        // Missing extras default to type 5 and a day interval of 0.
        String url = Constant.getReviewWords + SharedPreferencesUtils.getUid(this) + "&type=" + getIntent().getIntExtra("type", 5)
                + "&time_interval=" + getIntent().getIntExtra("day", 0);
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<ReviewTypeBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, ReviewTypeBean bean) {
                for (ReviewTypeBean.RvBean w : bean.getRv()) {
                    words.add(w.toOneWordsBean());
                }
                // Shuffled so a repeated review can ask in a different order.
                Collections.shuffle(words);
                show();
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                ToastUtil.showShortToast("网络不稳定");
                // Without words the quiz cannot start, so a failed request closes the screen.
                finish();
            }
        }, this);
    }

    /** Asks the word at number, or ends the review past the last one. */
    private void show() {
        // Also reached at once when the server returns no words, so an empty review ends with the
        // same message.
        if (number >= words.size()) {
            ToastUtil.showShortToast("恭喜您已经全部复习完毕");
            finish();
            return;
        }
        OneWordsBean w = words.get(number);
        tv_progress.setText((number + 1) + "/" + words.size());
        tv_hint.setVisibility(View.GONE);
        tv_word.setText(mode == 1 ? w.getCh() : w.getJa());
        // INVISIBLE keeps the word's space in the layout, so in audio mode the list does not
        // shift.
        tv_word.setVisibility(mode == 2 ? View.INVISIBLE : View.VISIBLE);
        // Stops the previous word's audio before playing this one.
        horn.onStop();
        horn.Play(w.getJaudio(), w.getTag() + "", this);
        List<OneWordsBean> choices = NewStrengthenActivity.random(words, words.size(), w.getJa(), w.getTag());
        Collections.shuffle(choices);
        RecyclerView.Adapter adapter;
        if (mode == 0) {
            adapter = new StrengthenAdapter(this, choices, w.getJa(), handler, w.getTag());
        } else if (mode == 1) {
            adapter = new StrengthenTwoAdapter(this, choices, w.getJa(), handler, w.getTag());
        } else {
            adapter = new StrengthenThreeAdapter(this, choices, w.getJa(), handler, w.getTag());
        }
        rv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none reaches words or views after the screen is gone, and stops
        // audio.
        handler.removeCallbacksAndMessages(null);
        horn.onStop();
    }
}
