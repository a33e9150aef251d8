package com.zalvivio.cooperation.function.driver.chosedest;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * The destination list of SelectDestinationActivity: rows as in RouteSearchAdapter, every row
 * marked with the role's icon (a driver's destination is a place to drive to, a passenger's a
 * place to be taken to), since the same list shows history and search results in turn.
 */
public class PoiSearchAdapter extends RouteSearchAdapter {

    private String role;

    public PoiSearchAdapter(Context context, List<PoiItem> poiItems, boolean isSearch, String role) {
        super(context, poiItems, isSearch);
        this.role = role;
    }

    @Override
    protected int getIconResource() {
        return "driver".equals(role) ? android.R.drawable.ic_menu_directions : android.R.drawable.ic_menu_mylocation;
    }
}
