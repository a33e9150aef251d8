/*
 * Builds a dialog with a carbon value derived from a mileage figure, a like checkbox and, when a
 * passenger is set, that passenger's photo, name and a rotating scan image. create() wires the
 * confirm and cancel areas to the caller's listeners, formats the value, fills in the passenger
 * details and hooks the checkbox. Checking the box posts a like for the record id, and the
 * server's answer is shown as a toast.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CarbonConsumeDialog extends Dialog {
	public CarbonConsumeDialog(Context context) {
		super(context);
	}

	public CarbonConsumeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		/**
		 * Raw figure that create() scales down to one decimal place for display.
		 */
		private double carbonMileage;

		private Passenger passenger;

		/**
		 * Read from the builder when the like checkbox is checked, not when the dialog is created.
		 */
		private String recordId;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCarbonMileage(double carbonMileage) {
			this.carbonMileage = carbonMileage;
			return this;
		}

		public Builder setPassenger(Passenger passenger) {
			this.passenger = passenger;
			return this;
		}

		public Builder setRecordId(String recordId) {
			this.recordId = recordId;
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

		public CarbonConsumeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CarbonConsumeDialog dialog = new CarbonConsumeDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.carbon_consume_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			

			// Listeners receive the dialog and a button constant; the builder does not dismiss the
			// dialog itself.
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			
			((TextView) layout.findViewById(R.id.carbon_value)).setText("" + Math.round(carbonMileage/100)/10.0);
			// The value above is carbonMileage divided by 100, rounded to a whole number, then
			// divided by 10.0. For example, 12345 becomes 123.45, then 123, then 12.3. When a
			// passenger is set, the title text also changes and the photo, name and scan animation
			// are shown.
			if (passenger != null) {
				((TextView) layout.findViewById(R.id.consume_title)).setText("您获得了");
				initInfo(layout, passenger.getGender(), passenger.getPhotoUrl(), passenger.getSurname());
			}
			
			// The box becomes unclickable once it is checked, so a single dialog sends at most one
			// like through taps, and unchecking never sends a request.
			final CheckBox likeCheckBox = (CheckBox) layout.findViewById(R.id.like_content);
			likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						commitLike(recordId);
						likeCheckBox.setClickable(false);
					}
				}
			});
			
			dialog.setContentView(layout);
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			
			lp.width = (int) context.getResources().getDimension(R.dimen.dp_240);
			dialogWindow.setAttributes(lp);
			return dialog;
		}

		/**
		 * Looks up its own image view and also starts the carbon_rotate scan animation, so that
		 * rotation runs only when a passenger is set.
		 */
		private void initInfo(View layout, int gender, String photoUrl, String surname) {
			ImageView headIV = (ImageView) layout.findViewById(R.id.role_src);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.default_header)// 在ImageView加载过程中显示图片
					.showImageOnFail(R.mipmap.default_header)// ImageView加载失败时显示的图片
					.cacheInMemory(true)// 是否将图片缓存到内存中，缓存后在ListView滑动加载图片时更流畅
					.cacheOnDisc(true)// 是否将图片缓存到SD卡中
					.showImageForEmptyUri(R.mipmap.default_header)// 当url为空时显示的图片
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(photoUrl, headIV, options);

			TextView nameTV = (TextView) layout.findViewById(R.id.name_tv);
			// Gender 0 gets the first suffix; every other value gets the second.
			if (gender == 0) {
				nameTV.setText(surname + "先生");
			} else {
				nameTV.setText(surname + "女士");
			}

			ImageView scanIndex = (ImageView) layout.findViewById(R.id.scan_index);
			final Animation animation = AnimationUtils.loadAnimation(context, R.anim.carbon_rotate);

			LinearInterpolator lir = new LinearInterpolator();
			animation.setInterpolator(lir);
			// Keeps the animation's last frame on screen after it ends.
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			scanIndex.startAnimation(animation);
		}

		private void commitLike(String recordId) {
			JSONObject json = new JSONObject();

			try {
				// The body holds only the record id. A JSONException is printed, and the request
				// still goes out.
				json.put("carpoolRecordId", recordId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = "https://api.carpool.example/carpool-server-api/record/like";

			HttpClient.post(context, url, json.toString(), new MyJsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);

					// Success means the code field equals "0000". optString returns an empty
					// string for a missing field, so a reply without a code goes to the else
					// branch and shows msg, which may itself be empty.
					if (response.optString("code").equals("0000")) {
						ToastUtil.show(context, "点赞成功!");
					} else {
						ToastUtil.show(context, response.optString("msg"));
					}

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// A failure is left to the base handler, and no toast is shown here.
					super.onFailure(e, errorResponse);
				}

			});
		}

		private void commitLike2(String recordId) {
			JSONObject json = new JSONObject();

			try {
				json.put("carpoolRecordId", recordId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = "https://api.carpool.example/carpool-server-api/record/like";

			HttpClient.post(context, url, json.toString(), new MyAsyncHttpResponseHandler(context, "点赞中...") {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);

					try {
						JSONObject jsonObject = new JSONObject(response);
						String msg = jsonObject.optString("msg");
						if ("操作成功".equals(msg)) {
							ToastUtil.show(context, "点赞成功!");
						} else {
							ToastUtil.show(context, msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable arg0, String tipInfo) {
					super.onFailure(arg0, tipInfo);
				}

			});
		}
	}
}
