/*
 * Lays out a set of inflated text tags in wrapping rows and tracks whether each tag is selected.
 * Tags come from a string array at construction or through setText, which replaces them all. They
 * can also be added one at a time through addExtraView, which adds a tag already selected. The
 * contents map, keyed by tag text, is the shared state: every tap flips the entry for the tapped
 * text, restyles the tag and then calls the listener set through setTagOnClickListener. onMeasure
 * and onLayout walk the children with the same wrap rule and spacing, so the measured height
 * matches the rows that are laid out.
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class TagTextView extends ViewGroup{
    private Context context;
    LayoutInflater inflater;
    /**
     * Pixel gap placed after each tag in a row, used the same way by onMeasure and onLayout.
     */
    int horizonSpace = 10;
    /**
     * Selected state per tag text, with one entry per distinct text, so tags that share a text
     * also share one state.
     */
    public Map<String, Boolean> contents = new HashMap<String, Boolean>();
    /**
     * Pixel gap added between rows, both when measuring and when laying out.
     */
    int verticalSpace = 10;
    private TagOnClickListener tagOnClickListener;

    public TagTextView(Context context, AttributeSet attrs, String[] content) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (content != null) {
            addView(content);
        }
    }

    /**
     * Used when inflated from XML; the view holds no tags until setText or addExtraView is called.
     */
    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public TagTextView(Context context, String[] content) {
        this(context, null, content);
    }

    private void addView(String[] content) {
        for (int i = 0; i < content.length; i++) {
            // Inflated with no root, so the item gets this group's default wrap_content params
            // when it is added below, and measureChild sizes it to its text.
            View view = inflater.inflate(R.layout.view_tag_item, null);
            TextView tv = (TextView) view.findViewById(R.id.content);
            tv.setText(content[i]);
            view.setOnClickListener(new MyOnClickListener());
            // Initial tags start unselected; a text repeated in the array only writes the same
            // false entry again.
            contents.put(content[i], false);
            addView(view);
        }
    }

    /**
     * Any text already in the map, whether initial or extra, is refused with a toast and nothing
     * is added; a new text is styled and recorded as selected from the start.
     */
    public void addExtraView(String content) {
        if (!contents.containsKey(content)) {
            View view = inflater.inflate(R.layout.view_tag_item, null);
            TextView tv = (TextView) view.findViewById(R.id.content);
            tv.setText(content);
            tv.setBackgroundResource(R.drawable.shape_corner5_64b6f3);
            tv.setTextColor(Color.WHITE);
            view.setOnClickListener(new MyOnClickListener());
            contents.put(content, true);
            addView(view);
        } else {
            ToastUtil.show(context, "该标签已存在，不能重复添加！");
        }
    }

    public void setTagOnClickListener(TagOnClickListener tagOnClickListener) {
        this.tagOnClickListener = tagOnClickListener;
    }

    /**
     * Called after the tapped tag's state and style have changed, so contents already holds the
     * new value.
     */
    public interface TagOnClickListener {
        void onClick(View v);
    }

    /**
     * Flips the selected state of the tapped tag and swaps its style to match, then forwards the
     * click. The state is looked up by the displayed text.
     */
    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v.findViewById(R.id.content);
            String content = tv.getText().toString();
            // The state is found by the tag's current text, so this relies on that text having
            // been put in contents when the tag was added.
            if (!contents.get(content)) {
                tv.setBackgroundResource(R.drawable.shape_corner5_64b6f3);
                tv.setTextColor(Color.WHITE);
                contents.put(content, true);
            } else {
                tv.setBackgroundResource(R.drawable.shape_solid_cee7ff_stroke_b1d1f4_corner5);
                tv.setTextColor(Color.BLACK);
                contents.put(content, false);
            }
            // Forwarded on every tap, after the toggle.
            tagOnClickListener.onClick(v);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mViewGroupWidth = this.getMeasuredWidth();
        printLog("t:" + t);
        int mPainterPosX = 0;
        int mPainterPosY = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();

            // Wraps when this child would pass the right edge. For example, with width 300, tags
            // 100 wide and gap 10, x runs 0, 110, 220, and 220 + 100 = 320 > 300 moves the third
            // tag to x 0 on the next row.
            if ((mPainterPosX + width) > mViewGroupWidth) {
                mPainterPosX = 0;
                mPainterPosY += (verticalSpace + height);
            }
            // Coordinates are relative to this view and ignore padding, matching onMeasure.
            childView.layout(mPainterPosX, mPainterPosY, mPainterPosX + width, mPainterPosY + height);
            mPainterPosX += (horizonSpace + width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapping is judged against the size the parent offers; with no children the height stays
        // 0.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

        int count = this.getChildCount();
        int height = 0;
        int width = 0;

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int _w = child.getMeasuredWidth();
            int _h = child.getMeasuredHeight();
            printLog("_w:" + _w + "," + "_h:" + _h);

            if (i == 0) // 初始化高度为第一行的高度
                height = _h;

            // A first child wider than totalWidth also takes this branch, adding a row here just
            // as onLayout moves it down a row.
            if ((width + _w) > totalWidth) {
                // 计算ViewGroup高度，未计算Padding
                width = horizonSpace + _w; // 换行，宽度重置为当前子项宽度加间距，与 onLayout 一致
                height += verticalSpace + _h; // 高度加上增长一行
            } else {
                // 正常状态增加宽度，高度不变
                width += horizonSpace + _w;
            }
        }

        printLog("height:" + height);

        // The computed height is taken exactly, whatever the parent's height mode.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void printLog(Object message) {
        Log.d("TagTextView", message.toString());
    }

    /**
     * A null array leaves everything unchanged; otherwise all tags and their states are dropped
     * and rebuilt as unselected.
     */
    public void setText(String[] contents) {
        if (contents != null) {
            this.removeAllViews();
            this.contents.clear();
            addView(contents);
        }
    }
}
