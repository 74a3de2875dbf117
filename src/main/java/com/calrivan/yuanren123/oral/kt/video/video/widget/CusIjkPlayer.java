/*
 * Wraps an IjkMediaPlayer inside a FrameLayout. setPath and setVideoListener must be called before
 * load. load replaces any earlier player, registers callbacks that pass prepared, completion and
 * error events to the listener, and starts asynchronous preparation. start, stop and release do
 * nothing when there is no player.
 */
package com.calrivan.yuanren123.oral.kt.video.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calrivan.yuanren123.oral.kt.video.video.listener.VideoListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's player view: wraps an ijk player for the path set and hands the player's callbacks
 * to the VideoListener.
 */
public class CusIjkPlayer extends FrameLayout {
    /**
     * This is null before the first load and after release.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * The callbacks read this field when they fire, so a listener set after load still receives
     * events.
     */
    private VideoListener listener;
    /**
     * The path must be set before load. setDataSource receives it as it is.
     */
    private String path;

    public CusIjkPlayer(Context context) {
        super(context);
    }

    public CusIjkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Drops any earlier player, then makes one for the path and prepares it; onPrepared follows. */
    public void load() throws IOException {
        // Releasing first means only one native player exists per view, even across repeated
        // loads.
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (listener != null) listener.onPrepared(mp);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompletion(mp);
        });
        // With no listener, the error is reported as not handled.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> listener != null && listener.onError(mp, what, extra));
        mediaPlayer.setDataSource(path);
        // This returns at once; playback can begin only after onPrepared fires.
        mediaPlayer.prepareAsync();
    }

    /**
     * Calling start before prepare has finished is passed straight to the player.
     */
    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    /**
     * The field is set to null after release, so a second release does nothing.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
