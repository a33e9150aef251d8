/*
 * Clears a circle centered on the highlight, with a diameter equal to the rect's longer side.
 */
package com.zalvivio.havonor.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalvivio.havonor.highlight.HighLight;

/**
 * 圆形高亮：以控件中心为圆心，半径为长边的一半
 */
public class CircleLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        // A 100x40 rect gives radius 50, so the circle spans the full width and reaches 30 past
        // the top and bottom.
        float radius = Math.max(rectF.width(), rectF.height()) / 2;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, paint);
    }
}
