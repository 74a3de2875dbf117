/*
 * Lists today's planned words for the current book and marks each word that is already in the
 * user's word book. initData fetches the plan and uses each list entry as a Tag key into the local
 * LitePal WordDatabase table. It does this on a worker thread and builds dataBase from the rows it
 * finds. dataHandler then runs two steps on the main thread: message 1 requests the word book
 * list, and message 2 builds booleanData by matching wids. The adapter reports back through
 * markHandler, which flips one entry of booleanData, and through playHandler, which drives
 * playback by row position.
 */
package com.calrivan.yuanren123.oral.activity.wordbook;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.wordbook.WordAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.PlanWordBean;
import com.calrivan.yuanren123.oral.model.UpDateBean;
import com.calrivan.yuanren123.oral.model.WordBookBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;
import org.xutils.view.annotation.ViewInject;

public class TodayWordBookActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rv_word_book)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.rl_words_play)
    private RelativeLayout rl_play;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;
    private WordBookBean wordBookBean;
    private WordAdapter adapter;
    /**
     * bid and uid are read from shared preferences in initView and appended to both request URLs,
     * so initView must run before initData and dataHandler use them.
     */
    private String bid;
    private String uid;
    /**
     * Holds one flag per entry of dataBase at the same index, true when that word is in the word
     * book; it is built at message 2 and changed by markHandler.
     */
    private List<Boolean> booleanData;
    /**
     * Holds today's words in plan order, minus those with no local row; it is written on the
     * worker thread in initData and read on the main thread after message 1.
     */
    private List<UpDateBean.RvBean.ListBean> dataBase;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initView() {
        uid = SharedPreferencesUtils.getUid(this);
        bid = SharedPreferencesUtils.getSBid(this);
        // The list is filled in one pass by the handlers below, with no paging or pull-to-refresh.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        rl_play.setVisibility(View.GONE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("今日单词");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // uid and bid are appended straight onto the Constant prefix, with no encoding.
        String url = Constant.getPlanWords + uid + "&bid=" + bid;
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<PlanWordBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, final PlanWordBean bean) {
                // The LitePal lookups run off the main thread, and the result returns through
                // dataHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dataBase = new ArrayList<>();
                        // Each entry of the plan list is passed as the Tag query argument.
                        int j = bean.getRv().getList().size();
                        // Skips each planned word that is missing from the local database
                        for (int i = 0; i < j; i++) {
                            try {
                                // get(0) throws when no row has this Tag, and the catch below then
                                // goes on with the next word.
                                WordDatabase wordDatabase = LitePal.where("Tag = ?", bean.getRv().getList().get(i)).find(WordDatabase.class).get(0);
                                // The local row is copied into the same bean type that
                                // UpWordBookActivity builds its rows from, mapping each column
                                // back to its field.
                                UpDateBean.RvBean.ListBean bean = new UpDateBean.RvBean.ListBean();
                                bean.setWord(wordDatabase.getJa());
                                bean.setType(wordDatabase.getCx());
                                bean.setWordTranslation(wordDatabase.getCh());
                                bean.setImage(wordDatabase.getPic());
                                bean.setExampleText(wordDatabase.getJe());
                                bean.setExampleTranslate(wordDatabase.getCe());
                                bean.setWordsound(wordDatabase.getJaudio());
                                bean.setExampleSound(wordDatabase.getJsentence());
                                // wid comes from the row's Tag, and message 2 compares it against
                                // the word book's wids.
                                bean.setWid(wordDatabase.getTag());
                                dataBase.add(bean);
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        // dataHandler was created on the main thread with the no-argument Handler
                        // constructor, so this message is handled there and may touch the views.
                        dataHandler.sendEmptyMessage(1);
                    }
                }).start();
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, this);
    }

    @SuppressLint("HandlerLeak")
    Handler dataHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // This request asks with type=8 and a fixed version of 0, unlike the import
                // request, which sends the stored version.
                String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=8&version=0";
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(TodayWordBookActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, WordBookBean bean) {
                        wordBookBean = bean;
                        // Message 2 is sent only after wordBookBean is assigned, so the matching
                        // step always sees this reply.
                        dataHandler.sendEmptyMessage(2);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {

                    }
                }, TodayWordBookActivity.this);
            } else if (msg.what == 2) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TodayWordBookActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // A null word book list gives size 0, so every flag stays false.
                int size = wordBookBean.getRv() == null ? 0 : wordBookBean.getRv().size();
                int dataSize = dataBase.size();
                // The flag list is rebuilt to exactly dataSize entries, all false, so its indexes
                // line up with dataBase.
                booleanData = new ArrayList<>();
                for (int i = 0; i < dataSize; i++) {
                    booleanData.add(i, false);
                }
                // Mark today's words that are already in the word book
                for (int i = 0; i < dataSize; i++) {
                    for (int j = 0; j < size; j++) {
                        // The + "" turns the local wid into a String before equals. For example, a
                        // local wid 123 becomes "123" and matches a book entry whose wid is "123";
                        // that sets the flag and leaves the inner loop.
                        if (wordBookBean.getRv().get(j).getWid().equals(dataBase.get(i).getWid() + "")) {
                            booleanData.set(i, true);
                            break;
                        }
                    }
                }
            }
            // This runs after any message, so the adapter is built at message 1 and built again at
            // message 2 with the filled flags. tv_number shows how many words were found locally,
            // which can be fewer than the plan holds.
            adapter = new WordAdapter(TodayWordBookActivity.this, dataBase, booleanData, markHandler, playHandler);
            recyclerView.setAdapter(adapter);
            tv_number.setText(dataBase.size() + "");
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_today_word;
    }

    @SuppressLint("HandlerLeak")
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 9999 is handed to play as -1, and any other what is taken as a row
            // position.
            if (msg.what == 9999) {
                adapter.play(-1);
            } else {
                adapter.play(msg.what);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler markHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 9999 only shows a toast and leaves the flags unchanged.
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌");
                int result = msg.getData().getInt("Result");
            } else {
                // Otherwise what is the row index into booleanData, and the Result boolean in the
                // bundle is that row's new state; the whole list is passed to refresh after the
                // change.
                Boolean isMarked = msg.getData().getBoolean("Result");
                if (isMarked) {
                    booleanData.set(msg.what, true);
                    adapter.refresh(booleanData);
                    Toast.makeText(TodayWordBookActivity.this, "标记成功", Toast.LENGTH_SHORT).show();
                } else {
                    booleanData.set(msg.what, false);
                    adapter.refresh(booleanData);
                    Toast.makeText(TodayWordBookActivity.this, "取消了标记", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
