/*
 * Builds a notice dialog about a passenger's cancellation. The Builder stores the passenger, a
 * reason text and click listeners. create inflates the notice layout, loads the passenger's photo,
 * composes the name with an honorific, and shows the car brand and the reason. The confirm area
 * calls the positive listener with the dialog and BUTTON_POSITIVE, and dismissing is left to that
 * listener.
 */
package com.zalvivio.cooperation.ui.dialog;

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
import com.zalvivio.cooperation.model.entity.Passenger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PassengerCancelDialog extends Dialog {
    public PassengerCancelDialog(Context context) {
        super(context);
    }

    public PassengerCancelDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder{
        private Context context;
        private Passenger passenger ;
        private String  reason;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;


        public Builder(Context context){
            this.context = context;
        }

        /**
         * 设置乘客信息
         */
        public Builder setPassenger(Passenger passenger){
            // Must be called before create, which reads the passenger's photo, gender, surname and
            // car brand with no null check.
            this.passenger = passenger;
            return this;
        }

        /**
         * 设置取消原因
         */
        public Builder setReason(String reason){
            this.reason = reason;
            return this;
        }

        /**
         * 设置正向回调
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener){
            this.positiveButtonClickListener = listener;
            return this;
        }

        //设置反向回调
        public Builder setNegativeButton(DialogInterface.OnClickListener listener){
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Each call inflates a new layout, so one builder can produce several independent dialogs.
         */
        public PassengerCancelDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PassengerCancelDialog dialog = new PassengerCancelDialog(context,R.style.Dialog);
            View view = inflater.inflate(R.layout.passenger_cancel_notify, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // With no positive listener, the confirm area gets no click handler.
            if (positiveButtonClickListener!= null){
                view.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            /**
             * init passenger data
             */
            ImageView headIV = (ImageView) view.findViewById(R.id.driver_header);
            // The driver_header and driver_name views here show the passenger's photo and name.
            TextView nameTV = (TextView) view.findViewById(R.id.driver_name);
            TextView carBrandTV = (TextView) view.findViewById(R.id.car_brand);
            // The photo URL is passed to the image loader as is. While loading, on failure and for
            // an empty URL, default_header is shown.
            String headerPath  = passenger.getPhotoUrl();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_header)
                    .showImageOnFail(R.mipmap.default_header)
                    .cacheInMemory(true)
                    .showImageForEmptyUri(R.mipmap.default_header)
                    .cacheOnDisc(true)                                                    //设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)                         //设置图片的解码类型
                    .build();
            ImageLoader.getInstance().displayImage(headerPath,headIV,options);
            // Gender 0 gets one honorific after the surname, and any other value gets the other.
            if (passenger.getGender() == 0){
                nameTV.setText(passenger.getSurname()+"先生");
            }else {
                nameTV.setText(passenger.getSurname()+"女士");
            }

            carBrandTV.setText(passenger.getCarBrand());
            TextView reasonTV = (TextView) view.findViewById(R.id.reason_content);
            // The reason is shown as set, with no default when setReason was never called.
            reasonTV.setText(reason);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
