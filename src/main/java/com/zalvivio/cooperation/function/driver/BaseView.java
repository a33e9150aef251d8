/*
 * View contract whose one method receives a presenter of type T.
 */
package com.zalvivio.cooperation.function.driver;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
