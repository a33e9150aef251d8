/*
 * Declares the view callback fired once the location service is bound, plus the presenter
 * operations that forward location and passenger-status work to that service.
 */
package com.zalvivio.cooperation.function.passenger;

import com.amap.api.services.core.LatLonPoint;

public class PassengerHomeContract {


    interface View {

        void bindSuccess();
    }

    interface Presenter {
        boolean bindLocationService();

        void unbindLocationService();

        void queryPassengerStatus();   //查询乘客状态

        void startLongLocation();

        void stopLongLocation();

        void stopLocationTask();

        LatLonPoint getLatLonPoint();
    }

}
