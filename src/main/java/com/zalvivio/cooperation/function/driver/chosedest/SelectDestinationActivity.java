/*
 * Lets a driver or passenger pick a trip destination in one of three ways: a saved home or work
 * place, a place chosen before (read from PoiHelper), or a keyword POI search in the current city.
 * The role extra sets the title colour and decides what a selection does. A driver is sent to
 * MultipleRouteActivity with a NaviLatLng; any other role gets the title and a LatLonPoint back as
 * the activity result, and the screen closes. Typing runs an asynchronous POI search whose results
 * replace the list, and clearing the box brings back the stored places. An unset home or work
 * place opens SearchLocationActivity; the picked place is uploaded and saved to SharedPreferences
 * only after the server accepts it.
 */
package com.zalvivio.cooperation.function.driver.chosedest;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.PoiHelper;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.choseroute.MultipleRouteActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPPoiSearch;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDestinationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private Context mContext;
    /**
     * Query of the latest search. onPoiSearched drops results whose query does not equal it, and
     * it is set to null when the box is cleared so a pending reply is ignored.
     */
    private PoiSearch.Query endSearchQuery;

    public PoiHelper poiHelper;
    /**
     * Click positions index this list, so it has to hold the same items, in the same order, as the
     * adapter shows. It starts with the stored places and is cleared and refilled by each search.
     */
    public List<PoiItem> poiItems;
    public PoiSearchAdapter adapter;
    /**
     * Separate copy of the stored places, used to refill poiItems when the search box is emptied.
     */
    public List<PoiItem> usedPoiItems = new ArrayList<>();
    /**
     * Request codes for SearchLocationActivity; onActivityResult uses them to tell which shortcut
     * was being set.
     */
    public static final int HOME_LOCATION = 3001;
    public static final int WORK_LOCATION = 3002;
    /**
     * Labels of the saved home and work places. They are read from SharedPreferences, updated
     * after a successful upload, and passed on as the destination name.
     */
    private String homeName;
    private String workName;

    @BindView(R.id.title)
    RelativeLayout titleView;
    @BindView(R.id.search_list)
    ListView searchList;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.used_point_layout)
    View usedView;
    @BindView(R.id.home_name)
    TextView homeNameTxt;
    @BindView(R.id.work_name)
    TextView workNameText;

    private String role;

    /**
     * The bundle should carry a role string; unless it is "driver", the screen acts for a
     * passenger.
     */
    public static void startActivity(Context packageContext, Bundle bundle) {
        Intent intent = new Intent(packageContext, SelectDestinationActivity.class);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_destination);
        mContext = this;
        ButterKnife.bind(this);

        // Any value other than driver, including a missing role, selects the passenger colour here
        // and the passenger path on selection.
        role = getIntent().getExtras().getString("role");
        if ("driver".equals(role)) {
            titleView.setBackgroundResource(R.color.driver_main_color);
        } else {
            titleView.setBackgroundResource(R.color.passenger_main_color);
        }

        poiHelper = new PoiHelper(mContext);

        // An empty or missing label shows the 未设置 placeholder, which onClick later compares
        // against to decide whether the place has been set.
        homeName = SharedPreferencesUtil.getStringValue("homeLocation");
        if (!(TextUtils.isEmpty(homeName))) {
            homeNameTxt.setText(homeName);
        } else {
            homeNameTxt.setText("未设置");
        }
        workName = SharedPreferencesUtil.getStringValue("workLocation");
        if (!(TextUtils.isEmpty(workName))) {
            workNameText.setText(workName);
        } else {
            workNameText.setText("未设置");
        }
        //常用地址
        poiItems = poiHelper.queryPoiItems();
        // addAll copies the items into usedPoiItems, so clearing poiItems for a search does not
        // empty the stored places.
        usedPoiItems.addAll(poiItems);
        // history
        adapter = new PoiSearchAdapter(mContext, usedPoiItems, false, role);
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(new ListOnItemClickListener());
        searchEdit.addTextChangedListener(new CPTextWatcher());
    }

    /**
     * 按关键字在当前城市搜索POI
     */
    public void setSearchQuery(String keyWord) {

        // Falls back to a fixed city code when none is stored.
        String currentCityCode = SharedPreferencesUtil.getStringValue("cityCode", "0755");

        endSearchQuery = new PoiSearch.Query(keyWord, "", currentCityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // Each search asks for the first page (page 0) with up to 20 results. The results replace
        // the list rather than being appended.
        endSearchQuery.setPageNum(0);
        endSearchQuery.setPageSize(20);
        // This activity is the listener, so results arrive through onPoiSearched.
        CPPoiSearch poiSearch = new CPPoiSearch(mContext, endSearchQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 counts as success. The result is used only when it belongs to the current query and
        // holds at least one POI, so a late reply for an earlier keyword is dropped.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null && result.getQuery().equals(endSearchQuery)
                    && result.getPois() != null && result.getPois().size() > 0) {
                // poiItems is cleared and refilled in place, so the click listener keeps indexing
                // the list handed to the adapter.
                poiItems.clear();
                poiItems.addAll(result.getPois());
                if (poiItems.size() > 0) {
                    // Hides the home and work panel while search results show; afterTextChanged
                    // shows it again when the box is cleared.
                    usedView.setVisibility(View.GONE);
                    adapter.setData(poiItems);
                }
            } else {
                LogUtil.e("onPoiSearched", R.string.no_result);
            }
        } else if (rCode == 27) {
            // 27 is logged as a network error and 32 as a key error; any other code is logged with
            // its number appended.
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

    /**
     * Home and work follow the same steps. If the place is unset, the user picks one first.
     * Otherwise, the stored "lat,lon" string is split and routed or returned according to the
     * role.
     */
    @OnClick({R.id.return_layout, R.id.home_layout, R.id.work_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.home_layout:
                // Home counts as set only when the label is set and coordinates are stored; when
                // unset, the user picks a location first.
                if ("未设置".equals(homeNameTxt.getText().toString())
                        || TextUtils.isEmpty(SharedPreferencesUtil.getStringValue("homeLatLon"))) {
                    Intent intent = new Intent(mContext, SearchLocationActivity.class);
                    startActivityForResult(intent, HOME_LOCATION);
                } else {
                    String homeLatLonStr = SharedPreferencesUtil.getStringValue("homeLatLon");
                    // The stored value has the form "lat,lon"; for example, "22.54,114.05" gives
                    // latitude 22.54 and longitude 114.05. parseDouble throws on a part that is
                    // not a number.
                    String[] latlons = homeLatLonStr.split(",");
                    double homeLat = Double.parseDouble(latlons[0]);
                    double homeLon = Double.parseDouble(latlons[1]);
                    // A driver goes on to route selection with this screen left underneath. Other
                    // roles get the point back as the activity result, and this screen closes.
                    if ("driver".equals(role)) {
                        NaviLatLng endLocation = new NaviLatLng(homeLat, homeLon);
                        registerRoute(endLocation, homeName);
                    } else {
                        LatLonPoint endPoint = new LatLonPoint(homeLat, homeLon);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", homeName);
                        bundle.putParcelable("endPoint", endPoint);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                break;
            case R.id.work_layout:
                // Same check as for home, using the work label and workLatLon.
                if ("未设置".equals(workNameText.getText().toString())
                        || TextUtils.isEmpty(SharedPreferencesUtil.getStringValue("workLatLon"))) {
                    Intent intent = new Intent(mContext, SearchLocationActivity.class);
                    startActivityForResult(intent, WORK_LOCATION);
                } else {
                    String workLatLonStr = SharedPreferencesUtil.getStringValue("workLatLon");
                    String[] latlons = workLatLonStr.split(",");
                    double workLat = Double.parseDouble(latlons[0]);
                    double workLon = Double.parseDouble(latlons[1]);
                    if ("driver".equals(role)) {
                        NaviLatLng endLocation = new NaviLatLng(workLat, workLon);
                        registerRoute(endLocation, workName);
                    } else {
                        LatLonPoint endPoint = new LatLonPoint(workLat, workLon);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", workName);
                        bundle.putParcelable("endPoint", endPoint);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing. On success the label updates at once, but the name and
        // coordinates are saved only after the server accepts the upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HOME_LOCATION:
                    String title = data.getStringExtra("title");
                    // latLon arrives as "lat,lon", the same form later stored under homeLatLon.
                    String latLon = data.getStringExtra("latLon");
                    homeNameTxt.setText(title);
                    uploadHomeUsedLocation(latLon, title);
                    break;
                case WORK_LOCATION:
                    String title0 = data.getStringExtra("title");
                    String latLon0 = data.getStringExtra("latLon");
                    workNameText.setText(title0);
                    uploadWorkUsedLocation(latLon0, title0);
                    break;
            }
        }


    }

    /**
     * Used only on the driver path. Here the destination name goes under destName, while the
     * passenger result uses title.
     */
    private void registerRoute(NaviLatLng endPoint, String title) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("endPoint", endPoint);
        bundle.putString("destName", title);
        MultipleRouteActivity.startActivity(mContext, bundle);
    }

    /**
     * Drives the search from the text box; only afterTextChanged does any work.
     */
    private class CPTextWatcher implements TextWatcher {
        /**
         * This method is called to notify you that, within s, the count characters beginning
         * at start are about to be replaced by new text with length after.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * This method is called to notify you that, within s, the count characters beginning
         * at start have just replaced old text that had length before.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * This method is called to notify you that, somewhere within s, the text has been changed.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Every edit that leaves text starts a new search, and onPoiSearched keeps only the
            // newest query's results.
            if (s.toString().length() > 0) {
                String searchContent = searchEdit.getText().toString();
                setSearchQuery(searchContent);
            } else {
                // Clearing the box discards the current query so its late reply is ignored, then
                // shows the stored places again.
                usedView.setVisibility(View.VISIBLE);
                endSearchQuery = null;
                poiItems.clear();
                poiItems.addAll(usedPoiItems);
                adapter.setData(poiItems);
            }
        }
    }

    public class ListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes poiItems, which holds either the stored places or the latest search
            // results.
            PoiItem poiItem = poiItems.get(position);
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            // Saving the chosen place makes it appear among the stored places the next time the
            // screen opens.
            poiHelper.insertPoiItem(poiItem);
            LatLonPoint endPoint = poiItem.getLatLonPoint();
            String title = poiItem.getTitle();
            if ("driver".equals(role)) {
                NaviLatLng endLocation = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
                registerRoute(endLocation, title);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putParcelable("endPoint", endPoint);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moving focus to the title bar keeps the search box from holding focus when the screen
        // resumes.
        findViewById(R.id.title_layout).setFocusable(true);
        findViewById(R.id.title_layout).setFocusableInTouchMode(true);
        findViewById(R.id.title_layout).requestFocus();

        // Analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("SelectDestinationActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelectDestinationActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 上传公司常用地址
     */
    private void uploadWorkUsedLocation(final String latLon, final String title) {
        // latLon is split as "lat,lon"; the server receives longitude as X and latitude as Y.
        double lat = Double.parseDouble(latLon.split(",")[0]);
        double lon = Double.parseDouble(latLon.split(",")[1]);
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("companyLocationX", lon);
            jsonobject.put("companyLocationY", lat);
            jsonobject.put("companyName", title);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The work place is stored only when the reply's msg field equals the success text
        // exactly. Any other reply leaves SharedPreferences and workName unchanged.
        HttpClient.post(mContext, HttpConstant.COMMON_LOCATION, jsonobject.toString(), new MyAsyncHttpResponseHandler(mContext, "修改中...") {

            @Override
            @SuppressWarnings("deprecation")
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("msg")) {
                        String tempFlag = responseObject.optString("msg");
                        if (!("".equals(tempFlag))) {
                            if (tempFlag.equals("操作成功")) {
                                // Label and coordinates are saved together, so the next tap on the
                                // work shortcut finds a set place and routes to it.
                                SharedPreferencesUtil.putStringValue("workLocation", title);
                                workName = title;
                                SharedPreferencesUtil.putStringValue("workLatLon", latLon);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String message) {
                super.onFailure(error, message);
                // A failed upload is only logged. The label already shows the new title, but the
                // stored place keeps its earlier value. After a failed first pick, workLatLon
                // stays empty and the next tap opens the picker again.
                LogUtil.e("onFailure ", "修改失败，请重新修改");

            }

        });
    }


    /**
     * 上传家庭常用地址
     */
    private void uploadHomeUsedLocation(final String latLon, final String title) {
        // Same steps as the work upload but with the home fields: lon goes to homeLocationX and
        // lat to homeLocationY.
        double lat = Double.parseDouble(latLon.split(",")[0]);
        double lon = Double.parseDouble(latLon.split(",")[1]);
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("homeLocationX", lon);
            jsonobject.put("homeLocationY", lat);
            jsonobject.put("homeName", title);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpClient.post(mContext, HttpConstant.COMMON_LOCATION, jsonobject.toString(), new MyAsyncHttpResponseHandler(mContext, "修改中...") {

            @Override
            @SuppressWarnings("deprecation")
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("msg")) {
                        String tempFlag = responseObject.optString("msg");
                        if (!("".equals(tempFlag))) {
                            // On the success text, the home label and coordinates are stored, and
                            // homeName becomes the title used when routing.
                            if (tempFlag.equals("操作成功")) {
                                SharedPreferencesUtil.putStringValue("homeLocation", title);
                                homeName = title;
                                SharedPreferencesUtil.putStringValue("homeLatLon", latLon);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String message) {
                // Only logged. homeNameTxt already shows the new title while homeLatLon keeps its
                // earlier value, so an unset home still opens the picker on the next tap.
                super.onFailure(error, message);
                LogUtil.e("onFailure ", "修改失败，请重新修改！");

            }

        });
    }


}
