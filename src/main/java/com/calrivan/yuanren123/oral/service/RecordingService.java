/*
 * Background service that records microphone audio to an AAC ADTS file in the external cache
 * directory each time it is started. While the recorder exists, updateMicStatus turns the peak
 * amplitude into a decibel value, broadcasts it, and reposts itself through mHandler every SPACE
 * ms; setting mRecorder to null ends that loop. On destroy, stopRecording stops and releases the
 * recorder, then saves the file path and elapsed time to SharedPreferences.
 */
package com.calrivan.yuanren123.oral.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calrivan.yuanren123.oral.R;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

/**
 * 录音后台服务
 */
public class RecordingService extends Service {

    private static final String LOG_TAG = "RecordingService";

    //录音文件名
    private String mFileName = null;
    //录音文件路径
    private String mFilePath = null;
    //MediaRecorder
    private MediaRecorder mRecorder = null;
    //录音已开启的时间点
    private long mStartingTimeMillis = 0;
    //实际录制的总时间
    private long mElapsedMillis = 0;

    private TimerTask mIncrementTimerTask = null;

    /**
     * Created when the service object is built, so posted runnables run on that thread's looper.
     */
    private final Handler mHandler = new Handler();

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        //每次执行时刷新分贝值，并由updateMicStatus重新投递自身
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    //用于分贝的监听
    private int BASE = 1;
    /**
     * Delay in milliseconds between decibel readings; 100 gives about ten broadcasts per second.
     */
    private int SPACE = 100;


    /**
     * onBind方法里面执行的是一些服务和活动之间传递数据的操作，这里不需要
     *
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * onStartCommand方法会在每次启动服务的时候执行
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startRecording();
        // If the system kills the service it may recreate it, and the restart calls startRecording
        // again with a new file name.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // mRecorder is null when prepare or start failed, and stopRecording would then throw on
        // mRecorder.stop().
        if (mRecorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    public void startRecording() {
        // Must run first because setOutputFile below needs mFilePath.
        setFileNameAndPath();

        mRecorder = new MediaRecorder();//实例化录音的类
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);//设置录音文件为AAC ADTS格式
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        // Mono, 44.1 kHz sampling and 192 kbps encoding; all setters must come before prepare().
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);

        // Starts the self-reposting level loop; it keeps going only while mRecorder stays
        // non-null.
        updateMicStatus();

        try {
            mRecorder.prepare();//准备
            mRecorder.start();//启动
            // Taken after start() so the elapsed time excludes prepare time.
            mStartingTimeMillis = System.currentTimeMillis();//获取当前时间
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "prepare() failed" + e.toString());
            // Nulling the recorder also stops the level loop at its next run and makes onDestroy
            // skip stopRecording.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void setFileNameAndPath() {
        File f;

        // The name carries the current millisecond time; if a regular file with that path already
        // exists, the loop builds a new name with a later timestamp.
        do {
            mFileName = getString(R.string.default_file_name)
                    + "_" + (System.currentTimeMillis()) + ".mp4";
            mFilePath = getExternalCacheDir() + File.separator + mFileName;

            f = new File(mFilePath);
        } while (f.exists() && !f.isDirectory());
    }

    public void stopRecording() {
        Log.d(".service.", "1111");

        mRecorder.stop();
        // Wall-clock duration from start to stop, e.g. started at 10 000 ms and stopped at 13 500
        // ms gives 3500.
        mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
        mRecorder.release();

        SharedPreferences sharedPreferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
        // Readers of this file must use these exact keys, including the spelling "elpased".
        sharedPreferences.edit().putString("audio_path", mFilePath).putLong("elpased", mElapsedMillis).apply();
        Log.d(LOG_TAG, mFilePath + "stopRecording: " + mElapsedMillis);

        if (mIncrementTimerTask != null) {
            mIncrementTimerTask.cancel();
            mIncrementTimerTask = null;
        }

        // With mRecorder null, the next updateMicStatus run neither broadcasts nor reposts, ending
        // the loop.
        mRecorder = null;
    }

    /**
     * 计算当前分贝值并广播，录音期间每隔SPACE毫秒执行一次
     */
    private void updateMicStatus() {
        if (mRecorder != null) {
            // With BASE at 1 the ratio is the raw amplitude: 1000 gives 20 × log10(1000) = 60 dB,
            // while 0 or 1 fails the ratio > 1 test and stays 0.
            double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            Intent intent = new Intent();
            intent.putExtra("count", db);
            // Receivers must register for this exact action string and read the double extra
            // "count".
            intent.setAction("com.Recording");
            sendBroadcast(intent);
            Log.d("count", "分贝值：" + db);
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);

        }
    }
}
