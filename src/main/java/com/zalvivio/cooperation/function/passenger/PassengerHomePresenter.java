/*
 * Binds to LocationService on behalf of a passenger home Fragment and forwards location and status
 * requests to it. The connection callback stores the service, notifies the view through
 * bindSuccess and sets mBound. Until that callback runs, locationService is null and the guarded
 * forwarding methods do nothing. Callers bind first, wait for bindSuccess, and release the binding
 * through unbindLocationService.
 */
package com.zalvivio.cooperation.function.passenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.app.LocationService;

public class PassengerHomePresenter implements PassengerHomeContract.Presenter {
    private PassengerHomeContract.View mainView;
    private LocationService locationService;
    private Context mContext;

    /**
     * The view must be a Fragment attached to its activity, because that activity becomes the
     * context used for binding and unbinding.
     */
    public PassengerHomePresenter(PassengerHomeContract.View mainView) {
        this.mainView = mainView;
        mContext = ((Fragment) mainView).getActivity();
    }


    //Service Connection
    private boolean mBound = false;
    /**
     * mBound stays true from an accepted bindService call until an unbind or a disconnect, and it
     * guards unbindLocationService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocationService, cast the IBinder and get LocationService instance
            LocationService.LocBinder binder = (LocationService.LocBinder) service;
            locationService = binder.getService();
            mainView.bindSuccess();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // This runs when the service's process goes away; location work is stopped and mBound
            // is cleared, so a later unbind is skipped.
            locationService.stopLocationTask();
            mBound = false;
        }
    };

    @Override
    public boolean bindLocationService() {
        Intent intent = new Intent(mContext, LocationService.class);
        // bindService returns true when the request is accepted, and BIND_AUTO_CREATE starts the
        // service if it is not running. The instance itself arrives later, in onServiceConnected.
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        return mBound;
    }

    @Override
    public void unbindLocationService() {
        // The guard skips unbinding when no bind is registered, since unbinding an unknown
        // connection throws.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    public void queryPassengerStatus() {
        if (locationService != null) {
            locationService.queryPassengerStatusTask();
        }
    }

    @Override
    public void stopLocationTask() {
        if (locationService != null) {
            locationService.stopLocationTask();
        }
    }

    @Override
    public void startLongLocation() {
        if (locationService != null) {
            locationService.startLongLocation();
        }
    }

    @Override
    public void stopLongLocation() {
        if (locationService != null) {
            locationService.stopLongLocation();
        }
    }

    @Override
    public LatLonPoint getLatLonPoint() {
        return locationService.getLatLonPoint();
    }

}
