/*
 * Draws the HighLight overlay and lays out its tip views. The constructor adds a tip for every
 * highlight, or only the first in step mode. Each tip carries its ViewPosInfo as a tag, which
 * onLayout reads to place it, while mShown lists the shapes onDraw clears from the mask.
 */
package com.zalvivio.havonor.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvivio.havonor.highlight.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * HighLight 的遮罩：画半透明底色，挖出高亮形状，并摆放提示布局
 */
public class HightLightView extends FrameLayout {

    private final int mMaskColor;
    private final List<HighLight.ViewPosInfo> mViewRects;
    private final boolean mNext;
    /**
     * Highlights currently shown; in step mode, only the current one.
     */
    private final List<HighLight.ViewPosInfo> mShown = new ArrayList<>();
    private final Paint mClearPaint;
    /**
     * Index of the current highlight in step mode; -1 before the first.
     */
    private int mPosition = -1;

    public HightLightView(Context context, int maskColor,
                          List<HighLight.ViewPosInfo> viewRects, boolean next) {
        super(context);
        mMaskColor = maskColor;
        mViewRects = viewRects;
        mNext = next;
        // FrameLayout otherwise skips onDraw, and the mask would not be drawn.
        setWillNotDraw(false);
        // Drawing into an offscreen software layer lets CLEAR erase only this view's mask, leaving
        // the holes transparent over the content below.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Clickable, so taps anywhere on the overlay, holes included, reach its listener and not
        // the views beneath.
        setClickable(true);
        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (mNext) {
            addViewForTip();
        } else {
            for (HighLight.ViewPosInfo info : mViewRects) {
                addTip(info);
            }
        }
    }

    /**
     * 逐个模式下换成下一个高亮；没有下一个时返回 false
     */
    public boolean addViewForTip() {
        if (mPosition + 1 >= mViewRects.size()) {
            return false;
        }
        mPosition++;
        // The previous step's tips and shapes are dropped before the next one is added.
        removeAllViews();
        mShown.clear();
        addTip(mViewRects.get(mPosition));
        invalidate();
        return true;
    }

    private void addTip(HighLight.ViewPosInfo info) {
        View tip = LayoutInflater.from(getContext()).inflate(info.layoutId, this, false);
        // onLayout reads the ViewPosInfo back from this tag.
        tip.setTag(info);
        addView(tip);
        mShown.add(info);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            HighLight.ViewPosInfo info = (HighLight.ViewPosInfo) child.getTag();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            HighLight.MarginInfo m = info.marginInfo;
            // Left is clamped so the tip stays inside: width 1080, tip width 400 and leftMargin
            // 900 give 680.
            int l = (int) Math.max(0, Math.min(m.leftMargin, width - w));
            int t;
            if (m.topMargin >= 0) {
                t = (int) m.topMargin;
            } else {
                // bottomMargin counts from the overlay's bottom edge; the top is not clamped.
                t = (int) (height - m.bottomMargin - h);
            }
            child.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mMaskColor);
        for (HighLight.ViewPosInfo info : mShown) {
            info.lightShape.shape(canvas, mClearPaint, info.rectF);
        }
        // Children are drawn after onDraw, so tips sit on top of the mask and are not cleared.
        super.onDraw(canvas);
    }
}
