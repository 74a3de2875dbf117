/*
 * Shows a web page named by intent extras in a WebView, lets the user bookmark it in a LitePal
 * table keyed by title, and shares the current page to WeChat Timeline, a WeChat chat or QQ.
 * onCreate reads the url, title and pic extras, configures the WebView, sets the bookmark icon
 * pair from a title query, and wires the header buttons. The share and more buttons both open a
 * SharePopWindow whose item clicks go to itemsOnClick1. The WeChat branches fetch the page with
 * Jsoup on a worker thread to use its HTML title as the message title, while the QQ branch shares
 * right away with a fixed title. onDestroy tears the WebView down and nulls the field.
 */
package com.calrivan.yuanren123.oral.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CollectArticleBean;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * onCreate uses the injected view fields right after super.onCreate, so they must already be bound
 * to this layout by then.
 */
@ContentView(R.layout.activity_web)
public class BannerWebActivity extends BaseActivity{
    @ViewInject(R.id.wv)
    private WebView webView;
    @ViewInject(R.id.iv_web_share)
    private ImageView iv_share;
    @ViewInject(R.id.iv_web_more)
    private ImageView iv_more;
    @ViewInject(R.id.tv_web)
    private TextView tv_web;
    /**
     * iv_web and iv_web_select form a toggle pair: onCreate shows exactly one of them, and each
     * click handler hides itself and shows the other.
     */
    @ViewInject(R.id.iv_web_collect)
    private ImageView iv_web;
    @ViewInject(R.id.iv_web_collect_select)
    private ImageView iv_web_select;
    @ViewInject(R.id.web_iv_back)
    private ImageView iv_back;
    /**
     * Set from the intent in onCreate and read by the collect click handler; links followed inside
     * the page never change it.
     */
    private String url;
    //弹框
    private SharePopWindow mPopwindow1;
    /**
     * Holds the page last parsed by a WeChat share thread, so it is written from worker threads,
     * not the UI thread.
     */
    private Document doc;
    //微信
    public IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //QQ
    private Tencent mTencent;
    private static final String APPID = "YOUR_QQ_APP_ID";
    /**
     * Used only by the QQ share; it turns the SDK's completion, error and cancel callbacks into
     * toasts.
     */
    private IUiListener shareListener;

    /**
     * Creates a new API object and registers APP_ID with it on every call, replacing the previous
     * api field; the share threads call this before each sendReq.
     */
    public void registerWeChat(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field starts null for every new activity instance, so a Tencent instance is always
        // created here.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, this);
        }
        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(BannerWebActivity.this,"分享成功！",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(UiError uiError) {
                Toast.makeText(BannerWebActivity.this,"分享失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(BannerWebActivity.this,"取消分享！",Toast.LENGTH_SHORT).show();
            }
        };
        // The title and pic extras are captured as finals for the collect listeners. url is a
        // field because it may be reassigned below.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        final String title = intent.getStringExtra("title");
        final String pic = intent.getStringExtra("pic");
        tv_web.setText(title);
        // Several settings below are set more than once, and only the last call counts: wide
        // viewport ends up off, cache mode is LOAD_NO_CACHE, file access is off and JavaScript is
        // on.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置支持javaScript脚本
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //多窗口
        webSettings.supportMultipleWindows();
        //设置启动缓存,使用LOAD_CACHE_ELSE_NETWORK,只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        //设置此属性，可任意比例缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        //support JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置不可访问本地文件
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //解析html　声明编码
        webSettings.setDefaultTextEncodingName("utf-8");
        /*
         * 如果不调用此方法，WebView则会调用系统默认浏览器打开网页
         */
        webView.setWebViewClient(new WebViewClient() {
// 改写shouldOverrideUrlLoading方法
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
// This url is the callback parameter, not the field. Links are loaded in this same WebView, and
// the field used for bookmarks is not updated.
view.loadUrl(url);
// 消耗掉这个事件。Android中返回true的即到此为止吧,事件就会不会冒泡传递了。
return true;
}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        //判断当前界面是否收藏
        List<CollectArticleBean> manyCollect = new ArrayList<>();
        // A page counts as collected when any row has the same title. Two pages with the same
        // title share one bookmark state.
        List<CollectArticleBean> collectArticleBeens = DataSupport.where("Title= ?", title).find(CollectArticleBean.class);
        // An empty result shows the empty icon; one or more rows show the selected icon.
        if(collectArticleBeens.size() == 0||collectArticleBeens == null){
            iv_web_select.setVisibility(View.GONE);
            iv_web.setVisibility(View.VISIBLE);
        }else{
            iv_web_select.setVisibility(View.VISIBLE);
            iv_web.setVisibility(View.GONE);
        }
        //收藏和取消收藏
        iv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_web.setVisibility(View.GONE);
                iv_web_select.setVisibility(View.VISIBLE);
                Toast.makeText(BannerWebActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                // Each click inserts a new row with no duplicate check, but the icon swap means a
                // second click normally hits the cancel handler instead.
                CollectArticleBean collectBean = new CollectArticleBean();
                collectBean.setTitle(title);
                // This reads the field: the intent's url, or what webView.getUrl() reported right
                // after loading started when that was not null.
                collectBean.setUrl(BannerWebActivity.this.url);
                collectBean.setPic(pic);
                //获取当前时间
                Calendar calendarToday = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. For the fifth of March the stored
                // string ends in -3-5, with no zero padding.
                int month = calendarToday.get(Calendar.MONTH) + 1;
                int day = calendarToday.get(Calendar.DAY_OF_MONTH);
                int year = calendarToday.get(Calendar.YEAR);
                collectBean.setTime(year + "-" + month + "-" + day);
                collectBean.save();
            }
        });
        iv_web_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_web.setVisibility(View.VISIBLE);
                iv_web_select.setVisibility(View.GONE);
                // Deletes every row with this title, so duplicate saves for the same title are all
                // removed together.
                DataSupport.deleteAll(CollectArticleBean.class,"Title= ?",title);
                Toast.makeText(BannerWebActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            }
        });
        // Loads the extra read above. A null extra is passed straight to loadUrl.
        webView.loadUrl(url);
        Log.d("BannerWebActivity", "onCreate: " +url);
        // loadUrl only starts loading, so getUrl here may return null before this load begins.
        // The field keeps the extra read above unless the WebView already reports a URL.
        if (webView.getUrl() != null) {
            url = webView.getUrl();
        }
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Walks back through the WebView history first and closes the activity only when
               // there is no earlier page.
               if(  (webView).canGoBack()){
                   webView.goBack();
               }else{
                   finish();
               }
            }
        });
        //更多
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each click and kept in mPopwindow1, which itemsOnClick1
                // dismisses. The share button below does the same.
                mPopwindow1 = new SharePopWindow(BannerWebActivity.this, itemsOnClick1, 2);
                // 设置layout在PopupWindow中显示的位置
                mPopwindow1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //分享
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopwindow1 = new SharePopWindow(BannerWebActivity.this, itemsOnClick1, 2);
                // 设置layout在PopupWindow中显示的位置
                mPopwindow1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }
    /**
     * Created when the activity object is constructed, so it already exists when onCreate passes
     * it to SharePopWindow; it assumes mPopwindow1 points at the popup that was clicked.
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopwindow1.dismiss();
            // Resets the background alpha to fully opaque after the popup closes.
            mPopwindow1.backgroundAlpha(BannerWebActivity.this, 1f);
            switch (v.getId()) {
                case R.id.pengyouquan:
                    final WXWebpageObject webpage = new WXWebpageObject();
                    // The WebView URL is read here on the UI thread, and pageUrl is captured as a
                    // final copy for the worker thread.
                    webpage.webpageUrl = (webView).getUrl();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    final String pageUrl = webView.getUrl();
                        // Jsoup.connect(...).get() is a blocking network call, so the fetch runs
                        // off the UI thread; the send to WeChat also happens on this thread.
                        Thread thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Downloads the page again only to read its <title>; the
                                    // description is a fixed string.
                                    doc = Jsoup.connect(pageUrl).get();
                                    String title = doc.title();
                                    Log.d("PageTitle", title);
                                   msg.title = title;
                                    msg.description = "今川日语";
                                    // Only the Timeline branch attaches a thumbnail, decoded from
                                    // the share_logo mipmap.
                                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                    msg.setThumbImage(thumb);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "webpage";
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    registerWeChat(BannerWebActivity.this);
                                    api.sendReq(req);
                                } catch (IOException e) {
                                    Log.d("PageTitle", e.toString());
                                    e.printStackTrace();
                                    msg.title = "今川日语";
                                    msg.description = "今川日语";
                                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                    msg.setThumbImage(thumb);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "webpage";
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    registerWeChat(BannerWebActivity.this);
                                    api.sendReq(req);
                                }
                            }
                        });
                        thread.start();
                    //分享到朋友圈
                    break;
                // Same flow as the Timeline branch, but the scene is a chat session and no
                // thumbnail is set.
                case R.id.weixinghaoyou:
                    final WXWebpageObject webpage1 = new WXWebpageObject();
                    webpage1.webpageUrl = (webView).getUrl();
                    WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                    final String pageUrl1 = webView.getUrl();
                        Thread thread1=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doc = Jsoup.connect(pageUrl1).get();
                                    String title = doc.title();
                                    msg1.title = title;
                                    msg1.description = "今川日语";
                                    SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                    req1.transaction = "webpage";
                                    req1.message = msg1;
                                    req1.scene = SendMessageToWX.Req.WXSceneSession;
                                    registerWeChat(BannerWebActivity.this);
                                    api.sendReq(req1);
                                } catch (Exception e) {
                                    msg1.title = "今川日语";
                                    msg1.description = "今川日语";
                                    SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                    req1.transaction = "webpage";
                                    req1.message = msg1;
                                    req1.scene = SendMessageToWX.Req.WXSceneSession;
                                    registerWeChat(BannerWebActivity.this);
                                    api.sendReq(req1);
                                }
                            }
                        });
                        thread1.start();

                    //分享到朋友
                    break;
                // The QQ share needs no page fetch: the title, summary and image URL are fixed,
                // and only the target URL comes from the WebView.
                case R.id.qqhaoyou:
                    Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE,"今川日语App");
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY,"今川日语");
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,webView.getUrl());
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://static.example/share/logo.png");
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME,"今川日语App");
                    // The SDK reports the result through shareListener, which shows a toast for
                    // success, error or cancel.
                    mTencent.shareToQQ(BannerWebActivity.this, params, shareListener);
                    //分享到QQ好友
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Left empty; all view setup happens in onCreate.
     */
    @Override
    public void initView() {

    }

    /**
     * Left empty; data comes from the intent extras read in onCreate.
     */
    @Override
    public void initData() {

    }
    //防止webview内存泄漏
    @Override
    protected void onDestroy() {
        // Loads an empty page and clears history before detaching the view from its parent and
        // destroying it. Setting the field to null makes a second pass skip this block.
        if(webView!=null) {
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_web;
    }
    //响应按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key closes the activity. The in-page back handling is only reached
        // through the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
