/*
 * Lists saved route records in rows that show a title, a start name, an end name and a delete
 * control. Tapping delete on a row with a non-empty id opens a confirmation dialog. Confirming
 * posts the id to the server, and an accepted reply removes the record from the local store
 * through RecordHelper and from the shown list, then redraws. The list passed in is held by
 * reference, so these removals change the caller's list too.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.RouteRecord;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteRecordAdapter extends BaseAdapter{
	private Context  context;
	private List<RouteRecord>  routes=null;
	private LayoutInflater mInflater;
	/**
	 * Local record store, used only to delete a record after the server has accepted the deletion.
	 */
	private RecordHelper recordHelper;
	
	public RouteRecordAdapter(Context context, List<RouteRecord> routes) {
		this.context = context;
		this.routes = routes;
		mInflater = LayoutInflater.from(context);
		recordHelper = new RecordHelper(context);
	}
	
	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.route_record_item, null);
		}
		
		RouteRecord record =  routes.get(position);
		
		final String recordId = record.getRecordId();
		
		// The listener is set on every bind, not only on inflation, so a recycled row captures the
		// id of the record it now shows rather than an earlier one.
		convertView.findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordId != null && !"".equals(recordId)) {
					showConfirmDelete(recordId);
				}
			}
		});
		
		TextView recordTV =  (TextView) convertView.findViewById(R.id.record_id);
		TextView startTV =  (TextView) convertView.findViewById(R.id.start_name);
		String  startName = record.getStartName();
		if (startName!=null) {
			startTV.setText(startName);
		}
		
		
		TextView endTV =  (TextView) convertView.findViewById(R.id.end_name);
		String  endName = record.getEndName();
		if (endName != null) {
			endTV.setText(endName);
		}
		
		String title = record.getTitle();
		// The two known title keys become fixed labels, and any other title is shown unchanged.
		if ("home_to_company".equals(title)) {
			recordTV.setText("家-公司");
		}else if ("company_to_home".equals(title)) {
			recordTV.setText("公司-家");
		}else{
			recordTV.setText(title);
		}
	
		return convertView;
	}

	/**
	 * Description:删除路线提示框
	 */
	private void showConfirmDelete(final String recordId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.string_help_delete);
		// The button in the negative slot performs the deletion, while the positive slot only
		// closes the dialog. setCancelable(false) stops a back press or an outside tap from
		// closing it without a choice.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delCommonPath(recordId);
					}
				});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setCancelable(false);
		builder.show();

	}
	
	/**
	 * Description: 删除常用路线
	 * @param pathId
	 */
	private void delCommonPath(final String pathId){
		// The request body has a single field, for example {"pathId":"42"}. A JSONException here
		// is only printed, and the post is still sent.
		JSONObject json = new JSONObject();  
		try {
			json.put("pathId", pathId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		    
		String url = "https://api.carpool.example/carpool-server-api/userinfo/delcommonpath";
		HttpClient.post(context, url, json.toString(), new MyJsonHttpResponseHandler(context) {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode,response);
				// The record is removed locally and from the list only when the server's msg is
				// exactly "操作成功". Any other reply, or a failed request, leaves it in place.
				if (response.has("msg")) {
					String msg = response.optString("msg");
					if (!"".equals(msg) && msg.equals("操作成功")) {
						recordHelper.deleteRecord(pathId);
						// Only the first record with a matching id is removed; the break leaves
						// the loop right after the removal, so the iteration does not continue
						// over the changed list.
						for (RouteRecord record : routes) {
							if (pathId.equals(record.getRecordId())) {
								routes.remove(record);
								break;
							}
						}
						notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				LogUtil.i("del common paths ", "获取失败！");
			}
		});
	} 
}
