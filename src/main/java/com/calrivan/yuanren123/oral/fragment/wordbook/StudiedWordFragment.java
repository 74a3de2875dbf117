/*
 * Shows the word book's studied words and plays their audio one after another. Once the view
 * exists, a request for the type 1 list runs. A background thread then matches each returned wid
 * against the local WordDatabase rows of the same book to build dataBase. Message 1 on mHandler
 * fetches the type 8 list, and message 2 flags which dataBase words appear in it and installs the
 * WordAdapter. The play button loops over dataBase from index i, and each completion advances i
 * and plays the next clip on a new thread. onResume, setUserVisibleHint and onDestroy release the
 * shared MediaPlayer, and the first two replace it with a fresh one.
 */
package com.calrivan.yuanren123.oral.fragment.wordbook;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 单词本已背
 */
@ContentView(R.layout.fragment_word_book)
public class StudiedWordFragment extends BaseFragment {

    @ViewInject(R.id.rv_word_book)
    private XRecyclerView recyclerView;

    @ViewInject(R.id.rl_words_play)
    private RelativeLayout rl_play;
    @ViewInject(R.id.iv_word_list_pause)
    private Button iv_pause;

    @ViewInject(R.id.iv_word_list_play)
    private Button iv_play;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_number;


    /**
     * Response of the type 8 request, written in the message 1 callback and read when message 2
     * builds the flags, so it stays null until that chain has run.
     */
    private WordBookBean wordBookBean;

    private String uid;
    private String bid;

    private MediaPlayer mediaPlayer;
    /**
     * Acts as a stop request more than a state: the pause button sets it to true, and playWord
     * pauses the clip it just started when it finds it true, then clears it.
     */
    private boolean isPlaying = false;
    /**
     * One flag per dataBase entry at the same index, true when the word's wid appears in the type
     * 8 list; handler1 changes single entries when the adapter reports a change.
     */
    private List<Boolean> booleanData;
    private WordAdapter adapter;
    /**
     * Lets setUserVisibleHint skip the injected buttons until they exist, since the hint can
     * arrive before onViewCreated.
     */
    private boolean isCreate = false;
    private mHandler handler;

    @Override
    public void onResume() {
        super.onResume();
        isPlaying = true;
        iv_play.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // If the player's state does not allow isPlaying(), it throws IllegalStateException and
        // the reference is replaced with a new player.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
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
        // mediaPlayer is never null here, so this block always runs and onResume always ends with
        // the old instance released and a fresh idle player; a completion listener set on the old
        // one cannot fire again, so play must be pressed again.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // uid and bid are read once here and reused by both requests and the local query.
        uid = SharedPreferencesUtils.getUid(getActivity());
        bid = SharedPreferencesUtils.getSBid(getActivity());


        // Both are off because the whole list is loaded in one request.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);


        // uid is appended right after Constant.getBookWords, so with uid 42 and bid 7 the tail is
        // 42&bid=7&type=1&version=0.
        final String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=" + "1" + "&version=0";

        // Created before the request so the background thread and the message chain have a handler
        // to post to.
        handler = new mHandler(this);

        isCreate = true;

        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, final WordBookBean bean) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because the LitePal query reads the
                        // WordDatabase table; the list is reassigned here, so the play button
                        // touches an empty list if pressed before this finishes.
                        dataBase = new ArrayList<>();
                        int Number = 0;

                        // Only this book's local words; each studied wid is looked up among them.
                        List<WordDatabase> PhraseBeans = DataSupport
                                .where("Bid = ?", bid).find(WordDatabase.class);
                        int size = PhraseBeans.size();

                        // An empty or missing list returns before message 1 is sent, so no adapter
                        // is set, the count text keeps its layout value and dataBase stays an
                        // empty list.
                        if (bean.getRv() == null || bean.getRv().size() == 0) {
                            return;
                        } else {
                            int rvSize = bean.getRv().size();

                            for (int i = 0; i < rvSize; i++) {
                                // find the local word matching this studied word
                                Number = -1;
                                for (int k = 0; k < size; k++) {
                                    // Wids are compared as strings; the local tag is turned into a
                                    // String with + "", so tag 105 matches wid "105".
                                    String dateBase = bean.getRv().get(i).getWid();
                                    String sResult = PhraseBeans.get(k).getTag() + "";
                                    if (sResult.equals(dateBase)) {
                                        Number = k;
                                        break;
                                    }
                                }
                                // A word not stored locally (Number -1) throws and is dropped.
                                try {
                                    UpDateBean.RvBean.ListBean dataBase = new UpDateBean.RvBean.ListBean();
                                    dataBase.setWord(PhraseBeans.get(Number).getJa());
                                    dataBase.setType(PhraseBeans.get(Number).getCx());
                                    dataBase.setWordTranslation(PhraseBeans.get(Number).getCh());
                                    dataBase.setImage(PhraseBeans.get(Number).getPic());
                                    dataBase.setExampleText(PhraseBeans.get(Number).getJe());
                                    dataBase.setExampleTranslate(PhraseBeans.get(Number).getCe());
                                    dataBase.setWordsound(PhraseBeans.get(Number).getJaudio());
                                    dataBase.setExampleSound(PhraseBeans.get(Number).getJsentence());
                                    dataBase.setWid(PhraseBeans.get(Number).getTag());

                                    // Words keep the server list's order; ones missing locally
                                    // leave no gap, so dataBase indices can differ from rv
                                    // indices.
                                    StudiedWordFragment.this.dataBase.add(dataBase);
                                } catch (Exception e) {

                                }
                            }

                            // Sent only after every entry is processed, so message 2 later sees
                            // the complete list.
                            handler.sendEmptyMessage(1);


                        }
                    }
                }).start();
            }

            // A failed request leaves dataBase unset and sends no message.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {
            }
        }, getActivity());

        iv_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The buttons swap at once; the play thread swaps them back through message 99
                // when it cannot play or when a pause is pending.
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A local copy, so this run keeps one instance even if onResume or
                        // setUserVisibleHint replace mediaPlayer meanwhile.
                        final MediaPlayer player = mediaPlayer;
                        // dataBase is null before the first successful response and empty when no
                        // word matched locally; either case ends playback at once.
                        if (player == null || dataBase == null || dataBase.isEmpty()) {
                            isPlaying = false;
                            handler.sendEmptyMessage(99);
                            return;
                        }
                        if (!dataBase.get(i).getWordsound().trim().equals("http://")) {
                            // playWord blocks on prepare() here on the worker thread; on failure
                            // it has already reset the buttons.
                            if (!playWord(player)) {
                                return;
                            }
                        } else {
                            isPlaying = false;
                            handler.sendEmptyMessage(99);
                            return;
                        }

                        // Attached after the first clip has started, and it stays on this player
                        // for later clips because playWordAsync reuses the same instance.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer med) {
                                // Playback loops: with 3 words, completion at i = 2 gives i + 1 ==
                                // 3, so i goes back to 0 and word 0 plays again; only a pause or a
                                // new player ends the loop.
                                if (i + 1 == dataBase.size()) {
                                    i = 0;
                                    adapter.Change(0);
                                    if (i != -1) {
                                        recyclerView.scrollToPosition(i);
                                        LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                                                recyclerView.getLayoutManager();
                                        // Offset 0 puts the current word at the top of the list
                                        // instead of just bringing it into view.
                                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                                    }

                                    // A new thread, because playWord calls the blocking prepare().
                                    playWordAsync(med);
                                } else {
                                    i++;
                                    adapter.Change(i);
                                    if (i != -1) {
                                        recyclerView.scrollToPosition(i);
                                        LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                                                recyclerView.getLayoutManager();
                                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                                    }

                                    playWordAsync(med);
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        });

        iv_pause.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The clip already playing keeps going.
                isPlaying = true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes hidden and the views exist, and it leaves a fresh idle
        // player just as onResume does.
        if (!isVisibleToUser && isCreate) {
            isPlaying = true;
            iv_play.setVisibility(View.VISIBLE);
            iv_pause.setVisibility(View.GONE);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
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
            if (mediaPlayer != null) {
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
        // Unlike onResume, no new player is created, so mediaPlayer is null afterwards.
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        aHandler.removeCallbacks(null);
        handler1.removeCallbacks(null);
    }

    /**
     * Passes the message's what to adapter.play as a position, with 9999 turned into -1.
     */
    Handler aHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9999) {
                adapter.play(-1);
            } else {
                adapter.play(msg.what);
            }
        }
    };

    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For 9999, Result holds the position to remove from the adapter. The count text is
            // parsed and lowered by one, for example 12 becomes 11, so it must still hold the
            // number set by message 2.
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌");
                int data = msg.getData().getInt("Result");
                adapter.removeData(data);
                int number = Integer.parseInt(tv_number.getText().toString());
                tv_number.setText((number - 1) + "");
            } else {
                // Any other what is an index into booleanData; Result true marks the word, false
                // clears it, and the whole flag list goes back to the adapter.
                Boolean data = msg.getData().getBoolean("Result");
                if (data) {
                    booleanData.set(msg.what, true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();
                } else {
                    booleanData.set(msg.what, false);
                    adapter.refresh(booleanData);
                    Log.d("StudiedWordFragment", "handleMessage: " + msg.what);
                    Toast.makeText(getActivity(), "取消了标记", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * Each branch does nothing once the fragment has been collected, so a late response or queued
     * message cannot reach a dead fragment.
     */
    private static class mHandler extends Handler {

        //弱引用持有fragment,GC时可被回收.
        private WeakReference<StudiedWordFragment> fragmentWeakReference;

        mHandler(StudiedWordFragment fragment) {
            fragmentWeakReference = new WeakReference<StudiedWordFragment>(fragment);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final StudiedWordFragment fragment = fragmentWeakReference.get();

            if (fragment != null) {
                if (msg.what == 1) {
                    String url = Constant.getBookWords + fragment.uid + "&bid=" + fragment.bid + "&type=" + "8" + "&version=0";
                    // The type 8 fetch is skipped when the fragment has no activity, and the chain
                    // then stops before message 2.
                    if (fragment.getActivity() != null) {
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<WordBookBean>(fragment.getActivity()) {
                            @Override
                            protected void onSuccess(Call call, Response response, WordBookBean bean) {
                                // Stored before message 2 is sent, because message 2 reads it.
                                fragment.wordBookBean = bean;
                                fragment.handler.sendEmptyMessage(2);
                            }

                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {

                            }
                        }, fragment.getActivity());
                    }
                } else if (msg.what == 2) {
                    // The completion listener casts the layout manager to LinearLayoutManager,
                    // which holds only because it is set here.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    fragment.recyclerView.setLayoutManager(linearLayoutManager);
                    // A null rv in the type 8 response counts as no marked words.
                    int rvSize = fragment.wordBookBean.getRv() == null ? 0 : fragment.wordBookBean.getRv().size();
                    int dataSize = fragment.dataBase.size();
                    fragment.booleanData = new ArrayList<>();
                    // Every flag starts false, so booleanData.size() equals dataBase.size() and
                    // the set(i, ...) calls stay in range.
                    for (int i = 0; i < dataSize; i++) {
                        fragment.booleanData.add(i, false);
                    }
                    // mark words that appear in the marked list
                    for (int i = 0; i < dataSize; i++) {
                        for (int j = 0; j < rvSize; j++) {
                            // With dataBase wids A, B and C and a type 8 list holding only B, the
                            // flags become false, true, false; the "" + lets a non-String wid be
                            // compared.
                            if (fragment.wordBookBean.getRv().get(j).getWid().equals("" + fragment.dataBase.get(i).getWid())) {
                                fragment.booleanData.set(i, true);
                                break;
                            }
                        }
                    }
                    // The adapter gets dataBase and booleanData themselves, plus handler1 and
                    // aHandler to send its events back to the fragment.
                    fragment.adapter = new WordAdapter(fragment.getActivity(), fragment.dataBase, fragment.booleanData, fragment.handler1, fragment.aHandler);
                    fragment.recyclerView.setAdapter(fragment.adapter);

                    // The count is the number of words found locally, which can be lower than the
                    // server list's size.
                    fragment.tv_number.setText(fragment.dataBase.size() + "");
                } else if (msg.what == 99) {
                    // 99 only swaps the buttons back; it does not touch the player.
                    fragment.iv_play.setVisibility(View.VISIBLE);
                    fragment.iv_pause.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plays word i on player; false when it could not be played, with the buttons swapped back.
     * The pause button only sets isPlaying to true; playback stops here or at the next clip, then
     * message 99 swaps the buttons back.
     */
    private boolean playWord(MediaPlayer player) {
        // reset() comes first so the same player can load another source after a previous clip;
        // prepare() is synchronous, which is why callers run this off the main thread.
        try {
            player.reset();
            player.setDataSource(dataBase.get(i).getWordsound());
            player.prepare();
            player.start();
            // The check comes after start(), so a pending pause lets the new clip begin and pauses
            // it at once.
            if (isPlaying) {
                player.pause();
                isPlaying = false;
                handler.sendEmptyMessage(99);
            }
            return true;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            isPlaying = false;
            handler.sendEmptyMessage(99);
            return false;
        }
    }

    private void playWordAsync(final MediaPlayer player) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                playWord(player);
            }
        }).start();
    }

    /**
     * Filled by the background thread in onViewCreated and read by the play thread, the completion
     * listener and message 2.
     */
    private List<UpDateBean.RvBean.ListBean> dataBase;
    /**
     * Index of the current word, shared by the play thread and the completion listener; pause does
     * not reset it, so pressing play again resumes from the last word reached.
     */
    private int i = 0;

}
