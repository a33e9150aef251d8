/*
 * Lets the user pick up to five fixed pickup or drop-off points on an AMap map and returns them to
 * the calling activity. The intent's "flag" extra chooses the start or end mode, and this sets the
 * `type` sent with every fixed-point lookup and the marker icons used. Each time the camera
 * settles on a new map index, the points for that index are read from the `BaseApplication` cache
 * or fetched from the server, then drawn as markers. Tapping a marker's info window adds the point
 * to `pointsMap` and the bottom panel. Keyword search through `PoiSearch` can move the map to
 * another area. On save, return or any key press, `revertData` puts the selected ids and names
 * into the result intent.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.amap.CPPoiSearch;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.chosedest.RouteSearchAdapter;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCustomLocActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {

    /**
     * Progress added per selected point; five points give 5 × 20 = 100, the value at which
     * `initProgressBar` turns the counter white.
     */
    private static final int ADD_EXTRA = 20;
    /**
     * Refreshed from the stored "cityCode" before each search.
     */
    private static String cityCode = SharedPreferencesUtil.getStringValue("cityCode");
    /**
     * Shown only while there are search results; hidden again once a result is picked.
     */
    public ListView resultLV;
    public RouteSearchAdapter adapter;
    public LatLonPoint endPoint = null;
    private AMap aMap;
    private CPMapView mapView;
    private EditText searchET;
    private PoiSearch.Query endSearchQuery;

    private Context mContext;
    private CPAMapLocationClient cpaMapLocationClient;

    /**
     * Read from the "flag" extra in `onCreate`; also picks start or end icons for rows and
     * markers.
     */
    private boolean flag = true;  //true：起点 ； false：终点
    /**
     * Derived from `flag` (true gives 0, false gives 1) and sent as the "type" of every cache
     * lookup and server fetch.
     */
    private int type; //0 ： from , 1 ： to

    /**
     * Fixed points of the map index last loaded; `initFixedPoint` draws exactly this list.
     */
    private List<FixedPoint> fixedPoints = new ArrayList<>();

    private View fixedPointSelectedView;
    private LinearLayout container;
    /**
     * Keyed by point id. Insertion order is relied on: the last two values are the newest points,
     * shown when the panel is collapsed, and it is also the order in which `revertData` returns
     * them.
     */
    private Map<String, View> pointsMap = new LinkedHashMap<>();
    private TextView pointCount;
    private RelativeLayout showLayout;
    private RelativeLayout hideLayout;
    private ProgressBar addProgress;

    private ArrayList<FixedPoint> points;
    private TextView locTitle;

    /**
     * Set while an info window's zoom is running, so that camera move does not reload points. A
     * map touch or an info window click clears it.
     */
    private boolean enableWindow;
    /**
     * Map index whose points were last loaded; camera moves inside the same index skip reloading.
     */
    private String lastIndex;


    /**
     * The listeners are installed before the extras are read. `flag` and `type` are only assigned
     * further down, while the location callback that uses `type` runs asynchronously later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_custom_loc);

        mContext = this;

        mapView = (CPMapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        initAMapInfoWindow();
        //隐藏缩放按钮
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);


        //定位当前位置获取周边定点信息
        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        // Only the first location fix is used: it centres the map, loads that index's points, and
        // then stops the client.
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                showCurrentLocation(latLng.getCurrent());
                lastIndex = MapUtil.latLng2Index(latLng.getCurrent());
                cpaMapLocationClient.stop();

                // The cache is tried first; the server is only asked when the cache has no points
                // for this index and type.
                fixedPoints = BaseApplication.getInstance().queryFixedPointByIndex(lastIndex, type);
                if (fixedPoints.size() > 0) {
                    initFixedPoint();
                } else {
                    fetchFixed(lastIndex);
                }
            }
        });

        searchET = (EditText) findViewById(R.id.search_et);
        searchET.addTextChangedListener(new CPTextWatcher());
        resultLV = (ListView) findViewById(R.id.results_lv);

        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.return_layout).setOnClickListener(this);

        // The extras must carry "flag" and "points", as supplied through `startActivity`, or this
        // and the loop below fail.
        flag = getIntent().getExtras().getBoolean("flag");
        type = flag ? 0 : 1;

        if (flag) {
            searchET.setHint("您希望搭乘人在哪儿上车");//设置搜索提示
        } else {
            searchET.setHint("您希望搭乘人在哪儿下车");
        }

        fixedPointSelectedView = findViewById(R.id.fixed_point_selected);
        container = (LinearLayout) fixedPointSelectedView.findViewById(R.id.list_layout);
        pointCount = (TextView) fixedPointSelectedView.findViewById(R.id.point_count);
        locTitle = (TextView) fixedPointSelectedView.findViewById(R.id.loc_title);
        showLayout = (RelativeLayout) fixedPointSelectedView.findViewById(R.id.show_layout);
        hideLayout = (RelativeLayout) fixedPointSelectedView.findViewById(R.id.hide_layout);

        showLayout.setOnClickListener(this);
        hideLayout.setOnClickListener(this);

        points = getIntent().getExtras().getParcelableArrayList("points");

        initViewShadow();

        addProgress = (ProgressBar) findViewById(R.id.add_progress);

        // Rebuilds the panel from the points chosen earlier. `addPointList` drops duplicates and
        // anything past five.
        for (FixedPoint point: points) {
            addPointList(point.getId(), point.getName());
        }
    }

    /**
     * init AMapInfoWindow
     */
    private void initAMapInfoWindow() {
        // Reloads fixed points only when a user-driven camera move ends in a different index than
        // `lastIndex`.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Skipped during the zoom to 19 that `getInfoWindow` starts, so opening a window
                // does not redraw the markers and close it.
                if (!enableWindow){
                    LatLng movePoint = aMap.getCameraPosition().target;
                    String currentIndex = MapUtil.latLng2Index(movePoint);
                    if (!currentIndex.equals(lastIndex)) {
                        LatLng mTarget = aMap.getCameraPosition().target;
                        String index = MapUtil.latLng2Index(mTarget);
                        fixedPoints = BaseApplication.getInstance().queryFixedPointByIndex(index, type);
                        if (fixedPoints.size() > 0) {
                            initFixedPoint();
                        } else {
                            fetchFixed(index);
                        }
                        lastIndex = currentIndex;
                    }
                }
            }
        });

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                enableWindow = false;
            }
        });

        // Returning true for a point already in `pointsMap` consumes the click, so AMap shows no
        // info window and it cannot be added twice. Other markers fall through to the default
        // window.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return pointsMap.containsKey(marker.getSnippet());
            }
        });

        // Tapping the window adds the marker's point (snippet is its id, title its name) and zooms
        // back out to 16.
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                marker.hideInfoWindow();
                addPointList(marker.getSnippet(), marker.getTitle());
                enableWindow = false;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
            }
        });

        // The whole window is replaced by `getInfoWindow`, so `getInfoContents` is never needed
        // and returns null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoContent = getLayoutInflater().inflate(R.layout.fixed_point_info, null);
                String title = marker.getTitle();
                TextView pointName = (TextView) infoContent.findViewById(R.id.point_name);
                pointName.setText(title);
                // Marks the coming zoom to 19 as window-driven so `onCameraChangeFinish` ignores
                // it.
                enableWindow = true;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 19));
                return infoContent;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

    }

    /**
     * Adds one selected point as a row in the panel. The panel collapsed shows the two newest
     * rows, newest on top; expanded it shows all rows in reverse insertion order. A key already
     * present is ignored. A sixth point only shows a toast, because size > 4 means five are
     * stored. Every add or delete redraws the markers so checked icons match `pointsMap`.
     */
    private void addPointList(final String key, final String title) {
        if (!pointsMap.containsKey(key)) {
            if (pointsMap.size() > 4) {
                ToastUtil.show(mContext, "您添加的点已超过5个！");
            } else {
                View itemView = getLayoutInflater().inflate(R.layout.fixed_point_selected_item, null);
                ImageView pointIV = (ImageView) itemView.findViewById(R.id.point_iv);
                if (flag) {
                    pointIV.setImageResource(R.mipmap.fixed_point_start_icon);
                } else {
                    pointIV.setImageResource(R.mipmap.fixed_point_end_icon);
                }
                TextView pointName = (TextView) itemView.findViewById(R.id.point_name);
                itemView.findViewById(R.id.point_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a row updates the count, lowers the progress by 20 and re-lays
                        // out the remaining rows. With none left, the whole panel is hidden.
                        container.removeView(pointsMap.get(key));
                        pointsMap.remove(key);
                        pointCount.setText(pointsMap.size() + "/5");
                        initProgressBar(false);
                        if (pointsMap.size() == 0) {
                            fixedPointSelectedView.setVisibility(View.GONE);
                        }
                        // With exactly two left, both rows fit, so neither toggle is shown. With
                        // more, the current collapsed or expanded state is kept.
                        if (pointsMap.size() >= 2) {
                            if (pointsMap.size() == 2) {
                                hideLayout.setVisibility(View.GONE);
                                showLayout.setVisibility(View.GONE);
                            }
                            container.removeAllViews();
                            if (showLayout.getVisibility() == View.VISIBLE) {
                                // Walks the ordered values so that `secondView` and `lastView` end
                                // up as the two newest rows. Adding each at index 0 puts the
                                // newest on top.
                                View lastView = null;
                                View secondView = null;
                                for (View childView : pointsMap.values()) {
                                    secondView = lastView;
                                    lastView = childView;
                                }
                                container.addView(secondView, 0);
                                container.addView(lastView, 0);
                            } else {
                                for (View childView : pointsMap.values()) {
                                    container.addView(childView, 0);
                                }
                            }
                        } else {
                            showLayout.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                        }
                        initFixedPoint();
                    }
                });
                pointName.setText(title);
                pointsMap.put(key, itemView);
                pointCount.setText(pointsMap.size() + "/5");
                initProgressBar(true);
                // The container is checked before this row goes in. With A and B shown and C
                // added, it holds 2 (> 1), so it is rebuilt as C, B and the expand toggle appears.
                // This also collapses an expanded list.
                if (container.getChildCount() > 1) {
                    if (pointsMap.size() > 2) {
                        showLayout.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.GONE);
                    }
                    container.removeAllViews();
                    View lastView = null;
                    View second = null;
                    for (View childView : pointsMap.values()) {
                        second = lastView;
                        lastView = childView;
                    }
                    if (second != null) {
                        container.addView(second, 0);
                    }
                    if (lastView != null) {
                        container.addView(lastView, 0);
                    }
                } else {
                    // First or second row: it simply goes on top, and the panel is made visible in
                    // case it was hidden.
                    container.addView(itemView, 0);
                    fixedPointSelectedView.setVisibility(View.VISIBLE);
                }
                initFixedPoint();
            }
        }
    }

    /**
     * `flag` here means add (true) or remove (false) and shadows the field. Trace: three points
     * give progress 60, so the title is white and the counter grey; at five points (100) both are
     * white.
     */
    private void initProgressBar(boolean flag) {
        if (flag) {
            addProgress.setProgress(addProgress.getProgress() + ADD_EXTRA);
        } else {
            addProgress.setProgress(addProgress.getProgress() - ADD_EXTRA);
        }

        if (addProgress.getProgress() >= 20) {
            locTitle.setTextColor(Color.WHITE);
            if (addProgress.getProgress() == 100) {
                pointCount.setTextColor(Color.WHITE);
            } else {
                pointCount.setTextColor(Color.parseColor("#aeadad"));
            }
        } else {
            locTitle.setTextColor(Color.parseColor("#aeadad"));
            pointCount.setTextColor(Color.parseColor("#aeadad"));
        }
    }

    /**
     * Shadow drawn with `ShadowViewHelper`. The negative bottom margin equal to the shadow offset
     * keeps the panel flush with the screen bottom instead of lifted by the shadow.
     */
    private void initViewShadow() {
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(0x77000000)
                .setShadowRadius((int) (getResources().getDimension(R.dimen.dp_3)));
        ShadowViewHelper.bindShadowHelper(shadowProperty, fixedPointSelectedView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fixedPointSelectedView.getLayoutParams();
        lp.bottomMargin = -shadowProperty.getShadowOffset();
        fixedPointSelectedView.setLayoutParams(lp);
    }

    /**
     * Posts the map index and `type` as JSON and parses `data.points` into `fixedPoints`. Results
     * are cached and drawn only when non-empty. Any other `msg` is shown as a toast, and parse
     * errors are only printed.
     */
    private void fetchFixed(final String index) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.rideshare.example/carpool-server-api/v2/point/getfixed";
        HttpClient.post(this, url, json.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)) {
                        JSONArray points = jsonObject.optJSONObject("data").optJSONArray("points");
                        // Replaces rather than appends, so markers from the previous index are not
                        // mixed in.
                        fixedPoints.clear();
                        for (int i = 0; i < points.length(); i++) {
                            JSONObject pointJson = points.getJSONObject(i);
                            fixedPoints.add(FixedPoint.json2FixedPoint(pointJson));
                        }
                        if (fixedPoints.size() > 0) {
                            BaseApplication.getInstance().addFixedPoint(index, type, fixedPoints);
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
     * `aMap.clear()` removes every marker before redrawing, so this list fully defines what is on
     * the map. One `MarkerOptions` is reused and re-filled per point. The snippet carries the
     * point id that the marker and info-window listeners look up in `pointsMap`.
     */
    private void initFixedPoint() {
        aMap.clear();
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.draggable(true);
        for (int i = 0; i < fixedPoints.size(); i++) {
            FixedPoint fixedPoint = fixedPoints.get(i);
            // Y is used as latitude and X as longitude.
            LatLng current = new LatLng(fixedPoint.getY(), fixedPoint.getX());
            endMO.position(current);
            endMO.snippet(fixedPoint.getId());
            endMO.title(fixedPoint.getName());
            if (pointsMap.keySet().contains(fixedPoint.getId())) {
                if (flag) {
                    endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_checked));
                } else {
                    endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_end_checked));
                }
            } else {
                if (flag) {
                    endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_unchecked));
                } else {
                    endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_end_unchecked));
                }
            }
            aMap.addMarker(endMO);
        }
    }

    /**
     * 移动到当前位置
     *
     * @param current
     */
    public void showCurrentLocation(LatLng current) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 16));
    }

    /**
     * 设置查询内容
     *
     * @param content
     */
    public void setSearchQuery(String content) {
        // The city code is re-read on each search so a stored change takes effect. The query uses
        // the typed keyword, no category, and asks for the first page of 20 results.
        cityCode = SharedPreferencesUtil.getStringValue("cityCode");
        endSearchQuery = new PoiSearch.Query(content, "", cityCode);// 第一个参数表示查询关键字，第二个参数表示查询类别，第三个参数表示查询城市区号
        endSearchQuery.setPageNum(0);// 设置查第一页
        endSearchQuery.setPageSize(20);// 设置每页数量

        CPPoiSearch poiSearch = new CPPoiSearch(mContext, endSearchQuery);
        poiSearch.setOnPoiSearchListener(this);
        // Asynchronous; results arrive in `onPoiSearched` on this activity.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is AMap's success code. Codes 27 and 32 are logged with the network and key error
        // strings, and anything else with the generic error plus the code.
        if (rCode == 1000) {
            // 搜索poi的结果
            if (poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(endSearchQuery)
                    && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                // 取得第一页的poiitem数据，页数从0开始
                List<PoiItem> poiItems = poiResult.getPois();
                if (poiItems.size() > 0) {
                    resultLV.setVisibility(View.VISIBLE);
                    adapter = new RouteSearchAdapter(mContext, poiItems, true);
                    resultLV.setAdapter(adapter);
                    resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
                }
            } else {
                LogUtil.e("onPoiSearched", R.string.no_result);
            }
        } else if (rCode == 27) {
            LogUtil.e("onPoiSearched", R.string.error_network);
        } else if (rCode == 32) {
            LogUtil.e("onPoiSearched", R.string.error_key);
        } else {
            LogUtil.e("onPoiSearched", mContext.getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View v) {
        // Return and save behave the same: both put the current selection in the result, then
        // finish.
        switch (v.getId()) {
            case R.id.return_layout:
            case R.id.save_button:
                revertData();
                this.finish();
                break;
            // Expands the panel: every row, newest first.
            case R.id.show_layout:
                showLayout.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                container.removeAllViews();
                for (View item : pointsMap.values()) {
                    container.addView(item, 0);
                }
                break;
            case R.id.hide_layout:
                hideLayout.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
                // Collapses the panel to the top two children, which are the two newest rows
                // because rows are always added at index 0.
                if (container.getChildCount() > 2) {
                    View lastView = container.getChildAt(0);
                    View secondView = container.getChildAt(1);
                    container.removeAllViews();
                    container.addView(lastView);
                    container.addView(secondView);
                }
                break;
        }
    }

    /**
     * Only id and name are sent back: each name is read from its row's `TextView`, and coordinates
     * are not set. The result order follows `pointsMap` insertion order.
     */
    private void revertData() {
        Intent data = new Intent();
        ArrayList<FixedPoint> points = new ArrayList<>();
        for (String id : pointsMap.keySet()) {
            FixedPoint fixedPoint = new FixedPoint();
            fixedPoint.setId(id);
            TextView pointName = (TextView) pointsMap.get(id).findViewById(R.id.point_name);
            fixedPoint.setName(pointName.getText().toString());
            points.add(fixedPoint);
        }
        data.putParcelableArrayListExtra("points", points);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * Sets the result before any key is handled, so leaving with the back key still returns the
     * selection.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        revertData();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Moves focus to the title bar so the search field does not take focus when the screen
        // resumes.
        findViewById(R.id.title_layout).setFocusable(true);
        findViewById(R.id.title_layout).setFocusableInTouchMode(true);
        findViewById(R.id.title_layout).requestFocus();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location client too, in case no fix arrived before the activity closed.
        cpaMapLocationClient.stop();
        mapView.onDestroy();
    }

    /**
     * Maps a tapped result row back to its `PoiItem` by position in the same list that fed the
     * adapter.
     */
    public class ListOnItemClickListener implements AdapterView.OnItemClickListener {
        private List<PoiItem> poiItems;

        public ListOnItemClickListener(List<PoiItem> poiItems) {
            this.poiItems = poiItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PoiItem poiItem = poiItems.get(position);
            endPoint = poiItem.getLatLonPoint();
            LatLng current = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
            // Centres the map on the chosen place and loads its index's fixed points directly,
            // then hides the result list.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 16));
            String index = MapUtil.latLng2Index(current);

            fixedPoints = BaseApplication.getInstance().queryFixedPointByIndex(index, type);
            if (fixedPoints.size() > 0) {
                initFixedPoint();
            } else {
                fetchFixed(index);
            }
            resultLV.setVisibility(View.GONE);
        }
    }

    private class CPTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A new search starts on every non-empty change; clearing the field starts none and
            // leaves the old results in place.
            if (s.toString().length() > 0) {
                String content = searchET.getText().toString();
                setSearchQuery(content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The context is cast to `Activity`, so it must be one. The bundle needs "flag" and "points",
     * and the picked points come back in `onActivityResult` under `requestCode`.
     */
    public static void startActivity(Context context, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, SelectCustomLocActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
