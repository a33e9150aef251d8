/*
 * Shows up to four text labels as a row of translucent circles, each with a fixed caption
 * underneath. Slots 0 to 3 live in an insertion-ordered map, and the placeholder text marks a slot
 * as empty. addContent fills the first empty slot, and removeContent empties a matching slot and
 * slides later labels forward so filled slots stay at the front. onDraw draws every slot and
 * outlines filled ones; getAllLabel and existContent read the same map.
 */
package com.zalvivio.cooperation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>标签显示视图
 */
public class LabelImageView extends View {
    // 圆的直径
    private float mCircleWidth, mCircleHeight;
    // 标签内容文字大小
    private float mContentSize;
    // 圆边框宽
    private float mStrokeWidth;
    // 控件宽高
    private float mWidth, mHeight;
    // 圆的填充颜色和边框颜色
    private int mTColor = 0xA0FFFFFF;
    /**
     * mTColor fills every circle in white at alpha 0xA0, and mColor outlines only the slots that
     * hold a label.
     */
    private int mColor = 0xFFFFFFFF;
    // 空标签的内容
    private String defaultContent = "未设置";
    // 圆和文字距离控件顶部的距离
    private float mCircleTop = 0;
    private float mContentTop = 0;
    // 标签内容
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

    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mCircleWidth = getResources().getDimension(R.dimen.dp_60);
        mCircleHeight = mCircleWidth;
        mStrokeWidth = getResources().getDimension(R.dimen.dp_2);
        mContentSize = getResources().getDimension(R.dimen.sp_13);

        // All four slots start empty.
        contents.put(0, defaultContent);
        contents.put(1, defaultContent);
        contents.put(2, defaultContent);
        contents.put(3, defaultContent);

        // setWillNotDraw(false) makes sure onDraw is called for this view.
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
    }

    public boolean addContent(String content) {
        boolean flag = false;
        // Fills the first empty slot and returns true; when all four slots are full, nothing
        // changes and it returns false. Duplicate texts are accepted.
        if (contents.values().contains(defaultContent)) {
            for (int j = 0; j < contents.size(); j++) {
                if (contents.get(j).equals(defaultContent)) {
                    contents.put(j, content);
                    break;
                }
            }
            flag = true;
        }
        invalidate();
        return flag;
    }

    public void removeContent(String content) {
        // Only the first slot whose text equals content is emptied; if none matches, the shift
        // below finds no gap.
        for (Integer key : contents.keySet()) {
            if (contents.get(key).equals(content)) {
                contents.put(key, defaultContent);
                break;
            }
        }
        // 将后面的标签依次前移，空位留在末尾
        for (int i = 0; i < contents.size() - 1; i++) {
            if (contents.get(i).equals(defaultContent)) {
                contents.put(i, contents.get(i + 1));
                contents.put(i + 1, defaultContent);
            }
        }
        invalidate();
    }

    /**
     * Checks slot 0 only, which is enough because filled slots are always kept at the front.
     */
    public boolean existContent() {
        return !contents.get(0).equals(defaultContent);
    }

    /**
     * Returns filled labels in slot order, in a new list on each call.
     */
    public List<String> getAllLabel() {
        List<String> allLabel = new ArrayList<>();
        for (Integer key : contents.keySet()) {
            if (!contents.get(key).equals(defaultContent)) {
                allLabel.add(contents.get(key));
            }
        }
        return allLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) return;
        // 设置控件的宽高
        measure(0, 0);
        if (mWidth == 0) mWidth = getWidth();
        if (mHeight == 0) mHeight = getHeight();

        // Circles are centered 3/8 of the way down and captions 13/16; for a height of 160 that
        // gives 60 and 130.
        mCircleTop = mHeight * 3 / 8;
        mContentTop = mHeight * 13 / 16;

        // 开始绘制圆形和文字
        for (int i = 0; i < contents.size(); i++) {
            // Centers each slot in its quarter of the width: for a width of 800, slots 0 to 3 sit
            // at 100, 300, 500 and 700.
            float cx = (i * 2 + 1) * mWidth / 8;
            // 已设置的标签绘制外圈描边
            if (!contents.get(i).equals(defaultContent)) {
                // A stroke is centered on its radius, so radius r + s / 2 with width s covers r to
                // r + s and hugs the fill's edge from outside.
                drawCircleBorder(canvas, cx, mCircleTop, mCircleWidth / 2 + mStrokeWidth / 2, mColor);
            }
            drawFilledCircle(canvas, cx, mCircleTop, mCircleWidth / 2, mTColor);
            // 设置圆形文字
            drawCircleContent(canvas, cx, mCircleTop, contents.get(i));
            drawCircleContent(canvas, cx, mContentTop, labels[i]);
        }
    }

    /**
     * 绘制圆圈背景
     */
    private void drawFilledCircle(Canvas canvas, float cx, float cy, float radius, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 去锯齿
        paint.setFilterBitmap(true); // 对位图进行滤波处理
        paint.setDither(true); //防抖动
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private void drawCircleBorder(Canvas canvas, float cx, float cy, float radius, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 去锯齿
        paint.setFilterBitmap(true); // 对位图进行滤波处理
        paint.setDither(true); //防抖动
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /**
     * 绘制圆圈文字
     */
    private void drawCircleContent(Canvas canvas, float cx, float cy, String content) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(mContentSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline centers the font's box on cy, and x shifts left by half the text width, so both
        // the slot text and the caption are centered on the circle's x.
        float baseY = (fontHeight / 2) + cy - fontMetrics.bottom;
        canvas.drawText(content, cx - paint.measureText(content) / 2, baseY, paint);
    }
}
