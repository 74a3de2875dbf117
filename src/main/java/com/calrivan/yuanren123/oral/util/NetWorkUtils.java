/*
 * Network check that hands off straight to NetUtil.isNetworkAvailable.
 */
package com.calrivan.yuanren123.oral.util;

import android.content.Context;

public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
