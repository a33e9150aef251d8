/*
 * Shows the driver a list of locally saved route recordings and a button to record a new route.
 * onCreate builds a RecordHelper. onCreateView wires the button to RouteRecordActivity under
 * FINISH_RECORD and calls initPopList, which queries the record table and binds the rows when
 * there are any. A RESULT_OK for FINISH_RECORD runs initPopList again so the new route appears.
 * Tapping a row opens RouteRecordDetailActivity with that route's table name, title and start and
 * end names.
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

import com.amap.api.maps.model.Marker;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.driver.chosepath.model.RouteRecord;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordActivity;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordDetailActivity;
import com.zalvivio.cooperation.function.driver.chosepath.RouteRecordAdapter;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainDriverCustomFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainDriverCustomFragment extends Fragment {
	/**
	 * newInstance stores the two strings under these keys, and onCreate reads them back when
	 * arguments exist.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	public RouteRecordAdapter recordAdapter;
	public static final int ITEM_CLICK = 2006;
	/**
	 * Request code matched in onActivityResult to reload the list after recording.
	 */
	public static final int FINISH_RECORD = 2007;
	public RecordHelper recordHelper;

	private View mView;
	private List<RouteRecord> list;
	private Marker currentMarker;
	private FragmentActivity mContext;

	public ListView popList;
	private View customRouteLayout;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment MainDriverCustomFragment.
	 */
	public static MainDriverCustomFragment newInstance(String param1, String param2) {
		MainDriverCustomFragment fragment = new MainDriverCustomFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MainDriverCustomFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		mContext = getActivity();
		// Must be created here, before onCreateView calls initPopList, which queries it.
		recordHelper = new RecordHelper(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_main_driver_custom, container, false);
		customRouteLayout = mView.findViewById(R.id.custom_route_layout);
		customRouteLayout.findViewById(R.id.custom_route_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RouteRecordActivity.class);
				// The recording screen is opened with the gps extra set to true.
				intent.putExtra("gps", true);
				startActivityForResult(intent,FINISH_RECORD);
			}
		});
		popList = (ListView) customRouteLayout.findViewById(R.id.result_list);
		initPopList();
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for FINISH_RECORD reloads the list; every other result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case FINISH_RECORD:
					initPopList();
					break;

				default:
					break;
			}
		}
	}

	public void initPopList() {
		// Replaces the field, and the click listener reads the field, so taps use the latest
		// query.
		list = recordHelper.queryRecordTable();
		// On an empty result nothing changes, so the result layout keeps its current visibility
		// and any earlier adapter stays bound.
		if (list.size() > 0) {
			mView.findViewById(R.id.result_list_layout).setVisibility(View.VISIBLE);
			// A new adapter is built on each call instead of updating the old one.
			recordAdapter = new RouteRecordAdapter(mContext, list);
			popList.setAdapter(recordAdapter);
			recordAdapter.notifyDataSetChanged();
			popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String tableName = list.get(position).getTableName();
					String title = list.get(position).getTitle();
					String startName = list.get(position).getStartName();
					String endName = list.get(position).getEndName();
					Intent intent = new Intent(mContext, RouteRecordDetailActivity.class);
					intent.putExtra("tableName", tableName);
					intent.putExtra("title", title);
					intent.putExtra("startName", startName);
					intent.putExtra("endName", endName);
					// Started without a request code, so the detail screen returns no result here.
					mContext.startActivity(intent);
				}
			});
		}
	}
}
