/*
 * Runs the passenger's map screen. It takes one location reading, draws the fixed points for that
 * area from the BaseApplication cache or the server, and lets the user pick a destination from
 * search results, history or saved home and work places. It then sends the start and end points to
 * MatchNewWaitActivity. A driver record, from the launching intent or from that activity's result,
 * switches the screen to a driver card, draws the walk to the boarding point and binds the
 * presenter's location service. Later broadcasts move the car marker, end the walk, reset the
 * screen or open the cancel and record dialogs. When the intent's UIStatus is "2" or "4", setAMap
 * and setTitleView must already have been called before onCreateView, because that path uses both
 * at once.
 */
package com.zalvivio.cooperation.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.db.PoiHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;
import com.zalvivio.cooperation.presenter.IMainPresenter;
import com.zalvivio.cooperation.presenter.impl.MainPresenter;
import com.zalvivio.cooperation.ui.activity.PlayVideoActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.UsedLocationActivity;
import com.zalvivio.cooperation.function.driver.chosedest.RouteSearchAdapter;
import com.zalvivio.cooperation.function.driver.match.AppearPassengerDialog;
import com.zalvivio.cooperation.function.commondialog.CallTelDialog;
import com.zalvivio.cooperation.function.driver.match.cancel.CancelTakeDialog;
import com.zalvivio.cooperation.function.passenger.match.DriverCancelDialog;
import com.zalvivio.cooperation.ui.dialog.MatchNewWaitActivity;
import com.zalvivio.cooperation.ui.dialog.NoFitOffDialog;
import com.zalvivio.cooperation.function.passenger.match.PCarbonConsumeDialog;
import com.zalvivio.cooperation.ui.mvpview.IMainView;
import com.zalvivio.cooperation.function.view.ClearEditText;
import com.zalvivio.cooperation.function.view.LabelShortView;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.cooperation.util.UnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPassengerLocFragment extends Fragment implements IMainView, View.OnClickListener {

    /**
     * Request code for UsedLocationActivity; its result only copies names into the home and work
     * labels. The literal codes 3001 and 3002 used for home and work searches must stay distinct
     * from it and from PLAY_VIDEO and MATCHED_DRIVER so onActivityResult can tell them apart.
     */
    private static final int USED_LOCATION = 1002;
    public static final int NETWORK_ERROR = 1003;
    public static final int LOCATION_ERROR = 1004;

    /**
     * Supplied by setAMap, not created here. Every drawing method and the location callback
     * dereference it, so it must be set before the first location reading or driver record
     * arrives.
     */
    private AMap aMap;                         // amap对象
    private ImageView chooseCarView;           // 点击叫车
    private View clickTakeView;                // 点击叫车布局
    private ClearEditText endEditText;         // 终点位置
    private RouteSearch routeSearch;           // 路径搜索
    public ListView resultLV;                  // 搜索结果
    public RouteSearchAdapter adapter;         // 搜索结果适配器

    private FragmentActivity mContext;         // 运行上下文
    public LinearLayout listLayout;            // 列表布局
    private RelativeLayout usedLayout;         // 常用起终点
    public PoiHelper poiHelper;                // 数据库操作
    private View mView;                        // 布局
    private CPAMapLocationClient cpaMapLocationClient; // 定位
    private View homeSearchView;               // home页面地址搜索布局
    /**
     * Static, so this label reference is shared by every instance of the fragment;
     * initHomeSearchView points it at the newest view each time it runs.
     */
    private static TextView homeLocation;      // 家
    private static TextView workLocation;      // 公司
    /**
     * Passed unchanged as the mode argument of every WalkRouteQuery that startWalkRouteQuery
     * builds.
     */
    private int walkMode = 0;
    /**
     * Written by each one-shot location reading, by the intent's currentPoint, and by uploadPoint
     * with the camera target. clickAvailable measures camera drift from it, and the fixed-point
     * circle is centred on it.
     */
    private LatLng currentLatLng;              // 地图当前位置坐标
    private List<LatLng> walkRoutePointList = new ArrayList<>();  // 步行路线点列表
    private Marker currentMarker;              // 乘客当前位置
    /**
     * Set to false just before a programmatic setText so CPTextWatcher skips one search.
     * afterTextChanged sets it back to true, so the suppression covers exactly one text change.
     */
    private boolean isSearch = true;           // 是否搜索
    private View driverInfoView;               // 司机信息视图
    private View startEndInfoLayout;           // 起终点视图
    private int screenWidth;                   // 屏幕宽度
    private Polyline polyline;                 // 步行路线折线
    private AppearPassengerDialog appearPassengerDialog; // 乘客出现对话框
    private Driver driver;                // 司机信息
    private Marker driverMarker;               // 司机位置
    private FixedPoint takeOnPoint;            // 上车点
    /**
     * Static like endPoint, so both values are shared across instances. uploadPoint hands them to
     * the matching activity, and displayStartEndIcon uses startPoint as the walk's origin.
     */
    private static LatLonPoint startPoint;     // 起点
    private static LatLonPoint endPoint;       // 终点
    private TextView distanceUnit;             // 距离单位
    private TextView distanceValue;            // 距离值
    /**
     * Read once from the launching intent. The receiver compares it with "2" to decide whether
     * distance updates are skipped.
     */
    private String UIStatus;                   // UI状态
    /**
     * Holds at most one cancel dialog. The button handlers null it so the next cancel builds a
     * fresh dialog; while it is non-null, showExceptionDriverCancelDialog does nothing.
     */
    private Dialog driverCancelDialog;         // 司机取消对话框
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler();  // 处理UI
    /**
     * Boarding candidates for the area of the last location reading, filled from the type 0 cache
     * or the server and drawn by initFixedPoint.
     */
    private List<FixedPoint> fixedPoints = new ArrayList<>(); // 固点数据
    /**
     * Destination-side fixed points within 500 m of endPoint. While it is empty, both the call
     * button and a marker tap show the no-fit dialog instead of going on.
     */
    private List<FixedPoint> endList = new ArrayList<>();  // 终点列表
    private IMainPresenter mainPresenter;          // 主页面presenter
    /**
     * Holds the result of bindLocationService. initPassengerUI unbinds only while it is true and
     * then clears it, so repeated resets call unbind at most once per successful bind.
     */
    private boolean isBind;                        // 是否已绑定定位服务

    /**
     * Attaches an empty argument bundle; all launch data is read later from the host activity's
     * intent extras, not from the arguments.
     */
    public static MainPassengerLocFragment newInstance() {

        MainPassengerLocFragment fragment = new MainPassengerLocFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caches the host activity and the screen width in pixels; displayStartEndIcon later uses that
     * width as both the width and the height of the camera bounds area.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    /**
     * Wires the views and helpers, then branches on UIStatus from the activity intent. For "2" or
     * "4", the intent's current point becomes startPoint before initOutlineDriver, which needs
     * startPoint, aMap and titleView already set. For "-1", the driver is restored and the
     * exception cancel dialog is shown. Any other value leaves the search screen. The one-shot
     * location request runs last in every case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_main_passenger_loc, container, false);
        // One RouteSearch serves every walk query; startWalkRouteQuery sets its listener before
        // each request.
        routeSearch = new RouteSearch(mContext);
        mView.findViewById(R.id.location_layout).setOnClickListener(this);
        mView.findViewById(R.id.p_introduce).setOnClickListener(this);
        chooseCarView = (ImageView) mView.findViewById(R.id.choseCar);
        chooseCarView.setOnClickListener(this);

        // poiHelper stores picked destinations and supplies the history list shown when the field
        // is empty or reports lost focus.
        poiHelper = new PoiHelper(mContext);
        mainPresenter = new MainPresenter(this);

        driverInfoView = mView.findViewById(R.id.driver_info);
        initViewShadow();

        // 起终点信息视图
        startEndInfoLayout = mView.findViewById(R.id.start_end_info_layout);
        // Same shadow colour and radius as initViewShadow, but without the negative margins used
        // there.
        ShadowProperty shadowProperty1 = new ShadowProperty()
                .setShadowColor(0x77d2d2d2)
                .setShadowRadius((int) getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty1, startEndInfoLayout);

        // 初始化点击叫车视图
        clickTakeView = mView.findViewById(R.id.take_layout);

        initHomeSearchView();

        // 获取信息第一次创建
        Bundle bundle = mContext.getIntent().getExtras();
        UIStatus = bundle.getString("UIStatus");

        if ("2".equals(UIStatus) || "4".equals(UIStatus)) {
            OutlineDriver outlineDriver = bundle.getParcelable("outlineDriver");
            currentLatLng = bundle.getParcelable("currentPoint");
            startPoint = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
            initOutlineDriver(outlineDriver);

        } else if ("-1".equals(UIStatus)) {

            driver = bundle.getParcelable("driver");
            String reason = mContext.getIntent().getExtras().getString("reason");
            showExceptionDriverCancelDialog(reason);
        }

        // The client must exist before requestOnceLocation runs below, and onDestroy stops it, so
        // it is created here for the whole view lifetime.
        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        requestOnceLocation();

        return mView;
    }

    /**
     * Registers the driver receiver with Constant.BROADCAST_PERMISSION, so only senders holding
     * that permission reach it. onDestroy unregisters the same instance, giving one register and
     * one unregister per fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取司机信息广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvivio.cooperation.driver.info");
        mContext.registerReceiver(driverInfoReceiver, filter, Constant.BROADCAST_PERMISSION, null);
    }

    // 获取司机信息广播
    private BroadcastReceiver driverInfoReceiver = new BroadcastReceiver() {

        // Every broadcast first moves the car marker to gpsPoint, whatever its status. Status "2"
        // then refreshes the distance to the boarding point. Status "4" sets passenger status 3,
        // hides the bottom and distance layouts and the passenger marker, stops long location and
        // removes the walk line. Status "0" resets to the search screen and relocates. Status "-1"
        // opens the driver cancel dialog.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            String status = data.getString("status");
            LatLng gpsPoint = data.getParcelable("gpsPoint");
            showDriverLocation(gpsPoint);

            // Skipped when the screen was opened with UIStatus "2". distanceUnit and distanceValue
            // are only bound once initDriverInfo has run, and initDistanceView does nothing until
            // takeOnPoint is known.
            if ("2".equals(status) && !"2".equals(UIStatus)) {
                initDistanceView(distanceUnit, distanceValue, gpsPoint);
            } else if ("4".equals(status)) {
                BaseApplication.getInstance().setPassengerStatus(3);
                driverInfoView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                driverInfoView.findViewById(R.id.distance_layout).setVisibility(View.GONE);
                hiddenCurrentLocation();
                mainPresenter.stopLongLocation();
                // The walk line exists only after a successful walk route search, hence the null
                // check.
                if (polyline != null) {
                    polyline.remove();
                }
            } else if ("0".equals(status)) {
                initPassengerUI();
                requestOnceLocation();
            } else if ("-1".equals(status)) {
                String reason = data.getString("reason");
                showDriverCancelDialog(reason);
            }

            // Checked outside the else-if chain, but no status string can match both this and an
            // earlier branch.
            if ("0002".equals(status)) {  // 查看行程记录
                String recordId = data.getString("recordId");
                fetchRecordItem(recordId);
            }

        }
    };

    /**
     * Moves focus to the destination container so the edit field does not keep focus when the
     * screen returns. The intro video launches on every resume while the passVideo flag is true;
     * only a RESULT_OK from PLAY_VIDEO clears that flag in onActivityResult.
     */
    @Override
    public void onResume() {
        super.onResume();

        endPlaceLayout.setFocusable(true);
        endPlaceLayout.setFocusableInTouchMode(true);
        endPlaceLayout.requestFocus();

        // 登记后播放一次
        boolean isRegister = SharedPreferenceUtil.getBooleanValue("markIdTable", "passVideo", mContext);
        if (isRegister) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("role", "passenger");
            startActivityForResult(intent, PLAY_VIDEO);
        }
    }

    /**
     * Sets the driver card's bottom, left and right margins to minus the shadow offset, pushing
     * those three edges outward by exactly that offset; the top margin is left unchanged.
     */
    private void initViewShadow() {

        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(0x77d2d2d2)
                .setShadowRadius((int) getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty, driverInfoView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) driverInfoView.getLayoutParams();
        lp.bottomMargin = -shadowProperty.getShadowOffset();
        lp.leftMargin = -shadowProperty.getShadowOffset();
        lp.rightMargin = -shadowProperty.getShadowOffset();
        driverInfoView.setLayoutParams(lp);
    }

    /**
     * Focus sink for the search area: onResume and map taps request focus on it to pull focus away
     * from the destination field.
     */
    private RelativeLayout endPlaceLayout;

    // 初始化home搜索页面
    private void initHomeSearchView() {

        // Looks up the search panel once and wires its clicks. The home and work TextViews are
        // static, so this also repoints them for any other instance.
        homeSearchView = mView.findViewById(R.id.search_layout);
        homeSearchView.findViewById(R.id.used_route_layout).setOnClickListener(this);
        homeLocation = (TextView) homeSearchView.findViewById(R.id.home_location);
        workLocation = (TextView) homeSearchView.findViewById(R.id.work_location);
        homeSearchView.findViewById(R.id.home_layout).setOnClickListener(this);
        homeSearchView.findViewById(R.id.work_layout).setOnClickListener(this);

        // 初始化家和公司位置
        String phone = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
        // Saved titles are stored under keys prefixed with the account's phone number, so each
        // account sees its own. An empty or missing value keeps the layout's default label text,
        // which onClick later treats as "not set".
        String homeTitle = SharedPreferenceUtil.getValue("markIdTable", phone + "homeLocation", mContext);
        if (homeTitle != null && !homeTitle.equals("")) {
            homeLocation.setText(homeTitle);
        }
        String workTitle = SharedPreferenceUtil.getValue("markIdTable", phone + "workLocation", mContext);
        if (workTitle != null && !workTitle.equals("")) {
            workLocation.setText(workTitle);
        }

        usedLayout = (RelativeLayout) homeSearchView.findViewById(R.id.used_layout);
        usedLayout.setOnClickListener(this);
        endPlaceLayout = (RelativeLayout) homeSearchView.findViewById(R.id.end_place_layout);

        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(0x77000000)
                .setShadowRadius((int) getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty, endPlaceLayout);

        listLayout = (LinearLayout) homeSearchView.findViewById(R.id.list_layout);
        resultLV = (ListView) homeSearchView.findViewById(R.id.results_lv);

        endEditText = (ClearEditText) homeSearchView.findViewById(R.id.end_place);
        // When onHasFocus reports false, the history list from poiHelper is shown with a fresh
        // adapter. The click listener is built from that same list, so adapter positions and
        // clicked items stay in step.
        endEditText.setOnFocusChangeListener(new ClearEditText.OnFocusChangeListener() {

            @Override
            public void onHasFocus(boolean flag) {
               if (!flag) {
                   listLayout.setVisibility(View.VISIBLE);
                   usedLayout.setVisibility(View.VISIBLE);
                   List<PoiItem> poiItems = poiHelper.queryPoiItems();
                   adapter = new RouteSearchAdapter(mContext, poiItems, false);
                   resultLV.setAdapter(adapter);
                   resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
               }
            }
        });

        // Live search input; CPTextWatcher explains how isSearch suppresses the searches that
        // setText would otherwise start.
        endEditText.addTextChangedListener(new CPTextWatcher());
    }

    /**
     * Stores the map and installs its click, camera, marker and info-window handlers through
     * initAMapInfoWindow.
     */
    public void setAMap(AMap aMap) {
        this.aMap = aMap;
        initAMapInfoWindow();
    }

    // 点击叫车是否可用
    private void clickAvailable() {

        // Runs each time a camera move finishes. The camera target checked here is also where
        // uploadPoint later takes the start point from.
        LatLng lastPoint = aMap.getCameraPosition().target;
        // Straight-line distance in metres: a drag that moves the centre 80 m from currentLatLng
        // greys out and disables the button, while 30 m keeps it enabled. The 50 m limit matches
        // the circle radius drawn in initFixedPoint.
        if (AMapUtils.calculateLineDistance(currentLatLng, lastPoint) > 50) {

            chooseCarView.setImageResource(R.mipmap.click_take_gray);
            chooseCarView.setClickable(false);

        } else {
            chooseCarView.setClickable(true);
            chooseCarView.setImageResource(R.mipmap.click_take);
        }
    }

    private View titleView;

    /**
     * Title bar owned by the host. initOutlineDriver, initPassengerUI and a param 1 matching
     * result toggle its visibility, so it must be set before any of them runs.
     */
    public void setTitleView(View view){
        titleView = view;
    }

    /**
     * Home and work first compare the label with the placeholder text and, while it is still
     * unset, open SearchLocationActivity with 3001 for home or 3002 for work. Otherwise the stored
     * coordinate becomes endPoint and the title goes into the destination field. A missing stored
     * coordinate also falls back to the search activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.location_layout:
                requestOnceLocation();
                break;

            case R.id.work_layout:
            case R.id.home_layout:
                String locationTitle;
                if (v.getId() == R.id.work_layout) {
                    locationTitle = workLocation.getText().toString().trim();
                    if (locationTitle.equals("点击设置")){
                        Intent intent = new Intent(mContext, SearchLocationActivity.class);
                        startActivityForResult(intent, 3002);
                        break;
                    }
                } else {
                    locationTitle = homeLocation.getText().toString().trim();
                    if (locationTitle.equals("点击设置")){
                        Intent intent = new Intent(mContext, SearchLocationActivity.class);
                        startActivityForResult(intent, 3001);
                        break;
                    }

                }

                // The coordinate sits under phone + "workLatLon" or phone + "homeLatLon", the same
                // keys the upload callbacks write once the server accepts a new place.
                String phone = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                String homeOrWorKLatLon = SharedPreferenceUtil.getValue("markIdTable", phone +
                        (v.getId() == R.id.work_layout ? "workLatLon" : "homeLatLon"), mContext);
                if (homeOrWorKLatLon == null || homeOrWorKLatLon.equals("")) {
                    Intent intent = new Intent(mContext, SearchLocationActivity.class);
                    startActivityForResult(intent, v.getId() == R.id.work_layout ? 3002 : 3001);
                    break;
                }
                // Expects "lat,lon": for "30.5,114.3", lat is 30.5 and lon is 114.3, the same
                // order uploadHomeUsedLocation and uploadWorkUsedLocation parse.
                String[] homeLatLons = homeOrWorKLatLon.split(",");
                double lat = Double.parseDouble(homeLatLons[0]);
                double lon = Double.parseDouble(homeLatLons[1]);

                listLayout.setVisibility(View.GONE);
                endPoint = new LatLonPoint(lat, lon);
                // requestFreeWind fills the field with isSearch false, so this text change does
                // not start a POI search.
                requestFreeWind(v.getId(), locationTitle);
                break;

            case R.id.choseCar:
                // A null title is fine here because the choseCar branch of requestFreeWind never
                // reads it.
                requestFreeWind(v.getId(), null);
                break;

            case R.id.p_introduce:
                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                intent.putExtra("role", "passenger");
                startActivityForResult(intent, PLAY_VIDEO);
                break;

            case R.id.used_route_layout:
                Intent intent1 = new Intent(mContext, UsedLocationActivity.class);
                startActivityForResult(intent1, USED_LOCATION);
                break;
        }
    }

    // 加载一次性定位
    private void requestOnceLocation() {

        // Starts the client but handles only the first reading, since the callback stops the
        // client at once. It recentres the map at zoom 16, then draws the boarding points from the
        // type 0 cache for MapUtil's index of the reading. It asks the server only when the cache
        // returns no points.
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {

            @Override
            public void onLocationChanged(CPLatLng latLng) {
                currentLatLng = latLng.getCurrent();
                // Only the button image is reset here; whether the button is clickable is left to
                // clickAvailable after the camera move ends.
                chooseCarView.setImageResource(R.mipmap.click_take);

                // 移动视角
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                cpaMapLocationClient.stop();

                String index = MapUtil.latLng2Index(currentLatLng);
                fixedPoints = BaseApplication.getInstance().queryFixedPointByIndex(index, 0);
                if (fixedPoints.size() > 0) {
                    initFixedPoint();
                } else {
                    fetchFixed(index);
                }
            }
        });
    }

    // 初始化固点
    private void initFixedPoint() {

        // Clearing the map also removes the passenger marker, the driver marker, the walk line and
        // the old circle. A single MarkerOptions is reconfigured for each point before addMarker.
        // The snippet carries the point id that getInfoWindow reads back to count available cars.
        aMap.clear();
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.draggable(true);

        FixedPoint fixedPoint;
        for (int i = 0; i < fixedPoints.size(); i++) {
            fixedPoint = fixedPoints.get(i);
            // FixedPoint keeps latitude in getY and longitude in getX, so LatLng takes Y first;
            // the same order is used wherever points are drawn or measured.
            LatLng current = new LatLng(fixedPoint.getY(), fixedPoint.getX());
            endMO.position(current);
            endMO.snippet(fixedPoint.getId());
            endMO.title(fixedPoint.getName());
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_unchecked));
            aMap.addMarker(endMO);
        }

        // The 50 m circle around the current position shows the range within which clickAvailable
        // keeps the call button enabled.
        aMap.addCircle(new CircleOptions()
                .center(currentLatLng)
                .radius(50)
                .fillColor(Color.parseColor("#90bee6ff"))
                .strokeColor(Color.parseColor("#85cbf5"))
                .strokeWidth(1));

    }

    /**
     * Posts the index with type 0. On the success message it replaces fixedPoints with the
     * returned points. Only a non-empty result is cached in BaseApplication and drawn, so an empty
     * answer leaves the map as it was and the next reading asks the server again. Any other
     * message is shown as a toast.
     */
    private void fetchFixed(final String index) {

        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("type", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/getfixed", json.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)) {
                        JSONArray points = jsonObject.optJSONObject("data").optJSONArray("points");
                        JSONObject pointJson;
                        fixedPoints.clear();
                        for (int i = 0; i < points.length(); i++) {
                            pointJson = points.getJSONObject(i);
                            fixedPoints.add(FixedPoint.json2FixedPoint(pointJson));
                        }

                        if (fixedPoints.size() > 0) {
                            BaseApplication.getInstance().addFixedPoint(index, 0, fixedPoints);
                            initFixedPoint();
                        }

                    } else {
                        ToastUtil.show(mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });

    }

    /**
     * A map tap hides the result list and pulls focus to endPlaceLayout. Zoom buttons are turned
     * off. Each finished camera move rechecks the call button. The adapter fills each info window
     * with a live available-car count.
     */
    private void initAMapInfoWindow() {

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

                endPlaceLayout.setFocusable(true);
                endPlaceLayout.setFocusableInTouchMode(true);
                endPlaceLayout.requestFocus();

                listLayout.setVisibility(View.GONE);
            }
        });

        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                clickAvailable();
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // Same checks as uploadPoint. No destination gives a toast, no off point within
                // 500 m gives the no-fit dialog, and only otherwise does the info window open.
                // Returning true marks the click as handled by this listener.
                if (endPoint == null) {
                    ToastUtil.show(mContext, "终点不能为空...");
                } else if (endList.size() == 0) {
                    showNoFitOffDialog();
                } else {
                    marker.showInfoWindow();
                }

                return true;
            }
        });

        // 设置marker点击自定义infowindow视图
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            // 监听自定义infowindow窗口的infowindow事件回调
            @Override
            public View getInfoWindow(Marker marker) {

                // A new view is inflated on every call. fetchAvailableCar fills lest_car
                // asynchronously, after this view has already been returned to the map.
                View infoContent = mContext.getLayoutInflater().inflate(R.layout.car_time_info, null);
                String snippet = marker.getSnippet();  // id
                TextView lestCar = (TextView) infoContent.findViewById(R.id.lest_car);
                fetchAvailableCar(snippet, lestCar);
                return infoContent;
            }

            // 监听自定义infowindow窗口的infocontents事件回调
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Sends the tapped marker's point id together with the id of every off point in endList, then
     * writes the returned count into the given TextView. A non-success message leaves the text
     * unchanged. optInt gives 0 when count is absent.
     */
    private void fetchAvailableCar(String startId, final TextView lestCar) {

        JSONObject json = new JSONObject();
        try {
            json.put("startId", startId);
            JSONArray endArray = new JSONArray();
            for (FixedPoint fixedPoint : endList) {
                endArray.put(fixedPoint.getId());
            }
            json.put("endList", endArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/info/availablecar", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    int count = response.optJSONObject("data").optInt("count");
                    lestCar.setText("" + count);
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    /**
     * PLAY_VIDEO clears the intro flag on success; MATCHED_DRIVER carries the matching outcome in
     * its "param" extra.
     */
    private static final int PLAY_VIDEO = 1001;
    private static final int MATCHED_DRIVER = 1000;

    /**
     * Only RESULT_OK results are handled. Any other result code changes nothing, so views hidden
     * before launch, such as clickTakeView in uploadPoint, stay as they were. Both the if-chain
     * and the switch run for each result, but they handle different request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == mContext.RESULT_OK) {
            if (requestCode == PLAY_VIDEO) {
                SharedPreferenceUtil.modify("markIdTable", "passVideo", false, mContext);
            } else if (requestCode == MATCHED_DRIVER) {
                // param 1 carries an OutlineDriver and switches to the driver card. 2 and 3 show
                // dialogs and 4 shows the returned message. Any other value, including the default
                // -1, only brings the call button back.
                int param = data.getIntExtra("param", -1);
                if (param == 1) {
                    titleView.setVisibility(View.GONE);
                    OutlineDriver outlineDriver = data.getParcelableExtra("outlineDriver");
                    initOutlineDriver(outlineDriver);
                } else {
                    if (param == 2) {
                        showNoFitOnDialog();
                    } else if (param == 3) {
                        showNoFitOffDialog();
                    } else if (param == 4) {
                        String msg = data.getStringExtra("msg");
                        ToastUtil.show(mContext, msg);
                    }
                    clickTakeView.setVisibility(View.VISIBLE);
                }
            }

            switch (requestCode) {

                // The label updates right away, but the preferences are written only after the
                // server accepts the new place in uploadHomeUsedLocation.
                case 3001:
                    String homeTitle = data.getStringExtra("title");
                    String homeLatLon = data.getStringExtra("latLon");
                    if (homeTitle != null && !homeTitle.equals("")) {
                        homeLocation.setText(homeTitle);

                        uploadHomeUsedLocation(homeLatLon, homeTitle);


                    }

                    break;
                // As with home: the label changes now, and uploadWorkUsedLocation stores the title
                // and coordinate only on server success.
                case 3002:
                    String workTitle = data.getStringExtra("title");
                    String workLatLon = data.getStringExtra("latLon");
                    if (workTitle != null && !workTitle.equals("")) {
                        workLocation.setText(workTitle);

                        uploadWorkUsedLocation(workLatLon, workTitle);

                    }
                    break;

                // Only the labels change here; this result carries no coordinates.
                case USED_LOCATION:
                    String homeName = data.getStringExtra("homeLocation");
                    String workName = data.getStringExtra("workLocation");
                    if (homeName != null && !homeName.equals("")) {
                        homeLocation.setText(homeName);
                    }
                    if (workName != null && !workName.equals("")) {
                        workLocation.setText(workName);
                    }

                    break;
            }
        }

    }

    private void showNoFitOffDialog() {

        NoFitOffDialog.Builder builder = new NoFitOffDialog.Builder(mContext);
        builder.create().show();
    }

    private void showNoFitOnDialog() {

        NoFitOffDialog.Builder builder = new NoFitOffDialog.Builder(mContext);
        builder.create().show();
    }

    public void showAppearPassengerDialog(Driver driver) {

        if (appearPassengerDialog == null) {
            AppearPassengerDialog.Builder builder = new AppearPassengerDialog.Builder(mContext);
            builder.setDriver(driver);

            appearPassengerDialog = builder.create();
            appearPassengerDialog.show();

            appearPassengerDialog = null;
        }
    }

    /**
     * Switches from search to the driver view: clears the map, hides the title, call button and
     * search panel, shows the driver card, marks startPoint and sets passenger status 2. When both
     * of the driver's fixed points are already cached, the card, markers and walk are built at
     * once. Otherwise getFixedInfo fetches them and builds the same things in its callback. The
     * presenter's location service is bound last.
     */
    private void initOutlineDriver(OutlineDriver outlineDriver) {

        aMap.clear();

        titleView.setVisibility(View.GONE);
        clickTakeView.setVisibility(View.GONE);
        driverInfoView.setVisibility(View.VISIBLE);
        driverInfoView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

        mView.findViewById(R.id.search_layout).setVisibility(View.GONE);

        showPassCurrentLocation(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        BaseApplication.getInstance().setPassengerStatus(2);
        takeOnPoint = BaseApplication.getInstance().queryFixedPointById(outlineDriver.getStartPoint());
        FixedPoint offFixedPoint = BaseApplication.getInstance().queryFixedPointById(outlineDriver.getEndPoint());
        // Both lookups must succeed; a single missing point sends the whole pair to getFixedInfo.
        if (takeOnPoint != null && offFixedPoint != null) {
            initStartEndInfoView(currentLatLng);
            fetchUserInfo(outlineDriver);
            displayStartEndIcon(takeOnPoint, offFixedPoint);
        } else {
            getFixedInfo(outlineDriver);
        }

        isBind = mainPresenter.bindLocationService();
    }

    /**
     * current is fixed at the moment this method runs, so the navigation route starts from the
     * position known then, while takeOnPoint is read at tap time. The tap posts to mHandler, then
     * opens the external map app whose package is GAODE with a route URI from current to the
     * boarding point. If that app is not available, it shows a toast instead.
     */
    private void initStartEndInfoView(final LatLng current) {

        startEndInfoLayout.setVisibility(View.VISIBLE);
        TextView startName = (TextView) startEndInfoLayout.findViewById(R.id.start_name);
        startName.setText("上车点-" + takeOnPoint.getName());

        startEndInfoLayout.findViewById(R.id.start_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (MapUtil.isAvaliable(mContext, GAODE)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("androidamap://route?sourceApplication=carpool" + "&slat=" + current.latitude +
                                            "&slon=" + current.longitude + "&sname= 起点" + "&dlat=" + takeOnPoint.getY() +
                                            "&dlon=" + takeOnPoint.getX() + "&dname=" + takeOnPoint.getName() + "&dev=0&t=4"));
                            intent.setPackage(GAODE);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.show(mContext, "您尚未安装高德地图！");
                        }
                    }
                });
            }
        });
    }

    // 显示起终点
    private void displayStartEndIcon(FixedPoint onFixedPoint, FixedPoint offFixedPoint) {

        // Draws the boarding marker, then frames the camera on the bounds of startPoint and the
        // boarding point. The area is screenWidth pixels square with 50 pixels of padding. Last,
        // it requests the walk from startPoint to the boarding point, which
        // MyOnRouteSearchListener draws when it arrives.
        initStartEndInfo(onFixedPoint, offFixedPoint);

        LatLonPoint onPoint = new LatLonPoint(onFixedPoint.getY(), onFixedPoint.getX());

        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.position(new LatLng(onPoint.getLatitude(), onPoint.getLongitude()));
        endMO.draggable(true);
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_unchecked));
        aMap.addMarker(endMO);

        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        builder.include(new LatLng(onPoint.getLatitude(), onPoint.getLongitude()));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenWidth, 50));

        startWalkRouteQuery(startPoint, onPoint);
    }

    /**
     * Requests both fixed points by id in one call without relying on the response order. If the
     * first returned id equals the driver's start id, that entry is the boarding point; otherwise
     * the second one is. For a request [A, B] answered with [B, A], B differs from A, so A becomes
     * takeOnPoint. A non-success message leaves the card without names, markers or walk.
     */
    private void getFixedInfo(final OutlineDriver outlineDriver) {

        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(outlineDriver.getStartPoint());
            array.put(outlineDriver.getEndPoint());
            json.put("id", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/getfixedinfo", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONArray pointsArray = response.optJSONObject("data").optJSONArray("points");
                    FixedPoint onPoint = FixedPoint.json2FixedPoint(pointsArray.optJSONObject(0));
                    FixedPoint offPoint = FixedPoint.json2FixedPoint(pointsArray.optJSONObject(1));

                    if (onPoint.getId().equals(outlineDriver.getStartPoint())) {
                        takeOnPoint = onPoint;
                        initStartEndInfoView(currentLatLng);
                        fetchUserInfo(outlineDriver);
                        displayStartEndIcon(onPoint, offPoint);
                    } else {
                        takeOnPoint = offPoint;
                        initStartEndInfoView(currentLatLng);
                        fetchUserInfo(outlineDriver);
                        displayStartEndIcon(offPoint, onPoint);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    /**
     * Prefixes each name with a fixed boarding or drop-off label; start_name gets the same text as
     * in initStartEndInfoView, so the order of the two calls does not matter.
     */
    private void initStartEndInfo(FixedPoint onFixedPoint, FixedPoint offFixedPoint) {

        TextView startName = (TextView) startEndInfoLayout.findViewById(R.id.start_name);
        TextView endName = (TextView) startEndInfoLayout.findViewById(R.id.end_name);

        startName.setText("上车点-" + onFixedPoint.getName());
        endName.setText("下车点-" + offFixedPoint.getName());
    }

    // 画步行路线
    private void drawWalkRoute(List<LatLng> points) {

        // The returned Polyline is kept in the field so a status "4" broadcast can remove the walk
        // line later.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(points);
        polylineOptions.color(Color.parseColor("#36a4f6"));
        polylineOptions.width(20);
        polylineOptions.setDottedLine(true);

        polyline = aMap.addPolyline(polylineOptions);
    }

    // 显示乘客当前位置
    public void showPassCurrentLocation(LatLng current) {

        // The previous passenger marker is removed first, so currentMarker tracks at most one
        // marker.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }

        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.position(current);
        endMO.draggable(true);
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.p_menu_loc));
        currentMarker = aMap.addMarker(endMO);
        currentMarker.setDraggable(true);
        currentMarker.showInfoWindow();
    }

    // 显示司机当前位置
    public void showDriverLocation(LatLng current) {

        // Replaced on every broadcast, so the car marker follows the latest gpsPoint instead of
        // leaving a trail of markers.
        if (driverMarker != null) {
            driverMarker.hideInfoWindow();
            driverMarker.remove();
        }

        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.position(current);
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        driverMarker = aMap.addMarker(endMO);
        driverMarker.showInfoWindow();
    }

    // 搜索起始目的地
    private void requestFreeWind(int id, String end) {

        ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(endEditText.getWindowToken(), 0);
        // The keyboard is hidden for either path. Home and work put the title into the field while
        // isSearch is false, then move the cursor to its end; end must be non-null there. choseCar
        // goes straight to uploadPoint.
        switch (id) {
            case R.id.work_layout:
            case R.id.home_layout:
                isSearch = false;
                listLayout.setVisibility(View.GONE);
                endEditText.setText(end);
                endEditText.setSelection(end.length());
                break;

            case R.id.choseCar:
                uploadPoint();
                break;
        }
    }

    /**
     * Needs a destination and at least one off point within 500 m of it. The start point is the
     * camera centre, not the last location reading, and it also overwrites currentLatLng. The call
     * button stays hidden while MatchNewWaitActivity runs; onActivityResult shows it again for any
     * param except 1.
     */
    private void uploadPoint() {

        if (endPoint == null) {
            ToastUtil.show(mContext, "终点不能为空...");
        } else {
            if (endList.size() == 0) {
                showNoFitOffDialog();
            } else {
                currentLatLng = aMap.getCameraPosition().target;
                if (currentLatLng != null) {
                    startPoint = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
                    clickTakeView.setVisibility(View.GONE);
                    Intent intent = new Intent(mContext, MatchNewWaitActivity.class);
                    intent.putExtra("startPoint", startPoint);
                    intent.putExtra("endPoint", endPoint);
                    startActivityForResult(intent, MATCHED_DRIVER);
                } else {
                    ToastUtil.show(mContext, "无法定位到当前位置...");
                }

            }
        }
    }

    /**
     * Looks the driver up by number. On success it stores the parsed Driver in the field, which
     * the cancel and carbon dialogs later reuse, shows the appearance dialog and fills the driver
     * card using the driver's reported location.
     */
    private void fetchUserInfo(final OutlineDriver outlineDriver) {

        JSONObject json = new JSONObject();
        try {
            json.put("number", outlineDriver.getNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/info/userinfo", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                String msg = jsonObject.optString("msg");
                if ("操作成功".equals(msg)) {

                    JSONObject userObject = jsonObject.optJSONObject("data").optJSONObject("user");
                    driver = Driver.json2Driver(userObject);
                    showAppearPassengerDialog(driver);
                    initDriverInfo(driver, outlineDriver.getLocation());
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    // 初始化司机信息
    private void initDriverInfo(final Driver driver, LatLng latLng) {

        // The surname gets one honorific suffix when gender is 0 and the other for any other
        // value.
        TextView dn = (TextView) driverInfoView.findViewById(R.id.driver_name);
        if (driver.getGender() == 0) {
            dn.setText(driver.getSurname() + "先生");
        } else {
            dn.setText(driver.getSurname() + "女士");
        }

        ImageView headIV = (ImageView) driverInfoView.findViewById(R.id.driver_header);
        String photoUrl = driver.getPhotoUrl();
        // The default header image covers loading, failure and an empty URL. RGB_565 stores two
        // bytes per pixel instead of the four that ARGB_8888 uses.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(photoUrl, headIV, options);

        LabelShortView labelShortView = (LabelShortView) driverInfoView.findViewById(R.id.label_layout);

        // Splitting an empty string yields a single empty element, so "" shows no labels, while
        // "a,b" shows two.
        String[] hobbys = driver.getHobbys().split(",");

        if (hobbys != null && !"".equals(hobbys[0])) {
            labelShortView.setText(hobbys);
        }

        // Only status values 2, 3 and 4 show the carbon_man badge; every other value hides it.
        if (driver.getStatus() > 1 && driver.getStatus() < 5) {
            driverInfoView.findViewById(R.id.carbon_man).setVisibility(View.VISIBLE);
        } else {
            driverInfoView.findViewById(R.id.carbon_man).setVisibility(View.GONE);
        }


        TextView dl = (TextView) driverInfoView.findViewById(R.id.driving_License);
        dl.setText(driver.getDrivingLicense());

        TextView carBrand = (TextView) driverInfoView.findViewById(R.id.car_brand);
        carBrand.setText(driver.getCarBrand() + driver.getCarModel());
        TextView carColor = (TextView) driverInfoView.findViewById(R.id.car_color);
        carColor.setText("(" + driver.getCarColor() + ")");

        driverInfoView.findViewById(R.id.distance_layout).setVisibility(View.VISIBLE);

        distanceUnit = (TextView) driverInfoView.findViewById(R.id.start_unit);
        distanceValue = (TextView) driverInfoView.findViewById(R.id.start_value);
        // A null location leaves the distance fields unset until the first status "2" broadcast
        // fills them.
        if (latLng != null) {
            initDistanceView(distanceUnit, distanceValue, latLng);
        }

        // 取消搭乘
        driverInfoView.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelTakeDialog();
            }
        });

        final RelativeLayout callLayout = (RelativeLayout) driverInfoView.findViewById(R.id.call_layout);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallTelDialog(driver.getPhoneNumber());
            }
        });

        // 设置隐私
        int preferPublic = SharedPreferenceUtil.getIntValue("markIdTable", "preferPublic", mContext);
        // The call button is disabled when either the driver's publicPhone or the locally stored
        // preferPublic equals 1; any other pair of values enables it.
        if (driver.getPublicPhone() == 1 || preferPublic == 1) {
            callLayout.setClickable(false);
            callLayout.setBackgroundResource(R.drawable.call_ta_enable);
        } else {
            callLayout.setClickable(true);
            callLayout.setBackgroundResource(R.drawable.call_ta);
        }

        // 查看营运证
        driverInfoView.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // fillAfter keeps the license text at the animation's final frame. The overlay
                // belongs to the host activity, and tapping it hides it again.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_rotate);
                animation.setFillAfter(true);
                TextView licenseTV = (TextView) mContext.findViewById(R.id.license);
                licenseTV.setText(driver.getDrivingLicense());
                licenseTV.setAnimation(animation);
                mContext.findViewById(R.id.license_layout).setVisibility(View.VISIBLE);
                mContext.findViewById(R.id.license_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.findViewById(R.id.license_layout).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Measures the straight distance from start to the boarding point and picks the unit: 850
     * shows as "850" with "m", while 1500 passes through UnitUtil.getKM and shows with "km".
     * Nothing changes while takeOnPoint is null, that is, before the fixed points are known.
     */
    private void initDistanceView(TextView unit, TextView value, LatLng start) {

        if (takeOnPoint != null) {
            int distance = MapUtil.getStraightDistance(start, takeOnPoint);

            if (distance < 1000) {
                unit.setText("m");
                value.setText(distance + "");
            } else {
                unit.setText("km");
                value.setText(UnitUtil.getKM(distance) + "");
            }

        }

    }


    // 显示取消搭乘对话框
    private void showCancelTakeDialog() {

        // The record id is read from the builder only when the positive button is pressed. The
        // dialog closes right away, whatever the later request returns.
        CancelTakeDialog.Builder builder = new CancelTakeDialog.Builder(mContext);
        builder.setRole("passenger");

        builder.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String rejectId = builder.getRecordId();
                passengerCancelTake(rejectId);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void showCallTelDialog(final String tel) {

        CallTelDialog.Builder builder = new CallTelDialog.Builder(mContext);
        builder.setTel(tel);


        builder.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                MainPassengerLocFragment.this.startActivity(intent);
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

    // 乘客取消乘车
    private void passengerCancelTake(String rejectId) {

        // Posts the record id. The success message resets to the search screen, any other message
        // shows a failure toast, and a response without msg changes nothing.
        JSONObject json = new JSONObject();
        try {
            json.put("rejectId", rejectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/passengerspecial/rejecttake", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject.has("msg")) {
                    String msg = jsonObject.optString("msg");
                    LogUtil.i("取消搭乘信息", msg);

                    if (msg.equals("操作成功")) {
                        initPassengerUI();
                    } else {
                        ToastUtil.show(mContext, "取消搭乘失败！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
            }

        });
    }

    // 显示司机取消信息
    public void showDriverCancelDialog(String reason) {

        // Reuses one dialog: a second call while it exists only reshows it if it is hidden.
        // Confirm resets the screen, recentres on currentLatLng and resubmits at once through
        // uploadPoint with the current endPoint and endList, before the new reading from
        // initPassengerUI arrives. Both buttons null the field so the next cancel builds a fresh
        // dialog.
        if (driverCancelDialog == null) {
            DriverCancelDialog.Builder builder = new DriverCancelDialog.Builder(mContext);
            builder.setDriver(driver);
            builder.setReason(reason);

            builder.setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initPassengerUI();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                    requestFreeWind(R.id.choseCar, null);
                    dialog.dismiss();
                    driverCancelDialog = null;
                }
            });

            builder.setNegativeButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initPassengerUI();
                    dialog.dismiss();
                    driverCancelDialog = null;
                }
            });

            driverCancelDialog = builder.create();
            driverCancelDialog.show();
        } else {
            if (!driverCancelDialog.isShowing()) {
                driverCancelDialog.show();
            }
        }
    }

    /**
     * Unlike showDriverCancelDialog, it does nothing while a dialog already exists, and its single
     * button only dismisses the dialog without resetting the screen.
     */
    public void showExceptionDriverCancelDialog(String reason) {

        if (driverCancelDialog == null) {
            DriverCancelDialog.Builder builder = new DriverCancelDialog.Builder(mContext);
            builder.setDriver(driver);
            builder.setReason(reason);
            builder.setExceptionFlag(true);

            builder.setPositiveButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    driverCancelDialog = null;
                }
            });

            driverCancelDialog = builder.create();
            driverCancelDialog.show();
        }
    }

    // 初始化乘客界面
    private void initPassengerUI() {

        // Returns to the search state. It sets passenger status 1, brings back the title, call
        // button and search panel, and hides the driver card and license overlay. It also stops
        // the presenter's location task and unbinds the service if bound. The final one-shot
        // location redraws the fixed points that aMap.clear removed; titleView must be set before
        // this runs.
        aMap.clear();
        BaseApplication.getInstance().setPassengerStatus(1);
        titleView.setVisibility(View.VISIBLE);
        clickTakeView.setVisibility(View.VISIBLE);
        startEndInfoLayout.setVisibility(View.GONE);

        homeSearchView.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.GONE);
        mContext.findViewById(R.id.license_layout).setVisibility(View.GONE);

        mainPresenter.stopLocationTask();
        if (isBind) {
            mainPresenter.unbindLocationService();
            isBind = false;
        }


        requestOnceLocation();
    }

    /**
     * 开始进行walk_route查询  前往
     */
    private void startWalkRouteQuery(LatLonPoint from, LatLonPoint to) {

        // 设置搜索回调监听
        routeSearch.setRouteSearchListener(new MyOnRouteSearchListener());
        // The listener is set before each query so one is in place when the asynchronous walk
        // result comes back.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
        // 异步路径规划步行模式查询
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Only walk results are handled, matching the only search this class issues,
     * calculateWalkRouteAsyn.
     */
    public class MyOnRouteSearchListener implements RouteSearch.OnRouteSearchListener {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
            // 1000 为查询成功
            if (rCode == 1000) {
                if (result != null && result.getPaths() != null
                        && result.getPaths().size() > 0) {
                    // Only the first path is drawn. The shared list is cleared and each step's
                    // polyline is appended in order, so two steps of 3 and 4 points give a 7-point
                    // line.
                    WalkPath walkPath = result.getPaths().get(0);
                    walkRoutePointList.clear();
                    List<WalkStep> walkSteps = walkPath.getSteps();
                    for (WalkStep step : walkSteps) {
                        List<LatLonPoint> polylineList = step.getPolyline();
                        for (LatLonPoint point : polylineList) {
                            walkRoutePointList.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                    drawWalkRoute(walkRoutePointList);
                }
            }
        }
    }

    /**
     * Shows POI search results with the adapter flag set to true, where the history list passes
     * false. The click listener is built from the same list, so positions match the shown items.
     */
    @Override
    public void setSearchResults(List<PoiItem> poiItems) {

        listLayout.setVisibility(View.VISIBLE);
        adapter = new RouteSearchAdapter(mContext, poiItems, true);
        resultLV.setAdapter(adapter);
        resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
    }

    /**
     * Starts the presenter's long location and then its passenger status query, in that order.
     */
    @Override
    public void bindSuccess() {
        mainPresenter.startLongLocation();
        mainPresenter.queryPassengerStatus();
    }

    /**
     * For each text change, onTextChanged runs before afterTextChanged. A setText made while
     * isSearch is false therefore skips the search, and afterTextChanged re-arms the flag for the
     * user's next edit. Clearing the field shows the history list and the used-places row; any
     * text hides that row.
     */
    private class CPTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-empty change sends the field's full current text to the presenter as a new
            // query.
            if (isSearch && s.toString().length() > 0) {
                String content = endEditText.getText().toString();
                mainPresenter.setSearchQuery(content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            isSearch = true;
            if (s.toString().trim().length() == 0) {
                listLayout.setVisibility(View.VISIBLE);
                usedLayout.setVisibility(View.VISIBLE);
                List<PoiItem> poiItems = poiHelper.queryPoiItems();
                adapter = new RouteSearchAdapter(mContext, poiItems, false);
                resultLV.setAdapter(adapter);
                resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
            } else {
                usedLayout.setVisibility(View.GONE);
            }
        }
    }

    // 获取终点固点
    private void fetchEndFixed(final String endIndex) {

        // Type 1 request for fixed points around the destination. endList is cleared and rebuilt
        // with points closer than 500 m to endPoint, while the complete returned list is cached
        // under endIndex so later picks can filter it locally. Until the response arrives, endList
        // stays empty, so a call tap in the meantime shows the no-fit dialog.
        JSONObject json = new JSONObject();
        try {
            json.put("index", endIndex);
            json.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/getfixed", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)) {
                        JSONArray points = jsonObject.optJSONObject("data").optJSONArray("points");
                        JSONObject pointJson;
                        endList.clear();
                        FixedPoint point;
                        List<FixedPoint> pointList = new ArrayList<>();
                        for (int i = 0; i < points.length(); i++) {
                            pointJson = points.getJSONObject(i);
                            point = FixedPoint.json2FixedPoint(pointJson);
                            pointList.add(point);
                            // endPoint is read when the response arrives. A point 320 m from it is
                            // added to endList, while one at 640 m is only cached.
                            if (MapUtil.getStraightDistance(endPoint, new LatLng(point.getY(), point.getX())) < 500) {
                                endList.add(point);
                            }
                        }

                        if (pointList.size() > 0) {
                            BaseApplication.getInstance().addFixedPoint(endIndex, 1, pointList);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });

    }

    /**
     * Holds the exact list that was given to the adapter, so position indexes the same items the
     * user sees.
     */
    public class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<PoiItem> poiItems;

        public ListOnItemClickListener(List<PoiItem> poiItems) {
            this.poiItems = poiItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // isSearch false keeps the setText below from starting another search; the chosen item
            // is also saved to poiHelper's history.
            isSearch = false;
            PoiItem poiItem = poiItems.get(position);

            endPoint = poiItem.getLatLonPoint();
            endEditText.setText(poiItem.getTitle());
            endEditText.setSelection(poiItem.getTitle().length());
            poiHelper.insertPoiItem(poiItem);
            listLayout.setVisibility(View.GONE);

            ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(endEditText.getWindowToken(), 0);

            // Off points come from the type 1 cache for the destination's index. An empty cache,
            // or a cache with no point in range, falls back to fetchEndFixed.
            String endIndex = MapUtil.latLng2Index(endPoint);
            List<FixedPoint> offPoints = BaseApplication.getInstance().queryFixedPointByIndex(endIndex, 1);
            // 新终点,清除上一终点的下车点
            endList.clear();
            if (offPoints.size() > 0) {
                for (FixedPoint point : offPoints) {
                    // A cached point 320 m from the destination is kept and one 640 m away is
                    // skipped; if every cached point is skipped, the server is asked instead.
                    if (MapUtil.getStraightDistance(endPoint, new LatLng(point.getY(), point.getX())) < 500) {
                        endList.add(point);
                    }
                }
                if (endList.size() == 0) {
                    fetchEndFixed(endIndex);
                }
            } else {
                fetchEndFixed(endIndex);
            }
        }
    }

    /**
     * Package name both checked for availability and set on the navigation intent in
     * initStartEndInfoView.
     */
    private static final String GAODE = "com.autonavi.minimap";

    // 获取行程信息
    private void fetchRecordItem(String recordId) {

        // Fetches one trip record and shows its carbon mileage with the record id. The dialog
        // reuses the driver field, which holds the last driver loaded by fetchUserInfo or taken
        // from the launching intent.
        JSONObject json = new JSONObject();
        try {
            json.put("id", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/record/record", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject.has("msg")) {
                    String msg = jsonObject.optString("msg");
                    if (!"".equals(msg) && msg.equals("操作成功")) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            JSONObject record = dataJson.optJSONObject("record");
                            RoleRecord roleRecord = JsonUtil.json2PassengerRecord(record);
                            showCarbonMileageDialog(roleRecord.getCarbonMileage(), roleRecord.getRoleRecordId());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
                LogUtil.i("fetch records", "获取记录失败");
            }
        });
    }

    /**
     * Parses "lat,lon" and sends it swapped into X and Y: "30.5,114.3" becomes companyLocationX
     * 114.3 and companyLocationY 30.5. Only after the success message are the title and the raw
     * string saved under the phone-prefixed keys that initHomeSearchView and onClick read.
     */
    private void uploadWorkUsedLocation(final String latLon, final String title) {

        double lat = Double.parseDouble(latLon.split(",")[0]);
        double lon = Double.parseDouble(latLon.split(",")[1]);

        JSONObject json = new JSONObject();
        try {
            json.put("companyLocationX", lon);
            json.put("companyLocationY", lat);
            json.put("companyName", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifycommonloaction", json.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.optString("msg");
                        if (!"".equals(msg) && msg.equals("操作成功")) {
                            String phone = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                            SharedPreferenceUtil.modify("markIdTable", phone + "workLocation", title, mContext);
                            SharedPreferenceUtil.modify("markIdTable", phone + "workLatLon", latLon, mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
                LogUtil.e("onFailure ", "修改失败，请重新修改");
            }

        });
    }

    /**
     * Same flow as uploadWorkUsedLocation with the home keys. A failure only logs, so the label
     * already set in onActivityResult stays while the stored coordinate keeps its previous value.
     */
    private void uploadHomeUsedLocation(final String latLon, final String title) {

        double lat = Double.parseDouble(latLon.split(",")[0]);
        double lon = Double.parseDouble(latLon.split(",")[1]);

        JSONObject json = new JSONObject();
        try {
            json.put("homeLocationX", lon);
            json.put("homeLocationY", lat);
            json.put("homeName", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifycommonloaction", json.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.optString("msg");
                        if (!"".equals(msg) && msg.equals("操作成功")) {
                            String phone = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                            SharedPreferenceUtil.modify("markIdTable", phone + "homeLocation", title, mContext);
                            SharedPreferenceUtil.modify("markIdTable", phone + "homeLatLon", latLon, mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
                LogUtil.e("onFailure ", "修改失败，请重新修改！");
            }

        });
    }


    // 显示碳里程余额对话框
    private void showCarbonMileageDialog(double spendCarbonMileage, String recordId) {
        // A new dialog is built on every call; its single button only dismisses it.
        PCarbonConsumeDialog.Builder builder = new PCarbonConsumeDialog.Builder(mContext);
        builder.setDriver(driver);
        builder.setRecordId(recordId);
        builder.setCarbonMileage(spendCarbonMileage);

        builder.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    // 隐藏乘客当前位置
    public void hiddenCurrentLocation() {

        // Called from the status "4" broadcast to take the passenger marker and its info window
        // off the map.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }
    }

    /**
     * Stops any running location request and unregisters the receiver that onActivityCreated
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cpaMapLocationClient.stop();

        mContext.unregisterReceiver(driverInfoReceiver);
    }
}
