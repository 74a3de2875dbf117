/*
 * Shows how many words are due for review on four tiles and, when a tile is tapped, fetches the
 * word list and opens either a review screen or a spelling screen. onResume sends two requests:
 * the user-info reply goes to UserInfoHandler and the review-word reply goes to
 * ReviewCountHandler, and both write one count into all four count views, so whichever reply is
 * handled last sets the numbers. UserInfoHandler also attaches the tile click listeners. A tap
 * fetches words with the current type and days and posts the reply to ReviewStartHandler, which
 * uses msg.what to choose the screen. The handlers are created in initData and read type, days,
 * uid and Xbutton straight from the activity, so they must exist before any network callback posts
 * to them.
 */
package com.calrivan.yuanren123.oral.activity.review;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.spelling.SpellActivity;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.InfoDrawerBean;
import com.calrivan.yuanren123.oral.model.ReviewTypeBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.SpinerPopWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * This is the same layout that setLayout returns at the end of the class, and every injected view
 * field below is looked up by id in it.
 */
@ContentView(R.layout.fragment_review)
public class HomeReviewActivity extends BaseActivity {

    /**
     * Spinner label: it shows the chosen interval text, anchors the drop-down, and its right-hand
     * arrow switches between up while the popup is open and down after it closes.
     */
    @ViewInject(R.id.tv_review_spinner)
    private TextView tvValue;

    /**
     * Read only when a tile is tapped: checked sets type to 4, unchecked sets it to 5, before the
     * word request is built.
     */
    @ViewInject(R.id.cb_review)
    private CheckBox cb_review;

    /**
     * None of the four tiles has a click listener until a user-info reply has been parsed without
     * error in UserInfoHandler, so taps before that do nothing.
     */
    @ViewInject(R.id.fl_review01)
    private FrameLayout fl_review01;

    @ViewInject(R.id.fl_review02)
    private FrameLayout fl_review02;

    @ViewInject(R.id.fl_review03)
    private FrameLayout fl_review03;

    @ViewInject(R.id.fl_review04)
    private FrameLayout fl_review04;

    /**
     * All four count views always receive the same number, taken from whichever reply was handled
     * last.
     */
    @ViewInject(R.id.tv_review_num1)
    private TextView tv_num1;

    @ViewInject(R.id.tv_review_num2)
    private TextView tv_num2;

    @ViewInject(R.id.tv_review_num3)
    private TextView tv_num3;

    @ViewInject(R.id.tv_review_num4)
    private TextView tv_num4;

    /**
     * A pull only refetches user info, after a fixed delay; it does not refetch the review-word
     * list.
     */
    @ViewInject(R.id.sl_review)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    /**
     * Each of the three handlers keeps only a weak reference to the activity, so a message that
     * arrives after the activity has been collected is dropped.
     */
    private UserInfoHandler userInfoHandler;

    /**
     * Receives the word list fetched by a tile tap. msg.what is 1 for tiles 1 to 3 and 2 for tile
     * 4.
     */
    private ReviewStartHandler reviewStartHandler;

    /**
     * Receives the review-word list from onResume and from a spinner selection, and shows its size
     * as the count.
     */
    private ReviewCountHandler reviewCountHandler;

    /**
     * Sent as the type query parameter and passed on as the "type" extra. It starts at 5, and each
     * tile tap sets it to 4 or 5. Later refreshes from onResume or the spinner reuse the value the
     * last tap left behind.
     */
    private int type = 5;

    //控制按钮快速连点防止重复页面
    private Boolean Xbutton = true;

    /**
     * Sent as time_interval. It is 0 for the first spinner entry and 3, 7 or 30 for the others,
     * and is passed to the started screen as the "day" extra.
     */
    private int days = 0;

    private String TAG = "HomeReviewActivity";

    /**
     * The four spinner labels. An index here must match the case with the same number in
     * itemClickListener, which maps it to days.
     */
    private List<String> list;

    /**
     * Built once in initData from list and itemClickListener. Its width is reset to the label's
     * width on every open.
     */
    private SpinerPopWindow<String> mSpinerPopWindow;

    /**
     * String resource used as a format pattern that takes the word count as its only argument for
     * each count view.
     */
    private String format;

    /**
     * Read again on each onResume and appended directly to both request URLs.
     */
    private String uid;

    /**
     * Sets up the toolbar and pull-to-refresh. The network callbacks it registers post to
     * userInfoHandler, which is created in initData.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initView() {

        // The title is cleared because tv_title inside the toolbar shows the text. The navigation
        // arrow closes the activity.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("复习");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read here for the refresh callback. onResume reads it again, so a uid that changed while
        // the screen was away is picked up.
        uid = SharedPreferencesUtils.getUid(this);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The new Handler is created on the main thread inside onRefresh, so run()
                // executes there 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //要刷新的操作放在这里
                        if (NetWorkUtils.isNetworkAvailable(HomeReviewActivity.this)) {
                            // The reply goes to userInfoHandler as what 1, which updates the
                            // counts and re-attaches the tile listeners.
                            OkHttpManager.getInstance().getRequest(Constant.getUserInfo + uid, new LoadCallBack<String>(HomeReviewActivity.this) {
                                @Override
                                protected void onSuccess(Call call, Response response, String bean) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    Bundle bundle = new Bundle();
                                    // Html.fromHtml removes markup and decodes entities, so Gson
                                    // receives plain JSON text.
                                    CharSequence spanned = Html.fromHtml(bean);
                                    String Result = spanned.toString();
                                    bundle.putString("Result", Result);
                                    message.setData(bundle);
                                    userInfoHandler.sendMessage(message);
                                }

                                // Errors are ignored, so the counts and listeners from the last
                                // successful reply stay in place.
                                @Override
                                protected void onError(Call call, int errorNum, Exception e) {

                                }
                            }, HomeReviewActivity.this);
                        } else {
                            ToastUtil.showShortToast("当前网络不可用");
                        }
                        //刷新完成后把刷新图标关闭
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }


    /**
     * Creates the handlers before anything can post to them, builds the interval list and the
     * popup, and wires the spinner label.
     */
    @Override
    public void initData() {
        reviewCountHandler = new ReviewCountHandler(this);

        userInfoHandler = new UserInfoHandler(this);

        reviewStartHandler = new ReviewStartHandler(this);

        // Order matters: index 0 to 3 maps to days 0, 3, 7 and 30 in itemClickListener.
        list = new ArrayList<>();
        list.add("全部");
        list.add("3天");
        list.add("7天");
        list.add("30天");

        format = getResources().getString(R.string.word);


        // itemClickListener and dismissListener are field initializers, so they already exist when
        // this line runs.
        mSpinerPopWindow = new SpinerPopWindow<String>(this, list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);

        // NoDoubleClickListener filters rapid repeat taps so that the popup is not shown twice.
        tvValue.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Sets the width on every open so the drop-down lines up with the label at its
                // current width.
                mSpinerPopWindow.setWidth(tvValue.getWidth());
                mSpinerPopWindow.showAsDropDown(tvValue);
                // The up arrow is set when the popup opens, and dismissListener puts the down
                // arrow back when it closes.
                setTextImage(R.mipmap.up);
            }
        });
    }

    //设置右图标
    private void setTextImage(int resId) {
        // setCompoundDrawables uses the drawable's bounds exactly as given, so without setBounds
        // the icon would have zero size and would not appear.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvValue.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Refreshes both the user info and the review-word list each time the screen comes to the
     * front. Their replies race for the count views.
     */
    @Override
    public void onResume() {
        super.onResume();
        uid = SharedPreferencesUtils.getUid(this);
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                // User-info reply, what 1, to userInfoHandler. Its count comes from
                // getRv().getWordsCount().
                OkHttpManager.getInstance().getRequest(Constant.getUserInfo + uid, new LoadCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {

                        Message message = Message.obtain();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        CharSequence spanned = Html.fromHtml(bean);
                        String Result = spanned.toString();
                        bundle.putString("Result", Result);
                        message.setData(bundle);
                        userInfoHandler.sendMessage(message);
                    }

                    @Override
                    protected void onError(Call call, int errorNum, Exception e) {

                    }
                }, this);
                // Example: with type 5 and days 7 the URL ends in uid + "&type=5&time_interval=7".
                // The count shown later is the size of the returned rv list.
                OkHttpManager.getInstance().getRequest(Constant.getReviewWords + uid + "&type=" + type + "&time_interval=" + days, new LoadCallBack<String>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {

                        Message message = Message.obtain();
                        message.what = 2;
                        Bundle bundle = new Bundle();
                        CharSequence spanned = Html.fromHtml(bean);
                        String Result = spanned.toString();
                        bundle.putString("Result", Result);
                        message.setData(bundle);
                        // ReviewCountHandler does not check what, so the value 2 here has no
                        // effect there.
                        reviewCountHandler.sendMessage(message);
                    }

                    @Override
                    protected void onError(Call call, int errorNum, Exception e) {

                    }
                }, this);


            } else {
                ToastUtil.showShortToast("当前网络不可用");
            }
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }


    /**
     * Runs whenever the popup closes, either after a selection or after a tap outside it, and
     * restores the down arrow.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
                setTextImage(R.mipmap.down);
        }
    };


    /**
     * Applies the chosen interval and refetches the review-word count with the current type and
     * the new days.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed first, which also fires dismissListener and resets the arrow.
            mSpinerPopWindow.dismiss();
            tvValue.setText(list.get(position));
            // Example: position 2, label "7天", sets days to 7. An index with no matching case
            // leaves days as it was.
            switch (position) {
                case 0:
                    days = 0;
                    break;
                case 1:
                    days = 3;
                    break;
                case 2:
                    days = 7;
                    break;
                case 3:
                    days = 30;
                    break;
                default:
                    break;
            }
            // Only the count is refreshed here. Nothing starts until a tile is tapped, and that
            // tap uses the days set here.
            if (NetWorkUtils.isNetworkAvailable(HomeReviewActivity.this)) {
                OkHttpManager.getInstance().getRequest(Constant.getReviewWords + uid + "&type=" + type + "&time_interval=" + days, new LoadCallBack<String>(HomeReviewActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {
                        Message message = Message.obtain();
                        message.what = 2;
                        Bundle bundle = new Bundle();
                        CharSequence spanned = Html.fromHtml(bean);
                        String Result = spanned.toString();
                        bundle.putString("Result", Result);
                        message.setData(bundle);
                        reviewCountHandler.sendMessage(message);
                    }

                    @Override
                    protected void onError(Call call, int errorNum, Exception e) {

                    }
                }, HomeReviewActivity.this);
            } else {
                ToastUtil.showShortToast("当前网络不可用");
            }
        }
    };


    /**
     * Parses the user-info reply, writes the word count, and attaches fresh click listeners to all
     * four tiles. Each handled reply replaces the previous listeners.
     */
    private static class UserInfoHandler extends Handler {
        private WeakReference<HomeReviewActivity> activityWeakReference;

        UserInfoHandler(HomeReviewActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HomeReviewActivity activity = activityWeakReference.get();
            if (activity != null) {
                // The JSON text placed in the Bundle by the network callback under the key
                // "Result".
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                try {
                    // A malformed body or a null rv throws inside the try, so the catch shows a
                    // toast and no new listeners are attached.
                    InfoDrawerBean infoDrawerBean = gson.fromJson(data, InfoDrawerBean.class);
                    int num = infoDrawerBean.getRv().getWordsCount();
                    // Example: a words count of 12 is formatted into the same text in each of the
                    // four views.
                    activity.tv_num1.setText(String.format(activity.format,num));
                    activity.tv_num2.setText(String.format(activity.format,num));
                    activity.tv_num3.setText(String.format(activity.format,num));
                    activity.tv_num4.setText(String.format(activity.format,num));

                    // Tile 1 fetches the word list and opens ReviewActivity, which is what 1 in
                    // ReviewStartHandler. It then writes 0 under "type" in the "review"
                    // preferences.
                    activity.fl_review01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.Xbutton) {
                                // Cleared before the request so that repeated taps are ignored
                                // until the answer or an error resets it.
                                activity.Xbutton = false;//防止瞬间点击多次
                                // The checkbox is read at tap time, so toggling it after the tap
                                // has no effect on this request.
                                if (activity.cb_review.isChecked()) {
                                    activity.type = 4;
                                } else {
                                    activity.type = 5;
                                }
                                if (NetWorkUtils.isNetworkAvailable(activity)) {
                                    OkHttpManager.getInstance().getRequest(Constant.getReviewWords + activity.uid + "&type=" + activity.type + "&time_interval=" + activity.days, new LoadCallBack<String>(activity) {
                                        @Override
                                        protected void onSuccess(Call call, Response response, String bean) {
                                            Message message = Message.obtain();
                                            // what 1 makes ReviewStartHandler open ReviewActivity.
                                            message.what = 1;
                                            Bundle bundle = new Bundle();
                                            CharSequence spanned = Html.fromHtml(bean);
                                            String Result = spanned.toString();
                                            bundle.putString("Result", Result);
                                            message.setData(bundle);
                                            activity.reviewStartHandler.sendMessage(message);
                                        }

                                        @Override
                                        protected void onError(Call call, int errorNum, Exception e) {
                                            // Reopens the guard so the user can tap again after a
                                            // failed request.
                                            activity.Xbutton = true;
                                        }
                                    }, activity);
                                } else {
                                    activity.Xbutton = true;
                                    ToastUtil.showShortToast("当前网络不可用");
                                }
                                // Written right after the request call, and also when offline.
                                // ReviewStartHandler later writes only the separate "review" key
                                // in this same preferences file.
                                SharedPreferences sp = activity.getSharedPreferences("review", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putInt("type", 0);
                                ed.apply();
                            }
                        }
                    });
                    // Tile 2 works like tile 1, but it logs the URL and stores 1 under "type".
                    activity.fl_review02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.Xbutton) {
                                activity.Xbutton = false;//防止瞬间点击多次
                                if (activity.cb_review.isChecked()) {
                                    activity.type = 4;
                                } else {
                                    activity.type = 5;
                                }
                                // Logs the exact request URL.
                                Log.d("HomeReviewActivity", Constant.getReviewWords + activity.uid + "&type=" + activity.type + "&time_interval=" + activity.days);
                                if (NetWorkUtils.isNetworkAvailable(activity)) {
                                    OkHttpManager.getInstance().getRequest(Constant.getReviewWords + activity.uid + "&type=" + activity.type + "&time_interval=" + activity.days, new LoadCallBack<String>(activity) {
                                        @Override
                                        protected void onSuccess(Call call, Response response, String bean) {
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            Bundle bundle = new Bundle();
                                            CharSequence spanned = Html.fromHtml(bean);
                                            String Result = spanned.toString();
                                            bundle.putString("Result", Result);
                                            message.setData(bundle);
                                            activity.reviewStartHandler.sendMessage(message);
                                        }

                                        @Override
                                        protected void onError(Call call, int errorNum, Exception e) {
                                            activity.Xbutton = true;
                                        }
                                    }, activity);
                                } else {
                                    activity.Xbutton = true;
                                    ToastUtil.showShortToast("当前网络不可用");
                                }
                                SharedPreferences sp = activity.getSharedPreferences("review", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                // Tile 2 stores 1 as its "type" value.
                                ed.putInt("type", 1);
                                ed.apply();
                            }
                        }
                    });
                    // Tile 3 works like tile 1 and stores 2 under "type".
                    activity.fl_review03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.Xbutton) {
                                activity.Xbutton = false;//防止瞬间点击多次
                                if (activity.cb_review.isChecked()) {
                                    activity.type = 4;
                                } else {
                                    activity.type = 5;
                                }
                                if (NetWorkUtils.isNetworkAvailable(activity)) {
                                    OkHttpManager.getInstance().getRequest(Constant.getReviewWords + activity.uid + "&type=" + activity.type + "&time_interval=" + activity.days, new LoadCallBack<String>(activity) {
                                        @Override
                                        protected void onSuccess(Call call, Response response, String bean) {
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            Bundle bundle = new Bundle();
                                            CharSequence spanned = Html.fromHtml(bean);
                                            String Result = spanned.toString();
                                            bundle.putString("Result", Result);
                                            message.setData(bundle);
                                            activity.reviewStartHandler.sendMessage(message);
                                        }

                                        @Override
                                        protected void onError(Call call, int errorNum, Exception e) {
                                            activity.Xbutton = true;
                                        }
                                    }, activity);
                                } else {
                                    activity.Xbutton = true;
                                    ToastUtil.showShortToast("当前网络不可用");
                                }
                                SharedPreferences sp = activity.getSharedPreferences("review", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                // Tile 3 stores 2 as its "type" value.
                                ed.putInt("type", 2);
                                ed.apply();

                            }
                        }
                    });
                    // Tile 4 sends what 2, which opens SpellActivity, and writes no "type"
                    // preference.
                    activity.fl_review04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.Xbutton) {
                                activity.Xbutton = false;//防止瞬间点击多次
                                if (activity.cb_review.isChecked()) {
                                    activity.type = 4;
                                } else {
                                    activity.type = 5;
                                }
                                if (NetWorkUtils.isNetworkAvailable(activity)) {
                                    OkHttpManager.getInstance().getRequest(Constant.getReviewWords + activity.uid + "&type=" + activity.type + "&time_interval=" + activity.days, new LoadCallBack<String>(activity) {
                                        @Override
                                        protected void onSuccess(Call call, Response response, String bean) {
                                            Message message = Message.obtain();
                                            // what 2 makes ReviewStartHandler open SpellActivity
                                            // instead of ReviewActivity.
                                            message.what = 2;
                                            Bundle bundle = new Bundle();
                                            CharSequence spanned = Html.fromHtml(bean);
                                            String Result = spanned.toString();
                                            bundle.putString("Result", Result);
                                            message.setData(bundle);
                                            activity.reviewStartHandler.sendMessage(message);
                                        }

                                        @Override
                                        protected void onError(Call call, int errorNum, Exception e) {
                                            activity.Xbutton = true;
                                        }
                                    }, activity);
                                } else {
                                    activity.Xbutton = true;
                                    ToastUtil.showShortToast("当前网络不可用");
                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception during parsing or listener setup lands here. The listeners
                    // from an earlier successful reply, if any, stay attached.
                    ToastUtil.showShortToast("服务器错误");
                }
            }
        }
    }

    /**
     * Handles the word list fetched by a tile click, then either starts the review screen or shows
     * a toast. Xbutton is set back to true here, and on an offline tap or a request error.
     */
    private static class ReviewStartHandler extends Handler {
        private WeakReference<HomeReviewActivity> activityWeakReference;

        ReviewStartHandler(HomeReviewActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeReviewActivity activity = activityWeakReference.get();
            if (activity != null) {
                try {
                // Both branches parse the same ReviewTypeBean and apply the same four-word
                // threshold. They differ only in which activity they start.
                if (msg.what == 1) {
                    String data = msg.getData().getString("Result");
                    Gson gson = new Gson();

                    // A malformed body or a null rv is caught below and the guard is reopened.
                    ReviewTypeBean GsonData = gson.fromJson(data, ReviewTypeBean.class);
                    // Same "review" preferences file that the tile listeners write "type" into,
                    // but a different key.
                    SharedPreferences sp = activity.getSharedPreferences("review", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    //标志位回到原本位置,因为他要带一个标志位进去
                    ed.putInt("review", 0);
                    ed.apply();

                    // Example: an rv list of 3 words shows the toast and reopens the guard, while
                    // 4 or more starts ReviewActivity.
                    if(GsonData.getRv().size() < 4){
                        activity.Xbutton = true;
                        ToastUtil.showShortToast("请在学习几个单词再来复习");
                    }else {
                        Intent intent = new Intent(activity, ReviewActivity.class);
                        // type and days are read from the activity at reply time. They are the
                        // values set by this tap unless the spinner changed days in the meantime.
                        intent.putExtra("type", activity.type);
                        intent.putExtra("day",activity.days);
                        // The guard is reopened before leaving, so the tiles respond again when
                        // the user returns.
                        activity.Xbutton = true;
                        activity.startActivity(intent);
                    }

                } else {
                    // what 2 path, used only by tile 4, with the same parsing and threshold.
                    String data = msg.getData().getString("Result");
                    Gson gson = new Gson();

                    ReviewTypeBean GsonData = gson.fromJson(data, ReviewTypeBean.class);

                    SharedPreferences sp = activity.getSharedPreferences("review", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    //标志位回到原本位置,因为他要带一个标志位进去
                    ed.putInt("review", 0);
                    ed.apply();
                    if(GsonData.getRv().size() < 4){
                        activity.Xbutton = true;
                        ToastUtil.showShortToast("请在学习几个单词再来复习");
                    }else {
                        // Spelling screen, given the same "type" and "day" extras as
                        // ReviewActivity.
                        Intent intent = new Intent(activity, SpellActivity.class);
                        intent.putExtra("type", activity.type);
                        intent.putExtra("day",activity.days);
                        activity.Xbutton = true;
                        activity.startActivity(intent);
                    }
                }
                } catch (Exception e) {
                    // Parse errors and a null rv reopen the guard here. Without this line the
                    // tiles would stay locked after a bad reply.
                    activity.Xbutton = true;
                    ToastUtil.showShortToast("服务器错误");
                }

            }
        }
    }


    /**
     * Turns a review-word reply into the number shown on the tiles. It handles every message the
     * same way, whatever its what value.
     */
    private static class ReviewCountHandler extends Handler {
        private WeakReference<HomeReviewActivity> activityWeakReference;

        ReviewCountHandler(HomeReviewActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeReviewActivity activity = activityWeakReference.get();
            if (activity != null) {
                String data = msg.getData().getString("Result");
                try {
                    Gson gson = new Gson();
                    // Like ReviewStartHandler, it resets the "review" key to 0 each time it parses
                    // a reply.
                    ReviewTypeBean reviewTypeBean = gson.fromJson(data, ReviewTypeBean.class);
                    SharedPreferences sp = activity.getSharedPreferences("review", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    //标志位回到原本位置,因为它要带一个标志位进去
                    ed.putInt("review", 0);
                    ed.apply();

                    // The count is the length of the rv list. Example: a list of 15 entries shows
                    // 15 on all four tiles. A null rv throws and shows the server-error toast.
                    int num = reviewTypeBean.getRv().size();
                    activity.tv_num1.setText(String.format(activity.format,num));
                    activity.tv_num2.setText(String.format(activity.format,num));
                    activity.tv_num3.setText(String.format(activity.format,num));
                    activity.tv_num4.setText(String.format(activity.format,num));
                } catch (Exception e) {
                    ToastUtil.showShortToast("服务器错误");
                }
            }
        }
    }


    @Override
    public int setLayout() {
        return R.layout.fragment_review;
    }
}
