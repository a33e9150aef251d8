/*
 * Records a driving route on a map screen. The user picks a destination through an asynchronous
 * place search; pressing start reverse-geocodes the current position into a start name, creates
 * the record tables, initialises the bound recording service and asks the navigator to plan a
 * route. Once planning succeeds, the planned path goes to the service and navigation starts.
 * Location batches then arrive as UPDATE_LINE messages on the static handler and are drawn as a
 * green line with a running distance. Ending asks for a tag, saves the record locally and posts
 * the path to the server, while cancelling wipes the table and the map. Much state is static and
 * shared with the static list-click listener, so it outlives the screen and is reset in onDestroy
 * and on cancel.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.app.RouteRecordService;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.amap.CPPoiSearch;
import com.zalvivio.cooperation.model.entity.LocationBean;
import com.zalvivio.cooperation.ui.adapter.RouteSearchAdapter;
import com.zalvivio.cooperation.ui.dialog.CommonDialog;
import com.zalvivio.cooperation.ui.dialog.RouteRecordDialog;
import com.zalvivio.cooperation.ui.mvpview.NaviBaseView;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteRecordActivity extends NaviBaseView implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Message 'what' codes for mHandler; UPDATE_LINE, ITEM_CLICK and GPS_EXCEPTION each have a
     * case in its switch.
     */
    public static final int UPDATE_LINE = 1001;
    public static final int UPDATE_TIME = 1002;
    public static final int ITEM_CLICK = 1003;
    public static final int GPS_EXCEPTION = 1004;
    /**
     * These are static so the static ListOnItemClickListener can reach the result list, the
     * handler and the destination field without holding this activity.
     */
    public static LinearLayout listLayout;
    public static RouteSearchAdapter adapter;
    public static ListView resultLV;
    public static Handler mHandler;
    public static boolean mBound = false;
    /**
     * Start and destination of the route to plan. endPoint is set only by a search-result click
     * and is reset to null in onDestroy, and the start button refuses to go on while it is null.
     */
    public static LatLonPoint beginPoint;
    public static LatLonPoint endPoint = null;
    public static NaviLatLng currentLatLng; //当前司机位置
    public static boolean isOnceRoute = true; //是否第一次计算路线
    /**
     * locationAll gathers every recorded point across batches and is what addCommonPath uploads;
     * driveDistance is its running length in kilometres. Both are static, so they are cleared on
     * cancel, on destroy and after upload.
     */
    private static List<LocationBean> locationAll = new ArrayList<>();
    private static double driveDistance = 0;
    private static EditText endEditText;
    /**
     * isSearch is false only while a chosen result's title is written into endEditText, so that
     * write does not start another search; afterTextChanged sets it back to true.
     */
    private static boolean isSearch = true;
    private static String startName;
    private static String endName;
    /**
     * Per-screen record table name, 't' plus the creation time string. It names the table and its
     * record row, is passed to the service, and is used for deletion on cancel.
     */
    private static String tableName;
    private Marker currentMarker;
    private TextView ddTextView;
    private Context mContext;
    private PoiSearch.Query endSearchQuery;
    private AMap aMap;
    private RouteRecordService mService;
    private MapView mapView;
    private Button startButton, endButton;
    private GeocodeSearch geocoderSearch;
    private RecordHelper recordHelper;
    /**
     * Holds the current batch plus the last point of the previous batch; drawOverlay sums and
     * draws these, then keeps only the final point.
     */
    private List<LatLng> pts = new ArrayList<>();
    private boolean isGps;
    /**
     * mBound and mService become valid only once binding completes. UPDATE_LINE messages that
     * arrive earlier are dropped, and reloadRoute and executeCancelRecord check mService for null.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            RouteRecordService.MsgBind msgBind = (RouteRecordService.MsgBind) service;
            mBound = true;
            mService = msgBind.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_record);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;
        recordHelper = new RecordHelper(mContext);
        mapView = (CPMapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        startButton = (Button) findViewById(R.id.start_record);
        startButton.setOnClickListener(this);
        endButton = (Button) findViewById(R.id.end_record);
        endButton.setOnClickListener(this);

        aMap = mapView.getMap();

        aMap.getUiSettings().setZoomControlsEnabled(false);

        // The camera and the car marker start at the last fix held by LocationService, zoomed to
        // level 16.
        LatLng current = new LatLng(LocationService.nLatitude, LocationService.nLongitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 16));

        showDriverCurrentLocation(current);

        // UPDATE_LINE expects a parcelable list under 'locations'. It draws only while bound and
        // when that list is non-empty, which drawOverlay relies on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_LINE:
                        if (mBound) {
                            Bundle bundle = msg.getData();

                            List<LocationBean> locations = bundle.getParcelableArrayList("locations");

                            // 绘制行驶路径
                            if (locations != null && locations.size() > 0) {
                                drawOverlay(locations);
                            }
                        }
                        break;
                    case ITEM_CLICK:
                        // Hides the keyboard after a search result is picked. This is done here
                        // because the static listener has no Context of its own.
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(endEditText.getWindowToken(), 0);
                        break;

                    case GPS_EXCEPTION:
                        showGpsExceptionDialog();
                        break;
                }
            }
        };

        Intent intent = new Intent(this, RouteRecordService.class);
        // Binding auto-creates the recording service, and the connection callbacks then fill
        // mService.
        bindService(intent, sc, BIND_AUTO_CREATE);

        endEditText = (EditText) findViewById(R.id.end_place);
        endEditText.addTextChangedListener(new CPTextWatcher());

        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        resultLV = (ListView) findViewById(R.id.results_lv);

        // Defaults to true, which means GPS navigation unless the caller passes false; false
        // selects simulated navigation in onCalculateRouteSuccess.
        isGps = getIntent().getBooleanExtra("gps", true);
        tableName = "t" + TimeUtil.getDateTimeString();

        ddTextView = (TextView) findViewById(R.id.drive_distance);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * Shown on GPS_EXCEPTION. Its only button runs the same cancel path as the cancel dialog,
     * discarding the recording.
     */
    private void showGpsExceptionDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage("当前GPS信号异常，已自动取消录制线路！");
        builder.setClickTitle("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeCancelRecord();
            }
        });
        builder.create().show();
    }

    /**
     * Removes any previous car marker first, so one stays on the map. The anchor (0.5, 1) puts the
     * bottom centre of the icon on the position.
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
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        currentMarker = aMap.addMarker(endMO);
        currentMarker.setDraggable(true); //设置Marker可拖动
        currentMarker.showInfoWindow();
    }

    /**
     * 绘制司机动态行驶路线
     */
    private void drawOverlay(List<LocationBean> locations) {

        // Precondition: locations is non-empty, as the handler checks. So desLatLng is set after
        // the loop, and locationAll has an entry for the bounds below.
        locationAll.addAll(locations);

        LatLng desLatLng = null;
        for (LocationBean loc : locations) {
            Double latitude = loc.getLatitude();
            Double longitude = loc.getLongitude();
            desLatLng = new LatLng(latitude, longitude);
            pts.add(desLatLng);
        }

        // The distance is a running total in kilometres across all batches; it is reset when a
        // recording is cancelled or the screen is destroyed.
        driveDistance += calculateDistance(pts);
        // Rounds to one decimal: 3.456 km gives Math.round(34.56) = 35, and 35 / 10f shows 3.5.
        ddTextView.setText((Math.round(driveDistance * 10) / 10f) + "公里");

        PolylineOptions polylineOptions = new PolylineOptions();
        // Each batch adds its own polyline. Because pts starts with the previous batch's last
        // point, the pieces join without gaps.
        polylineOptions.addAll(pts);
        polylineOptions.color(Color.GREEN);
        polylineOptions.width(20);

        aMap.addPolyline(polylineOptions);

        //移动地图的视野相机
        LatLngBounds.Builder builder = LatLngBounds.builder();
        LatLng start = new LatLng(locationAll.get(0).getLatitude(), locationAll.get(0).getLongitude());
        LatLng end = new LatLng(locationAll.get(locationAll.size() - 1).getLatitude(),
                locationAll.get(locationAll.size() - 1).getLongitude());

        builder.include(start);
        builder.include(end);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

        // If the previous batch ended at P and the points A, B and C arrive, pts is P, A, B, C and
        // three legs are summed; afterwards pts holds only C.
        pts.clear();
        pts.add(desLatLng); //保留上个点坐标，将绘制出一条连续的直线

        showDriverCurrentLocation(desLatLng);
    }

    /**
     * Sums the straight-line distances between consecutive points in metres and returns
     * kilometres. A list of zero or one point gives 0, and two points 1500 m apart give 1.5.
     */
    private double calculateDistance(List<LatLng> pts) {
        double result = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            result += AMapUtils.calculateLineDistance(pts.get(i), pts.get(i + 1));
        }
        return result / 1000;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is treated as success; every other code is only logged.
        if (rCode == 1000) {
            // Results are shown only when their query equals the latest endSearchQuery, since each
            // text change replaces that field.
            if (result != null && result.getQuery() != null && result.getQuery().equals(endSearchQuery)) {// 搜索poi的结果

                if (result.getPois() != null && result.getPois().size() > 0) {
                    List<PoiItem> poiItems = result.getPois();
                    if (poiItems.size() > 0) {
                        listLayout.setVisibility(View.VISIBLE);

                        adapter = new RouteSearchAdapter(mContext, poiItems, true);

                        resultLV.setAdapter(adapter);

                        // The listener keeps this result list so that a click position maps to the
                        // matching PoiItem.
                        resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
                    }
                } else {
                    LogUtil.e("onPoiSearched", R.string.no_result);
                }

            } else {
                LogUtil.e("onPoiSearched", R.string.no_result);
            }
        } else if (rCode == 27) {// 网络错误
            LogUtil.e("onPoiSearched", R.string.error_network);
        } else if (rCode == 32) {// key 错误
            LogUtil.e("onPoiSearched", R.string.error_key);
        } else {
            LogUtil.e("onPoiSearched", mContext.getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
    }

    /**
     * Called on each qualifying text change. It builds a first-page query of up to 20 results and
     * searches asynchronously, with the answer arriving in onPoiSearched.
     */
    public void setSearchQuery(String content) {
        endSearchQuery = new PoiSearch.Query(content, "", "0755");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        endSearchQuery.setPageNum(0);//设置查询页码
        endSearchQuery.setPageSize(20); //设置每页显示的数量
        CPPoiSearch poiSearch = new CPPoiSearch(mContext, endSearchQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 算路成功后开始导航
     */
    @Override
    public void onCalculateRouteSuccess() {
        // Clears the first-route flag that onRegeocodeSearched and onReCalculateRouteForYaw set to
        // true. It then hands the planned path to the service before navigation starts.
        isOnceRoute = false;
        reloadRoute();
        if (isGps) {
            mAMapNavi.startNavi(1); //GPS导航
        } else {
            mAMapNavi.startNavi(2); //模拟导航
        }
    }

    /**
     * Stops the service's current location upload before passing it the new path. This is skipped
     * if the service is not yet bound.
     */
    private void reloadRoute() {
        LogUtil.e("reloadRoute ", "重新发布路线成功...");
        AMapNaviPath path = mAMapNavi.getNaviPath();

        //上传行驶路径点
        if (mService != null) {
            mService.stopUploadLocation();
            uploadPath(path);
        }
    }

    /**
     * 上传路径信息
     */
    private void uploadPath(AMapNaviPath drivePath) {
        // Flattens the coordinates of every step, in step order, into the single list the service
        // receives.
        List<NaviLatLng> points = new ArrayList<>();
        for (AMapNaviStep step : drivePath.getSteps()) {
            List<NaviLatLng> nlls = step.getCoords();
            points.addAll(nlls);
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

    /**
     * 偏航后重新算路
     */
    @Override
    public void onReCalculateRouteForYaw() {
        LogUtil.e("onReCalculateRouteForYaw", "偏移路径重新规划 ");
        // Marks the next successful calculation as a fresh route again.
        isOnceRoute = true;
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        super.onNaviInfoUpdate(naviInfo);

        // Stores the navigator's latest position in the public static currentLatLng.
        currentLatLng = naviInfo.getCoord();
        double latitude = currentLatLng.getLatitude();
        double longitude = currentLatLng.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
    }


    /**
     * 生命周期方法
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Statics outlive this instance, so the destination, recorded points and distance are reset
     * here. Pending handler messages are removed so none reach the views of a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        endPoint = null;
        locationAll.clear();
        driveDistance = 0;
        mHandler.removeCallbacksAndMessages(null);

        if (mBound) {
            unbindService(sc);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.start_record:
                // A zero latitude or longitude is taken as having no fix yet. beginPoint is always
                // non-null after this assignment, so only a missing destination stops the flow;
                // otherwise the start is reverse-geocoded within 200 m and onRegeocodeSearched
                // continues.
                if (LocationService.nLatitude != 0 && LocationService.nLongitude != 0) {
                    beginPoint = new LatLonPoint(LocationService.nLatitude, LocationService.nLongitude);

                    if (endPoint == null) {
                        ToastUtil.show(mContext, "终点不能为空哦...");
                    }
                    if (beginPoint != null && endPoint != null) {
                        geocoderSearch = new GeocodeSearch(this);
                        geocoderSearch.setOnGeocodeSearchListener(this);// 逆向地址编码查询回调函数
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(beginPoint.getLatitude(),
                                beginPoint.getLongitude()), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示坐标系是火星坐标系
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                } else {
                    ToastUtil.show(mContext, "无法定位到当前位置...");
                }
                break;

            case R.id.cancel_button:
                showCancelRecordDialog();
                break;

            case R.id.end_record:
                showConfirmEndDialog();
                break;
        }
    }

    /**
     * Stops the service's upload and saves and posts the route under the given tag. It then
     * returns RESULT_OK to the caller and closes the screen.
     */
    private void uploadCommonPath(String title) {
        mService.stopUploadLocation();
        addCommonPath(title);
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * The negative button, labelled 确定, discards the recording, and the positive button, labelled
     * 取消, does nothing. setCancelable(false) leaves those buttons as the only way out.
     */
    private void showCancelRecordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_help_cancel);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeCancelRecord();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Stops uploading and navigation, restores the pre-recording layout, and deletes this table's
     * record row and contents. It also wipes the map, car marker included, and all recorded state,
     * so a new recording starts from zero under the same table name.
     */
    private void executeCancelRecord() {
        if (mService != null) {
            mService.stopUploadLocation();
        }
        mAMapNavi.stopNavi();

        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.end_layout).setVisibility(View.GONE);
        findViewById(R.id.start_layout).setVisibility(View.VISIBLE);

        recordHelper.deleteRecordByName(tableName);
        recordHelper.clearRecordTable(tableName);
        aMap.clear();
        locationAll.clear();
        pts.clear();
        driveDistance = 0;
    }

    /**
     * Both buttons end the recording and differ only in the tag sent: positive sends
     * 'home_to_company' and negative sends 'company_to_home'.
     */
    private void showConfirmEndDialog() {

        RouteRecordDialog.Builder builder = new RouteRecordDialog.Builder(mContext);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadCommonPath("home_to_company");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadCommonPath("company_to_home");
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 上传司机常用路径
     */
    private void addCommonPath(final String title) {

        // The local record is saved first with the total distance and a final value of 0. It is
        // updated with the server's pathId and 1 only after a successful response.
        recordHelper.insertRecordTable("", tableName, title, startName, endName, driveDistance, 0);

        JSONObject json = new JSONObject();
        try {
            json.put("tag", title);
            json.put("startLocation", startName);
            json.put("endLocation", endName);

            JSONArray pathArr = new JSONArray();
            // Each point is sent with x as longitude and y as latitude.
            for (LocationBean location : locationAll) {
                JSONObject pointObject = new JSONObject();
                pointObject.put("x", location.getLongitude());
                pointObject.put("y", location.getLatitude());
                pathArr.put(pointObject);
            }
            json.put("points", pathArr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userinfo/addcommonpath", json.toString(),
                new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response.has("msg")) {
                            String msg = response.optString("msg");
                            // Only the exact message '操作成功' counts as success; anything else
                            // leaves the local record at 0.
                            if (!"".equals(msg) && msg.equals("操作成功")) {
                                JSONObject data = response.optJSONObject("data");

                                String pathId = data.optString("pathId");

                                recordHelper.updateRecord(tableName, title, pathId, startName, endName, 1);
                                locationAll.clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(throwable, errorResponse);
                        LogUtil.i("addCommonPath", "上传常用路径失败！");
                    }
                });
        // Points are cleared as soon as the request is issued, because the body was already
        // serialised by json.toString().
        locationAll.clear();
    }

    /**
     * 逆地理编码回调，取得起点名称后开始算路
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode0) {


        // The start name is the title of the first nearby POI. A failed lookup or an empty POI
        // list leaves it null, and then nothing starts.
        startName = null;
        if (rCode0 == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                && regeocodeResult.getRegeocodeAddress().getPois() != null
                && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
            startName = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
        }

        if (startName != null && !startName.equals("")) {

            // Creates the shared record table and this recording's table before the service is
            // initialised with the helper and the table name.
            recordHelper.createRecordTable();
            recordHelper.createRecordTable(tableName);

            //初始化录制服务
            mService.initService(mContext, recordHelper, tableName);

            // mStartList, mEndList and mAMapNavi come from NaviBaseView. Each list is refilled
            // with exactly one point before a drive route is planned, and success arrives in
            // onCalculateRouteSuccess.
            mStartList.clear();
            mEndList.clear();
            mStartList.add(new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
            mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));

            isOnceRoute = true;//开启第一次状态
            mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);//算路

            // Switches to the recording layout: the end controls show while the start and search
            // areas hide, which also changes how onKeyDown treats back.
            findViewById(R.id.start_layout).setVisibility(View.GONE);
            findViewById(R.id.end_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.search_layout).setVisibility(View.GONE);

        } else {
            ToastUtil.show(mContext, "未定位到当前位置！");
        }
    }

    @Override
    public void onArriveDestination() {
        // Arriving at the destination opens the same tag dialog as the end button.
        showConfirmEndDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen only while the start layout shows, that is, before recording
        // starts; otherwise the method returns false without finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.start_layout).getVisibility() == View.VISIBLE)
            finish();

        return false;
    }


    /**
     * 自定义搜索列表监听
     */
    public static class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<PoiItem> poiItems;

        public ListOnItemClickListener(List<PoiItem> poiItems) {
            this.poiItems = poiItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Cleared before setText so the watcher does not search for the chosen title;
            // afterTextChanged restores it.
            isSearch = false;
            PoiItem poiItem = poiItems.get(position);
            endName = poiItem.getTitle();
            endPoint = poiItem.getLatLonPoint();
            endEditText.setText(endName);
            endEditText.setSelection(endName.length());

            listLayout.setVisibility(View.GONE);

            // Keyboard hiding is left to the activity's handler. msg.obj carries the name, but the
            // ITEM_CLICK case does not read it.
            Message msg = mHandler.obtainMessage();
            msg.what = ITEM_CLICK;
            msg.obj = endName;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 自定义文本输入监听
     */
    private class CPTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Searches on every change that leaves non-empty text while isSearch is true, using
            // the field's full current text.
            if (isSearch && s.toString().length() > 0) {
                String content = endEditText.getText().toString();
                setSearchQuery(content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            isSearch = true;
            // An empty or blank field shows the result layout again, which still holds the
            // previous results.
            if (s.toString().trim().length() == 0) {
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
