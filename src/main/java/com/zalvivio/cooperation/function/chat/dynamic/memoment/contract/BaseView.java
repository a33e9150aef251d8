/*
 * Common view callbacks for showing and hiding a loading indicator and for showing errors.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.contract;

public interface BaseView {

    void showLoading(String title);

    void hideLoading();

    void showError(String msg);
}
