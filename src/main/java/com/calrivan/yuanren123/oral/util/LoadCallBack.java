package com.calrivan.yuanren123.oral.util;

import android.content.Context;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer of an OkHttpManager request, delivered on the main thread. T is read from the
 * subclass's type argument: the body is decoded into it by Gson, or passed raw when T is String.
 */
public abstract class LoadCallBack<T> {
    private final Context context;
    final Type mType;

    public LoadCallBack(Context context) {
        this.context = context;
        // Needs a direct subclass with a concrete type argument, e.g. new
        // LoadCallBack<TestBean>(ctx) {...}; a raw subclass falls back to String.
        Type superclass = getClass().getGenericSuperclass();
        // canonicalize gives Gson a type it can decode, generic ones like List<TestBean> included.
        mType = superclass instanceof ParameterizedType
                ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                : String.class;
    }

    protected abstract void onSuccess(Call call, Response response, T t);

    /** statusCode: the HTTP status of an unsuccessful or undecodable answer, -1 when none came. */
    protected abstract void onError(Call call, int statusCode, Exception e);
}
