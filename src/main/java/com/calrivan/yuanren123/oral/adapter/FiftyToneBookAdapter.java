package com.calrivan.yuanren123.oral.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The fifty-sounds screen's three titled pages. */
public class FiftyToneBookAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"清音", "浊音·半浊音", "拗音"};
    private final List<Fragment> fragments;

    public FiftyToneBookAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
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
