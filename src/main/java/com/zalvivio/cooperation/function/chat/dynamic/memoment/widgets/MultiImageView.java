/*
 * Rebuilds its child views whenever the photo list or its width changes, because cell sizes come
 * from the measured width. setList builds at once if the view already has a width; otherwise it
 * asks for layout, and onSizeChanged builds once a width arrives. Each ImageView keeps the index
 * it was built with, which a tap passes to the listener. Glide loads each URL at the cell size.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a moment: one photo is shown large, more are laid out three to a row as square
 * cells. A tap reports the cell and its index.
 */
public class MultiImageView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int MAX_PER_ROW = 3;
    /**
     * Never null after setList, which replaces null with an empty list. initView then clears all
     * children and stops.
     */
    private List<PhotoInfo> imagesList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int spacing;

    public MultiImageView(Context context) {
        super(context);
        init();
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        spacing = (int) (getResources().getDisplayMetrics().density * 4);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setList(List<PhotoInfo> lists) {
        imagesList = lists == null ? new ArrayList<PhotoInfo>() : lists;
        if (getWidth() > 0) {
            initView(getWidth());
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when the width is positive and has changed. A change in height alone keeps
        // the current grid.
        if (w > 0 && w != oldw) {
            final int width = w;
            // Posted so the children are added after the current layout pass, not in the middle of
            // it.
            post(new Runnable() {
                @Override
                public void run() {
                    initView(width);
                }
            });
        }
    }

    private void initView(int width) {
        removeAllViews();
        if (imagesList.isEmpty()) {
            return;
        }
        if (imagesList.size() == 1) {
            // A single photo is a square two thirds of the width, e.g. 900 px wide gives 600 by
            // 600.
            int size = width * 2 / 3;
            addView(createImageView(0, size), new LayoutParams(size, size));
            return;
        }
        // Three cells and two gaps fill the width. At width 900 and spacing 12 (density 3), cell
        // is (900 - 24) / 3 = 292.
        int cell = (width - spacing * (MAX_PER_ROW - 1)) / MAX_PER_ROW;
        LinearLayout row = null;
        for (int i = 0; i < imagesList.size(); i++) {
            // Every third photo, counting from 0, opens a new row, so indices 0-2, 3-5 and so on
            // share a row. Because i = 0 opens the first row, row is set before any cell is added
            // to it.
            if (i % MAX_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = spacing;
                }
                addView(row, rowParams);
            }
            LayoutParams params = new LayoutParams(cell, cell);
            if (i % MAX_PER_ROW != 0) {
                params.leftMargin = spacing;
            }
            row.addView(createImageView(i, cell), params);
        }
    }

    private ImageView createImageView(final int position, int size) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xffeeeeee);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        Glide.with(getContext()).load(imagesList.get(position).getUrl()).override(size, size).centerCrop().into(imageView);
        return imageView;
    }
}
