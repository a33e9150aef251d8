/*
 * Shows a recorded trip on an AMap map and then starts driver navigation along that same route.
 * onCreate ties the map view to the activity lifecycle. drawRoute then loads the stored points
 * named by the "tableName" extra into pts, which later feeds the distance label, the markers, the
 * delayed camera fit and the navigation intent. Tapping the register area fetches the user's cars:
 * with one car navigation starts at once, with several a selection dialog opens, and with none an
 * add-car dialog leads to AddCarActivity, whose result comes back through onActivityResult.
 * startNavigation launches only when GPS is on; otherwise it shows a dialog that closes this
 * screen.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.model.entity.CarInfo;
import com.zalvivio.cooperation.model.entity.LocationBean;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.dialog.SelectCarDialog;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult starts navigation when an OK result arrives with this request code.
     */
    public static final int REQUEST_SELECT_CAR = 1002;
    public static final int RETURN_NAVIGATION = 1001;
    public static final int REQUEST_ADD_CAR = 1003;
    private Context mContext;
    private MapView mapView;
    private AMap aMap;
    /**
     * Route points in the order read from the record table, filled once by drawRoute; if the table
     * has no rows it stays empty and the register tap does nothing.
     */
    private List<LatLng> pts = new ArrayList<>();
    /**
     * Carries only the delayed camera fit; onDestroy clears it so the runnable cannot touch a
     * destroyed map.
     */
    private Handler mHandler = new Handler();
    private RecordHelper recordHelper;

    /**
     * Used as both the width and the height of the camera fit area; it is set after drawRoute but
     * is read only inside the runnable that runs a second later.
     */
    private int screenWidth;

    private AlertDialog addCarDialog;

    /**
     * Refilled from each car-list response and cleared first, so repeated taps do not pile up
     * entries.
     */
    private List<CarInfo> carList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_record_detail);

        mContext = this;
        mapView = (CPMapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMap is used; the other
        // lifecycle overrides forward the matching calls.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        recordHelper = new RecordHelper(this);

        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.register_layout).setOnClickListener(this);

        // Needs the views and recordHelper above to be ready, since it fills labels and queries
        // the record table.
        drawRoute();

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    private void drawRoute() {
        String tableName = getIntent().getStringExtra("tableName");
        String title = getIntent().getStringExtra("title");
        String startName = getIntent().getStringExtra("startName");
        String endName = getIntent().getStringExtra("endName");

        // The two known keys map to fixed Chinese labels ("company to home" and "home to
        // company"); any other title, including null, is shown as it is.
        if ("company_to_home".equals(title)) {
            ((TextView) findViewById(R.id.title_name)).setText("公司-家");
        } else if ("home_to_company".equals(title)) {
            ((TextView) findViewById(R.id.title_name)).setText("家-公司");
        } else {
            ((TextView) findViewById(R.id.title_name)).setText(title);
        }
        ((TextView) findViewById(R.id.start_name)).setText(startName);
        ((TextView) findViewById(R.id.end_name)).setText(endName);

        List<LocationBean> locationBeanList = recordHelper.queryRecordTable(tableName);
        // With a null or empty result no line, markers or distance are drawn, and pts stays empty.
        if (locationBeanList != null && locationBeanList.size() > 0) {
            for (LocationBean loc : locationBeanList) {
                Double latitude = loc.getLatitude();
                Double longitude = loc.getLongitude();
                LatLng pt = new LatLng(latitude, longitude);
                pts.add(pt);
            }

            /*** 反转点集合 开始 ***/
            List<LatLng> buffer = new ArrayList<>();
            int i = 0;
            // Copies the points from last to first, so [A, B, C] becomes [C, B, A] for the
            // polyline; pts itself keeps the stored order.
            for (int j = pts.size() - 1; j >= 0; j--) {
                buffer.add(pts.get(j));
                i++;
            }
            /*** 反转点集合 结束 ***/

            /*** 展示里程 开始 ***/
            double driveDistance = (double) Math.round(calculateDistance(pts) * 10) / 10;
            ((TextView)findViewById(R.id.distance_value)).setText(driveDistance + "公里");
            /*** 展示里程  结束 ***/

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(buffer);
            polylineOptions.color(Color.GREEN);
            polylineOptions.width(50);
            // The texture is drawn over the 50-pixel-wide line.
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.road_texture));
            aMap.addPolyline(polylineOptions);//添加轨迹  调整地图可视范围
            // The fit runs one second later, after the polyline and markers have been added. The
            // bounds hold only the first point, the middle point when there are more than two, and
            // the last point. For example, with 5 points they hold indices 0, 2 and 4.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(pts.get(0));
                    if (pts.size() > 2) {
                        builder.include(pts.get(pts.size() / 2));
                    }
                    builder.include(pts.get(pts.size() - 1));
                    // Fits those bounds into a square screenWidth by screenWidth area with 50
                    // pixels of padding.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenWidth, 50));
                }
            }, 1000);
            // The markers use pts, not the reversed buffer, so the start marker is the first
            // stored point and the end marker is the last.
            MarkerOptions startMO = new MarkerOptions();//起点
            startMO.position(pts.get(0));
            startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
            aMap.addMarker(startMO);
            MarkerOptions endMO = new MarkerOptions();//终点
            endMO.position(pts.get(pts.size() - 1));
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
            aMap.addMarker(endMO);
        }
    }

    /**
     * 计算距离
     */
    private double calculateDistance(List<LatLng> pts) {
        // Sums the straight-line metre distances between neighbouring points, then converts to
        // kilometres; with fewer than two points the loop does not run and the result is 0.
        double result = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            //计算相邻两点之间距离
            result += AMapUtils.calculateLineDistance(pts.get(i), pts.get(i + 1));
        }
        return result / 1000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.register_layout:
                /*** 判断导航条件 ***/
                if (pts.size() > 0) {
                    /** 车辆检测 **/
                    initCar();
                }
                break;
        }
    }

    /**
     * 车辆检测 开始
     **/
    private void initCar() {
        // The car list request is posted with an empty body.
        String param = new String();
        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/userinfo/getcarlist", param, new MyAsyncHttpResponseHandler(mContext, "登记中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.optString("msg");
                        // Only the exact success message ("operation successful") is acted on; any
                        // other message ends silently, and the activity does nothing more.
                        if (!("").equals(msg) && msg.equals("操作成功")) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            carList.clear();
                            JSONArray carsArr = dataJson.optJSONArray("cars");
                            for (int i = 0; i < carsArr.length(); i++) {
                                JSONObject carInfoObject = carsArr.optJSONObject(i);
                                carList.add(JsonUtil.json2CarList(carInfoObject));
                            }
                            if (carList.size() == 1) {
                                // chooseCar is asynchronous, and startNavigation runs right away
                                // without waiting for its reply.
                                chooseCar(carList.get(0).getCarBrandId());
                                startNavigation();
                            } else if (carList.size() > 1) {
                                Intent intent = new Intent();
                                intent.putExtra("isCustom", true);
                                SelectCarDialog.Builder builder = new SelectCarDialog.Builder(mContext);
                                builder.setIntent(intent);
                                // Navigation starts only from the dialog callback, after the user
                                // has picked a car.
                                builder.setCallBack(new SelectCarDialog.CallBack() {
                                    @Override
                                    public void onSelected() {
                                        startNavigation();
                                    }
                                });
                                builder.create().show();
                            } else {
                                // An empty car list means the user must add a car before
                                // navigating.
                                showAddCar();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the user gets no further feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);
                LogUtil.i("fetchCarList ", "获取失败！");
            }

        });
    }

    /**
     * 选择车辆
     */
    private void chooseCar(String carId) {
        JSONObject json = new JSONObject();
        try {
            // The request body is {"carId": carId}; if put fails, an empty object is sent.
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is only logged, and no caller depends on it.
        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/userinfo/choosecar", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if (!("").equals(msg) && msg.equals("操作成功")) {
                        LogUtil.i("chooseCar ", "获取成功！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                LogUtil.i("chooseCar ", "获取失败！");
            }
        });
    }

    /**
     * 添加车辆 开始
     **/
    private void showAddCar() {
        // Each branch ends with a fresh dialog that generateAddCarDialog has already shown; a
        // dialog that is still visible is dismissed first, so two never stack.
        if (addCarDialog == null) {
            addCarDialog = generateAddCarDialog();
        } else {
            if (addCarDialog.isShowing()) {
                addCarDialog.dismiss();
                addCarDialog = generateAddCarDialog();
            } else {
                addCarDialog = generateAddCarDialog();
            }
        }
    }

    private AlertDialog generateAddCarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_add_car);

        // The negative button, labelled "confirm", opens AddCarActivity for a result; "isReturn"
        // asks it to send back whether a car was added.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, AddCarActivity.class);
                intent.putExtra("isReturn", true);
                startActivityForResult(intent, REQUEST_ADD_CAR);
            }
        });

        // The positive button, labelled "cancel", only closes the dialog.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog cannot be dismissed with back; one of its two buttons must be used.
        builder.setCancelable(false);
        return builder.show();
    }
    /** 添加车辆 结束**/

    /**
     * 判断gps是否打开，如果未打开，提示开启gps
     */
    private void startNavigation() {
        if (ConfigUtil.isOPenGps(mContext)) {
            // Stores isEndTrip as false before the navigation screen starts.
            SharedPreferenceUtil.saveBooleanDataToSharePreference(mContext, "isEndTrip", false);
            Intent intent = new Intent(mContext, DriverNaviActivity.class);
            // The cast holds because pts is created as an ArrayList and LatLng is Parcelable; the
            // points are passed in their stored order.
            intent.putParcelableArrayListExtra("points", (ArrayList<? extends Parcelable>) pts);
            intent.putExtra("gps", true);
            intent.putExtra("uiParam", 2);
            startActivityForResult(intent, RETURN_NAVIGATION);
        } else {
            showMissingGpsDialog();
        }
    }

    /*** 提示开启gps对话框**/
    private void showMissingGpsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_help_gps);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes this screen rather than opening the GPS settings.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CAR:
                    startNavigation();
                    break;
                case REQUEST_ADD_CAR:
                    // With an OK result, data is read without a null check.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        String carId = data.getStringExtra("carId");
                        // Selects the newly added car on the server and then starts navigation,
                        // again without waiting for the choice to be confirmed.
                        chooseCar(carId);
                        startNavigation();
                    }
                    break;
            }
        }
    }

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

    @Override
    public void onDestroy() {
        // Pending camera fits are removed before the map is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mapView.onDestroy();
    }
}
