/*
 * Places the tip above the highlight with left edges aligned, lifted by an optional offset. It
 * sets bottomMargin and leaves topMargin at -1.
 */
package com.zalvivio.havonor.highlight.position;

import android.graphics.RectF;

import com.zalvivio.havonor.highlight.HighLight;

/**
 * 提示布局放在高亮区域的上方，与其左边对齐
 */
public class OnTopPosCallback implements HighLight.OnPosCallback {

    private final float offset;

    public OnTopPosCallback() {
        this(0);
    }

    public OnTopPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        // Measured from the overlay's bottom: 1535 below plus height 40 plus offset 10 gives 1585.
        // On an 1800-high overlay the tip then ends at 215, 10 above the rect's top at 225.
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
