/*
 * Builds the whole text in one SpannableStringBuilder each time the list is set, with one
 * clickable span per name. LinkMovementMethod routes touches on the text to those spans. Each span
 * remembers the index it was created for.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.FavortItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of those who liked a moment, comma separated; each name is clickable and reports its
 * position in the list.
 */
public class PraiseListView extends TextView {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private List<FavortItem> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDatas(List<FavortItem> datas) {
        // Null becomes an empty list, which yields empty text.
        this.datas = datas == null ? new ArrayList<FavortItem>() : datas;
        notifyDataSetChanged();
    }

    public List<FavortItem> getDatas() {
        return datas;
    }

    private void notifyDataSetChanged() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            String name = datas.get(i).getNickname() == null ? "" : datas.get(i).getNickname();
            // Each span covers only its name. For "Ann" and "Bo" the text is "Ann, Bo" with spans
            // 0 to 3 and 5 to 7, so the separators are not clickable. A missing nickname makes a
            // zero-length span.
            int start = builder.length();
            builder.append(name);
            builder.setSpan(new NameSpan(i), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i != datas.size() - 1) {
                builder.append(", ");
            }
        }
        setText(builder);
        // Without a movement method a TextView does not pass touches to ClickableSpans, so
        // NameSpan.onClick would never run.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class NameSpan extends ClickableSpan {
        private final int position;

        NameSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // A click with no listener set does nothing.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#36a4f6"));
            ds.setUnderlineText(false);
        }
    }
}
