package com.calrivan.yuanren123.oral.adapter.wordbook;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The word book's pager: its six tabs, in the order WordBookActivity adds the fragments. */
public class BookAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "已学", "未学", "已斩", "当前任务", "标记词"};
    private final List<Fragment> fragments;
    private final Context context;

    public BookAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
