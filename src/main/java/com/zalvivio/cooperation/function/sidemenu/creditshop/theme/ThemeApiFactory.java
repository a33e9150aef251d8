/*
 * Groups the theme and credit calls of the shared Retrofit service behind one lazily created
 * instance. Two methods fetch a URL through apiService.getThemeItem and flatMap the raw response
 * into FileUtil.saveToDiskRx, so the subscriber receives a String path; they differ only in the
 * folder prefix. The other two map their typed result through HttpResultFunc. Each public method
 * builds its Observable and hands it, with the caller's subscriber, to toSubscribe, so results
 * reach the caller only through that subscriber.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.content.Context;

import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.Individuality;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;
import com.zalvivio.cooperation.util.FileUtil;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ThemeApiFactory extends RetrofitHttp {

    private static ThemeApiFactory apiFactory;

    /**
     * Synchronized so concurrent first calls build one instance; later calls return that instance
     * and ignore their context argument.
     */
    public static synchronized ThemeApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new ThemeApiFactory(context);
        }
        return apiFactory;
    }

    private ThemeApiFactory(Context context) {
        super(context);
    }

    /**
     * 获取主题详情
     *
     * @param url
     * @param subscriber
     */
    public void getThemeItem(Subscriber<String> subscriber, final String url) {
        Observable observable = apiService.getThemeItem(url)
                .flatMap(processThemeResponse(url));
        toSubscribe(observable, subscriber);
    }

    private Func1<Response<ResponseBody>, Observable<String>> processThemeResponse(final String url) {
        return new Func1<Response<ResponseBody>, Observable<String>>() {
            @Override
            public Observable<String> call(Response<ResponseBody> responseBodyResponse) {
                // theme_pre_ keeps preview downloads apart from the files that processInfoResponse
                // saves with theme_info_ from the same endpoint.
                String folderPrefix = "theme_pre_";
                return FileUtil.saveToDiskRx(responseBodyResponse,url,folderPrefix);
            }
        };
    }

    /**
     * 设置个性化主题信息
     *
     * @param subscriber
     * @param id
     */
    public void setIndividulityInfo(Subscriber<Individuality> subscriber, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is the single field id; a JSONException is only printed, and the request is
            // still built and sent.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.setIndividulityInfo(body)
                .map(new RetrofitHttp.HttpResultFunc<Individuality>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取个性化信息
     * @param subscriber
     * @param url
     */
    public void getIndividulity(Subscriber<String> subscriber,final String url){
        // Same endpoint as getThemeItem; only the prefix passed to saveToDiskRx differs.
        Observable observable = apiService.getThemeItem(url)
                .flatMap(processInfoResponse(url));
        toSubscribe(observable, subscriber);
    }

    private Func1<Response<ResponseBody>, Observable<String>> processInfoResponse(final String url) {
        return new Func1<Response<ResponseBody>, Observable<String>>() {
            @Override
            public Observable<String> call(Response<ResponseBody> responseBodyResponse) {
                String folderPrefix = "theme_info_";
                return FileUtil.saveToDiskRx(responseBodyResponse,url,folderPrefix);
            }
        };
    }

    /**
     * 获取碳积分
     * @param subscriber
     */
    public void getCredits(Subscriber<MeCredit> subscriber){
        Observable observable = apiService.getCredits()
                .map(new RetrofitHttp.HttpResultFunc<MeCredit>());
        toSubscribe(observable, subscriber);
    }

}
