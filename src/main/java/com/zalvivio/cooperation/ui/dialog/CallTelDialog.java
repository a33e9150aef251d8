/*
 * Builds a fixed-size dialog that shows a telephone number with a confirm area and a cancel area.
 * Each area reacts only if a listener was given before create(). The listeners receive the dialog
 * together with BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing here dismisses the dialog, so a
 * listener has to close it.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class CallTelDialog extends Dialog {
	public CallTelDialog(Context context) {
		super(context);
	}

	public CallTelDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		private String tel;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTel(String tel) {
			this.tel = tel;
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

		public CallTelDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CallTelDialog dialog = new CallTelDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.call_tel_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// Without a positive listener the confirm area gets no click handler, and tapping it
			// does nothing.
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.cancel_tel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			
			// A null number leaves the telephone view showing whatever text the layout gives it.
			if (tel!=null) {
				((TextView) layout.findViewById(R.id.telephone)).setText(tel);
			}
			
			dialog.setContentView(layout);
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			
			// Width and height come from dimension resources in pixels, truncated to int. They
			// replace the wrap_content sizing of the content and are applied through
			// setAttributes.
			lp.width = (int) context.getResources().getDimension(R.dimen.dp_270);
			lp.height = (int) context.getResources().getDimension(R.dimen.dp_100);
		
			dialogWindow.setAttributes(lp);
			return dialog;
		}
	}
}
