/*
 * Fixes the three tab titles, in order, for a TitledPagerAdapter; the fragment list must give one
 * page per title, because titles are looked up by page position.
 */
package com.calrivan.yuanren123.oral.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The fifty-sounds screen's three titled pages. */
public class FiftyToneBookAdapter extends TitledPagerAdapter {
    public FiftyToneBookAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm, fragments, new String[]{"清音", "浊音·半浊音", "拗音"});
    }
}
