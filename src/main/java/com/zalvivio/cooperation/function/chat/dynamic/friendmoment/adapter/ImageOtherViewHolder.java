/*
 * Extends the shared row holder with a MultiImageView found by id, fixing the inherited viewType
 * to TYPE_IMAGE through the superclass constructor.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter;

import android.view.View;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.widgets.MultiImageView;

/**
 * A moment row with photos (view type 2).
 */
public class ImageOtherViewHolder extends CircleOtherViewHolder {

    /**
     * Must differ from every other holder type's value, since the adapter tells rows apart by this
     * number alone.
     */
    public static final int TYPE_IMAGE = 2;

    public MultiImageView multiImageView;

    public ImageOtherViewHolder(View itemView) {
        super(itemView, TYPE_IMAGE);
        multiImageView = (MultiImageView) itemView.findViewById(R.id.multi_image_view);
    }
}
