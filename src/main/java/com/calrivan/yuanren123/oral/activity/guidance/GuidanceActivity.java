/*
 * Runs an onboarding screen where the user may pick one course from a fetched list before entering
 * MainTwoActivity. initData requests the list, and every result passes through one Handler, chosen
 * by the message's what code. Code 999 fills the parallel data and select lists and creates the
 * adapter, 9999 confirms the chosen course was added, and any other value is a row position picked
 * in the adapter, which is given the same handler. Releasing the start button either leaves at
 * once when nothing is chosen or first sends the add request for the chosen row's id.
 */
package com.calrivan.yuanren123.oral.activity.guidance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.MainTwoActivity;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.guidance.GuidanceAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.addBookPlanBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class GuidanceActivity extends BaseActivity {

    @ViewInject(R.id.rv_guidance)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rl_guidance_go)
    private RelativeLayout rl_guidance;
    /**
     * The adapter is created in the 999 branch and used by the selection branch, so selections can
     * only be applied after the list has loaded.
     */
    private GuidanceAdapter adapter;
    private List<addBookPlanBean.RvBean.RowsBean> data = new ArrayList<>();//adapter的data数据
    private List<Boolean> select = new ArrayList<>();//各项的选中状态
    private int bid = -1;//选中课程的位置，-1为未选
    /**
     * uid is read from SharedPreferences in initView and appended to both request URLs, so
     * initView must run before initData builds its request.
     */
    private String uid;

    @Override
    public int setLayout() {
        return R.layout.activity_guidance;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        uid = SharedPreferencesUtils.getUid(this);
        //点击事件
        rl_guidance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The button shrinks to 80% over 500 ms while pressed, and the release
                        // below restores full size before acting.
                        rl_guidance.animate().scaleX(0.8f).scaleY(0.8f).setDuration(500).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        rl_guidance.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).start();
                        // With no course chosen, the screen goes straight to the main screen with
                        // guide=1.
                        if (bid == -1) {
                            Intent intent = new Intent(GuidanceActivity.this, MainTwoActivity.class);
                            intent.putExtra("guide", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                            finish();
                        }else {
                            //加入课程
                            if (NetWorkUtils.isNetworkAvailable(GuidanceActivity.this)) {
                                // The selected row's id is sent as bid. Success does not navigate
                                // here but posts what 9999, so the handler performs the exit.
                                OkHttpManager.getInstance().getRequest(Constant.addBookPlan + uid + "&bid=" + data.get(bid).getId(), new LoadCallBack<String>(GuidanceActivity.this) {
                                    @Override
                                    protected void onSuccess(Call call, Response response, String result) {
                                        Message message = Message.obtain();
                                        message.what = 9999;
                                        Bundle bundleData = new Bundle();
                                        bundleData.putString("Result", result);
                                        message.setData(bundleData);
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    protected void onError(Call call, int responseCode, Exception e) {

                                    }
                                },GuidanceActivity.this);
                            } else {
                                ToastUtil.showShortToast("当前网络不可用");
                            }

                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread creating the activity instance. All
     * list, adapter and navigation changes therefore happen inside handleMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 999 carries the course list JSON under the key Result, parsed by Gson into
            // addBookPlanBean.
            if (msg.what == 999){
                String StringResult = msg.getData().getString("Result");
                Gson gson = new Gson();
                addBookPlanBean bean = gson.fromJson(StringResult,addBookPlanBean.class);
                // Groups are flattened in order, and each row gets a matching false flag so data
                // and select share indexes. For example, groups of 3 and 2 rows give positions 0
                // to 4 and five false flags.
                for (int i = 0;i < bean.getRv().size();i++) {
                    for (int j = 0;j < bean.getRv().get(i).getRows().size();j++){
                        data.add(bean.getRv().get(i).getRows().get(j));
                        select.add(false);
                    }
                }
                // The adapter receives the handler, which is how row selections come back as
                // messages.
                adapter = new GuidanceAdapter(GuidanceActivity.this,data,select,handler);
                recyclerView.setAdapter(adapter);
            } else if (msg.what == 9999){
                String StringResult = msg.getData().getString("Result");
                Log.d("GuidanceActivity",StringResult);
                Intent intent = new Intent(GuidanceActivity.this, MainTwoActivity.class);
                intent.putExtra("guide", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                finish();
            } else {
                // Any other code is taken as a row position. With five rows and what 2, select
                // becomes false, false, true, false, false and bid is 2, so the next release
                // submits data.get(2).getId().
                bid = msg.what;
                for (int i = 0;i < select.size();i ++){
                    if (i == bid){
                        select.set(bid,true);
                    }else {
                        select.set(i,false);
                    }
                }
                // The adapter receives the updated flags so it can redraw the single highlighted
                // row.
                adapter.Selected(select);
            }
        }
    };


    @Override
    public void initData() {
        if (NetWorkUtils.isNetworkAvailable(this)){
            // show_all=Y is appended to the list request, and success forwards the body with code
            // 999.
            OkHttpManager.getInstance().getRequest(Constant.Guidance + uid + "&show_all=Y", new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String result) {
                    Message message = Message.obtain();
                    message.what = 999;
                    Bundle bundleData = new Bundle();
                    bundleData.putString("Result", result);
                    message.setData(bundleData);
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int responseCode, Exception e) {

                }
            },this);
        }else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }
}
