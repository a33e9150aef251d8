/*
 * Clips the ImageView's own drawing to a circle centred in the view with a radius of half the
 * shorter side. For example, a 200x100 view shows a circle of radius 50 centred at (100,50).
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to the largest circle that fits the view (round avatars).
 */
public class RoundImageView2 extends ImageView {

    private final Path clipPath = new Path();

    public RoundImageView2(Context context) {
        super(context);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A view not yet laid out draws nothing, not even its picture.
        if (w == 0 || h == 0) {
            return;
        }
        // The path is reused but rebuilt on each draw, so it follows size changes.
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
