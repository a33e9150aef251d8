/*
 * Declares one callback, onCancelProgress, for reacting to a cancellation.
 */
package com.zalvivio.cooperation.http.retrofit.progress;

/**
 * 取消操作
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
