/*
 * Renders comments as a vertical LinearLayout of TextViews, one per comment. The rows are rebuilt
 * from scratch on every setDatas call rather than recycled. Each row captures its index when
 * built, and a long press hands that index to the registered listener.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a moment, one line each: "nickname: content", the name in blue. A long
 * press on a line reports that comment's position.
 */
public class CommentListView extends LinearLayout {

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Never null: setDatas swaps null for an empty list, so the row loop can always call size.
     */
    private List<CommentItem> mDatas = new ArrayList<>();
    private OnItemLongClickListener onItemLongClickListener;

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setDatas(List<CommentItem> datas) {
        // Keeps the caller's list by reference. Later changes to that list show only after another
        // setDatas call, because rows are built only here.
        mDatas = datas == null ? new ArrayList<CommentItem>() : datas;
        notifyDataSetChanged();
    }

    public List<CommentItem> getDatas() {
        return mDatas;
    }

    private void notifyDataSetChanged() {
        // Drops every old row first, so an empty list leaves the view empty.
        removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            addView(getView(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View getView(final int position) {
        CommentItem item = mDatas.get(position);
        TextView tv = new TextView(getContext());
        // 2 dp of vertical padding in pixels, e.g. 6 px at density 3.
        int padding = (int) (getResources().getDisplayMetrics().density * 2);
        tv.setPadding(0, padding, 0, padding);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String name = item.getNickname() == null ? "" : item.getNickname();
        builder.append(name);
        // Colours only the name, from offset 0 to its length. For "Ann" and "hi" the text is "Ann:
        // hi" with the span over 0 to 3. A null nickname gives an empty name and a zero-length
        // span.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#36a4f6")), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(": ");
        builder.append(item.getContent() == null ? "" : item.getContent());
        tv.setText(builder);
        tv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(position);
                }
                // Returns true to consume the press even when no listener is set, so no ordinary
                // click follows the long press.
                return true;
            }
        });
        return tv;
    }
}
