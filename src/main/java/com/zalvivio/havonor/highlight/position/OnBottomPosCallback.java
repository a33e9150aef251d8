/*
 * Places the tip directly below the highlight with left edges aligned, pushed down by an optional
 * offset. bottomMargin stays -1 because topMargin is set.
 */
package com.zalvivio.havonor.highlight.position;

import android.graphics.RectF;

import com.zalvivio.havonor.highlight.HighLight;

/**
 * 提示布局放在高亮区域的下方，与其左边对齐
 */
public class OnBottomPosCallback implements HighLight.OnPosCallback {

    private final float offset;

    public OnBottomPosCallback() {
        this(0);
    }

    public OnBottomPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        // A rect bottom of 265 with offset 10 puts the tip's top at 275.
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
