/*
 * Runs HTTP GET and form-POST calls asynchronously on one shared OkHttp client and hands each
 * outcome to a LoadCallBack on the main thread. Both public methods build a Request and pass it to
 * request, which enqueues it. On OkHttp's callback thread the body is read and turned into the
 * callback's type: raw text when mType is String, otherwise Gson. Then onSuccess or onError is
 * posted through a main-looper Handler.
 */
package com.calrivan.yuanren123.oral.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's one HTTP client: asynchronous GET and form POST, answers through LoadCallBack. */
public class OkHttpManager {
    /**
     * Created lazily by getInstance; synchronized there so concurrent first calls still make only
     * one manager and one client.
     */
    private static OkHttpManager instance;
    /**
     * Connect, read and write each give up after 30 seconds; a stalled call then ends in onFailure
     * and reaches the callback as status -1.
     */
    final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) instance = new OkHttpManager();
        return instance;
    }

    public <T> void getRequest(String url, LoadCallBack<T> callBack, Context context) {
        request(new Request.Builder().url(url).build(), callBack);
    }

    public void postRequest(String url, LoadCallBack<String> callBack, Map<String, String> params, Context context) {
        FormBody.Builder form = new FormBody.Builder();
        // Each map entry becomes one form field; a null map throws here, before any request is
        // sent.
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        request(new Request.Builder().url(url).post(form.build()).build(), callBack);
    }

    private <T> void request(Request request, final LoadCallBack<T> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A transport failure such as a timeout has no HTTP response, so it is reported
                // with status -1.
                handler.post(() -> callBack.onError(call, -1, e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(final Call call, final Response response) {
                final int code = response.code();
                try {
                    // The body is read before the status check, so on a non-2xx answer it is
                    // discarded and onError gets the real HTTP code, for example 404.
                    String body = response.body().string();
                    if (!response.isSuccessful()) throw new IOException("HTTP " + code);
                    // JSON that does not fit mType throws into the catch, so onError can arrive
                    // with a 2xx code such as 200.
                    final T t = callBack.mType == String.class ? (T) body : (T) gson.fromJson(body, callBack.mType);
                    handler.post(() -> callBack.onSuccess(call, response, t));
                } catch (final Exception e) {
                    handler.post(() -> callBack.onError(call, code, e));
                } finally {
                    // Runs on every path, success or exception, so the response is closed and its
                    // connection released.
                    response.close();
                }
            }
        });
    }
}
