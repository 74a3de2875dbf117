/*
 * Compares the stored version of the selected book with the server's. When they match, it goes
 * straight to next(); otherwise it turns the downloaded list into WordDatabase rows on a worker
 * thread, replaces that book's rows in LitePal and stores the new version. The worker reports
 * progress to the main-thread handler as a percent in msg.what, and the message with 100 opens
 * next() and closes this screen. A lost network, a failed request or a non-numeric image type
 * toasts and finishes without touching the stored words.
 */
package com.calrivan.yuanren123.oral.activity.update;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.UpDateBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import org.litepal.LitePal;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads the current book's words when the server's version differs from the stored one (as
 * UpWordBookActivity does), replaces the local copy, then opens next(): the one download of
 * NewUpdateActivity (new words), NewUpdateSWordActivity (today's review) and UpDataSpellActivity.
 */
public abstract class BookUpdateActivity extends BaseActivity {
    @ViewInject(R.id.progressBar_new_update)
    private ProgressBar progressBar;

    /** The screen opened once the words are stored. */
    protected abstract Intent next();

    /** what: percent of the words saved; 100 opens next(). */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // The handler is created with the field on the main thread, so the worker's
        // sendEmptyMessage calls update the progress bar there.
        @Override
        public void handleMessage(Message msg) {
            progressBar.setProgress(msg.what);
            // Only 100 leaves the screen; lower values just move the bar, so a run that stops
            // early never opens next().
            if (msg.what == 100) {
                startActivity(next());
                finish();
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_new_update;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        final String bid = SharedPreferencesUtils.getSBid(this);
        final String version = SharedPreferencesUtils.getVersion(this, bid);
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShortToast("当前网络不可用");
            finish();
            return;
        }
        // The book id and the stored version come from the preference reads above, so the reply is
        // compared with the same version that was sent.
        String url = Constant.getBookWords + SharedPreferencesUtils.getUid(this) + "&bid=" + bid + "&type=5&version=" + version;
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<UpDateBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, final UpDateBean bean) {
                // An unchanged version skips parsing and storage and opens next() at once;
                // UpDataSpellActivity stores "0" first so this test fails and the book is fetched
                // again.
                if (version.equals(bean.getRv().getVersion())) {
                    handler.sendEmptyMessage(100);
                    return;
                }
                // Building and saving the rows runs off the main thread, and the worker reaches
                // the UI only through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<UpDateBean.RvBean.ListBean> list = bean.getRv().getList();
                        List<WordDatabase> words = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            UpDateBean.RvBean.ListBean w = list.get(i);
                            WordDatabase word = new WordDatabase();
                            word.setTag(w.getWid());
                            word.setJa(w.getWord());
                            word.setCx(w.getType());
                            word.setCh(w.getWordTranslation());
                            word.setPic(w.getImage());
                            word.setJe(w.getExampleText());
                            word.setCe(w.getExampleTranslate());
                            word.setJaudio(w.getWordsound());
                            word.setJsentence(w.getExampleSound());
                            // Every stored word gets the same fixed values here and below: video
                            // "1", show type 0, wrong number 2 and cut 0.
                            word.setJvideo("1");
                            // A non-numeric imgtype ends the whole run before any delete or save,
                            // so the book's old rows and stored version stay as they were. The
                            // toast and finish are posted because this runs on the worker.
                            try {
                                word.setType(Integer.parseInt(w.getImgtype()));
                            } catch (NumberFormatException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast("网络不稳定");
                                        finish();
                                    }
                                });
                                return;
                            }
                            word.setShowType(0);
                            word.setBid(bid);
                            word.setWrongNumber(2);
                            word.setCut(0);
                            words.add(word);
                            // Progress is the share of rows built before this one, so it runs from
                            // 0 and stays below 100; for example, 4 words send 0, 25, 50 and 75,
                            // and only the message after the save sends 100.
                            handler.sendEmptyMessage(i * 100 / list.size());
                        }
                        // Old rows are deleted only after every word has parsed, then replaced in
                        // one save. An empty list leaves the book with no rows but still records
                        // the new version.
                        LitePal.deleteAll(WordDatabase.class, "Bid = ?", bid);
                        LitePal.saveAll(words);
                        // The version is saved after the rows, so the version-match skip happens
                        // only once the words are stored.
                        SharedPreferencesUtils.saveVersion(BookUpdateActivity.this, bean.getRv().getVersion(), bid);
                        handler.sendEmptyMessage(100);
                    }
                }).start();
            }

            // A failed request finishes without moving on, so next() is not opened.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                ToastUtil.showShortToast("网络不稳定");
                finish();
            }
        }, this);
    }
}
