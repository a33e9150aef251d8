/*
 * Draws a two-stop bottom switch with a draggable slider bitmap and lets the user pick one of two
 * hailing modes. The constructors load sizes and bitmaps once. onDraw lays a line, two stop
 * images, a middle image, the slider at bmpLeft and two titles around the shared center line
 * bmpTop. onTouchEvent moves bmpLeft while dragging and, on release, snaps it to one side, sets
 * state and tells the listener. state 0 means the left stop and 1 the right, and it also decides
 * which title is drawn at the slider's offset.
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

/**
 * <p>乘客底部选择视图
 */
public class BottomNavigationPassengerView extends View {
    private static final String TITLE1 = "定点叫车";
    private static final String TITLE2 = "附近叫车";

    private Context mContext;
    // 按钮间连线的宽度
    private float lineHeight = 0;
    // 标题的字号
    private float titleSize = 0;
    // 灰色连线颜色
    private int defaultColor = -1381654;// FFEAEAEA
    // 标题颜色
    private int titleColor = -9084607;// FF756141

    private int mSlider;
    private int mBg;
    private int mMiddle;
    /**
     * Selected stop: 0 left, 1 right. It is public, and a release writes it only when a listener
     * is set.
     */
    public int state = 0;

    /**
     * Taken from the first draw that has a non-zero size and kept afterward; layout and touch
     * snapping use these cached values rather than the live size.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    // 定点和附近叫车按钮左右两边的距离
    private int gapWidth = 0;

    private Bitmap mSliderBitmap;
    private Bitmap mBgBitmap;
    private Bitmap mMiddleBitmap;
    // 滑块宽高
    private int bmpWidth, bmpHeight;
    // 背景图宽高
    private int bgWidth, bgHeight;
    // 滑块距离左边的大小
    private int bmpLeft = 0;
    /**
     * Vertical center line shared by the line, stop images and slider; it is recomputed on every
     * draw.
     */
    private int bmpTop = 0;

    private float currentX = 0;

    /**
     * 状态变更监听
     */
    private OnStateChangedListener onStateChangedListener;

    public BottomNavigationPassengerView(Context context) {
        super(context);
        mContext = context;

        setCustomAttributes(null);
    }

    public BottomNavigationPassengerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setCustomAttributes(attrs);
    }

    public BottomNavigationPassengerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        // Styled attribute indices 0 to 2 supply the slider, stop and middle images, each falling
        // back to a built-in image; the array is recycled once it has been read.
        TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.BNView);
        lineHeight = getResources().getDimension(R.dimen.dp_3);
        titleSize = getResources().getDimension(R.dimen.sp_13);
        gapWidth = (int) getResources().getDimension(R.dimen.dp_20);
        bmpLeft = gapWidth;
        mSlider = typeArray.getResourceId(0, R.mipmap.p_menu_point);
        mBg = typeArray.getResourceId(1, R.mipmap.navi_menu_normal);
        mMiddle = typeArray.getResourceId(2, R.mipmap.p_menu_middle);

        mSliderBitmap = BitmapFactory.decodeResource(getResources(), mSlider);
        mBgBitmap = BitmapFactory.decodeResource(getResources(), mBg);
        mMiddleBitmap = BitmapFactory.decodeResource(getResources(), mMiddle);

        // Sizes come from the initially decoded images and are not updated when the slider image
        // is swapped on release.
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

        // Center line sits two thirds of the way down: for a height of 120, 60 + 20 = 80.
        bmpTop = defaultHeight / 2 + defaultHeight / 6;
        drawCircleLine(canvas);

        // The left stop image's left edge is gapWidth + (bmpWidth - bgWidth) / 2, so its center is
        // gapWidth + bmpWidth / 2. That is the same center the slider has at bmpLeft = gapWidth.
        canvas.drawBitmap(
                mBgBitmap, (bmpWidth - bgWidth) / 2 + gapWidth, bmpTop - bgHeight / 2, null);
        canvas.drawBitmap(
                mMiddleBitmap, defaultWidth / 2 - mMiddleBitmap.getWidth() / 2, bmpTop - mMiddleBitmap.getHeight() / 2, null);
        // Right stop mirrors the left one and is centered at defaultWidth - gapWidth - bmpWidth /
        // 2, where the slider's center lands after a right snap.
        canvas.drawBitmap(
                mBgBitmap, defaultWidth - bmpWidth / 2 - bgWidth / 2 - gapWidth, bmpTop - bgHeight / 2, null);
        // 设置滑块视图位置
        canvas.drawBitmap(mSliderBitmap, bmpLeft, bmpTop - bmpHeight / 2, null);

        // 设置标题文字内容和位置
        if (state == 0) {
            // The selected title is placed bmpHeight above the center line and the other bgHeight
            // plus the line width above it; both are centered on their stop's x.
            drawTitleContent(canvas, TITLE1, gapWidth + bmpWidth / 2, bmpTop - bmpHeight);
            drawTitleContent(canvas, TITLE2, defaultWidth - bmpWidth / 2 - gapWidth, bmpTop - bgHeight - lineHeight);
        } else if (state == 1) {
            drawTitleContent(canvas, TITLE1, bmpWidth / 2 + gapWidth, bmpTop - bgHeight - lineHeight);
            drawTitleContent(canvas, TITLE2, defaultWidth - bmpWidth / 2 - gapWidth, bmpTop - bmpHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event updates currentX, and returning true consumes the gesture so that move and
        // up events keep arriving.
        currentX = event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release snaps by half width: with a width of 400, x = 200 goes right to bmpLeft =
            // 400 - bmpWidth - gapWidth, and x = 199 goes left to gapWidth. The position moves
            // even with no listener, but state and the slider image change only when one is set.
            if (currentX >= defaultWidth / 2) {
                bmpLeft = defaultWidth - bmpWidth - gapWidth;
                if (onStateChangedListener != null) {
                    state = 1;
                    onStateChangedListener.onStateChanged(state);
                    // The right-side slider image is a fixed resource, while going left restores
                    // the attribute-chosen image.
                    mSliderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.p_menu_side);
                }
            } else if (currentX < defaultWidth / 2) {
                bmpLeft = gapWidth;
                if (onStateChangedListener != null) {
                    state = 0;
                    onStateChangedListener.onStateChanged(state);
                    mSliderBitmap = BitmapFactory.decodeResource(getResources(), mSlider);
                }
            }
        }
        // 拖动时滑块跟随手指移动
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // While dragging, the slider's left edge follows the finger, and points outside the
            // width are ignored.
            if (0 < currentX && currentX < defaultWidth) bmpLeft = (int) currentX;
        }
        postInvalidate();
        return true;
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
        // The line runs at bmpTop from the right edge of the left stop image to the left edge of
        // the right one.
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
        // Baseline is chosen so the font's top-to-bottom box is centered on cy. With top -12 and
        // bottom 4, the height is 16, giving baseY = cy + 8 - 4 = cy + 4. x is shifted left by
        // half the measured width to center the text horizontally.
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float baseY = (fontHeight / 2) + cy - fontMetrics.bottom;
        canvas.drawText(content, cx - paint.measureText(content) / 2, baseY, paint);
    }


    /**
     * Receives the new state, 0 or 1, after a release, and only when registered.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }
}
