/*
 * Hosts the word book screen: a toolbar whose back arrow closes it, and six word-list fragments in
 * a ViewPager with matching tabs, optionally opening on the current-task page.
 */
package com.calrivan.yuanren123.oral.activity.wordbook;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.wordbook.BookAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.fragment.wordbook.AllWordFragment;
import com.calrivan.yuanren123.oral.fragment.wordbook.CurrentTaskFragment;
import com.calrivan.yuanren123.oral.fragment.wordbook.CutFragment;
import com.calrivan.yuanren123.oral.fragment.wordbook.NotLearningFragment;
import com.calrivan.yuanren123.oral.fragment.wordbook.SignWordFragment;
import com.calrivan.yuanren123.oral.fragment.wordbook.StudiedWordFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 单词本
 */
@ContentView(R.layout.activity_word_book)
public class WordBookActivity extends BaseActivity{

    @ViewInject(R.id.viewPager_book)
    private ViewPager viewPager;
    @ViewInject(R.id.tabLayout_book)
    private TabLayout tabLayout;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    public int setLayout() {
        return R.layout.activity_word_book;
    }

    @Override
    public void initData() {



    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initView() {
        // 标题
        toolbar.setTitle("");
        // The toolbar becomes the support action bar first, so the two calls below configure this
        // toolbar's home button.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);//设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("单词本");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The order of this list is the page order, and the index 4 used below depends on it.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AllWordFragment());
        fragmentList.add(new StudiedWordFragment());//已学
        fragmentList.add(new NotLearningFragment());//未学
        fragmentList.add(new CutFragment());
        fragmentList.add(new CurrentTaskFragment());//当前任务
        fragmentList.add(new SignWordFragment());//标记词

        BookAdapter adapter = new BookAdapter(getSupportFragmentManager(), fragmentList, this);
        // Keeps up to three pages on each side of the current one alive, so with six pages the far
        // end is rebuilt when reached from the other end.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        //跳转判断
        boolean x = getIntent().getBooleanExtra("from", false);
        // A caller that sets the boolean extra "from" to true lands on CurrentTaskFragment, the
        // fifth page; it is selected only once the adapter is attached.
        if (x) {
            viewPager.setCurrentItem(4);
        }

        // All three callbacks are empty, so changing pages triggers no extra work here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
