/*
 * Builds a dialog that shows a passenger's or driver's photo and name over a rotating background,
 * and closes itself when the rotation ends. The builder collects the people first. create()
 * inflates the layout, fills in the header and name, then starts the animation, whose end listener
 * dismisses the dialog. If both a passenger and a driver are set, the driver's details are applied
 * second and replace the passenger's.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.model.entity.Driver;
import com.zalvivio.cooperation.model.entity.Passenger;
import com.zalvivio.cooperation.ui.view.RoundImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppearPassengerDialog extends Dialog {

	public AppearPassengerDialog(Context context) {
		super(context);
	}

	public AppearPassengerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * setPassenger and setDriver must be called before create(), which reads them once; later
	 * changes do not reach a dialog that has already been built.
	 */
	public static class Builder {
		private Context context;

		private Passenger passenger;

		private Driver driver;

		private int progress = 1;
		private RoundImageView2 headIV;
		private View view;
		private ImageView scanIndex;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPassenger(Passenger passenger) {
			this.passenger = passenger;
			return this;
		}

		public Builder setDriver(Driver driver) {
			this.driver = driver;
			return this;
		}

		public AppearPassengerDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AppearPassengerDialog dialog = new AppearPassengerDialog(context, R.style.Dialog);
			view = inflater.inflate(R.layout.appear_passenger_dialog, null);

			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// headIV must be looked up before initInfo runs, because initInfo loads the photo into
			// this field instead of finding the view itself.
			headIV = (RoundImageView2) view.findViewById(R.id.role_src);
			if (passenger != null) {
				initInfo(view, passenger.getGender(), passenger.getPhotoUrl(),
						passenger.getSurname());
			}
			if (driver != null) {
				initInfo(view, driver.getGender(), driver.getPhotoUrl(), driver.getSurname());
			}

			scanIndex = (ImageView) view.findViewById(R.id.appear_passenger_bg);
			final Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.appear_rotate);

			LinearInterpolator lir = new LinearInterpolator();
			animation.setInterpolator(lir);
			// Together with setFillEnabled, this keeps the final rotated frame on screen instead
			// of snapping back when the animation stops.
			animation.setFillAfter(true);
			animation.setFillEnabled(true);

			// 动画结束后关闭对话框
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The dialog stays open for exactly as long as the appear_rotate animation
					// runs.
					dialog.dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			scanIndex.startAnimation(animation);
			dialog.setContentView(view);
			return dialog;
		}

		private void initInfo(View layout, int gender, String photoUrl, String surname) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.default_header)// 在ImageView加载过程中显示图片
					.showImageOnFail(R.mipmap.default_header)// ImageView加载失败时显示的图片
					.cacheInMemory(true)// 是否将图片缓存到内存中，缓存后在ListView滑动加载图片时更流畅
					.cacheOnDisc(true)// 是否将图片缓存到SD卡中
					.showImageForEmptyUri(R.mipmap.default_header)// 当url为空时显示的图片
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(photoUrl, headIV, options);

			TextView nameTV = (TextView) layout.findViewById(R.id.name_tv);
			// Gender 0 appends the first suffix to the surname; every other value, not only 1,
			// appends the second.
			if (gender == 0) {
				nameTV.setText(surname + "先生");
			} else {
				nameTV.setText(surname + "女士");
			}
		}

		private void initProgress(final Dialog dialog) {

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (progress <= 6000) {  
						headIV.setProgress(progress);  
						
						progress += 100;  
						try {  
							Thread.sleep(100);  
						} catch (InterruptedException e) {  
							e.printStackTrace();  
						}  
					} 
					
					dialog.dismiss();
				}
			}).start();
		}

	}
}
