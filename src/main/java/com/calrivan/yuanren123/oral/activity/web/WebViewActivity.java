/*
 * Shows one of four fixed web pages in a WebView and lets the user share the page currently shown
 * to WeChat chat, WeChat Moments or QQ. The integer "key" intent extra chooses the page. onCreate
 * injects the views through xUtils, configures the WebView, picks the start URL and header text
 * from key, and wires the back and more icons. The more icon opens a SharePopWindow whose item
 * clicks go to itemsOnClick1. The WeChat paths fetch the current page with Jsoup on a new thread
 * to get its title, then register with WeChat and send, while the QQ path hands a parameter bundle
 * to the Tencent instance built in onCreate.
 */
package com.calrivan.yuanren123.oral.activity.web;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The same layout is also returned by setLayout, so keep the two in step if the layout changes.
 */
@ContentView(R.layout.activity_web)
public class WebViewActivity extends BaseActivity {

    /**
     * These view fields are filled by x.view().inject in onCreate and stay null until that call
     * has run.
     */
    @ViewInject(R.id.wv)
    private WebView webView;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @ViewInject(R.id.web_iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_web)
    private TextView tv_web;
    @ViewInject(R.id.iv_web_more)
    private ImageView iv_more;

    /**
     * Holds the last page fetched by a share thread; it is written from background threads and
     * only its title is read, right after the fetch.
     */
    private Document doc;
    /**
     * Copy of the "key" extra: 1 to 4 select a page, and any other value (0 when the extra is
     * absent) loads nothing and leaves the header text as the layout sets it.
     */
    private int key;
    /**
     * Built anew on each tap of the more icon; itemsOnClick1 dismisses it, so it must exist before
     * any share item can be clicked.
     */
    private SharePopWindow mPopwindow1;

    /**
     * Key n loads urln, so key 1 loads url1 and key 4 loads url4.
     */
    private String url1 = "http://pages.example/mp/homepage?hid=2#wechat_redirect";
    private String url2 = "http://pages.example/mp/homepage?hid=3#wechat_redirect";
    private String url3 = "http://pages.example/mp/homepage?hid=4#wechat_redirect";
    private String url4 = "http://pages.example/mp/homepage?hid=1#wechat_redirect";

    /**
     * App id for the QQ SDK, separate from APP_ID, which is used for WeChat.
     */
    private static final String APPID ="YOUR_QQ_APP_ID";
    private Tencent mTencent;
    private IUiListener shareListener;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any annotated view field is touched, since every view access below
        // depends on it.
        x.view().inject(this);

        rl_bottom.setVisibility(View.GONE);

        // The field is null on a fresh activity, so this creates one Tencent instance per activity
        // object for the QQ branch.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, this);
        }
        // Reports each outcome of a QQ share (done, error, cancel) as a short toast.
        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(WebViewActivity.this,"分享成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(WebViewActivity.this,"分享失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(WebViewActivity.this,"取消分享！",Toast.LENGTH_SHORT).show();
            }
        };



        /**
         * WebSettings类提供了对WebView的访问配置
         */
        WebSettings setting = webView.getSettings();

        // Several settings below are set more than once; each later call replaces the earlier
        // value.
        setting.setJavaScriptEnabled(true);//设置WebView可以使用JS脚本
        //设置不使用缓存，只从网络获取数据
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置应用可以使用缓存
        setting.setAppCacheEnabled(true);

        //支持Web Storage
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);


        setting.setUseWideViewPort(true);
        //将图片调整到适合WebView的大小
        setting.setLoadWithOverviewMode(true);
        // Replaces the setUseWideViewPort(true) a few lines up, so the wide viewport ends up off.
        setting.setUseWideViewPort(false);
        //支持缩放
        setting.setSupportZoom(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.supportMultipleWindows();

        //优先使用缓存
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //文件访问
        setting.setAllowFileAccess(true);

        setting.setNeedInitialFocus(true);
        setting.setBuiltInZoomControls(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadWithOverviewMode(true);
        setting.setLoadsImagesAutomatically(true);
        //支持缩放
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through the built-in controls, while their on-screen buttons
        // are hidden.
        setting.setDisplayZoomControls(false);

        // This is the last cache mode set, so cached content is used when present and the network
        // otherwise; the earlier LOAD_NO_CACHE does not persist.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setAllowFileAccess(true);


        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true);
        //设置编码格式
        setting.setDefaultTextEncodingName("utf-8");
        // Loading every link in this same WebView and returning true keeps navigation inside the
        // app and builds the history that the back icon and onKeyDown check.
        webView.setWebViewClient(new WebViewClient() {
            //使用webView加载网页，如果不设，则调用默认的浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
        });

        // Falls back to 0 when the extra is missing, which matches no case below.
        key = getIntent().getIntExtra("key", 0);
        switch (key){
            case 1:
                webView.loadUrl(url1);
                tv_web.setText("课程介绍");
                break;
            case 2:
                webView.loadUrl(url2);
                tv_web.setText("标日单词");
                break;
            case 3:
                webView.loadUrl(url3);
                tv_web.setText("打卡记单词");
                break;
            case 4:
                webView.loadUrl(url4);
                tv_web.setText("学习资料");
                break;
        }

        // Steps back one page while history exists and closes the activity only from the first
        // page.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });

        // Each tap makes a new popup anchored at the bottom centre of the window, and its item
        // clicks go to itemsOnClick1.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopwindow1 = new SharePopWindow(WebViewActivity.this, itemsOnClick1,2);
                mPopwindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_web;
    }

    /**
     * 返回键：网页有历史记录时直接关闭页面
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Unlike the back icon, which steps back first, the hardware back key closes the activity
        // whenever history exists; with no history the default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: load empty content to stop the page, clear history, detach from the
        // parent view, then destroy. Nulling the field makes the check skip a second pass.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        public void onClick(View v) {

            // Closing the popup and restoring full opacity happen before the switch, so they apply
            // to every click, including unknown ids.
            mPopwindow1.dismiss();
            mPopwindow1.backgroundAlpha(WebViewActivity.this, 1f);

            switch (v.getId()) {
                case R.id.weixinghaoyou:

                    //分享微信链接
                    final WXWebpageObject webpage1 = new WXWebpageObject();
                    webpage1.webpageUrl = webView.getUrl();
                    final WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                    final String url2 = webView.getUrl();
                    Thread thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // On success the page title becomes the message title. Any
                                // exception sends the same message with the fixed app name as
                                // title instead. This chat branch attaches no thumbnail.
                                doc= Jsoup.connect(url2).get();
                                String title = doc.title();
                                msg1.title = title;
                                msg1.description = "樱花语塾";
                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = "webpage";
                                req1.message = msg1;
                                req1.scene = SendMessageToWX.Req.WXSceneSession;  //聊天界面 WXSceneSession  朋友圈WXSceneTimeline 收藏WXSceneFavorite
                                // Creates and registers a fresh IWXAPI into the shared api field;
                                // this must come before api.sendReq, since api is null until the
                                // first registration.
                                registerWeChat(WebViewActivity.this);
                                api.sendReq(req1);

                            } catch (Exception e) {
                                msg1.title = "樱花语塾";
                                msg1.description = "樱花语塾";
                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = "webpage";
                                req1.message = msg1;
                                req1.scene = SendMessageToWX.Req.WXSceneSession;  //聊天界面 WXSceneSession  朋友圈WXSceneTimeline 收藏WXSceneFavorite
                                registerWeChat(WebViewActivity.this);
                                api.sendReq(req1);
                            }
                        }
                    });
                    thread2.start();

                    break;
                // Same flow as the chat branch, but it targets WXSceneTimeline and adds a
                // thumbnail decoded from share_logo. Only IOException leads to the fallback
                // message.
                case R.id.pengyouquan:

                    //分享微信链接
                    final WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webView.getUrl();
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    final String url1 = webView.getUrl();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                doc= Jsoup.connect(url1).get();
                                String title = doc.title();
                                Log.d("PageTitle",title);
                                msg.title = title;
                                msg.description = "樱花语塾";
                                // The logo bitmap is decoded on this background thread, so the UI
                                // thread does no image work.
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                msg.setThumbImage(thumb);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = "webpage";
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;  //聊天界面 WXSceneSession  朋友圈WXSceneTimeline 收藏WXSceneFavorite
                                registerWeChat(WebViewActivity.this);
                                api.sendReq(req);

                            } catch (IOException e) {
                                // Logs the fetch failure under the same tag as the success path,
                                // then sends with the fixed title.
                                Log.d("PageTitle",e.toString());
                                e.printStackTrace();
                                msg.title = "樱花语塾";
                                msg.description = "樱花语塾";
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                msg.setThumbImage(thumb);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = "webpage";
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;  //聊天界面 WXSceneSession  朋友圈WXSceneTimeline 收藏WXSceneFavorite
                                registerWeChat(WebViewActivity.this);
                                api.sendReq(req);
                            }
                        }
                    });

                    thread.start();
                    break;
                // The QQ share does no fetch, so it runs on the UI thread. Title and summary are
                // fixed, the target is the current page URL, and the outcome comes back through
                // shareListener.
                case R.id.qqhaoyou:
                    //分享到QQ

                    final Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, "樱花语塾App");
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "樱花语塾");
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webView.getUrl());
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://static.example/share/logo.png");
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "樱花语塾App");
                    // mTencent was created in onCreate, so it is set by the time a popup item can
                    // be clicked.
                    mTencent.shareToQQ(WebViewActivity.this, params, shareListener);

                    break;

                default:
                    break;
            }

        }
    };
    /**
     * WeChat app id used by registerWeChat for both creating and registering the API.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 微信分享 注册到微信
     *
     * @param context
     */
    public   IWXAPI api;
    /**
     * Replaces api on every call, so each share registers again and uses its own IWXAPI instance.
     */
    public void registerWeChat(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

}
