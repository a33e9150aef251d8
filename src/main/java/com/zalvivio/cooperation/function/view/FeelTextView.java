/*
 * Lays out tag views inflated from view_feel_item, one per string, in rows that wrap at the
 * group's width. onMeasure and onLayout apply the same wrap rule, so the measured height fits the
 * rows onLayout places. setText swaps in a new set of tags and requests a fresh pass.
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 类功能描述：感觉标签
 */

public class FeelTextView extends ViewGroup {
    private Context context;
    /**
     * Gaps are raw pixels, not scaled by density: 10 px after each tag and between rows.
     */
    int horizonSpace = 10;  //水平间隙
    /**
     * Duplicate strings share one key here but still get one view each.
     */
    public Map<String, Boolean> contents = new HashMap<String, Boolean>(); //标签名称
    int verticalSpace = 10;//垂直间隙
    LayoutInflater inflater;

    public FeelTextView(Context context, AttributeSet attrs, String[] texts) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        //获取数据
        if (texts != null) {
            addView(texts);
        }
    }

    public FeelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public FeelTextView(Context context, String[] texts) {
        this(context, null, texts);
    }

    /**
     * 添加标签视图
     */
    private void addView(String[] texts) {
        for (int i = 0; i < texts.length; i++) {
            // With a null parent the item root's layout_ attributes are dropped, so addView gives
            // each tag the group's default wrap-content params.
            View view = inflater.inflate(R.layout.view_feel_item, null);
            TextView tv = (TextView) view.findViewById(R.id.content);
            tv.setText(texts[i]);
            contents.put(texts[i], false);
            addView(view);
        }
    }

    /**
     * 布局位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mViewGroupWidth = this.getMeasuredWidth();
        int mPainterPosX = 0;
        int mPainterPosY = 0;
        printLog("t:" + t);
        int childCount = this.getChildCount();
        // A tag that would cross the measured width starts a new row at x 0, lowered by its own
        // height plus verticalSpace. With width 300 and tags 120 wide: x 0, then 130, then 260 +
        // 120 > 300, so the third wraps.
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            if (mPainterPosX + width > mViewGroupWidth) {
                mPainterPosX = 0;
                mPainterPosY += verticalSpace + height;
            }
            childView.layout(mPainterPosX, mPainterPosY, mPainterPosX + width, mPainterPosY + height);
            mPainterPosX += width + horizonSpace;
        }
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.getChildCount();
        int width = 0, height = 0;
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int _w = child.getMeasuredWidth();
            int _h = child.getMeasuredHeight();
            printLog("_w:" + _w + ",_h:" + _h);
            // Height starts at the first tag's height, and each wrap adds verticalSpace plus the
            // wrapping tag's height; with no children it stays 0.
            if (i == 0) {
                height = _h;
            }
            //换行
            if(width + _w > totalWidth){
                width = _w + horizonSpace;
                height += verticalSpace + _h;
            }else{
                width += _w + horizonSpace;
            }
        }
        printLog("height:" + height);
        // The computed height keeps the parent's height mode and goes to super.onMeasure, which
        // records the measured size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }

    private void printLog(Object txt){
        Log.d("TagTextView", txt.toString());
    }

    public void setText(String[] texts) {
        // Null is ignored and leaves the current tags in place.
        if (texts != null) {
            this.removeAllViews();
            contents.clear();
            addView(texts);
            this.requestLayout();
        }
    }
}
