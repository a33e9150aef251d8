/*
 * Hosts a full-screen map beneath either a passenger or a driver home screen and switches between
 * the two. onCreateView takes the role from the launching intent or, failing that, from the stored
 * "useMode" preference. It then either builds the home fragment fresh or finds the restored ones
 * by tag, and hands over to initRole. A one-shot location request centres the map and, in driver
 * mode, places a car marker whose icon is fetched through DriverApiFactory the first time and kept
 * in carPath. The static role field is shared by every instance and is read by the asynchronous
 * callbacks, so it decides which marker appears.
 */
package com.zalvivio.cooperation.function;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.commondialog.AdvertisementDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.DriverHomeFragment;
import com.zalvivio.cooperation.function.driver.IconsResult;
import com.zalvivio.cooperation.function.notification.MessageActivity;
import com.zalvivio.cooperation.function.passenger.PassengerHomeFragment;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Current mode, P_MODE or D_MODE once onCreateView has resolved it; being static it outlives
     * this fragment and is also checked by the icon download callback.
     */
    public static String role = "";
    public static final String P_MODE = "passenger";
    public static final String D_MODE = "driver";
    private FragmentActivity mContext;
    private FragmentManager fm;
    private View mView;
    private AMap aMap;
    private CPMapView mapView;
    private CPAMapLocationClient cpaMapLocationClient;
    private PassengerHomeFragment passHomeFragment;
    private DriverHomeFragment driverHomeFragment;
    private Marker currentMarker;
    private static final int REQUEST_MSG = 1001;
    /**
     * Last location reading; kept so initRole can redraw the car marker when the user switches to
     * driver mode after the reading arrived.
     */
    private CPLatLng currentLatLng;
    private DriverApiFactory apiFactory;
    /**
     * Local file path of the downloaded car icon; it stays null until downloadIcon succeeds, and
     * showCurrentLocation uses that null to decide whether to fetch the icon.
     */
    private String carPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main, container, false);
        mContext = getActivity();
        // A role extra here wins over the stored preference in both branches below.
        role = mContext.getIntent().getExtras().getString("role", "");
        mapView = (CPMapView) mView.findViewById(R.id.mapView);
        // The map view needs the fragment's lifecycle calls forwarded, starting here; onResume,
        // onPause, onSaveInstanceState and onDestroy below complete the set.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        //设置地图的放大及缩小按钮
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // With these off, the user can only pan and zoom by gesture; tilt and rotation stay
        // locked.
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        fm = mContext.getSupportFragmentManager();

        // On a fresh start the home fragment is built; after recreation the fragment manager has
        // already restored the children, so the else branch only looks them up by tag, which keeps
        // initRole from adding a second copy.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            passHomeFragment = (PassengerHomeFragment) fm.findFragmentByTag(P_MODE);
            driverHomeFragment = (DriverHomeFragment) fm.findFragmentByTag(D_MODE);
            String useMode = "";
            if (TextUtils.isEmpty(role)) {
                useMode = SharedPreferencesUtil.getStringValue("useMode", D_MODE);
                role = useMode;
            } else {
                useMode = role;
            }

            // A mode other than the two constants leaves the restored screen as it is, with no
            // transaction.
            if (useMode.equals(P_MODE)) {
                role = P_MODE;
                transaction2Passenger();

            } else if (useMode.equals(D_MODE)) {
                role = D_MODE;
                transaction2Driver();

            }
        }

        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        // The callback stops the client after its first reading, so each view creation yields one
        // location.
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                currentLatLng = latLng;
                //save city code
                if (!latLng.getCityCode().equals(SharedPreferencesUtil.getStringValue("cityCode"))) {
                    SharedPreferencesUtil.putStringValue("cityCode", latLng.getCityCode());
                }
                // Zoom level 16 is used for every reading.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng.getCurrent(), 16));

                // The marker is skipped in passenger mode and whenever the intent carries a
                // non-empty UIStatus extra.
                if (TextUtils.isEmpty(mContext.getIntent().getExtras().getString("UIStatus"))) {
                    if (role.equals(D_MODE)) {
                        showCurrentLocation(latLng.getCurrent());
                    }
                }
                cpaMapLocationClient.stop();
            }
        });

        // The flag is cleared only once an advert dialog has been shown, so a failed or empty
        // response lets the next view creation ask again.
        if (BaseApplication.getInstance().isEnableAd()) {
            fetchAds();
        }

        apiFactory = DriverApiFactory.create(mContext);

        return mView;
    }

    /**
     * Replaces any existing car marker with one at current. Without a downloaded icon it shows the
     * bundled car image and starts the icon fetch, whose callback rebuilds the marker; every call
     * made before that download finishes starts another fetch. Once carPath is set, the file is
     * used directly and no request is made.
     */
    public void showCurrentLocation(LatLng current) {

        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }
        MarkerOptions endMO = new MarkerOptions();
        // Anchor (0.5, 1) puts the icon's bottom centre on the position, so the car stands on the
        // point rather than covering it.
        endMO.anchor(0.5f, 1);
        endMO.position(current);
        endMO.draggable(true);


        if (carPath == null) {
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
            getIconPath(current);
        } else {
            endMO.icon(BitmapDescriptorFactory.fromPath(carPath));
        }


        currentMarker = aMap.addMarker(endMO);

    }

    /**
     * First step of a two-request chain: getIcons returns the icon URLs, and the car URL goes to
     * downloadIcon together with the position captured now.
     */
    private void getIconPath(final LatLng current) {

        SubscriberOnNextListener onNext = new SubscriberOnNextListener<IconsResult>() {
            @Override
            public void onNext(IconsResult result) {
                downloadIcon(result.getIcons().getCAR(), current);
            }

        };

        apiFactory.getIcons(new ProgressSubscriber(mContext, onNext));
    }

    private void downloadIcon(String url, final LatLng current) {
        SubscriberOnNextListener onNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String path) {
                // This runs after the download, so the marker is rebuilt, in driver mode only, at
                // the location captured when the request began, not at the newest fix.
                if (currentMarker != null) {
                    currentMarker.hideInfoWindow();
                    currentMarker.remove();
                }

                // Stored before the marker is built, so later showCurrentLocation calls use the
                // file without requesting it again.
                carPath = path;

                MarkerOptions endMO = new MarkerOptions();
                endMO.anchor(0.5f, 1);
                endMO.position(current);
                endMO.draggable(true);
                endMO.icon(BitmapDescriptorFactory.fromPath(path));

                // The path is still kept when the user has switched to passenger mode in the
                // meantime; only the marker is withheld.
                if (role.equals(D_MODE)) {
                    currentMarker = aMap.addMarker(endMO);
                }
                // Also stored on the application object, which outlives this fragment.
                BaseApplication.getInstance().setCarIconPath(path);
            }

        };

        apiFactory.getIconImage(new ProgressSubscriber(mContext, onNext), url);
    }

    /**
     * Hides whichever home fragments exist within the caller's transaction and does not commit, so
     * the caller's following show or add lands in the same commit.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (driverHomeFragment != null)
            ft.hide(driverHomeFragment);
        if (passHomeFragment != null)
            ft.hide(passHomeFragment);
    }

    /**
     * Fresh-start path: resolves role from the intent value or from the stored "useMode", which
     * defaults to driver when nothing was stored, before building the matching fragment.
     */
    private void initFragment() {
        //Init the role
        String useMode = "";
        if (TextUtils.isEmpty(role)) {
            useMode = SharedPreferencesUtil.getStringValue("useMode", D_MODE);
            role = useMode;
        } else {
            useMode = role;
        }

        if (useMode.equals(P_MODE)) {
            role = P_MODE;
        } else if (useMode.equals(D_MODE)) {
            role = D_MODE;
        }
        initRole();
    }

    /**
     * Hides both home fragments, clears the map, then adds the fragment for role on first use
     * (tagged with the mode so it can be found after recreation) or shows it again. Because the
     * map is cleared each time, only the driver branch puts a marker back, and only if a location
     * reading has already arrived.
     */
    private void initRole() {
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        aMap.clear();
        if (role.equals(P_MODE)) {
            if (passHomeFragment == null) {
                passHomeFragment = PassengerHomeFragment.newInstance();
                ft.add(R.id.container, passHomeFragment, P_MODE);
            } else {
                ft.show(passHomeFragment);
            }
            ft.commit();
        } else if (role.equals(D_MODE)) {
            if (driverHomeFragment == null) {
                driverHomeFragment = DriverHomeFragment.newInstance();
                ft.add(R.id.container, driverHomeFragment, D_MODE);
            } else {
                ft.show(driverHomeFragment);
            }
            if (currentLatLng != null) {
                showCurrentLocation(currentLatLng.getCurrent());
            }
            ft.commit();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_layout:
                Intent intent = new Intent(mContext, MessageActivity.class);
                startActivityForResult(intent, REQUEST_MSG);
                break;
        }
    }

    /**
     * Sets role before initRole reads it, then stores the choice so a later start without a role
     * extra opens the same mode.
     */
    public void transaction2Passenger() {
        role = P_MODE;
        initRole();
        SharedPreferencesUtil.putStringValue("useMode", P_MODE);
    }

    public void transaction2Driver() {
        role = D_MODE;
        initRole();
        SharedPreferencesUtil.putStringValue("useMode", D_MODE);
    }


    //request advertisement info
    private void fetchAds() {
        // The advert request is sent with an empty body.
        String param = new String();
        String url = HttpConstant.GET_ADS;

        HttpClient.post(mContext, url, param, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                String msg = result.optString("msg");
                // Only a response whose msg equals the expected success text is used; a missing
                // data or advertisement object shows nothing.
                if ("\u64cd\u4f5c\u6210\u529f".equals(msg)) {
                    JSONObject dataJson = result.optJSONObject("data");
                    if (dataJson != null) {
                        JSONObject adsJson = dataJson.optJSONObject("advertisement");
                        if (adsJson != null) {
                            String picUrl = adsJson.optString("picUrl");
                            String clickUrl = adsJson.optString("clickUrl");
                            // optInt gives 0 when canClick is absent, which leaves the advert
                            // non-clickable.
                            int canClick = adsJson.optInt("canClick");
                            showAdsDialog(canClick, picUrl, clickUrl);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Builds the advert dialog from the picture URL; only canClick 1 attaches a handler that opens
     * AdsDetailActivity with clickUrl in a Bundle. Clearing enableAd after showing makes the next
     * onCreateView skip fetchAds unless the flag is set true again.
     */
    private void showAdsDialog(int canClick, final String picUrl, final String clickUrl) {
        AdvertisementDialog.Builder builder = new AdvertisementDialog.Builder(mContext);
        builder.setPicUrl(picUrl);
        if (canClick == 1) {//可点击
            builder.setClickListener(new AdvertisementDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle data = new Bundle();
                    data.putString("clickUrl", clickUrl);
                    AdsDetailActivity.startActivity(mContext, data);
                }
            });
        }
        builder.create().show();
        BaseApplication.getInstance().setEnableAd(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("MainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location client in case no reading arrived before the fragment was destroyed;
        // otherwise the callback has already stopped it.
        cpaMapLocationClient.stop();
        mapView.onDestroy();
    }
}
