/*
 * Writes error-level messages to the Android log; String.valueOf logs a null message as the text
 * "null".
 */
package com.calrivan.yuanren123.oral.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
