/*
 * Provides one shared instance of the personal-centre API calls, built on RetrofitHttp. Each
 * method takes an apiService call, maps its result through HttpResultFunc to the payload type, and
 * passes it with the caller's Subscriber to toSubscribe. Methods that send parameters first build
 * a JSON object and wrap it in a RequestBody with the JSON media type. Callers receive results
 * only through the Subscriber.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import android.content.Context;

import com.zalvivio.cooperation.function.sidemenu.coupon.CouponListResult;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarPrefix;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CarbonMileageList;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CreditList;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarMember;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarbonMileage;
import com.zalvivio.cooperation.function.sidemenu.personality.model.MemberLevel;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.model.IdentificationResult;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PersonApiFactory extends RetrofitHttp {

    /**
     * Created lazily by create and then reused: the Context passed on the first call is the one
     * used, and later contexts are ignored.
     */
    private static PersonApiFactory apiFactory;

    /**
     * Synchronized so that two threads calling create at the same moment cannot build two
     * instances.
     */
    public static synchronized PersonApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new PersonApiFactory(context);
        }
        return apiFactory;
    }

    private PersonApiFactory(Context context) {
        super(context);
    }

    public void getCredits(Subscriber<MeCredit> subscriber) {
        // The Observable is raw, so its element type is not checked at compile time; the
        // Subscriber's type has to match the HttpResultFunc type argument.
        Observable observable = apiService.getCredits().map(new HttpResultFunc<MeCredit>());
        toSubscribe(observable, subscriber);
    }

    public void getCarbonMileage(Subscriber<CarbonMileage> subscriber) {
        Observable observable = apiService.getCarbonMileage().map(new HttpResultFunc<CarbonMileage>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 查询用户车辆
     */
    public void queryCarMember(Subscriber<CarMember> subscriber) {
        Observable observable = apiService.queryCarMember().map(new HttpResultFunc<CarMember>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户等级信息
     */
    public void getMemberLevel(Subscriber<MemberLevel> subscriber) {
        Observable observable = apiService.getLevel().map(new HttpResultFunc<MemberLevel>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 碳减列表
     *
     * @param role：  driver/passenger
     * @param type
     */
    public void carbonMileageList(Subscriber<CarbonMileageList> subscriber, String role, String type) {
        // org.json drops a key whose value is put as null, so a null role or type is left out of
        // the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role", role);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text of the object, e.g. {"role":"driver","type":...}, sent with
        // the JSON media type from RetrofitHttp.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.carbonMileageList(body).map(new HttpResultFunc<CarbonMileageList>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 积分列表
     *
     * @param page：页数
     */
    public void creditList(Subscriber<CreditList> subscriber, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // page is sent as a JSON number, not a string.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.creditList(body).map(new HttpResultFunc<CreditList>());
        toSubscribe(observable, subscriber);
    }

    public void getCarPrefix(Subscriber<CarPrefix> subscriber) {
        Observable observable = apiService.getCarPrefix().map(new HttpResultFunc<CarPrefix>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 修改身份证信息
     */
    public void modifyAuthInfo(Subscriber<IdentificationResult> subscriber, String idNumber, String surname,
                               String givenName) {
        // The surname and givenName values are sent as given, and the response is mapped as
        // IdentificationResult.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idNumber", idNumber);
            jsonObject.put("surname", surname);
            jsonObject.put("givenName", givenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The three fields go into one JSON body; a null argument leaves out its key.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.modifyAuthInfo(body).map(new HttpResultFunc<IdentificationResult>());
        toSubscribe(observable, subscriber);
    }

    public void couponList(Subscriber<CouponListResult> subscriber) {
        Observable observable = apiService.couponList().map(new HttpResultFunc<CouponListResult>());
        toSubscribe(observable, subscriber);
    }

}
