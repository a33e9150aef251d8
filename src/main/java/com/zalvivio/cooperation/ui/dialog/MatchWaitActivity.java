/*
 * Runs the wait-for-match screen. onCreate reads the pickup point and a status extra from the
 * intent, and initView starts a rotating scan image and a one-second timer. Each tick writes the
 * elapsed seconds to a label through the static handler. On every fifth tick, if no request is
 * pending, the tick posts a match-status query. A reply with status 5 sends the offered driver's
 * location and the pickup point to the presenter for a driving route, and the route length decides
 * whether acceptance or refusal is posted back; status 2 stops the timer and returns the driver.
 */
package com.zalvivio.cooperation.ui.dialog;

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

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.OutlineDriver;
import com.zalvivio.cooperation.presenter.IShowWaitPresenter;
import com.zalvivio.cooperation.presenter.impl.ShowWaitPresenter;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.mvpview.IShowWaitView;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen shown while a passenger waits for a driver match. It polls the match status every 5
 * seconds and closes with result "param" 0 (driver assigned, with "outlineDriver") or 1 (user
 * cancelled or pressed Back).
 */
public class MatchWaitActivity extends BaseActivity implements IShowWaitView {

    private ImageView scanIndex;
    public final static int AT_ONCE = 1001;
    public final static int COUNT_TIME = 1002;
    private static Animation animation;
    private  TimerTask  timerTask=null;
    /**
     * Created with the activity. stopTimerTask cancels and nulls it, and startStatusTask builds a
     * new one when it finds null, because a cancelled Timer cannot schedule again.
     */
    private Timer timer =new Timer();
    private LatLonPoint beginPoint =null;
    private Context mContext ;
    private IShowWaitPresenter showWaitPresenter ;

    private TextView cancelWait;

    /**
     * Counts timer ticks, which is also the number of seconds shown on the label. Only the timer
     * thread reads and writes it.
     */
    private int progress = 0;
    /**
     * False while a status or choice request is in flight, so the timer skips its query. It is
     * volatile because HTTP callbacks write it and the timer thread reads it.
     */
    private volatile boolean enableContinue = true;


    /**
     * Static so the timer task can post to it. It only touches countTime, and drops COUNT_TIME
     * messages once onDestroy has cleared that view.
     */
    public static Handler mHandler   = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==COUNT_TIME && countTime != null){
                int count = msg.arg1;
                countTime.setText(count + "s");
            }
        }
    };
   /**
    * Static so the static handler can reach it; each onCreate points it at the newest instance's
    * label.
    */
   private  static  TextView countTime;
   private String  status;

    @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_wait);
        mContext = this;
        showWaitPresenter = new ShowWaitPresenter(this);
        beginPoint = getIntent().getParcelableExtra("beginPoint");
        countTime = (TextView) findViewById(R.id.count_time);
        status = getIntent().getStringExtra("status");
        if ("1".equals(status)){
            stopTimerTask();
        }
        initView();
  }

  private void  initView(){

      scanIndex = (ImageView) findViewById(R.id.scanindex_iv);
      animation  = AnimationUtils.loadAnimation(this, R.anim.scan_rotate);
      LinearInterpolator  lir  = new LinearInterpolator();
      animation.setInterpolator(lir);
      animation.setFillAfter(true);
      animation.setFillEnabled(true);
      scanIndex.startAnimation(animation);
      cancelWait = (TextView) findViewById(R.id.cancel_wait);
      cancelWait .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                finishInfo();
          }
      });
    startStatusTask ();

  }
    /**
     * 结束当前Activity并且返回结果码 -1
     */
    private void finishInfo() {
        // The timer stops before finish so no further ticks post queries or label updates for a
        // closing screen.
        stopTimerTask();
        scanIndex.clearAnimation();
        Intent intent = new Intent();
        intent.putExtra("param",1);
        setResult(RESULT_OK, intent);
        finish();
    }



    private void  startStatusTask (){

        if (timer ==null){
            timer = new Timer();
        }

        // The null check keeps a second call from scheduling a second task on the same timer.
        if (timerTask ==null){
            timerTask  = new TimerTask() {
                @Override
                public void run() {
                    // 每5秒查询一次匹配状态
                    if (progress %5 ==0  && enableContinue){
                        queryPassengerStatus ();
                    }
                    progress ++ ;
                    Message msg = mHandler.obtainMessage();
                    msg.what  = COUNT_TIME;
                    // arg1 carries the count after the increment, so the first tick shows 1s and
                    // the fifth shows 5s.
                    msg.arg1  = progress;
                    mHandler.sendMessage(msg);
                }
            };

            // First run comes after 10 ms, then every 1000 ms on the Timer's own thread.
            timer.schedule(timerTask, 10, 1000);
        }


    }

    private  void  queryPassengerStatus (){
        // Cleared before posting so later ticks do not send a second query while this one is
        // pending.
        enableContinue = false;
        String param = new String();
        HttpClient.post(mContext,"https://api.carpool.example/carpool-server-api/passenger/marchstatus",param, new MyJsonHttpResponseHandler(mContext){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                // The data object is read only when msg equals the expected success text.
                if ("操作成功".equals(msg)){

                    JSONObject dataJson = response.optJSONObject("data");
                    String status = dataJson.optString("status");
                    JSONObject driverJson = dataJson.optJSONObject("driver");
                    if ("5".equals(status)){

                        // Cancel is blocked while the offered driver is checked. Any later reply
                        // whose status is neither 5 nor 2 makes it clickable again.
                        cancelWait.setClickable(false);
                        OutlineDriver outlineDriver = OutlineDriver.json2OutlineDriver(driverJson);
                        filterDriver(outlineDriver);

                    }else if ("2".equals(status)){

                        // Polling stops before the result is set so no tick fires between
                        // setResult and finish.
                        stopTimerTask();
                        OutlineDriver outlineDriver = OutlineDriver.json2OutlineDriver(driverJson);
                        Intent  intent  = new Intent();
                        intent.putExtra("param",0);
                        intent.putExtra("outlineDriver", outlineDriver);
                        setResult(RESULT_OK, intent);
                        finish();

                    }else{
                        cancelWait.setClickable(true);
                    }
                    // Reset right after filterDriver starts the route search, so polling resumes
                    // until satisfiedDriver clears the flag again.
                    enableContinue = true;
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
                // A failed query re-enables polling, so the next multiple-of-five tick retries.
                enableContinue = true;
            }
        });
    }


     //路径搜索
    private void filterDriver(OutlineDriver outlineDriver) {
        // The route runs from the driver's GPS location to the pickup point read in onCreate, and
        // driveRouteSearched handles the resulting path.
        showWaitPresenter.searchRouteResult(outlineDriver.getGpsLocation(),beginPoint);
    }

    @Override
    public void driveRouteSearched(DrivePath drivePath) {
        // A distance below 2000 accepts the driver. For example, 1500 posts isChoose true, while
        // exactly 2000 or more posts false.
        if (drivePath.getDistance() < 2000.0f){
            satisfiedDriver(true);
        }else{
            satisfiedDriver(false);
        }
    }

    private  void stopTimerTask (){

        // Each part is cancelled and nulled on its own, so a second call does nothing.
        if (timerTask !=null){
            timerTask.cancel();
            timerTask = null;
        }
        if (timer !=null){
            timer.cancel();
            timer =null;
        }
    }

    private  void  satisfiedDriver (boolean  isChoose){
        // Blocks status polling while the choice is sent. A success reply whose msg is the
        // expected success text clears it again, and so does a failure.
        enableContinue = false;
        JSONObject json = new JSONObject();
        try {
            json.put("isChoose",isChoose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext,"https://api.carpool.example/carpool-server-api/passenger/chosendriver", json.toString(), new MyJsonHttpResponseHandler(mContext){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")){
                    String msg = response.optString("msg");
                    if (!"".equals(msg)){
                        if (msg.equals("操作成功")){
                            LogUtil.w("CHOSEN_DRIVER","已选择车辆...");

                            enableContinue = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
                enableContinue = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        stopTimerTask();
        // countTime is cleared only when it still points at this activity's label, so a newer
        // instance's label keeps receiving updates.
        if (countTime == findViewById(R.id.count_time)) {
            countTime = null;
        }
        super.onDestroy();
    }

     //按返回键时结束等待并返回结果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key ends the wait with param 1 before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishInfo();
        }
        return super.onKeyDown(keyCode, event);
    }
}
