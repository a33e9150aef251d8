/*
 * Shows a paged list of notifications of type 0, loaded from the server, with pull-down to reload
 * and pull-up to append. fetchRecordList runs once from onCreateView, startRefresh serves the
 * header gesture and getMoreData serves the footer gesture. Each posts {"type":0,"page":n} and
 * merges the returned "notifications" array into one shared list that backs the adapter. Whichever
 * load first brings items creates the adapter, and page and total track paging across the
 * callbacks. Tapping a row opens MessageDetailActivity with the tapped notification, and its
 * result is only passed on to the superclass.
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
import com.zalvivio.cooperation.model.entity.Notification;
import com.zalvivio.cooperation.ui.activity.MessageDetailActivity;
import com.zalvivio.cooperation.ui.adapter.MessageAdapter;
import com.zalvivio.cooperation.ui.view.PullToRefreshView;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateLetterFragment extends Fragment {
    /**
     * Request code for the detail launch; onActivityResult does not use it.
     */
    private static final int RETURN_PASSENGER = 1001;
    private ListView historyListView;
    private FragmentActivity mContext;
    /**
     * The same list instance is handed to the adapter and read by the click listener, so row
     * positions index into it.
     */
    private List<Notification> notifications = new ArrayList<>();
    private MessageAdapter adapter;
    private PullToRefreshView mPullToRefreshView;
    private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
    private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
    /**
     * Size after the last successful load; getMoreData uses it to spot an empty page and as the
     * scroll target for the first appended row.
     */
    private int total = 0;
    /**
     * Zero-based page sent with every request; full loads reset it and getMoreData advances it.
     */
    private int page = 0;

    public PrivateLetterFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host activity cached for the HTTP calls, toasts and adapter creation.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        historyListView = (ListView) view.findViewById(R.id.history_listview);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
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
        // The result from MessageDetailActivity is not used to update the list.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initial load of page 0; it replaces the list. The adapter is created only when at
     * least one notification arrives, so it stays null after an empty first page.
     */
    private void fetchRecordList() {
        page = 0;
        JSONObject json = new JSONObject();
        try {
            json.put("type", 0);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A response counts as successful only when "msg" equals the fixed success text; otherwise
        // this first load shows the message as a toast.
        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/info/getnotification", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        JSONArray records = dataJson.optJSONArray("notifications");
                        // Cleared only on success, so a failed request keeps the previous items.
                        notifications.clear();
                        for (int i = 0; i < records.length(); i++) {
                            notifications.add(Notification.json2Notification(records.optJSONObject(i)));
                        }

                        if (notifications.size() > 0) {
                            adapter = new MessageAdapter(mContext, notifications, 0);
                            historyListView.setAdapter(adapter);
                            historyListView.setOnItemClickListener(new MyOnItemClickListener());
                        }
                        total = notifications.size();
                    }
                } else {
                    ToastUtil.show(mContext, msg);
                }

            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                // Failures are left entirely to the base handler, because the first load has no
                // pull indicator to finish.
                super.onFailure(throwable, errorResponse);
            }
        });
    }

    private void startRefresh(){
        page = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("type", 0);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/info/getnotification", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if (!"".equals(msg) && msg.equals("操作成功")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    // Re-enables pull-up loading, which getMoreData turns off after a page that
                    // adds nothing.
                    mPullToRefreshView.startFootView();
                    if (dataJson != null) {
                        JSONArray records = dataJson.optJSONArray("notifications");
                        notifications.clear();
                        for (int i = 0; i < records.length(); i++) {
                            notifications.add(Notification.json2Notification(records.optJSONObject(i)));
                        }

                        // With items, the adapter is created or given the list again; with none,
                        // an existing adapter is only told its data changed, without a setData
                        // call.
                        if (notifications.size() > 0) {
                            // The first load may have returned nothing, leaving no adapter yet
                            if (adapter == null) {
                                adapter = new MessageAdapter(mContext, notifications, 0);
                                historyListView.setAdapter(adapter);
                                historyListView.setOnItemClickListener(new MyOnItemClickListener());
                            } else {
                                adapter.setData(notifications);
                                adapter.notifyDataSetInvalidated();
                            }
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // Both indicators are completed so that neither stays active after the
                        // list was replaced.
                        mPullToRefreshView.onHeaderRefreshComplete();
                        mPullToRefreshView.onFooterRefreshComplete();

                        total = notifications.size();
                    }
                } else {
                    // A non-success message here only ends the header animation, without a toast.
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    private void getMoreData(){
        // Advanced before the request so it names the next page; both failure paths below step it
        // back so the page is retried on the next pull.
        page++;
        JSONObject json = new JSONObject();
        try {
            json.put("type", 0);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.rideshare.example/carpool-server-api/info/getnotification", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if ("操作成功".equals(msg)) {
                        JSONObject dataJson = response.optJSONObject("data");
                        if (dataJson != null) {
                            JSONArray records = dataJson.optJSONArray("notifications");
                            // Appended to the existing items, so earlier rows keep their
                            // positions.
                            for (int i = 0; i < records.length(); i++) {
                                notifications.add(Notification.json2Notification(records.optJSONObject(i)));
                            }

                            // The first load may have returned nothing, leaving no adapter yet
                            if (adapter == null) {
                                adapter = new MessageAdapter(mContext, notifications, 0);
                                historyListView.setAdapter(adapter);
                                historyListView.setOnItemClickListener(new MyOnItemClickListener());
                            } else {
                                adapter.setData(notifications);
                                adapter.notifyDataSetInvalidated();
                            }

                            // Example: total is 20 and the page brought nothing, so the size stays
                            // 20 and the footer is stopped; any new items leave it active.
                            if (total == notifications.size()) {
                                mPullToRefreshView.stopFootView();
                            }

                            // total still holds the old size, so with 20 old and 8 new items the
                            // list scrolls to position 20, the first new one.
                            historyListView.setSelection(total);
                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.onFooterRefreshComplete();
                            // Updated only after the check and the scroll above, which both need
                            // the old count.
                            total = notifications.size();
                        }
                    } else {
                        // A non-success message rolls the page back so the next pull-up asks for
                        // the same page again.
                        page--;
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                page--;
                mPullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    /**
     * Opens MessageDetailActivity for the tapped notification; unlike the passenger history list,
     * every row is clickable, with no status filter.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        public MyOnItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Notification notification = notifications.get(position);
            Bundle bundle = new Bundle();
            // The tapped Notification travels in the bundle as a Parcelable under "notification"
            // for the detail screen to read.
            bundle.putParcelable("notification", notification);
            Intent intent = new Intent(mContext, MessageDetailActivity.class);
            intent.putExtras(bundle);

            startActivityForResult(intent, RETURN_PASSENGER);
        }
    }
}
