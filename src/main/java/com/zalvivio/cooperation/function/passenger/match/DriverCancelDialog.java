/*
 * Trip-cancel dialog built through its Builder, showing the driver's photo, name with a title and
 * car brand, plus a reason text. It has two modes: in exception mode, which needs the positive
 * listener, the bottom buttons are hidden and only a "我知道" button is shown. Otherwise the continue
 * and cancel buttons call the positive and negative listeners. The listeners receive the dialog
 * with BUTTON_POSITIVE or BUTTON_NEGATIVE, and nothing here dismisses the dialog, so the listeners
 * must do it. The dialog is not cancelable, so the back key does not close it.
 */
package com.zalvivio.cooperation.function.passenger.match;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义取消行程对话框风格
 */
public class DriverCancelDialog extends Dialog {

    public DriverCancelDialog(Context context) {
        super(context);
    }

    public DriverCancelDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        /**
         * Defaults to "", so a dialog built without setReason shows an empty reason.
         */
        private String reason = "";
        private Driver driver;
        private boolean exceptionFlag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDriver(Driver driver) {
            this.driver = driver;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        /**
         * 是否是异常情况
         *
         * @param flag
         */
        public Builder setExceptionFlag(boolean flag) {
            this.exceptionFlag = flag;
            return this;
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button listener
         */
        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public DriverCancelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DriverCancelDialog dialog = new DriverCancelDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_driver_cancel, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Exception mode also needs a positive listener; with exceptionFlag set but no
            // listener, neither branch runs, so the normal bottom layout stays visible and
            // continue has no handler.
            if (exceptionFlag && positiveButtonClickListener != null) {//异常情况，仅显示我知道
                View knowLayout = layout.findViewById(R.id.know_layout);
                layout.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                knowLayout.setVisibility(View.VISIBLE);
                layout.findViewById(R.id.know_layout)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The handler does not dismiss the dialog; the listener must call
                                // dismiss itself.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            } else if (positiveButtonClickListener != null) {//继续取消
                layout.findViewById(R.id.continue_layout)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // As in exception mode, closing the dialog is left to the
                                // listener.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            // set the negative button
            if (negativeButtonClickListener != null) {
                layout.findViewById(R.id.cancel_layout)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Without a negative listener the cancel area gets no handler, and
                                // because the dialog is not cancelable the user can only leave
                                // through the positive button.
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }

            ImageView header = (ImageView) layout.findViewById(R.id.driver_header);
            TextView driverName = (TextView) layout.findViewById(R.id.driver_name);
            TextView pointCurrent = (TextView) layout.findViewById(R.id.car_brand);

            // With no driver set, the header, name and brand views keep whatever the layout gives
            // them.
            if (driver != null) {
                String headUrl = driver.getPhotoUrl();
                // The image loader fetches the photo URL asynchronously and uses ImageUtil's
                // default options.
                ImageLoader.getInstance().displayImage(headUrl, header, ImageUtil.getDefaultOptions());

                // 0 表示男性
                if (driver.getGender() == 0) {
                    driverName.setText(driver.getSurname() + "先生");
                } else {
                    driverName.setText(driver.getSurname() + "女士");
                }

                // The car brand goes into the view with id car_brand, held here in pointCurrent.
                pointCurrent.setText(driver.getCarBrand());
            }

            TextView reasonText = (TextView) layout.findViewById(R.id.reason_content);

            reasonText.setText(reason);

            // Turns off both the back key and outside touches, so only the button listeners can
            // close it.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
