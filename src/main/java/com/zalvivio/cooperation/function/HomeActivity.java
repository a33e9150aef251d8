/*
 * Hosts the app's home map screen: on creation it checks for an app update, starts the
 * step-counting service, schedules drink-time alarms from the server and may show a one-time ad.
 * It also picks driver or passenger mode and shows the matching fragment over an AMap view. A
 * single location fix centers the camera and, in driver mode, places a car marker. The marker's
 * icon starts as a bundled image and is replaced by one downloaded from the server. The static
 * role, the useMode preference and the application-wide ad flag carry state between this screen,
 * later launches and exitApp.
 */
package com.zalvivio.cooperation.function;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.function.base.AppManager;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.commondialog.AdvertisementDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.DriverHomeFragment;
import com.zalvivio.cooperation.function.driver.IconsResult;
import com.zalvivio.cooperation.function.forest.ForestApiFactory;
import com.zalvivio.cooperation.function.forest.StepService;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm2Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm3Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm4Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm5Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.AlarmReceiver;
import com.zalvivio.cooperation.function.forest.model.DrinkTimeListResult;
import com.zalvivio.cooperation.function.forest.model.ForestQueryResult;
import com.zalvivio.cooperation.function.notification.MessageActivity;
import com.zalvivio.cooperation.function.passenger.PassengerHomeFragment;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.SettingApiFactory;
import com.zalvivio.cooperation.function.sidemenu.setting.VersionUpdateDialog;
import com.zalvivio.cooperation.function.sidemenu.setting.model.VersionInfo;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TTSBaidu;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * The mode names double as fragment tags, so the restore path in onCreate can find the
     * fragments the manager kept.
     */
    public static final String D_MODE = "driver";
    public static final String P_MODE = "passenger";

    /**
     * Static, so the current mode can be read without an instance; it holds D_MODE or P_MODE once
     * onCreate resolves it, and an empty string before that.
     */
    public static String role = "";

    @BindView(R.id.mapView)
    CPMapView mapView;

    private AMap aMap;
    private CPAMapLocationClient cpaMapLocationClient;
    private FragmentManager fm;
    private PassengerHomeFragment passHomeFragment;
    private DriverHomeFragment driverHomeFragment;

    private FragmentActivity mContext;
    /**
     * The single car marker on the map; each redraw removes the previous one first, so only one is
     * shown.
     */
    private Marker currentMarker;
    /**
     * Local file path of the downloaded car icon; null until downloadIcon succeeds, and while null
     * showCurrentLocation uses the bundled icon and requests the download.
     */
    private String carPath;
    private DriverApiFactory apiFactory;
    /**
     * Last location fix, kept so switching to driver mode can redraw the marker without waiting
     * for a new fix.
     */
    private CPLatLng currentLatLng;
    private SettingApiFactory settingApiFactory;


    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        mContext = this;

        settingApiFactory = SettingApiFactory.create(mContext);
        apiFactory = DriverApiFactory.create(mContext);

        versionCheck();

        Intent sIntent = new Intent(this, StepService.class);
        startService(sIntent);

        drinkTimeList();

        // The launching intent may carry a role; an empty one means falling back to the stored
        // useMode preference.
        role = mContext.getIntent().getExtras().getString("role", "");

        // The map view must receive onCreate before getMap, and the lifecycle methods below
        // forward resume, pause, save and destroy to it in step.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);//屏蔽地图倾斜手势
        mUiSettings.setRotateGesturesEnabled(false);//屏蔽地图旋转手势

        fm = mContext.getSupportFragmentManager();
        // On a fresh start the fragments are created. After recreation the fragment manager
        // already holds them, so they are looked up by tag and only shown or hidden, which avoids
        // a second copy in the container.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            passHomeFragment = (PassengerHomeFragment) fm.findFragmentByTag(P_MODE);
            driverHomeFragment = (DriverHomeFragment) fm.findFragmentByTag(D_MODE);

            String mStringValue;
            if (TextUtils.isEmpty(role)) {
                mStringValue = SharedPreferencesUtil.getStringValue("useMode", D_MODE);
                role = mStringValue;
            } else {
                mStringValue = role;
            }

            if (mStringValue.equals(P_MODE)) {
                role = P_MODE;
                transaction2Passenger();
            } else if (mStringValue.equals(D_MODE)) {
                role = D_MODE;
                transaction2Driver();
            }
        }

        cpaMapLocationClient = new CPAMapLocationClient(mContext);

        // One-shot: the listener stops the client after the first fix, so the camera centers and
        // the marker is drawn once per creation.
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {

                currentLatLng = latLng;

                // Writes the city code only when it differs from the stored one.
                if (!latLng.getCityCode().equals(SharedPreferencesUtil.getStringValue("cityCode"))) {
                    SharedPreferencesUtil.putStringValue("cityCode", latLng.getCityCode());
                }

                aMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng.getCurrent(), 16f));


                // The marker is drawn only when no UIStatus extra was passed and the mode is
                // driver.
                if (TextUtils.isEmpty(mContext.getIntent().getExtras().getString("UIStatus"))) {
                    if (role.equals(D_MODE))
                        showCurrentLocation(latLng.getCurrent());
                }

                cpaMapLocationClient.stop();
            }
        });

        // The application-wide flag is turned off once an ad dialog shows and turned back on by
        // exitApp, so an ad appears at most once per app run.
        if (BaseApplication.getInstance().isEnableAd()) {
            fetchAds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (cpaMapLocationClient != null) {
            cpaMapLocationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is routed to exitApp rather than finishing only this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
        return false;
    }

    public void exitApp() {
        //判断2次点击事件时间
        if ((System.currentTimeMillis() - exitTime) > (1000 * 2)) {
            Toast.makeText(mContext, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Exit tears down the app-wide navigation and speech singletons and re-enables the ad
            // for the next start. It then finishes all tracked activities and stops the step
            // service started in onCreate.
            AMapNavi mAMapNavi = AMapNavi.getInstance(mContext.getApplicationContext());
            TTSBaidu mTtsManager = TTSBaidu.getInstance(mContext.getApplicationContext());
            if (mAMapNavi != null) {
                mAMapNavi.destroy();
            }
            if (mTtsManager != null) {
                mTtsManager.stopSpeaking();// 结束发言
            }
            BaseApplication.getInstance().setEnableAd(true);
            AppManager.getAppManager().finishAllActivity();
            Intent sIntent = new Intent(HomeActivity.this, StepService.class);
            stopService(sIntent);
        }
    }

    private void versionCheck() {

        SubscriberOnNextListener onNext = new SubscriberOnNextListener<VersionInfo>() {
            @Override
            public void onNext(VersionInfo version) {
                // A null result, or one that needs no update, shows nothing.
                if (version != null && version.isNeedUpdate()) {
                    showUpdateVersionDialog(version);
                }
            }
        };

        settingApiFactory.versionCheck(new ProgressSubscriber<>(mContext, onNext));
    }

    private void showUpdateVersionDialog(final VersionInfo version) {
        VersionUpdateDialog.Builder builder = new VersionUpdateDialog.Builder(mContext);
        builder.setMessage(version.getDescription());
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm button opens the version's URL in whatever app handles ACTION_VIEW,
                // then closes the dialog.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(version.getUrl());
                intent.setData(content_url);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 显示趣配图标
     *
     * @param latLng 位置
     */

    public void showCurrentLocation(LatLng latLng) {

        // hideInfoWindow before remove closes any info window still open on the old marker.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }

        MarkerOptions endMO = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom center of the icon on the location.
        endMO.anchor(.5f, 1);
        endMO.position(latLng);
        endMO.draggable(true);

        // The first draw uses the bundled car image and starts fetching the server icon; later
        // draws reuse the cached file path.
        if (carPath == null) {
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));

            getIconPath(latLng);
        } else {
            endMO.icon(BitmapDescriptorFactory.fromPath(carPath));
        }
        currentMarker = aMap.addMarker(endMO);
    }

    /**
     * A two-step chain: icon URLs come from the server, then the car image itself is fetched by
     * downloadIcon. latLng is carried through so the new marker lands where the first one was
     * drawn.
     */
    private void getIconPath(final LatLng latLng) {
        SubscriberOnNextListener onNext = new SubscriberOnNextListener<IconsResult>() {
            @Override
            public void onNext(IconsResult result) {
                downloadIcon(result.getIcons().getCAR(), latLng);
            }
        };

        apiFactory.getIcons(new ProgressSubscriber<>(mContext, onNext));
    }

    private void downloadIcon(String url, final LatLng latLng) {
        SubscriberOnNextListener onNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String path) {

                // The marker drawn with the default icon is removed once the file arrives and
                // drawn again only in driver mode. The path is also stored app-wide.
                if (currentMarker != null) {
                    currentMarker.hideInfoWindow();
                    currentMarker.remove();
                }

                carPath = path;
                MarkerOptions endMO = new MarkerOptions();
                endMO.anchor(.5f, 1);
                endMO.position(latLng);
                endMO.draggable(true);
                endMO.icon(BitmapDescriptorFactory.fromPath(path));

                if (role.equals(D_MODE)) {
                    currentMarker = aMap.addMarker(endMO);
                }
                BaseApplication.getInstance().setCarIconPath(path);
            }
        };

        apiFactory.getIconImage(new ProgressSubscriber<>(mContext, onNext), url);


    }


    /**
     * Hides whichever fragments exist; both may be null on a first start.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (driverHomeFragment != null) {
            ft.hide(driverHomeFragment);
        }
        if (passHomeFragment != null) {
            ft.hide(passHomeFragment);
        }

    }

    /**
     * Resolves the role from the explicit extra first, then the stored useMode, defaulting to
     * driver, and shows its fragment. An unknown stored value leaves role unchanged, and initRole
     * then shows neither fragment.
     */
    private void initFragment() {

        String mStringValue;
        if (TextUtils.isEmpty(role)) {
            mStringValue = SharedPreferencesUtil.getStringValue("useMode", "driver");
            role = mStringValue;
        } else {
            mStringValue = role;
        }

        if (mStringValue.equals("passenger")) {
            role = "passenger";
        } else if (mStringValue.equals("driver")) {
            role = "driver";
        }

        initRole();


    }

    private void initRole() {
        FragmentTransaction ft = fm.beginTransaction();

        hideFragment(ft);

        // Clears every marker, including the car marker, so the passenger screen starts with an
        // empty map; driver mode redraws the marker below.
        aMap.clear();


        if (role.equals("passenger")) {
            if (passHomeFragment == null) {
                passHomeFragment = PassengerHomeFragment.newInstance();
                ft.add(R.id.container, passHomeFragment, P_MODE);
            } else {
                ft.show(passHomeFragment);
            }
            // The hide and the add or show are applied together in one commit.
            ft.commit();

        } else if (role.equals("driver")) {

            if (driverHomeFragment == null) {
                driverHomeFragment = DriverHomeFragment.newInstance();
                ft.add(R.id.container, driverHomeFragment, D_MODE);
            } else {
                ft.show(driverHomeFragment);
            }
            // Without a fix yet, the marker waits for the location callback in onCreate.
            if(currentLatLng != null){
                showCurrentLocation(currentLatLng.getCurrent());
            }


            ft.commit();
        }
    }


    /**
     * Persists the choice after switching, so a later start without a role extra opens this mode.
     */
    public void transaction2Passenger() {
        role = P_MODE;
        initRole();
        SharedPreferencesUtil.putStringValue("useMode", "passenger");
    }

    public void transaction2Driver() {
        role = D_MODE;
        initRole();
        SharedPreferencesUtil.putStringValue("useMode", "driver");
    }

    public void toMessage() {
        MessageActivity.startActivity(mContext, new Bundle());
    }

    public void toPersonal() {
        MeMenuActivity.startActivity(mContext);
    }


    /**
     * Posts an empty parameter string. The dialog appears only when msg equals the server's
     * success text and data.advertisement exists.
     */
    private void fetchAds() {
        String params = new String();

        HttpClient.post(mContext, HttpConstant.GET_ADS, params,
                new MyJsonHttpResponseHandler(mContext) {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);

                        String msg = jsonObject.optString("msg");
                        if ("操作成功".equals(msg)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                JSONObject advertisement = data.optJSONObject("advertisement");
                                if (advertisement != null) {
                                    String picUrl = advertisement.optString("picUrl");
                                    String clickUrl = advertisement.optString("clickUrl");
                                    // A missing canClick reads as 0, which leaves the ad not
                                    // clickable.
                                    int canClick = advertisement.optInt("canClick");
                                    showAdsDialog(canClick, picUrl, clickUrl);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }
                });
    }

    private void showAdsDialog(final int canClick, String picUrl, final String clickUrl) {
        AdvertisementDialog.Builder builder = new AdvertisementDialog.Builder(mContext);
        builder.setPicUrl(picUrl);
        if (canClick == 1) {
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

        // Cleared after showing, so later creations of this screen in the same run skip fetchAds.
        BaseApplication.getInstance().setEnableAd(false);
    }


    /**
     * Alarms are rescheduled from the server list on every creation of this screen.
     */
    private void drinkTimeList() {
        ForestApiFactory apiFactory = ForestApiFactory.create(mContext);

        SubscriberOnNextListener onNext = new SubscriberOnNextListener<DrinkTimeListResult>() {

            @Override
            public void onNext(DrinkTimeListResult result) {
                if (result.getList() != null) {
                    setClock(result.getList());
                }
            }
        };
        apiFactory.drinkTimeList(new ProgressSubscriber<>(mContext, onNext));
    }


    /**
     * Position in the list picks the receiver, so item i always maps to the same alarm slot.
     */
    private void setClock(List<ForestQueryResult.DrinkTimeItem> list) {
        for (int i = 0; i < list.size(); i++) {
            setClockItem(i, list.get(i));
        }
    }

    private void setClockItem(int number, ForestQueryResult.DrinkTimeItem item) {

        if (!item.isEnable()) {
            cancelClock(number);
        } else {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = getIntentByNumber(number);
            // Request code 0 and flags 0 are used here and in cancelClock. PendingIntent matching
            // here rests on the receiver class, so cancelClock rebuilds an equal intent and
            // cancels the same alarm.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);

            long firstTime = SystemClock.elapsedRealtime(); // 开机之后到现在的运行时间(包括睡眠时间)
            long systemTime = System.currentTimeMillis();
            // The time is "HH:mm"; its parts fill hour and minute in GMT+8, with seconds and
            // milliseconds cleared.
            String[] timeStr = item.getTime().split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // 使用东八区时间
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeStr[1]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr[0]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long selectTime = calendar.getTimeInMillis(); // 选择的定时时间
            if (systemTime > selectTime) { // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
                calendar.add(Calendar.DATE, 1);
                selectTime = calendar.getTimeInMillis();
            }
            // The wall-clock delay becomes an elapsed-realtime trigger. Example: at 09:30 GMT+8
            // with an item at 08:00, today's 08:00 has passed, so tomorrow's is used. The delay is
            // 22.5 h, or 81,000,000 ms, added to elapsedRealtime. The alarm then repeats every
            // Constant.ONE_DAY.
            long time = selectTime - systemTime; // 计算现在时间到设定时间的时间差
            firstTime += time;
            // 进行闹铃注册
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    firstTime, Constant.ONE_DAY, pi);
        }


    }

    @NonNull
    private Intent getIntentByNumber(int number) {
        Intent intent;
        // Slots 0 to 3 each get their own receiver; 4 and above all share Alarm5Receiver.
        if (number == 0) {
            intent = new Intent(this, AlarmReceiver.class);
        } else if (number == 1) {
            intent = new Intent(this, Alarm2Receiver.class);
        } else if (number == 2) {
            intent = new Intent(this, Alarm3Receiver.class);
        } else if (number == 3) {
            intent = new Intent(this, Alarm4Receiver.class);
        } else {
            intent = new Intent(this, Alarm5Receiver.class);
        }
        return intent;
    }


    /**
     * A disabled item cancels the alarm in its slot, which has no effect if none was set.
     */
    private void cancelClock(int number) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = getIntentByNumber(number);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.cancel(pi);
    }

}
