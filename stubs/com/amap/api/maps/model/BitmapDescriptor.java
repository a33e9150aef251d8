// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// An icon: a drawable resource or an image file, loaded when the map draws it.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {
    private final int resourceId;
    private final String path;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, String path) {
        this.resourceId = resourceId;
        this.path = path;
    }

    /** The icon's image, or null when it can't be read. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            try {
                if (path != null) {
                    try (InputStream in = new FileInputStream(path)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                }
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
