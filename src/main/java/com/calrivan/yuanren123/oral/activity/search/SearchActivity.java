/*
 * Looks up the word passed as the "key" extra and lists the matches. The request callback stores
 * the result and posts 0, or 101 on failure, to a handler bound to the main thread's looper since
 * it is created with the activity; the handler chooses between showing the list, a not-found toast
 * and a network toast.
 */
package com.calrivan.yuanren123.oral.activity.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.search.SearchRecycleAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.SearchBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import okhttp3.Call;
import okhttp3.Response;

/** 词典: the words that match the search box's text ("key"). */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.tv_search_key)
    private TextView tv_key;
    @ViewInject(R.id.rv_search)
    private RecyclerView recyclerView;
    private SearchBean searchBean;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply with a non-200 rc or an empty list is treated as no match.
            if (msg.what == 0 && searchBean.getRc() == 200 && !searchBean.getRv().isEmpty()) {
                // The adapter is built only once a match exists, so a failed search leaves the
                // list empty.
                recyclerView.setAdapter(new SearchRecycleAdapter(SearchActivity.this, searchBean.getRv()));
            } else if (msg.what == 0) {
                ToastUtil.showShortToast("没有找到相关单词");
            } else {
                ToastUtil.showShortToast("网络不稳定");
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // The key is appended to the URL as given, with no encoding here.
        String key = getIntent().getStringExtra("key");
        tv_key.setText(key);
        OkHttpManager.getInstance().getRequest(Constant.Search + key, new LoadCallBack<SearchBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, SearchBean bean) {
                searchBean = bean;
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                handler.sendEmptyMessage(101);
            }
        }, this);
    }
}
