package com.zalvivio.cooperation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid of equal cells, row by row. The cell is as wide and as high as
 * the largest child, and as many columns fit as the width allows (at least one).
 */
public class FixGridLayout extends ViewGroup {

    private int cellWidth;
    private int cellHeight;

    public FixGridLayout(Context context) {
        super(context);
    }

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        cellWidth = 0;
        cellHeight = 0;
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, childSpec);
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(Math.max(getSuggestedMinimumWidth(),
                cellWidth * Math.max(1, visibleCount()) + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = cellWidth * Math.max(1, visibleCount()) + getPaddingLeft() + getPaddingRight();
        }
        int rows = rows(width);
        int height = resolveSize(rows * cellHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + (index % columns) * cellWidth;
            int top = getPaddingTop() + (index / columns) * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            index++;
        }
    }

    private int visibleCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                n++;
            }
        }
        return n;
    }

    private int columns(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        if (cellWidth <= 0) {
            return 1;
        }
        return Math.max(1, inner / cellWidth);
    }

    private int rows(int width) {
        int n = visibleCount();
        int columns = columns(width);
        return (n + columns - 1) / columns;
    }
}
