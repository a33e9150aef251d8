/*
 * Builds a full-screen dialog that shows one person's photo and name with a salutation over a
 * rotating background. The dialog closes itself when the rotation animation ends. The Builder
 * collects an optional Passenger and an optional Driver. create() then inflates the layout, fills
 * in the person's details, starts the animation and returns the dialog without showing it. If both
 * are set, the driver's details are applied second, so they replace the passenger's name text and
 * issue a second photo load into the same view.
 */
package com.zalvivio.cooperation.function.driver.match;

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
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.function.view.RoundImageView2;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppearPassengerDialog extends Dialog {
    public AppearPassengerDialog(Context context) {
        super(context);
    }

    public AppearPassengerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        private RoundImageView2 headIV;
        private ImageView scanIndex;
        private View view;
        private Passenger passenger;
        private Driver driver;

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

        /**
         * Loads the photo and name before starting the animation, so they are in place as soon as
         * the dialog is shown.
         */
        public AppearPassengerDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AppearPassengerDialog dialog = new AppearPassengerDialog(context,
                    R.style.Dialog);

            view = inflater.inflate(
                    R.layout.dialog_appear_passenger, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // headIV must be assigned before initInfo runs, because initInfo loads the photo into
            // this field.
            headIV = (RoundImageView2) view.findViewById(R.id.role_src);

            if (passenger != null) {
                initInfo(view, passenger.getGender(), passenger.getPhotoUrl(), passenger.getSurname());
            }
            // Runs after the passenger branch, so a driver's surname and gender win when both are
            // set; with neither set, the layout's own defaults stay.
            if (driver != null) {
                initInfo(view, driver.getGender(), driver.getPhotoUrl(), driver.getSurname());
            }

            scanIndex = (ImageView) view.findViewById(R.id.appear_passenger_bg);
            scanIndex.setImageBitmap(ImageUtil.readBitMap(context, R.mipmap.appear_passenger_bg));
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.appear_rotate);
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            // Fill-after keeps the image at its final rotation until the dialog disappears,
            // instead of snapping back to the start.
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation's length in R.anim.appear_rotate decides how long the dialog
                    // stays open.
                    dialog.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scanIndex.startAnimation(animation);

            dialog.setContentView(view);
            // Sizing the window to MATCH_PARENT in both directions makes the dialog cover the
            // screen, overriding the WRAP_CONTENT params used when the view was added.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return dialog;
        }

        private void initInfo(View layout, int gender, String photoUrl, String surname) {
            // default_header is shown while loading, on failure and for an empty URI; RGB_565
            // stores two bytes per pixel instead of four, at the cost of transparency.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_header)
                    .showImageOnFail(R.mipmap.default_header)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.mipmap.default_header)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(photoUrl, headIV, options);
            TextView nameTV = (TextView) layout.findViewById(R.id.name_tv);
            // Only gender 0 gets "先生" (Mr.); any other value, not just 1, gets "女士" (Ms.), so
            // surname "Li" with gender 1 shows "Li女士".
            if (gender == 0) {
                nameTV.setText(surname + "先生");
            } else {
                nameTV.setText(surname + "女士");
            }
        }
    }
}
