/*
 * Draws a round badge: a ring of one color around a filled disc of another, optionally covered by
 * a bitmap, with white text centered on top. Nothing is drawn while the content is null or empty.
 * Sizes come from dimension resources read once in init. The view's own size is cached on the
 * first draw that sees a non-zero width and height. Each setContent call stores its arguments and
 * invalidates, so onDraw repaints from the stored fields; text longer than three characters is
 * split over two lines.
 */
package com.zalvivio.cooperation.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivio.cooperation.R;

public class LabelSingleView extends View {

    /**
     * Width and height used for centering. They are set from getWidth() and getHeight() on the
     * first draw with a non-zero size and never updated afterwards, so a later resize keeps the
     * old center.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Diameter of the filled disc in pixels; the ring and bitmap are sized from it, not from the
     * view's bounds.
     */
    private float defaultWidth;
    private float mStrokeWidth;
    private float mContentSize;
    private int mColor = 0x90FFFFFF;
    private int mTColor = 0x900084CA;
    private float mContentTop = 0.0f;
    private String content;
    private Bitmap background;

    public LabelSingleView(Context context) {
        super(context);
        init(context, null);
    }

    public LabelSingleView(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public LabelSingleView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context, set);
    }

    private void init(Context context, AttributeSet attrs) {
        defaultWidth = getResources().getDimension(R.dimen.dp_48);
        mStrokeWidth = getResources().getDimension(R.dimen.dp_2);
        mContentSize = getResources().getDimension(R.dimen.sp_10);
        setDrawingCacheEnabled(true);
        // setWillNotDraw(false) makes sure onDraw is called for this view.
        setWillNotDraw(false);
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    /**
     * Like setContent(String), with a picture (e.g. the theme's tag background) drawn over the
     * ring and disc, under the text; null keeps the plain badge.
     */
    public void setContent(String content, Bitmap background) {
        this.background = background;
        // Delegates so the stored bitmap is picked up by the invalidate in setContent(String). A
        // later call to the one-argument overload keeps whatever bitmap was stored last.
        setContent(content);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() != 0 && getHeight() != 0) {
            measure(0, 0);
            if (mWidth == 0) {
                mWidth = getWidth();
            }
            if (mHeight == 0) {
                mHeight = getHeight();
            }
            mContentTop = mHeight / 2;
            float cx = mWidth / 2;

            if (!TextUtils.isEmpty(content)) {
                // The ring's path sits half a stroke outside the disc edge, and a stroke is
                // centered on its path. With defaultWidth 48 px and a 2 px stroke, the disc has
                // radius 24 and the ring covers 24 to 26, so the two touch without overlapping.
                drawCircleBorder(canvas, cx, mContentTop, defaultWidth / 2 + mStrokeWidth / 2, mColor);
                drawFilledCircle(canvas, cx, mContentTop, defaultWidth / 2, mTColor);
                if (background != null) { // the picture covers ring and disc
                    // r reaches the ring's outer edge, so with the numbers above the bitmap is
                    // scaled into a 52 px square centered on the badge. Drawing it before the text
                    // keeps the label visible.
                    float r = defaultWidth / 2 + mStrokeWidth;
                    canvas.drawBitmap(background, null, new RectF(cx - r, mContentTop - r, cx + r, mContentTop + r), null);
                }
                drawCircleContent(canvas, cx, mContentTop, content);
            }
        }
    }

    private void drawFilledCircle(Canvas canvas, float cx, float cy, float radius, int color) {
        Paint warnPaint = new Paint();
        warnPaint.setAntiAlias(true);
        warnPaint.setFilterBitmap(true);
        warnPaint.setDither(true);
        warnPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, warnPaint);
    }

    private void drawCircleBorder(Canvas canvas, float cx, float cy, float radius, int color) {
        Paint warnPaint = new Paint();
        warnPaint.setAntiAlias(true);
        warnPaint.setFilterBitmap(true);
        warnPaint.setDither(true);
        warnPaint.setColor(color);
        warnPaint.setStyle(Paint.Style.STROKE);
        warnPaint.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(cx, cy, radius, warnPaint);
    }

    private void drawCircleContent(Canvas canvas, float cx, float cy, String content) {
        Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setDither(true);
        contentPaint.setColor(Color.WHITE);
        contentPaint.setTextSize(mContentSize);
        FontMetrics fontMetrics = contentPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;

        // More than three characters go on two lines, the first two and then the rest, so "ABCDE"
        // becomes "AB" over "CDE". Exactly three characters stay on one line.
        if (content.length() > 3) {
            String leftContent = content.substring(0, 2);
            String rightContent = content.substring(2);
            int distance = 2;
            int textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + distance);
            // Each baseline centers its line's top-to-bottom box on its offset y. A box centered
            // on y needs baseline = y - (top + bottom) / 2, which equals y + fontHeight / 2 -
            // bottom.
            float baseY1 = cy - textHeight / 2 + fontHeight / 2 - fontMetrics.bottom;
            float baseY2 = cy + textHeight / 2 + fontHeight / 2 - fontMetrics.bottom;
            canvas.drawText(leftContent, cx - contentPaint.measureText(leftContent) / 2, baseY1, contentPaint);
            canvas.drawText(rightContent, cx - contentPaint.measureText(rightContent) / 2, baseY2, contentPaint);
        } else {
            // Same centering with no offset, so one-line text sits on cy; x subtracts half the
            // measured width to center it horizontally.
            float baseY2 = cy + fontHeight / 2 - fontMetrics.bottom;
            canvas.drawText(content, cx - contentPaint.measureText(content) / 2, baseY2, contentPaint);
        }
    }
}
