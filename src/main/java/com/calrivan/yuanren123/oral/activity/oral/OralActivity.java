/*
 * Reads the phrase list from a bundled JSON asset with Gson, shows it through OralLanguageAdapter,
 * and lets the adapter drive its own highlight through a Handler: whatever row code the adapter
 * posts as msg.what is handed straight back to adapter.Change.
 */
package com.calrivan.yuanren123.oral.activity.oral;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.orallanguage.OralLanguageAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.OralBean;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/** 精彩口语: the spoken phrases (assets/oral.json); the tapped one is highlighted. */
@ContentView(R.layout.activity_oral)
public class OralActivity extends BaseActivity {
    @ViewInject(R.id.lv_oral)
    private ListView listView;
    private OralLanguageAdapter adapter;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter is only set in initData, so messages must come after it has run.
            adapter.Change(msg.what);
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_oral;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The reader is closed by try-with-resources; an unreadable asset is rethrown as
        // IllegalStateException, ending the activity with a crash rather than an empty list.
        try (Reader in = new InputStreamReader(getAssets().open("oral.json"), "UTF-8")) {
            adapter = new OralLanguageAdapter(this, new Gson().fromJson(in, OralBean.class), handler);
            listView.setAdapter(adapter);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
