/*
 * Stand-in for daimajia's AndroidSwipeLayout BaseSwipeAdapter, which can't be had here: no served
 * version fits the callers. A list adapter that builds each row once with generateView, fills it
 * with fillValues on every bind, and keeps the rows' open state by position.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeItemManager;

public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemManager.LayoutIdSource {

    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    @Override
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        mItemManger.bindView(v, position);
        fillValues(position, v);
        return v;
    }
}
