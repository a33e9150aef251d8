/*
 * Shows a saved route on an AMap map and lets the driver pick a departure time before handing the
 * route back to the screen that opened it. onCreate reads the "path" extra, draws it as a textured
 * polyline with start and end markers, and shows its length in kilometres. Pressing submit checks
 * that a time was chosen, loads the driver's cars, and selects one, either automatically or
 * through a dialog, or sends the driver to add a car. startNavigation then packs the endpoints,
 * names, timestamp and points into a RESULT_OK intent and finishes. The pts list filled by
 * drawRoute is shared by the distance, camera, submit and result steps.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.chosecar.CarList;
import com.zalvivio.cooperation.function.driver.chosecar.ChoseCarDialog;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.datecar.TimePopWindow;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.function.view.pop.MorePopWindow;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约补单
 */
public class DateRouteRecordActivity extends BaseActivity {

    /**
     * Map that shows the route; its lifecycle calls are forwarded from this activity's own
     * lifecycle methods.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * Bottom panel that gets a drawn shadow in initViewShadow.
     */
    @BindView(R.id.operate_layout)
    RelativeLayout operateLayout;
    /**
     * Shows the chosen departure time; while it still holds the placeholder text "请选择出发时间",
     * submitting is refused.
     */
    @BindView(R.id.time_text)
    TextView timeText;
    private Context mContext;

    private AMap aMap;
    /**
     * Route points in the order of path.getPoints(), built by drawRoute and read later by the
     * camera runnable, the submit check and startNavigation; it is created as an ArrayList so it
     * can be cast for putParcelableArrayListExtra.
     */
    private List<LatLng> pts = new ArrayList<>();//路线点坐标
    private Dialog delRouteDialgog;
    /* 请求识别码 */
    public static final int RETURN_NAVIGATION = 1001;
    /**
     * Request code handled in onActivityResult by going straight on to startNavigation.
     */
    public static final int REQUEST_SELECT_CAR = 1002;
    /**
     * Request code for AddCarActivity; a result carrying isAdd selects the returned car.
     */
    public static final int REQUEST_ADD_CAR = 1003;

    private DriverApiFactory apiFactory;
    private int screenWidth;
    private TimePopWindow timePopWindow;
    /**
     * Route received from the "path" extra in drawRoute; startNavigation reads its first and last
     * points and names.
     */
    private Paths.Path path;
    public RecordHelper recordHelper;
    private MorePopWindow morePopWindow;
    /**
     * Runs the delayed camera fit; onDestroy clears its queue so the runnable cannot fire after
     * the map is destroyed.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_route_record);
        mContext = this;
        ButterKnife.bind(this);
        // The MapView must receive onCreate before getMap is called and before any overlays are
        // added.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Zoom buttons, tilt and rotation are turned off so the map stays flat and north-up around
        // the drawn route.
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        mUiSettings.setRotateGesturesEnabled(false);

        // Needs aMap to be set and reads the intent extras, so it has to run after the map is
        // obtained.
        drawRoute();

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Screen width in pixels, stored for later layout use.
        screenWidth = dm.widthPixels;
        initViewShadow();
        recordHelper = new RecordHelper(mContext);
        apiFactory = DriverApiFactory.create(mContext);

    }

    /**
     * Binds a semi-transparent black shadow to the bottom panel and then widens the panel by the
     * shadow offset on the left, right and bottom. The negative margins push the shadow's own
     * padding past the screen edges, so the panel's content lines up with the edges while the
     * shadow still shows along the top.
     */
    private void initViewShadow() {
        ShadowProperty shadowProperty = new ShadowProperty().setShadowColor(0x77000000).setShadowRadius((int) getResources().getDimension(R.dimen.dp_3)); // 阴影颜色 // 阴影广度
        ShadowViewHelper.bindShadowHelper(shadowProperty, operateLayout);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) operateLayout.getLayoutParams();
        lp.leftMargin = -shadowProperty.getShadowOffset();
        lp.rightMargin = -shadowProperty.getShadowOffset();
        lp.bottomMargin = -shadowProperty.getShadowOffset();
        operateLayout.setLayoutParams(lp);

    }

    /**
     * Fills the title, start and end labels, converts the path's points into pts, and draws the
     * route. For the title, "company_to_home" shows "公司-家" and "home_to_company" shows "家-公司"; any
     * other tag is shown as it stands. When the path has no points, nothing is drawn and pts stays
     * empty.
     */
    private void drawRoute() {
        path = (Paths.Path) getIntent().getExtras().getSerializable("path");

        if ("company_to_home".equals(path.getTag())) {
            ((TextView) findViewById(R.id.title_name)).setText("公司-家");

        } else if ("home_to_company".equals(path.getTag())) {
            ((TextView) findViewById(R.id.title_name)).setText("家-公司");
        } else {
            ((TextView) findViewById(R.id.title_name)).setText(path.getTag());
        }
        ((TextView) findViewById(R.id.start_name)).setText(path.getStartLocation());
        ((TextView) findViewById(R.id.end_name)).setText(path.getEndLocation());


        if (path.getPoints().size() > 0) {
            for (Paths.Path.Point item : path.getPoints()) {
                // The point's Y value is used as latitude and its X value as longitude.
                Double latitude = item.getY();
                Double longitude = item.getX();
                LatLng pt = new LatLng(latitude, longitude);
                pts.add(pt);
            }
            // Holds pts in reverse order, so the polyline is handed its points from the last one
            // back to the first.
            List<LatLng> buffer = new ArrayList<>();

            int i = 0;
            for (int j = pts.size() - 1; j >= 0; j--) {
                buffer.add(pts.get(j));
                i++;
            }

            // Rounds the kilometre total to one decimal: 12345 m gives 12.345 km, times 10 is
            // 123.45, Math.round gives 123, and dividing by 10.0 gives 12.3.
            double driveDistance = Math.round(calculateDistance(pts) * 10) / 10.0;

            ((TextView) findViewById(R.id.distance_value)).setText(driveDistance + "");

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(buffer);

            polylineOptions.color(Color.GREEN);

            polylineOptions.width(50);

            // The bitmap texture is drawn along the line in place of the plain green colour.
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.road_texture));

            aMap.addPolyline(polylineOptions);

            // The camera fit is delayed by one second on mHandler rather than run at once, after
            // the polyline and markers have been added.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    // Finds the indices of the northernmost, southernmost, easternmost and
                    // westernmost points in a single pass, starting from point 0. Those four
                    // points are enough to give the same bounds as the whole route.
                    int northIndex = 0;
                    int southIndex = 0;
                    int eastIndex = 0;
                    int westIndex = 0;
                    double north = pts.get(0).latitude;// 北
                    double south = pts.get(0).latitude;// 南
                    double west = pts.get(0).longitude;// 西
                    double east = pts.get(0).longitude;// 东
                    for (int i = 1; i < pts.size(); i++) {
                        if (pts.get(i).latitude > north) {
                            northIndex = i;
                            north = pts.get(i).latitude;
                        }
                        if (pts.get(i).latitude < south) {
                            southIndex = i;
                            south = pts.get(i).latitude;
                        }
                        if (pts.get(i).longitude > east) {
                            eastIndex = i;
                            east = pts.get(i).longitude;
                        }
                        if (pts.get(i).longitude < west) {
                            westIndex = i;
                            west = pts.get(i).longitude;
                        }
                    }

                    builder.include(pts.get(northIndex));
                    builder.include(pts.get(southIndex));
                    builder.include(pts.get(eastIndex));
                    builder.include(pts.get(westIndex));

                    // Fits the bounds with paddings of dp_10 on the left, right and top and dp_250
                    // at the bottom.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), (int) DateRouteRecordActivity.this.getResources().getDimension(R.dimen.dp_10),
                            (int) DateRouteRecordActivity.this.getResources().getDimension(R.dimen.dp_10),
                            (int) DateRouteRecordActivity.this.getResources().getDimension(R.dimen.dp_10),
                            (int) DateRouteRecordActivity.this.getResources().getDimension(R.dimen.dp_250)));
                }
            }, 1000);


            // The start marker goes on the first point and the end marker on the last, in path
            // order.
            MarkerOptions startMO = new MarkerOptions();
            startMO.position(pts.get(0));
            startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
            aMap.addMarker(startMO);


            MarkerOptions endMO = new MarkerOptions();
            endMO.position(pts.get(pts.size() - 1));
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
            aMap.addMarker(endMO);
        }
    }


    /**
     * Sums the straight-line distance in metres between each pair of neighbouring points and
     * returns the total in kilometres. For example, legs of 400 m and 600 m return 1.0. A list
     * with zero or one point returns 0.
     */
    private double calculateDistance(List<LatLng> pts) {
        double result = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            result += AMapUtils.calculateLineDistance(pts.get(i), pts.get(i + 1));
        }
        return result / 1000;
    }


    /**
     * Handles taps on the back, time and submit views bound by ButterKnife.
     */
    @OnClick({R.id.return_layout, R.id.date_time_layout,
            R.id.register_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.return_layout: {
                finish();
                break;
            }
            // 时间
            case R.id.date_time_layout: {
                // The time popup is created on first use and reused afterwards, so the last chosen
                // day, hour and minute can be read again in startNavigation.
                if (timePopWindow == null) {
                    timePopWindow = new TimePopWindow(mContext);
                }
                timePopWindow.showPopupWindow(findViewById(R.id.register_layout));
                // Only the confirm button copies the choice into timeText and darkens its colour;
                // any other button in the popup just closes it.
                timePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePopWindow.dismiss();
                        if (v.getId() == R.id.confirm_text) {
                            String day = timePopWindow.getDay();
                            String hour = timePopWindow.getHour();
                            String minute = timePopWindow.getMinute();
                            timeText.setText(day + " " + hour + " " + minute);
                            timeText.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                });
                break;
            }
            // 提交路线
            case R.id.register_layout: {
                // Stops the submit step while no time has been confirmed yet. This also means
                // timePopWindow is not null by the time startNavigation reads it.
                if ("请选择出发时间".equals(timeText.getText().toString())) {
                    ToastUtil.show(mContext, "请选择出发时间");
                    break;
                }
                // With an empty route there is nothing to submit, so the car lookup is skipped.
                if (pts.size() > 0) {
                    initCar();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads the driver's cars, with a progress indicator shown by ProgressSubscriber, and branches
     * on how many come back. With one car it is selected and the route is submitted at once. With
     * several cars a dialog lets the driver choose one, and with none the add-car prompt is shown.
     */
    private void initCar() {
        SubscriberOnErrorListener getCarListOnNext = new SubscriberOnErrorListener<CarList>() {
            @Override
            public void onNext(CarList carList) {
                if (carList.getCars().size() == 1) {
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
                // For an ApiException whose code is "1478", an analytics event is logged and the
                // identification screen is opened with the stored authStatus, driverAuthStatus and
                // coupleStatus. coupleStatus defaults to 3 when it is not stored, and other errors
                // are not handled here.
                if (e instanceof ApiException) {
                    if ("1478".equals(((ApiException) e).getCode())) {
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

            }
        };
        apiFactory.getCarList(new ProgressSubscriber<>(getCarListOnNext, mContext));

    }

    /**
     * Sends {"carId": id} to the CHOOSE_CAR endpoint and only logs the outcome. Callers go on to
     * startNavigation straight away, without waiting for this response.
     */
    private void chooseCar(String carId) {
        JSONObject json = new JSONObject();
        try {
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.CHOOSE_CAR, json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if (!msg.equals("") && msg.equals("操作成功")) {
                        LogUtil.i("chooseCar ", "获取成功！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                LogUtil.i("chooseCar ", "获取失败！");

            }
        });
    }


    /**
     * Asks the driver to add a car. Confirming opens AddCarActivity with isReturn=true and waits
     * for REQUEST_ADD_CAR; "暂不添加" just closes the dialog.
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


    /**
     * Returns the route to the calling screen, but only while GPS is on; otherwise it shows the
     * GPS help dialog. The result intent carries the first and last path points, both location
     * names, the departure timestamp, the displayed time text and every point in pts.
     */
    private void startNavigation() {
        if (ConfigUtil.isOPenGps(mContext)) {
            Intent data = new Intent();
            data.putExtra("beginPoint", (Serializable) path.getPoints().get(0));
            data.putExtra("startName", path.getStartLocation());
            data.putExtra("endPoint", (Serializable) path.getPoints().get(path.getPoints().size() - 1));
            data.putExtra("endName", path.getEndLocation());
            long timeStamp;
            // Uses today's date when the chosen day is "今天" and tomorrow's date otherwise, keeping
            // only the first two characters of the hour and minute text. For example, an hour
            // starting "08" and a minute starting "30" give "<date> 08:30:00" before the
            // conversion to a timestamp.
            if (timePopWindow.getDay().equals("今天")) {
                timeStamp = TimeUtil.date2TimeStamp(TimeUtil.getTodayDate() + " " + timePopWindow.getHour().substring(0, 2) + ":" + timePopWindow.getMinute().substring(0, 2) + ":00");
            } else {
                timeStamp = TimeUtil.date2TimeStamp(TimeUtil.getTomorrowDate() + " " + timePopWindow.getHour().substring(0, 2) + ":" + timePopWindow.getMinute().substring(0, 2) + ":00");
            }
            data.putExtra("timeStamp", timeStamp);
            data.putExtra("dateTime", timeText.getText().toString());
            // Passes pts as a parcelable list; this works because pts is created as an ArrayList
            // and AMap's LatLng is Parcelable.
            data.putParcelableArrayListExtra("points", (ArrayList<? extends Parcelable>) pts);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showMissingGpsDialog();
        }


    }

    /**
     * Explains that GPS is needed. Its only button closes the dialog and finishes the activity, so
     * the caller gets no RESULT_OK.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled add-car screen, are ignored, and the
        // driver stays on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CAR: {
                    startNavigation();
                    break;
                }
                case REQUEST_ADD_CAR: {
                    // A car counts as added only when the extra is true; then the returned carId
                    // is selected and the route is submitted.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        String carId = data.getStringExtra("carId");
                        chooseCar(carId);
                        startNavigation();
                    }
                    break;
                }
                default:
                    break;
            }

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Analytics page timing is paired with the onPageEnd call in onPause, under the same page
        // name.
        MobclickAgent.onPageStart("RouteRecordDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("RouteRecordDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        // Drops the pending camera runnable before the map is destroyed, because it calls
        // animateCamera on aMap.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mapView.onDestroy();
    }

}
