/*
 * Shows three fragment pages under tabs and lets the user share a fixed image to WeChat moments or
 * a WeChat chat, or an image-text card to QQ Zone. The share button builds a new SharePopWindow
 * wired to itemsOnClick1, which dismisses it and dispatches on the tapped item's id. Both WeChat
 * items decode and scale the bitmap on a worker thread, register api and send the request there;
 * the QQ item uses mTencent and shareListener, which initView must have set up first. The floating
 * button opens VideoFiftyActivity.
 */
package com.calrivan.yuanren123.oral.activity.fifty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.FiftyToneBookAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.fragment.fiftytonebook.ToneOneFragment;
import com.calrivan.yuanren123.oral.fragment.fiftytonebook.ToneThreeFragment;
import com.calrivan.yuanren123.oral.fragment.fiftytonebook.ToneTwoFragment;
import com.calrivan.yuanren123.oral.kt.video.VideoFiftyActivity;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_three)
public class FiftyToneActivity extends BaseActivity {
    /**
     * Passed to WXAPIFactory.createWXAPI and registerApp on every WeChat share.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Used once, in initView, to create mTencent.
     */
    private static final String APPID = "YOUR_QQ_APP_ID";   // 申请QQ互联平台时下发的APPID
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tabLayout_tone)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewPager_tone)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_toolbar_share)
    private TextView tv_share;
    @ViewInject(R.id.fb_home)
    private FloatingActionButton fb_home;
    private SharePopWindow mPopWindow1;
    /**
     * Recreated and registered by registerWeChat just before each WeChat sendReq, so it is null
     * until the first WeChat share.
     */
    public IWXAPI api;
    /**
     * Built in initView; the QZone share reports success, failure or cancel through it as toasts.
     */
    private IUiListener shareListener;
    /**
     * Rebuilt on each QZone share and kept as a field because the posted runnable reads it later.
     */
    private Bundle params;
    private Tencent mTencent;

    /**
     * Handles all three popup items; every tap first closes the popup, then acts on the item's id.
     */
    private android.view.View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
        public void onClick(View v) {
            mPopWindow1.dismiss();
            mPopWindow1.backgroundAlpha(FiftyToneActivity.this, 1f);
            switch (v.getId()) {
                case R.id.pengyouquan:
                    // Decoding the resource and scaling it run off the UI thread, and the WeChat
                    // request is sent from this worker thread too.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_fifty);

                            WXImageObject imgObj = new WXImageObject(thumb);

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            // The scaled 540x958 copy is only used for thumbData; the full decoded
                            // bitmap goes into the image object.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 540, 958, true);
                            msg.thumbData = Until.bmpToByteArray(thumbBmp, 300);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The WeChat SDK echoes transaction back in its response, so "img"
                            // identifies this request.
                            req.transaction = "img";
                            req.message = msg;
                            // WXSceneTimeline posts to moments; the second item differs only in
                            // using WXSceneSession, a chat.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;

                            registerWeChat(FiftyToneActivity.this);
                            api.sendReq(req);
                        }
                    });
                    thread.start();
                    break;
                case R.id.weixinghaoyou:
                    Thread thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_fifty);

                            WXImageObject imgObj = new WXImageObject(thumb);

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 540, 958, true);
                            msg.thumbData = Until.bmpToByteArray(thumbBmp, 300);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "img";
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            registerWeChat(FiftyToneActivity.this);
                            api.sendReq(req);
                        }
                    });
                    thread2.start();
                    break;
                case R.id.qqhaoyou:
                    // This item goes through shareToQZone, so it posts to QQ Zone, not a QQ chat.
                    shareToQZone();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public int setLayout() {
        return R.layout.fragment_home_three;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("五十音图");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tab order follows this list order once setupWithViewPager builds the tabs from the
        // adapter.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ToneOneFragment());
        fragmentList.add(new ToneTwoFragment());
        fragmentList.add(new ToneThreeFragment());
        FiftyToneBookAdapter mPageAdapter = new FiftyToneBookAdapter(getSupportFragmentManager(), fragmentList, this);
        viewPager.setAdapter(mPageAdapter);
        //标签默认颜色，选中颜色
        tabLayout.setTabTextColors(Color.BLACK, Color.parseColor("#7cb5ea"));
        tabLayout.setupWithViewPager(viewPager);

        tv_share.setVisibility(View.VISIBLE);
        tv_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A new popup is built on every tap, bound to itemsOnClick1.
                mPopWindow1 = new SharePopWindow(FiftyToneActivity.this, itemsOnClick1, 1);
                mPopWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Created only once per activity instance; later QZone shares reuse it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, FiftyToneActivity.this);
        }

        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(FiftyToneActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(FiftyToneActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(FiftyToneActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
            }
        };

        fb_home.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(FiftyToneActivity.this, VideoFiftyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Builds a new IWXAPI and registers APP_ID with WeChat; both WeChat items call it right before
     * sendReq.
     */
    public void registerWeChat(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    private void shareToQZone() {
        params = new Bundle();
        // Image-text type: title, summary, target link and a one-item image URL list make up the
        // card.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "五十音入门");
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "快来一起学日语");
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile");
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add("http://foo.app-server.example/jingying/word/2019/10/30/12adf82a653832e96205c4f3fb20cff5.jpeg");
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgUrlList);
        // Posting to the SDK's main handler makes shareToQzone run on the main thread, after this
        // click has returned.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(FiftyToneActivity.this, params, shareListener);
            }
        });
    }


}
