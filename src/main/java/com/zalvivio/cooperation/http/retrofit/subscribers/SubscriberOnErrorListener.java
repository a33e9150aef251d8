/*
 * Callback pair that receives either a value of type T or a Throwable.
 */
package com.zalvivio.cooperation.http.retrofit.subscribers;

public interface SubscriberOnErrorListener<T> {
    void onNext(T t);
    void onError(Throwable e);
}
