/*
 * Shows a short toast with the application context, so callers need no activity at hand.
 */
package com.calrivan.yuanren123.oral.util;

import android.widget.Toast;

import com.calrivan.yuanren123.oral.MyApplication;

public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
