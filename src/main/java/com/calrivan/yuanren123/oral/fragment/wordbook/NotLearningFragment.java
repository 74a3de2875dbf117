/*
 * Shows one book's words returned by a type=4 request, each row marked or not according to a
 * second type=8 request. onViewCreated fetches the type=4 list, and a worker thread matches each
 * returned wid against the local rows of the current book, then posts message 1. handler then
 * requests the type=8 list. On message 2 it sets booleanData true for every row whose wid appears
 * in that list and installs a WordAdapter. The adapter reports mark changes and removals through
 * handler1 and playback positions through aHandler.
 */
package com.calrivan.yuanren123.oral.fragment.wordbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.wordbook.WordAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_book)
public class NotLearningFragment extends BaseFragment {

    /**
     * Read in onViewCreated before any request, and reused by handler to build the type=8 address.
     */
    private String uid;
    private String bid;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;
    @ViewInject(R.id.rl_words_play)
    private RelativeLayout rl_play;
    /**
     * Holds the type=8 reply; it is set just before message 2 is posted, and that message reads it
     * to decide each row's mark.
     */
    private WordBookBean wordBookBean;

    @ViewInject(R.id.rv_word_book)
    private XRecyclerView recyclerView;

    private WordAdapter adapter;

    private List<UpDateBean.RvBean.ListBean> dataBase;

    /**
     * Holds flags by row index. Message 2 builds it and handler1 updates it, so it must stay as
     * long as dataBase.
     */
    private List<Boolean> booleanData;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Message 1 arrives once dataBase is built, and the second request starts only then,
            // so message 2 always finds the finished list.
            if (msg.what == 1) {
                String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=8&version=0";
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, WordBookBean bean) {
                        wordBookBean = bean;
                        // The flags are computed by handler under message 2, on its looper, not in
                        // this callback.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {

                    }
                }, getActivity());

            } else if (msg.what == 2) {

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // A null rv in the type=8 reply counts as no marked words.
                int number = wordBookBean.getRv() == null ? 0 : wordBookBean.getRv().size();
                // Every row starts unmarked and turns true only when its wid appears in the type=8
                // reply.
                int dataSize = dataBase.size();
                booleanData = new ArrayList<>();
                for (int i = 0; i < dataSize; i++) {
                    booleanData.add(i, false);
                }
                for (int i = 0; i < dataSize; i++) {
                    for (int j = 0; j < number; j++) {
                        // getWid() is joined to "" so it compares with the server wid as text.
                        // Rows with wids 10, 11 and 12 and a reply holding "11" give booleanData
                        // [false, true, false]; break stops each row at its first match.
                        if (wordBookBean.getRv().get(j).getWid().equals("" + dataBase.get(i).getWid())) {
                            Log.d("NotLearningFragment", "handleMessage: " + wordBookBean.getRv().get(j).getWid());
                            booleanData.set(i, true);
                            break;
                        }
                    }
                }

                adapter = new WordAdapter(getActivity(), dataBase, booleanData, handler1, aHandler);
                recyclerView.setAdapter(adapter);
                // The label counts built rows, so a returned wid with no local row is not counted.
                tv_number.setText("" + dataBase.size());
            }
        }
    };
    /**
     * Passes play requests from the adapter back to it: what 9999 becomes -1, and any other what
     * goes on as a row position.
     */
    @SuppressLint("HandlerLeak")
    Handler aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9999) {
                adapter.play(-1);
            } else {
                adapter.play(msg.what);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 9999 means a word was removed. Result holds its row position, and the count text is
            // parsed and lowered by one, so "8" becomes "7".
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌");
                int data = msg.getData().getInt("Result");
                adapter.removeData(data);
                int number = Integer.parseInt(tv_number.getText().toString());
                tv_number.setText("" + (number - 1));
            } else {
                // Any other what is a row position. Result true marks it and false unmarks it, and
                // the same list goes back to the adapter.
                if (msg.getData().getBoolean("Result")) {
                    booleanData.set(msg.what, true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();
                } else {
                    booleanData.set(msg.what, false);
                    adapter.refresh(booleanData);
                    Log.d("NotLearningFragment", "handleMessage: " + msg.what);
                    Toast.makeText(getActivity(), "取消了标记", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = SharedPreferencesUtils.getUid(getActivity());
        bid = SharedPreferencesUtils.getSBid(getActivity());
        // Turns off paging and pull-to-refresh, so this list loads once per view.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        rl_play.setVisibility(View.GONE);
        // type=4 selects the word list; uid follows the base address directly, and bid is added as
        // a query value.
        String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=4&version=0";

        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, WordBookBean bean) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dataBase = new ArrayList<>();
                        // Only this book's local words; each returned wid is looked up among them.
                        List<WordDatabase> PhraseBeans = LitePal.where("Bid = ?", bid).find(WordDatabase.class);
                        int size = PhraseBeans.size();
                        // When rv is null or empty no message is posted, so neither the type=8
                        // request nor the adapter setup runs, and no rows are shown.
                        if (bean.getRv() != null && bean.getRv().size() != 0) {
                            int count = bean.getRv().size();
                            for (int i = 0; i < count; i++) {
                                // find where this returned word sits in the local word table
                                int id = -1;
                                // Scans the local rows in order for each returned wid; Tag is
                                // turned into a string to match the server wid, and the first
                                // match wins.
                                for (int k = 0; k < size; k++) {
                                    String trim = bean.getRv().get(i).getWid();
                                    String sResult = PhraseBeans.get(k).getTag() + "";
                                    if (sResult.equals(trim)) {
                                        id = k;
                                        Log.d("NotLearningFragment", "run: " + id);
                                        break;
                                    }
                                }
                                // A word not stored locally (id -1) throws and is skipped.
                                try {
                                    UpDateBean.RvBean.ListBean listBean = new UpDateBean.RvBean.ListBean();
                                    listBean.setWord(PhraseBeans.get(id).getJa());
                                    listBean.setType(PhraseBeans.get(id).getCx());
                                    listBean.setWordTranslation(PhraseBeans.get(id).getCh());
                                    listBean.setImage(PhraseBeans.get(id).getPic());
                                    listBean.setExampleText(PhraseBeans.get(id).getJe());
                                    listBean.setExampleTranslate(PhraseBeans.get(id).getCe());
                                    listBean.setWordsound(PhraseBeans.get(id).getJaudio());
                                    listBean.setExampleSound(PhraseBeans.get(id).getJsentence());
                                    listBean.setWid(PhraseBeans.get(id).getTag());
                                    dataBase.add(listBean);
                                } catch (Exception e) {
                                    // A skipped wid leaves no row, so row positions cover only the
                                    // words that were found.
                                    continue;
                                }
                            }
                            // Posted after every wid is handled, so handler sees the complete
                            // dataBase.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();

            }

            // On failure nothing is posted and no list is shown.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, getActivity());
    }

}
