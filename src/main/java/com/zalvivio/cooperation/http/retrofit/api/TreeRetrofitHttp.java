/*
 * Adds nothing to RetrofitHttp, so it shares the same client setup, headers and helpers.
 */
package com.zalvivio.cooperation.http.retrofit.api;

import android.content.Context;

/**
 * 森林（种树、步数、喝水）接口的基类，与 RetrofitHttp 用同一服务器和请求头
 */
public class TreeRetrofitHttp extends RetrofitHttp {

    public TreeRetrofitHttp(Context context) {
        super(context);
    }
}
