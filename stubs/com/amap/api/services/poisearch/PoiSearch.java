// Stand-in for AMap's search SDK, which can't be had here (its search runs on AMap's servers).
// Keyword search over the POI data file: a place matches when its name or address contains the
// keyword (and its city code or nothing matches the query's city, when one is given); paged by
// the query's page size and number (the first page is 0). Results come on the main looper, code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult poiResult, int rCode);

        void onPoiItemSearched(PoiItem poiItem, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PoiItem> matches = new ArrayList<>();
        for (PoiData.Place place : PoiData.all()) {
            boolean inCity = query.city == null || query.city.isEmpty() || query.city.equals(place.cityCode)
                    || place.address.contains(query.city);
            if (inCity && !keyword.isEmpty() && (place.name.contains(keyword) || place.address.contains(keyword))) {
                matches.add(place.toPoiItem());
            }
        }
        int page = Math.max(query.pageNum, 0);
        int from = Math.min(page * query.pageSize, matches.size());
        int to = Math.min(from + query.pageSize, matches.size());
        final PoiResult result = new PoiResult(query, new ArrayList<>(matches.subList(from, to)));
        final OnPoiSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, 1000);
                }
            }
        });
    }
}
