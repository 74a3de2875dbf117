package com.calrivan.yuanren123.oral.adapter.wordbook;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calrivan.yuanren123.oral.adapter.TitledPagerAdapter;

import java.util.List;

/** The word book's pager: its six tabs, in the order WordBookActivity adds the fragments. */
public class BookAdapter extends TitledPagerAdapter {
    public BookAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        // One title a fragment, in the same order; adding or moving a tab means changing both
        // lists.
        super(fm, fragments, new String[]{"全部", "已学", "未学", "已斩", "当前任务", "标记词"});
    }
}
