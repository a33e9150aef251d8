/*
 * Stand-in for bingoogolapple's BGABannerUtil, which can't be had here: the served 2.1.7 lacks
 * the setOnItemClickListener that the callers use, so the banner library is stood in as a whole.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BGABannerUtil {

    /** A page showing the drawable resource with the given scale type. */
    public static ImageView getItemImageView(Context context, int resId, ImageView.ScaleType scaleType) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setScaleType(scaleType);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
