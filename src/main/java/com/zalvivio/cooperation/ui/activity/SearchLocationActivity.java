/*
 * Lets the user pick a place, either their current position or a keyword POI search hit, and
 * returns it to the caller. The place goes back as a "title" extra and a "latLon" string in the
 * form "lat,lon". onCreate starts a location request that stops after its first fix and shows that
 * place's name. Each non-empty edit in the search box starts an asynchronous AMap POI search;
 * onPoiSearched fills the list only for the newest query. Tapping the current-position row or a
 * list row sets RESULT_OK with those extras and finishes.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPPoiSearch;
import com.zalvivio.cooperation.model.entity.CPLatLng;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.adapter.RouteSearchAdapter;
import com.zalvivio.cooperation.ui.view.ClearEditText;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.List;

/**
 * 搜索位置界面
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener {

    private RouteSearchAdapter adapter;
    private ListView resultLV;
    private ClearEditText endEditText;
    private PoiSearch.Query endSearchQuery;
    /**
     * Being a static field, it copies LocationService.nCityCode once, when the class is
     * initialised; later reassignments of nCityCode do not reach it.
     */
    private static String cityCode = LocationService.nCityCode;
    private Context mContext;
    private TextView locationName;
    private CPAMapLocationClient cpaMapLocationClient;
    private CPLatLng cpLatLng;
    private RelativeLayout listLayout;
    /**
     * Static, so it is shared by every instance; onCreate resets it to true so a new screen always
     * searches.
     */
    private static boolean isSearch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        mContext = this;
        isSearch = true;
        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.location_layout).setOnClickListener(this);

        endEditText = (ClearEditText) findViewById(R.id.end_place);
        endEditText.addTextChangedListener(new CPTextWatcher());
        resultLV = (ListView) findViewById(R.id.results_lv);

        listLayout = (RelativeLayout) findViewById(R.id.list_layout);

        locationName = (TextView) findViewById(R.id.location_name);  //当前位置名称
        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        // Stops after the first fix, so cpLatLng keeps that first position and the label shows its
        // POI name.
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                cpLatLng = latLng;
                cpaMapLocationClient.stop();
                String title = latLng.getPoiName();
                locationName.setText(title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the client here too, in case the screen closes before any fix arrives.
        if (cpaMapLocationClient != null) {
            cpaMapLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.location_layout:
                // 定位尚未返回时忽略点击
                if (cpLatLng == null) {
                    break;
                }
                // For example, a latitude of 31.2 and a longitude of 121.4 give "31.2,121.4", the
                // same format the list rows return.
                String latLon = cpLatLng.getCurrent().latitude + "," + cpLatLng.getCurrent().longitude;
                Intent data = new Intent();
                data.putExtra("title", cpLatLng.getPoiName());
                data.putExtra("latLon", latLon);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // Only 1000 is treated as success; every other code only logs, and the list keeps what it
        // already shows.
        if (rCode == 1000) {
            // Each keystroke builds a new endSearchQuery, so this equality check drops replies to
            // older queries and only the latest search fills the list.
            if (result != null && result.getQuery() != null && result.getQuery().equals(endSearchQuery) && result.getPois() != null && result.getPois().size() > 0) {
                List<PoiItem> poiItems = result.getPois();
                if (poiItems.size() > 0) {
                    adapter = new RouteSearchAdapter(mContext, poiItems, true);
                    resultLV.setAdapter(adapter);
                    resultLV.setOnItemClickListener(new ListOnItemClickListener(poiItems));
                }
            } else {
                LogUtil.e("onPoiSearched", R.string.no_result);
            }
        } else if (rCode == 27) {
            LogUtil.e("onPoiSearched", R.string.error_network);
        } else if (rCode == 32) {
            LogUtil.e("onPoiSearched", R.string.error_key);
        } else {
            LogUtil.e("onPoiSearched", mContext.getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<PoiItem> poiItems;

        public ListOnItemClickListener(List<PoiItem> poiItems) {
            this.poiItems = poiItems;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the flag before the screen finishes, so that a text change arriving then
            // starts no new search.
            isSearch = false;
            PoiItem poiItem = poiItems.get(position);
            double lat = poiItem.getLatLonPoint().getLatitude();
            double lon = poiItem.getLatLonPoint().getLongitude();
            String title = poiItem.getTitle();
            String latLon = lat + "," + lon;
            Intent data = new Intent();
            data.putExtra("title", title);
            data.putExtra("latLon", latLon);
            setResult(RESULT_OK, data);
            finish();
        }

    }

    private class CPTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged runs before afterTextChanged, so while isSearch is false one edit is
            // skipped; afterTextChanged then sets it back to true.
            if (isSearch) {
                if (s.toString().length() > 0) {
                    String content = endEditText.getText().toString();
                    setSearchQuery(content);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            isSearch = true;
            // Clearing the box, or leaving only spaces, makes the list area visible again;
            // whitespace-only text still starts a search above.
            if (s.toString().trim().length() == 0) {
                listLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Each call builds a new query object, asks for the first page of up to 20 results, and
     * reports to onPoiSearched through a new search instance.
     */
    public void setSearchQuery(String content) {
        endSearchQuery = new PoiSearch.Query(content, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        endSearchQuery.setPageNum(0);// 设置查第一页
        endSearchQuery.setPageSize(20);
        CPPoiSearch poiSearch = new CPPoiSearch(mContext, endSearchQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


}
