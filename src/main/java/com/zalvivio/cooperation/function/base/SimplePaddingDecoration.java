/*
 * RecyclerView decoration that converts a dp value to pixels once, in the constructor. It applies
 * that value as bottom spacing under every item, the last included.
 */
package com.zalvivio.cooperation.function.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 列表项之间留出的间距（dp），加在每项的底部
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;

    public SimplePaddingDecoration(Context context, int dp) {
        // The conversion uses the display density, and the int cast truncates. For example, 8 dp
        // on a 1.5-density screen gives 12 px, and 5 dp gives 7 px.
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }
}
