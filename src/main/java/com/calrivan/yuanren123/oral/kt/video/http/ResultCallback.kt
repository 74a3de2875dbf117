package com.calrivan.yuanren123.oral.kt.video.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request

/** OkHttpManager's callback: the body is decoded by Gson into mType, the subclass's type argument. */
abstract class ResultCallback<T> {
    /**
     * Works only in a subclass with a concrete type argument: object : ResultCallback<Foo>() gives
     * Foo.
     */
    val mType: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    abstract fun onError(request: Request, exception: Exception)

    abstract fun onResponse(response: T)
}
