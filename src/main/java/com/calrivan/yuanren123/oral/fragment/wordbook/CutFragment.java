/*
 * Shows a word list built from one server request with type=9 plus local word rows, and lets the
 * user toggle marks or remove words through callbacks from the adapter. onViewCreated sends the
 * request. On success a worker thread looks up each returned wid in LitePal, collects the matches
 * into dataBase, and posts message 1 to handler, which installs a new WordTwoAdapter and sets the
 * count. The adapter reports back through handler1, which updates the shared booleanData list and
 * the count text. Pull-to-refresh repeats the same request and rebuild, and loading more always
 * reports that there is nothing more.
 */
package com.calrivan.yuanren123.oral.fragment.wordbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.wordbook.WordTwoAdapter;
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
public class CutFragment extends BaseFragment {

    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;
    @ViewInject(R.id.rl_words_play)
    private RelativeLayout rl_play;
    /**
     * Holds the last server reply; the count label shows its rv size, not the number of rows
     * built.
     */
    private WordBookBean resultBean;
    @ViewInject(R.id.rv_word_book)
    private XRecyclerView recyclerView;
    /**
     * Holds the rows the adapter shows. The worker thread assigns a new list on each load, and
     * handler reads it only after message 1, which is posted once the list is complete.
     */
    private List<UpDateBean.RvBean.ListBean> dataBase;
    private WordTwoAdapter adapter;
    /**
     * Holds one flag per row of dataBase, at the same index. handler1 writes into it by row
     * position, so it must stay the same length as the list the adapter shows.
     */
    private List<Boolean> booleanData;

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment; the worker thread uses it to hand the finished list back for view
     * work.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Stops the pull-to-refresh indicator; the first load also passes through here.
                recyclerView.refreshComplete();
                int dataSize = dataBase.size();
                booleanData = new ArrayList<>();
                // Every word in this list starts marked, so 3 rows give booleanData [true, true,
                // true].
                for (int i = 0; i < dataSize; i++) {
                    booleanData.add(i, true);
                }
                // Each load builds a fresh layout manager and adapter rather than updating the old
                // adapter, so a refresh replaces the whole list.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new WordTwoAdapter(getActivity(), dataBase, booleanData, handler1);
                recyclerView.setAdapter(adapter);
                // A null rv shows 0. Entries skipped for lacking a local row still count here, so
                // 5 returned wids with 4 built rows make the label read 5.
                tv_number.setText("" + (resultBean.getRv() == null ? 0 : resultBean.getRv().size()));
            }
        }
    };
    /**
     * Receives callbacks from WordTwoAdapter: what 9999 means a word was removed, and any other
     * value is the position of the row whose mark changed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已恢复");
                // Result carries the removed row position. The count label is parsed back as an
                // integer and lowered by one, so "5" becomes "4"; the label must hold only digits
                // when this runs.
                int data = msg.getData().getInt("Result");
                adapter.removeData(data);
                int number = Integer.parseInt(tv_number.getText().toString());
                tv_number.setText("" + (number - 1));
            } else {
                // Result true marks the row and false unmarks it, and the same booleanData list
                // goes back to the adapter so it redraws with the new flag. For example, what 2
                // with Result false sets booleanData[2] to false.
                if (msg.getData().getBoolean("Result")) {
                    booleanData.set(msg.what, true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();
                } else {
                    booleanData.set(msg.what, false);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "取消了标记", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // uid and bid come from stored preferences; uid is appended right after the base address
        // and bid as a query value, with type=9 naming the list requested.
        String uid = SharedPreferencesUtils.getUid(getActivity());
        final String bid = SharedPreferencesUtils.getSBid(getActivity());
        final String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=9&version=0";
        // Hides the play bar of the shared layout for this list.
        rl_play.setVisibility(View.GONE);
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, WordBookBean bean) {
                resultBean = bean;
                // Runs the LitePal lookups on a new thread; the result reaches the views only
                // through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dataBase = new ArrayList<>();
                        int i = 0;
                        int count;
                        try {
                            // A null rv makes size() throw, so count drops to 0. An empty list is
                            // still posted, which shows no rows and a count of 0.
                            count = bean.getRv().size();
                        } catch (Exception ep) {
                            count = 0;
                        }
                        // Entries are built in server order. A wid with no local row, or any other
                        // exception, is skipped and the loop goes on with the next one.
                        while (true) {
                            if (i < count) {
                                try {
                                    // Only the first matching local row is used; when there are no
                                    // matches, get(0) throws and this wid is skipped.
                                    List<WordDatabase> PhraseBeans = LitePal.where("Tag = ?", bean.getRv().get(i).getWid())
                                            .find(WordDatabase.class);
                                    UpDateBean.RvBean.ListBean listBean = new UpDateBean.RvBean.ListBean();
                                    listBean.setWord(PhraseBeans.get(0).getJa());
                                    listBean.setType(PhraseBeans.get(0).getCx());
                                    listBean.setWordTranslation(PhraseBeans.get(0).getCh());
                                    listBean.setImage(PhraseBeans.get(0).getPic());
                                    listBean.setExampleText(PhraseBeans.get(0).getJe());
                                    listBean.setExampleTranslate(PhraseBeans.get(0).getCe());
                                    listBean.setWordsound(PhraseBeans.get(0).getJaudio());
                                    listBean.setExampleSound(PhraseBeans.get(0).getJsentence());
                                    listBean.setWid(PhraseBeans.get(0).getTag());
                                    dataBase.add(listBean);
                                    i++;
                                } catch (Exception e) {
                                    i++;
                                }
                            } else {
                                break;
                            }
                        }
                        // Posted even when no rows were built, so after any successful reply the
                        // refresh indicator is stopped and an adapter is set.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
            }

            // A failed request posts no message, so the list, the count and any running refresh
            // indicator stay as they were.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, getActivity());
        // Pull-to-refresh runs the same request, using the url captured as final, and the same
        // rebuild as the first load.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, WordBookBean bean) {
                        resultBean = bean;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Repeats the first load's rebuild: each wid takes the first local
                                // row whose Tag matches, and a wid with no match, or any
                                // exception, is skipped.
                                dataBase = new ArrayList<>();
                                int i = 0;
                                int count;
                                try {
                                    count = bean.getRv().size();
                                } catch (Exception ep) {
                                    count = 0;
                                }
                                while (true) {
                                    if (i < count) {
                                        try {
                                            List<WordDatabase> PhraseBeans = LitePal.where("Tag = ?", bean.getRv().get(i).getWid())
                                                    .find(WordDatabase.class);
                                            UpDateBean.RvBean.ListBean listBean = new UpDateBean.RvBean.ListBean();
                                            listBean.setWord(PhraseBeans.get(0).getJa());
                                            listBean.setType(PhraseBeans.get(0).getCx());
                                            listBean.setWordTranslation(PhraseBeans.get(0).getCh());
                                            listBean.setImage(PhraseBeans.get(0).getPic());
                                            listBean.setExampleText(PhraseBeans.get(0).getJe());
                                            listBean.setExampleTranslate(PhraseBeans.get(0).getCe());
                                            listBean.setWordsound(PhraseBeans.get(0).getJaudio());
                                            listBean.setExampleSound(PhraseBeans.get(0).getJsentence());
                                            listBean.setWid(PhraseBeans.get(0).getTag());
                                            dataBase.add(listBean);
                                            i++;
                                        } catch (Exception e) {
                                            i++;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                // Message 1 makes handler rebuild the adapter and call
                                // refreshComplete.
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }

                    // On failure nothing is posted, so refreshComplete is not called for this
                    // pull.
                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {

                    }
                }, getActivity());
            }

            @Override
            public void onLoadMore() {
                ToastUtil.showShortToast("没有更多了");
                recyclerView.loadMoreComplete();
            }
        });
    }

}
