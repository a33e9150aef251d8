/*
 * Sends the forest and drink-reminder requests to the server, one method per endpoint. Each builds
 * an Observable from the inherited apiService, maps it through HttpResultFunc with the result type
 * its subscriber expects, and hands both to toSubscribe. Methods that take arguments first put
 * them into a JSONObject and send it as a request body of media type JSON. A single shared
 * instance is created lazily by create, and results reach callers only through their subscribers.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;

import com.zalvivio.cooperation.function.forest.model.DrinkTimeListResult;
import com.zalvivio.cooperation.function.forest.model.FootsRankResult;
import com.zalvivio.cooperation.function.forest.model.ForestQueryResult;
import com.zalvivio.cooperation.function.forest.model.FriendTreeResult;
import com.zalvivio.cooperation.function.forest.model.TreeListResult;
import com.zalvivio.cooperation.function.forest.model.WaterTreeResult;
import com.zalvivio.cooperation.http.retrofit.api.TreeRetrofitHttp;
import com.zalvivio.cooperation.function.forest.model.DrinkTimeResult;
import com.zalvivio.cooperation.function.forest.model.TreeResourceResult;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ForestApiFactory extends TreeRetrofitHttp {

    /**
     * Kept in a static field, so every caller after the first gets the same instance.
     */
    private static ForestApiFactory apiFactory;

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the context given on
     * the first call is the one the instance is built with, and later contexts are ignored.
     */
    public synchronized static ForestApiFactory create(Context context ){
        if (null == apiFactory){
            apiFactory = new ForestApiFactory(context);
        }
        return apiFactory;
    }

    /**
     * Private so that instances come only from create.
     */
    private ForestApiFactory(Context context){
        super(context);
    }

    public void queryForest(Subscriber<ForestQueryResult> subscriber){
        // Calls without arguments send no body; the mapped result goes to the subscriber through
        // toSubscribe.
        Observable observable = apiService.queryForest().map(new HttpResultFunc<ForestQueryResult>());
        toSubscribe(observable, subscriber);
    }

    public void queryTreeList(Subscriber<TreeListResult> subscriber){
        Observable observable = apiService.queryTreeList().map(new HttpResultFunc<TreeListResult>());
        toSubscribe(observable, subscriber);
    }

    public void friendTree(Subscriber<FriendTreeResult> subscriber){
        Observable observable = apiService.friendTree().map(new HttpResultFunc<FriendTreeResult>());
        toSubscribe(observable, subscriber);
    }

    public void waterTree(Subscriber<WaterTreeResult> subscriber){
        Observable observable = apiService.waterTree().map(new HttpResultFunc<WaterTreeResult>());
        toSubscribe(observable, subscriber);
    }

    public void plantTree(Subscriber<String> subscriber, String id){
        // The tree id is sent as the only field of the JSON body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.plantTree(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Both values travel in one body; the request still goes out if a put fails, carrying whatever
     * fields were added.
     */
    public void energyOrWater(Subscriber<String> subscriber, int type, String friendId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("friendId",friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.energyOrWater(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The step count is sent as foots; footsRank and foots2Water build the same body and differ
     * only in endpoint and result type.
     */
    public void footsRank(Subscriber<FootsRankResult> subscriber, int foots){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("foots",foots);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.footsRank(body).map(new HttpResultFunc<FootsRankResult>());
        toSubscribe(observable, subscriber);
    }

    public void foots2Water(Subscriber<WaterTreeResult> subscriber, int foots){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("foots",foots);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.foots2Water(body).map(new HttpResultFunc<WaterTreeResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Takes no arguments, so no body is built; its result feeds the list and alarms of
     * DrinkTimeActivity.
     */
    public void drinkTimeList(Subscriber<DrinkTimeListResult> subscriber){
        Observable observable = apiService.drinkTimeList().map(new HttpResultFunc<DrinkTimeListResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Takes no arguments and sends no body; the result is typed as WaterTreeResult.
     */
    public void shareGetEnergy(Subscriber<WaterTreeResult> subscriber){
        Observable observable = apiService.shareGetEnergy().map(new HttpResultFunc<WaterTreeResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The time goes out as given, in the form DrinkTimeActivity builds such as 08:30:00, and the
     * result carries the id the activity stores for the new entry.
     */
    public void setDrinkTime(Subscriber<DrinkTimeResult> subscriber, String time){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time",time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.setDrinkTime(body).map(new HttpResultFunc<DrinkTimeResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The reminder is named by id alone; DrinkTimeActivity does not read the String result and
     * acts only on success.
     */
    public void delDrinkTime(Subscriber<String> subscriber, String id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.delDrinkTime(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Only the id is sent, with no on/off value; the activity flips its local flag after success.
     */
    public void enableDrinkTime(Subscriber<String> subscriber, String id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.enableDrinkTime(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The page number goes into the body unchanged.
     */
    public void getResourceList(Subscriber<TreeResourceResult> subscriber, int page){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.getResourceList(body).map(new HttpResultFunc<TreeResourceResult>());
        toSubscribe(observable, subscriber);
    }
}
