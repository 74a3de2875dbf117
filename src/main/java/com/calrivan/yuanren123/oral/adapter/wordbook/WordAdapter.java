/*
 * Binds wordbook entries into RecyclerView rows, each showing the word and its type, its
 * translation, a mark toggle, a play button, a detail button and a cut button. Each row's look
 * comes from the entry list, a parallel Boolean list of mark flags, and two row indices set by
 * Change and play. Every mutator rebinds all rows with notifyDataSetChanged. Clicks start network
 * requests or audio playback that report back only through messages: handler gets mark and cut
 * results, and handler1 gets playback start and end. One MediaPlayer is shared by every row and
 * rebuilt before each sound, so starting a sound stops whatever was playing.
 */
package com.calrivan.yuanren123.oral.adapter.wordbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.wordbook.WordBookDetailActivity;
import com.calrivan.yuanren123.oral.model.UpDateBean;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {

    private Context context;
    /**
     * Entries shown by the rows; the row count comes from this list alone.
     */
    private List<UpDateBean.RvBean.ListBean> data;
    /**
     * Mark flags indexed by the same positions as data. It must be at least as long as data,
     * because onBindViewHolder reads data1.get(position) for each row. The adapter never edits it;
     * refresh replaces it.
     */
    private List<Boolean> data1;
    /**
     * Receives mark results, with what set to the row position and a boolean "Result" in the data
     * Bundle (true after marking, false after unmarking). It also receives cut confirmations,
     * which have what set to 9999 and carry the row position as an int "Result".
     */
    private Handler handler;
    /**
     * Receives playback events: what is the row position when a sound starts and 9999 when it
     * ends.
     */
    private Handler handler1;
    /**
     * Shared by all rows and created lazily. The completion listener sets it back to null, so the
     * next tap builds a new one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Row that shows the animated horn. Positions start at 0, so -1 matches no row.
     */
    private int playNumber = -1;
    /**
     * Row whose iv_bj view is shown. The default -1 matches no row.
     */
    private int num = -1;

    /**
     * Stores the list and handler references as given, so removeData changes the caller's own
     * list.
     */
    public WordAdapter(Context context, List<UpDateBean.RvBean.ListBean> data, List<Boolean> data1, Handler handler, Handler handler1) {
        this.context = context;
        this.data = data;
        this.data1 = data1;
        this.handler = handler;
        this.handler1 = handler1;
    }

    /**
     * Shows iv_bj on row num only and hides it on all others; passing -1 hides it everywhere.
     */
    public void Change(int num) {
        this.num = num;
        notifyDataSetChanged();
    }

    /**
     * Marks the row at position as playing, so its animated horn is shown in place of the static
     * play button. Rebinding all rows also clears the previous playing row.
     */
    public void play(int position) {
        this.playNumber = position;
        notifyDataSetChanged();

    }

    /**
     * Only data shrinks; data1 keeps its entries. After a removal the flags stay aligned with the
     * rows only if a matching list is passed to refresh. remove throws for a position outside the
     * list.
     */
    public void removeData(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new flag list by reference and rebinds every row to show it.
     */
    public void refresh(List<Boolean> data1) {
        this.data1 = data1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_words_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both parts are trimmed and joined by one space, so word " taberu " with type "v " is
        // shown as "taberu v".
        final String name = data.get(position).getWord().trim() + " " + data.get(position).getType().trim();
        holder.tv_name.setText(name);
        holder.tv_type.setText(data.get(position).getWordTranslation().trim());

        // The listeners below capture position. Each mutator calls notifyDataSetChanged, which
        // rebinds every visible row, so the captured positions are replaced with current ones.
        holder.iv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every field of the entry as a string extra; the receiving activity reads
                // them back under these exact keys.
                Intent WordDetail = new Intent(context, WordBookDetailActivity.class);
                WordDetail.putExtra("Ja", data.get(position).getWord());
                WordDetail.putExtra("Cx", data.get(position).getType());
                WordDetail.putExtra("Pic", data.get(position).getImage());
                WordDetail.putExtra("Je", data.get(position).getExampleText());
                WordDetail.putExtra("Ce", data.get(position).getExampleTranslate());
                WordDetail.putExtra("Ch", data.get(position).getWordTranslation());
                WordDetail.putExtra("Jaudio", data.get(position).getWordsound());
                WordDetail.putExtra("Jsentence", data.get(position).getExampleSound());
                WordDetail.putExtra("Tag",data.get(position).getWid());
                context.startActivity(WordDetail);
            }
        });

        // Comparing with true unboxes the Boolean, so a null flag throws NullPointerException.
        // Exactly one of the two sign icons stays visible: iv_sign when the word is marked,
        // iv_sign_normal when it is not.
        if (data1.get(position) == true) {
            holder.iv_sign.setVisibility(View.VISIBLE);
            holder.iv_sign_normal.setVisibility(View.GONE);
        } else {
            holder.iv_sign_normal.setVisibility(View.VISIBLE);
            holder.iv_sign.setVisibility(View.GONE);
        }
        if (num == position) {
            holder.iv_bj.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bj.setVisibility(View.GONE);
        }

        // Tapping the unmarked icon asks the server to mark the word (type 1). The request runs on
        // a new thread so the blocking call does not run on the UI thread.
        holder.iv_sign_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the iv_sign listener, which uses values captured at bind time, this
                // listener reads uid and bid at the moment of the tap.
                String uid = SharedPreferencesUtils.getUid(context);
                String bid = SharedPreferencesUtils.getSBid(context);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request body is one form field, "data", holding a one-element JSON
                        // array, for example [{"uid":"u","bid":"b","wid":12,"type":1}].
                        Map<String, String> params = new HashMap<>();
                        JSONArray json = new JSONArray();
                        try {
                            JSONObject json1 = new JSONObject();
                            json1.put("uid", uid);
                            json1.put("bid", bid);
                            json1.put("wid", data.get(position).getWid());
                            json1.put("type", 1);
                            json.put(0, json1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("data", json.toString());
                        // The server reply is only logged; the message below reports true whatever
                        // the reply says.
                        String result = HttpUtils.submitPostData(Constant.wordMark, params, "utf-8");
                        Message message = Message.obtain();
                        // Handler messages are delivered on the handler's own thread, so the
                        // receiver can update views even though this runs on a worker thread.
                        message.what = position;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Result", true);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.d("WordAdapter", "run: " + result + position);
                    }
                }).start();
            }
        });

        // Plays the word's own sound. The three blocks below make sure setDataSource always gets a
        // fresh idle player.
        holder.iv_play01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // If isPlaying throws IllegalStateException, the player is in a state where the
                // call is not allowed, so it is replaced rather than queried again.
                Boolean isPlaying = false;
                if (null != mediaPlayer) {
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        Log.d("mediaPlayer", "run: 3");
                    }
                }
                // A sound that is still playing is stopped and released before a new player is
                // built, which cuts off any other row's sound.
                if (null != mediaPlayer && isPlaying) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 4");
                }
                // mediaPlayer is non-null on every path that reaches here, so this block always
                // resets and replaces it.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 5");
                }
                // Playback is skipped silently when there is no network or the word has no sound
                // URL.
                if (NetUtil.isNetworkAvailable(context) == false
                        || data.get(position).getWordsound().trim().length() == 0) {
                } else {
                    try {
                        // prepareAsync returns at once. Playback starts in onPrepared, which keeps
                        // the UI thread free while the stream loads.
                        mediaPlayer.setDataSource(data.get(position).getWordsound());
                        mediaPlayer.prepareAsync();
                        // PlaybackParams exist only from API 23 (M) onward, so older devices play
                        // at normal speed. The speed comes from the stored user setting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            float speed = SharedPreferencesUtils.getSpeed(context);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                // Announces which row started playing; handler1 receives the row
                                // position as what.
                                handler1.sendEmptyMessage(position);
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // 9999 marks the end of playback. The player is released and set
                                // to null so the next tap creates a new one.
                                handler1.sendEmptyMessage(9999);
                                if (null != mediaPlayer) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning false lets the completion listener report the end
                                // and release the player.
                                Log.d("mediaPlayer", "onError: " + what + " " + extra);
                                return false;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Tapping the word plays the example sentence sound, not the word sound. The empty-URL
        // check tests the example sound.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                Boolean isPlaying = false;
                if (null != mediaPlayer) {
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        Log.d("mediaPlayer", "run: 3");
                    }
                }
                if (null != mediaPlayer && isPlaying) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 4");
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 5");
                }
                // Unlike the word-sound listener, this check also guards against a null example
                // sound before trimming it.
                if (NetUtil.isNetworkAvailable(context) == false
                        || data.get(position).getExampleSound() == null
                        || data.get(position).getExampleSound().trim().length() == 0) {
                } else {
                    try {
                        // Uses the same prepare, speed and listener sequence as the word sound.
                        // The only difference is the source URL.
                        mediaPlayer.setDataSource(data.get(position).getExampleSound());
                        mediaPlayer.prepareAsync();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            float speed = SharedPreferencesUtils.getSpeed(context);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                handler1.sendEmptyMessage(position);
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                handler1.sendEmptyMessage(9999);
                                if (null != mediaPlayer) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.d("mediaPlayer", "onError: " + what + " " + extra);
                                return false;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The playing row loads the horn_play drawable through Glide, with seat_pic as the
        // placeholder. INVISIBLE keeps the space of the static button so the row layout does not
        // shift, while GONE on the other rows removes the animated view entirely.
        if (playNumber == position) {
            Glide.with(context).load(R.drawable.horn_play).placeholder(R.mipmap.seat_pic).into(holder.iv_play);
            holder.iv_play.setVisibility(View.VISIBLE);
            holder.iv_play01.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
            holder.iv_play01.setVisibility(View.VISIBLE);
        }

        // Tapping the translation also plays the example sentence sound, exactly as tapping the
        // word does.
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                Boolean isPlaying = false;
                if (null != mediaPlayer) {
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        Log.d("mediaPlayer", "run: 3");
                    }
                }
                if (null != mediaPlayer && isPlaying) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 4");
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 5");
                }
                if (NetUtil.isNetworkAvailable(context) == false
                        || data.get(position).getExampleSound() == null
                        || data.get(position).getExampleSound().trim().length() == 0) {
                } else {
                    try {
                        mediaPlayer.setDataSource(data.get(position).getExampleSound());
                        mediaPlayer.prepareAsync();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            float speed = SharedPreferencesUtils.getSpeed(context);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                handler1.sendEmptyMessage(position);
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                handler1.sendEmptyMessage(9999);
                                if (null != mediaPlayer) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.d("mediaPlayer", "onError: " + what + " " + extra);
                                return false;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // These values are read once per bind and captured by the unmark and cut listeners. A
        // change in the stored uid or bid takes effect for those listeners only after the row is
        // rebound.
        final String uid = SharedPreferencesUtils.getUid(context);
        final String bid = SharedPreferencesUtils.getSBid(context);

        // Tapping the marked icon asks the server to unmark the word (type 2). It reports false in
        // "Result" so the receiver can clear the flag.
        holder.iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        JSONArray json = new JSONArray();
                        try {
                            JSONObject json1 = new JSONObject();
                            json1.put("uid", uid);
                            json1.put("bid", bid);
                            json1.put("wid", data.get(position).getWid());
                            // Type 2 is the only field that differs from the mark request built
                            // for iv_sign_normal.
                            json1.put("type", 2);
                            json.put(0, json1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("data", json.toString());
                        String result = HttpUtils.submitPostData(Constant.wordMark, params, "utf-8");
                        Message message = Message.obtain();
                        message.what = position;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Result", false);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.d("WordAdapter", "run: " + result + position);
                    }
                }).start();
            }
        });

        // NoDoubleClickListener delivers onNoDoubleClick in place of onClick, so repeated taps on
        // the cut button go through its filter first.
        holder.iv_cut.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (NetUtil.isNetworkAvailable(context)) {
                    // The query is built by plain concatenation after Constant.userCutWord, so
                    // that constant must end with the uid parameter prefix. With uid "7", bid "3"
                    // and wid 12, the suffix is "7&bid=3&wid=12". None of the values is
                    // URL-encoded.
                    OkHttpManager.getInstance().getRequest(Constant.userCutWord + uid + "&bid=" + bid + "&wid=" + data.get(position).getWid(),
                            new LoadCallBack<String>(context) {
                                @Override
                                protected void onSuccess(Call call, Response response, String str) {
                                    // On success, handler gets 9999 with the cut row's position in
                                    // "Result". A failed request produces no feedback.
                                    Message message = Message.obtain();
                                    message.what = 9999;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("Result", position);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }

                                @Override
                                protected void onError(Call call, int errorNum, Exception e) {
                                }
                            }, context);
                } else {
                    // Without a network no request is made; a short toast says the network is
                    // unavailable.
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });
    }

    /**
     * Only data is counted, which is why data1 must cover at least this many positions.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's nine child views so binding does not repeat the findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_detail;
        private TextView tv_name;
        private TextView tv_type;
        private ImageView iv_sign;
        private ImageView iv_sign_normal;
        private ImageView iv_play;
        private ImageView iv_play01;
        private ImageView iv_cut;
        private ImageView iv_bj;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_word);
            tv_type = itemView.findViewById(R.id.tv_item_words_type);
            iv_detail = itemView.findViewById(R.id.iv_wordbook_detail);
            iv_sign = itemView.findViewById(R.id.iv_wordbook_sign);
            iv_sign_normal = itemView.findViewById(R.id.iv_wordbook_sign_normal);
            // iv_play is the animated horn shown for the playing row, and iv_play01 is the static
            // play button that starts the word sound. onBindViewHolder shows one or the other,
            // depending on playNumber.
            iv_play = itemView.findViewById(R.id.iv_word_play_c);
            iv_play01 = itemView.findViewById(R.id.iv_word_play);
            iv_cut = itemView.findViewById(R.id.iv_wordbook_cut);
            iv_bj = itemView.findViewById(R.id.iv_item_words_list);
        }
    }
}
