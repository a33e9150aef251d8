/*
 * Builds one TextView per string in a horizontal row, each with the same blue text and rounded
 * blue outline, with all sizes scaled by screen density.
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of small rounded labels, e.g. a person's hobbies. setText replaces the labels; an empty
 * array shows none.
 */
public class LabelShortView extends LinearLayout {

    public LabelShortView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public LabelShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public LabelShortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setText(String[] labels) {
        // Old labels are dropped first, so repeated calls never stack them; labels must not be
        // null.
        removeAllViews();
        // The sizes below are dp times density: at density 2, corners are 20px, the border 2px,
        // padding 12px by 4px and the gap after each label 10px.
        float density = getResources().getDisplayMetrics().density;
        for (String label : labels) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            // TextView.setTextSize(float) takes sp units, so the text follows the user's font
            // scale.
            tv.setTextSize(11);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#36a4f6"));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(10 * density);
            bg.setStroke((int) density, Color.parseColor("#36a4f6"));
            tv.setBackground(bg);
            tv.setPadding((int) (6 * density), (int) (2 * density), (int) (6 * density), (int) (2 * density));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (5 * density);
            addView(tv, params);
        }
    }
}
