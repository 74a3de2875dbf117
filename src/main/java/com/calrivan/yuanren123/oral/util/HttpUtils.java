/*
 * Builds an application/x-www-form-urlencoded body from a map, posts it through the shared OkHttp
 * client and blocks until the reply comes. Any failure is logged and turned into an empty string.
 */
package com.calrivan.yuanren123.oral.util;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Synchronous form POST, for the callers' own worker threads. */
public class HttpUtils {

    /** Posts params as form fields encoded in encode; returns the answer's body, "" on failure. */
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // An ampersand goes before every pair but the first, so {a=1, b=2} gives a=1&b=2
                // in the map's iteration order.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(e.getValue(), encode));
            }
            RequestBody body = RequestBody.create(form.toString().getBytes(encode),
                    MediaType.get("application/x-www-form-urlencoded; charset=" + encode));
            Request request = new Request.Builder().url(strUrlPath).post(body).build();
            // try-with-resources closes the Response, and with it the body, even when reading the
            // body throws.
            try (Response response = OkHttpManager.getInstance().client.newCall(request).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            // An unknown charset name, a null key or value, or a network error all return "" here,
            // the same as an empty reply body.
            LogUtil.e("HttpUtils", "submitPostData " + strUrlPath + ": " + e);
            return "";
        }
    }
}
