/*
 * Wraps the app's Retrofit service for passenger-side requests, as one shared instance. Each
 * method builds a request, usually a JSON body from the given path, phone or id, calls one
 * apiService endpoint, maps the reply through HttpResultFunc and hands the Observable to
 * toSubscribe with the caller's subscriber. Results reach the caller only through that subscriber.
 * The two driver queries also turn a path's daily start time into a concrete timestamp, choosing
 * today or tomorrow.
 */
package com.zalvivio.cooperation.function.passenger;

import android.content.Context;

import com.zalvivio.cooperation.function.driver.recordpath.model.RecordSuccessResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriverResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.DriverDetailResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPathResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerStatusResult;
import com.zalvivio.cooperation.function.passenger.model.OperateAreaResult;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;
import com.zalvivio.cooperation.util.TimeUtil;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PassengerApiFactory extends RetrofitHttp{
    /**
     * Created lazily by create; the context from the first call is the one kept, and later calls
     * ignore theirs.
     */
    private static PassengerApiFactory apiFactory;

    /**
     * Synchronized so that two threads calling first at the same time still share one instance.
     */
    public static synchronized PassengerApiFactory create(Context context){

        if(null == apiFactory){
            apiFactory = new PassengerApiFactory(context);
        }

        return apiFactory;
    }

    private PassengerApiFactory(Context context){
        super(context);
    }

    /**
     * Takes no arguments; the endpoint is called as is and its reply is unwrapped to
     * OperateAreaResult.
     */
    public void getOperateArea(Subscriber<OperateAreaResult> subscriber){

        Observable operateArea = apiService.getOperateArea()
                .map(new HttpResultFunc<OperateAreaResult>());

        toSubscribe(operateArea,subscriber);
    }

    public void getCommonPaths(Subscriber<PassengerPathResult> subscriber){

        Observable paths = apiService
                .getPassengerPaths()
                .map(new HttpResultFunc<PassengerPathResult>());

        toSubscribe(paths,subscriber);
    }

    public void queryPassengerStatus(Subscriber<PassengerStatusResult> subscriber){

        Observable status = apiService
                .pMatchStatus()
                .map(new HttpResultFunc<PassengerStatusResult>());
        toSubscribe(status,subscriber);
    }

    /**
     * Finds drivers for a common path at its next usable start time.
     */
    public void getCommonDrivers(Subscriber<DateSearchDriverResult> subscriber, PassengerPath path){

        JSONObject obj = new JSONObject();
        try {
            obj.put("startX",path.getStartX());
            obj.put("startY",path.getStartY());
            obj.put("endX",path.getEndX());
            obj.put("endY",path.getEndY());

            // The comparison is on strings, so it orders the times correctly only when the start
            // time and TimeUtil's date-time text share one zero-padded layout. For a start of
            // 08:10: at 07:00 it is 70 minutes ahead and stays today; at 07:50 it is 20 minutes
            // ahead and moves to tomorrow; at 09:00, or exactly 08:10, it is not later and also
            // moves to tomorrow.
            String serverTime = TimeUtil.getDateTime();
            String chooseTime = TimeUtil.getTodayDate()+" "+path.getStartTime()+":00";
            if(chooseTime.compareTo(serverTime)>0){
                long minutes = TimeUtil.getInternalMinutes(serverTime,chooseTime);
                // A start less than 30 minutes away counts as too close; exactly 30 minutes keeps
                // today.
                if(minutes < 30 ){
                    chooseTime = TimeUtil.getTomorrowDate()+" "+path.getStartTime()+":00";
                }
            }else{
                chooseTime = TimeUtil.getTomorrowDate()+" "+path.getStartTime()+":00";
            }
            // Only the chosen date-time, converted by date2TimeStamp, is sent; the raw start time
            // is not.
            obj.put("startTime",TimeUtil.date2TimeStamp(chooseTime));

        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whatever fields were
            // added before it.
            e.printStackTrace();
        }

        // JSON is the media type inherited from RetrofitHttp; the body is the object's text form.
        RequestBody body = RequestBody.create(JSON,obj.toString());
        Observable operateArea = apiService.getCommonDrivers(body)
                .map(new HttpResultFunc<DateSearchDriverResult>());

        toSubscribe(operateArea,subscriber);
    }

    /**
     * Saves a new common path; unlike the driver queries, startTime is sent as the path's own
     * text, without a date.
     */
    public void addCommonPaths(Subscriber<PassengerPathResult> subscriber, PassengerPath passengerPath){
        JSONObject obj = new JSONObject();
        try {
            obj.put("tag",passengerPath.getTag());
            obj.put("startLocation",passengerPath.getStartLocation());
            obj.put("endLocation",passengerPath.getEndLocation());
            obj.put("startX",passengerPath.getStartX());
            obj.put("startY",passengerPath.getStartY());
            obj.put("endX",passengerPath.getEndX());
            obj.put("endY",passengerPath.getEndY());
            obj.put("startTime",passengerPath.getStartTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON,obj.toString());

        Observable paths = apiService.addPassengerPath(body)
                .map(new HttpResultFunc<PassengerPathResult>());

        toSubscribe(paths,subscriber);
    }

    /**
     * Same fields as addCommonPaths plus the path's id; both methods reply with
     * PassengerPathResult.
     */
    public void modifyCommonPaths(Subscriber<PassengerPathResult> subscriber, PassengerPath passengerPath){
        JSONObject obj = new JSONObject();
        try {
            obj.put("id",passengerPath.getId());
            obj.put("tag",passengerPath.getTag());
            obj.put("startLocation",passengerPath.getStartLocation());
            obj.put("endLocation",passengerPath.getEndLocation());
            obj.put("startX",passengerPath.getStartX());
            obj.put("startY",passengerPath.getStartY());
            obj.put("endX",passengerPath.getEndX());
            obj.put("endY",passengerPath.getEndY());
            obj.put("startTime",passengerPath.getStartTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON,obj.toString());

        Observable paths = apiService.modifyPassengerPath(body)
                .map(new HttpResultFunc<PassengerPathResult>());

        toSubscribe(paths,subscriber);
    }

    /**
     * Deletes by id alone; the id goes into the body as a string.
     */
    public void delCommonPath(Subscriber<PassengerPathResult> subscriber, String id){
        JSONObject obj = new JSONObject();
        try {
            obj.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(JSON,obj.toString());

        Observable paths = apiService.delPassengerPath(requestBody)
                .map(new HttpResultFunc<PassengerPathResult>());

        toSubscribe(paths,subscriber);
    }

    /**
     * Looks up one driver's details by phone number.
     */
    public void driverDetailPath(Subscriber<DriverDetailResult> subscriber, String phone){

        JSONObject obj = new JSONObject();
        try {
            obj.put("phoneNumber",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON,obj.toString());
        Observable paths = apiService.driverDetailPath(body)
                .map(new HttpResultFunc<DriverDetailResult>());

        toSubscribe(paths,subscriber);
    }

    /**
     * Books a driver for a path; the body repeats getCommonDrivers' fields plus the driver's
     * phone, and the start-time rule below copies that method's, so a change to one must be made
     * in both.
     */
    public void dateChooseDriver(Subscriber<String> subscriber, String phone, PassengerPath path){
        JSONObject obj = new JSONObject();
        try {
            obj.put("phoneNumber",phone);

            obj.put("startX",path.getStartX());
            obj.put("startY",path.getStartY());
            obj.put("endX",path.getEndX());
            obj.put("endY",path.getEndY());

            String serverTime = TimeUtil.getDateTime();
            String chooseTime = TimeUtil.getTodayDate()+" "+path.getStartTime()+":00";
            if(chooseTime.compareTo(serverTime)>0){
                long minutes = TimeUtil.getInternalMinutes(serverTime,chooseTime);
                if(minutes < 30 ){
                    chooseTime = TimeUtil.getTomorrowDate()+" "+path.getStartTime()+":00";
                }
            }else{
                chooseTime = TimeUtil.getTomorrowDate()+" "+path.getStartTime()+":00";
            }

            obj.put("startTime",TimeUtil.date2TimeStamp(chooseTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON,obj.toString());
        // The reply is unwrapped to a plain String rather than a result model.
        Observable choose = apiService.dateChooseDriver(body)
                .map(new HttpResultFunc<String>());
        toSubscribe(choose,subscriber);
    }

}
