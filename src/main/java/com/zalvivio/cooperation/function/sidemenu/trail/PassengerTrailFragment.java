/*
 * Shows trip records for the "passenger" role in a pull-to-refresh list, loaded page by page from
 * the record-list endpoint. fetchRecordList loads the first page when the view is built,
 * startRefresh reloads from page 0 on a header pull, and getMoreData appends the next page on a
 * footer pull. These share passengerRecords, page and total, and every success handler changes the
 * list that the adapter shows. A row tap opens CommentActivity for a result, and onActivityResult
 * sets the like or comment mark on the returned row.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;
import com.zalvivio.cooperation.function.view.PullToRefreshView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerTrailFragment extends Fragment {

    /**
     * Backing list shared with the adapter. It is cleared and refilled on refresh and appended to
     * by footer loads, so list view positions index it directly.
     */
    private List<RoleRecord> passengerRecords = new ArrayList<>();
    private ListView historyListView;
    private TrailAdapter adapter;
    /**
     * Activity captured in onCreate. It serves as the context for requests, toasts, the adapter
     * and the comment intent.
     */
    private FragmentActivity mContext;
    /**
     * Count after the last successful load. getMoreData uses the old value to detect an empty page
     * and to choose the scroll target, then updates it.
     */
    private int total = 0;
    /**
     * Page index sent with each request. It is reset to 0 on refresh and incremented before each
     * footer load, and stepped back when that load fails.
     */
    private int page = 0;
    //刷新
    private PullToRefreshView mPullToRefreshView;
    private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
    private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
    /**
     * Request code for CommentActivity. onActivityResult checks only the result code and the
     * extras.
     */
    private static final int RETURN_PASSENGER = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        historyListView = (ListView)view.findViewById(R.id.history_listview);
        mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.pull_refresh_view);

        // The first load starts before the refresh listeners are set. The adapter and the item
        // click listener appear with the first load that returns records.
        fetchRecordList();

        // The header pull reloads from page 0, and the footer pull fetches the next page.
        mOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                startRefresh();
            }
        };
        mOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                getMoreData();
            }
        };
        mPullToRefreshView.setOnHeaderRefreshListener(mOnHeaderRefreshListener);
        mPullToRefreshView.setOnFooterRefreshListener(mOnFooterRefreshListener);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result that carries a position other than -1. That position came from
        // MyOnItemClickListener, so it indexes passengerRecords if no reload happened meanwhile.
        // The flags can set like or comment to 1 but never reset them.
        if (resultCode == mContext.RESULT_OK){
            int position = data.getIntExtra("position",-1);
            if (position != -1){
                boolean isLike = data.getBooleanExtra("isLike", false);
                if(isLike) passengerRecords.get(position).setLike(1);
                boolean isComment = data.getBooleanExtra("isComment", false);
                if(isComment) passengerRecords.get(position).setComment(1);
                // The adapter is non-null here, since the click listener that leads to this result
                // is installed only alongside it.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * First load, sending the current page (0 on a first start). A success message replaces the
     * list, any other message is toasted, and a network failure is only logged. No pull indicator
     * is involved.
     */
    private void fetchRecordList() {
        JSONObject json = new JSONObject();
        try {
            json.put("role","passenger");
            json.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.RECORD_LIST, json.toString(), new MyJsonHttpResponseHandler(mContext){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                String msg = response.optString("msg");
                if ("操作成功".equals(msg)){
                    JSONObject obj = response.optJSONObject("data");
                    if (obj != null) {
                        JSONArray records = obj.optJSONArray("records");
                        // Cleared first, so the list holds only this response's records.
                        passengerRecords.clear();
                        for (int i=0;i<records.length();i++){
                            passengerRecords.add(JsonUtil.json2PassengerRecord(records.optJSONObject(i)));
                        }
                        // An empty first page attaches no adapter here; a later refresh or page
                        // attaches it.
                        if (passengerRecords.size() > 0){
                            // The adapter gets the "driver" label for passenger records; the click
                            // handler passes the same label to CommentActivity.
                            adapter = new TrailAdapter(mContext,passengerRecords,"driver");
                            historyListView.setAdapter(adapter);
                            historyListView.setOnItemClickListener(new MyOnItemClickListener());
                        }
                        // Baseline for the first footer load's empty-page check.
                        total = passengerRecords.size();
                    }
                }else {
                    ToastUtil.show(mContext,msg);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogUtil.i("fetch records","获取记录失败");
            }

        });
    }

    /**
     * Header pull: resets page to 0 and reloads. Both indicators are closed after the list is
     * rebuilt, when the message is not the success one, and on failure. The list is kept unless a
     * success response carries data.
     */
    private void startRefresh(){
        page = 0;
        JSONObject json = new JSONObject();
        try {
            json.put("role","passenger");
            json.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.RECORD_LIST, json.toString(), new MyJsonHttpResponseHandler(mContext){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                String msg = response.optString("msg");
                if (!"".equals(msg) && msg.equals("操作成功")) {
                    JSONObject obj = response.optJSONObject("data");
                    // Calls startFootView, the counterpart of the stopFootView call that
                    // getMoreData makes after an empty page.
                    mPullToRefreshView.startFootView();
                    if (obj != null) {
                        JSONArray records = obj.optJSONArray("records");
                        passengerRecords.clear();
                        for (int i = 0; i < records.length(); i++) {
                            passengerRecords.add(JsonUtil.json2PassengerRecord(records.optJSONObject(i)));
                        }
                        // Rebinds the adapter to the rebuilt list and invalidates the list view.
                        showRecords();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        mPullToRefreshView.onFooterRefreshComplete();
                        // The next footer load compares against the refreshed count.
                        total = passengerRecords.size();
                    }
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogUtil.i("fetch records","获取记录失败");
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }

        });
    }

    /**
     * Footer pull: increments page first, so the request asks for the next index (1 after a fresh
     * load). New records are appended after the existing ones.
     */
    private void getMoreData(){
        page++;
        JSONObject json = new JSONObject();
        try {
            json.put("role","passenger");
            json.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.RECORD_LIST, json.toString(), new MyJsonHttpResponseHandler(mContext){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                if (response.has("msg")){
                    String msg = response.optString("msg");

                    if ("操作成功".equals(msg)) {
                        JSONObject obj = response.optJSONObject("data");
                        if (obj != null) {
                            JSONArray records = obj.optJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                passengerRecords.add(JsonUtil.json2PassengerRecord(records.optJSONObject(i)));
                            }
                            showRecords();
                            // total is still the count before this page. For example, total 8 with
                            // an empty page leaves the size at 8, so the footer is stopped.
                            if (total == passengerRecords.size()) {
                                mPullToRefreshView.stopFootView();
                            }
                            // Scrolls to the first new row: with total 8 and 5 new records, the
                            // size is 13 and row 8 is selected.
                            historyListView.setSelection(total);
                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.onFooterRefreshComplete();
                            // Updated only after the comparison and the scroll have used the old
                            // value.
                            total = passengerRecords.size();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogUtil.i("fetch records","获取记录失败");
                // Undoes the increment, so a retry requests the same page. For example, if page 3
                // fails, page goes back to 2 and the next pull asks for 3 again.
                page--;
                mPullToRefreshView.onFooterRefreshComplete();
            }

        });
    }

    /**
     * Opens CommentActivity for the tapped record, except when its status is -1. The position
     * travels in the bundle, so the result can update the same row.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            RoleRecord roleRecord = passengerRecords.get(position);
            if(roleRecord.getStatus() == -1) return;

            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            bundle.putString("role","driver");
            bundle.putParcelable("roleRecord",roleRecord);

            Intent intent = new Intent(mContext,CommentActivity.class);
            intent.putExtras(bundle);
            // Started from the fragment, so the result returns to this fragment's
            // onActivityResult.
            startActivityForResult(intent,RETURN_PASSENGER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start; onPause ends the page under the same name.
        MobclickAgent.onPageStart("PassengerTrailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PassengerTrailFragment");
    }

    /** Shows the records, attaching the adapter and the item click listener the first time. */
    private void showRecords() {
        if (adapter == null) {
            adapter = new TrailAdapter(mContext,passengerRecords,"driver");
            historyListView.setAdapter(adapter);
            historyListView.setOnItemClickListener(new MyOnItemClickListener());
        }
        adapter.setData(passengerRecords);
        adapter.notifyDataSetInvalidated();
    }
}
