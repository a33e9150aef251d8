/*
 * Builds a dialog that lists cancellation reasons for a role as a single-choice list, with the
 * first reason selected by default. Reasons are loaded through ReasonHelper in create(). Item taps
 * move the check flag through freshList, which redraws the list via the shared
 * RejectReasonAdapter. The caller's positive listener can then read the selected reason's id with
 * getRecordId, and the cancel area just dismisses the dialog.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.model.entity.RejectReason;
import com.zalvivio.cooperation.ui.adapter.RejectReasonAdapter;

import java.util.ArrayList;
import java.util.List;

public class CancelTakeDialog extends Dialog{
	public CancelTakeDialog(Context context) {
		super(context);
	}

	public CancelTakeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		private String role;
		private RejectReasonAdapter adapter; 
		/**
		 * create() replaces this with the list loaded for the role, so it stays empty until then.
		 */
		private List<RejectReason>  rejectReasonList = new ArrayList<RejectReason>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setRole(String role) {
			this.role = role;
			return this;
		}

		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		public Builder setPositiveButton(OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Call this only after create(), because adapter is null before that. Exactly the tapped
		 * row is checked and all others are cleared. For example, with three reasons and position
		 * 1 the flags become false, true, false. A position outside the list clears every flag.
		 */
		public void freshList(int position){
			for (int i = 0; i < rejectReasonList.size(); i++) {
				if (i==position) {
					rejectReasonList.get(i).setCheck(true);
				}else{
					rejectReasonList.get(i).setCheck(false);
				}
			}
			
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Returns the id of the last checked reason in list order, or an empty string if no reason
		 * is checked or the list is empty.
		 */
		public String getRecordId(){
			String rejectId = "";
			for (int i = 0; i < rejectReasonList.size(); i++) {
				if (rejectReasonList.get(i).isCheck()) {
					rejectId = rejectReasonList.get(i).getRejectId();
				}
			}
			
			return rejectId;
		}

		public CancelTakeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CancelTakeDialog dialog = new CancelTakeDialog(context, R.style.proDialog);
			View layout = inflater.inflate(R.layout.cancel_take_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			// The cancel area is always wired and closes the dialog directly, with no listener
			// involved.
			layout.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			ListView listView = (ListView) layout.findViewById(R.id.reason_list);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					freshList(position);
				}
			});
			
			ReasonHelper reasonHelper =  new ReasonHelper(context);
			// Uses the role set through setRole before create(), and the loaded list replaces the
			// field so that freshList and getRecordId work on the shown entries.
			rejectReasonList = reasonHelper.queryReasons(role);
			// 默认选中第一个原因
			if (!rejectReasonList.isEmpty()) {
				rejectReasonList.get(0).setCheck(true);
			}
			
			adapter = new RejectReasonAdapter(context, rejectReasonList);
			listView.setAdapter(adapter);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
