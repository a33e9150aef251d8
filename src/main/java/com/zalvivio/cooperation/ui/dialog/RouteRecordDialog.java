/*
 * Builds a two-choice dialog for picking a route direction. The Builder stores two listeners, and
 * create inflates the route record layout. Taps on home2work_layout go to the positive listener
 * and taps on work2home_layout go to the negative one.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivio.cooperation.R;

public class RouteRecordDialog extends Dialog {
    public RouteRecordDialog(Context context) {
        super(context);
    }

    public RouteRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters return the builder so calls can chain before create.
     */
    public static class Builder{
        private Context context;
        private  DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }
        //上班
        public Builder setPositiveButton(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }
        //回家
        public Builder setNegativeButton(DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * Each call inflates a new layout and returns a new dialog, and the listeners are read at
         * that moment.
         */
        public RouteRecordDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RouteRecordDialog dialog = new RouteRecordDialog(context,
            R.style.Dialog);
            View layout = inflater.inflate(R.layout.route_record_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置上班按钮
            if (positiveButtonClickListener != null) {
                // Both listeners receive the dialog itself so they can dismiss it, since nothing
                // here closes it on a tap.
                layout.findViewById(R.id.home2work_layout).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);

                    }
                });
            }
            // 设置回家按钮
            if (negativeButtonClickListener != null) {
                // An area whose listener was never set gets no click handler and ignores taps.
                layout.findViewById(R.id.work2home_layout).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);

                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
