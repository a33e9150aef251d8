/*
 * Shows a driver one match request on a map and lets them accept or decline it. onCreate reads the
 * start point, end point, contact id and nickname from the launching bundle. It asks the presenter
 * for a driving route, which routeResult draws, fills the two address labels and takes one
 * location fix that sets currentPoint. Accepting needs that fix: it loads the driver's cars, picks
 * one directly, through a dialog or after adding one, posts that choice, checks GPS and calls
 * confirmMatch(true), which opens navigation on success. Declining calls confirmMatch(false),
 * which closes the screen whatever the server answers.
 */
package com.zalvivio.cooperation.function.chat.match;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.chosecar.CarList;
import com.zalvivio.cooperation.function.driver.chosecar.ChoseCarDialog;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the route view so the presenter can hand back the calculated path; the map view gets
 * this activity's lifecycle callbacks forwarded below.
 */
public class DriverMatchActivity extends BaseActivity implements SingleRouteContract.View {

    private Context mContext;

    @BindView(R.id.name_text)
    TextView nameText;

    @BindView(R.id.mapView)
    CPMapView mapView;

    @BindView(R.id.start_point_text)
    TextView startPointText;

    @BindView(R.id.end_point_text)
    TextView endPointText;

    private AMap aMap;
    // 终点
    private LatLng endPoint = null;
    // 起点
    private LatLng startPoint = null;
    // 联系人id
    private String contactId;
    /**
     * Created in onCreate and replaceable through setPresenter; onDestroy uses it to detach the
     * navigation listener.
     */
    private SingleRouteContract.Presenter mPresenter;
    // 当前位置
    private LatLng currentPoint;

    /**
     * Display width in pixels, used as both width and height of the square area the route bounds
     * are fitted into.
     */
    private int screenWidth;

    /**
     * Used for a single fix only: stopped after the first success or failure, and again in
     * onDestroy.
     */
    private CPMapClient cpMapClient;

    /**
     * The bundle must hold startPoint and endPoint as LatLng parcelables plus contactId and
     * nickName, because onCreate dereferences both points without null checks.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DriverMatchActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_match);
        mContext = this;
        ButterKnife.bind(this);
        // initCar requests the car list through this factory.
        apiFactory = DriverApiFactory.create(mContext);

        // getExtras() is assumed non-null, and both points are needed right below for routing and
        // address lookup.
        endPoint = getIntent().getExtras().getParcelable("endPoint");
        startPoint = getIntent().getExtras().getParcelable("startPoint");
        contactId = getIntent().getExtras().getString("contactId");

        // The map view must get onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mPresenter = new SingleRoutePresenter(this);

        nameText.setText(getIntent().getExtras().getString("nickName"));

        // The calculated path is delivered to routeResult, which draws the polyline and the two
        // markers.
        mPresenter.calculateDriveRoute(new NaviLatLng(startPoint.latitude, startPoint.longitude),
                new NaviLatLng(endPoint.latitude, endPoint.longitude));

        // Fills each label with the address found for that point.
        RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(startPoint.latitude,
                startPoint.longitude), startPointText);
        RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(endPoint.latitude,
                endPoint.longitude), endPointText);

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;


        cpMapClient = new CPMapClient(mContext);
        // One-shot fix: both callbacks stop the client, so at most one location is taken per
        // screen.
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // The only place currentPoint is set; until it is, the confirm button does nothing
                // and confirmMatch falls back to startPoint.
                currentPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                // Three camera moves are issued back to back: zoom 16 on the driver, then the
                // start and end bounds with 50 px padding, then the same bounds fitted into a
                // screenWidth by screenWidth area. The driver's own position is not part of the
                // bounds.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPoint, 16));

                LatLngBounds.Builder builder = LatLngBounds.builder();
                builder.include(startPoint);
                builder.include(endPoint);
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenWidth, 50));

                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String errorInfo) {
                // currentPoint stays null after a failure, so accepting stays disabled for the
                // rest of this screen.
                ToastUtil.show(mContext, errorInfo);
                cpMapClient.stop();
            }
        });
    }

    @OnClick({R.id.cancel_text, R.id.confirm_text})
    public void OnClick(View view) {
        switch (view.getId()) {
            // Accept first resolves which car to use; navigation starts only after that.
            case R.id.confirm_text:
                initCar();
                break;
            // Decline needs no car and goes straight to the server.
            case R.id.cancel_text:
                confirmMatch(false);
                break;
        }
    }

    private void initCar() {
        // With no location fix yet the click is silently ignored.
        if (currentPoint != null) {
            SubscriberOnErrorListener<CarList> getCarListOnNext = new SubscriberOnErrorListener<CarList>() {
                @Override
                public void onNext(CarList carList) {
                    // Branches on the car count: exactly 1 car is used directly, 2 or more open a
                    // picker, 0 prompts the driver to add a car.
                    if (carList.getCars().size() == 1) {
                        // chooseCar does not wait for its response, so the car choice and the
                        // match confirmation are posted back to back.
                        chooseCar(carList.getCars().get(0).getId());
                        startNavigation();
                    } else if (carList.getCars().size() > 1) {
                        ChoseCarDialog.Builder builder = new ChoseCarDialog.Builder(mContext);
                        builder.setCarList(carList.getCars());
                        builder.setCallBack(new ChoseCarDialog.CallBack() {
                            @Override
                            public void onSelected(String id) {
                                chooseCar(id);
                                startNavigation();
                            }
                        });
                        builder.create().show();
                    } else {
                        showAddCar();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    //认证信息
                    if (e instanceof ApiException && "1478".equals(((ApiException) e).getCode())) {
                        MobclickAgent.onEvent(mContext, "0000012");
                        int authStatus = SharedPreferencesUtil.getIntValue("authStatus");
                        int carStatus = SharedPreferencesUtil.getIntValue("driverAuthStatus");
                        int coupleStatus = SharedPreferencesUtil.getIntValue("coupleStatus", 3);
                        Bundle bundle = new Bundle();
                        bundle.putInt("authStatus", authStatus);
                        bundle.putInt("carStatus", carStatus);
                        bundle.putInt("coupleStatus", coupleStatus);
                        IdentificationActivity.startActivity(mContext, bundle);
                    }
                }
            };
            // The progress subscriber wraps the listener, so onNext and onError above receive the
            // result.
            apiFactory.getCarList(new ProgressSubscriber<CarList>(getCarListOnNext, mContext));
        }
    }

    /**
     * Posts the driver's accept (true) or decline (false) for the match stored in contactId.
     */
    private void confirmMatch(final boolean isChoose) {
        JSONObject json = new JSONObject();
        try {
            // Without a fix, the route start stands in for the driver's position.
            if (currentPoint == null) {
                // gpsX carries longitude and gpsY latitude.
                json.put("gpsX", startPoint.longitude);
                json.put("gpsY", startPoint.latitude);
            } else {
                json.put("gpsX", currentPoint.longitude);
                json.put("gpsY", currentPoint.latitude);
            }
            json.put("isChoose", isChoose);
            json.put("matchId", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.DRIVER_P2P,
                json.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    String msg = new JSONObject(response).optString("msg");
                    // Success is detected only by an exact match of the msg text.
                    if ("操作成功".equals(msg)) {
                        // On accepted success this screen is not finished, so it stays under the
                        // navigation screen.
                        if (isChoose) {
                            BaseApplication.getInstance().setDriverStatus(1);
                            Intent intent = new Intent(mContext, DriverNaviActivity.class);
                            intent.putExtra("gps", true);
                            intent.putExtra("uiParam", 1);
                            intent.putExtra("beginPoint", new LatLonPoint(startPoint.latitude, startPoint.longitude));
                            intent.putExtra("endPoint", new LatLonPoint(endPoint.latitude, endPoint.longitude));
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    } else {
                        // A decline closes the screen whether or not the server reports success,
                        // while a failed accept only shows the server message.
                        if (isChoose) {
                            ToastUtil.show(mContext, msg);
                        } else {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String tipInfo) {
                super.onFailure(throwable, tipInfo);
                // A transport failure is only logged; the screen stays open and the driver can
                // retry.
                LogUtil.e("onFailure ", "添加失败,请重新查询！");
            }
        });
    }

    // 生命周期管理
    @Override
    public void onResume() {
        super.onResume();
        // The map view needs these lifecycle calls to pause, resume, save and release its
        // resources.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is created late in onCreate, hence the null check before stopping it.
        if (cpMapClient != null) {
            cpMapClient.stop();
        }
        mapView.onDestroy();
        if (mPresenter != null) {
            mPresenter.removeAMapNaviListener();
        }
    }

    @Override
    public void routeResult(AMapNaviPath path) {
        // The path's points are converted one by one into map LatLngs in the same order.
        List<NaviLatLng> coordList = path.getCoordList();

        List<LatLng> latLngs = new ArrayList<>();
        for (NaviLatLng nll : coordList) {
            latLngs.add(new LatLng(nll.getLatitude(), nll.getLongitude()));
        }

        PolylineOptions polylineOptions = new PolylineOptions();

        polylineOptions.addAll(latLngs);
        polylineOptions.color(Color.GREEN);
        polylineOptions.width(50);

        // The texture is drawn along the line in place of the plain green colour.
        polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.road_texture_up));

        aMap.addPolyline(polylineOptions);

        MarkerOptions startMO = new MarkerOptions();
        // Needs at least one point: the first point becomes the start marker and the last becomes
        // the end marker.
        startMO.position(latLngs.get(0));
        startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_unchecked));
        aMap.addMarker(startMO);

        MarkerOptions endMO = new MarkerOptions();
        endMO.position(latLngs.get(latLngs.size() - 1));
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_end_unchecked));
        aMap.addMarker(endMO);
    }

    @Override
    public void setPresenter(SingleRouteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Only logs the outcome; callers go on without waiting for it, and an error does not stop
     * navigation.
     */
    private void chooseCar(String carId) {
        JSONObject json = new JSONObject();
        try {
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.CHOOSE_CAR,
                json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    // An empty msg ends handling, and any text other than the success message is
                    // ignored.
                    if ("".equals(msg)) {
                        return;
                    } else if (msg.equals("操作成功")) {
                        LogUtil.i("chooseCar ", "获取成功！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorInfo) {
                super.onFailure(throwable, errorInfo);
                LogUtil.i("chooseCar ", "获取失败！");
            }
        });
    }

    /**
     * Offers to add a car when the driver has none. Confirming opens AddCarActivity for a result,
     * and cancelling only closes the dialog.
     */
    private void showAddCar() {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_add_car);
        builder.setCancelName("暂不添加");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobclickAgent.onEvent(mContext, "0000014");
                Intent intent = new Intent(mContext, AddCarActivity.class);
                intent.putExtra("isReturn", true);
                // The result comes back to onActivityResult under REQUEST_ADD_CAR.
                startActivityForResult(intent, REQUEST_ADD_CAR);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static final int REQUEST_SELECT_CAR = 1002;
    public static final int REQUEST_ADD_CAR = 1003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the driver on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CAR:
                    startNavigation();
                    break;
                case REQUEST_ADD_CAR:
                    // The returned intent must carry isAdd and carId; a newly added car is chosen
                    // and navigation starts, just as when there is a single car.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        String carId = data.getStringExtra("carId");
                        chooseCar(carId);
                        startNavigation();
                    }
                    break;
                default:
            }
        }
    }

    // 开始导航
    private void startNavigation() {
        // Accepting is posted only with GPS on; otherwise the driver is told to enable it.
        if (ConfigUtil.isOPenGps(mContext)) {
            confirmMatch(true);
        } else {
            showMissingGpsDialog();
        }
    }

    /**
     * Confirming this dialog also closes the match screen, so the match is neither accepted nor
     * declined.
     */
    private void showMissingGpsDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_gps);
        builder.setClickTitle("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Assigned in onCreate before any click can use it.
     */
    private DriverApiFactory apiFactory;
}
