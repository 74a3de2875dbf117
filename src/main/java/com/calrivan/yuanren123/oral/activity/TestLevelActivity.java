/*
 * Hosts the level test: once the layout is set, initView puts a fresh TestFragment into the
 * container, and the activity itself loads no data.
 */
package com.calrivan.yuanren123.oral.activity;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.fragment.test.TestFragment;

/** The level test (the more tab's "test level"): hosts TestFragment. */
public class TestLevelActivity extends BaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_test_level;
    }

    @Override
    public void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_test_level, new TestFragment()).commit();
    }

    @Override
    public void initData() {
    }
}
