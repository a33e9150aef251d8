/*
 * Draws four fixed slots side by side, each a translucent circle holding a text, with a caption
 * below it. contents maps slots 0 to 3 to a text or the defaultContent placeholder. addContent
 * fills the first placeholder slot, and removeContent clears a slot and shifts later texts
 * forward, so filled slots stay at the front. existContent and getAllLabel rely on that order, and
 * both mutators call invalidate to redraw.
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能描述：标签
 */

public class LabelImageView extends View {
    private float mWidth;
    private float mHeight;
    private float mCircleWidth;
    private float mStrokeWidth;
    private float mCircleHeight;
    private int mColor = 0xFFFFFFFF;//纯白色
    /**
     * Alpha byte 0xA0 is 160 of 255, so the filled circles let the background show through.
     */
    private int mTColor = 0xA0FFFFFF;//透明纯白色
    private float mContentSize;
    private String defaultContent = "未设置";
    private float mCircleTop = 0f;
    private float mContentTop = 0f;
    /**
     * LinkedHashMap keeps keys in 0 to 3 insertion order, and put on an existing key keeps its
     * place, so getAllLabel returns texts in slot order.
     */
    private Map<Integer, String> contents = new LinkedHashMap<>();
    private String[] labels = {"标签一", "标签二", "标签三", "标签四"};

    public LabelImageView(Context context) {
        super(context);
        init(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mCircleWidth = getResources().getDimension(R.dimen.dp_60);
        mCircleHeight = mCircleWidth;
        mStrokeWidth = getResources().getDimension(R.dimen.dp_2);
        mContentSize = getResources().getDimension(R.dimen.sp_13);
        contents.put(0, defaultContent);
        contents.put(1, defaultContent);
        contents.put(2, defaultContent);
        contents.put(3, defaultContent);
        this.setDrawingCacheEnabled(true);
        setWillNotDraw(false);
    }

    public boolean addContent(String content) {
        boolean b = false;
        // Returns false when all four slots hold texts; duplicates are not checked, so one text
        // may fill two slots.
        if (contents.values().contains(defaultContent)) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).equals(defaultContent)) {
                    contents.put(i, content);
                    b = true;
                    break;
                }
            }
        }
        invalidate();
        return b;
    }

    public void removeContent(String content) {
        // Only the first slot matching content is cleared; a text not present leaves the slots
        // unchanged.
        for (Integer i : contents.keySet()) {
            if (contents.get(i).equals(content)) {
                contents.put(i, defaultContent);
                break;
            }
        }
        // One pass moves the single gap to the end: removing B from [A, B, C, D] gives [A, gap, C,
        // D], then [A, C, gap, D], then [A, C, D, gap].
        for (int i = 0; i < contents.size() - 1; i++) {
            if (contents.get(i).equals(defaultContent)) {
                contents.put(i, contents.get(i + 1));
                contents.put(i + 1, defaultContent);
            }
        }
        invalidate();
    }

    public boolean existContent() {
        // Checks slot 0 alone, which suffices because filled slots are kept at the front.
        return !contents.get(0).equals(defaultContent);
    }

    public List<String> getAllLabel() {
        List<String> allLabel = new ArrayList<>();
        for (Integer i : contents.keySet()) {
            if (!contents.get(i).equals(defaultContent)) {
                allLabel.add(contents.get(i));
            }
        }
        return allLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ((getWidth() != 0) && (getHeight() != 0)) {
            measure(0, 0);
            // Width and height are captured at the first draw with a nonzero size and reused
            // afterwards.
            if (mWidth == 0) {
                mWidth = getWidth();
            }
            if (mHeight == 0) {
                mHeight = getHeight();
            }
            // Circle centres sit at 3/8 of the height and captions at 13/16; a height of 160 gives
            // 60 and 130.
            mCircleTop = mHeight * 3 / 8;
            mContentTop = mHeight * 13 / 16;
            for (int i = 0; i < contents.size(); i++) {
                // Centre of the i-th quarter: a width of 800 gives 100, 300, 500 and 700.
                float l = (mWidth * (i * 2 + 1)) / 8;
                if (!contents.get(i).equals(defaultContent)) {//白色圆
                    // A stroke is centred on its path, so a radius of half the diameter plus half
                    // the stroke makes the ring run outward from the fill's edge by one stroke
                    // width.
                    drawCircleBorder(canvas, l, mCircleTop, mCircleWidth / 2 + mStrokeWidth / 2, mColor);
                }
                drawFilledCircle(canvas, l, mCircleTop, mCircleWidth / 2, mTColor);
                drawCircleContent(canvas, l, mCircleTop, contents.get(i));
                drawCircleContent(canvas, l, mContentTop, labels[i]);
            }
        }
    }

    private void drawFilledCircle(Canvas canvas, float l, float t, float mRadius, int mTColor) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setColor(mTColor);
        canvas.drawCircle(l, t, mRadius, mPaint);
    }

    private void drawCircleBorder(Canvas canvas, float l, float t, float mRadius, int color) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(l, t, mRadius, mPaint);
    }

    private void drawCircleContent(Canvas canvas, float l, float t, String content) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(mContentSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float mFontHeight = fm.bottom - fm.top;
        // x centres the text on l; y places the baseline so the middle of the top-to-bottom box, y
        // + (top + bottom) / 2, lands on t.
        float x = l - mPaint.measureText(content) / 2;
        float y = mFontHeight / 2 + t - fm.bottom;
        canvas.drawText(content, x, y, mPaint);
    }
}
