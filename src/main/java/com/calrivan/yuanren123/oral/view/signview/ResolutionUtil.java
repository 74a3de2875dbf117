package com.calrivan.yuanren123.oral.view.signview;

import android.content.res.Resources;

/**
 * Scales sizes drawn for a 1080x1920 design to the screen: formatVertical(v) = v * screen height / 1920.
 */
public class ResolutionUtil {
    private static final float DESIGN_HEIGHT = 1920f;
    private static ResolutionUtil instance;

    /**
     * Made on first use; synchronized so concurrent callers share one instance.
     */
    public static synchronized ResolutionUtil getInstance() {
        if (instance == null) instance = new ResolutionUtil();
        return instance;
    }

    public int formatVertical(int value) {
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        // For example, 100 on a screen 1280 px high gives 100 × 1280 / 1920 = 66.67, which rounds
        // to 67.
        return Math.round(value * height / DESIGN_HEIGHT);
    }
}
