/*
 * Map view subclass whose three constructors forward to the matching AMap MapView constructors and
 * add no behaviour of their own.
 */
package com.zalvivio.cooperation.map.amap;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

public class CPMapView extends MapView {
    /**
     * The constructor Android uses when inflating the view from an XML layout.
     */
    public CPMapView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        if (isInEditMode()){
            return;
        }
    }

    public CPMapView(Context context, AttributeSet attributeSet,int defStyleAttr){
        super(context,attributeSet,defStyleAttr);
        if (isInEditMode()){
            return;
        }
    }

    public CPMapView(Context context){
        super(context);
        if (isInEditMode()){
            return;
        }
    }
}
