/*
 * Shows word-practice entries from a JSON news feed in a two-column pull-to-refresh grid, with the
 * newest entry lifted into a header card, and lets the user share a fixed app page to QQ or
 * WeChat. onCreate injects the views, sends the first request and installs the header and
 * refresh/load-more listeners. Every successful response is posted to the handler as message 1
 * (replace the list) or message 2 (append a page). The handler parses it with Gson into GsonData,
 * and getData then shows that bean's rv list. The share icon opens a pop-up whose buttons
 * itemsOnClick1 dispatches by view id.
 */
package com.calrivan.yuanren123.oral.activity.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.adapter.clock.ClockAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.squareup.picasso.Picasso;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The same layout id is returned by setLayout; the ViewInject fields stay null until
 * x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.activity_clock)
public class ClockWordActivity extends BaseActivity {


    @ViewInject(R.id.xre_clock)
    private XRecyclerView xRecyclerView;

    /**
     * Current list behind the grid; null until the first message-1 response, and its first item is
     * removed into the header after every refresh.
     */
    private ReciteWordsBean GsonData;
    /**
     * Holds only the latest load-more page, which is copied item by item into GsonData.
     */
    private ReciteWordsBean GsonData1;
    private ImageView iv_head;
    private TextView tv_name_head;
    private TextView tv_time_head;
    private RelativeLayout rl;
    /**
     * A new pop-up is built on each share-icon click; itemsOnClick1 dismisses whichever one is
     * current.
     */
    private SharePopWindow mPopwindow1;                     //分享popWindow1
    //分享
    private IUiListener shareListener;
    /**
     * Created lazily in onCreate and used only by the QQ share branch.
     */
    private Tencent mTencent;
    private final static String APPID = "YOUR_QQ_APP_ID";

    /**
     * Stays null until registerWeChat runs, which happens on the share thread right before each
     * WeChat sendReq.
     */
    public IWXAPI api;
    private static final String  APP_ID = "YOUR_WECHAT_APP_ID";
    private ClockAdapter adapter;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_share_clock)
    private ImageView iv_share_clock;

    //接口地址
    private static final String url = "http://www.api-host.example/news/getNewsList.php?type=0&timer=0&dir=pull&num=10";

    /**
     * Creates and registers a fresh IWXAPI on every call, so each WeChat share replaces the
     * previous api instance.
     */
    public void registerWeChat(Context context){
        api = WXAPIFactory.createWXAPI(context,APP_ID,true);
        api.registerApp(APP_ID);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from API 21, and the colour only takes effect once the
        // window draws the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            //由窗口绘制系统栏背景
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_main));
        }
        // Must run before the toolbar, title and share icon are touched, since those fields are
        // filled by this injection.
        x.view().inject(this);

        // The toolbar's own title is blanked so that only the tv_title text shows.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("记单词");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClockWordActivity.this.finish();
            }
        });
        //网络请求

        if (NetWorkUtils.isNetworkAvailable(ClockWordActivity.this)) {
            // Results go through the handler, which was created on the main thread, so parsing and
            // view updates happen there.
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(ClockWordActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundleData = new Bundle();
                    bundleData.putString("Result", s);
                    message.setData(bundleData);
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int i, Exception e) {

                }
            }, ClockWordActivity.this);
        } else {
            // With no network at start nothing is requested, so the list stays empty until the
            // user pulls to refresh.
            ToastUtil.showShortToast("当前网络不可用");
        }
        // Two columns; the header view added below is placed ahead of the grid items by
        // XRecyclerView.
        GridLayoutManager mgr = new GridLayoutManager(ClockWordActivity.this, 2);
        xRecyclerView.setLayoutManager(mgr);
        // The header views are kept in fields because the handler fills them again after every
        // refresh.
        View view = LayoutInflater.from(ClockWordActivity.this).inflate(R.layout.xrecyc_item_clock_head, null);
        iv_head = (ImageView) view.findViewById(R.id.iv_head_clock);
        tv_name_head = (TextView) view.findViewById(R.id.tv_head_name);
        tv_time_head = (TextView) view.findViewById(R.id.tv_head_time);
        rl = (RelativeLayout) view.findViewById(R.id.rl_head);
        xRecyclerView.addHeaderView(view);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Repeats the first-page request; on failure or with no network refreshComplete is
                // called so the pull indicator stops.
                if (NetWorkUtils.isNetworkAvailable(ClockWordActivity.this)) {
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(ClockWordActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            Message message = Message.obtain();
                            message.what = 1;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", s);
                            message.setData(bundleData);
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onError(Call call, int i, Exception e) {
                            xRecyclerView.refreshComplete();
                            ToastUtil.showShortToast("加载失败");
                        }
                    }, ClockWordActivity.this);
                } else {
                    xRecyclerView.refreshComplete();
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }

            @Override
            public void onLoadMore() {
                // The page cursor is the timer of the last item now in the list; if that is 900,
                // url2 carries timer=900&dir=push&num=5.
                if (GsonData != null && GsonData.getRv().size() != 0) {
                    long l = GsonData.getRv().get(GsonData.getRv().size() - 1).getTimer();
                    //接口地址
                    String url2 = "http://www.api-host.example/news/getNewsList.php?type=0&timer=" + l + "&dir=push&num=5";
                    OkHttpManager.getInstance().getRequest(url2, new LoadCallBack<String>(ClockWordActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            Message message = Message.obtain();
                            message.what = 2;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", s);
                            message.setData(bundleData);
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onError(Call call, int i, Exception e) {
                            // Stops the load-more footer so another load can be triggered.
                            xRecyclerView.loadMoreComplete();
                            ToastUtil.showShortToast("加载失败");
                        }
                    }, ClockWordActivity.this);
                } else {
                    // Reached before the first successful refresh, or when the list is empty.
                    ToastUtil.showShortToast("没有更多了");
                }
            }
        });

        // The pop-up opens anchored to the bottom centre of the screen; its buttons report to
        // itemsOnClick1.
        iv_share_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopwindow1 = new SharePopWindow(ClockWordActivity.this, itemsOnClick1,2);
                //显示窗口
                mPopwindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // Only one Tencent instance per activity; the QQ branch reuses it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, this);
        }
        //QQ分享的回调
        shareListener = new IUiListener() {
            // The listener given to shareToQQ reports each outcome with a toast.
            @Override
            public void onComplete(Object o) {
                ToastUtil.showShortToast("分享成功！");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShortToast("分享失败！");
            }

            @Override
            public void onCancel() {
                ToastUtil.showShortToast("取消分享！");
            }
        };
    }

    /**
     * Empty: all view and data setup is done in onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Same id as the ContentView annotation.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_clock;
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        // Dismisses the pop-up and resets the window alpha to 1 before dispatching, so the dimmed
        // background clears for every button; an id matching no case does nothing more.
        public void onClick(View v) {
            mPopwindow1.dismiss();
            mPopwindow1.backgroundAlpha(ClockWordActivity.this, 1f);
            switch (v.getId()) {
                //QQ好友
                case R.id.qqhaoyou:
                            // The bundle carries a key type of 1, a title, a target page, a
                            // summary, an image address and an app name; the result arrives in
                            // shareListener.
                            Bundle params = new Bundle();
                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, "今川日语App");//标题
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile");//url
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "今川日语");//描述
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://foo.api-host.example/jingying/word/2017/09/14/0403d77fb4d22d5629dbec23cc64acca.png");
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "今川日语App");
                            //调用QQ分享
                            mTencent.shareToQQ(ClockWordActivity.this, params, shareListener);
                    break;
                //微信好友
                case R.id.weixinghaoyou:
                    //创建网页分享对象
                    WXWebpageObject webpage1 = new WXWebpageObject();
                    // Builds a web-page message for a WeChat chat, then fills in the text, the
                    // thumbnail and the request off the main thread.
                    webpage1.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile";
                    //用网页初始化WXMediaMessage对象
                    final WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                    Thread thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String title2 = "快来一起学日语";
                            String pengyouquanStr2 = title2;
                            msg1.title = pengyouquanStr2;
                            msg1.description = "今川日语";
                            // The thumbnail is decoded from app resources on the worker thread
                            // before being attached to the message.
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                            msg1.setThumbImage(thumb);
                            SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                            req1.transaction = "webpage";
                            //发送给微信好友
                            req1.message = msg1;
                            // Scene 0 sends to a chat, while the Moments branch below uses 1.
                            req1.scene = 0;
                            // Registering here ensures api is set before sendReq, even on the
                            // first share.
                            registerWeChat(ClockWordActivity.this);
                            api.sendReq(req1);

                        }
                    });
                    thread2.start();

                    break;
                // Same as the chat branch except for the log line and scene 1.
                case R.id.pengyouquan:
                    //创建网页分享对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile";
                    //用网页初始化WXMediaMessage对象
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String title = "快来一起学日语";
                            Log.d("PageTitle", title);
                            String pengyouquanStr = title;
                            msg.title = pengyouquanStr;
                            msg.description = "今川日语";
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                            msg.setThumbImage(thumb);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            //发送至朋友圈
                            req.message = msg;
                            req.scene = 1;
                            registerWeChat(ClockWordActivity.this);
                            api.sendReq(req);

                        }
                    });
                    thread.start();
                    break;
            }
        }
    };

    //主线程更新UI
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Code 1 rebuilds the header and list after a refresh, code 2 appends a load-more page;
        // any other code is ignored.
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {

            // After parsing, item 0 of the refreshed list feeds the header image, title, date and
            // click target, and is then removed from the grid data.
            if (msg.what == 1) {
                //获取数据
                String result = msg.getData().getString("Result");
                //Gson解析
                Gson gson = new Gson();
                ReciteWordsBean fresh = gson.fromJson(result, ReciteWordsBean.class);
                // A refresh refills the list the adapter already holds, so it shows the new items.
                if (GsonData == null) {
                    GsonData = fresh;
                } else {
                    GsonData.getRv().clear();
                    GsonData.getRv().addAll(fresh.getRv());
                }
                //头部图片
                String IMGhead = GsonData.getRv().get(0).getIcon();
                // Only the part before the first "!" is loaded, so "a.png!small" becomes
                // "a.png"; an address without "!" is used as is.
                if (IMGhead.contains("!")) {
                    IMGhead = IMGhead.substring(0, IMGhead.indexOf("!"));
                }
                // Picasso loads the trimmed image address into the header image.
                Picasso.with(ClockWordActivity.this).load(IMGhead).into(iv_head);
                //头部标题
                String TiTleHead = GsonData.getRv().get(0).getTitle();
                // Keeps the text after the first "词"; for "打卡词abc" this gives "abc", and with no
                // "词" indexOf gives -1, so the index becomes 0 and the whole title stays.
                TiTleHead = TiTleHead.substring(TiTleHead.indexOf("词") + 1);

                tv_name_head.setText("每天打卡记单词 | " + TiTleHead);
                //头部时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                //获取时间
                long timeLong = GsonData.getRv().get(0).getTimer();
                //将时间戳转为时间
                Date date = new Date(timeLong);
                // The timer is read as epoch milliseconds by Date and printed as yyyy-MM-dd in the
                // device time zone.
                String times = sdf.format(date);
                tv_time_head.setText(times);
                // The item's summary is used as the page address; these values are captured for
                // the click listener, which each refresh replaces so the header always opens its
                // current item.
                final String url = GsonData.getRv().get(0).getSummary();
                final String title = GsonData.getRv().get(0).getTitle();
                final String finalIMGhead = IMGhead;
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转
                        Intent intent = new Intent(ClockWordActivity.this, WebViewTwoActivity.class);
                        // WebViewTwoActivity receives the address, a fixed page title, the item
                        // title as "head" and the trimmed image address as "pic".
                        intent.putExtra("url",url);
                        intent.putExtra("title","记单词");
                        intent.putExtra("head",title);
                        intent.putExtra("pic", finalIMGhead);
                        startActivity(intent);
                    }
                });

                //移除第一个数据，放入到头部
                GsonData.getRv().remove(0);

                // Item 0 is already removed here, so a 10-item response gives one header and 9
                // grid cells.
                getData();

                //刷新完成
                xRecyclerView.refreshComplete();
            } else if (msg.what == 2) {
                // GsonData is never null here, because onLoadMore only sends its request after a
                // refresh has filled it.
                String result = msg.getData().getString("Result");
                Gson gson = new Gson();
                // Every item of the page is appended after the existing ones; the header is left
                // unchanged.
                GsonData1 = gson.fromJson(result, ReciteWordsBean.class);
                for (int i = 0; i < GsonData1.getRv().size(); i++) {
                    GsonData.getRv().add(GsonData1.getRv().get(i));
                }
                getData();
                //加载更多完成
                xRecyclerView.loadMoreComplete();
            }
        }
    };

    /**
     * The first call builds the adapter over GsonData's rv list and attaches it; later calls only
     * call notifyDataSetChanged, so updates must change that same list in place.
     */
    private void getData() {
        if (adapter == null){
            adapter = new ClockAdapter(ClockWordActivity.this, GsonData.getRv());
            xRecyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The lifecycle overrides add nothing beyond the superclass calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
