/*
 * Shows three fragments, ErrorWordsFragment, ErrorGrammarFragment and ErrorListenFragment, as
 * pages of a ViewPager with a TabLayout bound to it, plus a back button that finishes the
 * activity. All setup happens in initView; initData does nothing.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.errorbook.ErrorAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.fragment.errorbook.ErrorGrammarFragment;
import com.calrivan.yuanren123.oral.fragment.errorbook.ErrorListenFragment;
import com.calrivan.yuanren123.oral.fragment.errorbook.ErrorWordsFragment;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_error_book)
public class ErrorBookActivity extends BaseActivity {
    @ViewInject(R.id.iv_error_back)
    private ImageView iv_back;
    @ViewInject(R.id.tabLayout_error)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewPager_error)
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private ErrorAdapter adapter;

    @Override
    public void initView() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // List order is page order, since ErrorAdapter serves pages from this list.
        fragmentList = new ArrayList<>();
        fragmentList.add(new ErrorWordsFragment());
        fragmentList.add(new ErrorGrammarFragment());
        fragmentList.add(new ErrorListenFragment());
        adapter = new ErrorAdapter(getSupportFragmentManager(), fragmentList, this);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter, so the tabs are built from the adapter that is already in place.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        // Matches the layout named in @ContentView.
        return R.layout.activity_error_book;
    }
}
