/*
 * Loads the words of the book stored in preferences from a server, rebuilds each word from the
 * local LitePal WordDatabase table, and lists them in an XRecyclerView. The HTTP callback hands
 * the response to a worker thread, which parses it with Gson, queries one local row per word id
 * and posts message 1 to `handler`. On the main thread, `handler` creates a flag list with every
 * entry true, builds the WordAdapter and passes it `handler1` and `aHandler`. The adapter then
 * sends messages back through those two handlers, which only work once message 1 has set `adapter`
 * and `booleanData`.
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

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.wordbook.WordAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.model.UpDateBean;
import com.calrivan.yuanren123.oral.model.WordBookBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_book)
public class SignWordFragment extends BaseFragment{

    @ViewInject(R.id.rl_words_play)
    private RelativeLayout rl_play;
    @ViewInject(R.id.rv_word_book)
    private  XRecyclerView recyclerView;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;
    /**
     * One flag per row, indexed like `dataBase`; every flag starts true and is changed only by
     * `handler1`.
     */
    private List<Boolean> booleanData;
    private WordAdapter adapter;

    /**
     * Rows built from local records, written by the worker thread before it posts message 1 and
     * read by `handler` afterwards.
     */
    private List<UpDateBean.RvBean.ListBean> dataBase;
    /**
     * Null when the response does not parse, which leaves the list empty and the counter at 0.
     */
    private WordBookBean resultBean;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                // Sizes the flag list from the rows actually built, so each adapter position has a
                // flag.
                int count = dataBase.size();
                booleanData = new ArrayList<>();
                for (int i=0;i<count;i++){
                    booleanData.add(i,true);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The adapter gets the shared flag list plus both handlers, through which it
                // reports play and mark events back here.
                adapter = new WordAdapter(getActivity(),dataBase,booleanData,handler1,aHandler);
                recyclerView.setAdapter(adapter);
                // This shows the size of the server list, which can exceed the number of rows when
                // some local lookups found no row.
                tv_number.setText(""+ (resultBean == null || resultBean.getRv() == null ? 0 : resultBean.getRv().size()));
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String uid = SharedPreferencesUtils.getUid(getActivity());
        String bid = SharedPreferencesUtils.getSBid(getActivity());

        // The uid and bid are appended to the base address, together with fixed type and version
        // parameters.
        String url = Constant.getBookWords+uid+"&bid="+bid+"&type=8&version=0";

        // The play area is hidden and paging and refresh are disabled, so this screen only shows a
        // fixed list.
        rl_play.setVisibility(View.GONE);

        Log.d("SignWordFragment",url);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        final okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        //new call
        Call call  = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read to a string once, because a response body can only be consumed
                // a single time.
                final String data = response.body().string();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();

                        try {
                            resultBean = gson.fromJson(data,WordBookBean.class);
                        }catch (Exception e){
                            resultBean = null;
                        }
                        dataBase = new ArrayList<>();
                        int count=0;
                        // If `resultBean` or its list is null, the exception is swallowed and
                        // `count` stays 0, so no rows are built.
                        try {
                            count = resultBean.getRv().size();
                        }catch (Exception e){

                        }
                        for (int i=0;i<count;i++){
                            try {
                                // Finds local rows whose Tag equals the server word id; only the
                                // first match is used.
                                List<WordDatabase> PhraseBeans = DataSupport.where("Tag = ?",resultBean.getRv().get(i).getWid()).find(WordDatabase.class);
                                UpDateBean.RvBean.ListBean dataBase2 = new UpDateBean.RvBean.ListBean();
                                dataBase2.setWord(PhraseBeans.get(0).getJa());
                                dataBase2.setType(PhraseBeans.get(0).getCx());
                                dataBase2.setWordTranslation(PhraseBeans.get(0).getCh());
                                dataBase2.setImage(PhraseBeans.get(0).getPic());
                                dataBase2.setExampleText(PhraseBeans.get(0).getJe());
                                dataBase2.setExampleTranslate(PhraseBeans.get(0).getCe());
                                dataBase2.setWordsound(PhraseBeans.get(0).getJaudio());
                                dataBase2.setExampleSound(PhraseBeans.get(0).getJsentence());
                                dataBase2.setWid(PhraseBeans.get(0).getTag());
                                dataBase.add(dataBase2);
                            }catch (Exception e){
                                // When no local row matches, get(0) throws and the word is
                                // skipped; for example, 5 server ids with 2 missing produce 3
                                // rows.
                                continue;
                            }
                        }
                        // Message 1 is the only signal that hands the built rows to the main
                        // thread.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();

            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler aHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 9999 is a sentinel that the adapter receives as position -1; any other value is
            // passed through as a row position.
            if (msg.what == 9999){
                adapter.play(-1);
            }else {
                adapter.play(msg.what);
            }

        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 9999 only shows a toast saying the word is already mastered and leaves every flag
            // unchanged.
            if (msg.what==9999){
                ToastUtil.showShortToast("该单词已了如指掌");
            }else {
                // msg.what carries the row index and must be within `booleanData`, otherwise set()
                // throws; the "Result" extra defaults to false when absent.
                Boolean data = msg.getData().getBoolean("Result");

                // True marks the row and false unmarks it; both store the flag, refresh the
                // adapter with the same list, and show a matching toast.
                if (data){
                    booleanData.set(msg.what,true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();
                }else {
                    booleanData.set(msg.what,false);
                    adapter.refresh(booleanData);
                    Log.d("SignWordFragment", "handleMessage: "+msg.what);
                    Toast.makeText(getActivity(), "取消了标记", Toast.LENGTH_SHORT).show();
                }

            }

        }
    };
}
