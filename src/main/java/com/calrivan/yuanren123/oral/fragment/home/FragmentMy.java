/*
 * Shows the "my" page of the home screen and turns two rows into links: one opens the level test
 * activity, the other the about activity. The two row fields are filled by xUtils view injection
 * from the annotated layout ids. onViewCreated wires both click listeners through initView, but
 * only while the fragment is attached to an activity. onResume calls Refresh under the same
 * attachment check, and Refresh has an empty body, so coming back to the page changes nothing.
 */
package com.calrivan.yuanren123.oral.fragment.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.TestLevelActivity;
import com.calrivan.yuanren123.oral.activity.about.AboutActivity;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页 中 我的 界面
 */

@ContentView(R.layout.fragment_home_my)
public class FragmentMy extends BaseFragment {
    /**
     * Row that opens the about activity.
     */
    @ViewInject(R.id.rl_my_aboutUs)
    private RelativeLayout rl_abouts;
    /**
     * Row that opens the level test activity.
     */
    @ViewInject(R.id.rl_my_test_level)
    private RelativeLayout rl_test_level;


    /**
     * context为null 保护
     *
     * @param view
     * @param savedInstanceState
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView builds intents from getActivity and dereferences the injected rows, so it is
        // skipped when no activity is attached.
        if (getActivity() != null) {
            initView();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            Refresh();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void Refresh() {
    }

    /**
     * 控件监听初始化
     */
    private void initView() {
        /**
         * 跳转到测试界面
         */
        rl_test_level.setOnClickListener(new NoDoubleClickListener() {
            // Only the onNoDoubleClick callback is overridden, so any click filtering comes from
            // the NoDoubleClickListener base.
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), TestLevelActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 跳转到关于我们activity
         */
        rl_abouts.setOnClickListener(new NoDoubleClickListener() {
            // Starts the about activity from the hosting activity in the same way as the test row.
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });

    }
}
