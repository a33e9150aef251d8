/*
 * Empty marker interface that contract presenters, such as CircleContract.Presenter, extend.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.contract;

public interface BasePresenter {
}
