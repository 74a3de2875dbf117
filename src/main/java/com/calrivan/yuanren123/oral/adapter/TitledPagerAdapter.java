/*
 * Serves a fixed fragment list by position and labels each page from a parallel title array.
 */
package com.calrivan.yuanren123.oral.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** A pager of the given fragments, each page titled by the title at its position. */
public class TitledPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * Indexed by page position alongside fragments, so it must hold at least as many entries as
     * there are fragments.
     */
    private final String[] titles;

    public TitledPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
