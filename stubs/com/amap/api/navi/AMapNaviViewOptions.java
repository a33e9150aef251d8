// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    private Bitmap endPointBitmap;
    private Bitmap wayPointBitmap;
    private boolean layoutVisible = true;

    public void setEndPointBitmap(Bitmap bitmap) { endPointBitmap = bitmap; }
    public void setWayPointBitmap(Bitmap bitmap) { wayPointBitmap = bitmap; }
    public void setLayoutVisible(boolean visible) { layoutVisible = visible; }
}
