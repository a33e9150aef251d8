/*
 * Arranges tags inflated from view_label_item in wrapping rows and lets the user select up to four
 * by tapping. contents holds each tag view with its selection state. A tap toggles the state and
 * style in MyOnClickListener, then passes the view to the registered TagOnClickListener, which can
 * read the new state with isCheck and the text with getContent.
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能描述：标签
 */

public class LabelTextView extends ViewGroup {
    private Context context;
    private TagOnClickListener tagOnClickListener;
    int horizonSpace = 10;  //水平间隙
    /**
     * Keyed by view identity, so two tags with the same text stay separate.
     */
    public Map<View, Boolean> contents = new HashMap<View, Boolean>(); //标签视图及其选中状态
    int verticalSpace = 10;//垂直间隙
    LayoutInflater inflater;

    public LabelTextView(Context context, AttributeSet attrs, List<String> texts) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        //获取数据
        if (texts != null) {
            addView(texts);
        }
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public LabelTextView(Context context, List<String> texts) {
        this(context, null, texts);
    }

    /**
     * 添加标签视图
     */
    private void addView(List<String> texts) {
        for (int i = 0; i < texts.size(); i++) {
            View view = inflater.inflate(R.layout.view_label_item, null);
            TextView tv = (TextView) view.findViewById(R.id.content);
            tv.setText(texts.get(i));
            // Each tag gets its own listener instance, and all of them share this group's contents
            // map.
            view.setOnClickListener(new MyOnClickListener());
            contents.put(view, false);
            addView(view);
        }
    }

    public void setTagOnClickListener(TagOnClickListener tagOnClickListener) {
        this.tagOnClickListener = tagOnClickListener;
    }

    /**
     * 布局位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mViewGroupWidth = this.getMeasuredWidth();
        int mPainterPosX = 0;
        int mPainterPosY = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // Same wrap rule as onMeasure: a tag crossing the measured width moves to x 0 on a new
            // row, lowered by its height plus verticalSpace.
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
            // Height starts at the first tag's height and grows by verticalSpace plus the wrapping
            // tag's height on each wrap; no children give 0.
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
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }
    
    public void setText(List<String> texts) {
        // Null keeps the current tags; otherwise every tag and selection state is dropped and
        // rebuilt unselected.
        if (texts != null) {
            this.removeAllViews();
            contents.clear();
            addView(texts);
            this.requestLayout();
        }
    }

    public String getContent(View view) {
        TextView tv = (TextView) view.findViewById(R.id.content);
        String content = tv.getText().toString().trim();
        return content;
    }
    
    public boolean isCheck(View view){
        // The view must be a tag of this group; for any other view the map returns null and
        // unboxing it throws NullPointerException.
        return contents.get(view);
    }
    /**
     * item 点击事件接口
     */
    public interface TagOnClickListener {
        void onClick(View view);
    }

    private class MyOnClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Counts the tags selected before this tap, for the limit check below.
            int count = 0;
            for (boolean check : contents.values()) {
                if (check) {
                    count++;
                }
            }
            TextView tv = (TextView) v.findViewById(R.id.content);
            // An unselected tag is selected only while fewer than four are selected. At the limit
            // it falls into the else branch, which rewrites the unselected style and false, so
            // nothing visibly changes. Tapping a selected tag deselects it.
            if (!contents.get(v) && count < 4) {//点击未选中标签
                tv.setBackgroundResource(R.drawable.shape_corner5_64b6f3);
                tv.setTextColor(Color.WHITE);
                contents.put(v, true);
            } else {//点击选中标签
                tv.setBackgroundResource(R.drawable.shape_solid_white_stroke_929292_corner5);
                tv.setTextColor(Color.parseColor("#444444"));
                contents.put(v, false);
            }
            // Called after the state update, even when the limit blocked selection.
            if (tagOnClickListener != null) {
                tagOnClickListener.onClick(v);
            }
        }
    }
}
