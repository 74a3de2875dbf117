/*
 * Builds the monthly sign-in screen from two server lists fetched for the stored user id: the
 * sign-in list, kept for the sign-in popup, and the calendar, which drives the grid. Network
 * callbacks only store results and post codes to one Handler, which reloads after a sign-in or
 * make-up, toasts on failure, or draws the grid once the calendar arrives with rc 200. The same
 * handler is handed to the popup and the grid adapter so their results come back through it.
 */
package com.calrivan.yuanren123.oral.activity.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.patchcard.PatchCardAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.SignCalendarBean;
import com.calrivan.yuanren123.oral.model.signListBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.SignInPopWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/** 打卡: this month's calendar with the signed days, the sign-in popup and make-up signs. */
@ContentView(R.layout.activity_card)
public class CardActivity extends BaseActivity {
    @ViewInject(R.id.tv_card_month)
    private TextView tv_month;
    @ViewInject(R.id.tv_card_patch)
    private TextView tv_patch;
    @ViewInject(R.id.btn_card_sign)
    private Button btn_sign;
    @ViewInject(R.id.rv_card)
    private RecyclerView recyclerView;
    /**
     * Read in initData and appended to both request URLs; the popup also receives it.
     */
    private String uid;
    /**
     * Stays null until the sign-in list arrives; the sign button does nothing before then.
     */
    private signListBean signList;
    private SignCalendarBean calendar;

    /**
     * msg.what codes: 0 or 999911 reload both lists, 9911 or 101 toast a network failure, 1 means
     * the calendar was stored; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 || msg.what == 999911) {
                load(); // a make-up or a sign-in went through
            } else if (msg.what == 9911 || msg.what == 101) {
                ToastUtil.showShortToast("网络不稳定");
            } else if (msg.what == 1 && calendar.getRc() == 200) {
                show();
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_card;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        btn_sign.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (signList != null && signList.getRc() == 200) {
                    new SignInPopWindow(CardActivity.this, signList, uid, handler).showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    @Override
    public void initData() {
        uid = SharedPreferencesUtils.getUid(this);
        load();
    }

    /**
     * Fires both requests at once; their replies can come back in either order, so show never
     * reads signList.
     */
    private void load() {
        OkHttpManager.getInstance().getRequest(Constant.signList + uid, new LoadCallBack<signListBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, signListBean bean) {
                signList = bean;
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                handler.sendEmptyMessage(101);
            }
        }, this);
        OkHttpManager.getInstance().getRequest(Constant.UserSignCalendarList + uid, new LoadCallBack<SignCalendarBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, SignCalendarBean bean) {
                calendar = bean;
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                handler.sendEmptyMessage(101);
            }
        }, this);
    }

    /** Blank cells ("0") up to the month's first weekday, then its days; signed days of this month as "d". */
    private void show() {
        Calendar c = Calendar.getInstance();
        // Prefix of this month's server dates; for the third month it is "<year>-03-", zero-padded
        // so it matches two-digit server dates.
        String month = String.format(Locale.US, "%d-%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        tv_month.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");
        c.set(Calendar.DAY_OF_MONTH, 1);
        List<String> days = new ArrayList<>();
        // DAY_OF_WEEK counts Sunday as 1, so when the 1st falls on a Wednesday (4) three "0" cells
        // come first and day 1 lands in the fourth column of the seven-wide grid.
        for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) {
            days.add("0");
        }
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            days.add("" + d);
        }
        List<String> signed = new ArrayList<>();
        if (calendar.getRv().getSign_data() != null) {
            for (String date : calendar.getRv().getSign_data()) {
                // Dates of other months are skipped; the day part is parsed so "05" becomes "5"
                // and matches the grid's day strings.
                if (date.startsWith(month)) {
                    signed.add("" + Integer.parseInt(date.substring(month.length())));
                }
            }
        }
        int today = PatchCardAdapter.getDay();
        // Only the label changes; tapping the button still opens the popup.
        btn_sign.setText(signed.contains("" + today) ? "今日已签到" : "签到");
        tv_patch.setText("剩余补签次数：" + calendar.getRv().getLast_patch_count());
        // A new adapter each time, so a reload after signing redraws the whole grid.
        recyclerView.setAdapter(new PatchCardAdapter(this, days, signed, today, handler));
    }
}
