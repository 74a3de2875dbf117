/*
 * Keeps a label for the device's current network: the Wi-Fi SSID on Wi-Fi, or the SIM operator
 * code on 2G/3G/4G mobile, with "UNKNOWN" as the fallback. A caller asks for a refresh with
 * c(context), which queues a message on a dedicated HandlerThread. The inner handler a then runs d
 * on that thread; d classifies the connection with a(context) and reads the label through b or
 * a_4. g returns whatever label is stored and does not wait for a queued refresh, so a read right
 * after c can still see the previous value. The label o is written on the daemon thread and read
 * from the caller's thread.
 */
package com.alibaba.sdk.android.httpdns.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class h {
    /**
     * Bound to the daemon thread's looper, so each refresh runs off the caller's thread, in the
     * order it was posted.
     */
    private final Handler b;
    /**
     * Starts as "UNKNOWN" and is replaced only by d; g returns it as is.
     */
    private String o = "UNKNOWN";

    // 0: no service or unknown type, 255: not connected, 1: wifi, 2/3/4: mobile generation
    private static int a(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service gives 0, which d treats like an unknown type and
            // leaves the label unchanged.
            if (cm == null) {
                return 0;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                // With no active network, or one that is not both available and connected, the
                // result is 255, the same as any exception below.
                return 255;
            }
            if (info.isAvailable() && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int networkType = info.getSubtype();
                    switch (networkType) {
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 3;
                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        // A mobile subtype not listed above gives 0, for example a subtype newer
                        // than LTE, so d keeps the old label.
                        default:
                            return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 255;
            }
        } catch (Exception e) {
            return 255;
        }
    }

    private static String a_4(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM operator code when it is non-empty; a null manager, an exception or
            // an empty code all fall through to "0".
            String operator = tm.getSimOperator();
            if (!TextUtils.isEmpty(operator)) {
                return operator;
            }
        } catch (Throwable ignored) {
        }

        return String.valueOf(0);
    }

    private static String b(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                // The SSID is returned exactly as the platform reports it; a null result is turned
                // into "UNKNOWN" by d.
                return info.getSSID();
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    h() {
        // The thread is started before its looper is read, because getLooper waits for a started
        // thread to prepare its looper.
        HandlerThread ht = new HandlerThread("SpStatus daemon");
        ht.start();
        this.b = new a(ht.getLooper());
    }

    private void d(Context context) {
        int networkType = a(context);
        // Results 255 and 0 match no case, so the previous label stays; for example, losing the
        // connection after Wi-Fi keeps the old SSID.
        switch (networkType) {
            case 255:
                break;
            case 1:
                o = b(context);
                break;
            case 2:
            case 3:
            case 4:
                o = a_4(context);
                break;
        }

        // Covers a null SSID from b as well as an empty string.
        if (TextUtils.isEmpty(o)) {
            o = "UNKNOWN";
        }
    }


    void c(Context context) {
        if (context != null) {
            // A null context is ignored, so no refresh is queued; otherwise the context rides in
            // msg.obj and code 0 selects the refresh.
            Message msg = Message.obtain();
            msg.obj = context;
            msg.what = 0;
            b.sendMessage(msg);
        }
    }

    String g() {
        return o;
    }

    private class a extends Handler {

        a(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only code 0 triggers d; other codes are passed to the base handler and do nothing
            // else.
            if (msg.what == 0) {
                Context context = (Context) msg.obj;
                d(context);
            }
        }
    }
}
