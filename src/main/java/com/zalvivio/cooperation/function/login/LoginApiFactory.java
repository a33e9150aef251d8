/*
 * Builds JSON bodies for the two sign-in calls, the code request and the user-info fetch. It
 * passes each mapped observable to the inherited toSubscribe along with the caller's subscriber.
 * One instance is created lazily under the class lock and reused, so only the first caller's
 * context reaches the base constructor.
 */
package com.zalvivio.cooperation.function.login;

import android.content.Context;

import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class LoginApiFactory extends RetrofitHttp {
    private static LoginApiFactory apiFactory;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public synchronized static LoginApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new LoginApiFactory(context);
        }
        return apiFactory;
    }

    private LoginApiFactory(Context context) {
        super(context);
    }

    public void getIdentifyCode(Subscriber<UserInfo> subscriber, String phoneNumber) {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the body is then built from whichever keys were
        // already added.
        try {
            json.put("phoneNumber", phoneNumber);
            json.put("pushmsg", BaseApplication.pushMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, json.toString());
        // Each reply passes through the base class's HttpResultFunc before it reaches the
        // subscriber.
        Observable observable = apiService.getIdentifyCode(body)
                .map(new RetrofitHttp.HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * deviceToken carries the stored or newly obtained device id, and source carries the channel
     * name.
     */
    public void getUserInfo(Subscriber<UserInfo> subscriber, String phoneNumber, String verificationCode, String deviceToken, String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneNumber", phoneNumber);
            jsonObject.put("verificationCode", verificationCode);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.getUserInfo(body)
                .map(new RetrofitHttp.HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }
}
