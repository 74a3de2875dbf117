/*
 * Stand-in of the QQ share SDK (see com.tencent.tauth.Tencent): the context that
 * Tencent.createInstance keeps; "" before any instance was made.
 */
package com.tencent.open.utils;

import android.content.Context;

public class Global {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
