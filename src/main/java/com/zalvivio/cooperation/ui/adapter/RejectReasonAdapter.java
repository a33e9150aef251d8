/*
 * Binds a list of RejectReason entries to rows of the reject_reason_item layout for a ListView.
 * Each row shows the reason's text and a check icon. The checked flag on each entry decides the
 * row's color and icon, so changing the flags and calling notifyDataSetChanged redraws the
 * selection.
 */
package com.zalvivio.cooperation.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.model.entity.RejectReason;

import java.util.List;

public class RejectReasonAdapter extends BaseAdapter{
	private Context  context;
	private List<RejectReason>  reasons=null;
	private LayoutInflater mInflater;
	
	
	public RejectReasonAdapter(Context context, List<RejectReason> reasons) {
		this.context = context;
		this.reasons = reasons;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reasons.size();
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
		// A recycled row is reused as it is; only a null convertView is inflated fresh.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reject_reason_item, null);
		}
		
		RejectReason reason  = reasons.get(position);
		
		TextView  reasonContent = (TextView) convertView.findViewById(R.id.reason_content);
		ImageView reasonIV = (ImageView) convertView.findViewById(R.id.check_iv);
		
		reasonContent.setText(reason.getMessageFrom());
		
		// Both branches set the text color and the icon because a recycled row still carries the
		// previous row's state.
		if (reason.isCheck()) {
			reasonContent.setTextColor(Color.parseColor("#31c27c"));
			reasonIV.setImageResource(R.mipmap.checkon);
		}else{
			reasonContent.setTextColor(Color.parseColor("#9c9c9c"));
			reasonIV.setImageResource(R.mipmap.checkoff);
		}
		
		return convertView;
	}

}
