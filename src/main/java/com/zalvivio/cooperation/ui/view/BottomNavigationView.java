/*
 * Draws a three-stop bottom switch with a draggable slider bitmap for choosing a route mode. Setup
 * loads sizes and two images. onDraw lays a line, three stop images and the slider along a center
 * line, and puts the selected title at the slider's offset. onTouchEvent drags the slider and, on
 * release, snaps it by quarter-width zones through initBitmapView, which sets state and notifies
 * the listener. refreshBitmapView sets the same state from code without notifying anyone. state 0
 * is left, 1 middle and 2 right.
 */
package com.zalvivio.cooperation.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvivio.cooperation.R;

public class BottomNavigationView extends View {
    private static final String TITLE1 = "定点路线";
    private static final String TITLE2 = "录制路线";
    private static final String TITLE3 = "导航路线";

    private Context mContext;
    // 按钮间连线的宽度
    private float lineHeight = 0;
    // 标题的字号
    private float titleSize = 0;
    // 灰色连线颜色
    private int defaultColor = -1381654;// FFEAEAEA
    // 标题颜色
    private int titleColor = -13196042;// FF36A4F6

    private int mSlider;
    private int mBg;
    /**
     * Selected stop: 0 left, 1 middle, and any other value is drawn as the right stop.
     */
    public int state = 0;

    /**
     * Cached from the first draw that has a non-zero size; every position, including those set by
     * refreshBitmapView, is computed from these values.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    // 两端按钮左右两边的距离
    private int gapWidth = 0;

    private Bitmap mSliderBitmap;
    private Bitmap mBgBitmap;
    // 滑块宽高
    private int bmpWidth, bmpHeight;
    // 背景图宽高
    private int bgWidth, bgHeight;
    // 滑块距离左边的大小
    private int bmpLeft = 0;
    private int bmpTop = 0;

    private float currentX = 0;

    /**
     * 状态变更监听
     */
    private OnStateChangedListener onStateChangedListener;

    public BottomNavigationView(Context context) {
        super(context);
        mContext = context;
        setCustomAttributes(null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setCustomAttributes(attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        // Styled attribute 0 picks the initial slider image and attribute 1 the stop image, each
        // with a built-in fallback.
        TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.BNView);
        lineHeight = getResources().getDimension(R.dimen.dp_3);
        titleSize = getResources().getDimension(R.dimen.sp_13);
        gapWidth = (int) getResources().getDimension(R.dimen.dp_10);
        bmpLeft = gapWidth;
        mSlider = typeArray.getResourceId(0, R.mipmap.navi_menu_loc);
        mBg = typeArray.getResourceId(1, R.mipmap.navi_menu_normal);

        mSliderBitmap = BitmapFactory.decodeResource(getResources(), mSlider);
        mBgBitmap = BitmapFactory.decodeResource(getResources(), mBg);

        // Slider size is read once, and later image swaps keep these sizes for layout.
        bmpWidth = mSliderBitmap.getWidth();
        bmpHeight = mSliderBitmap.getHeight();
        bgWidth = mBgBitmap.getWidth();
        bgHeight = mBgBitmap.getHeight();
        typeArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) return;
        // 设置控件的宽高和滑块位置的宽高
        measure(0, 0);
        if (defaultWidth == 0) defaultWidth = getWidth();
        if (defaultHeight == 0) defaultHeight = getHeight();

        // Center line sits two thirds of the way down; for example, a height of 90 gives 45 + 15 =
        // 60.
        bmpTop = defaultHeight / 2 + defaultHeight / 6;
        drawCircleLine(canvas);

        // Outer stops are centered gapWidth + bmpWidth / 2 from each edge, where the slider's
        // center sits when snapped to a side; the middle stop is centered on defaultWidth / 2.
        canvas.drawBitmap(
                mBgBitmap, (bmpWidth - bgWidth) / 2 + gapWidth, bmpTop - bgHeight / 2, null);
        canvas.drawBitmap(
                mBgBitmap, defaultWidth / 2 - mBgBitmap.getWidth() / 2, bmpTop - bgHeight / 2, null);
        canvas.drawBitmap(
                mBgBitmap, defaultWidth - bmpWidth / 2 - bgWidth / 2 - gapWidth, bmpTop - bgHeight / 2, null);
        // 设置滑块视图位置
        canvas.drawBitmap(mSliderBitmap, bmpLeft, bmpTop - bmpHeight / 2, null);

        // 设置标题文字内容和位置
        if (state == 0) {
            // Whichever title matches state is drawn bmpHeight above the center line, and the
            // other two sit bgHeight plus the line width above it.
            drawTitleContent(canvas, TITLE1, gapWidth + bmpWidth / 2, bmpTop - bmpHeight);
            drawTitleContent(canvas, TITLE2, defaultWidth / 2, bmpTop - bgHeight - lineHeight);
            drawTitleContent(canvas, TITLE3, defaultWidth - bmpWidth / 2 - gapWidth, bmpTop - bgHeight - lineHeight);
        } else if (state == 1) {
            drawTitleContent(canvas, TITLE2, defaultWidth / 2, bmpTop - bmpHeight);
            drawTitleContent(canvas, TITLE1, bmpWidth / 2 + gapWidth, bmpTop - bgHeight - lineHeight);
            drawTitleContent(canvas, TITLE3, defaultWidth - bmpWidth / 2 - gapWidth, bmpTop - bgHeight - lineHeight);
        } else {
            // Any state other than 0 or 1 draws the right title as selected.
            drawTitleContent(canvas, TITLE3, defaultWidth - bmpWidth / 2 - gapWidth, bmpTop - bmpHeight);
            drawTitleContent(canvas, TITLE1, bmpWidth / 2 + gapWidth, bmpTop - bgHeight - lineHeight);
            drawTitleContent(canvas, TITLE2, defaultWidth / 2, bmpTop - bgHeight - lineHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps move and up events coming to this view.
        currentX = event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release zones are set by quarter width using integer division. For a width of 400, x
            // below 100 picks 0, 100 up to 300 picks 1, and 300 or more picks 2. The middle snap
            // centers the slider at bmpLeft = 200 - bmpWidth / 2.
            if (currentX >= defaultWidth / 4 && currentX < defaultWidth * 3 / 4) {
                bmpLeft = defaultWidth / 2 - bmpWidth / 2;
                initBitmapView(1);
            } else if (currentX < defaultWidth / 4) {
                bmpLeft = gapWidth;
                initBitmapView(0);
            } else if (currentX >= defaultWidth * 3 / 4) {
                bmpLeft = defaultWidth - bmpWidth - gapWidth;
                initBitmapView(2);
            }
        }
        // 拖动时滑块跟随手指移动
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging moves the slider's left edge to the finger, but only for points inside the
            // view's width.
            if (0 < currentX && currentX < defaultWidth) bmpLeft = (int) currentX;
        }
        postInvalidate();
        return true;
    }

    /**
     * Records the released state, then notifies the listener and swaps the slider image only if a
     * listener is set. The image for state 0 is a fixed resource, not the attribute-chosen one.
     */
    private void initBitmapView(int state) {
        this.state = state;
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(state);
            if (state == 0) mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_menu_loc);
            else if (state == 1) mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_menu_custom);
            else {
                // Repeats the right snap position that onTouchEvent already set.
                bmpLeft = defaultWidth - bmpWidth - gapWidth;
                mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_menu_navi);
            }
        }
    }

    /**
     * Moves the slider to a state from code, using the same images and positions as a release, but
     * never calls the listener. Positions depend on defaultWidth, which is 0 until the first draw;
     * at that point state 1 gives bmpLeft = -bmpWidth / 2.
     */
    public void refreshBitmapView(int state) {
        this.state = state;
        if (state == 0) {
            bmpLeft = gapWidth;
            mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_menu_loc);
        } else if (state == 1) {
            bmpLeft = defaultWidth / 2 - bmpWidth / 2;
            mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_menu_custom);
        } else {
            bmpLeft = defaultWidth - bmpWidth - gapWidth;
            mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_menu_navi);
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 设置监听器，监听控件的状态
     */
    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * 绘制各个按钮间的连线
     */
    private void drawCircleLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(defaultColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight);
        // The line spans from the left stop image's right edge to the right stop image's left
        // edge, passing under the middle image.
        canvas.drawLine((bmpWidth + bgWidth) / 2 + gapWidth, bmpTop,
                defaultWidth - bmpWidth / 2 - bgWidth / 2 - gapWidth, bmpTop, paint);
    }

    /**
     * 绘制按钮的文字内容
     */
    private void drawTitleContent(Canvas canvas, String content, float cx, float cy) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(titleColor);
        paint.setTextSize(titleSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline centers the font's box on cy: top -12 and bottom 4 give baseY = cy + 4. x
        // subtracts half the measured width so the text is centered horizontally.
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float baseY = (fontHeight / 2) + cy - fontMetrics.bottom;
        canvas.drawText(content, cx - paint.measureText(content) / 2, baseY, paint);
    }


    /**
     * Gets 0, 1 or 2 after a release, and only when registered.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }
}
