/*
 * Declares one operation that receives a start point and an end point to upload.
 */
package com.zalvivio.cooperation.model;

import com.amap.api.services.core.LatLonPoint;

public interface IPassengerModel {
    void uploadPoint(LatLonPoint start, LatLonPoint end);
}
