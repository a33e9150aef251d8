/*
 * Draws a gray bar under each RecyclerView row. getItemOffsets reserves divHeight pixels below the
 * row and onDraw paints into that same space, so both must skip the header the same way.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider divHeight pixels high below each row. With hasHead the first row is a header and gets
 * none.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private int divHeight;
    private boolean hasHead;
    private Paint paint = new Paint();

    public DivItemDecoration(int divHeight, boolean hasHead) {
        this.divHeight = divHeight;
        this.hasHead = hasHead;
        paint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report no adapter position (-1). It then gets a divider like
        // any other row.
        int position = parent.getChildAdapterPosition(view);
        if (hasHead && position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasHead && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            // The bar starts at the child's bottom edge, e.g. a row ending at y 300 with divHeight
            // 2 fills 300 to 302.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + divHeight, paint);
        }
    }
}
