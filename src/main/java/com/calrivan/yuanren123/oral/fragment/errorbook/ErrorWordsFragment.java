/*
 * Fetches the user's error-book entries for request category cid=2 and lists them vertically.
 * onViewCreated checks the network, then makes a GET. On success the response string travels in a
 * Message to the fragment's Handler, keyed "Result" with what set to 1. The Handler turns the
 * string into an ErrorBookBean with Gson and sets a fresh adapter over getRv(). Without a network
 * a short toast is the only result.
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
 * Description: 错题本 词汇
 */
@ContentView(R.layout.fragment_error_book)
public class ErrorWordsFragment extends BaseFragment {

    /**
     * Filled in by xUtils view injection from the ContentView layout before handleMessage can run.
     */
    @ViewInject(R.id.rv_error_book)
    private RecyclerView recyclerView;

    private ErrorBookRecycleAdapter adapter;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                String errorBook = msg.getData().getString("Result");
                Gson gson = new Gson();
                ErrorBookBean bean = gson.fromJson(errorBook,ErrorBookBean.class);
                // Each result message replaces the adapter, so a second message discards the first
                // list.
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
        //错题本 词汇
        if (NetWorkUtils.isNetworkAvailable(getActivity())){
            // Concatenates errorBookList, the uid and "&cid=2"; uid 5 gives a URL ending
            // "5&cid=2".
            OkHttpManager.getInstance().getRequest(Constant.errorBookList + uid +"&cid=2", new LoadCallBack<String>(getActivity()) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result",bean);
                    message.setData(bundle);
                    // The string and what=1 must match what handleMessage reads, or the message is
                    // ignored.
                    handler.sendMessage(message);

                }

                @Override
                protected void onError(Call call, int errorNum, Exception e) {
                }

            },getActivity());
        }else {
            // No request is made offline, and the list stays blank.
            ToastUtil.showShortToast("当前网络不可用");
        }

    }

}
