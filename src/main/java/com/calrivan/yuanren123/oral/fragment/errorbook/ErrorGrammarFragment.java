/*
 * Loads the current user's error-book list for request category cid=1 and shows it as a vertical
 * list. When the network is available, onViewCreated sends a GET. Its success callback wraps the
 * response text in a Message and posts it to the fragment's Handler. The Handler parses the text
 * with Gson into an ErrorBookBean and installs a new adapter over its getRv() list. Offline, only
 * a toast appears.
 */
package com.calrivan.yuanren123.oral.fragment.errorbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.errorbook.ErrorBookRecycleAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.model.ErrorBookBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 错题本 语法
 */
@ContentView(R.layout.fragment_error_book)
public class ErrorGrammarFragment extends BaseFragment {

    /**
     * Bound by xUtils from the layout named in ContentView; the Handler writes to it when a result
     * arrives.
     */
    @ViewInject(R.id.rv_error_book)
    private RecyclerView recyclerView;

    private ErrorBookRecycleAdapter adapter;
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that creates the
     * fragment, and handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                // Reads the "Result" key that onSuccess writes; the two keys must stay equal.
                String errorBook = msg.getData().getString("Result");
                Gson gson = new Gson();
                ErrorBookBean bean = gson.fromJson(errorBook,ErrorBookBean.class);
                adapter = new ErrorBookRecycleAdapter(getActivity(),bean.getRv());
                //设置成竖直方向的LinearLayoutManager
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                recyclerView.setAdapter(adapter);
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String uid = SharedPreferencesUtils.getUid(getActivity());
        //错题本  语法
        if (NetWorkUtils.isNetworkAvailable(getActivity())){
            // The uid is appended directly to errorBookList, then "&cid=1", so for uid 42 the URL
            // ends in "42&cid=1".
            OkHttpManager.getInstance().getRequest(Constant.errorBookList + uid +"&cid=1", new LoadCallBack<String>(getActivity()) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result",bean);
                    message.setData(bundle);
                    // Parsing and view updates happen on the Handler's thread, whichever thread
                    // this callback runs on.
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int errorNum, Exception e) {
                }

            },getActivity());
        }else {
            // No request is sent here, so the list stays empty until the view is created again.
            ToastUtil.showShortToast("当前网络不可用");
        }

    }

}
