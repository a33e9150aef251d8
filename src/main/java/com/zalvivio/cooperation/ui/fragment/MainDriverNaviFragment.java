/*
 * Runs the driver's home screen: a destination search box with suggestion and history lists, home
 * and work shortcuts, route planning on an AMap map, and the hand-off to turn-by-turn navigation.
 * Typed text goes to the presenter, whose results come back through setSearchResults. Picking a
 * result, home or work sets the static endPoint and calls registerRoute, which gets a fresh
 * location and asks the inherited mAMapNavi for drive routes. The route callbacks build one tab
 * per route in initRadioGroup, and tapping a tab records its route id in MODE_VALUE and redraws
 * the polylines. The route button fetches the car list, selects a car and opens
 * DriverNaviActivity, while executeEndTrip puts the screen back into search mode. Many views and
 * points are static fields shared with the static item listener, so onCreateView,
 * onActivityCreated and setAMap must run before any click.
 */
package com.zalvivio.cooperation.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.AppManager;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.db.PoiHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.presenter.IMainPresenter;
import com.zalvivio.cooperation.presenter.impl.MainPresenter;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.UsedLocationActivity;
import com.zalvivio.cooperation.function.driver.chosedest.RouteSearchAdapter;
import com.zalvivio.cooperation.function.commondialog.LoadingDialog;
import com.zalvivio.cooperation.function.passenger.match.MatchWaitActivity;
import com.zalvivio.cooperation.ui.dialog.SelectCarDialog;
import com.zalvivio.cooperation.ui.mvpview.IMainView;
import com.zalvivio.cooperation.function.view.ClearEditText;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示司机路径规划信息的fragment
 */
public class MainDriverNaviFragment extends NaviBaseFragment implements IMainView, View.OnClickListener {

    /**
     * Prefix for the URI that startAppSettings uses to open this app's system details page.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Static so the static ListOnItemClickListener and the callbacks can reach the hosting
     * activity; it is set in onCreate, so each new instance replaces it for every user of the
     * field.
     */
    private static FragmentActivity mContext;

    /**
     * Request code for DriverNaviActivity; its result can end the trip in onActivityResult.
     */
    public static final int RETURN_NAVIGATION = 1001;
    /**
     * These three are message codes handled by mHandler in onActivityCreated: network error
     * dialog, location error dialog, and list item picks.
     */
    public static final int NETWORK_ERROR = 2000;
    public static final int LOCATION_ERROR = 2003;
    public static final int ITEM_CLICK = 2006;
    /**
     * Request code for AddCarActivity, which is launched from the add-car prompt.
     */
    public static final int REQUEST_ADD_CAR = 2010;
    /**
     * Request code for MatchWaitActivity, which is started when the launching intent carries
     * status "1".
     */
    private static final int MATCHED_PASSENGER = 1002;

    /**
     * Publish button; it is shown while the search box has focus or holds text, and hidden when
     * the box is empty or loses focus.
     */
    public static RelativeLayout searchButtonLayout;
    private static ClearEditText endEditText; //目的地搜索文本框
    /**
     * Cleared by ListOnItemClickListener right before it writes a picked title into the box, so
     * the resulting onTextChanged does not start a new search; afterTextChanged sets it back to
     * true.
     */
    private static boolean isSearch = true; //判断是否开启搜索模式
    /**
     * Local store of picked places: queryPoiItems feeds the history list and insertPoiItem records
     * each pick.
     */
    public static PoiHelper poiHelper;
    public static ListView resultLV; //展示搜索建议结果的ListView
    public static LinearLayout listLayout; //result外层的线性布局，用于控制listResult的可视属性
    public static RouteSearchAdapter adapter; //上述listResult的适配器

    /**
     * Route start, overwritten with the fresh location in registerRoute and with the cached
     * LocationService position in initRole.
     */
    public static LatLonPoint beginPoint = null;
    /**
     * Route end, set by a list pick or a home/work shortcut. executeEndTrip nulls it only when the
     * search box is empty, and registerRoute refuses to plan a route without it.
     */
    public static LatLonPoint endPoint = null;

    public static RelativeLayout usedLayout; //最近使用的地址栏

    private LinearLayout radioGroup;

    private CPAMapLocationClient cpaMapLocationClient;

    private boolean enableLocation = true; //定位按键使能
    /**
     * These two flags let the permission and network dialogs show once per resume: the handler
     * clears a flag after it shows its dialog, and onResume sets both back.
     */
    private boolean enablePermission = true;
    private boolean enableNetwork = true;

    /**
     * Route ids in tab order. Tab view id i maps to routeIds[i]; the array comes from the
     * multi-route callback, or is {0} for a single route.
     */
    private int[] routeIds;
    /**
     * Cache of each route's flattened coordinates keyed by route id; drawDriveRoutes builds it
     * lazily and initRadioGroup clears it when the tabs are rebuilt.
     */
    private Map<Integer, List<LatLng>> pointsMap = new HashMap<>();
    /**
     * Maps route id to path for the tabs currently shown; its size decides whether a tab click
     * highlights tabs and calls selectRouteId.
     */
    private static Map<Integer, AMapNaviPath> pathsMap = new HashMap<>();
    /**
     * Tab labels already handed out in initRadioGroup, used to choose 方案2 or 方案3 for later tabs.
     */
    private Set<String> strategySet = new HashSet<>();

    /**
     * Route id of the selected tab, not its index; startNavigation and initCar read the strategy
     * of this route.
     */
    private static int MODE_VALUE = 0; //初始时路线方案的ID
    /**
     * Markers from the last initRadioGroup run, removed before new ones are added so only one
     * start/end pair is on the map.
     */
    private Marker startMarker, endMarker;

    /**
     * Destination label passed to navigation as desName; registerRoute sets it from the picked
     * title or the home/work label.
     */
    private static String desName; //终点的中文描述
    private static TextView workLocationTV;
    private static TextView homeLocationTV;

    /**
     * Guard checked before a home/work shortcut plans a route; the route button and executeEndTrip
     * set it back to true.
     */
    private boolean enableHomeWork = true;

    /**
     * Kept so showAddCar can dismiss a visible prompt before building a new one.
     */
    private AlertDialog addCarDialog;
    /**
     * Set true by registerRoute so that onCalculateRouteSuccess shows the single returned path;
     * the route button and executeEndTrip clear it so a later callback is ignored.
     */
    private boolean enableMultiple = false; //用来区分单路径还是多路径的显示

    private RelativeLayout endPlaceLayout;
    private View titleView, homeSearchView;

    private List<CarInfo> carList = new ArrayList<>();
    private IMainPresenter mainPresenter;

    private View mView;

    private AMap aMap;
    /**
     * Pixel width of the display, used as both the width and the height of the camera bounds in
     * drawDriveRoutes.
     */
    private int screenWidth;
    /**
     * Created on the first publish tap and reused afterwards; setSearchResults dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Static so the static list listener can post ITEM_CLICK; it is created in onActivityCreated
     * and stays null until then.
     */
    public static Handler mHandler;
    /**
     * Supplied by the host through setHomeMenuLayout. initRadioGroup hides it and executeEndTrip
     * shows it, so the setter must be called before any routes arrive.
     */
    private View homeMenuLayout;


    /**
     * Factory that attaches an empty argument bundle; all state comes from the hosting activity
     * and the setters.
     */
    public static MainDriverNaviFragment newInstance() {
        MainDriverNaviFragment fragment = new MainDriverNaviFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the static field before the location client and the views use it.
        mContext = getActivity();
        cpaMapLocationClient = new CPAMapLocationClient(mContext);

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Read once here, so a later rotation does not update it.
        screenWidth = dm.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_driver_navi, container, false);
        endPlaceLayout = (RelativeLayout) mView.findViewById(R.id.end_place_layout);
        // One presenter is created per view; its search results return through setSearchResults.
        mainPresenter = new MainPresenter(this);

        endEditText = (ClearEditText) mView.findViewById(R.id.end_place);
        // Gaining focus only reveals the publish button. Losing focus hides it and reloads the
        // history list from poiHelper, with a fresh adapter and a click listener bound to that
        // same list.
        endEditText.setOnFocusChangeListener(new ClearEditText.OnFocusChangeListener() {
            @Override
            public void onHasFocus(boolean hasFocus) {
                if (hasFocus) {
                    searchButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    searchButtonLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);//自定义的一个list控制显示,设置可见
                    usedLayout.setVisibility(View.VISIBLE);//自定义的一个list控制显示,设置可见
                    List<PoiItem> poiItems = poiHelper.queryPoiItems(); //获取所有搜索地址实体
                    adapter = new RouteSearchAdapter(mContext, poiItems, false);
                    resultLV.setAdapter(adapter);
                    resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
                }
            }
        });
        endEditText.addTextChangedListener(new CPTextWatcher());
        // Created after the focus listener is registered; the listener reads it only when focus is
        // lost.
        poiHelper = new PoiHelper(mContext);

        // Container for the route tabs: initRadioGroup fills it and executeEndTrip empties it.
        radioGroup = (LinearLayout) mView.findViewById(R.id.mHomeRadioGroup);

        //查看路线
        mView.findViewById(R.id.select_route).setOnClickListener(this);

        // Must run before any focus or text change, since the listeners above use the static views
        // it assigns.
        initHomeSearchView();

        mView.findViewById(R.id.location_layout).setOnClickListener(this);

        return mView;
    }

    //加载家和公司的layout布局
    private void initHomeSearchView() {
        homeSearchView = mView.findViewById(R.id.search_layout);
        //发布路线
        searchButtonLayout = (RelativeLayout) homeSearchView.findViewById(R.id.publish_route);
        searchButtonLayout.setOnClickListener(this);
        //查看所有最近使用地址
        homeSearchView.findViewById(R.id.used_route_layout).setOnClickListener(this);
        //有哪些常使用的地址
        usedLayout = (RelativeLayout) homeSearchView.findViewById(R.id.used_layout);
        usedLayout.setOnClickListener(this);

        listLayout = (LinearLayout) homeSearchView.findViewById(R.id.list_layout);

        //家的名称
        homeLocationTV = (TextView) homeSearchView.findViewById(R.id.home_location);
        //公司的名称
        workLocationTV = (TextView) homeSearchView.findViewById(R.id.work_location);

        resultLV = (ListView) homeSearchView.findViewById(R.id.results_lv);

        // The stored phone number prefixes each per-user key, so the home and work labels are
        // looked up as phone+"homeLocation" and phone+"workLocation".
        String ph = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);

        String homeValue = SharedPreferenceUtil.getValue("markIdTable", ph + "homeLocation",
                mContext);
        // An absent or empty value leaves the layout's text unchanged; onClick treats the text
        // 点击设置 as a place that is not set yet.
        if (homeValue != null && !homeValue.equals("")) {
            homeLocationTV.setText(homeValue);
        }

        String workValue = SharedPreferenceUtil.getValue("markIdTable", ph + "workLocation",
                mContext);
        if (workValue != null && !workValue.equals("")) {
            workLocationTV.setText(workValue);
        }

        //家的点击事件
        homeSearchView.findViewById(R.id.home_layout).setOnClickListener(this);
        //公司的点击事件
        homeSearchView.findViewById(R.id.work_layout).setOnClickListener(this);
    }

    /**
     * Must be called before routes are drawn or the location button is used, since those read
     * aMap. Tapping the map moves focus from the search box to endPlaceLayout and hides the list.
     */
    public void setAMap(AMap aMap) {
        this.aMap = aMap;
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                endPlaceLayout.setFocusable(true);
                endPlaceLayout.setFocusableInTouchMode(true);
                endPlaceLayout.requestFocus();
                listLayout.setVisibility(View.GONE);//自定义的最近常用地址隐藏
            }
        });

        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大缩小的按键
    }

    public void setHomeMenuLayout(View homeMenuLayout) {
        this.homeMenuLayout = homeMenuLayout;
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //接收定位错误、网络错误和列表点击的消息
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The permission dialog is skipped when the OS release string starts with "6".
                // Otherwise it shows once, until onResume or onSaveInstanceState sets
                // enablePermission again.
                if (msg.what == LOCATION_ERROR) { //定位错误
                    if (enablePermission) {
                        if (!("" + Build.VERSION.RELEASE).startsWith("6")) {
                            showMissingPermissionDialog();
                            enablePermission = false;
                        }
                    }
                } else if (msg.what == NETWORK_ERROR) { //网络错误
                    if (enableNetwork) {
                        showMissingNetworkDialog();
                        enableNetwork = false;
                    }
                } else if (msg.what == ITEM_CLICK) { //listview点击事件
                    // msg.obj is the picked PoiItem title posted by ListOnItemClickListener;
                    // endPoint has already been set at that point.
                    registerRoute((String) msg.obj);
                }
            }
        };

        //status为1时进入匹配等待页面
        Bundle bundle = mContext.getIntent().getExtras();
        // Reads the extras of the launching activity; when status is "1", the drivers list and
        // both points are forwarded to MatchWaitActivity.
        if ("1".equals(bundle.getString("status"))) {
            Intent intent = new Intent(mContext, MatchWaitActivity.class);
            intent.putExtra("status", bundle.getString("status"));
            intent.putParcelableArrayListExtra("drivers", bundle.getParcelableArrayList("drivers"));
            intent.putExtra("beginPoint", (Parcelable) bundle.getParcelable("beginPoint"));
            intent.putExtra("endPoint", (Parcelable) bundle.getParcelable("endPoint"));
            startActivityForResult(intent, MATCHED_PASSENGER);
        }
    }

    //初始化状态
    public void initRole() {
        // Seeds beginPoint from LocationService's static coordinates without a fresh fix, then
        // hides the edit icon and the list.
        mView.findViewById(R.id.edit_iv).setVisibility(View.INVISIBLE);
        beginPoint = new LatLonPoint(LocationService.nLatitude, LocationService.nLongitude);
        mView.findViewById(R.id.list_layout).setVisibility(View.GONE);
    }

    /**
     * Presenter callback with search suggestions. It builds a new adapter with true as the last
     * flag, where the history views pass false, and rebinds the click listener to this list so
     * that positions match.
     */
    @Override
    public void setSearchResults(List<PoiItem> poiItems) {
        listLayout.setVisibility(View.VISIBLE);//自定义的list列表控制显示,设置可见
        adapter = new RouteSearchAdapter(mContext, poiItems, true);
        resultLV.setAdapter(adapter);
        resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));

        // Dismisses the dialog opened by the publish tap; typed-text searches never open it, hence
        // the null and showing checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Watches the search box: non-empty text sends a query to the presenter, and empty text brings
     * back the history list.
     */
    private class CPTextWatcher implements TextWatcher {
        //beforeTextChanged是在原来值未被修改之前调用，监听的是原来的值
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        //onTextChanged()在值改变时调用，监听的是修改后的值
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the box itself rather than s; both hold the same text here. A query goes out
            // on every change while searching is on.
            if (isSearch && s.toString().length() > 0) {
                String newText = endEditText.getText().toString();
                mainPresenter.setSearchQuery(newText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-enables searching after every change, including the one caused by a list pick, so
            // only that single setText is skipped.
            isSearch = true;
            // Whitespace-only text counts as empty here, although onTextChanged still sent a query
            // for it because it checks length without trimming.
            if (s.toString().trim().length() == 0) {
                listLayout.setVisibility(View.VISIBLE);//自定义的list列表控制显示,设置可见
                searchButtonLayout.setVisibility(View.GONE);
                usedLayout.setVisibility(View.VISIBLE);
                List<PoiItem> poiItems = poiHelper.queryPoiItems(); //获取所有搜索地址实体
                adapter = new RouteSearchAdapter(mContext, poiItems, false);
                resultLV.setAdapter(adapter);
                resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
            } else {
                searchButtonLayout.setVisibility(View.VISIBLE);
                usedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so it holds no fragment reference; it works through the static views, endPoint,
     * poiHelper and mHandler, which must all be set first. poiItems must be the same list the
     * adapter shows, or position i picks the wrong place.
     */
    public static class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<PoiItem> poiItems;

        public ListOnItemClickListener(List<PoiItem> poiItems) {
            this.poiItems = poiItems;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Must be cleared before setText so that the text change does not trigger a new
            // search.
            isSearch = false;
            PoiItem poiItem = poiItems.get(i);
            endPoint = poiItem.getLatLonPoint();
            endEditText.setText(poiItem.getTitle());
            // Puts the cursor after the title.
            endEditText.setSelection(poiItem.getTitle().length());
            // Records the pick so it appears in the history list.
            poiHelper.insertPoiItem(poiItem);
            // Route planning goes through the handler because this static class cannot call the
            // instance method registerRoute.
            Message msg = mHandler.obtainMessage();
            msg.what = ITEM_CLICK;
            msg.obj = poiItem.getTitle();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void bindSuccess() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_layout:
                // Takes one fix: the camera moves to the current location at zoom 16, and the
                // client is stopped in the first callback.
                cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
                    @Override
                    public void onLocationChanged(CPLatLng latLng) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                latLng.getCurrent(), 16));
                        cpaMapLocationClient.stop();
                    }
                });
                enableLocation = true;
                break;

            //发布路线
            case R.id.publish_route: {
                // Uses the current box text as the query; empty text does nothing and opens no
                // dialog.
                String start = endEditText.getText().toString();
                if (!"".equals(start)) {
                    // The dialog is built once and shown again on later taps if it is hidden;
                    // touching outside it does not dismiss it.
                    if (loadingDialog == null) {
                        LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
                        builder.setMessage("搜索中");
                        loadingDialog = builder.create();
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                    } else if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    mainPresenter.setSearchQuery(start);
                }

                break;
            }

            case R.id.home_layout: {
                String homes = homeLocationTV.getText().toString().trim();
                // The placeholder text means no home is set, so the search screen opens with
                // request code 3001 and its result is saved in onActivityResult.
                if (homes.equals("点击设置")) {
                    Intent intentHome = new Intent(mContext, SearchLocationActivity.class);
                    startActivityForResult(intentHome, 3001);
                } else {
                    if (!enableHomeWork) {
                        return;
                    }
                    // Stored coordinates have the form "lat,lon"; a missing value also sends the
                    // user to the search screen.
                    String markId = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                    String home = SharedPreferenceUtil.getValue("markIdTable",
                            markId + "homeLatLon", mContext);
                    if (home == null || home.equals("")) {
                        Intent intent = new Intent(mContext, SearchLocationActivity.class);
                        startActivityForResult(intent, 3001);
                        break;
                    }
                    // For example, "31.23,121.47" gives latitude 31.23 and longitude 121.47 as the
                    // new endPoint.
                    String latLngs[] = home.split(",");
                    double homeLat = Double.parseDouble(latLngs[0]);
                    double homeLon = Double.parseDouble(latLngs[1]);
                    listLayout.setVisibility(View.GONE);
                    endPoint = new LatLonPoint(homeLat, homeLon);
                    enableHomeWork = false;
                    // Uses the label as desName; the route tabs appear later, from the route
                    // callbacks.
                    registerRoute(homes);
                }
                // Runs right after registerRoute has started its asynchronous location request, so
                // the guard is open again for the next tap.
                enableHomeWork = true;
                break;
            }

            case R.id.work_layout: {
                // Same flow as home, with request code 3002 and the workLatLon key.
                String works = workLocationTV.getText().toString().trim();
                if (works.equals("点击设置")) {
                    Intent intentWork = new Intent(mContext, SearchLocationActivity.class);
                    startActivityForResult(intentWork, 3002);
                } else {
                    if (!enableHomeWork) {
                        return;
                    }
                    String markId = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                    String work = SharedPreferenceUtil.getValue("markIdTable",
                            markId + "workLatLon", mContext);
                    if (work == null || work.equals("")) {
                        Intent intent = new Intent(mContext, SearchLocationActivity.class);
                        startActivityForResult(intent, 3002);
                        break;
                    }
                    String latLngs[] = work.split(",");
                    double workLat = Double.parseDouble(latLngs[0]);
                    double workLon = Double.parseDouble(latLngs[1]);
                    listLayout.setVisibility(View.GONE);
                    endPoint = new LatLonPoint(workLat, workLon);
                    enableHomeWork = false;
                    registerRoute(works);
                }
                enableHomeWork = true;
                break;
            }

            //查看所有最近使用地址
            case R.id.used_route_layout: {
                // The used-locations screen may return new home and work labels, which are handled
                // under USED_LOCATION.
                Intent intent = new Intent(mContext, UsedLocationActivity.class);
                startActivityForResult(intent, USED_LOCATION);
                break;
            }

            //查看路线（驾驶状态下）
            case R.id.select_route:
                // Route button: marks the trip as not ended, hides the route tabs and fetches the
                // car list; the number of cars decides how navigation starts.
                SharedPreferenceUtil.saveBooleanDataToSharePreference(mContext, "isEndTrip", false);
                mView.findViewById(R.id.tabs).setVisibility(View.GONE);
                initCar();
                enableHomeWork = true;
                enableMultiple = false;

                break;
            default:
                break;
        }
    }

    //获取车辆列表
    private void initCar() {
        // Posts an empty body; the server returns the user's cars under data.cars.
        String json = new String();
        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/getcarlist", json,
                new MyAsyncHttpResponseHandler(mContext, "正在登记") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The list is used only when msg equals 操作成功. Any other msg is shown and
                    // ends the trip, as a failed request does.
                    if (jsonObject.has("msg")) {
                        String message = jsonObject.optString("msg");
                        if (!"".equals(message) && message.equals("操作成功")) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            // Replaces the list each time, so a repeated fetch does not duplicate
                            // cars.
                            carList.clear();
                            JSONArray carsArr = dataJson.optJSONArray("cars");
                            for (int i = 0; i < carsArr.length(); i++) {
                                JSONObject carInfoObject = carsArr.optJSONObject(i);
                                carList.add(JsonUtil.json2CarList(carInfoObject));
                            }
                            // With one car, that car is selected on the server and navigation
                            // starts at once, without waiting for that response. With more than
                            // one, the picker receives a ready navigation intent carrying the same
                            // extras as startNavigation. With none, the add-car prompt is shown.
                            if (carList.size() == 1) {
                                chooseCar(carList.get(0).getCarBrandId());
                                startNavigation();
                            } else if (carList.size() > 1) {
                                //弹出选择车辆的对话框
                                Intent intent = new Intent();
                                BaseApplication.getInstance().setDriverStatus(1);
                                intent.putExtra("gps", true);
                                // Uses the selected route's strategy when several paths exist, and
                                // the single current path otherwise.
                                if (mAMapNavi.getNaviPaths() != null) {
                                    intent.putExtra("strategy", mAMapNavi.getNaviPaths().get(MODE_VALUE).getStrategy());
                                } else {
                                    intent.putExtra("strategy", mAMapNavi.getNaviPath().getStrategy());
                                }
                                intent.putExtra("endPoint", endPoint);
                                intent.putExtra("desName", desName);
                                intent.putExtra("beginPoint", beginPoint);
                                intent.putExtra("uiParam", 1);
                                SelectCarDialog.Builder builder = new SelectCarDialog.Builder(mContext);
                                builder.setIntent(intent);
                                builder.setCallBack(new SelectCarDialog.CallBack() {
                                    @Override
                                    public void onSelected() {
                                        // After the picker reports a choice, this screen returns
                                        // to search mode.
                                        executeEndTrip();
                                    }
                                });
                                builder.create().show();
                            } else {
                                //没有车辆时提示添加车辆
                                showAddCar();
                            }
                        } else {
                            ToastUtil.show(mContext, message);
                            executeEndTrip();
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the screen stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.i("fetchCarList ", "获取失败！");
                // A network failure shows a toast and resets the screen, just as an unsuccessful
                // msg does.
                ToastUtil.show(mContext, mContext.getString(R.string.error_network));
                executeEndTrip();
            }
        });
    }

    /**
     * 接口，设置车辆为选中状态
     */
    private void chooseCar(String carId) {
        // Sent as {"carId": ...}; if put fails, the error is only printed and an empty object is
        // posted.
        JSONObject json = new JSONObject();
        try {
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/choosecar", json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                // The result is only logged; callers do not wait for it.
                super.onSuccess(response);
                if (response.has("msg")) {
                    String message = response.optString("msg");
                    if (!"".equals(message) && message.equals("操作成功")) {
                        LogUtil.i("chooseCar ", "获取成功！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
                LogUtil.i("chooseCar ", "获取失败！");
            }
        });
    }

    /**
     * 展示添加车辆的提示信息
     */
    private void showAddCar() {
        // Every branch ends with a new dialog from generateAddCarDialog, which also shows it. A
        // visible old dialog is dismissed first, so only one prompt is on screen.
        if (addCarDialog == null) {
            addCarDialog = generateAddCarDialog();
        } else if (addCarDialog.isShowing()) {
            addCarDialog.dismiss();
            addCarDialog = generateAddCarDialog();
        } else {
            addCarDialog = generateAddCarDialog();
        }
    }

    /**
     * 生成添加车辆的提示框
     */
    private AlertDialog generateAddCarDialog() {
        // Not cancelable, so the user must choose: the button labelled 确定 opens AddCarActivity and
        // expects REQUEST_ADD_CAR back, and the one labelled 取消 ends the trip. builder.show() both
        // displays and returns the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_add_car);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, AddCarActivity.class);
                intent.putExtra("isReturn", true);
                startActivityForResult(intent, REQUEST_ADD_CAR);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                executeEndTrip();
            }
        });
        builder.setCancelable(false);
        return builder.show();
    }

    private void startNavigation() {
        // Requires GPS to be on, otherwise the GPS dialog ends the trip when it is closed. It
        // passes the strategy of the route in MODE_VALUE from getNaviPaths, both points and
        // desName, and waits for RETURN_NAVIGATION.
        if (ConfigUtil.isOPenGps(mContext)) {
            BaseApplication.getInstance().setDriverStatus(1);
            Intent intent = new Intent(mContext, DriverNaviActivity.class);
            intent.putExtra("gps", true);
            intent.putExtra("strategy", mAMapNavi.getNaviPaths().get(MODE_VALUE).getStrategy());
            intent.putExtra("endPoint", endPoint);
            intent.putExtra("desName", desName);
            intent.putExtra("beginPoint", beginPoint);
            intent.putExtra("uiParam", 1);
            startActivityForResult(intent, RETURN_NAVIGATION);
        } else {
            showMissingGpsDialog();
        }
    }

    //定位当前位置后，计算到终点的驾车路线
    private void registerRoute(final String end) {
        // Stored before the location fix so that navigation shows this label.
        desName = end;
        //强迫隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so that the map and the tabs are visible.
        imm.hideSoftInputFromWindow(endEditText.getWindowToken(), 0);

        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                // Stops after the first fix, so each call makes only one planning request.
                cpaMapLocationClient.stop();
                if (latLng == null) {
                    ToastUtil.show(mContext, "无法定位到当前位置...");
                    return;
                }
                LatLng currentLl = latLng.getCurrent();
                // The start is always the fresh position here, not the cached one from initRole.
                MainDriverNaviFragment.beginPoint = new LatLonPoint(currentLl.latitude, currentLl.longitude);
                if (endPoint == null) {
                    ToastUtil.show(mContext, "终点不能为空哦...");
                    return;
                } else if (beginPoint != null && endPoint != null) {
                    // The lists inherited from the base fragment are reset, so each request has
                    // exactly one start and one end.
                    mStartList.clear();
                    mStartList.add(new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
                    mEndList.clear();
                    mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
                    //onCalculateRouteSuccess()中根据此标志位显示单条路径
                    enableMultiple = true;
                    // Passes 13 as the last argument; the answer arrives in
                    // onCalculateRouteSuccess or onCalculateMultipleRoutesSuccess, or in
                    // onCalculateRouteFailure.
                    mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 13);
                }
            }
        });
    }

    //显示路线途经的主要道路名称
    private void initRadioContent(AMapNaviPath drivePath) {
        // Collects up to three road names: the first named step from the start; one searched from
        // the middle step, if the first was found before the middle; and the last named step,
        // searching backwards. Duplicates are dropped. Going by how the results are used, each
        // MapUtil result holds a step index at position 0 and a name at position 1, and is empty
        // when nothing is found.
        TextView tv = (TextView) mView.findViewById(R.id.route_roads);

        int stepCount = drivePath.getSteps().size();
        int position = 0;
        List<String> roadsList = new ArrayList<>();
        // Paths of two steps or fewer leave the text empty.
        if (stepCount > 2) {
            ArrayList<String> road = MapUtil.findRoadNameAsc(drivePath.getSteps(), position);

            if (road.size() > 0) {
                int stepIndex = Integer.parseInt(road.get(0));
                String rdName = road.get(1);
                roadsList.add(rdName);
                // For example, with 10 steps and the first name at step 2, a second search starts
                // at step 5; if the first name is at step 6, the middle search is skipped.
                if (stepIndex < stepCount / 2) {
                    road = MapUtil.findRoadNameAsc(drivePath.getSteps(), stepCount / 2);
                    if (road.size() > 0) {
                        rdName = road.get(1);
                        if (!roadsList.contains(rdName)) {
                            roadsList.add(rdName);
                        }
                    }
                }

                road = MapUtil.findRoadNameDesc(drivePath.getSteps(), stepCount - 1);
                if (road.size() > 0) {
                    rdName = road.get(1);
                    if (!roadsList.contains(rdName)) {
                        roadsList.add(rdName);
                    }
                }
            }
        }
        // For example, names A, B and C give "A->B->C"; a single name has no arrow.
        String currentRoads = "";
        for (Iterator<String> it = roadsList.iterator(); it.hasNext(); ) {
            currentRoads += it.next();
            if (it.hasNext()) {
                currentRoads = currentRoads + "->";
            }
        }
        tv.setText(currentRoads);
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Ignored unless registerRoute set the flag; the single path gets id 0 so that routeIds
        // and the map agree.
        if (enableMultiple) {
            AMapNaviPath path = mAMapNavi.getNaviPath(); //AMapNaviPath对象获得起点终点经纬度及路线具体信息
            if (path != null) {
                HashMap<Integer, AMapNaviPath> hashMap = new HashMap<>();
                hashMap.put(0, path);
                routeIds = new int[] { 0 };
                initRadioGroup(hashMap); //只显示这一条路线在radiogroup中
            }
        }
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {
        // Stores the ids before checking the paths, so even an empty result replaces routeIds.
        routeIds = ints;
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        //判断route是否是空
        if (paths == null || paths.size() == 0) {
            return;
        }
        initRadioGroup(paths); //显示多条路线在radiogroup中
    }

    private static final int USED_LOCATION = 1003;

    /**
     * Rebuilds the route tabs from routeIds and the given id-to-path map, hides the host menu, the
     * search area and the location button, selects the first tab and places the start and end
     * markers. Tabs are only added here, so radioGroup keeps any earlier tabs until executeEndTrip
     * clears it.
     */
    private void initRadioGroup(HashMap<Integer, AMapNaviPath> hashMap) {
        pointsMap.clear();//记录各路线点的经纬度
        pathsMap.clear();//记录路线id对应的路线
        strategySet.clear();//记录已使用的方案编号
        homeMenuLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        for (int i = 0; i < routeIds.length; i++) {
            int resId = routeIds[i];
            final AMapNaviPath path = hashMap.get(resId);
            // Stops at the first id with no path, keeping only the tabs built so far and skipping
            // selection and markers.
            if (path == null) {
                return;
            }
            LogUtil.i("AMapNaviPath", path);

            pathsMap.put(resId, path);

            View rootView = LayoutInflater.from(mContext).inflate(R.layout.tab_menu_layout, null);
            // The tab's view id is its index i, not the route id; ViewCheckedChangeListener maps
            // it back through routeIds.
            rootView.setId(i);//方案id
            rootView.setOnClickListener(new ViewCheckedChangeListener());
            // Rounds the length to one decimal place: 12345 becomes 123.45, rounds to 123, and is
            // shown as 12.3公里.
            double value = path.getAllLength() / 100.0;
            value = (double) (Math.round(value)) / 10;
            String distance = value + "公里";
            String strategy = "方案1"; //方案策略

            TextView strategyTv = (TextView) rootView.findViewById(R.id.strategy_tv);
            TextView distanceTv = (TextView) rootView.findViewById(R.id.distance_tv);
            TextView timeTv = (TextView) rootView.findViewById(R.id.time_tv);
            // Integer division, so 1250 gives 20分钟.
            timeTv.setText(path.getAllTime() / 60 + "分钟"); //时间连带单位

            // Labels by position: tab 0 gets 方案1, tab 1 gets 方案2, and each later tab gets 方案3.
            if (strategySet.contains(strategy)) {
                if (i == 1) {
                    strategy = "方案2";
                } else {
                    strategy = "方案3";
                }
            }

            strategySet.add(strategy);
            strategyTv.setText(strategy);
            distanceTv.setText(distance);

            radioGroup.addView(rootView, params);
        }
        mView.findViewById(R.id.search_layout).setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);//自定义的listview控制隐藏
        View view = radioGroup.getChildAt(0);
        // Clicking the first tab sets MODE_VALUE and draws the routes before the markers are
        // placed.
        view.performClick(); //让第一条记录选中
        mView.findViewById(R.id.location_layout).setVisibility(View.GONE);
        mView.findViewById(R.id.tabs).setVisibility(View.VISIBLE);

        if (startMarker != null) {
            startMarker.hideInfoWindow();
            startMarker.remove();
        }

        //添加起点标记
        MarkerOptions startMo = new MarkerOptions();
        // The markers use the static points set by registerRoute, so both must be non-null here.
        startMo.position(new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
        startMo.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
        startMarker = aMap.addMarker(startMo);

        if (endMarker != null) {
            endMarker.hideInfoWindow();
            endMarker.remove();
        }

        //添加终点标记
        MarkerOptions endMo = new MarkerOptions();
        endMo.position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
        endMo.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
        endMarker = aMap.addMarker(endMo);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Logs the error code and shows a toast; the screen stays in search mode.
        LogUtil.e("onCalculateRouteFailure", i + "");
        ToastUtil.show(mContext, "路径规划出错");
    }

    //在地图上绘制所有路线，选中的路线用绿色显示
    private void drawDriveRoutes(int viewId) {
        // viewId is a tab index, and its route id is routeIds[viewId]. Coordinates are flattened
        // from all steps once per tab set and cached in pointsMap. Polylines are added without
        // removing earlier ones; aMap.clear() in executeEndTrip removes them.
        if (pointsMap.size() == 0) {
            Iterator<Map.Entry<Integer, AMapNaviPath>> entries = pathsMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, AMapNaviPath> entry = entries.next();
                Integer key = entry.getKey();
                AMapNaviPath drivePath = entry.getValue();
                List<AMapNaviStep> steps = drivePath.getSteps();
                List<LatLng> gpsItemList = new ArrayList<>();
                for (AMapNaviStep step : steps) {
                    List<NaviLatLng> llps = step.getCoords();
                    for (NaviLatLng naviLatLng : llps) {
                        LatLng llp = new LatLng(
                                naviLatLng.getLatitude(),
                                naviLatLng.getLongitude());
                        gpsItemList.add(llp);
                    }
                }
                pointsMap.put(key, gpsItemList);
            }
        }

        Iterator<Map.Entry<Integer, List<LatLng>>> iterator = pointsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<LatLng>> entry = iterator.next();
            Integer key = entry.getKey();
            List<LatLng> gpsItems = (ArrayList<LatLng>) entry.getValue();
            // The key and MODE_VALUE are both route ids, so the selected route is skipped here and
            // drawn last, in green, on top of the grey ones.
            if (key != MODE_VALUE) {
                //这里画出其他多条路线的颜色
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(gpsItems);
                polylineOptions.color(Color.LTGRAY);
                polylineOptions.width(20);
                aMap.addPolyline(polylineOptions);
            }
        }

        //下面代码部分画出的是选中的那条路线
        PolylineOptions polylineOptions = new PolylineOptions();
        List<LatLng> gpsItems = pointsMap.get(routeIds[viewId]);
        polylineOptions.addAll(gpsItems);
        polylineOptions.color(Color.GREEN);
        polylineOptions.width(20);
        aMap.addPolyline(polylineOptions);

        // The camera fits the start and end points in a square of screenWidth pixels per side,
        // with 50 pixels of padding.
        LatLngBounds.Builder llbBuilder = LatLngBounds.builder();
        llbBuilder.include(new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
        llbBuilder.include(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));

        //移动地图以显示起点和终点所在区域
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(llbBuilder.build(), screenWidth, screenWidth, 50));

        //显示选中路线途经的道路名称
        AMapNaviPath drivePath = pathsMap.get(routeIds[viewId]);
        initRadioContent(drivePath);
    }

    /**
     * Click handler for each route tab; the clicked view's id is its tab index.
     */
    private class ViewCheckedChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) { //v就是前面add过来的rootView
            // MODE_VALUE holds the route id, not the tab index. drawDriveRoutes compares it
            // against route-id keys, and startNavigation looks the route up by it.
            MODE_VALUE = routeIds[v.getId()]; //各路线ID的数组信息
            // With a single route, tab highlighting and selectRouteId are skipped. Only the
            // redraw below runs.
            if (pathsMap.size() > 1) {
                //选中某一条路径后，其他路径底色改为白色
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    // Resets every other tab to a white background with grey, dark and blue text.
                    if (radioGroup.getChildAt(i).getId() != v.getId()) { //不是被点击的条目
                        View view = radioGroup.getChildAt(i);
                        //背景改白色
                        view.findViewById(R.id.content_layout).setBackgroundColor(Color.WHITE);
                        ((TextView) view.findViewById(R.id.strategy_tv)).setTextColor(Color.parseColor("#b0b0b0"));
                        ((TextView) view.findViewById(R.id.distance_tv)).setTextColor(Color.parseColor("#545454"));
                        ((TextView) view.findViewById(R.id.time_tv)).setTextColor(Color.parseColor("#36a4f6"));
                    }
                }

                // Tells the navigator which route to use; this is skipped when there is only one
                // route.
                mAMapNavi.selectRouteId(MODE_VALUE); //这里是选择点击的某一条路线

                //下面为了改变选中的底色
                v.findViewById(R.id.content_layout).setBackgroundResource(R.mipmap.radio_bg);
                ((TextView) v.findViewById(R.id.strategy_tv)).setTextColor(Color.parseColor("#ffffff"));
                ((TextView) v.findViewById(R.id.distance_tv)).setTextColor(Color.parseColor("#ffffff"));
                ((TextView) v.findViewById(R.id.time_tv)).setTextColor(Color.parseColor("#ffffff"));
            }
            drawDriveRoutes(v.getId());
        }
    }

    //处理其他页面返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result changes nothing.
        if (resultCode == mContext.RESULT_OK) {
            switch (requestCode) {
                case RETURN_NAVIGATION:
                    // Defaults to true, so a missing extra also ends the trip.
                    boolean isEnd = data.getBooleanExtra("isEnd", true);
                    if (isEnd) {
                        executeEndTrip();
                    }
                    break;
                case USED_LOCATION:
                    // Comes from the used-locations screen; empty values keep the current labels.
                    String homeValue = data.getStringExtra("homeLocation");
                    String workValue = data.getStringExtra("workLocation");
                    if (homeValue != null && !homeValue.equals("")) {
                        homeLocationTV.setText(homeValue);
                    }
                    if (workValue != null && !workValue.equals("")) {
                        workLocationTV.setText(workValue);
                    }
                    break;
                case REQUEST_ADD_CAR:
                    // If a car was added, it is selected and navigation starts with the current
                    // route; otherwise the trip ends.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        String carId = data.getStringExtra("carId");
                        chooseCar(carId);
                        startNavigation();
                    } else {
                        executeEndTrip();
                    }
                    break;

                case 3001:
                    // 3001 and 3002 are the home and work search requests. The label is set at
                    // once, and the "lat,lon" string is uploaded and saved locally only after the
                    // server confirms.
                    String homeTitle = data.getStringExtra("title");
                    String homeLatLng = data.getStringExtra("latLon");
                    if (homeTitle != null && !homeTitle.equals("")) {
                        homeLocationTV.setText(homeTitle);
                        uploadHomeUsedLocation(homeLatLng, homeTitle);
                    }
                    break;
                case 3002:
                    String workTitle = data.getStringExtra("title");
                    String workLatLng = data.getStringExtra("latLon");
                    if (workTitle != null && !workTitle.equals("")) {
                        workLocationTV.setText(workTitle);
                        uploadWorkUsedLocation(workLatLng, workTitle);
                    }
                    break;
            }
        }
    }

    private void executeEndTrip() {
        // Returns the screen to search mode: it clears the tabs and every map overlay and marker,
        // shows the search area, location button and host menu, and resets both flags. A typed
        // destination keeps its endPoint, so it can be planned again.
        if (endEditText.getText().length() == 0) {
            endPoint = null;
        }
        enableHomeWork = true;
        enableMultiple = false;
        radioGroup.removeAllViews();
        mView.findViewById(R.id.tabs).setVisibility(View.GONE);
        mView.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        aMap.clear();
        mView.findViewById(R.id.location_layout).setVisibility(View.VISIBLE);

        homeMenuLayout.setVisibility(View.VISIBLE);
    }

    //缺少定位权限时的提示
    private void showMissingPermissionDialog() {
        // Shown on location errors and cannot be cancelled: the negative button finishes every
        // activity through AppManager, and the positive one opens this app's settings page.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_location);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().finishAllActivity();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    //网络不可用时的提示
    private void showMissingNetworkDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_help_network);

        // The button only closes the dialog.
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    //GPS未开启时的提示
    private void showMissingGpsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_help_gps);
        // Closing it ends the trip, since navigation could not start.
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeEndTrip();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    //设置权限
    private void startAppSettings() {
        // For example, package a.b gives the URI "package:a.b", which opens the details page for
        // that package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
        startActivity(intent);
    }

    private void uploadWorkUsedLocation(final String latLon, final String title) {
        // latLon must be "lat,lon", or parsing throws. Longitude is sent as companyLocationX and
        // latitude as companyLocationY, along with the name. When msg is 操作成功, the label and the
        // raw string are saved under phone+"workLocation" and phone+"workLatLon", which the work
        // shortcut reads.
        double homeLat = Double.parseDouble(latLon.split(",")[0]);
        double homeLon = Double.parseDouble(latLon.split(",")[1]);
        JSONObject obj = new JSONObject();
        try {
            obj.put("companyLocationX", homeLon);
            obj.put("companyLocationY", homeLat);
            obj.put("companyName", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifycommonloaction",
                obj.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("msg")) {
                        String message = jsonObject.optString("msg");
                        if (!"".equals(message) && message.equals("操作成功")) {
                            String markId = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                            SharedPreferenceUtil.modify("markIdTable", markId + "workLocation", title, mContext);
                            SharedPreferenceUtil.modify("markIdTable", markId + "workLatLon", latLon, mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e("onFailure ", "修改失败，请重新修改");
            }
        });
    }

    private void uploadHomeUsedLocation(final String latLon, final String title) {
        // Same as the work upload, using the homeLocationX/Y and homeName fields and the
        // phone+"homeLocation" and phone+"homeLatLon" keys that the home shortcut reads.
        double homeLat = Double.parseDouble(latLon.split(",")[0]);
        double homeLon = Double.parseDouble(latLon.split(",")[1]);
        JSONObject obj = new JSONObject();
        try {
            obj.put("homeLocationX", homeLon);
            obj.put("homeLocationY", homeLat);
            obj.put("homeName", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifycommonloaction",
                obj.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("msg")) {
                        String message = jsonObject.optString("msg");
                        if (!"".equals(message) && message.equals("操作成功")) {
                            String markId = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber", mContext);
                            SharedPreferenceUtil.modify("markIdTable", markId + "homeLocation", title, mContext);
                            SharedPreferenceUtil.modify("markIdTable", markId + "homeLatLon", latLon, mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e("onFailure ", "修改失败，请重新修改！");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the dialogs available again for this resume and moves focus from the search box to
        // endPlaceLayout.
        enablePermission = true;
        enableNetwork = true;
        endPlaceLayout.setFocusable(true);
        endPlaceLayout.setFocusableInTouchMode(true);
        endPlaceLayout.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the permission dialog show again after the state has been saved.
        enablePermission = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
