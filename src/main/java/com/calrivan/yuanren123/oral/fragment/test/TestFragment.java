/*
 * Lets the user pick one of five test levels, N1 to N5, from a grid and start an examination at
 * that level. It also shows the user's current evaluated level from the server. onViewCreated
 * builds the fixed level list and adapter, keeps the chosen level in the level field, and the
 * start button sends that field as the "level" extra. On every resume, if the network is
 * available, a GET to Constant.getLevel plus the stored uid is sent. Its callbacks store the bean
 * and post message 0 or 101 to the handler, which then updates the level text and title or shows a
 * server error toast.
 */
package com.calrivan.yuanren123.oral.fragment.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.test.ExaminationActivity;
import com.calrivan.yuanren123.oral.adapter.test.TestGridAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.model.LevelMsgBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_test)
public class TestFragment extends BaseFragment {

    @ViewInject(R.id.gv_test)
    private GridView gv;
    @ViewInject(R.id.btn_test_exa)
    private Button btn_test_exa;
    @ViewInject(R.id.tv_test_title)
    private TextView tv_test_title;
    @ViewInject(R.id.tv_test_level_show)
    private TextView tv_test_level_show;

    /**
     * Grid labels, in the same order as the position switch that maps taps to levels.
     */
    private List<String> data;

    private TestGridAdapter adapter;

    /**
     * Level sent with the exam intent; it starts as N1, so pressing start before tapping any tile
     * sends N1.
     */
    private String level = "N1";
    /**
     * Last level response, written in onSuccess before message 0 is posted and read by the handler
     * when that message arrives.
     */
    private LevelMsgBean resultBean;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = new ArrayList<>();
        data.add("N1");
        data.add("N2");
        data.add("N3");
        data.add("N4");
        data.add("N5");
        adapter = new TestGridAdapter(getActivity(), data);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //调用adapter更新视图
                adapter.refresh(position);
                // A tap's position maps to a level by index, e.g. position 2 gives N3; any other
                // position leaves the previous level in place.
                switch (position) {
                    case 0:
                        level = "N1";
                        break;
                    case 1:
                        level = "N2";
                        break;
                    case 2:
                        level = "N3";
                        break;
                    case 3:
                        level = "N4";
                        break;
                    case 4:
                        level = "N5";
                        break;
                    default:
                        break;
                }
            }
        });
        btn_test_exa.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The level is read at click time, so the latest grid tap decides which level is
                // sent.
                Intent intent = new Intent(getActivity(), ExaminationActivity.class);
                intent.putExtra("level", level);
                startActivity(intent);
            }
        });


    }

    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * fragment; the lint warning about an inner-class handler is suppressed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A level of "-1" is shown as "?" with the title visible; any other value is
                    // shown as it is and the title is hidden.
                    if(resultBean.getRv().getEvaluation_level().equals("-1")){
                        tv_test_level_show.setText("?");
                        tv_test_title.setVisibility(View.VISIBLE);
                    }else {
                        tv_test_level_show.setText(resultBean.getRv().getEvaluation_level());
                        tv_test_title.setVisibility(View.GONE);
                    }
                    break;
                // 101 is sent only from onError; the status code and exception are dropped and one
                // fixed toast is shown while the fragment is still attached.
                case 101:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The uid is appended straight to the level URL; the request runs on every resume, so the
        // shown level follows the latest server answer.
        String uid = SharedPreferencesUtils.getUid(getActivity());
        // When offline, only a toast is shown and the previous level display stays as it was.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            OkHttpManager.getInstance().getRequest(Constant.getLevel + uid, new LoadCallBack<LevelMsgBean>(getActivity()) {
                @Override
                protected void onSuccess(Call call, Response response, LevelMsgBean bean) {
                    resultBean = bean;
                    // The bean travels through the resultBean field, and the empty message only
                    // tells the handler to read it.
                    handler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    handler.sendEmptyMessage(101);
                }
            }, getActivity());

        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
        }

    }
}
