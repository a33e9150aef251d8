/*
 * Shows a paged list of notifications requested by POST with a body of type 1 and a page index,
 * and opens a detail screen for a tapped item. fetchRecordList loads page 0 when the view is
 * created. A pull on the header calls startRefresh to reload page 0, and a pull on the footer
 * calls getMoreData to append the next page. All three share the notifications list, the adapter,
 * and the page and total counters. page is the last page requested, and total is the list size
 * after the last successful load, which getMoreData uses to tell when a page added nothing.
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

public class BroadcastFragment extends Fragment {
	private FragmentActivity mContext;
	private ListView historyListView;
	/**
	 * The same list object is handed to the adapter, so a clicked row's position indexes straight
	 * into it.
	 */
	private List<Notification> notifications = new ArrayList<>();
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
	private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Request code for the detail screen; onActivityResult here only calls super, so any result is
	 * ignored.
	 */
	private static final int RETURN_DRIVER = 1002;
	private MessageAdapter adapter;
	/**
	 * total is the item count after the last successful load. page is the last page index sent,
	 * starting at 0.
	 */
	private int total = 0, page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once in onCreate and used later as the context for requests, adapters, toasts
		// and intents.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		historyListView = (ListView) view.findViewById(R.id.history_listview);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		// Runs on every view creation, before the pull listeners are attached, and starts again
		// from page 0.
		fetchRecordList();
		// 刷新操作  
		mOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				startRefresh();
			}
		};
		// 加载操作  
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
	}


	private void fetchRecordList() {
		// Resetting to 0 means a later footer pull asks for page 1.
		page = 0;
		JSONObject json = new JSONObject();
		try {
			// With literal keys and an int value these puts do not throw in practice; the catch
			// only prints the trace.
			json.put("type", 1);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/info/getnotification", json.toString(), new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				// Only the success text leads to parsing. Any other msg, including an empty or
				// missing one, is shown as a toast.
				if ("操作成功".equals(msg)) {
					JSONObject dataJson = response.optJSONObject("data");
					if (dataJson != null) {
						JSONArray records = dataJson.optJSONArray("notifications");
						// The list is cleared before refilling, so afterwards it holds only page
						// 0.
						notifications.clear();
						for (int i = 0; i < records.length(); i++) {
							notifications.add(Notification.json2Notification(records.optJSONObject(i)));
						}
						// An empty first page attaches no adapter, which is why startRefresh and
						// getMoreData check for a null adapter.
						if (notifications.size() > 0) {
							adapter = new MessageAdapter(mContext, notifications,1);
							historyListView.setAdapter(adapter);
							historyListView.setOnItemClickListener(new MyOnItemClickListener());
						}
						// Sets the baseline count that getMoreData compares against to detect a
						// page with no new items.
						total = notifications.size();
					}
				} else {
					ToastUtil.show(mContext, msg);
				}

			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
			}
		});
	}

	/**
	 * 更新record列表
	 */
	private void startRefresh() {
		// Starting again at page 0 throws away every page appended by getMoreData.
		page = 0;
		JSONObject json = new JSONObject();
		try {
			json.put("type", 1);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/info/getnotification", json.toString(), new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A missing msg, an empty msg and any other msg all skip straight to finishing the
				// header and footer, with no toast, unlike fetchRecordList.
				if (response.has("msg")) {
					String msg = response.optString("msg");
					if (!"".equals(msg)) {
						if (msg.equals("操作成功")) {
							JSONObject dataJson = response.optJSONObject("data");
							// Counterpart to the stopFootView call in getMoreData. It runs on
							// every success response, even before the data object is checked.
							mPullToRefreshView.startFootView();
							if (dataJson != null) {
								JSONArray records = dataJson.optJSONArray("notifications");
								notifications.clear();
								for (int i = 0; i < records.length(); i++) {
									notifications.add(Notification.json2Notification(records.optJSONObject(i)));
								}
								if (notifications.size() > 0) {
									// the first fetch may have returned nothing, so no adapter exists yet
									if (adapter == null) {
										adapter = new MessageAdapter(mContext, notifications,1);
										historyListView.setAdapter(adapter);
										historyListView.setOnItemClickListener(new MyOnItemClickListener());
									} else {
										adapter.setData(notifications);
										// setData hands the refilled list to the adapter, and
										// invalidating it makes the list redraw from scratch.
										adapter.notifyDataSetInvalidated();
									}
								} else if (adapter != null) {
									// An empty refresh with an existing adapter: the list was
									// already cleared, so this redraws it as empty.
									adapter.notifyDataSetChanged();
								}
								total = notifications.size();
							}
						}
					}
				}
				// Both completions are called on every path, so whichever spinner started the load
				// is stopped.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});
	}
	private void getMoreData() {

		// Incremented before sending so the body carries the next page. Every non-success path
		// undoes it; for example, a failure after page 1 puts page back to 0, so the next pull
		// asks for page 1 again.
		page++;
		JSONObject json = new JSONObject();
		try {
			json.put("type", 1);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/info/getnotification", json.toString(), new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.has("msg")) {
					String msg = response.optString("msg");
					if (!"".equals(msg)) {
						if (msg.equals("操作成功")) {
							JSONObject dataJson = response.optJSONObject("data");
							if (dataJson != null) {
								JSONArray records = dataJson.optJSONArray("notifications");
								// Appends without clearing, so earlier pages stay in the list.
								for (int i = 0; i < records.length(); i++) {
									notifications.add(Notification.json2Notification(records.optJSONObject(i)));
								}
								// the first fetch may have returned nothing, so no adapter exists yet
								if (adapter == null) {
									adapter = new MessageAdapter(mContext, notifications,1);
									historyListView.setAdapter(adapter);
									historyListView.setOnItemClickListener(new MyOnItemClickListener());
								} else {
									adapter.setData(notifications);
									adapter.notifyDataSetInvalidated();
								}
								// If the size did not grow, this page returned nothing. For
								// example, total 10 with an empty page leaves the size at 10, so
								// the footer stops loading.
								if (total == notifications.size()) {
									//没有更多数据
									mPullToRefreshView.stopFootView();
								}
								if (page != 0) {
									// Scrolls to index total, the first newly appended row. For
									// example, 10 old rows plus 10 new ones selects row 10.
									historyListView.setSelection(total);
								}
								total = notifications.size();
							}
						}
					}
				}
				// Reads msg again so that a missing, empty or other message each undo the page
				// increment made before the request.
				if (!"操作成功".equals(response.optString("msg"))) {
					page--;
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				page--;
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
				page--;
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});
	}
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		public MyOnItemClickListener() {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Valid because the adapter displays this same list.
			Notification notification = notifications.get(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("notification", notification);
			Intent intent = new Intent(mContext, MessageDetailActivity.class);
			intent.putExtras(bundle);
			// Passes the Parcelable notification under the key notification; the request code goes
			// unused on return.
			startActivityForResult(intent, RETURN_DRIVER);
		}
	}
}
