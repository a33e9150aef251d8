/*
 * Shows a paged list of records fetched for the "passenger" role, with pull-down to reload and
 * pull-up to append. fetchRecordList runs once from onCreateView, startRefresh handles the header
 * gesture and getMoreData handles the footer gesture. All three post the same request shape and
 * differ only in how they merge the returned records into passengerRecords. The list, the adapter,
 * page and total are shared state across these callbacks, and the adapter stays null until some
 * request returns at least one record. Tapping a row opens CommentActivity for a result, and
 * onActivityResult writes the like and comment flags back into the tapped record.
 */
package com.zalvivio.cooperation.ui.fragment;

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
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;
import com.zalvivio.cooperation.function.sidemenu.trail.CommentActivity;
import com.zalvivio.cooperation.ui.adapter.HistoryAdapter;
import com.zalvivio.cooperation.function.view.PullToRefreshView;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerHistoryFragment extends Fragment {

    /**
     * Request code passed when CommentActivity is launched; onActivityResult does not compare it,
     * so any OK result reaching this fragment is handled as a comment result.
     */
    private static final int RETURN_PASSENGER = 1001;
    private ListView historyListView;
    private FragmentActivity mContext;
    /**
     * Backing list shared by the adapter and the click listener, so list positions index straight
     * into it; refreshes clear and refill this same instance.
     */
    private List<RoleRecord> passengerRecords = new ArrayList<>();
    private HistoryAdapter adapter;
    private PullToRefreshView mPullToRefreshView;
    private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
    private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
    /**
     * Record count after the last successful load; getMoreData compares it with the new size to
     * detect an empty page, and scrolls to it because it is the index of the first newly added
     * row.
     */
    private int total = 0;
    /**
     * Zero-based page index sent to the server; the two full loads reset it to 0 and getMoreData
     * advances it.
     */
    private int page = 0;

    public PassengerHistoryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the HTTP calls, toasts and adapter all need the host activity.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        historyListView = (ListView) view.findViewById(R.id.history_listview);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        // The request starts before the listeners are registered, but its result arrives
        // asynchronously, so only the views looked up above must exist by then.
        fetchRecordList();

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
        // Only OK results are handled, and data is then expected to be non-null; a missing
        // "position" extra falls back to -1 and is ignored.
        if (resultCode == mContext.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                boolean isLike = data.getBooleanExtra("isLike", false);

                // Flags are only ever raised to 1 here and never cleared, so a result with isLike
                // false leaves an existing like in place.
                if (isLike) {
                    passengerRecords.get(position).setLike(1);
                }

                boolean isComment = data.getBooleanExtra("isComment", false);
                if (isComment) {
                    passengerRecords.get(position).setComment(1);
                }

                // The adapter exists whenever a row was tapped, because the click listener is only
                // installed together with the adapter.
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Initial load of page 0; it replaces the list. The adapter is created only when at
     * least one record arrives, so it stays null after an empty first page.
     */
    private void fetchRecordList() {
        page = 0;
        JSONObject json = new JSONObject();
        try {
            json.put("role", "passenger");
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // All three loaders post the same body, {"role":"passenger","page":n}, and treat the
        // response as successful only when "msg" equals the fixed success text; here any other
        // message is shown as a toast.
        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/record/recordlist", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        JSONArray records = dataJson.optJSONArray("records");
                        // Cleared only inside the success branch, so a failed or non-success
                        // response keeps the previously shown records.
                        passengerRecords.clear();
                        for (int i = 0; i < records.length(); i++) {
                            passengerRecords.add(JsonUtil.json2PassengerRecord(records.optJSONObject(i)));

                        }

                        if (passengerRecords.size() > 0) {
                            // The adapter gets the shared list together with the same "driver"
                            // label that the click listener later sends to CommentActivity.
                            adapter = new HistoryAdapter(mContext, passengerRecords, "driver");
                            historyListView.setAdapter(adapter);
                            historyListView.setOnItemClickListener(new MyOnItemClickListener());
                        }
                        // Set even when nothing arrived, so an empty first page leaves total at 0.
                        total = passengerRecords.size();
                    }
                } else {
                    ToastUtil.show(mContext, msg);
                }

            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                // Failure is only logged, because the first load has no pull indicator to finish.
                LogUtil.i("fetch records", "获取记录失败");
            }
        });
    }

    private void startRefresh(){
        page = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("role", "passenger");
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/record/recordlist", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                // A non-success message here only ends the header animation, while fetchRecordList
                // shows it as a toast.
                if (!"".equals(msg) && msg.equals("操作成功")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    // Re-enables pull-up loading, which getMoreData turns off through stopFootView
                    // once a page adds nothing.
                    mPullToRefreshView.startFootView();
                    if (dataJson != null) {
                        JSONArray records = dataJson.optJSONArray("records");
                        passengerRecords.clear();
                        for (int i = 0; i < records.length(); i++) {
                            passengerRecords.add(JsonUtil.json2PassengerRecord(records.optJSONObject(i)));

                        }

                        // Adapter work is skipped only when the refresh returned nothing and no
                        // adapter exists yet; if an adapter exists, it is refreshed even for an
                        // empty result so the list empties.
                        if (passengerRecords.size() > 0 || adapter != null) {
                            // The first load may have returned nothing, leaving no adapter yet
                            if (adapter == null) {
                                adapter = new HistoryAdapter(mContext, passengerRecords, "driver");
                                historyListView.setAdapter(adapter);
                                historyListView.setOnItemClickListener(new MyOnItemClickListener());
                            } else {
                                adapter.setData(passengerRecords);
                                // notifyDataSetInvalidated makes the ListView rebuild from the
                                // adapter's data instead of just rebinding the current rows.
                                adapter.notifyDataSetInvalidated();
                            }
                        }

                        mPullToRefreshView.onHeaderRefreshComplete();
                        // Both header and footer states are completed so that neither indicator
                        // stays active after the list was replaced.
                        mPullToRefreshView.onFooterRefreshComplete();

                        total = passengerRecords.size();
                    }
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                LogUtil.i("fetch records", "获取记录失败");
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    private void getMoreData(){
        // Incremented before the request so the body names the next page; onFailure steps it back
        // so the same page is asked for on the next pull.
        page++;
        JSONObject json = new JSONObject();
        try {
            json.put("role", "passenger");
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/record/recordlist", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if ("操作成功".equals(msg)) {
                        JSONObject dataJson = response.optJSONObject("data");
                        if (dataJson != null) {
                            JSONArray records = dataJson.optJSONArray("records");
                            // Appends instead of replacing, so rows already on screen keep their
                            // positions.
                            for (int i = 0; i < records.length(); i++) {
                                passengerRecords.add(JsonUtil.json2PassengerRecord(records.optJSONObject(i)));
                            }

                            // The first load may have returned nothing, leaving no adapter yet
                            if (adapter == null) {
                                adapter = new HistoryAdapter(mContext, passengerRecords, "driver");
                                historyListView.setAdapter(adapter);
                                historyListView.setOnItemClickListener(new MyOnItemClickListener());
                            } else {
                                adapter.setData(passengerRecords);
                                adapter.notifyDataSetInvalidated();
                            }

                            // Example: total is 10 and the page returned nothing, so the size is
                            // still 10, the footer is stopped and no more pull-ups are offered;
                            // any new rows leave it on.
                            if (total == passengerRecords.size()) {
                                mPullToRefreshView.stopFootView();
                            }

                            // total still holds the old size here, so with 10 old rows and 5 new
                            // ones the list scrolls to position 10, the first appended row.
                            historyListView.setSelection(total);
                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.onFooterRefreshComplete();
                            // Updated last because the two checks above need the old count.
                            total = passengerRecords.size();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                LogUtil.i("fetch records", "获取记录失败");
                // Rolls the page back so a failed pull-up does not skip a page; only the footer
                // indicator needs finishing here.
                page--;
                mPullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    /**
     * Opens CommentActivity for the tapped record and expects its result in onActivityResult.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        public MyOnItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RoleRecord roleRecord = passengerRecords.get(position);
            // Records with status -1 are not opened, so taps on them do nothing.
            if (roleRecord.getStatus() != -1) {
                Bundle bundle = new Bundle();
                // position is sent out and read back in onActivityResult to find which record to
                // update, so the list must keep its order while CommentActivity is open.
                bundle.putInt("position", position);
                bundle.putString("role", "driver");

                bundle.putParcelable("roleRecord", roleRecord);
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtras(bundle);

                startActivityForResult(intent, RETURN_PASSENGER);
            }
        }
    }
}
