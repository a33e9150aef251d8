/*
 * Shows one saved route passed in the launching intent. It draws the route's points as a textured
 * polyline with start and end markers, shows the total distance, and fits the camera after a
 * one-second delay. The menu lets the user delete the route (server call first, then the local
 * record) or share it. Starting a drive fetches the user's car list: one car is chosen directly,
 * several go through a picker, and none leads to an add-car screen whose result returns through
 * onActivityResult; each branch then posts the chosen car and opens navigation if GPS is on. The
 * MapView is forwarded the activity's lifecycle callbacks, and the delayed camera task is cleared
 * on destroy.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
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
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.function.view.pop.MorePopWindow;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteRecordDetailActivity extends BaseActivity {

    /**
     * Request code used when opening the navigation screen.
     */
    public static final int RETURN_NAVIGATION = 1001;
    /**
     * An OK result carrying this code goes straight to startNavigation without choosing a car.
     */
    public static final int REQUEST_SELECT_CAR = 1002;
    public static final int REQUEST_ADD_CAR = 1003;//从添加车辆接收返回

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.edit_menu)
    ImageView menuView;
    @BindView(R.id.operate_layout)
    RelativeLayout operateLayout;

    private AMap aMap;
    /**
     * Route points in the order the path lists them, filled once by drawRoute; an empty list also
     * makes the register button do nothing.
     */
    private List<LatLng> pts = new ArrayList<>();
    /**
     * Read from the "path" extra; its id drives delete and share, and the whole object is
     * forwarded to navigation.
     */
    private Paths.Path path;
    private Context mContext;
    private MorePopWindow morePopWindow;
    public RecordHelper recordHelper;
    /**
     * Built on the first delete request and reused after that.
     */
    private Dialog delRouteDialgog;
    private DriverApiFactory apiFactory;

    /**
     * Created in a field initializer, so it binds to the main thread's looper; it only carries the
     * delayed camera move.
     */
    private Handler mHandler = new Handler();
    /**
     * Used as both the width and the height of the camera-fit area.
     */
    private int screenWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_record_detail);
        this.mContext = this;
        ButterKnife.bind(this);
        // The MapView must receive onCreate with the saved state before getMap is called, so the
        // map can restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);//禁止地图旋转
        // drawRoute runs before screenWidth is assigned; this is fine only because the camera task
        // that reads it runs a second later.
        drawRoute();
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        initViewShadow();
        // The helper and the API factory are created after drawing because only click handlers use
        // them.
        this.recordHelper = new RecordHelper(mContext);
        apiFactory = DriverApiFactory.create(mContext);
    }

    /**
     * Binds a shadow around the bottom operate panel; the negative margins, equal to the shadow
     * offset, push the panel outward on the left, right and bottom by that amount.
     */
    private void initViewShadow() {
        // ARGB colour: black with alpha 0x77, i.e. partly transparent.
        ShadowProperty shadowProperty = new ShadowProperty().setShadowColor(0x77000000)
                .setShadowRadius((int)getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty, operateLayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) operateLayout.getLayoutParams();
        lp.leftMargin = - shadowProperty.getShadowOffset();
        lp.rightMargin = - shadowProperty.getShadowOffset();
        lp.bottomMargin = - shadowProperty.getShadowOffset();
        operateLayout.setLayoutParams(lp);
    }


    private void drawRoute() {
        // Precondition: the intent must carry extras holding a serializable Paths.Path under
        // "path".
        path = (Paths.Path) getIntent().getExtras().getSerializable("path");
        // The two known tags get fixed titles; any other tag is shown as the title verbatim.
        if ("company_to_home".equals(path.getTag())){
            ((TextView)findViewById(R.id.title_name)).setText("公司-家");
        }else if ("home_to_company".equals(path.getTag())){
            ((TextView)findViewById(R.id.title_name)).setText("家-公司");
        }else {
            ((TextView)findViewById(R.id.title_name)).setText(path.getTag());
        }
        ((TextView)findViewById(R.id.start_name)).setText(path.getStartLocation());
        ((TextView)findViewById(R.id.end_name)).setText(path.getEndLocation());

        // With no points nothing is drawn, the distance text is left untouched and pts stays
        // empty.
        if (path.getPoints().size() > 0) {
            for (Paths.Path.Point point : path.getPoints()) {
                // Point keeps longitude in x and latitude in y; LatLng takes latitude first.
                Double latitude = point.getY();
                Double longitude = point.getX();
                LatLng pt = new LatLng(latitude, longitude);
                pts.add(pt);
            }
            List<LatLng> buffer = new ArrayList<>();
            //轨迹点倒序
            int i = 0;
            // buffer holds pts in reverse order and feeds the polyline, while distance and markers
            // use pts; summed segment distance does not depend on direction.
            for (int j = pts.size() - 1; j >= 0; j--) {
                buffer.add(pts.get(j));
                i++;
            }
            //画轨迹
            double driveDistance = Math.round(calculateDistance(pts) * 10) / 10d;
            ((TextView)findViewById(R.id.distance_value)).setText(driveDistance + "");
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(buffer);
            polylineOptions.color(Color.GREEN);
            // Line width in pixels.
            polylineOptions.width(50);
            // The road texture is drawn along the line.
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.road_texture));
            aMap.addPolyline(polylineOptions);
            // Deferred by one second; onDestroy removes it if the screen closes first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    // Example: 5 points include indices 0, 2 and 4; 2 points include 0 and 1; a
                    // single point includes index 0 twice.
                    builder.include(pts.get(0));
                    if (pts.size() > 2){
                        builder.include(pts.get(pts.size() / 2));
                    }
                    builder.include(pts.get(pts.size()-1));
                    // Fits the bounds into a square of screenWidth by screenWidth pixels with 50
                    // px padding.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenWidth, 50));
                }
            }, 1000);

            //构建MarkerOption，用于在地图上添加起点Marker
            MarkerOptions startMO = new MarkerOptions();
            // Start marker goes on the first listed point and the end marker on the last.
            startMO.position(pts.get(0));
            startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
            //在地图上添加起点Marker
            aMap.addMarker(startMO);
            //构建MarkerOption，用于在地图上添加终点Marker
            MarkerOptions endMO = new MarkerOptions();
            endMO.position(pts.get(pts.size() - 1));
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
            //在地图上添加终点Marker
            aMap.addMarker(endMO);
        }
    }

       /**
        * Sums straight-line distances in metres between consecutive points and returns kilometres;
        * 0 or 1 point gives 0. The caller rounds to one decimal: 12345 m gives 12.345,
        * Math.round(123.45) is 123, shown as 12.3.
        */
       private double calculateDistance(List<LatLng> pts) {
        double result = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            result += AMapUtils.calculateLineDistance(pts.get(i), pts.get(i + 1));
        }
        return result / 1000;
    }


    /**
     * Handles the back, register and menu views bound by ButterKnife.
     */
    @OnClick({R.id.return_layout, R.id.register_layout, R.id.edit_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.register_layout:
                // Only a route with points can start the car-selection and navigation flow.
                if (pts.size() > 0){
                    initCar();
                }
                break;
            case R.id.edit_menu:
                // A new popup is created on every tap; its listener is attached after showing.
                morePopWindow = new MorePopWindow(this, "删除");
                morePopWindow.showPopupWindow(menuView);
                morePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // menu_two asks for delete confirmation; share_item requests share info
                        // with type 1 and this route's id.
                        if (v.getId() == R.id.menu_two) {
                            showDelRouteDialog();
                        }else if (v.getId() == R.id.share_item) {
                            CPSharePlatform.getInstance(mContext).getShareInfo(1, path.getId());
                        }
                        // The popup closes after any item tap, whether or not it matched.
                        morePopWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * After the first call, the cached dialog is shown again only when it is not already visible,
     * so taps never stack copies.
     */
    private void showDelRouteDialog() {
        if (delRouteDialgog == null) {
            NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
            builder.setMessage("确认删除当前线路？");
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delCommonPath();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            delRouteDialgog = builder.create();
            delRouteDialgog.show();
        } else if (!delRouteDialgog.isShowing()) {
            delRouteDialgog.show();
        }
    }


    /**
     * Asks the server to delete the route; only when onNext fires does it remove the local record
     * with the same id and close the screen.
     */
    private void delCommonPath() {
        SubscriberOnNextListener<String> delCommonPathsOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                recordHelper.deleteRecord(path.getId());
                finish();
            }
        };
        apiFactory.delCommonPath(
                new ProgressSubscriber<>(delCommonPathsOnNext, mContext),
                path.getId());
    }


    /**
     * Loads the car list behind a progress indicator and branches on the number of cars returned.
     */
    private void initCar(){
        SubscriberOnErrorListener<CarList> getCarListOnNext = new SubscriberOnErrorListener<CarList>(){
            @Override
            public void onNext(CarList carList) {
                // Exactly one car: it is chosen without asking, e.g. a list of one car with id "7"
                // posts carId "7".
                if (carList.getCars().size() == 1){
                    chooseCar(carList.getCars().get(0).getId());
                    // Navigation starts right away; it does not wait for the chooseCar response.
                    startNavigation();
                }else if (carList.getCars().size() > 1){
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
                }else {
                    // Zero cars: offer to add one; the outcome returns through onActivityResult.
                    showAddCar();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only an ApiException with code "1478" is handled here; it opens identification
                // with three stored status values, coupleStatus defaulting to 3 when unset. Any
                // other error gets no handling in this listener.
                if ((e instanceof ApiException) && "1478".equals(((ApiException) e).getCode())) {
                    // Records an analytics event before leaving for identification.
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
        apiFactory.getCarList(new ProgressSubscriber<CarList>(getCarListOnNext, mContext));
    }

    /**
     * 选择车辆
     * @param carId carId
     */
    private void chooseCar(String carId){
        // Request body is a single-field JSON object {"carId": carId}.
        JSONObject json = new JSONObject();
        try {
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is only logged; neither success nor failure changes the flow, and the
        // success log needs msg to equal the fixed success text.
        HttpClient.post(mContext, HttpConstant.CHOOSE_CAR, json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if (!"".equals(msg) && msg.equals("操作成功")) {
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
     * Confirm opens AddCarActivity with isReturn set, so its result comes back under
     * REQUEST_ADD_CAR.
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
     * Navigation opens only when GPS is on; it receives this route plus the "gps" flag and uiParam
     * 2.
     */
    private void startNavigation() {
        if (ConfigUtil.isOPenGps(mContext)){
            Intent intent = new Intent(mContext, DriverNaviActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("gps", true);
            intent.putExtra("uiParam", 2);
            startActivityForResult(intent, RETURN_NAVIGATION);
        }else {
            // Without GPS the user sees a help dialog whose button also closes this screen.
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
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Only RESULT_OK results are handled; cancelled or failed results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CAR:
                    startNavigation();
                    break;
                case REQUEST_ADD_CAR:
                    // Expects the returned intent to be present; a car is chosen and navigation
                    // started only when isAdd is true, using the returned carId.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd){
                        String carId = data.getStringExtra("carId");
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
        // AMap requires onResume, onPause, onSaveInstanceState and onDestroy forwarded to the
        // MapView.
        mapView.onResume();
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
        super.onDestroy();
        // Drops the pending camera task before the map is destroyed, so it cannot run against a
        // destroyed map.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

}
