/*
 * Keeps one process-wide request client built on RetrofitHttp; create returns that same instance
 * every time, so a Context passed after the first call is ignored.
 */
package com.zalvivio.cooperation.function.share;

import android.content.Context;

import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 分享接口：按分享类型和对象 id 取分享的标题、内容和链接
 */
public class ShareApiFactory extends RetrofitHttp {

    private static ShareApiFactory apiFactory;

    public static synchronized ShareApiFactory create(Context context) {
        if (null == apiFactory) {
            apiFactory = new ShareApiFactory(context);
        }
        return apiFactory;
    }

    private ShareApiFactory(Context context) {
        super(context);
    }

    /**
     * 请求体 {"type": type, "id": id}
     */
    public void getShareUrl(Subscriber<ShareInfo> subscriber, int type, String id) {
        // org.json's put removes the key when given null, so a null id sends only the type, e.g.
        // {"type":2}; a JSONException is only printed and the request still goes out.
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, data.toString());
        Observable observable = apiService.getShareUrl(body).map(new HttpResultFunc<ShareInfo>());
        toSubscribe(observable, subscriber);
    }
}
