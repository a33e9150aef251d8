/*
 * Pairs a view callback, fired once the location service is bound, with a presenter contract
 * covering binding, passenger status queries and location tracking.
 */
package com.zalvivio.cooperation.function.passenger;

import com.amap.api.services.core.LatLonPoint;

public class ImmediatelyContract {
    interface View {
        void bindSuccess();
    }

    interface Presenter {
        boolean bindLocationService();
        void unbindLocationService();
        void queryPassengerStatus();
        void stopLocationTask();
        void startLongLocation();
        void stopLongLocation();
        LatLonPoint getLatLonPoint();
    }
}
