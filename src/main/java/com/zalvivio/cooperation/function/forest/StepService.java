/*
 * Keeps a running count of today's steps in shared preferences, treating the readings of the
 * sensor of type sensorTypeC as a cumulative count. onStartCommand registers a listener once; each
 * event that raises the reading by more than 10 over the last handled one calls calculateStep,
 * which compares the stored time of the previous reading with today's and yesterday's dates to
 * derive today's total. Bound clients get the service object through StepBinder.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;

public class StepService extends Service {

    /**
     * One binder returned to every bind call; its getService hands bound clients this service
     * instance.
     */
    private final StepBinder mBind = new StepBinder();

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startStep();
        return super.onStartCommand(intent, flags, startId);
    }

    private SensorManager mSensorManager;
    private Sensor mStepDetector, mStepCount;
    /**
     * mCount holds the latest reading and mLastCount the reading last passed to calculateStep;
     * both live only in memory and start at 0.
     */
    private float mCount, mDetector, mLastCount;
    private int sensorTypeC = 19, sensorTypeD = 18;


    private MySensorEventListener mySensorEventListener;

    /**
     * 开始记步
     */
    private void startStep() {
        // Returns early once a listener exists, so repeated start commands do not register a
        // second one; the listener is created even when no sensor is found, so later starts also
        // return here.
        if (mySensorEventListener != null) {
            return;
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mStepCount = mSensorManager.getDefaultSensor(sensorTypeC);
        mySensorEventListener = new MySensorEventListener();
        if (mStepCount != null) {
            mSensorManager.registerListener(mySensorEventListener, mStepCount, 0);
        }
    }

    /**
     * 计算步数
     */
    private void calculateStep(int step) {
        // The time of this reading, stored at the end so the next call can tell which day the
        // previous reading belonged to.
        long historyStepTime = System.currentTimeMillis();
        long dateTime = SharedPreferencesUtil.getLongValue("historyStepTime", 0L);
        String lastDay = TimeUtil.getDateTime(dateTime);

        //当前步数
        int todayStep = 0;
        int historyStep = step;
        String yestodayDate = TimeUtil.getYesterdayDate();//昨天日期
        // The first 10 characters of the stored time are compared with TimeUtil's date strings, so
        // both formats must begin with the same date text. With no stored time, dateTime is 0,
        // neither branch matches and todayStep stays 0.
        if(yestodayDate.equals(lastDay.substring(0, 10))){//上次记步的日期
            int historyStep2 = SharedPreferencesUtil.getIntValue("historyStep", 0);
            // A reading below the stored one is treated as a restarted count, so the whole reading
            // counts: stored 5000 and reading 40 give 40.
            if (step < historyStep2) {
                historyStep2 = 0;
            }
            // The last reading was yesterday, so only the rise since then counts: stored 5000 and
            // reading 5020 give 20.
            todayStep = step - historyStep2;
        } else {
            String todayDate = TimeUtil.getTodayDate();//今日日期
            if(todayDate.equals(lastDay.substring(0, 10))){//上次记步的日期
                int todayStep2 = SharedPreferencesUtil.getIntValue("todayStep");
                int historyStep2 = SharedPreferencesUtil.getIntValue("historyStep",0);
                if (step < historyStep2) {
                    historyStep2 = 0;
                }
                // Same day, so the rise is added to today's stored total: stored reading 5000 and
                // total 300 with a new reading of 5020 give 320.
                todayStep = step - historyStep2 + todayStep2;
            }
        }
        SharedPreferencesUtil.putIntValue("todayStep", todayStep);
        // The raw reading is stored, not today's total, because the next call subtracts from it.
        SharedPreferencesUtil.putIntValue("historyStep", historyStep);
        SharedPreferencesUtil.putLongValue("historyStepTime", historyStepTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(mySensorEventListener, mStepDetector);
        mSensorManager.unregisterListener(mySensorEventListener, mStepCount);
    }


    private class MySensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == sensorTypeC) {
                mCount = event.values[0];
                // Only rises of more than 10 are handled: from 100, a reading of 108 is skipped,
                // while 112 calls calculateStep and becomes the new mLastCount.
                if (mCount - mLastCount > 10) {
                    calculateStep((int) mCount);
                    mLastCount = mCount;
                }
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }



}
