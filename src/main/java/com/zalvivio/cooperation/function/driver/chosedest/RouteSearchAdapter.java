/*
 * Turns a list of map places into list rows. The constructor or setData stores the list and turns
 * null into an empty list, while getCount and getItem read it by position. getView inflates or
 * recycles a row and fills it, asking getIconResource for the icon, which subclasses may override.
 */
package com.zalvivio.cooperation.function.driver.chosedest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of places: name and address. isSearch true marks live search results (search icon),
 * false places used before (history icon). Positions match the list given.
 */
public class RouteSearchAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<PoiItem> poiItems;
    protected boolean isSearch;

    public RouteSearchAdapter(Context context, List<PoiItem> poiItems, boolean isSearch) {
        this.mContext = context;
        // Null becomes an empty list so getCount and getView never meet null; a non-null list is
        // kept as given, not copied, so the caller's later changes reach the rows on the next
        // redraw.
        this.poiItems = poiItems == null ? new ArrayList<PoiItem>() : poiItems;
        this.isSearch = isSearch;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setData(List<PoiItem> poiItems) {
        this.poiItems = poiItems == null ? new ArrayList<PoiItem>() : poiItems;
        // Without this the list keeps drawing from the old count and positions.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when setData changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Null means no row to recycle: inflate one and cache its three child views in a
        // ViewHolder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            // attachToRoot false lets the row take its layout params from parent while the list
            // adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_route_search, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.poi_icon);
            holder.title = (TextView) convertView.findViewById(R.id.poi_title);
            holder.snippet = (TextView) convertView.findViewById(R.id.poi_snippet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = poiItems.get(position);
        holder.icon.setImageResource(getIconResource());
        holder.title.setText(item.getTitle());
        String snippet = item.getSnippet();
        // Rows without an address hide the snippet; the else branch must show it again because a
        // recycled row may arrive with it hidden.
        if (TextUtils.isEmpty(snippet)) {
            holder.snippet.setVisibility(View.GONE);
        } else {
            holder.snippet.setVisibility(View.VISIBLE);
            holder.snippet.setText(snippet);
        }
        return convertView;
    }

    /**
     * Search rows get the search icon, history rows the history icon; the same icon goes on every
     * row of one adapter.
     */
    protected int getIconResource() {
        return isSearch ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_recent_history;
    }

    /**
     * Caches a row's child views so a recycled row is refilled without looking them up.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView snippet;
    }
}
