/*
 * Loads the user's error-book list for request category cid=3 and shows it in a vertical
 * RecyclerView. When a network is available, onViewCreated issues a GET. The success callback
 * packs the body into a Message under "Result" and sends it to the fragment's Handler. The Handler
 * decodes the body with Gson into ErrorBookBean, builds a new adapter on getRv() and attaches it.
 * With no network only a toast is shown.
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
 * Description: 错题 听力
 */
@ContentView(R.layout.fragment_error_book)
public class ErrorListenFragment extends BaseFragment {

    /**
     * Injected by xUtils from fragment_error_book; handleMessage uses it, so injection must have
     * happened before a result comes back.
     */
    @ViewInject(R.id.rv_error_book)
    private RecyclerView recyclerView;

    private ErrorBookRecycleAdapter adapter;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only what value onSuccess sends, and other values are ignored.
            if (msg.what == 1){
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
        //错题本  听力
        if (NetWorkUtils.isNetworkAvailable(getActivity())){
            // Built by plain concatenation: errorBookList, then the uid, then "&cid=3"; for uid 7
            // the end of the URL is "7&cid=3".
            OkHttpManager.getInstance().getRequest(Constant.errorBookList + uid +"&cid=3", new LoadCallBack<String>(getActivity()) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result",bean);
                    message.setData(bundle);
                    // Hands the body to the Handler's thread, so the views are touched there
                    // rather than on the callback's thread.
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int errorNum, Exception e) {
                }

            },getActivity());
        }else {
            // Offline, nothing is requested and the RecyclerView keeps no adapter.
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

}
