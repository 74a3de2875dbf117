/*
 * Thin wrapper over android.util.Base64. encode passes NO_WRAP, so even a long input yields one
 * line, and decode uses the platform's DEFAULT flags.
 */
package com.calrivan.yuanren123.oral.util;

/** Standard Base64 (with padding, no line breaks). */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
