/*
 * Shows the user's rank summary on a card and shares it. initData fills the summary from the rank
 * request; the share button opens a popup whose item clicks all go to itemsOnClick, which either
 * sends the summary text to QQ or renders the card view into a bitmap and sends it to WeChat
 * through the app-wide API, then reports the WeChat share to the server.
 */
package com.calrivan.yuanren123.oral.activity.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.MyApplication;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.RankBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** The "study complete" card after today's review: the user's rank, shared as an image to WeChat or as a note to QQ. */
@ContentView(R.layout.activity_clock_share)
public class ClockShareActivity extends BaseActivity {
    @ViewInject(R.id.iv_clock_back)
    private ImageView iv_back;
    @ViewInject(R.id.ll_clock_card)
    private LinearLayout ll_card;
    @ViewInject(R.id.tv_clock_summary)
    private TextView tv_summary;
    @ViewInject(R.id.btn_clock_share)
    private Button btn_share;
    /**
     * Recreated on every share tap; itemsOnClick dismisses whichever was shown last.
     */
    private SharePopWindow popWindow;
    private String uid;

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popWindow.dismiss();
            // Resets the screen alpha to 1 as part of closing the popup.
            popWindow.backgroundAlpha(ClockShareActivity.this, 1f);
            // QQ gets only text: the title and the card's current summary; the return keeps the
            // WeChat path from running too.
            if (v.getId() == R.id.qqhaoyou) {
                Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, "今日学习完成");
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, tv_summary.getText().toString());
                // A Tencent instance is created per share; the listener only toasts the outcome.
                Tencent.createInstance("YOUR_QQ_APP_ID", ClockShareActivity.this).shareToQQ(ClockShareActivity.this, params, new IUiListener() {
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
                });
                return;
            }
            // Bitmap.createBitmap throws on a zero size, so a card not yet laid out still yields a
            // 1×1 image instead of a crash.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, ll_card.getWidth()), Math.max(1, ll_card.getHeight()), Bitmap.Config.ARGB_8888);
            // Draws the card as it looks now, including the summary text set by the rank request.
            ll_card.draw(new Canvas(bitmap));
            WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
            // The thumbnail is a 135×240 scaled copy; the full bitmap stays the image sent.
            msg.thumbData = Until.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 135, 240, true), 300);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img";
            req.message = msg;
            // Only the pengyouquan item goes to the timeline; every other item reaching here is
            // sent as a chat message.
            req.scene = v.getId() == R.id.pengyouquan ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            MyApplication.mWxApi.sendReq(req);
            // The report is sent as soon as the request is handed to WeChat, whether or not the
            // user completes the share; its reply is ignored.
            OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=CLOCK&source=WX", new LoadCallBack<String>(ClockShareActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                }
            }, ClockShareActivity.this);
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_clock_share;
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new SharePopWindow(ClockShareActivity.this, itemsOnClick, 1);
                popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    public void initData() {
        uid = SharedPreferencesUtils.getUid(this);
        // On failure the summary keeps its layout text, and sharing still works with it.
        OkHttpManager.getInstance().getRequest(Constant.getRank + uid, new LoadCallBack<RankBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, RankBean bean) {
                tv_summary.setText(bean.getRv().getSummary());
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
            }
        }, this);
    }
}
