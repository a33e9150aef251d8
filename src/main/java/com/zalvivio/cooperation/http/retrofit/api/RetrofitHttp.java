/*
 * Builds one OkHttp client and Retrofit instance per object and exposes the generated ApiService
 * to subclasses. Every request passes HeaderInterceptor, which adds device and session headers
 * read at send time. Gson converts the bodies and RxJava turns the calls into Observables.
 * HttpResultFunc unwraps data or raises ApiException, and toSubscribe sets the threads for a
 * stream.
 */
package com.zalvivio.cooperation.http.retrofit.api;

import android.content.Context;
import android.os.Build;

import com.zalvivio.cooperation.http.retrofit.entity.HttpResult;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 各 *ApiFactory 的基类：建好 apiService，请求带上与 HttpClient 相同的头，
 * 结果经 HttpResultFunc 取出 data，在 io 线程请求、主线程回调。
 */
public class RetrofitHttp {

    /**
     * 服务器地址（与 HttpConstant 相同），可由系统属性 carpool.server 指定
     */
    private static final String BASE_URL = System.getProperty("carpool.server",
            "https://biz.carpool-backend.example/carpool-server-api") + "/";

    /**
     * Seconds, used for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected Context mContext;
    protected ApiService apiService;

    public RetrofitHttp(Context context) {
        // The application context is kept when there is one, so the long-lived client does not
        // hold on to an Activity.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(mContext))
                .build();
        // Retrofit requires a base URL that ends in a slash, hence the "/" appended to BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * io 线程请求，主线程回调
     */
    protected <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // The network call runs on the io scheduler, results and errors are delivered on the main
        // thread, and unsubscribing also happens on io.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取出 HttpResult 的 data；code 不是 "0000" 时抛出 ApiException
     */
    public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
        @Override
        public T call(HttpResult<T> httpResult) {
            // Comparing from the literal treats a null code as a failure instead of throwing
            // NullPointerException. The failure becomes an ApiException carrying the server's code
            // and msg, which ends an Rx stream through onError.
            if (!"0000".equals(httpResult.getCode())) {
                throw new ApiException(httpResult.getCode(), httpResult.getMsg());
            }
            return httpResult.getData();
        }
    }

    /**
     * 每个请求带上版本、IP、渠道、系统版本、手机号、token、设备号，与 HttpClient 一致
     */
    static class HeaderInterceptor implements Interceptor {
        private final Context context;

        HeaderInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // header() replaces any value of the same name rather than adding a second one. The
            // version name is parsed as a number, so "2" is sent as "2.0". Every value is read
            // again on each request, so a token saved after login goes out with the next call.
            Request request = chain.request().newBuilder()
                    .header("version", "" + Double.parseDouble(ConfigUtil.getVerName(context)))
                    .header("clientIp", ConfigUtil.getPhoneIp())
                    .header("channel", "android")
                    .header("osVersion", "" + Build.VERSION.RELEASE)
                    .header("phoneNumber", SharedPreferencesUtil.getPhoneNumber())
                    .header("token", SharedPreferencesUtil.getStringValue("token"))
                    .header("deviceId", SharedPreferencesUtil.getStringValue("deviceId"))
                    .header("User-Agent", "Android")
                    .build();
            // Sends the rewritten request down the chain and returns its response unchanged.
            return chain.proceed(request);
        }
    }
}
