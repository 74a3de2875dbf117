/*
 * Small standalone helpers: Base64 text of a file, JPEG compression toward a size cap, the app's
 * version name, a check for one installed package, and date text to epoch milliseconds.
 */
package com.calrivan.yuanren123.oral.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Until {

    /** The file's bytes as Base64 text. */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        // The whole file is held in memory at once, sized from its length.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            // One read may return fewer bytes than asked, so the loop keeps reading until the
            // buffer is full or the stream ends.
            int off = 0, n;
            while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) > 0) off += n;
        }
        // Base64.DEFAULT output contains line breaks, not one unbroken line.
        return android.util.Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
    }

    /** JPEG bytes of bmp, quality lowered in steps until they fit in maxKb kilobytes (or 10%). */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // With maxKb 50 the cap is 51200 bytes; quality goes 100, 90, and so on down to 10, and at
        // 10 the bytes are returned even if still over the cap.
        while (out.size() > maxKb * 1024 && quality > 10) {
            // Cleared before each attempt so out.size() measures only the latest encoding.
            out.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string instead of an exception.
            return "";
        }
    }

    /** True when WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every package the package manager returns and compares names exactly.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if ("com.tencent.mm".equals(info.packageName)) return true;
        }
        return false;
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch milliseconds, as text. */
    public static String dateToStamp(String s) throws ParseException {
        // Parsed in the device's default time zone; text not matching the pattern throws
        // ParseException.
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime());
    }
}
