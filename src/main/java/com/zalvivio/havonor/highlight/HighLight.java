/*
 * Builds a guide overlay over an Activity's content view. Callers register highlights with
 * addHighLight. show() then measures each anchor against the content root, asks its OnPosCallback
 * for a tip position, and adds a HightLightView that darkens the screen and clears each shape. A
 * tap on the overlay runs the click callback and, unless autoRemove(false) was set, removes it. In
 * step mode next() moves to the following highlight and removes the overlay after the last one.
 * show must run after the anchors are laid out, since it reads their sizes and window positions.
 */
package com.zalvivio.havonor.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivio.havonor.highlight.interfaces.HighLightInterface;
import com.zalvivio.havonor.highlight.view.HightLightView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在界面上盖一层半透明遮罩，按给定形状露出被指引的控件，并把提示布局放在它的上方或下方。
 * <p>
 * 默认一次显示全部高亮、点击遮罩即移除；enableNext() 后逐个显示，由 next() 切到下一个，
 * autoRemove(false) 时点击只回调 OnClickCallback，是否移除由调用方决定。
 */
public class HighLight implements HighLightInterface {

    /**
     * 提示布局的位置：由 OnPosCallback 根据高亮区域算出
     */
    public static class MarginInfo {
        /**
         * -1 means unset: the overlay uses topMargin when it is 0 or more, and otherwise places
         * the tip bottomMargin above its bottom edge.
         */
        public float topMargin = -1;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin = -1;
    }

    /**
     * 计算提示布局的位置。rightMargin、bottomMargin 为高亮区域到遮罩右边、下边的距离
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * 在遮罩上挖出高亮区域的形状（paint 已设为清除模式）
     */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rectF);
    }

    /**
     * 一个高亮：被指引的控件、提示布局、位置与形状
     */
    public static class ViewPosInfo {
        public View anchor;
        public int layoutId;
        /**
         * rectF and marginInfo are filled by show(), not by addHighLight, and are relative to the
         * content root.
         */
        public RectF rectF;
        public MarginInfo marginInfo;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    private final Context mContext;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private HightLightView mHightLightView;
    private boolean mAutoRemove = true;
    private boolean mEnableNext = false;
    private boolean mShowing = false;
    /**
     * ARGB black at alpha 0xCC, about 80% opaque.
     */
    private final int mMaskColor = 0xCC000000;
    private OnClickCallback mClickCallback;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.anchor = view;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        mViewRects.add(info);
        return this;
    }

    /**
     * 点击遮罩时是否自动移除，默认 true
     */
    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    /**
     * 逐个显示高亮，由 next() 切换
     */
    public HighLight enableNext() {
        mEnableNext = true;
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean isNext() {
        return mEnableNext;
    }

    private ViewGroup getRoot() {
        // Requires mContext to be an Activity; the overlay is added to its android.R.id.content
        // view.
        return (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
    }

    /**
     * 按当前布局算出各高亮区域（相对遮罩）与提示布局的位置
     */
    private void computePositions(ViewGroup root) {
        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        for (ViewPosInfo info : mViewRects) {
            int[] loc = new int[2];
            info.anchor.getLocationInWindow(loc);
            // Window coordinates minus the root's give positions inside the overlay: a root at (0,
            // 75) and an anchor at (20, 300) sized 100x40 give the rect (20, 225, 120, 265).
            float left = loc[0] - rootLoc[0];
            float top = loc[1] - rootLoc[1];
            info.rectF = new RectF(left, top, left + info.anchor.getWidth(), top + info.anchor.getHeight());
            info.marginInfo = new MarginInfo();
            // Distances to the root's right and bottom edges: with a 1080x1800 root, the rect
            // above gives 960 and 1535.
            info.onPosCallback.getPos(root.getWidth() - info.rectF.right,
                    root.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
        }
    }

    @Override
    public void show() {
        // Prevents a second overlay while one is shown, and does nothing when no highlight was
        // added.
        if (mShowing || mViewRects.isEmpty()) {
            return;
        }
        final ViewGroup root = getRoot();
        computePositions(root);
        // The overlay receives the same list, so it reads the rects and margins computed just
        // above.
        mHightLightView = new HightLightView(mContext, mMaskColor, mViewRects, mEnableNext);
        mHightLightView.setId(R.id.high_light_view);
        mHightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before any removal, so it still sees the overlay showing.
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
                if (mAutoRemove) {
                    remove();
                }
            }
        });
        root.addView(mHightLightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
    }

    /**
     * 显示下一个高亮；已是最后一个时移除遮罩
     */
    public HighLight next() {
        // Does nothing before show() or after remove().
        if (mHightLightView == null) {
            return this;
        }
        // addViewForTip returns false when the current highlight was the last one.
        if (!mHightLightView.addViewForTip()) {
            remove();
        }
        return this;
    }

    @Override
    public void remove() {
        if (mHightLightView == null) {
            return;
        }
        // The view is detached only if it is still attached; the state is reset either way, so
        // show() can run again.
        ViewGroup parent = (ViewGroup) mHightLightView.getParent();
        if (parent != null) {
            parent.removeView(mHightLightView);
        }
        mHightLightView = null;
        mShowing = false;
    }
}
