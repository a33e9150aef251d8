/*
 * Runs the passenger's waiting screen while the server looks for a driver. It first registers the
 * trip's start and end points, and only after that succeeds does it start a one-second timer that
 * updates the elapsed-seconds label and polls match status every fifth tick. A poll with status 1
 * sends the driver's location into a route search, and the result arrives back through
 * driveRouteSearched and is reported to the server as a choice. A poll with status 2 returns the
 * driver to the caller. Every exit uses setResult with RESULT_OK and an int "param" extra, so
 * callers tell outcomes apart by that extra, not by the result code.
 */
package com.zalvivio.cooperation.function.passenger.match;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchWaitActivity extends BaseActivity implements MatchWaitContract.View {
    //等待匹配页
    private Context mContext;
    @BindView(R.id.scanindex_iv)
    ImageView scanIndex;
    @BindView(R.id.count_time)
    TextView countTime;
    @BindView(R.id.cancel_wait)
    TextView cancelWait;

    private Animation animation;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    /**
     * Non-null only while a polling task is scheduled; the null check in startWaitTimer keeps a
     * second task from being scheduled on top of it.
     */
    private TimerTask timerTask = null;
    /**
     * Created eagerly, but stopTimerTask sets it to null, so startWaitTimer builds a new daemon
     * Timer when polling starts again.
     */
    private Timer timer = new Timer();
    /**
     * Count of elapsed one-second ticks. It also drives polling, because a query is sent whenever
     * the value is a multiple of 5 before it is incremented.
     */
    private int progress = 0;
    /**
     * Message code the timer task sends to mHandler to refresh the elapsed-time label.
     */
    public static final int COUNT_TIME = 1002;
    /**
     * Set by the route check when the found driver is under the 2000 threshold; while true, the
     * cancel button no longer closes the screen.
     */
    private boolean isChoose = false;


    private MatchWaitPresenter showWaitPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both point extras are required, because initView immediately calls
        // registerStartEndPoint, which dereferences them to build the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_wait);
        mContext = this;
        ButterKnife.bind(this);
        // Given this activity, which implements MatchWaitContract.View and can therefore receive
        // driveRouteSearched callbacks.
        showWaitPresenter = new MatchWaitPresenter(this);
        startPoint = getIntent().getParcelableExtra("startPoint");
        endPoint = getIntent().getParcelableExtra("endPoint");
        initView();
    }

    private void initView() {
        animation = AnimationUtils.loadAnimation(this, R.anim.scan_rotate);
        // Linear interpolation keeps the scan rotation at a constant speed, and fill-after holds
        // the last frame until finishInfo calls clearAnimation.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        scanIndex.startAnimation(animation);
        cancelWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a nearby driver has been chosen (isChoose is true), tapping cancel does
                // nothing.
                if (!isChoose) {
                    finishInfo(0);
                }
            }
        });
        // Registration disables the cancel button, and it is re-enabled only when a poll reports
        // status 0.
        registerStartEndPoint();
    }


    private void finishInfo(int param) {
        // Param 0 marks a plain cancel from the cancel button or the back key. Stopping the timer
        // first also fires the task's cancel override, which sends the final isEndMatch post.
        stopTimerTask();
        scanIndex.clearAnimation();
        Intent intent = new Intent();
        intent.putExtra("param", param);
        setResult(RESULT_OK, intent);
        finish();
    }

    //带提示信息返回
    private void finishInfo(int param, String msg) {
        stopTimerTask();
        scanIndex.clearAnimation();
        Intent intent = new Intent();
        // Msg holds a server message, a raw error code ("1478" or "1472"), or the network-error
        // text; every caller passes param 4.
        intent.putExtra("msg", msg);
        intent.putExtra("param", param);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 进度条定时器，每5秒查询一次匹配状态
     */
    private void startWaitTimer() {
        // stopTimerTask leaves timer null, so a fresh daemon Timer is created here when the wait
        // restarts.
        if (timer == null) {
            timer = new Timer(true);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The check runs before the increment, so queries go out at progress 0, 5, 10
                    // and so on: about 10 ms after scheduling, then every five seconds.
                    if (progress % 5 == 0) {
                        matchedList();
                    }
                    progress++;
                    // The tick goes through mHandler so the label is updated on the main thread,
                    // not the Timer thread; with progress at 3, the label reads "3s".
                    Message msg = mHandler.obtainMessage();
                    msg.what = COUNT_TIME;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }

                @Override
                public boolean cancel() {
                    // Any cancel of this task, including the one in stopTimerTask, sends one last
                    // status post flagged isEndMatch before the task is cancelled.
                    matchedListLast();
                    return super.cancel();
                }
            };
            // The first run comes after 10 ms, and later runs follow every 1000 ms.
            timer.schedule(timerTask, 10, 1000);
        }
    }

    private void matchedList() {
        // The regular status poll is sent with an empty body.
        String param = new String();
        HttpClient.post(mContext, HttpConstant.PASSENGER_STATUS, param,
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        String msg = response.optString("msg");
                        // Only a "操作成功" response is acted on; any other message is logged, and
                        // polling goes on at the next fifth tick.
                        if ("操作成功".equals(msg)) {
                            JSONObject dataJson = response.optJSONObject("data");
                            int status = dataJson.optInt("status");
                            // Status 1 means a driver has been found but not confirmed. The cancel
                            // button is locked, and the driver's driving route to the passenger's
                            // start is measured.
                            if (status == 1) {
                                // 发现司机，按其到起点的路线距离决定是否选择
                                JSONObject driverJson = dataJson.optJSONObject("driver");
                                cancelWait.setClickable(false);

                                OutlineDriver outlineDriver = OutlineDriver.json2OutlineDriver(driverJson);

                                filterDriver(outlineDriver);
                            } else if (status == 2) {
                                // Status 2 means the match is confirmed: the timer stops and the
                                // driver goes back to the caller with param 1.
                                LogUtil.e("onSuccess ", "匹配成功,有顺风车");
                                stopTimerTask();
                                cancelWait.setClickable(false);

                                OutlineDriver outlineDriver = OutlineDriver.json2OutlineDriver(dataJson.optJSONObject("driver"));
                                Intent intent = new Intent();
                                intent.putExtra("outlineDriver", outlineDriver);
                                intent.putExtra("param", 1);
                                setResult(RESULT_OK, intent);
                                finish();

                            } else if (status == 0) {
                                // Status 0 means there is no driver yet, so cancelling is allowed
                                // again.
                                LogUtil.e("onSuccess ", "没有顺风车...");
                                cancelWait.setClickable(true);
                            }
                        } else {
                            LogUtil.e("onFailure ", msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject tipInfo) {
                        super.onFailure(throwable, tipInfo);
                    }
                });
    }

    private void matchedListLast() {
        // Tells the server that matching has ended; the response is not inspected.
        JSONObject json = new JSONObject();
        try {
            json.put("isEndMatch", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.PASSENGER_STATUS, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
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

    private void stopTimerTask() {
        // The task is cancelled explicitly so its cancel override runs. Both fields are then set
        // to null, so a later call does nothing; for example, onDestroy after finishInfo finds
        // nothing to stop, and the final post is sent only once.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 等待页,注册乘客起始点 ---> 获取可达司机
     */
    private void registerStartEndPoint() {
        // Cancel stays disabled while the registration request is pending and afterwards, until a
        // poll reports status 0.
        cancelWait.setClickable(false);
        JSONObject json = new JSONObject();
        try {
            // Longitude goes into the X fields and latitude into the Y fields.
            json.put("startX", startPoint.getLongitude());
            json.put("startY", startPoint.getLatitude());
            json.put("endX", endPoint.getLongitude());
            json.put("endY", endPoint.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("passenger path", json.toString());
        HttpClient.post(mContext, HttpConstant.PASSENGER_PATH, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        String msg = response.optString("msg");
                        if ("操作成功".equals(msg)) {
                            LogUtil.i("passenger location ", "登记起始点成功！");
                            MobclickAgent.onEvent(mContext, "0000007");
                            // Polling starts only after registration succeeds, so the timer never
                            // runs for a trip that was not registered.
                            startWaitTimer();
                        } else {
                            // For codes "1478" and "1472", the code string itself is returned as
                            // msg instead of the message text, so the caller can branch on it;
                            // every failure here closes the screen with param 4.
                            if ("1478".equals(response.optString("code")) || "1472".equals(response.optString("code"))) {
                                finishInfo(4, response.optString("code"));
                            } else {
                                finishInfo(4, msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject tipInfo) {
                        super.onFailure(throwable, tipInfo);
                        // A network failure also closes the screen with param 4, this time with
                        // the localized network-error string.
                        finishInfo(4, getString(R.string.error_network));
                    }
                });
    }

    private void filterDriver(OutlineDriver outlineDriver) {
        // Measures from the driver's location to the passenger's start; LatLonPoint takes latitude
        // first.
        showWaitPresenter.searchRouteResult(new LatLonPoint(outlineDriver.getLocation().latitude, outlineDriver.getLocation().longitude), startPoint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled like cancel with param 0, but unlike the cancel button it does not
            // check isChoose.
            finishInfo(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops polling if the screen is destroyed without going through finishInfo.
        stopTimerTask();
        super.onDestroy();
    }

    @Override
    public void driveRouteSearched(DrivePath drivePath) {
        // Example: a route of 1500 selects the driver and sets isChoose to true, while 2000 or
        // more rejects it; both outcomes are posted through satisfiedDriver.
        if (drivePath.getDistance() < 2000) {
            isChoose = true;
            satisfiedDriver();
        } else {
            isChoose = false;
            satisfiedDriver();
        }
    }

    //乘客已满意当前司机或不满意当前状况
    private void satisfiedDriver() {
        // Reports the current isChoose to the server; the response only produces a log line on
        // "操作成功" and changes no state.
        JSONObject json = new JSONObject();
        try {
            json.put("isChoose", isChoose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.CHOSEN_DRIVER, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response.has("msg")) {
                            String msg = response.optString("msg");
                            if (!"".equals(msg)) {
                                if (msg.equals("操作成功")) {
                                    LogUtil.w("CHOSEN_DRIVER", "已选择车辆...");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String responseString) {
                        super.onFailure(throwable, responseString);
                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on the
     * main looper; COUNT_TIME is the only message it handles.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_TIME:
                    int count = msg.arg1;
                    countTime.setText(count + "s");
                    break;
            }
        }
    };
}
