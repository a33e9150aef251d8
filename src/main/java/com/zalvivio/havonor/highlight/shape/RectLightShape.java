/*
 * Clears the highlight's rect with rounded corners of radius 6 in canvas pixels, not scaled by
 * screen density.
 */
package com.zalvivio.havonor.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalvivio.havonor.highlight.HighLight;

/**
 * 矩形高亮（圆角 6px）
 */
public class RectLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        canvas.drawRoundRect(rectF, 6, 6, paint);
    }
}
