/*
 * Polls a backend on a timer and turns changes in the returned status into broadcasts sent only to
 * this app's package. A client binds through LocBinder, gets the service, and calls
 * driverLocationTask or passengerTask. Each start method creates the API factory and timer on
 * first use, then schedules one shared task that first runs after 10 ms and repeats every 30 s.
 * Each poll compares the new status with lastStatus and broadcasts only when it changed and
 * matches certain values. stopLocationTask, also run from onDestroy, cancels and clears the task
 * and timer so a later start call can schedule again.
 */
package com.zalvivio.cooperation.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.datecar.model.MatchStatusResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerStatusResult;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;

import java.util.Timer;
import java.util.TimerTask;

public class DateService extends Service {
    public Timer timer;
    private DriverApiFactory apiFactory;
    private TimerTask timerTask;
    /**
     * Poll period in milliseconds: 30 * 1000 = 30000, so after the first run a poll follows every
     * 30 seconds.
     */
    private int timing = 30 * 1000;
    private final LocBinder mBind = new LocBinder();
    /**
     * Shared by driver and passenger polling; it starts empty, so the first non-empty status
     * received counts as a change.
     */
    private String lastStatus = "";

    /**
     * Hands the service object itself to a bound client, which can then call the start and stop
     * methods directly.
     */
    public class LocBinder extends Binder {
        public DateService getService() {
            return DateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so no poll runs after the service is gone.
        stopLocationTask();
        super.onDestroy();
    }

    public void driverLocationTask() {
        if (apiFactory == null) {
            apiFactory = DriverApiFactory.create(getApplicationContext());
        }
        if (timer == null) {
            timer = new Timer();
        }
        // timerTask is shared with passengerTask, so once either one is scheduled, calls to both
        // start methods do nothing until stopLocationTask clears it.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    submitDriverLocation();
                }
            };
            // Timer.schedule with a period runs at fixed delay: first after 10 ms, then each run
            // about 30000 ms after the previous one actually ran.
            timer.schedule(timerTask, 10, timing);
        }
    }

    public void passengerTask() {
        if (apiFactory == null) {
            apiFactory = DriverApiFactory.create(getApplicationContext());
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    queryPassengerStatus();
                }
            };
            timer.schedule(timerTask, 10, timing);
        }
    }

    public void queryPassengerStatus() {
        SubscriberOnNextListener onErrorListener = new SubscriberOnNextListener<PassengerStatusResult>() {
            @Override
            public void onNext(PassengerStatusResult result) {
                String status = result.getStatus();
                // Only a changed status is acted on; for example, three polls in a row returning
                // "2" send one broadcast.
                if (!lastStatus.equals(status)) {
                    lastStatus = status;
                    if ("2".equals(status)) {
                        Intent broad = new Intent("com.zalvivio.cooperation.passenger.date.info");
                        Bundle bundle = new Bundle();
                        bundle.putString("status", result.getStatus());
                        broad.putExtras(bundle);
                        // Restricting the intent to this package keeps receivers in other apps
                        // from getting it.
                        broad.setPackage(getPackageName());
                        sendBroadcast(broad);
                    } else if ("-1".equals(status)) {
                        Intent broad = new Intent("com.zalvivio.cooperation.passenger.date.info");
                        Bundle bundle = new Bundle();
                        bundle.putString("reason", result.getReason());
                        bundle.putString("status", result.getStatus());
                        broad.putExtras(bundle);
                        broad.setPackage(getPackageName());
                        sendBroadcast(broad);
                    } else if ("0".equals(status) && BaseApplication.getInstance().getPassengerStatus() == 2) {
                        Intent broad = new Intent("com.zalvivio.cooperation.passenger.date.info");
                        Bundle bundle = new Bundle();
                        bundle.putString("reason", "驾车人临时有事，不能前来");
                        bundle.putString("status", "-1");
                        broad.putExtras(bundle);
                        broad.setPackage(getPackageName());
                        sendBroadcast(broad);
                    }
                }
            }
        };
        apiFactory.queryPassengerStatus(new ProgressSubscriber<PassengerStatusResult>(getApplicationContext(), onErrorListener));
    }

    private void submitDriverLocation() {
        SubscriberOnErrorListener onErrorListener = new SubscriberOnErrorListener<MatchStatusResult>() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                }
            }

            @Override
            public void onNext(MatchStatusResult result) {
                String status = result.getStatus();
                if (!lastStatus.equals(status)) {
                    lastStatus = status;
                    // "6" and "4" carry the passenger parcel, and "-1" carries the server reason.
                    // Any other new status is still stored in lastStatus but sends nothing.
                    if ("6".equals(status) || "4".equals(status)) {
                        Intent broad = new Intent("com.zalvivio.cooperation.driver.date.info");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("passenger", result.getPassenger());
                        bundle.putString("status", result.getStatus());
                        broad.putExtras(bundle);
                        broad.setPackage(getPackageName());
                        sendBroadcast(broad);
                    } else if ("-1".equals(result.getStatus())) {
                        Intent broad = new Intent("com.zalvivio.cooperation.driver.date.info");
                        Bundle bundle = new Bundle();
                        bundle.putString("reason", result.getReason());
                        bundle.putString("status", result.getStatus());
                        broad.putExtras(bundle);
                        broad.setPackage(getPackageName());
                        sendBroadcast(broad);
                    }
                }
            }
        };
        apiFactory.matchStatus(new ProgressSubscriber<MatchStatusResult>(getApplicationContext(), onErrorListener));

    }

    /**
     * Nulling both fields matters because a cancelled Timer cannot schedule tasks again; the start
     * methods then build a fresh Timer and TimerTask.
     */
    public void stopLocationTask() {
        if (timerTask != null) {

            timerTask.cancel();

            timerTask = null;

        }

        if (timer != null) {

            timer.cancel();

            timer = null;

        }
    }
}
