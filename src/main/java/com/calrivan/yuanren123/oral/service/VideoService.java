/*
 * Started service that plays one raw sound at a time. Each start releases the previous MediaPlayer
 * before creating a new one, and onDestroy releases it too, so at most one player is held.
 */
package com.calrivan.yuanren123.oral.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/** Plays the raw sound whose id is the int extra "musicId"; stopService stops it. */
public class VideoService extends Service {
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first makes a second start replace the sound instead of overlapping it.
        release();
        // A null intent or a missing extra gives 0, which skips playback.
        int musicId = intent == null ? 0 : intent.getIntExtra("musicId", 0);
        if (musicId != 0) {
            player = MediaPlayer.create(this, musicId);
            if (player != null) player.start();
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted to replay the
        // sound.
        return START_NOT_STICKY;
    }

    private void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
