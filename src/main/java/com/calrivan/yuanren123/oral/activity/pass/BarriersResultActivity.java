/*
 * Shows the result of a finished round and offers follow-ups. initData reads the answer list,
 * grade, data, bid and title from the launching Intent, draws the grade on the progress view and
 * score text, and fills the grid through BarriersResultAdapter. Buttons open
 * ErrorBookDetailActivity in wrong-only or all mode, restart BarriersActivity, or open a share
 * popup whose choices go through itemsOnClick. The WeChat choices build an image message on a new
 * thread, send it through the IWXAPI, and fire report GETs to Constant.share with uid; the QQ
 * choice posts a Qzone share to the main handler. A two-second timer started at the end of
 * initData may then show a rating popup.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.test.BarriersResultAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.CompletedView.MyCompletedView;
import com.calrivan.yuanren123.oral.view.popwindows.FiveStarsPopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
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

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_barriers_result)
public class BarriersResultActivity extends BaseActivity {
    @ViewInject(R.id.cv_barriers_result)
    private MyCompletedView cv;
    @ViewInject(R.id.tv_barriers_result_score)
    private TextView tv_score;
    @ViewInject(R.id.gv_barriers)
    private GridView gridView;
    @ViewInject(R.id.btn_wrong_analysis)
    private Button btn_wrong_analysis;
    @ViewInject(R.id.btn_all_analysis)
    private Button btn_all_analysis;
    @ViewInject(R.id.btn_again)
    private Button btn_again;
    @ViewInject(R.id.btn_share)
    private Button btn_share;
    @ViewInject(R.id.iv_barriers_back)
    private ImageView iv_back;
    /**
     * Filled from the "answer" extra in initData; the same list feeds the grid adapter and is
     * passed on to the wrong-answer view.
     */
    private ArrayList<Integer> integerArrayList;
    /**
     * Created anew on each share button click; itemsOnClick dismisses it first, so it relies on
     * that click having set this field.
     */
    private SharePopWindow mPopWindow1;
    private Tencent mTencent;
    /**
     * Built in initData and handed to mTencent.shareToQzone; each outcome shows a toast.
     */
    private IUiListener shareListener;
    /**
     * Rebuilt on each shareToQZone call and read later by the runnable posted to the main handler.
     */
    private Bundle params;
    /**
     * Loaded in initData and appended directly after Constant.share in every share-report URL, so
     * the base must end where a uid value belongs.
     */
    private String uid;
    /**
     * Replaced by registerWeChat on every WeChat share, from the share thread.
     */
    public IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void initView() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

    }

    /**
     * Creates a new IWXAPI for APP_ID and registers the app; each WeChat branch calls this just
     * before sendReq, so api is set by the time it is used.
     */
    public void registerWeChat(Context context){
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Passed to SharePopWindow as its item click handler; it closes the popup and resets the
     * window alpha to 1f before acting on the clicked id.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            mPopWindow1.dismiss();
            mPopWindow1.backgroundAlpha(BarriersResultActivity.this, 1f);
            switch (v.getId()) {
                case R.id.pengyouquan:
                    //朋友圈
                    Thread circleThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pass_share);
                            WXImageObject wxImageObject = new WXImageObject(bitmap);
                            WXMediaMessage wxMediaMessage = new WXMediaMessage();
                            wxMediaMessage.mediaObject = wxImageObject;
                            // The thumbnail is a 540x958 scaled copy converted by
                            // Until.bmpToByteArray with 300, while the full decoded bitmap stays
                            // as the mediaObject.
                            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 540, 958, true);
                            byte[] bytes = Until.bmpToByteArray(bmp, 300);
                            wxMediaMessage.thumbData = bytes;

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "img";
                            req.message = wxMediaMessage;
                            // WXSceneTimeline targets the timeline; the friend branch below
                            // differs only in using WXSceneSession and in its report requests.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;

                            registerWeChat(BarriersResultActivity.this);
                            api.sendReq(req);
                        }
                    });
                    circleThread.start();
                    // Started right after the thread is started, not after sendReq, so it runs
                    // whether or not the send has happened yet; both callbacks are empty, so
                    // results and errors are ignored.
                    OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=APP&source=WX_CIRCLE", new LoadCallBack<String>(BarriersResultActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int errCode, Exception e) {

                        }
                    }, BarriersResultActivity.this);
                    break;
                case R.id.weixinghaoyou:
                    //微信好友
                    Thread friendThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pass_share);
                            WXImageObject wxImageObject = new WXImageObject(bitmap);
                            WXMediaMessage wxMediaMessage = new WXMediaMessage();
                            wxMediaMessage.mediaObject = wxImageObject;
                            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 540, 958, true);
                            byte[] bytes = Until.bmpToByteArray(bmp, 300);
                            wxMediaMessage.thumbData = bytes;

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "img";
                            req.message = wxMediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneSession;

                            registerWeChat(BarriersResultActivity.this);
                            api.sendReq(req);
                            // The friend share sends two reports: this one with category PUACH
                            // from the thread after sendReq, and one with category APP from the
                            // click handler below.
                            OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=PUACH&source=WX", new LoadCallBack<String>(BarriersResultActivity.this) {
                                @Override
                                protected void onSuccess(Call call, Response response, String bean) {

                                }

                                @Override
                                protected void onError(Call call, int errCode, Exception e) {

                                }
                            }, BarriersResultActivity.this);
                        }
                    });
                    friendThread.start();
                    OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=APP&source=WX", new LoadCallBack<String>(BarriersResultActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int errCode, Exception e) {

                        }
                    }, BarriersResultActivity.this);
                    break;
                case R.id.qqhaoyou:
                    //QQ好友
                    shareToQZone();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Fills params with req_type 1, title, summary, a target URL and a one-item image URL list,
     * then hands them to mTencent with shareListener on the main handler; params is a field so the
     * posted runnable reads the Bundle built here.
     */
    private void shareToQZone() {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "五十音入门");
        params.putString("summary", "快来一起学日语");

        params.putString("targetUrl", "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile");
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add("http://img.example/jingying/word/2019/10/30/352a53a13cabb6c461936714e3a3a6d9.jpeg");
        params.putStringArrayList("imageUrl", imgUrlList);
        //分享操作要在主线程中完成
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(BarriersResultActivity.this, params, shareListener);
            }
        });
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Every extra is read here; grade must be a numeric string, because Double.parseDouble
        // throws on null or non-numeric text.
        Intent intent = getIntent();
        integerArrayList = intent.getIntegerArrayListExtra("answer");
        final String grade = intent.getStringExtra("grade");
        final String data = intent.getStringExtra("data");
        final String bid = intent.getStringExtra("bid");
        final String title = intent.getStringExtra("title");
        BarriersResultAdapter adapter = new BarriersResultAdapter(BarriersResultActivity.this, integerArrayList);
        // The grade is truncated, not rounded: "87.6" gives 87 for both the progress and the text
        // "87分".
        double v = Double.parseDouble(grade);
        cv.setProgress((int) v);
        tv_score.setText((int) v + "分");
        gridView.setAdapter(adapter);
        // Set before any share button can be used, because itemsOnClick builds its report URLs
        // from uid.
        uid = SharedPreferencesUtils.getUid(this);

        //查看错题解析
        btn_wrong_analysis.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(BarriersResultActivity.this, ErrorBookDetailActivity.class);
                // Mode 2 sends the answer list along with data; mode 3 below sends only data and
                // title.
                intent.putExtra("from", 2);
                intent.putExtra("data", data);
                intent.putExtra("title", "错误解析");
                intent.putIntegerArrayListExtra("answer", integerArrayList);
                startActivity(intent);
            }
        });

        //查看全部解析
        btn_all_analysis.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(BarriersResultActivity.this, ErrorBookDetailActivity.class);
                intent.putExtra("from", 3);
                intent.putExtra("title", "全部解析");
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });

        //再次闯关
        btn_again.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(BarriersResultActivity.this, BarriersActivity.class);
                intent.putExtra("id", bid);
                intent.putExtra("title", title);
                startActivity(intent);
                // finish() after starting the new round keeps this result screen off the back
                // stack.
                finish();
            }
        });

        btn_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //实例化SharePopWindow
                mPopWindow1 = new SharePopWindow(BarriersResultActivity.this, itemsOnClick, 1);
                //显示窗口
                mPopWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });


        //创建对象
        if (mTencent == null) {
            // Created only when null, so repeated initData calls keep the same instance;
            // shareToQZone depends on this having run.
            mTencent = Tencent.createInstance("params_appid", this);
        }
        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(BarriersResultActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(BarriersResultActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(BarriersResultActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
            }
        };

        //倒计时对象
        CountDownTimer timer = new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //倒计时完毕要执行的操作
                try {
                    // The popup is shown only when isScoring returns true, and setIsScoring is
                    // called after it is shown; any exception in this block is caught and ignored,
                    // which also skips setIsScoring.
                    if (SharedPreferencesUtils.isScoring(BarriersResultActivity.this)) {
                        //获取当前窗口的根布局
                        View view = getWindow().getDecorView();
                        //加载Popupwindow
                        FiveStarsPopWindow mPopWindow = new FiveStarsPopWindow(BarriersResultActivity.this);
                        //在中间显示
                        mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        SharedPreferencesUtils.setIsScoring(BarriersResultActivity.this);
                    }
                }catch (Exception e) {

                }
            }
        };
        timer.start();//开始计时

    }

    @Override
    public int setLayout() {
        // Returns the same layout id that @ContentView names.
        return R.layout.activity_barriers_result;
    }
}
