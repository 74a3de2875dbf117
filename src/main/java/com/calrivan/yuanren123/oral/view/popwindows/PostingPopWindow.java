/*
 * Runs a record-then-preview flow in a popup: the start control launches RecordingService and a
 * Chronometer, and the stop control or the 30-second tick check stops both. The elapsed
 * chronometer text is then turned into whole seconds, and if it is at least 2 the window switches
 * to a preview view. Preview reads the recorded file path from the "sp_name_audio" preferences,
 * prepares the shared MediaPlayer asynchronously, and starts a CountDownTimer whose ticks reach
 * mHandler to count the shown seconds down. While recording, "com.Recording" broadcasts drive the
 * CompletedView progress through MyReceiver. The finish control releases the player, unregisters
 * the receiver, sends what=2 to the caller's handler and dismisses.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.service.RecordingService;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.CompletedView.CompletedView;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;

import java.io.IOException;

/**
 * 录音成功弹框...
 */
public class PostingPopWindow extends PopupWindow {
    private View mView;
    /**
     * Progress view shown while recording; its value is set only from MyReceiver broadcasts.
     */
    private CompletedView completedView;
    /**
     * Single player shared by the stop path, the auto-stop tick, the play click and the finish
     * click; it is replaced by a fresh instance each time a recording ends and set to null on
     * finish.
     */
    private MediaPlayer mediaPlayer = null;
    private CountDownTimer mTimer;
    private MyReceiver receiver = null;
    /**
     * True while no preview is playing; cleared when playback starts and set again in
     * onCompletion, so a play click during playback does not start it twice.
     */
    private boolean playComplete = true;
    /**
     * Set when preparation succeeds and cleared by the error listener; together with playComplete
     * it lets a later click replay without preparing again.
     */
    private boolean isPrepared = false;
    private TextView tv_time;
    /**
     * Recorded length in whole seconds; sizes the playback countdown and restores the shown time
     * after playback completes.
     */
    private int lock_timer;
    /**
     * Seconds currently shown during playback; mHandler lowers it by one on each countdown tick.
     */
    private int timer;


    /**
     * All views and listeners are wired at construction; the handler passed here only receives the
     * what=2 message from the finish click.
     */
    public PostingPopWindow(final Activity context, final Handler handler) {
        super(context);
        initView(context, handler);
    }

    private void initView(final Activity context, final Handler handler) {

        LayoutInflater Inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mView = Inflater.inflate(R.layout.popupwindow_posting, null);
        //点击开始录音按钮
        final RelativeLayout rl_pop_recording = mView.findViewById(R.id.rl_pop_recording);
        //点击结束录音按钮
        final ImageView rl_pop_recording1 = mView.findViewById(R.id.rl_pop_recording1);
        //试听按钮
        final RelativeLayout rl_pop_play = mView.findViewById(R.id.rl_pop_recording2);
        //时间进度条根布局
        final FrameLayout rl_pop_recording4 = mView.findViewById(R.id.rl_pop_recording4);
        //点击开始录音按钮文字
        final TextView tv_pop_recording = mView.findViewById(R.id.tv_pop_recording);
        //时间控件
        final Chronometer cm_time = mView.findViewById(R.id.cm_pop_timer);
        //在录一条按钮
        final TextView tv_again = mView.findViewById(R.id.tv_posting_again);
        //完成按钮
        final TextView tv_posting_complete = mView.findViewById(R.id.tv_posting_complete);
        //最多录30秒按钮
        final TextView tv_max = mView.findViewById(R.id.tv_posting_max);
        //播放控制条
        final ImageView iv_play = mView.findViewById(R.id.iv_posting_play);
        final ImageView iv_suspend = mView.findViewById(R.id.iv_posting_suspend);
        //试听时间
        tv_time = mView.findViewById(R.id.tv_pop_timer);
        //进度条
        completedView = mView.findViewById(R.id.cv_item_posting);
        // 注册广播接收者
        receiver = new MyReceiver();
        // The receiver is registered as soon as the window is built, before recording starts, and
        // its only unregister call is in the finish click handler.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.Recording");
        context.registerReceiver(receiver, filter);
        // One explicit intent is used for every start and stop of RecordingService: the start
        // click, the stop click, the 30-second check and onDismiss.
        final Intent intent = new Intent(context, RecordingService.class);
        rl_pop_recording.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(final View v) {
                rl_pop_recording1.setVisibility(View.VISIBLE);
                rl_pop_recording.setVisibility(View.GONE);
                rl_pop_play.setVisibility(View.GONE);
                rl_pop_recording4.setVisibility(View.VISIBLE);
                completedView.setVisibility(View.VISIBLE);
                tv_pop_recording.setText("点击完成");
                // Setting the base to now makes the chronometer read from zero, and the 30-second
                // check in the tick listener measures from this same base.
                cm_time.setBase(SystemClock.elapsedRealtime());
                cm_time.setFormat("%s");
                cm_time.start();
                tv_max.setVisibility(View.VISIBLE);
                ToastUtil.showShortToast("开始录音...");
                context.startService(intent);

            }
        });
        rl_pop_recording1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                cm_time.stop();
                tv_max.setVisibility(View.GONE);
                // Seconds come from the displayed chronometer text, so precision is whole seconds,
                // e.g. "00:07" gives 7.
                String time = getChronometerSeconds(cm_time);
                timer = Integer.parseInt(time);
                lock_timer = Integer.parseInt(getChronometerSeconds(cm_time));

                // Recordings of 0 or 1 seconds are discarded: the service stops and the controls
                // return to the start state, with the chronometer left visible and its base reset
                // to zero.
                if (Integer.parseInt(time) < 2) {
                    context.stopService(intent);
                    ToastUtil.showShortToast("录音时间太短，请重新录制");
                    tv_pop_recording.setText("点击录音");
                    completedView.setVisibility(View.GONE);
                    rl_pop_recording1.setVisibility(View.GONE);
                    rl_pop_recording.setVisibility(View.VISIBLE);
                    rl_pop_play.setVisibility(View.GONE);
                    cm_time.setBase(SystemClock.elapsedRealtime());
                } else {
                    context.stopService(intent);
                    rl_pop_play.setVisibility(View.VISIBLE);
                    rl_pop_recording1.setVisibility(View.GONE);
                    rl_pop_recording.setVisibility(View.GONE);
                    tv_again.setVisibility(View.GONE);
                    tv_posting_complete.setVisibility(View.VISIBLE);
                    tv_pop_recording.setText("点击播放");
                    rl_pop_recording4.setVisibility(View.GONE);
                    ToastUtil.showShortToast("录音结束...");
                    tv_time.setVisibility(View.VISIBLE);
                    cm_time.setVisibility(View.GONE);
                    // Pads single digits so the text stays in mm:ss form, e.g. 7 gives "00:07" and
                    // 12 gives "00:12".
                    if (timer >= 10) {
                        tv_time.setText("00:" + timer);
                    } else {
                        tv_time.setText("00:0" + timer);
                    }
                    // 准备一个新的mediaPlayer
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    boolean isPlaying = false;
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        Log.d("mediaPlayer", "run: 3");
                    }
                    if (mediaPlayer != null && isPlaying) {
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
                }

            }
        });

        rl_pop_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty or blank path skips preparation, and the click then only reaches the
                // replay check below.
                String audio_path = context.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).getString("audio_path", "");
                if (audio_path.trim().length() != 0) {
                    try {
                        // On a later click the player has already left its idle state, so this
                        // call throws IllegalStateException, which is caught below; playback then
                        // depends on the replay check after the try block.
                        mediaPlayer.setDataSource(audio_path);

                        //准备开始
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                isPrepared = true;
                                if (playComplete) {
                                    playComplete = false;
                                    tv_max.setVisibility(View.GONE);
                                    iv_play.setVisibility(View.GONE);
                                    iv_suspend.setVisibility(View.VISIBLE);
                                    onPlay();
                                }
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d("PostingPopWindow", "onCompletion: +!!!!!");
                                playComplete = true;
                                iv_play.setVisibility(View.VISIBLE);
                                iv_suspend.setVisibility(View.GONE);
                                lock_timer = Integer.parseInt(getChronometerSeconds(cm_time));
                                timer = Integer.parseInt(getChronometerSeconds(cm_time));

                                if (lock_timer >= 10) {
                                    tv_time.setText("00:" + lock_timer);
                                } else {
                                    tv_time.setText("00:0" + lock_timer);
                                }

                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                isPrepared = false;
                                mp.reset();
                                return false;
                            }
                        });


                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Replay path: after one playback has completed, the still-prepared player is
                // started again without a new preparation.
                if (playComplete && isPrepared) {
                    playComplete = false;
                    tv_max.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    iv_suspend.setVisibility(View.VISIBLE);
                    onPlay();
                }

            }
        });
        cm_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                                 @Override
                                                 public void onChronometerTick(Chronometer cm) {
                                                     // Auto-stop after 30 seconds of recording (30 * 1000
                                                     // ms since the chronometer base). The steps repeat
                                                     // the manual stop path, re-reading timer and
                                                     // lock_timer from the chronometer.
                                                     if (SystemClock.elapsedRealtime() - cm.getBase() >= 30 * 1000) {
                                                         //结束录音
                                                         context.stopService(intent);
                                                         // Stopping the chronometer ends further ticks, so
                                                         // this block runs only once per recording.
                                                         cm_time.stop();
                                                         timer = Integer.parseInt(getChronometerSeconds(cm_time));
                                                         lock_timer = timer;
                                                         rl_pop_play.setVisibility(View.VISIBLE);
                                                         rl_pop_recording1.setVisibility(View.GONE);
                                                         rl_pop_recording.setVisibility(View.GONE);
                                                         tv_again.setVisibility(View.GONE);
                                                         tv_posting_complete.setVisibility(View.VISIBLE);
                                                         tv_pop_recording.setText("点击播放");
                                                         rl_pop_recording4.setVisibility(View.GONE);
                                                         ToastUtil.showShortToast("录音结束...");
                                                         tv_time.setVisibility(View.VISIBLE);
                                                         cm_time.setVisibility(View.GONE);
                                                         if (timer >= 10) {
                                                             tv_time.setText("00:" + timer);
                                                         } else {
                                                             tv_time.setText("00:0" + timer);
                                                         }
                                                         // 准备一个新的mediaPlayer
                                                         if (mediaPlayer == null) {
                                                             mediaPlayer = new MediaPlayer();
                                                         }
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
                                                         if (mediaPlayer != null) {
                                                             mediaPlayer.reset();
                                                             mediaPlayer.release();
                                                             mediaPlayer = null;
                                                             mediaPlayer = new MediaPlayer();
                                                             Log.d("mediaPlayer", "run: 5");
                                                         }
                                                     }
                                                 }
                                             }

        );
        tv_posting_complete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // If isPlaying throws, the reference is dropped and the stop and release steps
                // below are skipped.
                boolean isPlaying = false;
                if (mediaPlayer != null) {
                    try {
                        isPlaying = mediaPlayer.isPlaying();
                        Log.d("mediaPlayer", "run: 2");
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;

                        Log.d("mediaPlayer", "run: 3");
                    }
                }

                if (mediaPlayer != null && isPlaying) {
                    mediaPlayer.stop();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Pairs with the registerReceiver call in initView, before the caller's handler is
                // told through what=2 and the window closes.
                context.unregisterReceiver(receiver);
                handler.sendEmptyMessage(2);
                dismiss();
            }
        });
        //设置弹出窗体的View
        this.setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ResolutionUtil.getInstance().formatVertical(650));
        // Dims the activity to half alpha while shown; onDismiss restores full alpha and stops the
        // service in case recording is still running.
        backgroundAlpha(context, 0.5f);//0.0-1.0
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                context.stopService(intent);
                backgroundAlpha(context, 1f);
            }
        });
        //设置弹出窗体可点击
        this.setFocusable(true);
        // With a background drawable set and outside touch enabled, a tap outside dismisses the
        // window, which also runs the dismiss listener.
        this.setTouchable(true);
        //设置弹出窗体的背景为透明
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        update();
    }

    /**
     * Starts the player and, only if no countdown is active, a countdown of lock_timer + 1 seconds
     * ticking every second; e.g. lock_timer 7 gives 8000 ms of ticks, each lowering the display
     * from 00:07 through mHandler.
     */
    private void onPlay() {
        mediaPlayer.start();
        if (mTimer == null) {
            mTimer = new CountDownTimer((lock_timer + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mHandler.sendEmptyMessage(0);

                }

                @Override
                public void onFinish() {
                    // Clearing mTimer once the countdown finishes lets the next onPlay create a
                    // fresh countdown sized from the current lock_timer.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * Maps the "count" extra (default 0) to progress as (count truncated to int - 20) * 3; e.g.
     * 45.6 becomes 45, giving 75, while counts below 20 give negative values.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundleFromIntent = intent.getExtras();
            double count = bundleFromIntent.getDouble("count", 0);
            completedView.setProgress(((int) count - 20) * 3);
        }

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the window; it ignores msg.what and lowers and shows timer on every message.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            timer -= 1;
            int time2 = timer;
            if (time2 >= 10) {
                tv_time.setText("00:" + time2);
            } else {
                tv_time.setText("00:0" + time2);
            }
        }
    };


    /**
     * Converts chronometer text to total seconds: 8-character text is read as three fields
     * weighted 3600, 60 and 1, e.g. "01:02:03" gives 3723, and 5-character text as two fields,
     * e.g. "00:07" gives 7. Any other length returns "0"; callers parse the string back to an int.
     */
    public static String getChronometerSeconds(Chronometer cmt) {

        int totalss = 0;
        String string = cmt.getText().toString();
        if (string.length() == 8) {
            String[] split = string.split(":");
            int minutesToSeconds = Integer.parseInt(split[0]) * 3600;
            int minutess = Integer.parseInt(split[1]) * 60;
            int ss = Integer.parseInt(split[2]);
            totalss = minutesToSeconds + minutess + ss;
            return String.valueOf(totalss);
        }
        if (string.length() == 5) {
            String[] split = string.split(":");
            int minutess = Integer.parseInt(split[0]) * 60;
            int ss = Integer.parseInt(split[1]);
            totalss = minutess + ss;
            return String.valueOf(totalss);
        }
        return String.valueOf(totalss);
    }

    /**
     * Applies the alpha to the activity's window with dim-behind set; the window is shown at 0.5
     * and goes back to 1 on dismiss.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
