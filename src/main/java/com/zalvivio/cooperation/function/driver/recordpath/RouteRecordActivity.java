/*
 * Lets a driver record a route while being guided to a destination. onCreate takes a single
 * location fix, plans a drive route from it to the intent's "point" extra, and binds to
 * RouteRecordService. That service sends broadcasts whose "param" extra picks the action.
 * UPDATE_LINE carries new location batches, which are drawn as green polylines and added to the
 * running distance. GPS_EXCEPTION forces a cancel, and AUTO_ROUTE asks for a re-plan. Each
 * successful plan replaces the path the service uploads and starts navigation. The driver ends by
 * confirming, which submits the service's points to the server and keeps them in local tables if
 * that fails, or by cancelling, which discards everything.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.NaviBaseView;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.recordpath.model.LocationBean;
import com.zalvivio.cooperation.function.driver.recordpath.model.RecordSuccessResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.havonor.highlight.HighLight;
import com.zalvivio.havonor.highlight.position.OnTopPosCallback;
import com.zalvivio.havonor.highlight.shape.RectLightShape;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机录制路线界面
 */
public class RouteRecordActivity extends NaviBaseView {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through
     * RouteRecordActivity_ViewBinding, which looks each one up as a required view, so every id
     * must exist in activity_route_record.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.record_title)
    TextView recordTitle;
    @BindView(R.id.record_path_image)
    ImageView recordPathImage;
    @BindView(R.id.title_layout)
    View titleView;
    @BindView(R.id.end_name)
    TextView endNameText;
    @BindView(R.id.operate_layout)
    LinearLayout operateLayout;
    @BindView(R.id.rotation_image)
    ImageView rotationImage;
    @BindView(R.id.move_line1)
    View moveView1;
    @BindView(R.id.move_line2)
    View moveView2;
    /**
     * Switched between the bad and good GPS icons on each UPDATE_LINE broadcast, according to its
     * satellite count.
     */
    @BindView(R.id.gps_image)
    ImageView gpsImage;

    private AMap aMap;
    private DriverApiFactory apiFactory;
    /**
     * Every location received through UPDATE_LINE broadcasts, in arrival order; drawOverlay uses
     * its first and last entries to frame the camera.
     */
    private List<LocationBean> locationAll = new ArrayList<>();
    /**
     * Working buffer for one polyline: the last point of the previous batch followed by the new
     * batch, so consecutive lines join and no gap is left out of the distance.
     */
    private List<LatLng> pts = new ArrayList<>();
    /**
     * beginPoint comes from the first location fix; endPoint is the destination from the intent's
     * "point" extra, and a route is planned only when it is present.
     */
    public LatLng beginPoint, endPoint = null;
    private Marker currentMarker;
    private Context mContext;
    private boolean isGps;
    private String endName;
    private String startName;
    /**
     * Running total in kilometres, because calculateDistance divides metres by 1000.
     */
    private double driveDistance;
    /**
     * Shown as the start time in the end dialog; it is reset when route planning starts.
     */
    private long beginTime;
    /**
     * Static, so it is shared by every instance. It is set to true just before a route calculation
     * and cleared in onCalculateRouteSuccess.
     */
    public static boolean isOnceRoute = false;
    /**
     * Decides whether onDestroy calls unbindService; it holds bindService's result and is set
     * again on connection.
     */
    public boolean mBound = false;
    /**
     * Stays null until onServiceConnected runs; reloadRoute and executeCancelRecord check for
     * that.
     */
    private RouteRecordService mService;
    /**
     * Values of the broadcast's "param" extra that routeReceiver switches on.
     */
    public static final int UPDATE_LINE = 1001;
    public static final int GPS_EXCEPTION = 1002;
    public static final int AUTO_ROUTE = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_record);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        ButterKnife.bind(this);
        // MapView needs the activity lifecycle forwarded to it, starting with onCreate and the
        // saved state, before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);   // 禁止倾斜
        mUiSettings.setRotateGesturesEnabled(false);   // 禁止旋转
        // Set here so the end dialog has a start time even if no location fix ever arrives.
        beginTime = System.currentTimeMillis();
        CPMapClient cpMapClient = new CPMapClient(mContext);
        // One-shot location request: both callbacks stop the client, so only the first fix or
        // failure is handled.
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                startName = aMapLocation.getPoiName();
                beginPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                showDriverCurrentLocation(beginPoint);
                if (endPoint != null) {
                    // mStartList and mEndList come from NaviBaseView; clearing them first leaves
                    // exactly one start and one end point for the calculation.
                    mStartList.clear();
                    mEndList.clear();
                    mStartList.add(new NaviLatLng(beginPoint.latitude, beginPoint.longitude));
                    mEndList.add(new NaviLatLng(endPoint.latitude, endPoint.longitude));
                    isOnceRoute = true;//设置是否计算到终点的路线
                    // The result comes back through onCalculateRouteSuccess, which starts
                    // navigation and the upload.
                    mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);//驾车默认算路
                    beginTime = System.currentTimeMillis();
                    // The rotation and line animations start only when a route is being planned.
                    initAnimation();
                }
                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String errorInfo) {
                ToastUtil.show(mContext, errorInfo);
                cpMapClient.stop();
            }
        });

        endName = getIntent().getStringExtra("endName");
        // When "gps" is missing it defaults to true, which selects real navigation in
        // onCalculateRouteSuccess.
        isGps = getIntent().getBooleanExtra("gps", true);
        endPoint = getIntent().getParcelableExtra("point");
        endNameText.setText(endName);
        Intent i = new Intent(this, RouteRecordService.class);
        IntentFilter filter = new IntentFilter();//创建IntentFilter
        filter.addAction("com.zalvivio.cooperation.route.record");
        // Passing Constant.BROADCAST_PERMISSION means only senders holding that permission reach
        // routeReceiver; onDestroy unregisters it.
        registerReceiver(routeReceiver, filter, Constant.BROADCAST_PERMISSION, null);//注册BroadcastReceiver
        // BIND_AUTO_CREATE creates the service if needed, but mService only arrives later through
        // sc, so the code runs without it at first.
        mBound = bindService(i, sc, Context.BIND_AUTO_CREATE);
        initViewShadow();
        apiFactory = DriverApiFactory.create(mContext);

        // First-run guide: it waits for titleView to be laid out so the highlight can measure it,
        // then clears "driverTip5" so the guide appears only once.
        if (SharedPreferencesUtil.getBooleanValue("driverTip5")) {
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                              ViewTreeObserver.OnGlobalLayoutListener() {

                                                                                  @Override
                                                                                  public void onGlobalLayout() {
                                                                                      // Removing the listener before anything else keeps
                                                                                      // it from running again on later layout passes; the
                                                                                      // removal method was renamed at API 16.
                                                                                      if (Build.VERSION.SDK_INT < 16) {
                                                                                          titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                                      } else {
                                                                                          titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                      }
                                                                                      setGuideView();
                                                                                      SharedPreferencesUtil.putBooleanValue("driverTip5", false);
                                                                                  }
                                                                              });
        }
    }

    /**
     * Service 和 Activity 的连接
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only if the service returns its MsgBind binder in the same process.
            RouteRecordService.MsgBind binder = (RouteRecordService.MsgBind) service;
            mBound = true;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered until onDestroy unbinds it.
        }
    };

    /**
     * 初始化阴影
     */
    private void initViewShadow() {
        // A translucent black shadow with a radius of 3dp is drawn around the bottom operation
        // bar.
        ShadowProperty shadowProperty = new ShadowProperty().setShadowColor(0x77000000).setShadowRadius
                ((int) getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty, operateLayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) operateLayout.getLayoutParams();
        // Negative margins equal to the shadow offset pull the bar out past the parent's left,
        // right and bottom edges, so the shadow area the helper adds falls outside the screen
        // edges.
        lp.leftMargin = -shadowProperty.getShadowOffset();
        lp.rightMargin = -shadowProperty.getShadowOffset();
        lp.bottomMargin = -shadowProperty.getShadowOffset();
        operateLayout.setLayoutParams(lp);
    }

    /**
     * GPS连接不好，自动取消录制后，提示司机
     */
    private void showGpsExceptionDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage("当前GPS信号异常，已自动取消录制线路！");
        builder.setClickTitle("确定");
        // The dialog's only button cancels the recording and finishes the activity, so a GPS
        // failure always ends this screen.
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeCancelRecord();
            }
        });
        builder.create().show();
    }

    /**
     * Keeps a single car marker: any previous one is removed, and the new one uses the app's
     * custom car icon if a path is set, otherwise the bundled car image. The (0.5, 1) anchor puts
     * the icon's bottom centre on the position, and the camera zooms to level 16 there.
     */
    public void showDriverCurrentLocation(LatLng current) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1);
        endMO.position(current);
        endMO.draggable(true);
        if (BaseApplication.getInstance().getCarIconPath() != null) {
            endMO.icon(BitmapDescriptorFactory.fromPath(BaseApplication.getInstance().getCarIconPath()));
        } else {
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        }
        currentMarker = aMap.addMarker(endMO);
        currentMarker.setDraggable(true);
        currentMarker.showInfoWindow();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 16));
    }

    /**
     * 接收广播
     */
    private BroadcastReceiver routeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Any other "param" value is ignored.
            Bundle data = intent.getExtras();
            if (UPDATE_LINE == data.getInt("param")) {//刷新地图
                List<LocationBean> locations = data.getParcelableArrayList("locations");
                if (locations != null && locations.size() > 0) {
                    drawOverlay(locations);
                }
                // 0到2都是信号差，GPS可用的卫星数小于3
                if (data.getInt("nSatellites") < 3) {
                    gpsImage.setImageResource(R.mipmap.route_gps_bad);
                } else {
                    gpsImage.setImageResource(R.mipmap.route_gps_good);
                }

            } else if (GPS_EXCEPTION == data.getInt("param")) {//GPS信号弱
                showGpsExceptionDialog();
            } else if (AUTO_ROUTE == data.getInt("param")) {//重新计算线路
                // The re-plan ends in onCalculateRouteSuccess, which re-uploads the new path and
                // restarts navigation.
                mAMapNavi.reCalculateRoute(0);
            }
        }
    };

    /**
     * @param locations 更新上传线路
     */
    private void drawOverlay(List<LocationBean> locations) {
        //记录总的线段
        locationAll.addAll(locations);
        // The caller passes only non-empty lists, so desLatLng is non-null after the loop.
        LatLng desLatLng = null;
        for (LocationBean loc : locations) {
            Double latitude = loc.getLatitude();
            Double longitude = loc.getLongitude();
            desLatLng = new LatLng(latitude, longitude);
            pts.add(desLatLng);
        }
        // Example: pts = [P, a, b] with legs of 300 m and 200 m adds 0.5 to driveDistance.
        driveDistance = driveDistance + calculateDistance(pts);
        // Each batch adds its own polyline; earlier lines stay on the map until aMap.clear().
        PolylineOptions mpPolylineOptions = new PolylineOptions();
        mpPolylineOptions.addAll(pts);
        mpPolylineOptions.color(Color.GREEN);
        mpPolylineOptions.width(20);
        aMap.addPolyline(mpPolylineOptions);
        //让所有线显示到一个视野范围
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The bounds cover only the first and last recorded points, with 50 px of padding, so
        // points in between may fall outside the view.
        LatLng beginPoint = new LatLng(locationAll.get(0).getLatitude(), locationAll.get(0).getLongitude());
        LatLng endPoint = new LatLng(locationAll.get(locationAll.size() - 1).getLatitude(), locationAll.get
                (locationAll.size() - 1).getLongitude());
        builder.include(beginPoint);
        builder.include(endPoint);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        // Keeping the batch's last point means the next batch's line and distance start from here.
        pts.clear();
        pts.add(desLatLng);
        //只保留本线段最后一个点的位置
        showDriverCurrentLocation(desLatLng);
    }

    /**
     * @param pts 计算距离
     */
    private double calculateDistance(List<LatLng> pts) {
        // Sums straight-line distances in metres between consecutive points and returns
        // kilometres. An empty or single-point list gives 0, because the loop runs zero times.
        double result = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            result += AMapUtils.calculateLineDistance(pts.get(i), pts.get(i + 1));
        }
        return result / 1000;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        return false;
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Runs after each successful calculation, including the AUTO_ROUTE re-plan, so every new
        // plan replaces the path the service uploads.
        isOnceRoute = false;
        // 如果是GPS导航，则开启实时导航，否则开启模拟导航
        reloadRoute();
        if (isGps) {
            mAMapNavi.startNavi(1);
        } else {
            mAMapNavi.startNavi(2);
        }
    }

    /**
     * 设置上传路径
     */
    private void reloadRoute() {
        LogUtil.e("reloadRoute ", "重新发布路线成功...");
        // The service's current upload is stopped before the new path is handed over. Nothing is
        // uploaded if the service is not connected yet.
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (mService != null) {
            mService.stopUploadLocation();
            uploadPath(path);
        }
    }

    /**
     * 上传轨迹
     *
     * @param drivePath 规划路线
     */
    private void uploadPath(AMapNaviPath drivePath) {
        // Coordinates with a zero latitude or longitude are dropped; for example, (0, 116.3) is
        // skipped. The rest go to the service in path order.
        List<NaviLatLng> points = new ArrayList<>();
        for (NaviLatLng point : drivePath.getCoordList()) {
            if (point.getLatitude() == 0 || point.getLongitude() == 0) {
                continue;
            }
            points.add(point);
        }
        List<LatLng> normalPoints = new ArrayList<>();
        for (AMapNaviStep step : drivePath.getSteps()) {
            List<NaviLatLng> naviLatLngs = step.getCoords();
            for (NaviLatLng naviLatLng : naviLatLngs) {
                normalPoints.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
            }
        }
        mService.uploadDriverLocation(points);
    }

    @Override
    public void onArriveDestination() {
        // Reaching the destination opens the same finish dialog as tapping the title bar.
        showConfirmEndDialog();
    }

    @Override
    public void onReCalculateRouteForYaw() {
        LogUtil.e("onReCalculateRouteForYaw", "偏移路径重新规划 ");
        // Marks a route calculation as pending; onCalculateRouteSuccess clears the flag.
        isOnceRoute = true;
    }

    /**
     * Called by the debounced click listeners set in RouteRecordActivity_ViewBinding.
     */
    @OnClick({R.id.title_layout, R.id.cancel_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout:
                showConfirmEndDialog();
                break;
            case R.id.cancel_layout:
                showCancelRecordDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume, onPause, onSaveInstanceState and onDestroy each forward the lifecycle event to
        // MapView, as the map view requires.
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
        mapView.onDestroy();
        locationAll.clear();
        // The service is unbound only if binding succeeded, while the receiver is always
        // unregistered because onCreate always registers it.
        if (mBound) {
            unbindService(sc);
        }
        unregisterReceiver(routeReceiver);
    }

    /**
     * 设置首次录制引导
     */
    private void setGuideView() {
        // Shows the part_driver_tip5 layout as a guide over titleView, with a rectangular
        // highlight.
        HighLight mHighLight = new HighLight(mContext).addHighLight(titleView, R.layout.part_driver_tip5, new
                OnTopPosCallback(), new RectLightShape());
        mHighLight.show();
    }

    /**
     * 执行动画
     */
    private void initAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.matching_rotate);
        // One linear interpolator is shared, so all three animations run at a constant speed.
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotationImage.startAnimation(rotateAnimation);
        Animation moveAnimation1 = AnimationUtils.loadAnimation(mContext, R.anim.translate_move_two);
        moveAnimation1.setInterpolator(lir);
        moveView1.startAnimation(moveAnimation1);
        Animation moveAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.translate_move_one);
        moveAnimation2.setInterpolator(lir);
        moveView2.startAnimation(moveAnimation2);
    }

    /**
     * 取消录制对话框
     */
    private void showCancelRecordDialog() {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_cancel);
        // The positive button cancels the recording; the negative button only closes the dialog.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeCancelRecord();
                dialog.dismiss();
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
     * 执行取消录制操作
     */
    private void executeCancelRecord() {
        // Stops the upload, then navigation, then clears all overlays and finishes, without
        // submitting any points.
        if (mService != null) {
            mService.stopUploadLocation();
        }
        mAMapNavi.stopNavi();
        aMap.clear();
        finish();
    }

    /**
     * 完成录制，并上传线路
     */
    private void showConfirmEndDialog() {
        RouteRecordDialog.Builder builder = new RouteRecordDialog.Builder(mContext);
        // Rounds to one decimal: 12.347 km becomes Math.round(123.47) = 123, and then 123 / 10 =
        // 12.3.
        builder.setDistance((float) Math.round(driveDistance * 10) / 10);
        builder.setBeginTime(beginTime);
        builder.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Submission is asynchronous, and the dialog closes right away whatever the
                // outcome.
                addCommonPath();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 添加常用线路
     */
    private void addCommonPath() {
        // The "pathTitle" extra is used both as the server tag and as the local record's tag.
        String tag = getIntent().getStringExtra("pathTitle");
        // The upload is stopped first, so the service's point list no longer grows while it is
        // submitted.
        mService.stopUploadLocation();
        if (mService.getLocationAll().size() == 0) {
            // With no points nothing is sent, and the activity stays open.
            ToastUtil.show(mContext, "未获取到点坐标，不能提交！");
        } else {
            // Success closes the screen. On error the message is shown and the activity stays
            // open, while the route is saved locally: a new table named "t" plus the current
            // date-time string holds every point, and a row in the record table stores the tag,
            // the names and the distance.
            SubscriberOnErrorListener recordPathOnError = new SubscriberOnErrorListener<RecordSuccessResult>() {

                @Override
                public void onNext(RecordSuccessResult rsr) {
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(mContext, e.getMessage());
                    RecordHelper recordHelper = new RecordHelper(mContext);
                    String tableName = "t" + TimeUtil.getDateTimeString();
                    recordHelper.createRecordTable();
                    recordHelper.createRecordTable(tableName);
                    recordHelper.insertRecordTable("", tableName, tag, startName, endName, driveDistance, 0);
                    for (LocationBean loc : mService.getLocationAll()) {
                        recordHelper.insertRecord("", loc.getLatitude(), loc.getLongitude(), tableName);
                    }
                    recordHelper.close();
                }
            };
            // ProgressSubscriber wraps the listener; the request sends the tag, the start and end
            // names, and the service's full point list.
            apiFactory.addCommonPaths(new ProgressSubscriber<>(recordPathOnError, mContext), tag, startName, endName,
                    mService.getLocationAll());
        }
    }
}
