/*
 * Keeps one list of article rows that refresh replaces and load-more extends, paging by the timer
 * value of the last row. Both paths go through load, whose callback stops whichever spinner is
 * running, stamps the refresh time and hands the page to the adapter built on the same list.
 */
package com.calrivan.yuanren123.oral.activity.knowledge;

import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.webview.XListViewThreeAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.refresh.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 每日语法 (the "阅读文章" task): the article list that the clock screen reads
 * (news/getNewsList.php), on an XListView; a row opens its article in WebViewTwoActivity. Pulling
 * down reloads the newest ten; loading more asks for five older than the last row's timer.
 */
public class KnowledgePointsActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Ends at "timer=", so every query starts with the timer cursor; a refresh sends 0 and asks
     * for ten in the pull direction.
     */
    private static final String url = "http://www.api-host.example/news/getNewsList.php?type=0&timer=";

    @ViewInject(R.id.xl_knowledge)
    private XListView xListView;
    @ViewInject(R.id.tv_knowledge_back)
    private TextView tv_back;

    /**
     * Shared with the adapter, which was built on it; clearing it here empties what the adapter
     * shows.
     */
    private final List<ReciteWordsBean.RvBean> datas = new ArrayList<>();
    private XListViewThreeAdapter adapter;

    @Override
    public int setLayout() {
        return R.layout.activity_knowledge_points;
    }

    @Override
    public void initView() {
        adapter = new XListViewThreeAdapter(this, datas);
        xListView.setAdapter(adapter);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        load("0&dir=pull&num=10", true);
    }

    @Override
    public void onLoadMore() {
        // With no rows there is no last timer to page from, so a load-more falls back to a full
        // refresh.
        if (datas.isEmpty()) {
            onRefresh();
        } else {
            load(datas.get(datas.size() - 1).getTimer() + "&dir=push&num=5", false);
        }
    }

    private void load(String query, final boolean fresh) {
        OkHttpManager.getInstance().getRequest(url + query, new LoadCallBack<ReciteWordsBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, ReciteWordsBean bean) {
                // Both spinners are stopped because the callback does not know which gesture
                // started the call.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime("刚刚");
                // Only a refresh clears, and only after a successful reply, so a failed refresh
                // keeps the old rows.
                if (fresh) {
                    datas.clear();
                }
                adapter.Add(bean.getRv());
                // An empty page is reported as "no more"; after a refresh that also leaves the
                // list empty.
                if (bean.getRv().isEmpty()) {
                    ToastUtil.showShortToast("没有更多了");
                }
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                ToastUtil.showShortToast("网络异常，请稍后重试");
            }
        }, this);
    }
}
