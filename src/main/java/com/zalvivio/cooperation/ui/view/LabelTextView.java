/*
 * Lays out selectable tags in wrapping rows, one tag inflated from a layout per string, and tracks
 * each tag's checked flag in a map keyed by its view. onMeasure and onLayout walk the children
 * with the same rule, starting a new row whenever the next child would pass the group's width, so
 * the measured height matches the placed rows. A click toggles the tag's look and flag, with at
 * most four tags checked at once, then forwards the view to the registered TagOnClickListener.
 * getContent and isCheck read a tag's text and flag back.
 */
package com.zalvivio.cooperation.ui.view;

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

public class LabelTextView extends ViewGroup {
    private TagOnClickListener tagOnClickListener;
    int horizonSpace = 10;
    /**
     * Checked flag per tag view. It is filled and cleared together with the child list, so every
     * child has an entry.
     */
    public Map<View, Boolean> contents = new HashMap<View, Boolean>();
    int verticalSpace = 10;
    LayoutInflater inflater;
    private Context context;

    public LabelTextView(Context context, AttributeSet attributeSet, List<String> s) {
        super(context, attributeSet);
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (s != null) {
            addView(s);
        }
    }

    public LabelTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, null);
    }

    public LabelTextView(Context context, List<String> s) {
        this(context, null, s);
    }

    /**
     * Inflates one tag per string in list order. The inner addView(view) call resolves to
     * ViewGroup.addView(View), not this overload. Inflating with a null root and adding without
     * params gives each tag default wrap-content layout params.
     */
    private void addView(List<String> s) {
        for (int i = 0; i < s.size(); i++) {
            View view = inflater.inflate(R.layout.label_item_textview, null);
            ((TextView) view.findViewById(R.id.content)).setText(s.get(i));
            view.setOnClickListener(new MyOnClickListener());
            contents.put(view, false);
            addView(view);
        }
    }

    public void setTagOnClickListener(TagOnClickListener tagOnClickListener) {
        this.tagOnClickListener = tagOnClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mPainterPosX = 0;
        int mPainterPosY = 0;
        final int mViewGroupWidth = this.getMeasuredWidth();

        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            final int width = childView.getMeasuredWidth();
            final int height = childView.getMeasuredHeight();

            // Wraps when this child would overflow: x resets and y drops by the gap plus this
            // child's height. With a width of 300, 100 px tags and gaps of 10, the first two start
            // at x 0 and 110, and the third wraps to x 0.
            if (mPainterPosX + width > mViewGroupWidth) {
                mPainterPosX = 0;
                mPainterPosY += verticalSpace + height;
            }

            childView.layout(mPainterPosX, mPainterPosY, mPainterPosX + width, mPainterPosY + height);
            mPainterPosX += horizonSpace + width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ViewGroupWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.getChildCount();
        int height = 0;
        int width = 0;
        int _h = 0;
        int _w = 0;

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            _w = child.getMeasuredWidth();
            _h = child.getMeasuredHeight();

            if (i == 0) {
                height = _h;
            }
            // Same wrap rule as onLayout. Height starts at the first child's height, and each wrap
            // adds the gap plus the new child's height. With a width of 300, three tags 100 wide
            // and 40 high give 40 for the first row and 90 once the third wraps; width then
            // restarts at 110.
            if (_w + width > ViewGroupWidth) {
                height += verticalSpace + _h;
                width = horizonSpace + _w;
            } else {
                width += horizonSpace + _w;
            }
        }
        // Only the height is replaced. The width still comes from the parent's spec, and the
        // computed height is passed as exact so it is used in every parent height mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setText(List<String> s) {
        if (s != null) {
            // Children and flags are cleared together before rebuilding; a null list leaves the
            // current tags as they are.
            removeAllViews();
            contents.clear();
            addView(s);
            requestLayout();
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Boolean check;
            int count = 0;
            // Counts the tags currently checked across the whole group.
            for (Boolean booleans : contents.values()) {
                check = booleans;
                if (check) {
                    count++;
                }
            }
            TextView tv = (TextView) view.findViewById(R.id.content);
            // An unchecked tag becomes checked only while fewer than four are checked. In every
            // other case the tag gets the unchecked look and flag, so a fifth selection is refused
            // and clicking a checked tag clears it.
            if (!contents.get(view) && count < 4) {
                tv.setBackgroundResource(R.drawable.comment_add_tag_checked);
                tv.setTextColor(Color.WHITE);
                contents.put(view, true);
            } else {
                tv.setBackgroundResource(R.drawable.comment_add_label_unchecked);
                tv.setTextColor(Color.parseColor("#444444"));
                contents.put(view, false);
            }
            // The listener runs after the flag is updated, so isCheck(view) inside it returns the
            // new state.
            tagOnClickListener.onClick(view);
        }
    }

    public String getContent(View view) {
        TextView tv = (TextView) view.findViewById(R.id.content);
        // The text is returned trimmed of surrounding whitespace.
        String content = tv.getText().toString().trim();
        return content;
    }


    public boolean isCheck(View view) {
        return contents.get(view);
    }

    public interface TagOnClickListener {
        void onClick(View view);
    }
}
