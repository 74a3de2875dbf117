/*
 * Checks the server for a newer word list for the current book and, when one exists, replaces that
 * book's rows in the local WordDatabase table before opening WordBookActivity. initView sends the
 * stored version with the request and compares it with the version in the reply. The outcome goes
 * to updateHandler as message 1 (open the book as stored) or message 9 (import). Message 9
 * converts the downloaded list on a worker thread and reports each item to progressHandler. It
 * then deletes and saves the rows and stores the new version, so the next check finds no change.
 */
package com.calrivan.yuanren123.oral.activity.wordbook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update)
public class UpWordBookActivity extends BaseActivity {
    @ViewInject(R.id.progressBar_update)
    private ProgressBar progressBar;
    /**
     * Holds the size of the downloaded list; it is set at message 9 before the worker starts and
     * used by progressHandler as the divisor.
     */
    private int num;
    private String bid;
    private String resultData;
    /**
     * Holds the parsed reply, set in onSuccess before message 9 is sent and read later by the
     * worker thread.
     */
    private UpDateBean resultBean;
    @SuppressLint("HandlerLeak")
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9) {
                num = resultBean.getRv().getList().size();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are gathered in memory and written in one batch after the loop.
                        List<WordDatabase> words = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            WordDatabase word = new WordDatabase();
                            word.setTag(resultBean.getRv().getList().get(i).getWid());
                            word.setJa(resultBean.getRv().getList().get(i).getWord());
                            word.setCx(resultBean.getRv().getList().get(i).getType());
                            word.setCh(resultBean.getRv().getList().get(i).getWordTranslation());
                            word.setPic(resultBean.getRv().getList().get(i).getImage());
                            word.setJe(resultBean.getRv().getList().get(i).getExampleText());
                            word.setCe(resultBean.getRv().getList().get(i).getExampleTranslate());
                            word.setJaudio(resultBean.getRv().getList().get(i).getWordsound());
                            word.setJsentence(resultBean.getRv().getList().get(i).getExampleSound());
                            word.setJvideo("1");
                            // parseInt throws on a non-numeric imgtype; a bad value stops the
                            // import before the delete and opens the word book with the stored
                            // words.
                            try {
                                word.setType(Integer.parseInt(resultBean.getRv().getList().get(i).getImgtype()));
                            } catch (NumberFormatException e) {
                                updateHandler.sendEmptyMessage(1);
                                return;
                            }
                            word.setShowType(0);
                            // Each row is tagged with the book id from preferences, and the delete
                            // below matches on that id.
                            word.setBid(SharedPreferencesUtils.getSBid(UpWordBookActivity.this));
                            word.setWrongNumber(2);
                            word.setCut(0);
                            words.add(word);
                            // i counts from 0, so the progress bar gets one update per converted
                            // word.
                            progressHandler.sendEmptyMessage(i);
                        }
                        // Replace the locally stored words of this book with the downloaded ones
                        LitePal.deleteAll(WordDatabase.class, "Bid = ?", bid);
                        LitePal.saveAll(words);
                        // Stores the reply's version under the book id. The next initView sends
                        // it, and if the server returns the same version, that run goes straight
                        // to message 1.
                        SharedPreferencesUtils.saveVersion(UpWordBookActivity.this, resultBean.getRv().getVersion(), SharedPreferencesUtils.getSBid(UpWordBookActivity.this));
                        // Opens the word book with the new rows and closes this screen.
                        startActivity(new Intent(UpWordBookActivity.this, WordBookActivity.class));
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                        finish();
                    }
                }).start();
            } else if (msg.what == 101) {
                Toast.makeText(UpWordBookActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                // This path is taken when the version matches, the request fails, or the reply or
                // an imgtype can't be read; the word book then opens with whatever rows are
                // stored.
                startActivity(new Intent(UpWordBookActivity.this, WordBookActivity.class));
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                finish();
            }
        }
    };

    @Override
    public void initView() {
        final String uid = SharedPreferencesUtils.getUid(this);
        bid = SharedPreferencesUtils.getSBid(this);
        // This is the version last saved for this book; it is sent in the URL and compared with
        // the reply's version.
        final String version = SharedPreferencesUtils.getVersion(this, SharedPreferencesUtils.getSBid(this));
        String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=5&version=" + version;
        // Without a network no request is made, and the screen closes after a toast.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    try {
                        resultData = bean;
                        Log.d("UpWordBookActivity", "1");
                        Gson gson = new Gson();
                        // The reply arrives as a String and is parsed here, so a malformed body
                        // falls into the catch below.
                        resultBean = gson.fromJson(resultData, UpDateBean.class);
                        Log.d("UpWordBookActivity", "2");
                        String newVersion = resultBean.getRv().getVersion();
                        // Equal versions mean there is nothing to import.
                        if (version.equals(newVersion)) {
                            updateHandler.sendEmptyMessage(1);
                        } else {
                            updateHandler.sendEmptyMessage(9);
                        }
                    } catch (Exception e) {
                        // Any exception in this block, including a null rv, takes the same path as
                        // an unchanged version.
                        updateHandler.sendEmptyMessage(1);
                        finish();
                    }
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    updateHandler.sendEmptyMessage(1);
                }
            }, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_update;
    }

    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int m = msg.what;
            // Computes the integer percentage of items done, minus one. With num 200, item 0 gives
            // 0*100/200 = 0 and sets -1, and item 199 gives 19900/200 = 99 and sets 98. num is
            // never 0 here, because these messages come only from inside the conversion loop.
            int l = m * 100 / num;
            progressBar.setProgress(l - 1);
        }
    };
}
