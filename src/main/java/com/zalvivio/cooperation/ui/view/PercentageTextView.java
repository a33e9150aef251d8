/*
 * Draws a three-step progress strip: a label at the left, middle and right, separated by two
 * groups of small dots. The stored content must equal P1, P50 or P100 to pick a state. Each state
 * decides which of the left color, right color and defaultColor every dot group and label gets,
 * and the last label shows the success or failure text chosen by isSuccess. Sizes, colors and the
 * initial content come from styled attributes; setContent changes the state and redraws.
 */
package com.zalvivio.cooperation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvivio.cooperation.R;

public class PercentageTextView extends ImageView {

    private Context mContext;

    private static final String STEP1 = "提交验证";
    private static final String STEP2 = "验证中";
    private static final String STEP3_SUCCESS = "验证成功";
    private static final String STEP3_FAILURE = "验证失败";
    public static final String P1 = "1%";
    public static final String P50 = "50%";
    public static final String P100 = "100%";
    /**
     * Anchor x for the labels: the left label starts at cx1, the middle one is centered on cx2,
     * and the right one ends at cx3.
     */
    private float cx1, cx2, cx3;
    private float cy;
    private int mCircleWidth = 0;
    private int mCircleHeight = 0;
    private int defaultColor = 0xFF3B3B3B;

    private int mCircleLeftColor = 0;

    private int mCircleRightColor = 0;
    private int mCircleContentSize = 0;

    /**
     * Gap between neighbouring dots; it defaults to 10 px when the attribute is absent.
     */
    private int mCircleSpaceDistance = 0;
    private String mCircleContent = "";

    private int defaultWidth = 0;
    private int defaultHeight = 0;
    private boolean isSuccess = true;

    /**
     * Reads no attributes, so sizes stay 0 and the content stays empty. Empty content matches no
     * state and draws nothing until setContent is called.
     */
    public PercentageTextView(Context context) {
        super(context);
        mContext = context;
    }

    public PercentageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomAttributes(attrs);
    }

    public PercentageTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        //下标对应 R.styleable.PercentageView 中的属性
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PercentageView);
        mCircleWidth = a.getDimensionPixelSize(4, 0);
        mCircleSpaceDistance = a.getDimensionPixelSize(5, 10);
        mCircleHeight = a.getDimensionPixelSize(3, 0);
        mCircleContentSize = a.getDimensionPixelSize(6, 0);
        mCircleLeftColor = a.getColor(0, defaultColor);
        mCircleRightColor = a.getColor(1, defaultColor);
        // May be null when the attribute is absent. onDraw calls equals on the constants, so null
        // simply matches no state.
        mCircleContent = a.getString(2);
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getWidth() == 0 || this.getHeight() == 0) return;

        // defaultWidth and defaultHeight are cached on the first draw with a non-zero size and are
        // not refreshed after a resize.
        measure(0, 0);
        if (defaultWidth == 0) {
            defaultWidth = getWidth();
        }
        if (defaultHeight == 0) {
            defaultHeight = getHeight();
        }
        // Integer division before the float conversion: a height of 45 gives cy 22.
        cy = defaultHeight / 2;
        cx1 = mCircleWidth / 2;
        cx2 = defaultWidth / 2;
        cx3 = defaultWidth - mCircleWidth / 2;
        // P1 paints both dot groups, the middle label and the right label in mCircleRightColor,
        // and only the left label in defaultColor. P50 switches the first dot group to
        // mCircleLeftColor and the middle label to defaultColor. P100 uses mCircleLeftColor for
        // both groups and defaultColor for every label. Any other content draws nothing.
        if (P1.equals(mCircleContent)) {
            //原点在左上角，两组小圆点分别位于总宽度的 30% 和 70% 处
            drawLittleCircle(canvas, mCircleRightColor, defaultWidth * 3 / 10);
            drawLittleCircle(canvas, mCircleRightColor, defaultWidth * 7 / 10);
            drawLeftContent(canvas, defaultColor, STEP1, cx1);
            drawMiddleContent(canvas, mCircleRightColor, STEP2, cx2);
            if (isSuccess) {
                drawRightContent(canvas, mCircleRightColor, STEP3_SUCCESS, cx3);
            } else {
                drawRightContent(canvas, mCircleRightColor, STEP3_FAILURE, cx3);
            }
        } else if (P50.equals(mCircleContent)) {
            drawLittleCircle(canvas, mCircleLeftColor, defaultWidth * 3 / 10);
            drawLittleCircle(canvas, mCircleRightColor, defaultWidth * 7 / 10);
            drawLeftContent(canvas, defaultColor, STEP1, cx1);
            drawMiddleContent(canvas, defaultColor, STEP2, cx2);
            if (isSuccess) {
                drawRightContent(canvas, mCircleRightColor, STEP3_SUCCESS, cx3);
            } else {
                drawRightContent(canvas, mCircleRightColor, STEP3_FAILURE, cx3);
            }
        } else if (P100.equals(mCircleContent)) {
            drawLittleCircle(canvas, mCircleLeftColor, defaultWidth * 3 / 10);
            drawLittleCircle(canvas, mCircleLeftColor, defaultWidth * 7 / 10);
            drawLeftContent(canvas, defaultColor, STEP1, cx1);
            drawMiddleContent(canvas, defaultColor, STEP2, cx2);
            if (isSuccess) {
                drawRightContent(canvas, defaultColor, STEP3_SUCCESS, cx3);
            } else {
                drawRightContent(canvas, defaultColor, STEP3_FAILURE, cx3);
            }
        }
    }

    private void drawLittleCircle(Canvas canvas, int color, float startCX) {
        float cx = startCX;
        final Paint warnPaint = new Paint();
        warnPaint.setAntiAlias(true);
        warnPaint.setDither(true);
        warnPaint.setColor(color);
        // Seven dots per group: one at startCX and, for i from 1 to 3, a pair at startCX plus and
        // minus i times mCircleSpaceDistance. With a width of 1000 and a gap of 10, the first
        // group spans x 270 to 330 around 300.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                //绘制小圆点 - 位于当前
                canvas.drawCircle(cx, cy, 5, warnPaint);
            } else {
                //绘制小圆点 - 向右移动一次
                canvas.drawCircle(cx + mCircleSpaceDistance * i, cy, 5, warnPaint);
                //绘制小圆点 - 向左移动一次
                canvas.drawCircle(cx - mCircleSpaceDistance * i, cy, 5, warnPaint);
            }
        }
    }


    private void drawLeftContent(Canvas canvas, int color, String content, float cx) {
        final Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setDither(true);
        contentPaint.setColor(color);
        contentPaint.setTextSize(mCircleContentSize);
        FontMetrics fontMetrics = contentPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // This baseline centers the line's top-to-bottom box on cy, since a box centered on cy
        // needs baseline = cy - (top + bottom) / 2. The text is drawn starting at cx, so it is
        // left-aligned there.
        float baseY2 = cy + fontHeight / 2 - fontMetrics.bottom;
        canvas.drawText(content, cx, baseY2, contentPaint);
    }

    private void drawMiddleContent(Canvas canvas, int color, String content, float cx) {
        final Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setDither(true);
        contentPaint.setColor(color);
        contentPaint.setTextSize(mCircleContentSize);
        FontMetrics fontMetrics = contentPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float baseY2 = cy + fontHeight / 2 - fontMetrics.bottom;
        // Subtracting half the measured width centers the text on cx.
        canvas.drawText(content, cx - contentPaint.measureText(content) / 2, baseY2, contentPaint);

    }


    private void drawRightContent(Canvas canvas, int color, String content, float cx) {

        final Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setDither(true);
        contentPaint.setColor(color);
        contentPaint.setTextSize(mCircleContentSize);
        FontMetrics fontMetrics = contentPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float baseY2 = cy + fontHeight / 2 - fontMetrics.bottom;
        // Subtracting the full measured width right-aligns the text so it ends at cx, mirroring
        // the left label.
        canvas.drawText(content, cx - contentPaint.measureText(content), baseY2, contentPaint);
    }

    public void setContent(String content) {
        mCircleContent = content;
        invalidate();
    }

    /**
     * Only stores the flag and does not invalidate, so the change shows on the next draw. Calling
     * it before setContent, which invalidates, makes it appear at once.
     */
    public void isSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
