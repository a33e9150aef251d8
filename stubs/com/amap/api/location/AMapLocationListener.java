// Stand-in for AMap's location SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
