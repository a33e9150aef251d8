/*
 * Shows one candidate driver's full route on an AMap map and lets the passenger confirm that
 * driver. onCreate reads the passenger path and the driver from the intent extras and fills in the
 * header. It then waits for the map to load before fetching the driver's route. initMapInfo draws
 * that route, sets startPoint and asks for a driving estimate from the driver's start to the
 * passenger's boarding point. After that, each finished camera move asks for a new estimate to the
 * map centre. The single route listener adds the drive duration to the driver's departure time and
 * shows the result as the pickup time. Confirming sends the map centre and the shown time as the
 * passenger's start, and on success returns the path, time and driver with RESULT_OK.
 */
package com.zalvivio.cooperation.function.passenger.datecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.model.PointItem;
import com.zalvivio.cooperation.function.passenger.PassengerApiFactory;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriver;
import com.zalvivio.cooperation.function.passenger.datecar.model.DriverDetailResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.amap.CPOnRouteSearchListener;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs the parcelable extras "passengerPath" and "searchDriver"; onCreate reads searchDriver at
 * once, and initMapInfo and dateChooseDriver read path.
 */
public class DateDriverDetailActivity extends BaseActivity {

    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.head_image)
    ImageView headImage;

    @BindView(R.id.map_view)
    CPMapView mapView;

    private Context mContext;
    private AMap aMap;
    private PassengerApiFactory apiFactory;
    private PassengerPath path;
    private DateSearchDriver searchDriver;
    /**
     * Driver's departure as a five-character clock string; each route result adds its drive
     * duration to this.
     */
    private String startTime;

    /**
     * One RouteSearch serves both the first boarding-point estimate and every camera estimate.
     * Each result overwrites timeText, so the label shows whichever result arrives last.
     */
    private RouteSearch routeSearch;

    /**
     * startPoint and endPoint are the first and last points of the driver's route. onPoint and
     * offPoint are the passenger's boarding and drop-off points from path. All four stay null
     * until initMapInfo runs.
     */
    private LatLng startPoint;
    private LatLng endPoint;
    private LatLng onPoint;
    private LatLng offPoint;

    /**
     * Replaced on every normalCalculateRoute call; only the latest query is kept.
     */
    private RouteSearch.DriveRouteQuery driveRouteQuery;

    /**
     * The bundle must carry both extras that onCreate reads, or onCreate fails when it
     * dereferences them.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DateDriverDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_driver_detail);
        ButterKnife.bind(this);

        mContext = this;
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);           // 禁止倾斜
        mUiSettings.setRotateGesturesEnabled(false);

        apiFactory = PassengerApiFactory.create(mContext);
        // Both extras are required. searchDriver is used a few lines below, and path is used
        // later.
        path = getIntent().getExtras().getParcelable("passengerPath");
        searchDriver = getIntent().getExtras().getParcelable("searchDriver");

        ImageLoader.getInstance().displayImage(searchDriver.getPhotoUrl(), headImage,
                ImageUtil.getDefaultOptions());
        // A gender of 0 appends "先生"; any other value appends "女士". The list adapter applies the
        // same rule.
        if (searchDriver.getGender() == 0)
            nameText.setText(searchDriver.getSurname() + "先生");
        else
            nameText.setText(searchDriver.getSurname() + "女士");
        // Keeps characters 11 to 15 of the formatted departure. If the string is laid out as a
        // date, a space and then the time, this is HH:mm.
        startTime = TimeUtil.getDateTime(searchDriver.getStartTime()).substring(11, 16);

        // The route fetch waits until the map has loaded, so the polyline, markers and camera
        // animations from initMapInfo go onto a ready map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //获取司机完整路线
                driverDetailPath(searchDriver.getPhoneNumber());
            }
        });




        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Each time the map stops moving, the pickup estimate is recomputed from the driver's
            // start to the map centre. dateChooseDriver sends that same centre as the pickup
            // point. Nothing is estimated until initMapInfo has set startPoint.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng stopPoint = cameraPosition.target;
                if (startPoint == null)
                    return;
                normalCalculateRoute(startPoint, stopPoint);
            }
        });


        // Created after the camera listener is set. Camera callbacks can't start a query before
        // this exists, because they return early while startPoint is null, and startPoint is only
        // set after the map load and the network reply.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new CPOnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                super.onDriveRouteSearched(result, errorCode);
                // When no route comes back, the previously shown time stays as it is.
                if (result == null || result.getPaths() == null || result.getPaths().isEmpty())
                    return;
                // Only the first suggested path is used.
                DrivePath drivePath = result.getPaths().get(0);
                long driverTime = drivePath.getDuration();
                // Adds the drive duration (AMap gives it in seconds) to the departure converted
                // from "HH:mm:00". For example, an 08:30 departure and a 900-second drive give
                // 08:45 shown, assuming convertToSeconds counts seconds and formatTimeTextDisplay
                // starts with HH:mm.
                driverTime += TimeUtil.convertToSeconds(startTime + ":00");
                timeText.setText(TimeUtil.formatTimeTextDisplay(driverTime).substring(0, 5));
            }

        });
    }

    //普通路径规划
    private void normalCalculateRoute(LatLng startPoint, LatLng stopPoint) {
        final LatLonPoint startPoint2 = new LatLonPoint(startPoint.latitude, startPoint.longitude);   // 起点
        final LatLonPoint stopPoint2 = new LatLonPoint(stopPoint.latitude, stopPoint.longitude);       // 终点
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint2, stopPoint2);
        driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The call is asynchronous; the answer arrives in the listener set in onCreate, not here.
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * 司机完整路线
     */
    private void driverDetailPath(String phone) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<DriverDetailResult>() {
            @Override
            public void onNext(DriverDetailResult result) {
                List<LatLng> points = new ArrayList<>();
                // Each PointItem's Y is used as latitude and its X as longitude, in the server's
                // order. initMapInfo reads points.get(0), so the path needs at least one point.
                for (PointItem item : result.getPath()) {
                    points.add(new LatLng(item.getY(), item.getX()));
                }
                initMapInfo(points);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.driverDetailPath(new ProgressSubscriber<DriverDetailResult>
                (mContext, onNextListener), phone);
    }

    /**
     * 选择此司机
     */
    private void dateChooseDriver(String phone) {
        // Sends whatever the label holds: the latest estimate, or the layout's initial text if no
        // estimate has arrived yet.
        final String time = timeText.getText().toString().trim();
        path.setStartTime(time);
        // The pickup point is the current map centre, the same point the camera estimates use.
        // path is changed in place, and this same object is sent to the server and returned to the
        // caller.
        path.setStartY(aMap.getCameraPosition().target.latitude);
        path.setStartX(aMap.getCameraPosition().target.longitude);
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("shortTime", time);
                intent.putExtra("driver", searchDriver);
                // DateSearchActivity receives this RESULT_OK, passes the same intent to its own
                // caller and closes.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.dateChooseDriver(new ProgressSubscriber<String>
                (mContext, onNextListener), phone, path);
    }

    /**
     * 初始化地图相关数据
     */
    private void initMapInfo(List<LatLng> points) {
        // 绘制一条线
        PolylineOptions polylineOptions = new PolylineOptions();
        // The polyline follows the points in route order.
        polylineOptions.addAll(points);
        polylineOptions.color(Color.parseColor("#36a4f6"));
        polylineOptions.width(20);
        aMap.addPolyline(polylineOptions);

        //设置起点
        startPoint = points.get(0);
        endPoint = points.get(points.size() - 1);
        // path stores latitude in Y and longitude in X, the same convention as the route points.
        onPoint = new LatLng(path.getStartY(), path.getStartX());
        offPoint = new LatLng(path.getEndY(), path.getEndX());

        // 设置起点大头针
        MarkerOptions startMO = new MarkerOptions();
        startMO.position(startPoint);
        startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        aMap.addMarker(startMO);

        // 设置终点大头针
        MarkerOptions endMO = new MarkerOptions();
        endMO.position(endPoint);
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.date_end_point));
        aMap.addMarker(endMO);

        // 设置乘客下车点大头针
        MarkerOptions offMO = new MarkerOptions();
        offMO.position(offPoint);
        offMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.date_off_point));
        aMap.addMarker(offMO);

        // Finds the indices of the points with the largest and smallest latitude and longitude.
        // Those four points give the same bounds as the whole route. For example, with (30,120),
        // (31,119) and (29,121), the max latitude and min longitude are at index 1, and the min
        // latitude and max longitude are at index 2. A single point leaves all four indices at 0.
        int maxLatIndex = 0;
        int minLatIndex = 0;
        int maxLngIndex = 0;
        int minLngIndex = 0;

        double maxlat = points.get(0).latitude;
        double minlat = points.get(0).latitude;
        double maxlng = points.get(0).longitude;
        double minlng = points.get(0).longitude;

        for (int i = 1; i < points.size(); i++) {
            if (points.get(i).latitude > maxlat) {
                maxLatIndex = i;
                maxlat = points.get(i).latitude;
            }
            if (points.get(i).latitude < minlat) {
                minLatIndex = i;
                minlat = points.get(i).latitude;
            }
            if (points.get(i).longitude > maxlng) {
                maxLngIndex = i;
                maxlng = points.get(i).longitude;
            }
            if (points.get(i).longitude < minlng) {
                minLngIndex = i;
                minlng = points.get(i).longitude;
            }
        }
        final LatLngBounds.Builder builder = LatLngBounds.builder();

        //把所有点都include进去（LatLng类型）
        builder.include(points.get(maxLatIndex));
        builder.include(points.get(minLatIndex));
        builder.include(points.get(maxLngIndex));
        builder.include(points.get(minLngIndex));
        // Fits the route into view, leaving a larger margin (dimen dp_200) on the last padding
        // side than on the other three (dp_10).
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                (int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_200)),
                new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // After the fit, zooms to the boarding point at level 13. When this move
                        // finishes, onCameraChangeFinish estimates again, now to the centred
                        // boarding point.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(onPoint, 13));
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
        // Gives the first pickup estimate, from the driver's start to the boarding point, without
        // waiting for the camera.
        normalCalculateRoute(startPoint, onPoint);
    }


    @OnClick({R.id.back_image, R.id.confirm_text})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_image:
                finish();
                break;

            case R.id.confirm_text:
                // The driver's phone number identifies the chosen driver to the server, as it does
                // for the route fetch.
                dateChooseDriver(searchDriver.getPhoneNumber());
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Analytics page tracking starts here and ends in onPause.
        MobclickAgent.onPageStart("DateDriverDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView must get each lifecycle call in step with the activity; the same holds in
        // onSaveInstanceState and onDestroy.
        mapView.onPause();
        MobclickAgent.onPageEnd("DateDriverDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
