/*
 * Binds the fragment's activity to LocationService and relays commands to it: once the connection
 * callback delivers the service, it is stored and the view is told via bindSuccess. The status and
 * start/stop methods do nothing while no service is held, so calls made before binding completes
 * are dropped. The view passed in must be a Fragment already attached to an activity, whose
 * activity becomes the binding context.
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

public class ImmediatelyPresenter implements ImmediatelyContract.Presenter {

    /**
     * Taken from getActivity in the constructor; that is null while the fragment is detached, and
     * binding would then fail.
     */
    private Context mContext;
    private ImmediatelyContract.View mainView;
    private boolean mBound = false;
    /**
     * True only between an accepted bindService and the matching unbind, so unbindService is never
     * called without a bind.
     */
    private boolean mBindRequested = false;
    private LocationService locationService;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast assumes the binder handed back is a LocationService.LocBinder.
            LocationService.LocBinder binder = (LocationService.LocBinder) service;
            locationService = binder.getService();
            mainView.bindSuccess();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            locationService.stopLocationTask();
            mBound = false;
        }

    };

    public ImmediatelyPresenter(ImmediatelyContract.View view){
        this.mainView = view;
        mContext = ((Fragment)mainView).getActivity();
    }

    @Override
    public boolean bindLocationService(){
        Intent intent = new Intent(mContext,LocationService.class);
        // bindService returning false means no bind took place, so the flag stays false and unbind
        // will skip this connection.
        boolean requested = mContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
        if (requested) {
            mBindRequested = true;
        }
        return requested;
    }

    @Override
    public void unbindLocationService(){
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // mBindRequested guard.
        if (mBindRequested) {
            mContext.unbindService(mConnection);
            // Both flags are reset so a later bindLocationService starts from a clean state.
            mBindRequested = false;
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
    public LatLonPoint getLatLonPoint(){
        return locationService.getLatLonPoint();
    }
}
