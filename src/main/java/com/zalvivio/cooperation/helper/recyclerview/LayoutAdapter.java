package com.zalvivio.cooperation.helper.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a RecyclerViewPager, one picture (a file path) each. A page is four fifths of the
 * list's width and the list is padded by the rest, so the current page sits in the middle with
 * its neighbours showing at the sides.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

    private static final float PAGE_RATIO = 0.8f;

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final List<String> mItems = new ArrayList<>();

    public LayoutAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        mRecyclerView.setClipToPadding(false);
    }

    /**
     * Appends the pictures; the caller then notifies the change.
     */
    public void addItem(List<String> paths) {
        mItems.addAll(paths);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int width = mRecyclerView.getWidth();
        int pageWidth = (int) (width * PAGE_RATIO);
        final int padding = (width - pageWidth) / 2;
        if (mRecyclerView.getPaddingLeft() != padding) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setPadding(padding, mRecyclerView.getPaddingTop(), padding,
                            mRecyclerView.getPaddingBottom());
                }
            });
        }
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(pageWidth > 0 ? pageWidth
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SimpleViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Glide.with(mContext).load(new File(mItems.get(position))).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public SimpleViewHolder(View view) {
            super(view);
            imageView = (ImageView) view;
        }
    }
}
