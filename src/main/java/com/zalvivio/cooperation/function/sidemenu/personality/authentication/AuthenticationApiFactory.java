/*
 * Holds one shared instance that builds requests on the inherited Retrofit apiService: one fetches
 * the user's credits and one adds a car. Each call builds an Observable from apiService, maps it
 * through HttpResultFunc, and passes it with the caller's Subscriber to the inherited toSubscribe,
 * which carries the result back to that Subscriber.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication;

import android.content.Context;

import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CarbonMileageList;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AuthenticationApiFactory extends RetrofitHttp {
    /**
     * The single instance is built on the first create call, and the Context given to later calls
     * is ignored.
     */
    private static AuthenticationApiFactory apiFactory;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized AuthenticationApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new AuthenticationApiFactory(context);
        }
        return apiFactory;
    }

    private AuthenticationApiFactory(Context context) {
        super(context);
    }


    public void getCredits(Subscriber<MeCredit> subscriber) {
        Observable observable = apiService.getCredits()
                .map(new RetrofitHttp.HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 增加车辆
     */
    public void addCar(Subscriber<CarbonMileageList> subscriber, String carInfoId, String carColor, String carLicense, String carType) {
        // If a put throws, the error is only printed, and the request still goes out with the keys
        // set up to that point.
        JSONObject  object = new JSONObject();
        try{
            object.put("carInfoId", carInfoId);
            object.put("carColor", carColor);
            object.put("carLicense", carLicense);
            object.put("carType", carType);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // JSON is the media type inherited from RetrofitHttp, and the body is the object's string
        // form.
        RequestBody body = RequestBody.create(JSON, object.toString());
        Observable observable = apiService.addCar(body)
                .map(new RetrofitHttp.HttpResultFunc());
        toSubscribe(observable, subscriber);
    }
}
