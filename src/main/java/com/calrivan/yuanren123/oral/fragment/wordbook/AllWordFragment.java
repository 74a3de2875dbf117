/*
 * Shows a word list with playback and marks, loaded in two chained requests. The first request
 * (type=5) fills resultBean and posts message 1 to the weak-reference handler. Message 1 sends the
 * second request (type=8), and message 2 flags each list entry whose wid appears in that response,
 * builds the adapter and closes the loading dialog. The play button starts a worker thread that
 * plays the sound at currentIndex, and a completion listener then advances through the list,
 * wrapping to the first word and scrolling to each one. The pause button only sets isPlaying,
 * which the playback code reads to pause and post message 99. onResume and hiding the page both
 * swap in a fresh MediaPlayer.
 */
package com.calrivan.yuanren123.oral.fragment.wordbook;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.wordbook.WordAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.model.UpDateBean;
import com.calrivan.yuanren123.oral.model.WordBookBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.dialog.LoadingDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_book)
public class AllWordFragment extends BaseFragment {

    @ViewInject(R.id.rv_word_book)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;
    @ViewInject(R.id.iv_word_list_play)
    private Button iv_play;
    @ViewInject(R.id.iv_word_list_pause)
    private Button iv_pause;

    /**
     * Read from SharedPreferences in onViewCreated and placed into both request URLs.
     */
    private String uid, bid;

    /**
     * Result of the first request; its list backs the adapter, the word count and playback, and it
     * stays null until that request succeeds.
     */
    private UpDateBean resultBean;
    private WordAdapter adapter;

    private LoadingDialog dialog;

    /**
     * Drives the load chain: message 1 starts the second request, message 2 builds the list,
     * message 99 restores the play button.
     */
    private mHandler handler;
    private String url;
    private WordBookBean wordBookBean;
    /**
     * One flag per entry of resultBean's list, in the same order, true when that entry's wid
     * appears in wordBookBean; the adapter's mark reports update it by position.
     */
    private List<Boolean> booleanData;
    private MediaPlayer mediaPlayer;
    /**
     * Also serves as a pause request: the pause button sets it to true, and the playback code
     * pauses when it sees true and then clears it.
     */
    private boolean isPlaying = false;
    /**
     * Set in onViewCreated so that setUserVisibleHint leaves the injected views alone until they
     * exist.
     */
    private boolean isCreate = false;
    /**
     * Position of the word being played; it is not reset when play is tapped, so playback carries
     * on from the last word reached.
     */
    private int currentIndex = 0;

    @SuppressLint("HandlerLeak")
    Handler aHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 9999){
                adapter.play(-1);
            }else adapter.play(msg.what);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The true set here is overwritten by the player's real state, and it stays true only when
        // isPlaying() throws.
        isPlaying = true;
        iv_play.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.GONE);
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        // isPlaying() throws IllegalStateException for a player in an invalid state, so that
        // player is dropped and replaced.
        try {
            isPlaying = mediaPlayer.isPlaying();
        }catch (IllegalStateException e){
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // A playing player is stopped first. In both cases the block below then releases the
        // current player and creates another, so the field ends on a new idle player with no
        // listeners.
        if(mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 9999){
                ToastUtil.showShortToast("该单词已了如指掌");
            }else {
                boolean boo = msg.getData().getBoolean("Result");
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the request starts, because onSuccess posts to it.
        handler = new mHandler(this);

        uid = SharedPreferencesUtils.getUid(getActivity());
        bid = SharedPreferencesUtils.getSBid(getActivity());

        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // type=5 fetches the word list; the same endpoint with type=8 is queried afterwards from
        // mHandler.
        url = Constant.getBookWords + uid +"&bid=" + bid + "&type=5&version=0";
        dialog = new LoadingDialog(getActivity(),"加载中");
        // The dialog stays up until message 2 has built the list or until either request fails.
        dialog.show();

        isCreate = true;

        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<UpDateBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, UpDateBean result) {
                resultBean = result;
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void onError(Call call, int errorEvent, Exception e) {
                if (dialog != null) dialog.close();
                ToastUtil.showShortToast("加载失败");
            }
        }, getActivity());

        iv_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (resultBean == null) return;
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
                // prepare() is synchronous and fetches over the network, so playback starts on a
                // worker thread. resultBean is null until the first request succeeds, and a tap
                // before then does nothing.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Copied to a local so that this run keeps configuring the same player
                        // even if onResume or a visibility change replaces the field meanwhile.
                        final MediaPlayer mediaPlayer = AllWordFragment.this.mediaPlayer;
                        if (mediaPlayer == null) return;
                        if (!resultBean.getRv().getList().get(currentIndex).getWordsound().trim().equals("http://")){

//                          播放单词读音
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(resultBean.getRv().getList().get(currentIndex).getWordsound());
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }catch (IllegalStateException e){
                                e.printStackTrace();
                            }

                        }
                        // Pause was tapped while prepare() blocked, so the sound is paused at once
                        // and message 99 brings the play button back on the main thread.
                        if (isPlaying){
                            mediaPlayer.pause();
                            isPlaying = false;
                            handler.sendEmptyMessage(99);
                        }

                        // Runs for each word the completion listener queues with prepareAsync, so
                        // a pending pause request takes effect when the next word is ready.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                if (isPlaying){
                                    mp.pause();
                                    isPlaying = false;
                                    handler.sendEmptyMessage(99);
                                }
                            }
                        });

                        // 播完一个单词后接着播下一个，到末尾回到第一个
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer med) {
                                // Example with 3 words: after index 2 finishes, 2+1 equals 3, so
                                // playback wraps to 0; after index 0 it moves on to 1.
                                if ( (currentIndex+1) == resultBean.getRv().getList().size()){ 
                                    currentIndex = 0;
                                    adapter.Change(currentIndex);
                                    if (currentIndex != -1){

                                        // scrollToPositionWithOffset with offset 0 brings the word
                                        // being played to the top of the list.
                                        recyclerView.scrollToPosition(currentIndex);
                                        LinearLayoutManager mLayoutManager =
                                                (LinearLayoutManager) recyclerView.getLayoutManager();
                                        mLayoutManager.scrollToPositionWithOffset(currentIndex,0);
                                    }

                                    try {
                                        mediaPlayer.reset();//重置Media对象
                                        mediaPlayer.setDataSource(resultBean.getRv().getList().get(currentIndex).getWordsound());//设置音源
                                        // prepareAsync returns at once; playback starts in the
                                        // OnPreparedListener set above.
                                        mediaPlayer.prepareAsync();//缓冲
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    currentIndex = currentIndex+1;
                                    adapter.Change(currentIndex);
                                    if (currentIndex != -1){

                                        recyclerView.scrollToPosition(currentIndex);
                                        LinearLayoutManager mLayoutManager =
                                                (LinearLayoutManager) recyclerView.getLayoutManager();
                                        mLayoutManager.scrollToPositionWithOffset(currentIndex,0);
                                    }

                                    try {
                                        mediaPlayer.reset();//重置Media对象
                                        mediaPlayer.setDataSource(resultBean.getRv().getList().get(currentIndex).getWordsound());//设置音源
                                        mediaPlayer.prepareAsync();//缓冲
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                });
                thread.start();
            }
        });

        // Pausing only sets the flag; a word already sounding finishes, and the next word is
        // paused as soon as it is prepared.
        iv_pause.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                isPlaying = true;

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page is hidden after its views exist, and resets buttons and player
        // the same way onResume does.
        if (!isVisibleToUser && isCreate){
            isPlaying = true;
            iv_play.setVisibility(View.VISIBLE);
            iv_pause.setVisibility(View.GONE);
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            try {
                isPlaying = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer != null){
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) dialog.close();
        // stop() is called only while playing; both paths release the player and leave the field
        // null.
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) dialog.close();
    }

    /**
     * Static, with only a weak reference to the fragment, so queued messages do not keep it alive;
     * a message that arrives after the fragment is collected is ignored.
     */
    private static class mHandler extends Handler{

        private WeakReference<AllWordFragment> fragmentWeakReference;

        mHandler(AllWordFragment fragment) {
            this.fragmentWeakReference = new WeakReference<AllWordFragment>(fragment);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllWordFragment fragment = this.fragmentWeakReference.get();

            if (fragment != null) {
                //弱引用进行操作

                if (msg.what == 1){
                    // Reuses the url field for the type=8 request, whose entries are matched
                    // against the word list by wid.
                    fragment.url = Constant.getBookWords +fragment. uid +"&bid=" + fragment.bid + "&type=8&version=0";

                    OkHttpManager.getInstance().getRequest(fragment.url, new LoadCallBack<WordBookBean>(fragment.getActivity()) {
                        @Override
                        protected void onSuccess(Call call, Response response, WordBookBean result) {
                            fragment.wordBookBean = result;
                            fragment.handler.sendEmptyMessage(2);
                        }

                        @Override
                        protected void onError(Call call, int errorEvent, Exception e) {
                            if (fragment.dialog != null) fragment.dialog.close();
                            ToastUtil.showShortToast("加载失败");
                        }
                    }, fragment.getActivity());
                }else if (msg.what == 2){

                    // A response without rv counts as zero entries, so every flag stays false.
                    int wordBookCount = fragment.wordBookBean.getRv() == null ? 0 : fragment.wordBookBean.getRv().size();
                    int listCount = fragment.resultBean.getRv().getList().size();

                    fragment.booleanData = new ArrayList<>();
                    for (int i = 0;i < listCount; i++){
                        fragment.booleanData.add(i,false);
                    }

                    for (int i = 0;i < listCount; i++){
                        for (int j = 0;j < wordBookCount;j++){
                            // Both wids are turned into strings before comparing, so for example
                            // the number 42 and the text "42" both become "42" and match.
                            if ((fragment.resultBean.getRv().getList().get(i).getWid()+"").equals(fragment.wordBookBean.getRv().get(j).getWid()+"")){
                                fragment.booleanData.set(i,true);
                                break;
                            }
                        }
                    }

                    // A layout manager is attached here, before the adapter, and the completion
                    // listener later casts it to LinearLayoutManager to scroll.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    fragment.recyclerView.setLayoutManager(linearLayoutManager);
                    fragment.adapter = new WordAdapter(fragment.getActivity(),fragment.resultBean.getRv().getList(),
                            fragment.booleanData, fragment.handler1, fragment.aHandler);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    // Shows the number of entries in the first list, whether or not they are
                    // marked.
                    fragment.tv_number.setText(fragment.resultBean.getRv().getList().size() + "");
                    if (fragment.dialog != null) fragment.dialog.close();
                }else if (msg.what == 99){
                    fragment.iv_play.setVisibility(View.VISIBLE);
                    fragment.iv_pause.setVisibility(View.GONE);
                }
            }
        }
    }

}
