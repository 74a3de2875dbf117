/*
 * Lets the user pick which word book to study and how many words to learn per day, and sets
 * playback and display preferences. Each onResume fetches the plan list for the saved uid, and
 * handler message 0 parses it into resultBean, fills the horizontal book list and installs the
 * plan click listeners. Book taps come back through handler1, daily-count choices come back
 * through handler as message 1, and both rewrite the same two labels. The submit button and the
 * confirm branch of the back button post the chosen book and the count parsed from tv_number, save
 * the book id, then finish. The switches and the seek bar write straight to SharedPreferences when
 * changed.
 */
package com.calrivan.yuanren123.oral.activity.plan;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.plan.PlanAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.PlanBean;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.center_textview.CenterTextView;
import com.calrivan.yuanren123.oral.view.popwindows.RelearnPopWindow;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is injected from this annotation and also returned by setLayout; both name
 * activity_plan, so they have to be changed together.
 */
@ContentView(R.layout.activity_plan)
public class PlanActivity extends BaseActivity {

    @ViewInject(R.id.tv_plan_add_book)
    private TextView tv_add_book;
    @ViewInject(R.id.rv_plan)
    private RecyclerView rv;
    @ViewInject(R.id.ll_plan_number)
    private LinearLayout ll_number;
    @ViewInject(R.id.tv_plan_number)
    private TextView tv_number;
    @ViewInject(R.id.ll_plan_day)
    private LinearLayout ll_day;
    @ViewInject(R.id.tv_plan_day)
    private TextView tv_day;
    @ViewInject(R.id.iv_plan_back)
    private ImageView iv_back;
    @ViewInject(R.id.btn_plan_sub)
    private Button btn_plan_sub;
    @ViewInject(R.id.tv_plan_day_title)
    private TextView tv_plan_day_title;
    @ViewInject(R.id.tv_plan_number_title)
    private TextView tv_plan_number_title;
    @ViewInject(R.id.tv_SeekBar)
    private TextView tv_seekBar;
    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;
    @ViewInject(R.id.ctv_set)
    private CenterTextView ctv_set;
    @ViewInject(R.id.switch_voice)
    private SwitchCompat switch_voice;
    /**
     * sw1, sw2 and sw3 are read from and written to the SetShow, SetType1 and SetType2 preferences
     * respectively, in that order.
     */
    @ViewInject(R.id.switch1)
    private SwitchCompat sw1;
    @ViewInject(R.id.switch2)
    private SwitchCompat sw2;
    @ViewInject(R.id.switch3)
    private SwitchCompat sw3;
    @ViewInject(R.id.tv_clean_progress)
    private TextView tv_clean;
    @ViewInject(R.id.rl_seek)
    private RelativeLayout rl_Seek;

    /**
     * Playback speed shown and saved by the seek bar, computed as progress * 2 / 100, so progress
     * 50 gives 1.0.
     */
    private float speed;
    /**
     * Last seek bar position; it is saved together with speed when the user lets go of the thumb.
     */
    private int progressSave;
    private String uid;
    private PlanAdapter mAdapter;
    /**
     * Raw response body from the plan request; the network callback stores it here and message 0
     * parses it.
     */
    private String resultData;
    /**
     * Parsed plan list; null until the first message 0, so the listeners that read it are
     * installed only after a successful load.
     */
    private PlanBean resultBean;
    /**
     * Daily-count popup, kept in a field so message 9 and the dismiss listener can reach it.
     */
    private PlanPopWindow mPopWindow;
    private RelearnPopWindow popWindow;
    /**
     * Book id currently chosen on screen; handler1 updates it on each book tap, and the back
     * button compares it against selectBid.
     */
    private String bid;
    /**
     * Book id as it was when the plan was loaded, used as the baseline for the unsaved-changes
     * check.
     */
    private String selectBid;
    /**
     * Daily count as loaded, compared with the number parsed from tv_number when the user goes
     * back.
     */
    private int selectNumber;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The "day" extra is an index into the selected book's list of daily counts; it
                // falls back to 0 when the extra is absent.
                int dayHandle = msg.getData().getInt("day", 0);
                for (int i = 0; i < resultBean.getRv().size(); i++) {
                    if (resultBean.getRv().get(i).getIsset() == 1) {
                        int num = resultBean.getRv().get(i).getList().get(dayHandle);
                        // Completion days use integer division, so 3000 words at 70 a day shows 42
                        // days, not 42.86.
                        int day = resultBean.getRv().get(i).getWords() / num;
                        tv_day.setText("完成天数（天）> " + day);
                        tv_number.setText("每天背单词数（个）> " + num);
                        return;
                    }
                }
            } else if (msg.what == 0) {
                // Parsing happens here rather than in the network callback, so resultBean and all
                // view updates are set from this handler.
                Gson gson = new Gson();
                resultBean = gson.fromJson(resultData, PlanBean.class);
                // The adapter gets handler1, which is how book taps report the tapped position
                // back to this activity.
                mAdapter = new PlanAdapter(PlanActivity.this, resultBean.getRv(), handler1);
                rv.setAdapter(mAdapter);
                int num = 0;
                int day = 0;
                // Only the first entry flagged isset == 1 is used; if none is flagged, both labels
                // show 0, and bid and selectBid keep whatever they held before.
                for (int i = 0; i < resultBean.getRv().size(); i++) {
                    if (resultBean.getRv().get(i).getIsset() == 1) {
                        bid = resultBean.getRv().get(i).getBid();
                        num = resultBean.getRv().get(i).getCount();
                        day = resultBean.getRv().get(i).getWords() / num;
                        selectBid = resultBean.getRv().get(i).getBid();
                        selectNumber = resultBean.getRv().get(i).getCount();
                        break;
                    }
                }
                // These label texts are parsed back to an int later, so the count must stay the
                // last thing after the ">" sign.
                tv_number.setText("每天背单词数（个）> " + num);
                tv_day.setText("完成天数（天）> " + day);
                // The listener is set again on each reload, replacing the previous one, so it
                // always reads the latest resultBean.
                ll_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_day.setBackgroundColor(Color.parseColor("#d6e0ed"));
                        tv_plan_day_title.setTextColor(Color.parseColor("#1f84cb"));
                        for (int i = 0; i < resultBean.getRv().size(); i++) {
                            if (resultBean.getRv().get(i).getIsset() == 1) {
                                // The popup gets the selected book's count list, total words and
                                // current count, and reports the user's choice back as message 1.
                                mPopWindow = new PlanPopWindow(PlanActivity.this, handler,
                                        resultBean.getRv().get(i).getList(),
                                        resultBean.getRv().get(i).getWords(),
                                        resultBean.getRv().get(i).getCount());
                                mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Restores full opacity when the popup closes; the row
                                        // colours are reset to their unselected values in the same
                                        // place.
                                        mPopWindow.backgroundAlpha(PlanActivity.this, 1f);
                                        ll_day.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        tv_plan_day_title.setTextColor(Color.parseColor("#8b8a85"));
                                    }
                                });
                                break;
                            }
                        }
                    }
                });

                // Tapping the count row opens the same popup as the day row; only the row that
                // gets highlighted differs.
                ll_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_number.setBackgroundColor(Color.parseColor("#d6e0ed"));
                        tv_plan_number_title.setTextColor(Color.parseColor("#1f84cb"));
                        for (int i = 0; i < resultBean.getRv().size(); i++) {
                            if (resultBean.getRv().get(i).getIsset() == 1) {
                                mPopWindow = new PlanPopWindow(PlanActivity.this, handler,
                                        resultBean.getRv().get(i).getList(),
                                        resultBean.getRv().get(i).getWords(),
                                        resultBean.getRv().get(i).getCount());
                                mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        mPopWindow.backgroundAlpha(PlanActivity.this, 1f);
                                        ll_number.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        tv_plan_number_title.setTextColor(Color.parseColor("#8b8a85"));
                                    }
                                });
                                break;
                            }
                        }
                    }
                });

                // Saves the plan without asking and closes the screen.
                btn_plan_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int size = resultBean.getRv().size();
                        // A worker thread is started for each entry flagged isset == 1; after a
                        // book tap through handler1, only one entry carries that flag.
                        for (int i = 0; i < size; i++) {
                            if (resultBean.getRv().get(i).getIsset() == 1) {
                                final int finalI = i;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        JSONObject json1 = new JSONObject();
                                        String number = tv_number.getText().toString().trim();
                                        // The count is read back from the label: "...> 50" gives
                                        // the substring after ">", which trims to 50.
                                        int count = Integer.valueOf(number.substring(number.indexOf(">") + 1).trim());
                                        try {
                                            json1.put("uid", uid);
                                            json1.put("bid", resultBean.getRv().get(finalI).getBid());
                                            json1.put("count", count);
                                            json1.put("isset", 1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The server receives the plan as a one-element JSON array
                                        // in the "data" form field.
                                        params.put("data", "[" + json1.toString() + "]");
                                        HttpUtils.submitPostData(Constant.setPlan, params, "utf-8");
                                        // The chosen book id reaches preferences only on this path
                                        // or on the back dialog's confirm button.
                                        SharedPreferencesUtils.SaveBid(PlanActivity.this, resultBean.getRv().get(finalI).getBid());
                                        finish();
                                    }
                                }).start();
                            }
                        }
                    }
                });
            } else if (msg.what == 9) {
                // Message 9 closes the daily-count popup if one has been opened.
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            } else if (msg.what == 10) {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                // Messages 10 and 11 both close the reset popup and differ only in the toast text
                // shown.
                ToastUtil.showShortToast("清空进度成功");
            } else if (msg.what == 11) {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                ToastUtil.showShortToast("取消了操作");
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All entries are first set to 2 so that exactly the tapped one ends up with isset ==
            // 1, which every other lookup in this class relies on.
            for (int i = 0; i < resultBean.getRv().size(); i++) {
                resultBean.getRv().get(i).setIsset(2);
            }
            resultBean.getRv().get(msg.what).setIsset(1);
            int num = resultBean.getRv().get(msg.what).getCount();
            // The labels switch to the new book's stored count; for example, 1200 words at 40 a
            // day shows 30 days.
            int day = resultBean.getRv().get(msg.what).getWords() / num;
            tv_day.setText("完成天数（天）> " + day);
            tv_number.setText("每天背单词数（个）> " + num);
            // The adapter gets the same list again, now with the new flags, so it can redraw which
            // book is selected.
            mAdapter.Change(resultBean.getRv());
            int number = msg.what;
            // The chosen bid is saved to preferences only when the plan is submitted. bid changes
            // here, so the back check sees the edit.
            bid = resultBean.getRv().get(number).getBid();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        uid = SharedPreferencesUtils.getUid(this);
        if (NetUtil.isNetworkAvailable(PlanActivity.this)) {
            // The uid is appended directly to the plan URL as its final part.
            OkHttpManager.getInstance().getRequest(Constant.getPlanningUrl + uid, new LoadCallBack<String>(PlanActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    // The body is passed over through resultData, and message 0 triggers the
                    // parsing and view setup.
                    resultData = bean;
                    handler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            }, this);
        } else {
            // Offline, nothing is loaded; resultBean stays null and the back button simply closes
            // the screen.
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    @Override
    public int setLayout() {
        // Must match the @ContentView layout on the class.
        return R.layout.activity_plan;
    }

    @Override
    public void initView() {
        tv_add_book.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(PlanActivity.this, AddBookActivity.class);
                startActivity(intent);
            }
        });

        tv_clean.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The reset popup gets the current bid field, which is null before the first load
                // and the tapped book's id after a book tap.
                popWindow = new RelearnPopWindow(PlanActivity.this, handler, bid);
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Books scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plan not loaded yet (e.g. offline): nothing to save
                if (resultBean == null) {
                    finish();
                    return;
                }
                // If no entry is flagged, index 0 is the one saved when the user confirms.
                int finalI = 0;
                int size = resultBean.getRv().size();
                for (int i = 0; i < size; i++) {
                    if (resultBean.getRv().get(i).getIsset() == 1) {
                        finalI = i;
                        break;
                    }
                }
                String number = tv_number.getText().toString().trim();
                // Parsed the same way as on submit, so the comparison below and the saved value
                // both come from the visible label.
                int count = Integer.valueOf(number.substring(number.indexOf(">") + 1).trim());
                // Closes without asking only when both the book and the daily count match what was
                // loaded (no book chosen counts as unchanged).
                if ((bid == null || bid.trim().equals(selectBid)) && count == selectNumber) {
                    finish();
                } else {
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(PlanActivity.this);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage("你的设置已经修改是否需要保存?");
                    // The anonymous click class can only capture effectively final locals, so the
                    // loop's result is copied here.
                    int finalI1 = finalI;
                    normalDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, String> params = new HashMap<String, String>();
                                            JSONObject json1 = new JSONObject();
                                            try {
                                                json1.put("uid", uid);
                                                json1.put("bid", resultBean.getRv().get(finalI1).getBid());
                                                json1.put("count", count);
                                                json1.put("isset", 1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            params.put("data", "[" + json1.toString() + "]");
                                            HttpUtils.submitPostData(Constant.setPlan, params, "utf-8");
                                            SharedPreferencesUtils.SaveBid(PlanActivity.this, resultBean.getRv().get(finalI1).getBid());
                                            finish();
                                        }
                                    }).start();
                                }
                            });
                    // The neutral button closes the screen and discards the edit; nothing is sent
                    // or saved.
                    normalDialog.setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    normalDialog.show();
                }
            }
        });

        // The switch starts from the stored voice preference and writes it back on every click.
        if (SharedPreferencesUtils.getIsVoice(this)) {
            switch_voice.setChecked(true);
        } else {
            switch_voice.setChecked(false);
        }

        switch_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_voice.isChecked()) {
                    SharedPreferencesUtils.setIsVoice(PlanActivity.this, true);
                } else {
                    SharedPreferencesUtils.setIsVoice(PlanActivity.this, false);
                }
            }
        });

        // Each switch is set from its stored flag before its click listener is attached, so
        // setting it here does not trigger a write.
        if (SharedPreferencesUtils.GetSetShow(this)) {
            sw1.setChecked(true);
        } else {
            sw1.setChecked(false);
        }
        if (SharedPreferencesUtils.GetSetType1(this)) {
            sw2.setChecked(true);
        } else {
            sw2.setChecked(false);
        }
        if (SharedPreferencesUtils.GetSetType2(this)) {
            sw3.setChecked(true);
        } else {
            sw3.setChecked(false);
        }

        // A stored value of -1 means no position has been saved; the bar then starts at 50, which
        // is speed 1.0.
        int seek = SharedPreferencesUtils.getSeek(this);
        if (seek == -1) {
            seekBar.setProgress(50);
            tv_seekBar.setText("当前的播放速度为:1.0");
        } else {
            seekBar.setProgress(seek);
            // Same formula as the listener: a saved 75 gives 150 / 100 = 1.5.
            float seekF = (float) (seek * 2) / (float) 100;
            tv_seekBar.setText("当前的播放速度为:" + seekF);
        }


        // The speed controls are shown only on API level 23 and above and are removed from the
        // layout on older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            rl_Seek.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            tv_seekBar.setVisibility(View.VISIBLE);
            ctv_set.setVisibility(View.VISIBLE);
        } else {
            rl_Seek.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            tv_seekBar.setVisibility(View.GONE);
            ctv_set.setVisibility(View.GONE);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to speed 0.0 to 2.0; progress 30 gives 0.6.
                speed = (float) (progress * 2) / (float) 100;
                progressSave = progress;
                tv_seekBar.setText("当前的播放速度为:" + speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both values are saved only when the thumb is released, not on every step while
                // dragging.
                SharedPreferencesUtils.SaveSpeed(PlanActivity.this, speed);
                SharedPreferencesUtils.seek(PlanActivity.this, progressSave);
            }
        });

        sw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw1.isChecked()) {
                    SharedPreferencesUtils.SetShow(PlanActivity.this, true);
                } else {
                    SharedPreferencesUtils.SetShow(PlanActivity.this, false);
                }
            }
        });

        sw2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw2.isChecked()) {
                    SharedPreferencesUtils.SetType1(PlanActivity.this, true);
                } else {
                    SharedPreferencesUtils.SetType1(PlanActivity.this, false);
                }
            }
        });


        sw3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw3.isChecked()) {
                    SharedPreferencesUtils.SetType2(PlanActivity.this, true);
                } else {
                    SharedPreferencesUtils.SetType2(PlanActivity.this, false);
                }
            }
        });

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only delegates to the superclass; focus changes have no effect on this screen.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initData() {
    }
}
