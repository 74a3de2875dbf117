/*
 * Speaker button that streams one audio clip from a URL and switches between a static icon and a
 * playing image while the clip plays. Play closes the play gate and posts message 0 to show the
 * playing image. It then always swaps in a new MediaPlayer and prepares the clip asynchronously,
 * starting it once it is prepared. Completion, an error, a failed setup or a blank URL post
 * message 1, which reopens the gate and restores the static icon on the handler's thread. onStop
 * does the same reset directly and releases the player, so it must be called on the UI thread.
 */
package com.calrivan.yuanren123.oral.view.myHorn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.io.IOException;

public class MyHornView extends RelativeLayout {

    private MediaPlayer mediaPlayer;
    private ImageView iv;
    private ImageView gv;
    /**
     * Acts as a gate: false while a clip is loading or playing, so further Play calls are ignored
     * until completion, an error, a blank url, no network, or onStop sets it back.
     */
    private Boolean play = true;
    /**
     * Bound to the Looper of the thread that builds the view, so messages sent from MediaPlayer
     * callbacks change view visibility on that thread; message 0 shows gv and hides iv, and
     * message 1 does the reverse.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    gv.setVisibility(VISIBLE);
                    iv.setVisibility(GONE);
                    break;
                case 1:
                    // Only message 1 reopens the gate; message 0 leaves it closed.
                    play = true;
                    iv.setVisibility(VISIBLE);
                    gv.setVisibility(GONE);
                    break;
            }
        }
    };

    public MyHornView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates view_horn and looks up iv and gv; gv gets the horn_play
     * drawable once through Glide.
     */
    public MyHornView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //加载layout
        LayoutInflater.from(context).inflate(R.layout.view_horn, this, true);
        iv = (ImageView) findViewById(R.id.iv_view_horn);
        gv = (ImageView) findViewById(R.id.gv_view_horn);
        Glide.with(context).load(R.drawable.horn_play).into(gv);
    }


    /**
     * Starts playback of url, or does nothing if a clip is already in progress. url must be
     * non-null; a blank url is skipped and the gate reopened.
     */
    public void Play(String url, String Tag, final Activity activity) {
        if (play) {
            if (url.contains("jpmp3.b0.upaiyun.com")) {
                url = url.replace("jpmp3.b0.upaiyun.com", "jpmp3.b0.upaiyun.com");
            }
            // The gate closes before any player work, so a second tap during setup or playback
            // fails the outer check and is ignored.
            play = false;
            handler.sendEmptyMessage(0);

            //设置播放器
            if (mediaPlayer == null) {
                //创建播放器
                mediaPlayer = new MediaPlayer();
            }

            // isPlaying throws IllegalStateException when the player is in an error or released
            // state; the catch replaces it with a fresh instance instead of letting the exception
            // escape.
            boolean isPlaying = false;
            if (mediaPlayer != null) {
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 3");
                }
            }
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 4");
            }
            // Every path reaches this block with a non-null player, so each Play releases whatever
            // player existed and continues with a new, idle one; the stop above matters only when
            // audio was still running.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 5");
            }

            //网络状态判断
            if (NetUtil.isNetworkAvailable(activity)) {
                if (url.trim().length() != 0) {
                    try {
                        //设置数据源
                        mediaPlayer.setDataSource(url);
                        // prepareAsync returns at once, and start is deferred to the onPrepared
                        // listener.
                        mediaPlayer.prepareAsync();
                        // PlaybackParams needs API 23. The speed stored through
                        // SharedPreferencesUtils is applied to the current params, so a stored 1.5
                        // plays half again as fast. Older devices play at normal speed.
                        if (Build.VERSION.SDK_INT >= 23) {
                            float speed = SharedPreferencesUtils.getSpeed(activity);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });

                        //播放完成回调，改变按钮状态
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Message 1 is posted first. The player is then released and
                                // nulled, so a later Play creates a new one and onStop skips it.
                                handler.sendEmptyMessage(1);
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning false makes MediaPlayer also call the completion
                                // listener, which releases the player.
                                handler.sendEmptyMessage(1);
                                return false;
                            }
                        });
                    } catch (IOException e) {
                        // A failure in setDataSource or prepareAsync still posts message 1, so the
                        // gate and icon do not stay in the playing state.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                play = true;
            }
        }
    }

    /**
     * Views are changed directly here rather than through the handler, so the icon and gate reset
     * immediately.
     */
    public void onStop() {
        //更新按钮状态
        iv.setVisibility(VISIBLE);
        gv.setVisibility(GONE);
        play = true;
        boolean isPlaying = false;
        if (mediaPlayer != null) {
            try {
                isPlaying = mediaPlayer.isPlaying();
                Log.d("mediaPlayer", "run: 2");
            } catch (IllegalStateException e) {
                // A player that throws from isPlaying is dropped without release, so the steps
                // below have nothing left to touch.
                mediaPlayer = null;
                Log.d("mediaPlayer", "run: 3");
            }
        }

        // stop runs only while audio is actually playing. reset and release then apply to any
        // remaining player, and nulling it makes the next Play build a new one.
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
