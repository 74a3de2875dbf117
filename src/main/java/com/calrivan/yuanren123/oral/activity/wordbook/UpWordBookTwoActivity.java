/*
 * Checks whether the currently selected book's word list has a newer version on the server and, if
 * so, downloads it into local storage before opening TodayWordBookActivity. initView requests the
 * list, sending the version already stored for the book. The callback parses the reply into
 * resultBean and posts 1 (versions match, or any failure) or 9 (a new version) to handler. On 9 a
 * background thread turns each server entry into a WordDatabase row and reports each index to
 * handler1, which moves the progress bar. The thread then replaces the book's stored rows, saves
 * the new version and opens the daily list.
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
public class UpWordBookTwoActivity extends BaseActivity {

    /**
     * Book id read from SharedPreferences in initView; the import deletes the stored rows whose
     * Bid matches it.
     */
    private String bid;
    private String resultData;
    /**
     * Parsed server reply, written by the network callback and read by handler and its worker
     * thread; the callback posts 9 only after this is set.
     */
    private UpDateBean resultBean;
    /**
     * Entry count of the downloaded list, set when message 9 arrives and used by handler1 as the
     * divisor for progress.
     */
    private int num;
    @ViewInject(R.id.progressBar_update)
    private ProgressBar progressBar;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 9 means the server version differs from the stored one, so the list is rebuilt; the
            // loop runs off the main thread and sends only progress back through handler1.
            if (msg.what == 9) {
                num = resultBean.getRv().getList().size();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<WordDatabase> data = new ArrayList();
                        for (int j = 0; j < num; j++) {
                            WordDatabase wordsBean = new WordDatabase();
                            wordsBean.setTag(resultBean.getRv().getList().get(j).getWid());
                            wordsBean.setJa(resultBean.getRv().getList().get(j).getWord());
                            wordsBean.setCx(resultBean.getRv().getList().get(j).getType());
                            wordsBean.setCh(resultBean.getRv().getList().get(j).getWordTranslation());
                            wordsBean.setPic(resultBean.getRv().getList().get(j).getImage());
                            wordsBean.setJe(resultBean.getRv().getList().get(j).getExampleText());
                            wordsBean.setCe(resultBean.getRv().getList().get(j).getExampleTranslate());
                            wordsBean.setJaudio(resultBean.getRv().getList().get(j).getWordsound());
                            wordsBean.setJsentence(resultBean.getRv().getList().get(j).getExampleSound());
                            // Server fields are copied one by one, but Jvideo here and ShowType,
                            // WrongNumber and Cut below get the same fixed values on every row,
                            // whatever the server sent.
                            wordsBean.setJvideo("1");
                            // Integer.parseInt throws if the image type string is not a number;
                            // the import then stops before the old rows are deleted and the
                            // stored list opens.
                            try {
                                wordsBean.setType(Integer.parseInt(resultBean.getRv().getList().get(j).getImgtype()));
                            } catch (NumberFormatException e) {
                                handler.sendEmptyMessage(1);
                                return;
                            }
                            wordsBean.setShowType(0);
                            wordsBean.setBid(SharedPreferencesUtils.getSBid(UpWordBookTwoActivity.this));
                            wordsBean.setWrongNumber(2);
                            wordsBean.setCut(0);
                            data.add(wordsBean);
                            // Posts the zero-based index, not a percentage; handler1 does the
                            // conversion.
                            handler1.sendEmptyMessage(j);
                        }
                        // Old rows for this bid are deleted just before the save so the saved list
                        // does not sit next to the previous copy of the same book.
                        LitePal.deleteAll(WordDatabase.class,"Bid = ?",bid);
                        LitePal.saveAll(data);
                        // The version is written only after the save, so if the thread stops
                        // earlier the next visit still sees the old version and downloads again.
                        SharedPreferencesUtils.saveVersion(UpWordBookTwoActivity.this, resultBean.getRv().getVersion(), SharedPreferencesUtils.getSBid(UpWordBookTwoActivity.this));
                        startActivity(new Intent(UpWordBookTwoActivity.this, TodayWordBookActivity.class));
                        finish();
                    }
                }).start();

            } else if (msg.what == 101) {
                Toast.makeText(UpWordBookTwoActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                startActivity(new Intent(UpWordBookTwoActivity.this, TodayWordBookActivity.class));
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                finish();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int j = msg.what;
            // With num 200, index 0 gives 0 - 1 = -1 and the last index 199 gives 19900 / 200 - 1
            // = 98 in integer math, so the bar stops just short of full; num is not zero here
            // because messages come only from inside the loop.
            int progress = (j * 100 / num) - 1;
            progressBar.setProgress(progress);
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_update;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        String uid = SharedPreferencesUtils.getUid(this);
        bid = SharedPreferencesUtils.getSBid(this);
        final String version = SharedPreferencesUtils.getVersion(this, SharedPreferencesUtils.getSBid(this));
        // The query carries the user id, the book id and the version already stored for this book,
        // so the reply can be compared against that version.
        String url = Constant.getBookWords + uid + "&bid=" + bid + "&type=5&version=" + version;
        //判断网络是否可用
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    try {
                        resultData = bean;
                        Log.d("UpWordBookTwoActivity", "1");
                        Gson gson = new Gson();
                        resultBean = gson.fromJson(resultData, UpDateBean.class);
                        Log.d("UpWordBookTwoActivity", "2");
                        String version1 = resultBean.getRv().getVersion();
                        // Equal versions mean the local copy is current, so nothing is downloaded.
                        if (version.equals(version1)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(9);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                        finish();
                    }
                }

                @Override
                protected void onError(Call call, int errorCode, Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }, this);
        } else {
            // Without a connection the screen just closes, no request is made and the local list
            // is left as it is.
            ToastUtil.showShortToast("当前网络不可用");
            finish();
        }

    }



}
