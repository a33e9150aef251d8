/*
 * Lets a passenger pick a destination, ask the server for a ride match, and poll until a driver is
 * found. onCreate centres the map on a single location fix and leaves the match button unclickable
 * until onActivityResult stores a destination. beginMatch posts the start and end points, and on
 * success startWaitTimer polls matchedList every three seconds. A status of 2 stops the timer and
 * opens HomeActivity with the driver. Cancelling stops polling and tells the server to end
 * matching, and onDestroy also stops the timer.
 */
package com.zalvivio.cooperation.function.chat.match;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerMatchActivity extends BaseActivity {
    private Context mContext;

    private AMap aMap;//地图对象
    /**
     * Set only by the location callback, so it stays null until a fix arrives, and beginMatch
     * sends nothing while it is null.
     */
    private LatLng currentPoint;

    /**
     * Stays null until a destination comes back from the search screen.
     */
    private LatLng endPoint = null;

    /**
     * Read from the launch extras in onCreate and sent as "matchId" in the match request.
     */
    private String contactId;//装载匹配单的消息id

    @BindView(R.id.return_layout)
    View titleView;
    @BindView(R.id.head)
    ImageView headImage;
    @BindView(R.id.mapView)
    CPMapView mapView;

    @BindView(R.id.trigger_search_layout)
    RelativeLayout searchView;
    @BindView(R.id.end_point_text)
    TextView endPointText;//目的地名称
    @BindView(R.id.trigger_match_layout)
    RelativeLayout matchView;

    @BindView(R.id.match_cancel_layout)
    View matchCancelView;

    /**
     * The timer and its task are created together in startWaitTimer and cleared together in
     * stopTimerTask; null here means no polling is running.
     */
    private TimerTask timerTask = null;
    private Timer timer = null;

    private CPMapClient cpMapClient;

    /**
     * Last status seen by matchedList, starting at 0. It is compared with the new status so that
     * repeated status 2 replies open HomeActivity only once.
     */
    private int mStatus = 0;

    /**
     * onCreate reads "contactId" from this bundle, so callers should launch through here with that
     * key set.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PassengerMatchActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_match);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("准备匹配");

        mContext = PassengerMatchActivity.this;
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        contactId = bundle.getString("contactId");

        // The map view must get onCreate before getMap, and it also needs the resume, pause, save
        // and destroy calls forwarded below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);

        cpMapClient = new CPMapClient(mContext);
        // The client is stopped on both success and failure, so only one location reading is
        // taken.
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                currentPoint = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                // Moves the camera to the fix at zoom level 16.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPoint,16));
                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String errorInfo) {
                ToastUtil.show(mContext,errorInfo);
                cpMapClient.stop();
            }
        });

        // Re-enabled in onActivityResult once an end point exists, which keeps beginMatch from
        // being triggered with a null destination.
        matchView.setClickable(false);

        String photoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        ImageLoader.getInstance().displayImage(photoUrl,headImage, ImageUtil.getDefaultOptions());
    }

    @OnClick({R.id.return_layout,R.id.trigger_match_layout,R.id.trigger_search_layout,R.id.cancel_match_text})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.trigger_match_layout:
                beginMatch(endPoint);
                break;
            case R.id.trigger_search_layout:
                Intent intent = new Intent(mContext, SearchLocationActivity.class);
                // onActivityResult checks only resultCode, not this 1001 request code.
                startActivityForResult(intent, 1001);
                break;
            case R.id.cancel_match_text:
                // Restores the pre-match layout and makes the search bar clickable again, undoing
                // what beginMatch's success branch changed.
                matchCancelView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                matchView.setVisibility(View.VISIBLE);
                searchView.setClickable(true);

                // Polling stops before the server is told to end matching, so no status poll runs
                // after the cancel request.
                stopTimerTask();
                matchedListLast();
                break;
            default:
                break;
        }
    }

    //未确定匹配到体系车、顺风车
    private void beginMatch(LatLng end) {
        // If the location fix or the destination is missing, the method returns without a request
        // or any message.
        final LatLng begin = currentPoint;
        if(begin!=null&&end!=null){
            JSONObject json = new JSONObject();
            try {
                json.put("matchId",contactId);
                // Longitude is sent as X and latitude as Y for both points.
                json.put("startX",begin.longitude);
                json.put("startY",begin.latitude);
                json.put("endX",end.longitude);
                json.put("endY",end.latitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.post(mContext, HttpConstant.PASSENGER_P2P, json.toString(), new MyAsyncHttpResponseHandler(mContext,"加载中...") {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String msg = json.optString("msg");
                        // Success is judged by exact equality with this message text; any other
                        // message is shown as a toast.
                        if("操作成功".equals(msg)){
                            titleView.setVisibility(View.GONE);
                            matchView.setVisibility(View.GONE);
                            matchCancelView.setVisibility(View.VISIBLE);
                            searchView.setClickable(false);

                            // Polling starts only after the server accepted the match request.
                            startWaitTimer();
                        }else {
                            ToastUtil.show(mContext,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String tipInfo) {
                    super.onFailure(throwable, tipInfo);
                    LogUtil.e("onFailure ", "添加失败,请重新查询！");
                }
            });
        }

    }

    //选择目的地后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // data is expected to carry "title" and "latLon". For example, latLon "30.5,114.3" gives
        // lat 30.5 and lon 114.3.
        if(resultCode==Activity.RESULT_OK){
            String homeTitle = data.getStringExtra("title");
            String homeLatLon = data.getStringExtra("latLon");

            endPointText.setText(homeTitle);
            endPointText.setTextColor(Color.parseColor("#333333"));
            double lat = Double.parseDouble(homeLatLon.split(",")[0]);
            double lon = Double.parseDouble(homeLatLon.split(",")[1]);
            endPoint = new LatLng(lat,lon);

            // The match button becomes clickable and gets the highlighted background only now that
            // endPoint is set.
            matchView.setClickable(true);
            matchView.setBackgroundResource(R.drawable.shape_corner5_ffa700);
        }
    }

    //终止体系车匹配
    private void matchedListLast(){
        // Sends {"isEndMatch":true} to the same status endpoint that matchedList polls; the
        // response gets only the base handler's handling.
        JSONObject json = new JSONObject();
        try {
            json.put("isEndMatch",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, HttpConstant.PASSENGER_STATUS, json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject tipInfo) {
                super.onFailure(throwable, tipInfo);

            }
        });
    }

    /**
     * The null checks keep a second call from scheduling a second task. Timer(true) makes a daemon
     * thread, so it does not keep the process alive.
     */
    private void startWaitTimer(){
        //定时器
        if (timer == null) {
            timer = new Timer(true);
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    matchedList();
                }
            };

            // The first run is after 10 ms, then one every 3000 ms. run executes on the timer
            // thread, so matchedList starts its post from there.
            timer.schedule(timerTask, 10, 3000);
        }
    }

    //通过该接口确定匹配到顺风车,结束计时匹配循环
    private void matchedList(){
        // The poll sends an empty body; the status comes back in "data".
        String param = new String();
        HttpClient.post(mContext, HttpConstant.PASSENGER_STATUS, param, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if("操作成功".equals(msg)){
                    JSONObject dataJson = response.optJSONObject("data");
                    int status = dataJson.optInt("status");
                    // Navigates only when status is 2 and differs from the previous poll. Status 0
                    // is only logged.
                    if(status==2&&mStatus!=status){
                        LogUtil.e("onSuccess ","匹配成功,有顺风车");
                        stopTimerTask();

                        JSONObject driverJson = dataJson.optJSONObject("driver");
                        // The driver summary, the current point, the shown destination name and
                        // UIStatus "2" are passed to HomeActivity.
                        OutlineDriver outlineDriver = OutlineDriver.shortOutlineDriver(driverJson);
                        Bundle bundle = new Bundle();
                        bundle.putString("role","passenger");
                        bundle.putParcelable("outlineDriver",outlineDriver);
                        bundle.putParcelable("currentPoint",currentPoint);
                        bundle.putString("endPointName",endPointText.getText().toString());
                        bundle.putString("UIStatus","2");

                        HomeActivity.startActivity(mContext,bundle);
                    }else if(status==0){
                        LogUtil.e("onSuccess ","没有顺风车...");
                    }

                    // Stored after each successful reply, including status 2, so the next poll can
                    // detect a change.
                    mStatus = status;
                }else {
                    LogUtil.e("onFailure ",msg);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject tipInfo) {
                super.onFailure(throwable, tipInfo);

            }
        });
    }

    /**
     * Both references are nulled after cancelling because a cancelled Timer cannot schedule again;
     * this lets startWaitTimer build fresh ones.
     */
    private void stopTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //mapView------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // Polling is stopped first so no status callback runs against a destroyed screen.
        stopTimerTask();
        super.onDestroy();
        if (cpMapClient != null) {
            cpMapClient.stop();
        }
        mapView.onDestroy();
    }
}
