/*
 * Runs a turn-by-turn driving navigation screen on the AMap navigation view. onCreate sets up the
 * view and starts a route calculation between two fixed points, using the navigator, speech
 * listener and waypoint list inherited from NaviBaseView. When the base reports success,
 * onCalculateRouteSuccess starts navigation, and each onNaviInfoUpdate callback then refreshes the
 * road name, the distance to the next action, the distance and time left, and the turn icon. On a
 * configuration change the layout is inflated again and initView rebinds every view.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.NaviBaseView;
import com.zalvivio.cooperation.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class NaviActivity extends NaviBaseView {

    private AMapNaviView mAMapNaviView;
    /**
     * Holds the saved instance state only so initView can forward it to the map view's onCreate.
     */
    private Bundle mBundle;
    private Context mContext;
    private ImageView turnNavi;
    private TextView lastDistance;
    private TextView lastUnit;
    private TextView roadName;
    private TextView totalLastDistance;
    private TextView totalLastTime;
    /**
     * Both distances are in meters, as received in the latest navigation update.
     */
    private int mSegRemainDis;
    private int mRouteRemainDis;

    /**
     * Start and end lists for calculateDriveRoute; initNavi appends one point to each, and it runs
     * once from onCreate.
     */
    protected final List<NaviLatLng> sList = new ArrayList<>();
    protected final List<NaviLatLng> eList = new ArrayList<>();

    public static void startActivity(Context context, Bundle args) {
        Intent intent = new Intent(context, NaviActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_demo);
        mBundle = savedInstanceState;
        mContext = this;
        initView();
        initNavi();
    }

    /**
     * Also runs from onConfigurationChanged, so every field here is reset to the views of the new
     * layout.
     */
    private void initView() {
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(mBundle);
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        // Hides the navigation view's built-in layout, since this activity draws its own guidance
        // panel, and sets a transparent resource as the waypoint marker.
        options.setLayoutVisible(false);
        options.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.transparent));
        mAMapNaviView.setViewOptions(options);
        // Registers the inherited speech manager so it receives the navigator's callbacks.
        mAMapNavi.addAMapNaviListener(mTtsManager);

        turnNavi = (ImageView) findViewById(R.id.turn_navi);
        lastDistance = (TextView) findViewById(R.id.road_last_distance);
        lastUnit = (TextView) findViewById(R.id.road_last_unit);
        roadName = (TextView) findViewById(R.id.road_name);
        totalLastDistance = (TextView) findViewById(R.id.total_last_distance);
        totalLastTime = (TextView) findViewById(R.id.total_last_time);
    }

    /**
     * 发起导航路线规划
     */
    private void initNavi() {
        NaviLatLng mEndLatlng = new NaviLatLng(22.545674, 113.934124);
        NaviLatLng mStartLatlng = new NaviLatLng(22.526390, 113.938657);
        mAMapNavi.setEmulatorNaviSpeed(75);
        sList.add(mStartLatlng);
        eList.add(mEndLatlng);
        // The route result arrives asynchronously through onCalculateRouteSuccess.
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, 0);//驾车算路（策略）
    }

    @Override
    public void onCalculateRouteSuccess() {
        super.onCalculateRouteSuccess();
        // Navigation starts only once a route exists, which is why this call sits in the success
        // callback and not in initNavi.
        mAMapNavi.startNavi(2);
    }

    /**
     * 导航信息的实时通知,可通过 NaviInfo 可以获取车辆当前的方向、路径、位置、电子眼等信息。
     * 可以根据获取的 NaviInfo 信息刷新自己导航界面以及日志记录等
     *
     * @param naviInfo
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        super.onNaviInfoUpdate(naviInfo);
        int iconType = naviInfo.getIconType();
        roadName.setText(naviInfo.getNextRoadName());
        mSegRemainDis = naviInfo.getCurStepRetainDistance();//到下一导航动作剩余距离(米)
        mRouteRemainDis = naviInfo.getPathRetainDistance();//到目的地剩余距离(米)

        // Below 1000 meters the raw meter count is shown with 米; from 1000 up, UnitUtil.getKM
        // converts it and the unit becomes 公里. For example 850 shows "850" and "米".
        if (mSegRemainDis < 1000) {
            lastDistance.setText(mSegRemainDis + "");
            lastUnit.setText("米");
        } else {
            lastDistance.setText(UnitUtil.getKM(mSegRemainDis) + "");
            lastUnit.setText("公里");
        }
        // Same threshold as above, but the unit is appended to one text instead of a separate
        // label.
        if (mRouteRemainDis < 1000) {
            totalLastDistance.setText(mRouteRemainDis + "米");
        } else {
            totalLastDistance.setText(UnitUtil.getKM(mRouteRemainDis) + "公里");
        }

        // Integer division drops the remainder, so a remaining time of 125 displays as 2分钟.
        totalLastTime.setText((naviInfo.getPathRetainTime() / 60) + "分钟");

        // Each listed icon type maps to one arrow or landmark drawable; types 0, 1 and any above
        // 19 fall to default and leave the previous icon in place.
        switch (iconType) {
            case 2:
                turnNavi.setImageResource(R.mipmap.navi_left);
                break;
            case 3:
                turnNavi.setImageResource(R.mipmap.navi_right);
                break;
            case 4:
                turnNavi.setImageResource(R.mipmap.navi_left_front);
                break;
            case 5:
                turnNavi.setImageResource(R.mipmap.navi_right_front);
                break;
            case 6:
                turnNavi.setImageResource(R.mipmap.navi_left_back);
                break;
            case 7:
                turnNavi.setImageResource(R.mipmap.navi_right_back);
                break;
            case 8:
                turnNavi.setImageResource(R.mipmap.navi_left_turn_around);
                break;
            case 9:
                turnNavi.setImageResource(R.mipmap.navi_straight);
                break;
            case 10:
                turnNavi.setImageResource(R.mipmap.navi_arrived_waypoint);
                break;
            case 11:
                turnNavi.setImageResource(R.mipmap.navi_enter_roundabout);
                break;
            case 12:
                turnNavi.setImageResource(R.mipmap.navi_out_roundabout);
                break;
            case 13:
                turnNavi.setImageResource(R.mipmap.navi_arrived_service_area);
                break;
            case 14:
                turnNavi.setImageResource(R.mipmap.navi_arrived_tollgate);
                break;
            case 15:
                turnNavi.setImageResource(R.mipmap.navi_arrived_destination);
                break;
            case 16:
                turnNavi.setImageResource(R.mipmap.navi_arrived_tunnel);
                break;
            case 17:
                turnNavi.setImageResource(R.mipmap.navi_crosswalk);
                break;
            case 18:
                turnNavi.setImageResource(R.mipmap.navi_overpass);
                break;
            case 19:
                turnNavi.setImageResource(R.mipmap.navi_underpass);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reinflating the layout replaces every view, so initView must run again before the next
        // update touches the old references.
        setContentView(R.layout.activity_navi_demo);
        initView();
    }

}
