/*
 * Lists trip records fetched page by page with role driver, and opens a comment screen for a
 * tapped record. fetchRecordList loads page 0 when the view is created. The header pull runs
 * startRefresh to reload page 0, and the footer pull runs getMoreData to append the next page.
 * Each shares driverRecords, the adapter and the page and total counters. onActivityResult writes
 * the like and comment flags from the comment screen back into the record at the returned position
 * and redraws the list.
 */
package com.zalvivio.cooperation.ui.fragment;

import android.app.Activity;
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

public class DriverHistoryFragment extends Fragment {
	private FragmentActivity mContext;
	private ListView historyListView;
	/**
	 * Shared with the adapter, and indexed by click position and by the position returned from the
	 * comment screen.
	 */
	private List<RoleRecord> driverRecords = new ArrayList<>();
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
	private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Request code for the comment screen. onActivityResult does not check it and acts on any
	 * RESULT_OK.
	 */
	private static final int RETURN_DRIVER = 1002;
	private HistoryAdapter adapter;
	/**
	 * total is the list size after the last successful load; page is the last page index sent.
	 */
	private int total = 0, page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		historyListView = (ListView) view.findViewById(R.id.history_listview);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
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
		if (resultCode == Activity.RESULT_OK) {
			// Uses the position put into the extras by onItemClick; -1 means the extra was absent,
			// and then nothing changes.
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				boolean isLike = data.getBooleanExtra("isLike", false);
				if (isLike) {
					// Flags are only ever set to 1 here, never cleared. For example, position 3
					// with isLike true marks driverRecords.get(3) as liked.
					driverRecords.get(position).setLike(1);
				}
				boolean isComment = data.getBooleanExtra("isComment", false);
				if (isComment) {
					driverRecords.get(position).setComment(1);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}


	private void fetchRecordList() {
		// Reset so the first footer pull requests page 1.
		page = 0;
		JSONObject json = new JSONObject();
		try {
			// Request body is {"role":"driver","page":0}; the catch only prints the trace.
			json.put("role", "driver");
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/record/recordlist", json.toString(), new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				// Only the success text leads to parsing; any other message is shown as a toast.
				if ("操作成功".equals(msg)) {
					JSONObject dataJson = response.optJSONObject("data");
					if (dataJson != null) {
						JSONArray records = dataJson.optJSONArray("records");
						driverRecords.clear();
						for (int i = 0; i < records.length(); i++) {
							driverRecords.add(JsonUtil.json2DriverRecord(records.optJSONObject(i)));
						}
						if (driverRecords.size() > 0) {
							// The adapter and the comment screen both get the role string
							// passenger, while the request uses role driver.
							adapter = new HistoryAdapter(mContext, driverRecords, "passenger");
							historyListView.setAdapter(adapter);
							historyListView.setOnItemClickListener(new MyOnItemClickListener());
						}
						// The baseline count that getMoreData uses to detect an empty page.
						total = driverRecords.size();
					}
				} else {
					ToastUtil.show(mContext, msg);
				}

			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
				// A failure only logs, so the list keeps its previous contents.
				LogUtil.i("fetch records", "获取记录失败");
			}
		});
	}

	/**
	 * 更新record列表
	 */
	private void startRefresh() {
		page = 0;
		JSONObject json = new JSONObject();
		try {
			json.put("role", "driver");
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/record/recordlist", json.toString(), new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.has("msg")) {
					String msg = response.optString("msg");
					if (!"".equals(msg)) {
						if (msg.equals("操作成功")) {
							JSONObject dataJson = response.optJSONObject("data");
							// Re-arms the footer after getMoreData may have stopped it; this runs
							// before the data object is checked.
							mPullToRefreshView.startFootView();
							if (dataJson != null) {
								JSONArray records = dataJson.optJSONArray("records");
								driverRecords.clear();
								for (int i = 0; i < records.length(); i++) {
									driverRecords.add(JsonUtil.json2DriverRecord(records.optJSONObject(i)));
								}
								// Unlike fetchRecordList, an existing adapter is updated even when
								// the refresh is empty, so a list emptied by the server redraws as
								// empty.
								if (driverRecords.size() > 0 || adapter != null) {
									// the first fetch may have returned nothing, so no adapter exists yet
									if (adapter == null) {
										adapter = new HistoryAdapter(mContext, driverRecords, "passenger");
										historyListView.setAdapter(adapter);
										historyListView.setOnItemClickListener(new MyOnItemClickListener());
									} else {
										adapter.setData(driverRecords);
										adapter.notifyDataSetInvalidated();
									}
								}
								total = driverRecords.size();
							}
						}
					}
				}
				// Both completions are called on every success path, whichever pull started the
				// load.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();

			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				LogUtil.i("fetch records", "获取记录失败");
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	private void getMoreData() {

		// Sent as the next page index; a failure or any non-success message decrements it again,
		// so the same page is asked for next time.
		page++;
		JSONObject json = new JSONObject();
		try {
			json.put("role", "driver");
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/record/recordlist", json.toString(), new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.has("msg")) {
					String msg = response.optString("msg");
					if (!"".equals(msg)) {
						if (msg.equals("操作成功")) {
							JSONObject dataJson = response.optJSONObject("data");
							if (dataJson != null) {
								JSONArray records = dataJson.optJSONArray("records");
								// Appends to the existing records instead of clearing them.
								for (int i = 0; i < records.length(); i++) {
									driverRecords.add(JsonUtil.json2DriverRecord(records.optJSONObject(i)));
								}
								// the first fetch may have returned nothing, so no adapter exists yet
								if (adapter == null) {
									adapter = new HistoryAdapter(mContext, driverRecords, "passenger");
									historyListView.setAdapter(adapter);
									historyListView.setOnItemClickListener(new MyOnItemClickListener());
								} else {
									adapter.setData(driverRecords);
									adapter.notifyDataSetInvalidated();
								}
								// An unchanged size means the page added nothing. For example, 20
								// before and 20 after stops the footer.
								if (total == driverRecords.size()) {
									mPullToRefreshView.stopFootView();
								}
								if (page != 0) {
									// Jumps to the first newly appended row, at index total.
									historyListView.setSelection(total);
								}
								total = driverRecords.size();
							}
						}
					}
				}
				// Undoes the increment for a missing, empty or other message.
				if (!"操作成功".equals(response.optString("msg"))) {
					page--;
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				 LogUtil.i("fetch records", "获取记录失败");
				// Only the footer spinner is completed on this failure.
				page--;
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		public MyOnItemClickListener() {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RoleRecord roleRecord = driverRecords.get(position);
			// Records with status -1 ignore taps and open nothing.
			if (roleRecord.getStatus()!=-1) {
				Bundle bundle = new Bundle();
				// The position is echoed back in the result so onActivityResult can update the
				// same record.
				bundle.putInt("position", position);
				bundle.putString("role", "passenger");
				bundle.putParcelable("roleRecord", roleRecord);
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, RETURN_DRIVER);
			}
		}
	}
}
