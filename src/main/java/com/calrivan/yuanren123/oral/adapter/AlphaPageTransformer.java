package com.calrivan.yuanren123.oral.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Fades pages with their distance from the centre, down to minAlpha one page away. */
public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private final float minAlpha;

    public AlphaPageTransformer(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    @Override
    public void transformPage(View page, float position) {
        // Fully opaque at position 0, minAlpha at |position| ≥ 1. With minAlpha 0.4 at 0.5 this
        // gives 0.4 + 0.6 × 0.5 = 0.7.
        page.setAlpha(minAlpha + (1 - minAlpha) * Math.max(0, 1 - Math.abs(position)));
    }
}
