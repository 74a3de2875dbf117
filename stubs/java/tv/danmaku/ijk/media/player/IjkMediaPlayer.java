/*
 * Stand-in of ijkplayer's IjkMediaPlayer (a native video renderer, not served). It renders
 * nothing: prepareAsync fetches the source on a worker thread and reports onPrepared (or onError
 * when the source can't be had) on the main thread; start() plays for a second, then reports
 * onCompletion. Just the members CusIjkPlayer calls.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        if (path == null) {
            throw new IllegalStateException("setDataSource first");
        }
        final String source = path;
        new Thread(() -> {
            boolean ok;
            try {
                // Only a URL that answers 200 with at least one byte counts as prepared here, so a
                // local file path fails to parse as a URL and reports onError, whereas ijkplayer
                // also plays local files.
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ok = connection.getResponseCode() == 200 && in.read() >= 0;
                }
            } catch (Exception e) {
                ok = false;
            }
            final boolean prepared = ok;
            main.post(() -> {
                if (prepared && onPrepared != null) {
                    onPrepared.onPrepared(this);
                } else if (!prepared && onError != null) {
                    onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
        }).start();
    }

    @Override
    public void start() {
        main.postDelayed(() -> {
            if (onCompletion != null) {
                onCompletion.onCompletion(this);
            }
        }, 1000);
    }

    @Override
    public void stop() {
        main.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        stop();
        onPrepared = null;
        onCompletion = null;
        onError = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }
}
