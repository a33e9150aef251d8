/*
 * Lets a driver compare several driving routes to a destination on an AMap map and pick one, then
 * either start navigation or, in the date mode set by the "isDate" extra, hand the chosen route
 * and a departure time back to the caller. Once the map loads, the start point comes from the
 * extras or from a one-shot location fix, and the presenter calculates the routes. It calls
 * initRadioGroup back with the routes, which builds one tab per route and clicks the first. Each
 * tab click redraws the markers, the polylines and the road summary. Confirming the choice fetches
 * the driver's cars before navigating.
 */
package com.zalvivio.cooperation.function.driver.choseroute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.LoadingDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.chosecar.CarList;
import com.zalvivio.cooperation.function.driver.chosecar.ChoseCarDialog;
import com.zalvivio.cooperation.function.driver.datecar.TimePopWindow;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.MapUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.havonor.highlight.HighLight;
import com.zalvivio.havonor.highlight.position.OnTopPosCallback;
import com.zalvivio.havonor.highlight.shape.RectLightShape;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultipleRouteActivity extends BaseActivity implements MultipleRouteContract.View {

    /**
     * Request code for AddCarActivity; onActivityResult matches it to pick up the car that was
     * just added.
     */
    public static final int REQUEST_ADD_CAR = 2010;

    @BindView(R.id.mapView)
    CPMapView mapView;
    private AMap aMap;
    private Marker startMarker;
    private Marker endMarker;
    @BindView(R.id.mHomeRadioGroup)
    LinearLayout radioGroup;
    @BindView(R.id.route_roads)
    TextView routeRoads;

    /**
     * Set in initView from the extras in date mode, otherwise from the location fix in
     * normalCalculateRoute; it is also used for the start marker and for both navigation paths.
     */
    protected NaviLatLng startPoint = null;
    protected NaviLatLng endPoint = null;

    /**
     * Created in onCreate, so it exists before any route callback; setPresenter can replace it.
     */
    private MultipleRouteContract.Presenter mPresenter;

    /**
     * Loading dialog shown in onCreate and kept up until drawDriveRoutes finishes or the location
     * fix fails.
     */
    private Dialog progress;

    /**
     * Flattened coordinates for each route, keyed by the same route id as pathsMap; initRadioGroup
     * clears it and drawDriveRoutes refills it on its first call.
     */
    private Map<Integer, List<LatLng>> pointsMap = new HashMap<>();
    /**
     * Routes as delivered by the presenter, keyed by route id; each tab carries its id as its view
     * tag.
     */
    private Map<Integer, AMapNaviPath> pathsMap = new HashMap<>();
    /**
     * Copy of the selected route's points, refreshed on each tab click and returned as "points" in
     * date mode.
     */
    private List<LatLng> selectedPoints = new ArrayList<>();

    @BindView(R.id.dest_name)
    TextView destName;
    @BindView(R.id.tabs)
    View tabs;

    @BindView(R.id.select_text)
    TextView selectText;
    @BindView(R.id.time_text)
    TextView timeText;
    private TimePopWindow timePopWindow;
    private String startName;
    private String endName;

    private DriverApiFactory apiFactory;
    private Context mContext;

    /**
     * The extras must hold at least "endPoint" and "destName"; onCreate and initView read them
     * through getExtras() with no null check.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, MultipleRouteActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_route);
        mContext = this;
        ButterKnife.bind(this);
        // The map view needs the activity's lifecycle calls forwarded to it, starting here and
        // continuing in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        mPresenter = new MultipleRoutePresenter(this);
        // The destination always comes from the extras; the start point is resolved later in
        // initView.
        endPoint = getIntent().getExtras().getParcelable("endPoint");
        destName.setText(getIntent().getExtras().getString("destName"));

        apiFactory = DriverApiFactory.create(mContext);

        LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
        progress = builder.create();
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        // Route work waits until the map has loaded, so markers and polylines are only added to a
        // ready map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                initView();
            }
        });

        // The guide overlay is shown only while the "driverTip2" flag is true, and the flag is
        // cleared right after, so it appears at most once.
        if (SharedPreferencesUtil.getBooleanValue("driverTip2")) {
            // Waits for the first layout pass, because the overlay needs the measured position of
            // the tabs view.
            tabs.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // The listener removes itself before doing anything else so it runs
                            // only once; below API 16 only the older removal method exists.
                            if (Build.VERSION.SDK_INT < 16) {
                                tabs.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                tabs.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                            setGuideView();
                            SharedPreferencesUtil.putBooleanValue("driverTip2", false);
                        }
                    });

        }


    }

    /**
     * In date mode the caller may pass a start point; if it does not, the current location is used
     * instead, just as in normal mode.
     */
    private void initView() {
        if (getIntent().getExtras().getBoolean("isDate", false)) {
            selectText.setText(getIntent().getExtras().getString("destName"));
            startPoint = getIntent().getExtras().getParcelable("startPoint");
            startName = getIntent().getExtras().getString("startName");
            endName = getIntent().getExtras().getString("endName");
            if (startPoint == null) {
                normalCalculateRoute();
            } else {
                //计算走不同导航策略的驾车线路
                mPresenter.calculateDriveRoute(startPoint, endPoint);
            }
            // The departure-time row is made visible, and its TimePopWindow created, only in date
            // mode; the date_time_layout click and startNavigation both use that window.
            findViewById(R.id.date_time_layout).setVisibility(View.VISIBLE);
            timePopWindow = new TimePopWindow(mContext);
        } else {
            normalCalculateRoute();
        }
    }

    /**
     * Takes a single location fix, keeps its coordinates and POI name as the start, asks the
     * presenter for routes and stops the client. On failure it closes the loading dialog and shows
     * the error text.
     */
    private void normalCalculateRoute() {
        final CPMapClient cpMapClient = new CPMapClient(mContext);
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                startPoint = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                startName = aMapLocation.getPoiName();
                //计算走不同导航策略的驾车线路
                mPresenter.calculateDriveRoute(startPoint, endPoint);
                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String errorInfo) {
                if (progress != null)
                    progress.dismiss();
                ToastUtil.show(mContext, errorInfo);
                cpMapClient.stop();
            }
        });
    }

    @Override
    public void setPresenter(MultipleRouteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Puts a highlight over the tabs view with the part_driver_tip2 layout above it.
     */
    private void setGuideView() {
        HighLight mHighLight = new HighLight(mContext)
                .addHighLight(tabs, R.layout.part_driver_tip2
                        , new OnTopPosCallback(), new RectLightShape());
        mHighLight.show();
    }

    @OnClick({R.id.return_layout, R.id.date_time_layout, R.id.select_route})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.date_time_layout:
                // The listener is set again on every open. Only the confirm button writes the
                // picked day, hour and minute into timeText and darkens it; other clicks just
                // close the window.
                timePopWindow.showPopupWindow(selectText);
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
            case R.id.select_route:
                // In date mode the time text still holds its prompt until a time is confirmed, so
                // an equal text means no time was picked yet and the flow stops here.
                if (getIntent().getExtras().getBoolean("isDate", false)
                        && "请选择出发时间".equals(timeText.getText().toString())) {
                    ToastUtil.show(mContext, "请选择出发时间");
                    break;
                }
                SubscriberOnErrorListener getCarListOnNext = new SubscriberOnErrorListener<CarList>() {
                    @Override
                    public void onNext(CarList carList) {
                        // Exactly one car is chosen automatically, several open a picker dialog,
                        // and none offers to add a car. In every case chooseCar is only requested
                        // and startNavigation runs right away without waiting for its reply.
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
                        if (e instanceof ApiException) {
                            // For this API error code the stored identity, car and pairing
                            // statuses are sent to IdentificationActivity; coupleStatus falls back
                            // to 3 when nothing is stored.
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
                // ProgressSubscriber sends the result to the listener above, onNext on success and
                // onError on failure.
                apiFactory.getCarList(new ProgressSubscriber<>(getCarListOnNext, mContext));
                break;
        }

    }

    /**
     * Nothing proceeds unless GPS is on; otherwise a dialog explains this and the user stays on
     * this screen.
     */
    private void startNavigation() {
        if (ConfigUtil.isOPenGps(mContext)) {
            // In date mode no navigation starts. Start, end, names, the departure time stamp, the
            // shown time text and the selected route's points go back to the caller as the result.
            if (getIntent().getExtras().getBoolean("isDate", false)) {
                Intent data = new Intent();
                data.putExtra("beginPoint", startPoint);
                data.putExtra("startName", startName);
                data.putExtra("endPoint", endPoint);
                data.putExtra("endName", endName);
                long timeStamp;
                // The first two characters of the hour and minute texts are joined to today's or
                // tomorrow's date, for example hour "09…" and minute "30…" give "<date> 09:30:00"
                // before conversion to a time stamp.
                if (timePopWindow.getDay().equals("今天")) {
                    timeStamp = TimeUtil.date2TimeStamp(TimeUtil.getTodayDate() + " " + timePopWindow.getHour().substring(0, 2) + ":" + timePopWindow.getMinute().substring(0, 2) + ":00");
                } else {
                    timeStamp = TimeUtil.date2TimeStamp(TimeUtil.getTomorrowDate() + " " + timePopWindow.getHour().substring(0, 2) + ":" + timePopWindow.getMinute().substring(0, 2) + ":00");
                }
                data.putExtra("timeStamp", timeStamp);
                data.putExtra("dateTime", timeText.getText().toString());
                data.putParcelableArrayListExtra("points", (ArrayList) selectedPoints);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Marks the driver status on the application before the navigation screen opens;
                // this activity finishes so Back does not return to it.
                BaseApplication.getInstance().setDriverStatus(1);
                Intent intent = new Intent(mContext, DriverNaviActivity.class);
                intent.putExtra("gps", true);
                intent.putExtra("uiParam", 1);
                intent.putExtra("beginPoint", new LatLonPoint(startPoint.getLatitude(), startPoint.getLongitude()));
                intent.putExtra("endPoint", new LatLonPoint(endPoint.getLatitude(), endPoint.getLongitude()));
                startActivity(intent);
                finish();
            }

        } else {
            showMissingGpsDialog();
        }
    }

    private void showMissingGpsDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_gps);
        builder.setClickTitle("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reports the car choice to the server; the success reply is ignored, and only
     * ProgressSubscriber reacts to it.
     */
    private void chooseCar(String carId) {
        SubscriberOnNextListener chooseCarOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
            }
        };
        apiFactory.chooseCar(new ProgressSubscriber<>(chooseCarOnNext, mContext), carId);
    }

    /**
     * The positive button opens AddCarActivity for a result with "isReturn" set; onActivityResult
     * continues the flow when a car was added.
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

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("MultipleRouteActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("MultipleRouteActivity");
        MobclickAgent.onPause(this);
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
        // Releases the presenter's navigation listener so no route callback reaches this finished
        // activity.
        mPresenter.removeAMapNaviListener();
        radioGroup.removeAllViews();
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Screen width in pixels, read in onCreate.
     */
    private int screenWidth;

    @Override
    public void initRadioGroup(HashMap<Integer, AMapNaviPath> paths) {
        pathsMap = paths;
        pointsMap.clear();
        Integer id;
        AMapNaviPath path;

        String distance;

        String strategy;
        TextView strategyTV;
        TextView distanceTV;
        TextView timeTV;
        View radioButton;


        Set<String> strategySet = new HashSet<>();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        for (Iterator iterator = paths.keySet().iterator(); (iterator).hasNext(); ) {
            id = (Integer) iterator.next();
            path = paths.get(id);
            // A null route ends the whole method: no more tabs are added and no tab is clicked
            // automatically.
            if (path == null) {
                return;
            }
            radioButton = LayoutInflater.from(mContext).inflate(R.layout.part_tab_menu, null);
            radioButton.setTag(id);
            radioButton.setOnClickListener(new ViewCheckedChangeListener());
            // Rounds the length to one decimal place; for example 12345 gives 123.45, which rounds
            // to 123 and then 12.3公里.
            distance = Math.round(path.getAllLength() / 100.0) / 10.0 + "公里";
            strategyTV = (TextView) radioButton.findViewById(R.id.strategy_tv);
            distanceTV = (TextView) radioButton.findViewById(R.id.distance_tv);
            timeTV = (TextView) radioButton.findViewById(R.id.time_tv);
            // Whole minutes from the route time, for example 720 gives 12分钟.
            timeTV.setText(path.getAllTime() / 60 + "分钟");
            // Each tab takes the first label not yet used, but only three labels exist, so a
            // fourth and any later route also get 方案3.
            if (!strategySet.contains("方案1")) {
                strategy = "方案1";
            } else if (!strategySet.contains("方案2")) {
                strategy = "方案2";
            } else {
                strategy = "方案3";
            }
            strategySet.add(strategy);
            strategyTV.setText(strategy);
            distanceTV.setText(distance);
            radioGroup.addView(radioButton, params);
        }
        radioGroup.getChildAt(0).performClick();
    }

    /**
     * Replaces the start and end markers rather than adding more, then fits the camera to the
     * chosen route's bounds. Left, right and top get 10dp padding and the bottom gets 250dp, so
     * the route stays clear of the lower part of the screen.
     */
    private void initStartEndMarker(int routeIndex) {
        if (startMarker != null) {
            startMarker.hideInfoWindow();
            startMarker.remove();
        }
        MarkerOptions startMO = new MarkerOptions();
        startMO.position(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
        startMarker = aMap.addMarker(startMO);
        if (endMarker != null) {
            endMarker.hideInfoWindow();
            endMarker.remove();
        }
        MarkerOptions endMO = new MarkerOptions();
        endMO.position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
        endMarker = aMap.addMarker(endMO);
        AMapNaviPath drivePath = pathsMap.get(routeIndex);
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(drivePath.getBoundsForPath(),
                        (int) getResources().getDimension(R.dimen.dp_10),
                        (int) getResources().getDimension(R.dimen.dp_10),
                        (int) getResources().getDimension(R.dimen.dp_10),
                        (int) getResources().getDimension(R.dimen.dp_250)));
    }


    /**
     * Builds a short road summary of up to three distinct names: the first named road, one from
     * the middle and the last. Each MapUtil call returns an empty list when nothing is found, or a
     * list holding the step index at position 0 and the road name at position 1. For example, with
     * 10 steps and the first road at step 1, the middle search starts at step 5 and the last
     * search runs backward from step 9. With two steps or fewer, or no first road, the text is
     * empty.
     */
    private void initRadioContent(AMapNaviPath drivePath) {
        int startIndex = 0;
        List<AMapNaviStep> steps = drivePath.getSteps();
        int stepsSize = steps.size();
        ArrayList<String> roadList;
        List<String> briefRoadNameList = new ArrayList<>();
        if (stepsSize > 2) {
            roadList = MapUtil.findRoadNameAsc(drivePath.getSteps(), startIndex);
            if (roadList.size() > 0) {
                startIndex = Integer.parseInt(roadList.get(0));
                String firstRoad = roadList.get(1);
                briefRoadNameList.add(firstRoad);
                // The middle road is looked up only when the first road was found before the
                // midpoint, because otherwise the forward search from the midpoint would cover the
                // same stretch.
                if (startIndex < stepsSize / 2) {
                    roadList = MapUtil.findRoadNameAsc(drivePath.getSteps(), stepsSize / 2);
                    if (roadList.size() > 0) {
                        String middleRoad = roadList.get(1);
                        if (!briefRoadNameList.contains(middleRoad)) {
                            briefRoadNameList.add(middleRoad);
                        }
                    }
                }
                roadList = MapUtil.findRoadNameDesc(drivePath.getSteps(), stepsSize - 1);
                if (roadList.size() > 0) {
                    String lastRoad = roadList.get(1);
                    if (!briefRoadNameList.contains(lastRoad)) {
                        briefRoadNameList.add(lastRoad);
                    }
                }
            }
        }
        String brief = "";
        // Joins the names with "->" between them and none after the last, for example "A->B->C".
        for (Iterator iterator = briefRoadNameList.iterator(); iterator.hasNext();) {
            brief += (String) iterator.next();
            if (iterator.hasNext()) {
                brief += "->";
            }
        }
        routeRoads.setText(brief);
    }

    /**
     * Draws every other route in light grey and the chosen route in blue on top, then updates the
     * road summary and closes the loading dialog.
     */
    private void drawDriveRoutes(int routeIndex) {
        // Points are flattened from each route's step coordinates once per set of routes and then
        // reused on later tab clicks.
        if (pointsMap.size() == 0) {
            for (Integer id : pathsMap.keySet()) {
                AMapNaviPath drivePath = pathsMap.get(id);
                List<AMapNaviStep> steps = drivePath.getSteps();
                LatLng latLng;
                List<LatLng> points = new ArrayList<>();
                for (AMapNaviStep step : steps) {
                    NaviLatLng llp;
                    List<NaviLatLng> llps = step.getCoords();
                    for (Iterator iterator = llps.iterator(); iterator.hasNext();) {
                        llp = (NaviLatLng) iterator.next();
                        latLng = new LatLng(llp.getLatitude(), llp.getLongitude());
                        points.add(latLng);
                    }
                }
                pointsMap.put(id, points);
            }

        }
        for (Iterator iterator = pointsMap.keySet().iterator(); iterator
                .hasNext();) {
            Integer id = (Integer) iterator.next();
            if (id != routeIndex) {
                List<LatLng> points = pointsMap.get(id);
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(points);
                polylineOptions.color(Color.LTGRAY);
                polylineOptions.width(20);
                aMap.addPolyline(polylineOptions);
            }
        }
        // Assumes routeIndex is a key of pathsMap, which holds because every tab's tag comes from
        // that key set.
        List<LatLng> points = pointsMap.get(routeIndex);
        selectedPoints.clear();
        selectedPoints.addAll(points);
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(points);
        polylineOptions.color(Color.parseColor("#36a4f6"));

        polylineOptions.width(20);
        aMap.addPolyline(polylineOptions);

        initRadioContent(pathsMap.get(routeIndex));
        progress.dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the user stays on the route screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_CAR:
                // AddCarActivity reports whether a car was saved and its id; that car is selected
                // and the same flow as a chosen car continues.
                boolean isAdd = data.getBooleanExtra("isAdd", false);
                if (isAdd) {
                    String carId = data.getStringExtra("carId");
                    chooseCar(carId);
                    startNavigation();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a tab click: it restyles the tabs, tells the presenter which route is selected,
     * moves the markers and camera, and redraws the routes.
     */
    private class ViewCheckedChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag is the route id set in initRadioGroup, which is a key in both pathsMap and
            // pointsMap.
            int routeIndex = (Integer) view.getTag();
            // 除选中方案外，其他方案都变灰
            if (pathsMap.size() > 1) {
                View child;
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    // Tabs other than the clicked one get the white background and the unselected
                    // text colours.
                    int index = (int) radioGroup.getChildAt(i).getTag();
                    if (index != routeIndex) {
                        child = radioGroup.getChildAt(i);
                        child.findViewById(R.id.content_layout).setBackgroundColor(Color.WHITE);
                        ((TextView) child.findViewById(R.id.strategy_tv))
                                .setTextColor(Color.parseColor("#b0b0b0"));
                        ((TextView) child.findViewById(R.id.distance_tv))
                                .setTextColor(Color.parseColor("#545454"));
                        ((TextView) child.findViewById(R.id.time_tv))
                                .setTextColor(Color.parseColor("#36a4f6"));
                    }
                }
                mPresenter.setSelectRouteId(routeIndex);
                // The clicked tab gets the selected background and white text.
                view.findViewById(R.id.content_layout).setBackgroundResource(R.mipmap.radio_bg);
                ((TextView) view.findViewById(R.id.strategy_tv)).setTextColor(Color.parseColor("#ffffff"));
                ((TextView) view.findViewById(R.id.distance_tv)).setTextColor(Color.parseColor("#ffffff"));
                ((TextView) view.findViewById(R.id.time_tv)).setTextColor(Color.parseColor("#ffffff"));


            }
            // Markers are set before drawing because drawDriveRoutes dismisses the loading dialog
            // at the end.
            initStartEndMarker(routeIndex);

            drawDriveRoutes(routeIndex);
        }

    }


}
