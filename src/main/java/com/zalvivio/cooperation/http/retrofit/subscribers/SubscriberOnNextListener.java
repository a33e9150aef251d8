/*
 * Single callback that receives values of type T, with no error path.
 */
package com.zalvivio.cooperation.http.retrofit.subscribers;

/**
 * 数据接收
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
