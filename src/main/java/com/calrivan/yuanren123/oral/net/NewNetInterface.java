/*
 * Contract for issuing HTTP requests: a raw-String variant plus two generic variants that map the
 * response to a given class and report through NewCallBack.
 */
package com.calrivan.yuanren123.oral.net;

import android.content.Context;

import java.util.Map;

/**
 * 网络请求接口
 */

public interface NewNetInterface {
    /**
     * Only this variant reports the raw response String rather than a typed object.
     */
    void startRequest(Context mContext, String url, Map map, Boolean isNeedEncode, NewCallBack<String> callBack);

    <T> void startRequestNoSuccess(Context mContext, Boolean isNeedEncode, String url, Map map, Class<T> tClass, NewCallBack<T> callBack);

    <T> void startGetRequestNoSuccess(Context mContext, Boolean isNeedEncode, String url, Map<String, String> map, Class<T> tClass, NewCallBack<T> callBack);
}
