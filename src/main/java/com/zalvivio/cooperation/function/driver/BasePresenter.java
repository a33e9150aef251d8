/*
 * Presenter contract with a paired subscribe and unsubscribe for implementers.
 */
package com.zalvivio.cooperation.function.driver;

public interface BasePresenter {
    void subscribe();
    void unsubscribe();
}
