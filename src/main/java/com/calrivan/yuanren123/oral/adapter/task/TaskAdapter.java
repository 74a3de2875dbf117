/*
 * Shows the day's tasks, each with its icon, title, coin and energy rewards and done state, and
 * turns a tap on an unfinished task into the matching action, chosen by comparing the task title
 * text. Most titles open an activity. The sign-in title opens a popup built from the sign list
 * given at construction, and the share title opens a share popup whose buttons go to
 * itemsOnClick1. The two WeChat targets build a webpage message on a new thread, register the API,
 * send the message and report the share to the server at once. The QQ target goes through the
 * Tencent SDK, and shareListener reports to the server only when the share completes.
 */
package com.calrivan.yuanren123.oral.adapter.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.circle.CircleListHomeActivity;
import com.calrivan.yuanren123.oral.activity.knowledge.KnowledgePointsActivity;
import com.calrivan.yuanren123.oral.activity.review.HomeReviewActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateActivity;
import com.calrivan.yuanren123.oral.model.TaskBean;
import com.calrivan.yuanren123.oral.model.signListBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.SignInPopWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.Call;
import okhttp3.Response;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

    private Context context;
    private TaskBean.RvBean data;
    /**
     * May be null; the sign-in branch checks it before use.
     */
    private signListBean signListBean;
    /**
     * Not used here directly; it is passed on to SignInPopWindow.
     */
    private Handler handler;
    /**
     * Read once from preferences at construction and appended to every share report URL.
     */
    private String uid;
    private SignInPopWindow popWindow;
    /**
     * QQ分享的接口
     */
    private Tencent mTencent;
    /**
     * App id used to create the Tencent instance for QQ sharing.
     */
    private static final String APPID = "QQ_APP_ID_PLACEHOLDER";
    /**
     * App id used to create and register the WeChat API.
     */
    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";//应用ID
    /**
     * Receives the result of shareToQQ; only onComplete reports the share to the server.
     */
    private IUiListener shareListener;
    /**
     * Replaced each time the share task is tapped; itemsOnClick1 dismisses it, so it must be shown
     * before any of its buttons fire.
     */
    private SharePopWindow mPopWindow1;
    //微信api
    public IWXAPI api;

    /**
     * Creates a new API instance and registers the app id on every call; the share threads call it
     * just before sendReq.
     */
    public void registerWeChat(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * The context is cast to Activity for the popups and the QQ share, so it must be an Activity.
     */
    public TaskAdapter(Context context, TaskBean.RvBean data, signListBean signListBean, Handler handler) {
        this.context = context;
        this.data = data;
        this.signListBean = signListBean;
        this.handler = handler;
        uid = SharedPreferencesUtils.getUid(context);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, context);
        }
        shareListener = new IUiListener() {
            /**
             * 分享成功的回调
             */
            @Override
            public void onComplete(Object o) {
                ToastUtil.showShortToast("分享成功");
                //请求服务器
                OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=APP&source=QQ", new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                    }
                }, context);
            }

            /**
             * 分享失败的回调
             */
            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShortToast("分享失败");
            }

            /**
             * 分享取消的回调
             */
            @Override
            public void onCancel() {
                ToastUtil.showShortToast("取消分享");
            }
        };
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(context)
                .load("http://" + data.getToday_task().get(position).getImage())
                .into(holder.iv_task);
        holder.tv_task_name.setText(data.getToday_task().get(position).getTitle());
        // Joining with an empty string turns the reward value into text for setText.
        holder.tv_task_coin.setText(data.getToday_task().get(position).getGold() + "");
        holder.tv_task_power.setText(data.getToday_task().get(position).getEnergy() + "");
        // Only the exact string "Y" counts as complete; any other value shows the prompt and hides
        // the completed mark.
        if (data.getToday_task().get(position).getIs_complete().equals("Y")) {
            holder.tv_complete.setVisibility(View.GONE);
            holder.iv_mission_complete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_complete.setVisibility(View.VISIBLE);
            holder.iv_mission_complete.setVisibility(View.GONE);
        }
        // The title and completion state are read again from data when the tap happens, not when
        // the row is bound.
        holder.relativeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String name = data.getToday_task().get(position).getTitle();
                // Taps on completed tasks do nothing.
                if (!data.getToday_task().get(position).getIs_complete().equals("Y")) {
                    // The action is chosen by exact title text, so a title that matches none of
                    // these cases does nothing.
                    switch (name) {
                        case "复习":
                            //跳转到复习页面
                            Intent intent1 = new Intent(context, HomeReviewActivity.class);
                            context.startActivity(intent1);
                            break;
                        case "单词打卡":
                            //单词已完成则进入强化，否则进入更新
                            String bid = SharedPreferencesUtils.getSBid(context);
                            // Whether the words are done is looked up for the book id held in
                            // preferences.
                            if (SharedPreferencesUtils.getIsCompleteWords(context, bid)) {
                                Intent intent2 = new Intent(context, NewStrengthenActivity.class);
                                context.startActivity(intent2);
                            } else {
                                SharedPreferences sp = context.getSharedPreferences("words", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // Resets wordsNum in the "words" preferences to 0 before the
                                // update screen opens.
                                editor.putInt("wordsNum", 0);
                                editor.apply();
                                Intent intent2 = new Intent(context, NewUpdateActivity.class);
                                context.startActivity(intent2);
                            }
                            break;
                        case "早读":
                            //跳转到圈子
                            Intent intent2 = new Intent(context, CircleListHomeActivity.class);
                            // The id extra is passed as the string "1".
                            intent2.putExtra("id", "1");
                            context.startActivity(intent2);
                            break;
                        case "签到":
                            // The popup opens only when a sign list exists and its rc is 200;
                            // otherwise the tap does nothing.
                            if (signListBean != null && signListBean.getRc() == 200) {
                                popWindow = new SignInPopWindow((Activity) context, signListBean, uid, handler);
                                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                            }
                            break;
                        case "阅读文章":
                            //跳转到阅读知识点
                            Intent intent3 = new Intent(context, KnowledgePointsActivity.class);
                            context.startActivity(intent3);
                            break;
                        case "分享":
                            //调用分享
                            mPopWindow1 = new SharePopWindow((Activity) context, itemsOnClick1, 2);
                            mPopWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            break;
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry in today's task list.
        return data.getToday_task().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_task;
        private TextView tv_task_name;
        private TextView tv_task_coin;
        private TextView tv_task_power;
        private TextView tv_complete;
        private ImageView iv_mission_complete;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_task = (ImageView) itemView.findViewById(R.id.iv_task);
            tv_task_name = (TextView) itemView.findViewById(R.id.tv_task_name);
            tv_task_coin = (TextView) itemView.findViewById(R.id.tv_task_coin);
            tv_task_power = (TextView) itemView.findViewById(R.id.tv_task_power);
            tv_complete = (TextView) itemView.findViewById(R.id.tv_task_complete);
            iv_mission_complete = (ImageView)itemView.findViewById(R.id.iv_task_complete);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_task);
        }
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //隐藏弹出窗口
            mPopWindow1.dismiss();
            mPopWindow1.backgroundAlpha((Activity) context, 1f);

            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    //分享网页到微信好友
                    final WXWebpageObject webPage1 = new WXWebpageObject();
                    webPage1.webpageUrl = "http://appstore.example/detail.htm?apkName=com.example.app&ADTAG=mobile";
                    final WXMediaMessage msg1 = new WXMediaMessage(webPage1);
                    // Decoding the thumbnail and sending the request run on a new thread; the
                    // report below starts right after the thread starts, without waiting for
                    // WeChat.
                    Thread thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            msg1.title = "快来一起学日语";
                            msg1.description = "今川日语";
                            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);
                            msg1.setThumbImage(thumb);
                            final SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                            // Both WeChat shares use the same fixed transaction string.
                            req1.transaction = "wxWebpageObject";
                            req1.message = msg1;
                            // WXSceneSession sends the page to a single chat.
                            req1.scene = SendMessageToWX.Req.WXSceneSession;
                            // Registers a fresh API just before sending, so api is never null when
                            // sendReq runs.
                            registerWeChat(context);
                            api.sendReq(req1);
                        }
                    });
                    thread2.start();
                    //上报分享
                    OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=APP&source=WX", new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    }, context);
                    break;
                case R.id.pengyouquan:
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = "http://appstore.example/detail.htm?apkName=com.example.app&ADTAG=mobile";
                    final WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            msg.title = "快来一起学日语";
                            msg.description = "今川日语";
                            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);
                            msg.setThumbImage(thumb);
                            final SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "wxWebpageObject";
                            req.message = msg;
                            // WXSceneTimeline posts the page to Moments instead of a chat.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            registerWeChat(context);
                            api.sendReq(req);
                        }
                    });
                    thread.start();
                    //上报分享
                    OkHttpManager.getInstance().getRequest(Constant.share + uid + "&category=APP&source=WX_CIRCLE", new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    }, context);
                    break;
                case R.id.qqhaoyou:
                    //分享给qq好友
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);//设置分享的类型
                    params.putString("title", "今川日语App");//标题
                    params.putString("summary", "今川日语");//摘要
                    params.putString("targetUrl", "http://appstore.example/detail.htm?apkName=com.example.app&ADTAG=mobile");//内容地址
                    params.putString("imageUrl", "http://cdn.example/share/logo.png");//图片地址

                    params.putString("appName", "今川日语App");//应用名称
                    // The result comes back through shareListener, whose onComplete sends the QQ
                    // report.
                    mTencent.shareToQQ((Activity) context, params, shareListener);
                    break;
                // Any other view id only closes the popup.
                default:
                    break;
            }
        }
    };

}
