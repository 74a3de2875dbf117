/*
 * Titles the error book's pages from a string-array resource.
 */
package com.calrivan.yuanren123.oral.adapter.errorbook;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.TitledPagerAdapter;

import java.util.List;

/** The error book's pages: words, grammar, listening, titled in that order. */
public class ErrorAdapter extends TitledPagerAdapter {
    public ErrorAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        // The context is used only to read the title array, and the fragments must come in the
        // same order as its entries.
        super(fm, fragments, context.getResources().getStringArray(R.array.error_book_tabs));
    }
}
