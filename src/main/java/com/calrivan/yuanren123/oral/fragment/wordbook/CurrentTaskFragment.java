/*
 * Shows the words of the current plan with their marks and no playback controls. The plan request
 * returns word tags, and a worker thread looks each one up in the local LitePal WordDatabase,
 * turns the first match into a list entry and then posts message 1. Message 1 fetches the marked
 * words (type=8), and message 2 flags each entry whose wid appears there. Both messages end by
 * rebuilding the adapter and the word count. aHandler and handler1 pass the adapter's play and
 * mark reports back into it.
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
import com.calrivan.yuanren123.oral.adapter.wordbook.WordAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_book)
public class CurrentTaskFragment extends BaseFragment {

    @ViewInject(R.id.rv_word_book)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;
    @ViewInject(R.id.rl_words_play)
    private RelativeLayout rl_play;

    private String uid, bid;

    private WordAdapter adapter;
    /**
     * Filled by the worker thread from local lookups and read by the handler once message 1
     * arrives; entries keep the order of the plan's tags, minus any skipped ones.
     */
    private List<UpDateBean.RvBean.ListBean> dataBase;

    private WordBookBean wordBookBean;
    private List<Boolean> booleanData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = SharedPreferencesUtils.getUid(getActivity());
        bid = SharedPreferencesUtils.getSBid(getActivity());

        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // Playback controls are hidden on this page; the adapter's own play requests still arrive
        // through aHandler.
        rl_play.setVisibility(View.GONE);

        String url1 = Constant.getPlanWords + uid +"&bid=" + bid;
        OkHttpManager.getInstance().getRequest(url1, new LoadCallBack<PlanWordBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, PlanWordBean bean) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new list is assigned before any lookups, so the handler never sees an
                        // entry from an earlier load.
                        dataBase = new ArrayList<>();
                        int all = bean.getRv().getList().size();
                        int i = 0;

                        // 逐个从本地词库取出单词，遇到取不到的就跳过
                        while (i < all) {
                            try {
                                UpDateBean.RvBean.ListBean dataBase1 = new UpDateBean.RvBean.ListBean();

                                // Only the first match is used; with no match, list.get(0) throws,
                                // and the catch below skips that tag.
                                List<WordDatabase> list = LitePal.where
                                        ("Tag = ?", bean.getRv().getList().get(i)).find(WordDatabase.class);

                                WordDatabase PhraseBeans = list.get(0);
                                dataBase1.setWord(PhraseBeans.getJa());
                                dataBase1.setType(PhraseBeans.getCx());
                                dataBase1.setWordTranslation(PhraseBeans.getCh());
                                dataBase1.setImage(PhraseBeans.getPic());
                                dataBase1.setExampleText(PhraseBeans.getJe());
                                dataBase1.setExampleTranslate(PhraseBeans.getCe());
                                dataBase1.setWordsound(PhraseBeans.getJaudio());
                                dataBase1.setExampleSound(PhraseBeans.getJsentence());
                                dataBase1.setWid(PhraseBeans.getTag());

                                dataBase.add(dataBase1);
                                i++;
                            }catch (Exception e){
                                i++;
                            }
                        }

                        // Sent even when some words were skipped or nothing was found; an empty
                        // dataBase shows a count of 0.
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }

            @Override
            protected void onError(Call call, int errorEvent, Exception e) {

            }
        }, getActivity());
    }

    /**
     * Both messages fall through to the adapter code at the end: message 1 shows the entries
     * straight away, and message 2 rebuilds the adapter with the marks.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1){
                String url = Constant.getBookWords +uid +"&bid=" + bid + "&type=8&version=0";
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, WordBookBean bean) {
                        wordBookBean = bean;
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    protected void onError(Call call, int errorEvent, Exception e) {

                    }
                }, getActivity());
            }else if (msg.what == 2){

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);

                // A response without rv counts as zero entries, so every flag stays false.
                int wordBookCount = wordBookBean.getRv() == null ? 0 : wordBookBean.getRv().size();
                int dataCount = dataBase.size();

                booleanData = new ArrayList<>();
                for (int i = 0;i < dataCount; i++){
                    booleanData.add(i,false);
                }

                for (int i = 0;i < dataCount; i++){
                    for (int j = 0;j < wordBookCount; j++){
                        // The book's wid is compared with the entry's wid turned into a string, so
                        // the same value matches whether it is stored as a number or as text.
                        if (wordBookBean.getRv().get(j).getWid().equals(dataBase.get(i).getWid()+"")){
                            booleanData.set(i,true);
                            break;
                        }
                    }
                }
            }
            // Runs for every message, including what values other than 1 and 2.
            adapter = new WordAdapter(getActivity(),dataBase,booleanData,handler1,aHandler);
            recyclerView.setAdapter(adapter);
            tv_number.setText(dataBase.size()+"");
        }
    };

    @SuppressLint("HandlerLeak")
    Handler aHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 9999 becomes play(-1), and any other what is passed on as a list position.
            if (msg.what == 9999){
                adapter.play(-1);
            }else adapter.play(msg.what);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 9999 only shows a toast; any other what is the position whose flag is set from
            // the "Result" boolean before the adapter is refreshed.
            if (msg.what == 9999){
                ToastUtil.showShortToast("该单词已了如指掌");
                msg.getData().getInt("Result");
            }else {
                Boolean  boo = msg.getData().getBoolean("Result");
                if(boo){
                    booleanData.set(msg.what,true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(),"标记成功",Toast.LENGTH_SHORT).show();
                }else {
                    booleanData.set(msg.what,false);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(),"取消了标记",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
