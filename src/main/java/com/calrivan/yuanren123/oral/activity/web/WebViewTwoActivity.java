/*
 * Shows one article in a WebView, using the url, title and other values passed in the Intent, and
 * reports the read to the server as soon as the screen opens. The same screen lets the user
 * favourite the article in a local LitePal table, and the star icons reflect whether a row with a
 * matching title exists. It also shares the current page to WeChat chat, WeChat timeline or QQ
 * through a popup, and reports each share attempt to the server. onCreate wires everything, the
 * popup's item listener dispatches shares, and onDestroy tears the WebView down.
 */
package com.calrivan.yuanren123.oral.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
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

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.CollectArticleBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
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
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.litepal.LitePal;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web)
public class WebViewTwoActivity extends BaseActivity{

    @ViewInject(R.id.wv)
    private WebView webView;

    @ViewInject(R.id.web_iv_back)
    private ImageView iv_back ;

    @ViewInject(R.id.tv_web)
    private TextView tv_web ;

    @ViewInject(R.id.iv_web_share)
    private ImageView iv_share ;
    @ViewInject(R.id.iv_web_more)
    private ImageView iv_more ;

    /**
     * Starts as the "url" Intent extra and may be replaced by the WebView's reported url. It is
     * sent in the read report and stored in a new favourite.
     */
    private String url ;
    /**
     * User id read from SharedPreferencesUtils, appended directly after the Constant.userRead and
     * Constant.share prefixes.
     */
    private String uid ;
    private Tencent mTencent;
    /**
     * Parsed page written by the share threads. Each thread only reads the title from the document
     * it just fetched.
     */
    private Document doc ;

    @ViewInject(R.id.iv_web_collect)
    private ImageView iv_web ;

    @ViewInject(R.id.iv_web_collect_select)
    private ImageView  iv_web_select ;

    /**
     * Re-created on every share or more click. itemsOnClick1 dismisses whichever instance was
     * created last.
     */
    private SharePopWindow mPopwindow1;
    private IUiListener shareListener;

    /**
     * 分享到微信
     */
    private static final String APP_ID = "WECHAT_APP_ID";
    /**
     * Replaced on every registerWeChat call, which each share thread makes just before sendReq.
     */
    public IWXAPI api;
    /**
     * QQ
     */
    private static final String APPID = "QQ_APP_ID";


    /**
     * Creates a fresh IWXAPI and registers the app id. Callers run this on a background thread
     * right before sending.
     */
    public void registerWeChat(Context context) {
        // 通过WXAPIFactory工厂获得IWXAPI的示例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }


    @Override
    public int setLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field starts null on every new activity instance, so a Tencent instance is created
        // on each onCreate.
        if (mTencent == null) {
            //第一个参数就是填入申请接入QQsdk生成的APIID
            mTencent = Tencent.createInstance(APPID, this);
        }
        uid = SharedPreferencesUtils.getUid(WebViewTwoActivity.this);

        //分享到QQ监听器
        shareListener = new IUiListener() {
            // QQ reports success only through this callback. The share is then logged server-side
            // with source=QQ, and the response is ignored.
            @Override
            public void onComplete(Object o) {
                Toast.makeText(WebViewTwoActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=ARTICLE&source=QQ", new LoadCallBack<String>(WebViewTwoActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {

                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception error) {

                    }
                }, WebViewTwoActivity.this);
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(WebViewTwoActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(WebViewTwoActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
            }
        };

        Intent intent = getIntent();
        // Extras: url is what gets loaded, title fills the header, head is the favourite key, pic
        // is stored with a favourite, and id is sent in the read report. Any missing extra is
        // null.
        url = intent.getStringExtra("url");
        final String title = intent.getStringExtra("title") ;
        final String head = intent.getStringExtra("head");
        final String pic = intent.getStringExtra("pic");

        final String id = intent.getStringExtra("id") ;


        // Fire-and-forget read report built by plain concatenation, e.g. uid "42" and id "7" give
        // userRead + "42&article_id=7&article_url=" + url. Success only logs, and errors are
        // ignored.
        OkHttpManager.getInstance().getRequest(Constant.userRead+uid+"&article_id="+id+"&article_url="+url, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String bean) {
                Log.d("WebViewTwoActivity",Constant.userRead+uid+"&article_id="+id+"&article_url="+url);
                Log.d("WebViewTwoActivity",bean);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception error) {

            }
        },this);


        tv_web.setText(title);

        // Settings below are applied in order, and a later call replaces an earlier one for the
        // same option. For example, wide viewport ends false, and cache mode ends at the last
        // setCacheMode value, LOAD_NO_CACHE.
        final WebSettings webSettings = webView.getSettings() ;
        webSettings.setJavaScriptEnabled(true);  //支持js

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAppCacheEnabled(true); // 设置开启缓存

        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

        webSettings.setDatabaseEnabled(true);

        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小



        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setUseWideViewPort(false);

        webSettings.setSupportZoom(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局

        webSettings.supportMultipleWindows();  //多窗口
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存

        webSettings.setAllowFileAccess(true); //设置可以访问文件

        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点

        webSettings.setBuiltInZoomControls(true); //设置支持缩放

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口


        webSettings.setLoadWithOverviewMode(true);  //将图片调整到适合webview的大小

        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片


        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient(){
            // Loading every clicked link into this same view and returning true keeps navigation
            // inside the activity. That also builds the history the back icon walks through.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //点击后继续在当前browser中响应
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

        });

       // A favourite is identified only by the Title column matching the "head" extra. Any number
       // of matching rows counts as favourited.
       final List<CollectArticleBean> data = LitePal.where("Title= ?" , head ).find(CollectArticleBean.class) ;
        // Exactly one of the two star icons is visible at a time. The click handlers below swap
        // them to keep that rule.
        if(data.size()==0){
            iv_web_select.setVisibility(View.GONE);
            iv_web.setVisibility(View.VISIBLE);
        }else{
            iv_web_select.setVisibility(View.VISIBLE);
            iv_web.setVisibility(View.GONE);
        }



        // Adding a favourite hides this icon, so it can't be tapped again until the entry is
        // removed. The toast is shown before the row is saved.
        iv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               iv_web.setVisibility(View.GONE);
               iv_web_select.setVisibility(View.VISIBLE);
               Toast.makeText(WebViewTwoActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                CollectArticleBean bean = new CollectArticleBean() ;
                bean.setTitle(head);
                bean.setUrl(url);
                bean.setPic(pic);

                Calendar te = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence +1. The date is stored as year-month-day
                // without zero padding, so March 5 becomes "<year>-3-5".
                int month = te.get(Calendar.MONTH)+1;
                int day = te.get(Calendar.DAY_OF_MONTH);
                int year = te.get(Calendar.YEAR);
                bean.setTime(year+"-"+month+"-"+day );

                bean.save() ;


            }
        });

        iv_web_select.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 iv_web.setVisibility(View.VISIBLE);
                                                 iv_web_select.setVisibility(View.GONE);

                                                 // Deletes every row with this title in one call, so
                                                 // duplicate favourites for the same head all go
                                                 // together.
                                                 LitePal.deleteAll(CollectArticleBean.class , "Title= ?" , head) ;

                                                 Toast.makeText(WebViewTwoActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();

                                             }
                                         }
        );



        // The Intent url is loaded as given. Later page navigation happens through the
        // WebViewClient above.
        webView.loadUrl(url);

        // From here on, url keeps the intent extra unless the WebView already reports a url right
        // after loadUrl, and that is the value a later favourite saves.
        if (webView.getUrl() != null) {
            url = webView.getUrl() ;
        }


        // Walks back through in-WebView history first. The activity closes only once no earlier
        // page remains.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack())
                {
                    webView.goBack(); //goBack()表示返回WebView的上一页面
                }else
                {
                    finish();//关闭当前页面
                }
            }
        });


        // The more and share icons open the same share popup. Both route its item clicks to
        // itemsOnClick1.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopwindow1 = new SharePopWindow(WebViewTwoActivity.this, itemsOnClick1, 2);

                mPopwindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopwindow1 = new SharePopWindow(WebViewTwoActivity.this, itemsOnClick1 ,2);

                mPopwindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });



    }


    /**
     * Closes the popup and resets the window alpha to 1 before dispatching on the clicked item's
     * view id. Ids other than the three cases do nothing beyond the dismissal.
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
        public void onClick(View v) {
            mPopwindow1.dismiss();
            mPopwindow1.backgroundAlpha(WebViewTwoActivity.this, 1f);
            int id = v.getId();
            switch (id) {

                // The pengyouquan item posts a webpage message to the WeChat timeline scene.
                case R.id.pengyouquan:
                    final WXWebpageObject webPage2 = new WXWebpageObject();
                    // The url is read here on the UI thread because WebView methods must not be
                    // called from the worker thread below. The same value is used for the message
                    // link and the Jsoup fetch.
                    webPage2.webpageUrl = webView.getUrl();
                    final WXMediaMessage msg2 = new WXMediaMessage(webPage2);


                    final String pageUrl2 = webView.getUrl();
                    // Fetching the page must run off the main thread, since Android rejects
                    // network I/O there. The page title becomes the message title.
                    Thread thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                doc = Jsoup.connect(pageUrl2).get();
                                String titleCont = doc.title();
                                Log.d("PageTitle",titleCont);
                                msg2.title = titleCont;
                                msg2.description = "示例学堂";
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
                                msg2.setThumbImage(thumb);
                                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                                req2.transaction = "webpage";
                                req2.message = msg2;
                                req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                                registerWeChat(WebViewTwoActivity.this);
                                api.sendReq(req2);
                            } catch (IOException  e) {
                                Log.d("PageTitle",e.toString());
                                e.printStackTrace();

                                msg2.title = "示例学堂" ;
                                msg2.description = "示例学堂";
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.share_logo);
                                msg2.setThumbImage(thumb);
                                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                                req2.transaction = "webpage";
                                req2.message = msg2;
                                req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                                registerWeChat(WebViewTwoActivity.this);
                                api.sendReq(req2);

                            }
                        }
                    });

                    thread2.start();


                    // Reported as soon as the thread starts, before and regardless of whether
                    // WeChat accepts the message.
                    OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=ARTICLE&source=WX_CIRCLE", new LoadCallBack<String>(WebViewTwoActivity.this){
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception error) {

                        }
                    },WebViewTwoActivity.this);


                    break;
                // QQ share of the current page with a fixed title, summary and image url. The
                // outcome arrives in shareListener, which also sends the QQ share report.
                case R.id.qqhaoyou:
                    Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, "示例学堂App");
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "示例学堂");
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webView.getUrl());
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://img.example/share_logo.png");
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例学堂App");
                    mTencent.shareToQQ(WebViewTwoActivity.this, params, shareListener);

                    break;
                // The weixinghaoyou item sends the same kind of webpage message to the WeChat chat
                // scene. It attaches no thumbnail.
                case R.id.weixinghaoyou:
                    final WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = webView.getUrl();
                    final WXMediaMessage msg = new WXMediaMessage(webPage);

                    final String pageUrl = webView.getUrl();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                doc = Jsoup.connect(pageUrl).get();
                                msg.title = doc.title();
                                msg.description = "示例学堂";
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = "webpage";
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                registerWeChat(WebViewTwoActivity.this);
                                api.sendReq(req);
                            } catch (Exception e) {

                                msg.title = "示例学堂" ;
                                msg.description = "示例学堂";
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = "webpage";
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                registerWeChat(WebViewTwoActivity.this);
                                api.sendReq(req);
                            }
                        }
                    });


                    thread.start();

                    // As with the timeline share, this report goes out immediately with source=WX,
                    // independent of the send result.
                    OkHttpManager.getInstance().getRequest(Constant.share+uid+"&category=ARTICLE&source=WX", new LoadCallBack<String>(WebViewTwoActivity.this){
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception error) {

                        }
                    },WebViewTwoActivity.this);
                    break;

            }
        }
    };



    @Override
    protected void onDestroy() {

        // Teardown order: blank the content, drop history, detach the view from its parent, then
        // destroy it. Nulling the field afterwards makes the null check skip teardown if this runs
        // again.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView.clearCache(true);
            webView = null;
        }
        super.onDestroy();
    }



    /**
     * The volume keys adjust the music stream with the system volume UI shown, and errors from
     * AudioManager are swallowed. Back finishes the activity before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume branch adjusts STREAM_MUSIC with the system volume UI and then STREAM_DTMF
        // silently. Any exception from either call is ignored.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                try {
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                    am.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_RAISE,
                            0);
                }catch (Exception e){

                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                try {

                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                    am.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_RAISE,
                            0);
                }catch (Exception e){

                }

                break;
            default:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                break;
        }

        // Every key, including the handled volume and back keys, still goes to super. The return
        // value is whatever the default handling decides.
        return super.onKeyDown(keyCode, event);
    }





}
