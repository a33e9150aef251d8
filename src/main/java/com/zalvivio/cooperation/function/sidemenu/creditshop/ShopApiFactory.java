/*
 * Exposes one method per shop endpoint on a process-wide RetrofitHttp instance. Each method takes
 * the matching observable from apiService, maps it through HttpResultFunc to the payload type, and
 * passes it with the caller's Subscriber to toSubscribe. Results reach the caller only through
 * that subscriber.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop;

import android.content.Context;

import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.ThemeList;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.BannerList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.GoodList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.VirtualList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;

import rx.Observable;
import rx.Subscriber;

public class ShopApiFactory extends RetrofitHttp {

    /**
     * The single shared instance, created on the first create call.
     */
    private static ShopApiFactory apiFactory;

    /**
     * synchronized makes the null check and construction atomic, so concurrent callers share one
     * instance; the Context argument of later calls is ignored.
     */
    public static synchronized ShopApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new ShopApiFactory(context);
        }
        return apiFactory;
    }

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private ShopApiFactory(Context context) {
        super(context);
    }

    public void getThemeList(Subscriber<ThemeList> subscriber) {
        // The map step unwraps the service response into ThemeList before the subscriber sees it.
        Observable observable = apiService.getThemeList().map(new HttpResultFunc<ThemeList>());
        toSubscribe(observable, subscriber);
    }

    public void getBanners(Subscriber<BannerList> subscriber) {
        // Same pattern for banners: map to BannerList, then subscribe.
        Observable observable = apiService.getBanners().map(new HttpResultFunc<BannerList>());
        toSubscribe(observable, subscriber);
    }


    public void getGoodList(Subscriber<GoodList> subscriber) {
        // Same pattern for goods, unwrapped to GoodList.
        Observable observable = apiService.getGoodList().map(new HttpResultFunc<GoodList>());
        toSubscribe(observable, subscriber);
    }


    public void getVirtualList(Subscriber<VirtualList> subscriber) {
        // Same pattern for virtual items, unwrapped to VirtualList.
        Observable observable = apiService.getVirtualList().map(new HttpResultFunc<VirtualList>());
        toSubscribe(observable, subscriber);
    }


    public void getCredits(Subscriber<MeCredit> subscriber) {
        // Same pattern for the credit total, unwrapped to MeCredit.
        Observable observable = apiService.getCredits().map(new HttpResultFunc<MeCredit>());
        toSubscribe(observable, subscriber);
    }

}
