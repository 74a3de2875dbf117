/*
 * Shows a list of levels for one course id and level, fetched over HTTP as JSON and drawn in
 * reverse order, with a background ScrollView that moves at half the list's scroll. initData sends
 * the first request and posts the body to handler as what 1, which builds the adapter and the
 * one-time header and footer and wires their buttons. Choosing a category in the popup sends what
 * 1 to handler1, which refetches with that category and posts the reply back to handler1. A local
 * "barriersComplete" broadcast refetches without a category and posts what 2 to handler. The paths
 * share ResultData, adapter and savedPosition; tv_name and iv_head are assigned only in handler's
 * what 1 branch, so every later update needs that first load to have run.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.selective.OnScrollYListener;
import com.calrivan.yuanren123.oral.adapter.selective.SelectiveAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.SelectiveBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.SelectivePopWindow;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_selective_clearance)
public class SelectiveClearanceActivity extends BaseActivity {
    @ViewInject(R.id.iv_selective_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_selective_down)
    private ImageView iv_down;
    @ViewInject(R.id.lv_selective)
    private ListView listView;
    @ViewInject(R.id.sv_selective)
    private ScrollView sv;
    /**
     * Read from the "cid" intent extra, default 0, and appended to every request URL.
     */
    private int cid;
    private String uid;
    private TextView tv_name;
    /**
     * Appended to every request URL as it stands; if the extra is absent, string concatenation
     * writes "null".
     */
    private String level;
    private ImageView iv_head;
    /**
     * Latest parsed response, replaced by each handler branch; the popup click reads its category
     * data from whichever response arrived last.
     */
    private SelectiveBean ResultData;
    /**
     * Created anew on each iv_down click; handler1's response branch dismisses it, so that branch
     * needs a popup to exist.
     */
    private SelectivePopWindow mPopWindow;
    private SelectiveAdapter adapter;
    /**
     * Index, in the reversed list, of the first entry whose limit flag is "N"; the header's go
     * button scrolls to it. If no entry matches, the previous value stays (0 at start).
     */
    private int savedPosition;
    private BroadcastReceiver mReceiver;
    /**
     * 76 star drawables passed to the adapter; the header image is picked as bj[size-1-i], so the
     * list size must not exceed 76 or the lookup throws.
     */
    private int bj[] = {R.mipmap.star_01,R.mipmap.star_02,R.mipmap.star_03,R.mipmap.star_04,R.mipmap.star_05,R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_01,R.mipmap.star_02,R.mipmap.star_03,R.mipmap.star_04,R.mipmap.star_05,R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_01,R.mipmap.star_02,R.mipmap.star_03,R.mipmap.star_04,R.mipmap.star_05,R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_01,R.mipmap.star_02,R.mipmap.star_03,R.mipmap.star_04,R.mipmap.star_05,R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01,
            R.mipmap.star_06,R.mipmap.star_06,R.mipmap.star_05,R.mipmap.star_04,R.mipmap.star_03,R.mipmap.star_02,R.mipmap.star_01};
    /**
     * Handles popup traffic: what 1 carries a category id under "Result" and starts a request; any
     * other what carries a response body to show.
     */
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                final String category_id = msg.getData().getString("Result");
                if (NetWorkUtils.isNetworkAvailable(SelectiveClearanceActivity.this)) {
                    // Same query as the first load, plus category_id inserted before level.
                    OkHttpManager.getInstance().getRequest(Constant.barriers + uid + "&cid=" + cid + "&category_id="+category_id+"&level="+level,new LoadCallBack<String>(SelectiveClearanceActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                            // The body is handed back to handler1 as what 2, so parsing and view
                            // changes happen in its handleMessage.
                            Message message = Message.obtain();
                            message.what = 2;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", bean);
                            message.setData(bundleData);
                            handler1.sendMessage(message);
                        }
                        // On failure nothing is shown, and because dismiss runs only on success,
                        // the popup stays open.
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, SelectiveClearanceActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }else{
                // Reached for any what other than 1, in practice the what 2 replies posted above.
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                ResultData = new SelectiveBean();
                ResultData = gson.fromJson(data, SelectiveBean.class);
                List<SelectiveBean.RvBean.BarriersDataBean> dataBeans = ResultData.getRv().getBarriers_data();
                // Reverses in place before the adapter gets the list. Example: flags [Y,Y,N,N]
                // become [N,N,Y,Y], so the loop stops at i=0 and, with size 4, loads bj[3], the
                // image for the entry's position before reversing.
                Collections.reverse(dataBeans);
                adapter = new SelectiveAdapter(SelectiveClearanceActivity.this,dataBeans,bj);
                listView.setAdapter(adapter);
                int size = dataBeans.size();
                for (int i = 0;i<size;i++){
                    // Calls equals on the flag, so every entry must carry a non-null limit flag.
                    if (dataBeans.get(i).getLimit_flag().equals("N")){
                        tv_name.setText(dataBeans.get(i).getTitle());
                        Picasso.with(SelectiveClearanceActivity.this).load(bj[size-1-i]).into(iv_head);
                        savedPosition=i;
                        break;
                    }
                }
                // Closes the popup once the new list is in place; its dismiss listener then
                // restores the window alpha.
                mPopWindow.dismiss();
            }
        }
    };
    /**
     * what 1 is the first load and builds the header and footer; what 2 is a broadcast refresh
     * that swaps only the adapter and the header text and image.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                ResultData = gson.fromJson(data, SelectiveBean.class);
                List<SelectiveBean.RvBean.BarriersDataBean> dataBeans = ResultData.getRv().getBarriers_data();
                Collections.reverse(dataBeans);
                adapter = new SelectiveAdapter(SelectiveClearanceActivity.this,dataBeans,bj);
                listView.setAdapter(adapter);
                // The header is inflated only here, and tv_name and iv_head are taken from it; the
                // other update paths write to these same views.
                View view_head = View.inflate(SelectiveClearanceActivity.this,R.layout.item_selective_head,null);
                iv_head = view_head.findViewById(R.id.iv_head_selective);
                tv_name = view_head.findViewById(R.id.tv_selective_number);
                int size = ResultData.getRv().getBarriers_data().size();
                for (int i = 0;i<size;i++){
                    if (ResultData.getRv().getBarriers_data().get(i).getLimit_flag().equals("N")){
                        tv_name.setText(ResultData.getRv().getBarriers_data().get(i).getTitle());
                        Picasso.with(SelectiveClearanceActivity.this).load(bj[size-1-i]).into(iv_head);
                        savedPosition=i;
                        break;
                    }
                }
                RelativeLayout rl_toBottom = view_head.findViewById(R.id.rl_head_toBottom);
                Button button = view_head.findViewById(R.id.btn_head_go);
                // Added after setAdapter, which ListView accepts from Android 4.4 on; this makes
                // getHeaderViewsCount 1, the offset used by both scroll buttons.
                listView.addHeaderView(view_head);
                View view_foot = View.inflate(SelectiveClearanceActivity.this,R.layout.item_selective_foot,null);
                listView.addFooterView(view_foot);
                // Each click builds a new popup from the current category data and gives it
                // handler1, so a chosen category goes to handler1 and not to this handler.
                iv_down.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                            mPopWindow = new SelectivePopWindow(SelectiveClearanceActivity.this,ResultData.getRv().getCategory_data(), handler1);
                            //显示窗口
                            mPopWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            //添加pop窗口关闭事件
                            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Sets the window back to fully opaque through the popup's
                                    // backgroundAlpha when the popup closes for any reason.
                                    mPopWindow.backgroundAlpha(SelectiveClearanceActivity.this, 1f);
                                }
                            });
                    }
                });
                button.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Adds the header count because ListView positions include the header.
                        // Example: savedPosition 3 with one header selects row 4.
                        listView.setSelection(savedPosition + listView.getHeaderViewsCount());
                    }
                });
                rl_toBottom.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Reads the adapter field at click time, so it uses the newest adapter
                        // after any refresh. Example: 20 items plus one header selects 19 + 1 =
                        // 20, the last item.
                        listView.setSelection(adapter.getCount()-1 + listView.getHeaderViewsCount());
                    }
                });
            }else if (msg.what == 2) {
                // Sent only by the broadcast receiver's request; the header and footer added
                // earlier stay on the ListView while the adapter is replaced.
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                ResultData = gson.fromJson(data, SelectiveBean.class);
                List<SelectiveBean.RvBean.BarriersDataBean> dataBeans = ResultData.getRv().getBarriers_data();
                Collections.reverse(dataBeans);
                adapter = new SelectiveAdapter(SelectiveClearanceActivity.this,dataBeans,bj);
                listView.setAdapter(adapter);
                Log.d("SelectiveClearanceActivity", "handleMessage: ");
                int size = ResultData.getRv().getBarriers_data().size();
                for (int i = 0;i<size;i++){
                    if (ResultData.getRv().getBarriers_data().get(i).getLimit_flag().equals("N")){
                        tv_name.setText(ResultData.getRv().getBarriers_data().get(i).getTitle());
                        Picasso.with(SelectiveClearanceActivity.this).load(bj[size-1-i]).into(iv_head);
                        Log.d("SelectiveClearanceActivity", ResultData.getRv().getBarriers_data().get(i).getTitle() );
                        savedPosition=i;
                        break;
                    }
                }
            }
        }
    };
    @Override
    public int setLayout() {
        return R.layout.activity_selective_clearance;
    }

    @Override
    public void initView() {
        // Scrolls the background ScrollView by half the list's vertical offset: 400 px scrolled in
        // the list moves it to 200 px.
        listView.setOnScrollListener(new OnScrollYListener(listView) {
            @Override
            protected void onScrollY(int scrolledY) {
                sv.scrollTo(0, scrolledY / 2);
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
           @Override
           protected void onNoDoubleClick(View v) {
               finish();
           }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extra gives 0, which still goes into the URL as cid=0.
        cid = intent.getIntExtra("cid",0);
        uid = SharedPreferencesUtils.getUid(this);
        level = intent.getStringExtra("level");
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // First request, with no category_id; the reply reaches handler as what 1 and builds
            // the header and footer.
            OkHttpManager.getInstance().getRequest(Constant.barriers + uid + "&cid=" + cid + "&level="+level,new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundleData = new Bundle();
                    bundleData.putString("Result", bean);
                    message.setData(bundleData);
                    handler.sendMessage(message);
                }
                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            }, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
        // The receiver refetches with the same URL as the first load, so a category chosen in the
        // popup is not kept, and posts what 2 to handler.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("barriersComplete");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkUtils.isNetworkAvailable(SelectiveClearanceActivity.this)) {
                    OkHttpManager.getInstance().getRequest(Constant.barriers + uid + "&cid=" + cid + "&level="+level,new LoadCallBack<String>(SelectiveClearanceActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                            Message message = Message.obtain();
                            message.what = 2;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", bean);
                            message.setData(bundleData);
                            handler.sendMessage(message);
                        }
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, SelectiveClearanceActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        };
        // The receiver is kept in a field so it can be unregistered when the activity is destroyed.
        broadcastManager.registerReceiver(mReceiver,intentFilter);
    }

    /**
     * Only calls through to the superclass; no refresh happens on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initData has registered the
        // receiver.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        // Unregistering comes before super.onDestroy so no broadcast reaches the receiver while
        // the activity is torn down.
        super.onDestroy();
    }

}
