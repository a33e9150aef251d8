/*
 * Shows the private-letter notifications (request type 0) in a pull-to-refresh list and opens a
 * detail screen when a row is tapped. onCreateView loads page 0 through fetchRecordList and
 * connects the header pull to startRefresh and the footer pull to getMoreData. All three methods
 * post type and page to the same notification endpoint and share the notifications list, page and
 * total. The first load attaches an adapter only when it returns rows; showNotifications creates
 * one later if needed, so refresh and load more also work after an empty first page.
 */
package com.zalvivio.cooperation.function.notification;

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
import com.zalvivio.cooperation.function.notification.model.Notification;
import com.zalvivio.cooperation.function.view.PullToRefreshView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信通知列表
 */
public class PrivateLetterFragment extends Fragment {

    /**
     * Host activity, captured in onCreate. It is the context for the HTTP posts, toasts, the
     * adapter and the detail intent.
     */
    private FragmentActivity mContext;

    private PullToRefreshView mPullToRefreshView;

    private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;

    private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;

    //查看通知详情的requestCode
    private static final int RETURN_PASSENGER = 1001;

    private ListView historyListView;

    private MessageAdapter adapter;

    /**
     * Backing list for the adapter. Page 0 loads clear and refill it, later pages append to it,
     * and the click listener reads it by row position.
     */
    private List<Notification> notifications = new ArrayList<>();

    /**
     * Notification count after the previous load. getMoreData uses it to spot a page that added
     * nothing and as the scroll target.
     */
    private int total = 0;

    /**
     * Zero-based page index sent to the server. The initial load and refresh reset it; load more
     * increments it and steps it back on failure.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        historyListView = (ListView) view.findViewById(R.id.history_listview);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);

        // Starts the page 0 request as soon as the views are found; the response handler fills the
        // list when the reply comes back.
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
        // The detail screen's result is not used, so returning from it leaves the list unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取历史记录列表
     */
    private void fetchRecordList() {
        // Resets paging so this load asks for the first page; the body sent is
        // {"type":0,"page":0}.
        page = 0;
        JSONObject j = new JSONObject();
        try {
            j.put("type", 0);
            j.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.GET_NOTIFICATION,
                j.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        String msg = response.optString("msg");

                        // Only this exact success text counts as success. Any other message,
                        // including an empty one when "msg" is absent, is shown as a toast.
                        if ("操作成功".equals(msg)) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray records = data.optJSONArray("notifications");
                                // Replaces rather than appends, because this request is always for
                                // page 0.
                                notifications.clear();
                                for (int i = 0; i < records.length(); i++) {
                                    Notification notification = Notification.json2Notification(records.optJSONObject(i));
                                    notifications.add(notification);
                                }
                                // With an empty first page no adapter or click listener is set.
                                // showNotifications attaches them when a later refresh or load
                                // more runs.
                                if (notifications.size() > 0) {
                                    adapter = new MessageAdapter(mContext, notifications, 0);
                                    historyListView.setAdapter(adapter);

                                    historyListView.setOnItemClickListener(new MyOnItemClickListener());
                                }
                                // Records the loaded size as the baseline for the first load more.
                                total = notifications.size();

                            }
                        } else {
                            ToastUtil.show(mContext, msg);
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                    }

                });
    }

    /**
     * 下拉刷新数据
     */
    private void startRefresh() {
        page = 0;
        JSONObject j = new JSONObject();
        try {
            j.put("type", 0);
            j.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.GET_NOTIFICATION,
                j.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        String msg = response.optString("msg");
                        // optString gives an empty string for a missing "msg". That case only ends
                        // the header animation and leaves the list as it was.
                        if ("".equals(msg)) {
                            mPullToRefreshView.onHeaderRefreshComplete();
                            return;
                        }
                        if (msg.equals("操作成功")) {
                            JSONObject data = response.optJSONObject("data");

                            // Re-enables the footer, which getMoreData stops once a page adds
                            // nothing, so load more works again after a refresh.
                            mPullToRefreshView.startFootView();
                            if (data != null) {
                                JSONArray records = data.optJSONArray("notifications");
                                notifications.clear();
                                for (int i = 0; i < records.length(); i++) {
                                    Notification notification = Notification.json2Notification(records.optJSONObject(i));
                                    notifications.add(notification);
                                }
                                // The list is updated even when the refresh result is empty.
                                showNotifications();
                                mPullToRefreshView.onHeaderRefreshComplete();  //停止刷新动画
                                mPullToRefreshView.onFooterRefreshComplete();
                                total = notifications.size();

                            }
                        } else {
                            // A non-success message only ends the header animation; the rows
                            // already shown stay.
                            mPullToRefreshView.onHeaderRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        // Ends the header animation so the view is not left refreshing after a
                        // network failure.
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                });
    }

    /**
     * 加载更多数据
     */
    private void getMoreData() {
        // Advances before building the body, so the request asks for the next page. For example,
        // the first load more sends page 1.
        page++;
        JSONObject j = new JSONObject();
        try {
            j.put("type", 0);
            j.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.GET_NOTIFICATION,
                j.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A reply without "msg" returns here without changing the list or the
                        // footer view.
                        if (!response.has("msg")) {
                            return;
                        }
                        String msg = response.optString("msg");
                        if ("操作成功".equals(msg)) {
                            JSONObject data = response.optJSONObject("data");

                            if (data != null) {
                                JSONArray records = data.optJSONArray("notifications");
                                for (int i = 0; i < records.length(); i++) {
                                    Notification notification = Notification.json2Notification(records.optJSONObject(i));
                                    notifications.add(notification);
                                }
                                showNotifications();

                                // An unchanged size means the page was empty. For example, with
                                // total 15 and no new items the size stays 15, so the footer is
                                // stopped.
                                if (total == notifications.size()) {
                                    mPullToRefreshView.stopFootView();
                                }
                                // total still holds the old size, so this scrolls to the first new
                                // row. With 15 old rows the list jumps to position 15.
                                historyListView.setSelection(total);
                                mPullToRefreshView.onHeaderRefreshComplete();
                                mPullToRefreshView.onFooterRefreshComplete();

                                // The baseline is updated only after the emptiness check and the
                                // scroll above have used the old value.
                                total = notifications.size();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        // Undoes the increment so the next load more asks for the same page again.
                        page--;
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                });
    }

    /**
     * Creates the adapter and click listener the first time rows must be shown, if the initial
     * load left the ListView without an adapter. After that it only hands the list to the adapter
     * and invalidates it so every row is rebuilt.
     */
    private void showNotifications() {
        if (historyListView.getAdapter() == null) {
            adapter = new MessageAdapter(mContext, notifications, 0);
            historyListView.setAdapter(adapter);
            historyListView.setOnItemClickListener(new MyOnItemClickListener());
        } else {
            adapter.setData(notifications);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Opens the detail screen for the tapped notification, passing it as a Parcelable under the
     * key "notification".
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        public MyOnItemClickListener() {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position indexes the shared list directly, which matches the rows because the
            // adapter is given this same list.
            Notification notification = notifications.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("notification", notification);
            Intent intent = new Intent(mContext, MessageDetailActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, RETURN_PASSENGER);

        }

    }
}
