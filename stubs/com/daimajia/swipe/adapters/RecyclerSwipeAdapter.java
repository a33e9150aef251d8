/*
 * Stand-in for daimajia's AndroidSwipeLayout RecyclerSwipeAdapter, which can't be had here: no
 * served version fits the callers. A RecyclerView adapter whose mItemManger keeps the rows' open
 * state by position (subclasses call mItemManger.bindView in onBindViewHolder).
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeItemManager;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeItemManager.LayoutIdSource {

    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    @Override
    public abstract int getSwipeLayoutResourceId(int position);
}
