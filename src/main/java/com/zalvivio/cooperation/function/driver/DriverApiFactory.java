/*
 * Driver and passenger REST calls built on the apiService inherited from RetrofitHttp. Most public
 * methods encode their arguments, usually as an org.json body sent with the inherited JSON media
 * type, and call one apiService endpoint. They unwrap the reply through HttpResultFunc and pass
 * the Observable with the caller's Subscriber to toSubscribe, so results reach callers only
 * through that Subscriber. getIconImage instead turns the raw response into an image download
 * through FileUtil. A single instance is shared process-wide through create.
 */
package com.zalvivio.cooperation.function.driver;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.function.driver.chosecar.CarList;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.datecar.model.MatchStatusResult;
import com.zalvivio.cooperation.function.driver.match.coupon.AvailableCouponResult;
import com.zalvivio.cooperation.function.driver.recordpath.model.LocationBean;
import com.zalvivio.cooperation.function.driver.recordpath.model.RecordSuccessResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPathResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerStatusResult;
import com.zalvivio.cooperation.function.sidemenu.coupon.CouponListResult;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;
import com.zalvivio.cooperation.util.FileUtil;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DriverApiFactory extends RetrofitHttp {

    /**
     * Lazily created shared instance, assigned only inside the synchronized create.
     */
    private static DriverApiFactory apiFactory;

    /**
     * synchronized keeps concurrent first calls from building two instances. Only the first
     * caller's Context reaches the RetrofitHttp constructor, and later contexts are ignored.
     */
    public static synchronized DriverApiFactory create(Context context) {
        if (null == apiFactory) {
            apiFactory = new DriverApiFactory(context);
        }
        return apiFactory;
    }

    /**
     * Private so that instances come only from create.
     */
    private DriverApiFactory(Context context) {
        super(context);
    }

    public void getCarList(Subscriber<CarList> subscriber){
        // Takes no request body; the unwrapped reply is delivered as a CarList.
        Observable observable = apiService.getCarList()
                .map(new HttpResultFunc<>());

        toSubscribe(observable,subscriber);
    }

    public void chooseCar(Subscriber<String> subscriber, String carId){
        JSONObject data = new JSONObject();

        // A JSONException is only printed; the request is still sent with whatever keys were added
        // before the failure.
        try {
            data.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, data.toString());
        Observable observable = apiService.chooseCar(body).map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    public void getCommonPaths(Subscriber<Paths> subscriber){
        Observable observable = apiService.getCommonPaths().map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    public void getIcons(Subscriber<String> subscriber){
        Observable observable = apiService.getIcons().map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    public void getIconImage(Subscriber<String> subscriber,final String url){
        // Skips HttpResultFunc: the raw Response is flatMapped into FileUtil.downloadImage with
        // the same url, and that Observable supplies the String the subscriber receives.
        Observable observable = apiService.getIconImage(url).flatMap(processThemeResponse(url));
        toSubscribe(observable, subscriber);
    }

    private Func1<Response<ResponseBody>, Observable<String>> processThemeResponse(final String url) {
        return new Func1<Response<ResponseBody>, Observable<String>>() {
            @Override
            public Observable<String> call(final Response<ResponseBody> response) {
                return FileUtil.downloadImage(response, url);
            }
        };
    }

    /**
     * Serializes a recorded route as tag, startLocation, endLocation, status and a points array of
     * objects with x set to longitude and y set to latitude. Requires locationList to be non-null.
     */
    public void addCommonPaths(Subscriber<RecordSuccessResult> subscriber, String tag, String s, String e, List<LocationBean> locationList){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("tag", tag);
            jobj.put("startLocation", s);
            jobj.put("endLocation", e);

            JSONArray jarray = new JSONArray();
            for (LocationBean lb : locationList){
                // Drops any point whose longitude or latitude is exactly 0. For example, (0, 30)
                // is skipped while (120, 30) is sent.
                if(lb.getLongitude() != 0 && lb.getLatitude() != 0){
                    JSONObject job = new JSONObject();
                    job.put("x", lb.getLongitude());
                    job.put("y", lb.getLatitude());
                    jarray.put(job);
                }
            }
            // The two commute tags get status 1 and every other tag, including null, gets 0. For
            // example, "home_to_company" yields 1 and "weekend" yields 0.
            if("company_to_home".equals(tag) || "home_to_company".equals(tag)){
                jobj.put("status", 1);
            } else {
                jobj.put("status", 0);
            }
            jobj.put("points", jarray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, jobj.toString());
        Observable observable = apiService.addCommonPaths(requestBody).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the id in a one-key body to the delPassengerPath endpoint, and the reply is unwrapped
     * as a PassengerPathResult.
     */
    public void delDatePath(Subscriber<PassengerPathResult> subscriber, String id){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, jobj.toString());
        Observable observable = apiService.delPassengerPath(requestBody).map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    /**
     * Sends pathId in a one-key body to delCommonPath.
     */
    public void delCommonPath(Subscriber<String> subscriber, String pathId){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("pathId",pathId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, jobj.toString());
        Observable observable = apiService.delCommonPath(requestBody).map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    /**
     * type is sent as a JSON number rather than a string.
     */
    public void availableCouponList(Subscriber<AvailableCouponResult> subscriber, int type){
        JSONObject data = new JSONObject();

        try {
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, data.toString());
        Observable observable = apiService.availableCouponList(body).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    public void couponList(Subscriber<CouponListResult> subscriber){
        Observable observable = apiService.couponList().map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    public void matchStatus(Subscriber<MatchStatusResult> subscriber){
        // Takes no arguments and sends no body; the reply is unwrapped into a MatchStatusResult.
        Observable observable = apiService.matchStatus().map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    public void cancelDate(Subscriber<String> subscriber){
        Observable observable = apiService.cancelPath().map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    public void dateGo(Subscriber<String> subscriber){
        Observable observable = apiService.dateGo().map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    /**
     * Calls the pMatchStatus endpoint, and the reply is unwrapped as a PassengerStatusResult.
     */
    public void queryPassengerStatus(Subscriber<PassengerStatusResult> subscriber){
        Observable observable = apiService.pMatchStatus().map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }

    /**
     * Unlike addCommonPaths, every point is sent without zero filtering, under the key "path".
     * startTime goes out as a JSON number built from the double. Requires routePathList to be
     * non-null.
     */
    public void dateDriverPath(Subscriber<String> subscriber, String s, String e, double startTime, List<LatLng> routePathList){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("startLocation",s);
            jobj.put("endLocation",e);
            jobj.put("startTime",startTime);

            JSONArray jarray = new JSONArray();
            for (LatLng l : routePathList){
                JSONObject job = new JSONObject();
                job.put("x", l.longitude);
                job.put("y", l.latitude);
                jarray.put(job);
            }
            jobj.put("path", jarray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(JSON,jobj.toString());
        Observable observable = apiService.dateDriverPath(requestBody).map(new HttpResultFunc<>());
        toSubscribe(observable,subscriber);
    }
}
