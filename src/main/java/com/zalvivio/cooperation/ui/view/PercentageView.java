/*
 * Draws a horizontal progress bar with a round marker at the start, middle or end, chosen by
 * whether the content equals P1, P50 or P100. The content is written in white inside the marker.
 * Each draw lays down, in order, a gray shadow arc, the bar segments in the left and right colors,
 * the filled marker in the left color and the label, so later shapes cover earlier ones. Sizes,
 * colors and the initial content come from styled attributes; setContent changes the state and
 * redraws.
 */
package com.zalvivio.cooperation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvivio.cooperation.R;

public class PercentageView extends ImageView {

    private Context mContext;

    public static final String P1 = "1%";
    public static final String P50 = "50%";
    public static final String P100 = "100%";
    /**
     * Center of the marker. cx is set per state in onDraw and read by the arc, circle and text
     * helpers, so it keeps its last value when the content matches no state (0 before any match).
     */
    private float cx, cy;
    private int mCircleWidth = 0;
    private int mCircleHeight = 0;
    private int defaultColor = 0xFFFF0000;

    private int mCircleLeftColor = 0;

    private int mCircleRightColor = 0;
    private int mCircleContentSize = 0;
    private String mCircleContent = "";

    private int defaultWidth = 0;
    private int defaultHeight = 0;

    public PercentageView(Context context) {
        super(context);
        mContext = context;
    }

    public PercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomAttributes(attrs);
    }

    public PercentageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        //下标对应 R.styleable.PercentageView 中的属性
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PercentageView);
        mCircleWidth = a.getDimensionPixelSize(4, 0);
        mCircleHeight = a.getDimensionPixelSize(3, 0);
        mCircleContentSize = a.getDimensionPixelSize(6, 0);
        mCircleLeftColor = a.getColor(0, defaultColor);
        mCircleRightColor = a.getColor(1, defaultColor);
        // An absent attribute becomes an empty string, which matches no state.
        mCircleContent = a.getString(2) != null ? a.getString(2) : "";
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (this.getWidth() == 0 || this.getHeight() == 0) return;

        // Width and height are cached on the first draw with a non-zero size and not refreshed
        // afterwards.
        measure(0, 0);
        if (defaultWidth == 0) {
            defaultWidth = getWidth();
        }
        if (defaultHeight == 0) {
            defaultHeight = getHeight();
        }
        cy = defaultHeight / 2;
        // The radius is half the smaller marker side, rounded down: a 60 by 40 marker gives 20.
        int radius = mCircleHeight > mCircleWidth ? mCircleWidth / 2 : mCircleHeight / 2;
        if (P1.equals(mCircleContent)) {
            cx = mCircleWidth / 2;
            drawRadialBorder(canvas, radius);
            // At P1 the marker sits flush with the left edge, and a single right-colored segment
            // runs from its right edge to the end of the view.
            drawCircleLine(canvas, mCircleRightColor, mCircleWidth, cy, defaultWidth, cy);
        } else if (P50.equals(mCircleContent)) {
            //0-100 - 那么50的坐标是在总宽度的50%，即100/2
            cx = defaultWidth / 2;
            drawRadialBorder(canvas, radius);
            //左右两段线条在圆的两侧断开
            drawCircleLine(canvas, mCircleLeftColor, 0, cy, defaultWidth / 2 - mCircleWidth / 2, cy);
            // With a width of 300 and a 40 px marker, the left segment runs from 0 to 130 and the
            // right one from 170 to 300.
            drawCircleLine(canvas, mCircleRightColor, defaultWidth / 2 + mCircleWidth / 2, cy, defaultWidth, cy);
        } else if (P100.equals(mCircleContent)) {
            cx = defaultWidth - mCircleWidth / 2;
            drawRadialBorder(canvas, radius);
            // At P100 the marker is flush right, and a single left-colored segment runs from 0 to
            // the marker's left edge.
            drawCircleLine(canvas, mCircleLeftColor, 0, cy, defaultWidth - mCircleWidth, cy);
        }

        // The marker and label are drawn for every content value, not only for the three states.
        drawCircleBorder(canvas, radius, mCircleLeftColor);
        drawCircleContent(canvas);

    }

    private void drawCircleBorder(Canvas canvas, int radius, int color) {
        final Paint warnPaint = new Paint();
        warnPaint.setAntiAlias(true);
        warnPaint.setDither(true);
        warnPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, warnPaint);
    }


    private void drawRadialBorder(Canvas canvas, int radius) {
        final Paint warnPaint = new Paint();
        // The gradient fades from gray at the center to transparent at radius + 10, the outer edge
        // of the 20 px stroke for a round marker. With radius 20, the stroke covers 10 to 30 from
        // the center and reaches nothing at 30.
        RadialGradient mRadialGradient = new RadialGradient(cx, cy, radius + 10, new int[]{0xFFCCCCCC, Color.TRANSPARENT}, null, Shader.TileMode.REPEAT);
        warnPaint.setStyle(Paint.Style.STROKE);
        warnPaint.setStrokeWidth(20);
        warnPaint.setShader(mRadialGradient);
        // The arc follows the marker's full width and height, so for a non-round marker it is an
        // oval while the gradient stays circular.
        RectF rectF = new RectF(cx - mCircleWidth / 2, cy - mCircleHeight / 2, cx + mCircleWidth / 2, cy + mCircleHeight / 2);
        //绘制0-180度的下半圆弧
        canvas.drawArc(rectF, 0, 180, false, warnPaint);
    }


    private void drawCircleLine(Canvas canvas, int color, float startX, float startY, float stopX, float stopY) {
        final Paint warnPaint = new Paint();
        warnPaint.setAntiAlias(true);
        warnPaint.setDither(true);
        warnPaint.setColor(color);
        warnPaint.setStyle(Paint.Style.STROKE);
        // The bar thickness is a fixed 10 px, centered on cy.
        warnPaint.setStrokeWidth(10);
        canvas.drawLine(startX, startY, stopX, stopY, warnPaint);
    }

    private void drawCircleContent(Canvas canvas) {
        final Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setDither(true);
        contentPaint.setColor(Color.WHITE);
        contentPaint.setTextSize(mCircleContentSize);
        FontMetrics fontMetrics = contentPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // This baseline centers the text's top-to-bottom box on cy; x subtracts half the measured
        // width to center the text on the marker.
        float baseY2 = cy + fontHeight / 2 - fontMetrics.bottom;
        canvas.drawText(mCircleContent, cx - contentPaint.measureText(mCircleContent) / 2, baseY2, contentPaint);
    }

    public void setContent(String content) {
        mCircleContent = content;
        invalidate();
    }
}
