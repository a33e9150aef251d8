/*
 * Serves the settings screens' network calls from a lazily created shared instance built on
 * RetrofitHttp. Each method takes the matching apiService request, maps its response through
 * HttpResultFunc and passes it to toSubscribe with the caller's subscriber.
 */
package com.zalvivio.cooperation.function.sidemenu.setting;

import android.content.Context;

import com.zalvivio.cooperation.function.sidemenu.setting.feedback.CommonQuestion;
import com.zalvivio.cooperation.function.sidemenu.setting.model.VersionInfo;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;

import rx.Observable;
import rx.Subscriber;

/**
 * 设置
 */

public class SettingApiFactory extends RetrofitHttp {

    private static SettingApiFactory apiFactory;

    /**
     * synchronized so that concurrent first calls still build only one instance. Later calls
     * return that instance and make no use of their context argument.
     */
    public static synchronized SettingApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new SettingApiFactory(context);
        }
        return apiFactory;
    }

    private SettingApiFactory(Context context) {
        super(context);
    }



    /**
     * 常见问题
     */
    public void getCommonProblem(Subscriber<CommonQuestion> subscriber) {
        // The Observable is left raw, so the compiler does not check that the mapped type matches
        // the subscriber.
        Observable observable = apiService.getCommonProblem()
                .map(new HttpResultFunc<CommonQuestion>());
        toSubscribe(observable, subscriber);
    }


    /**
     * 注销
     */
    public void logOff(Subscriber<String> subscriber) {
        Observable observable = apiService.logOff()
                .map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }


    /**
     * 版本检测
     */
    public void versionCheck(Subscriber<VersionInfo> subscriber) {
        Observable observable = apiService.versionCheck()
                .map(new HttpResultFunc<VersionInfo>());
        toSubscribe(observable, subscriber);
    }


}
