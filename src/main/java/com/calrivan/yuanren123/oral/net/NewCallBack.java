/*
 * Generic result callback: exactly one of two outcomes is delivered.
 */
package com.calrivan.yuanren123.oral.net;

/**
 * 返回成功失败的接口
 */

public interface NewCallBack<T> {
    void onSuccess(T response);

    void onError(Throwable ex);

}
