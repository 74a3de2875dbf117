package com.calrivan.yuanren123.oral.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the smaller parts share: a host activity, a recording handler, row binding. */
public class Parts {
    /**
     * Each Parts instance builds its own host activity.
     */
    public final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    public final List<Message> messages = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };

    /** A bean from JSON written with single quotes. */
    public static <T> T bean(String json, Class<T> type) {
        // Every single quote becomes a double quote, including any inside text values, so values
        // cannot contain apostrophes.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /** Row position of the adapter, created and bound as a RecyclerView would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View row(RecyclerView.Adapter adapter, int position) {
        // The FrameLayout parent lets the row's layout params inflate against a ViewGroup.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the app's HTTP client has no call in flight (its answers then wait on the main looper). */
    public static boolean httpIdle() {
        try {
            // This reads the private field "client" by name. Renaming that field makes this throw
            // IllegalStateException.
            java.lang.reflect.Field client = OkHttpManager.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((okhttp3.OkHttpClient) client.get(OkHttpManager.getInstance())).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** NoDoubleClickListener passes a second click only a second (of real time) after the first. */
    public static void pastDoubleClickGuard() {
        try {
            // 50 ms of margin above the guard's delay. The sleep is real because the guard
            // measures real time.
            Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 50);
        } catch (InterruptedException e) {
            // Restore the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public String clip() {
        // With an empty clipboard, getPrimaryClip gives null and this throws.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
