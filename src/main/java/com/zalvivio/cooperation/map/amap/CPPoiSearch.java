/*
 * POI search subclass whose one constructor passes the context and query to PoiSearch.
 */
package com.zalvivio.cooperation.map.amap;

import android.content.Context;

import com.amap.api.services.poisearch.PoiSearch;

public class CPPoiSearch extends PoiSearch{
    public CPPoiSearch(Context context, Query query) {
        super(context, query);
    }
}
