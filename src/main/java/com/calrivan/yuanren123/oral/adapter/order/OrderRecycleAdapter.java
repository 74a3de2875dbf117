/*
 * Shows a user's course orders in a RecyclerView, choosing between two row layouts according to
 * each order's status string. onBindViewHolder fills in title, order number, price and image, then
 * attaches per-row click handlers for copying the number, contacting support, paying, refunding
 * and deleting. Deleting sends an asynchronous GET, removes the row from the shared list and posts
 * message 2 to the host's Handler. The consult popup and its itemsOnClick listener share the
 * mPopWindow field. The refund handler hands the order id to MyThread2 through the oid field.
 */
package com.calrivan.yuanren123.oral.adapter.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.OrderBean;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.ClassSharePopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.RefundPopWindow;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OrderRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is the caller's own instance, assigned without copying, so removals made here are
     * also visible to whoever passed it in.
     */
    private List<OrderBean.RvBean> data;
    /**
     * Replaced on every refund click; only the most recent popup stays referenced.
     */
    private RefundPopWindow popWindow;
    /**
     * Set by the refund click just before MyThread2 starts, and read by that thread when it runs;
     * this field is the only way the order id reaches the thread.
     */
    private String oid;
    /**
     * Assigned by either consult click before the popup is shown; itemsOnClick dismisses whatever
     * this field holds, so it relies on that earlier assignment.
     */
    private ClassSharePopWindow mPopWindow;
    /**
     * Owned by the host; the delete handlers send it an empty message with what=2 after removing a
     * row.
     */
    private Handler handler;

    /**
     * The context must be an Activity, because the consult and refund handlers cast it to Activity
     * to build their popups.
     */
    public OrderRecycleAdapter(Context context, List<OrderBean.RvBean> data, Handler handler) {
        this.context = context;
        this.data = data;
        this.handler = handler;
    }

    /**
     * Status "1" selects ITEM_TYPE_IMAGE and any other value selects ITEM_TYPE_TEXT. The
     * comparison is an exact string match, so "01" or " 1" fall into the second type.
     */
    @Override
    public int getItemViewType(int position) {
        if(data.get(position).getStatus().equals("1")){
            return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
        }else{
            return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
        }
    }

    /**
     * viewType is one of the enum ordinals returned by getItemViewType, so every value other than
     * ITEM_TYPE_IMAGE's ordinal receives the second layout and a ViewHolder2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        //创建View
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            //待支付状态
            view = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            holder = viewHolder;
        }else {
            //进行中和已完成
            view = LayoutInflater.from(context).inflate(R.layout.item_order_list_two, parent, false);
            ViewHolder2 viewHolder = new ViewHolder2(view);
            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The instanceof checks mirror onCreateViewHolder, which pairs ViewHolder with status "1"
        // rows and ViewHolder2 with all others. Each branch attaches fresh listeners that capture
        // the position passed to this call.
        if(holder instanceof ViewHolder){
            ((ViewHolder)holder).tv_name.setText(data.get(position).getTitle());
            ((ViewHolder)holder).tv_number.setText(data.get(position).getOid());
            int oldPrice = data.get(position).getPrice();
            // The price is an integer in hundredths. A whole amount prints without decimals, for
            // example 12800 gives "￥ 128", while 1999 becomes the double 19.99 and prints "￥
            // 19.99". A value such as 1250 prints as "￥ 12.5", because no fixed decimal format is
            // applied.
            if (oldPrice%100 == 0){
                ((ViewHolder)holder).tv_price.setText("￥ "+oldPrice/100);
            }else {
                double price = (double) oldPrice / 100;
                ((ViewHolder)holder).tv_price.setText("￥ "+price);
            }

            //复制订单号
            ((ViewHolder)holder).rl_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The text is read back from the bound TextView, so the copied value is
                    // whatever getOid() placed there during binding.
                    String text = ((ViewHolder) holder).tv_number.getText().toString();
                    String label = "订单";
                    ClipData myClip = ClipData.newPlainText(label, text);
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context,"订单号已经复制",Toast.LENGTH_LONG).show();
                }
            });

            //咨询
            ((ViewHolder)holder).rl_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // itemsOnClick is the listener for the popup's buttons, and it uses mPopWindow
                    // to dismiss this same popup.
                    mPopWindow = new ClassSharePopWindow((Activity) context, itemsOnClick);
                    mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

            Picasso.with(context).load(data.get(position).getImage()).into(((ViewHolder)holder).iv);

            //付款
            ((ViewHolder)holder).rl_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a pending order this handler only stores the order's id, title, price
                    // and lid in SharedPreferences. Nothing else in this adapter reads them back
                    // or starts any payment screen.
                    SharedPreferencesUtils.saveOid(context,data.get(position).getOid());
                    SharedPreferencesUtils.saveCourseName(context,data.get(position).getTitle());
                    SharedPreferencesUtils.saveCourseDPrice(context,data.get(position).getPrice());
                    SharedPreferencesUtils.saveLid(context,data.get(position).getLid());
                }
            });

            //删除订单
            ((ViewHolder)holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("确定要删除订单吗");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request URL is Constant.delorder followed by the uid, then
                            // "&oid=" and the order id. Constant.delorder is assumed to end ready
                            // for the uid value.
                            String uid = SharedPreferencesUtils.getUid(context);
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(Constant.delorder+uid+"&oid="+data.get(position).getOid())
                                    .build();
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    Message msg = Message.obtain();
                                    msg.what=1;
                                }
                            });
                            // The row is removed locally right after the request is enqueued,
                            // without waiting for the server's reply. notifyDataSetChanged rebinds
                            // every visible row, so each listener captures its new index after the
                            // shift.
                            data.remove(position);
                            notifyDataSetChanged();
                            // The Handler receives what=2 on every confirmed delete, whatever the
                            // outcome of the network call.
                            handler.sendEmptyMessage(2);
                        }
                    });
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }else if(holder instanceof ViewHolder2){
            ((ViewHolder2)holder).tv_name1.setText(data.get(position).getTitle());
            ((ViewHolder2)holder).tv_number1.setText(data.get(position).getOid());
            int oldPrice = data.get(position).getPrice();
            // Uses the same hundredths-to-yuan formatting as the pending-order branch, for example
            // 990 prints as "￥ 9.9".
            if (oldPrice%100 == 0){
                ((ViewHolder2)holder).tv_price1.setText("￥ "+oldPrice/100);
            }else {
                double price = (double) oldPrice / 100;
                ((ViewHolder2)holder).tv_price1.setText("￥ "+price);
            }

            //复制订单号
            ((ViewHolder2)holder).rl_copy1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = ((ViewHolder2) holder).tv_number1.getText().toString();
                    String label = "订单";
                    ClipData myClip = ClipData.newPlainText(label, text);
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context,"订单号已经复制",Toast.LENGTH_LONG).show();
                }
            });

            //退款
            ((ViewHolder2)holder).rl_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The refund popup is shown and the feedback thread is started in the same
                    // click. The feedback is therefore submitted as soon as the popup appears, not
                    // after any choice is made inside it.
                    popWindow = new RefundPopWindow((Activity) context);
                    popWindow.showAtLocation(view, Gravity.CENTER,0,0);
                    // oid must be assigned before start(), since MyThread2 reads this field rather
                    // than receiving the id as an argument.
                    oid = data.get(position).getOid();
                    new MyThread2().start();
                }
            });

            //咨询
            ((ViewHolder2)holder).rl_consult1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopWindow = new ClassSharePopWindow((Activity) context, itemsOnClick);
                    mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

            //付款
            ((ViewHolder2)holder).rl_pay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // Orders in this branch are not pending, so the pay button only shows a
                     // toast.
                     Toast.makeText(context,"已付款成功",Toast.LENGTH_SHORT).show();
                }
            });

            Picasso.with(context).load(data.get(position).getImage()).into(((ViewHolder2)holder).iv1);

            //删除订单
            ((ViewHolder2)holder).iv_delete1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("确定要删除订单吗");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String uid = SharedPreferencesUtils.getUid(context);
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(Constant.delorder+uid+"&oid="+data.get(position).getOid())
                                    .build();
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    Message msg = Message.obtain();
                                    msg.what=1;
                                }
                            });
                            data.remove(position);
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(2);
                        }
                    });
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holder for the non-"1" status layout. It looks up the same view ids as ViewHolder, apart
     * from the pay button (rl_pay_now1) and the extra refund button.
     */
    private class ViewHolder2 extends RecyclerView.ViewHolder {
        private RelativeLayout rl_copy1,rl_pay1,rl_refund,rl_consult1;
        private TextView tv_name1,tv_price1,tv_number1;
        private ImageView iv1,iv_delete1;

        public ViewHolder2(View itemView) {
            super(itemView);
            rl_copy1 = (RelativeLayout) itemView.findViewById(R.id.rl_order_copy);
            tv_number1 = (TextView) itemView.findViewById(R.id.tv_order_number);
            rl_consult1 = (RelativeLayout) itemView.findViewById(R.id.rl_order_consult);
            tv_name1 = (TextView) itemView.findViewById(R.id.tv_order_name);
            tv_price1 = (TextView) itemView.findViewById(R.id.tv_pay_price);
            iv1 = (ImageView) itemView.findViewById(R.id.iv_order_t1);
            rl_pay1 = (RelativeLayout) itemView.findViewById(R.id.rl_pay_now1);
            // The refund button is the view with id rl_order_consult1, which is separate from the
            // consult button rl_order_consult.
            rl_refund = (RelativeLayout) itemView.findViewById(R.id.rl_order_consult1);
            iv_delete1 = (ImageView) itemView.findViewById(R.id.iv_order_t);
        }
    }

    /**
     * Holder for status "1" rows. It has no refund button, and its pay button is rl_pay_now.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_copy,rl_pay,rl_consult;
        private TextView tv_name,tv_price,tv_number;
        private ImageView iv,iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_copy = (RelativeLayout) itemView.findViewById(R.id.rl_order_copy);
            tv_number = (TextView) itemView.findViewById(R.id.tv_order_number);
            rl_consult = (RelativeLayout) itemView.findViewById(R.id.rl_order_consult);
            tv_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_pay_price);
            iv = (ImageView) itemView.findViewById(R.id.iv_order_t1);
            rl_pay = (RelativeLayout) itemView.findViewById(R.id.rl_pay_now);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_order_t);
        }
    }

    /**
     * Only the ordinals are used, as view-type ints. Reordering the constants changes the numbers,
     * but both sides still agree because both read them from here.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_TEXT
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // One listener is shared by every ClassSharePopWindow this adapter creates, and it
        // branches on the clicked view's id.
        public void onClick(View v) {
            mPopWindow.dismiss();
            // Resets the window's background alpha to fully opaque, undoing the dimming applied
            // while the popup was shown.
            mPopWindow.backgroundAlpha((Activity) context, 1f);  //0.0-1.0
            switch (v.getId()) {
                case R.id.weixin:
                    // The stored contact id is copied to the clipboard before the app is opened,
                    // so the user can paste it there. When the install check fails, only a toast
                    // is shown.
                    if (Until.isWeixinAvilible(context)) {
                        String str0 = SharedPreferencesUtils.getContactWx(context);
                        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        String text;
                        text = str0;
                        String label = "微信";
                        ClipData myClip = ClipData.newPlainText(label, text);
                        myClipboard.setPrimaryClip(myClip);
                        Toast.makeText(context, "微信号已经复制", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // An explicit ComponentName starts that app's launcher activity directly.
                        // FLAG_ACTIVITY_NEW_TASK lets it open in its own task.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.qq:
                    // The URL scheme is resolved by whichever installed app handles it. When none
                    // does, startActivity throws, and the catch shows the install-check toast
                    // instead.
                    try {
                        String qqNum = SharedPreferencesUtils.getContactQQ(context);
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.phone:
                    String str = SharedPreferencesUtils.getContactMobile(context);
                    Log.d("OrderRecycleAdapter", str);
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:"+str));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the refund feedback submission on its own thread instead of the UI thread that handled
     * the click.
     */
    public class MyThread2 extends Thread {

        @Override
        public void run() {
            Map<String, String> params = new HashMap<>();
            // The order id is sent in the "contact" field, and type "2" goes with the fixed refund
            // text; the posted form carries no other values.
            params.put("contact", oid);
            params.put("content","示例日语,申请退款");
            params.put("type","2");
            // The form is encoded as utf-8, and the result of submitPostData is ignored, so a
            // failed submission is not reported to the user.
            HttpUtils.submitPostData("http://www.feedback-server.example/more/feedback.php", params, "utf-8");
        }
    }
}
