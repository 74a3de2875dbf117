package com.calrivan.yuanren123.oral.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

/**
 * Base of the app's screens.
 * <p>
 * The rule: onCreate sets setLayout() as the content view, then runs xUtils injection, then
 * initView() and initData(). Injection sets the class's @ContentView layout (if any) as the
 * content view again before binding the @ViewInject fields, so a screen with @ContentView shows
 * and binds that layout, which must hold all its views; a screen without @ContentView keeps the
 * setLayout() layout and its @ViewInject fields are bound from it. A screen that calls
 * x.view().inject(this) again in its own onCreate gets its layout inflated afresh and its fields
 * bound to the new views, so its initView()/initData() must not touch views (they are empty).
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes in before injection, so a screen without @ContentView still has views to
        // bind.
        setContentView(setLayout());
        x.view().inject(this);
        // initView() and initData() run after injection, so the @ViewInject fields are already
        // set.
        initView();
        initData();
    }

    public abstract int setLayout();

    public abstract void initView();

    public abstract void initData();
}
