/*
 * Declares the callbacks a player owner implements to hear about IMediaPlayer events: buffering
 * progress, completion, errors, info, readiness, finished seeks and video size changes. Each
 * callback receives the player that raised the event.
 */
package com.calrivan.yuanren123.oral.kt.video.video.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoListener {
    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onCompletion(IMediaPlayer mp);

    boolean onError(IMediaPlayer mp, int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onPrepared(IMediaPlayer mp);

    void onSeekComplete(IMediaPlayer mp);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);

}
