/*
 * Each page is a new FrameLayout holding one ImageView, built in instantiateItem and removed in
 * destroyItem. The page itself is the key object, so isViewFromObject compares by identity. Glide
 * loads the image for the page's position, and on success the view's layout params switch from the
 * thumbnail size to match-parent. Returning POSITION_NONE for every page makes
 * notifyDataSetChanged discard and recreate all of them.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image path or URL. While an image loads its view has the size of the tapped
 * thumbnail (setImageSize); once loaded it fills the page.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setData. setData ignores null and keeps the
     * previous list. It stores the caller's list itself, not a copy, so later changes to that list
     * appear as pages after refreshData.
     */
    private List<String> datas = new ArrayList<>();
    private ImagePagerSize imageSize;

    public ImagePagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    public void setImageSize(ImagePagerSize imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Shows the given list and rebuilds every page.
     */
    public void refreshData(List<String> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(mContext);
        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams params;
        // The thumbnail size is used only when both sides are positive; a size of 0x300, for
        // example, falls back to match-parent.
        if (imageSize != null && imageSize.getWidth() > 0 && imageSize.getHeight() > 0) {
            params = new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight(), Gravity.CENTER);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        page.addView(imageView, params);
        Glide.with(mContext).load(datas.get(position)).into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                // New params replace the old ones so the view keeps centered gravity while growing
                // to match-parent.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure the params are left unchanged, so the view keeps its thumbnail size
                // or match-parent.
                super.onLoadFailed(e, errorDrawable);
            }
        });
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page returned from instantiateItem, so the cast to View holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after refreshData, since a removed image shifts the ones after it.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
