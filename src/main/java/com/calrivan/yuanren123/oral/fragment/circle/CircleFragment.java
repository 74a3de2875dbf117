/*
 * Loads the user's circle list from the network each time the fragment becomes visible and shows
 * it in a ListView. Each load builds a new CircleHomeAdapter. The click listener reads the adapter
 * from the field, so a tap always resolves the circle id against the latest loaded list. Nothing
 * loads when the network is unavailable.
 */
package com.calrivan.yuanren123.oral.fragment.circle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.circle.CircleListHomeActivity;
import com.calrivan.yuanren123.oral.adapter.circle.CircleHomeAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.model.circleListBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The circle tab: the circles the user has joined, then the recommended ones; a tap opens the
 * circle. MainTwoActivity adds it once and then shows and hides it, so it reloads whenever it
 * comes back into view (onResume, onHiddenChanged).
 */
@ContentView(R.layout.fragment_circle)
public class CircleFragment extends BaseFragment {
    @ViewInject(R.id.lv_circle)
    private ListView listView;
    /**
     * This field is replaced on every successful load. The item click listener reads it when
     * clicked, not at the time it was set.
     */
    private CircleHomeAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a hidden fragment when the activity resumes. This check stops a
        // request from being made for a tab that is not shown.
        if (!isHidden()) {
            load();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a fragment that is becoming visible loads; one that is being hidden does nothing.
        if (!hidden) {
            load();
        }
    }

    private void load() {
        // When offline, the list keeps whatever it showed last.
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showShortToast("当前网络不可用");
            return;
        }
        // The stored uid is appended directly to the circleList prefix.
        String url = Constant.circleList + SharedPreferencesUtils.getUid(getActivity());
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<circleListBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, circleListBean bean) {
                // The response may arrive after the fragment's view is gone or with no list. In
                // either case the current list is left as it is.
                if (listView == null || bean.getRv() == null) {
                    return;
                }
                // Each reload creates a new adapter, so the list scrolls back to the top.
                adapter = new CircleHomeAdapter(getActivity(), bean.getRv());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), CircleListHomeActivity.class);
                        // The position is mapped to an id through the adapter, so header or
                        // section rows in CircleHomeAdapter decide what each position means.
                        intent.putExtra("id", adapter.getCircleId(position));
                        startActivity(intent);
                    }
                });
            }

            @Override
            protected void onError(Call call, int errorNum, Exception e) {
                // A failed request only shows a toast; the previous list stays.
                ToastUtil.showShortToast("网络不稳定");
            }
        }, getActivity());
    }
}
