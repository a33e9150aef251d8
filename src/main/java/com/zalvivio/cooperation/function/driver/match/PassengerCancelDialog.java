/*
 * Builds a non-cancelable dialog telling the driver that a passenger cancelled, showing the
 * passenger's photo, a surname label and the cancel reason. Callers set the passenger, reason and
 * listeners on the Builder, then call create(), which inflates the layout, wires the confirm area
 * to the positive listener and fills the views from whatever was set. The passenger is optional,
 * while the reason text view is filled on every create().
 */
package com.zalvivio.cooperation.function.driver.match;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PassengerCancelDialog extends Dialog {
    public PassengerCancelDialog(Context context) {
        super(context);
    }

    public PassengerCancelDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the dialog's inputs; nothing is read until create(), so the setters can be called
     * in any order before it.
     */
    public static class Builder {
        private Context context;

        private String reason;

        private Passenger passenger;

        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPassenger(Passenger passenger) {
            this.passenger = passenger;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder setPositiveButton(final OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(final OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call from the current builder state; the themed constructor
         * applies R.style.Dialog to it.
         */
        public PassengerCancelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PassengerCancelDialog dialog = new PassengerCancelDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_passenger_cancel, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            if (positiveButtonClickListener != null) {
                // A click on the confirm area is forwarded as BUTTON_POSITIVE together with the
                // dialog itself, so the listener can dismiss it; without a listener the area gets
                // no click handler.
                layout.findViewById(R.id.confirm_layout)
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        positiveButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                    }
                                });
            }
            // Without a passenger the photo and name views keep whatever the layout defines.
            if (passenger != null) {
                ImageView headIV = (ImageView) layout.findViewById(R.id.driver_header);
                TextView nameTV = (TextView) layout.findViewById(R.id.driver_name);
                String url = passenger.getPhotoUrl();
                // The default header image shows while loading, on a failed load and for an empty
                // URL; loaded images are cached in memory and on disk, and RGB_565 decodes at two
                // bytes per pixel with no alpha channel.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_header)
                        .showImageOnFail(R.mipmap.default_header)
                        .cacheInMemory(true)
                        .showImageForEmptyUri(R.mipmap.default_header)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(url, headIV, options);
                // Gender 0 appends 先生 to the surname and any other value appends 女士.
                if (passenger.getGender() == 0) {
                    nameTV.setText(passenger.getSurname() + "先生");
                } else {
                    nameTV.setText(passenger.getSurname() + "女士");
                }
            }
            TextView reasonTV = (TextView) layout.findViewById(R.id.reason_content);
            reasonTV.setText(reason);


            // Back presses and outside touches do not close the dialog, so closing it is left to
            // the confirm listener.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
