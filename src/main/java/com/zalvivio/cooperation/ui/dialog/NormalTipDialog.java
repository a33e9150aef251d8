/*
 * Builds a themed tip dialog from collected settings. The Builder stores a message, a confirm
 * label and two click listeners. create inflates the layout, wires the confirm and cancel areas to
 * the listeners, and fills in whichever texts were set. A click only calls the listener with the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and nothing here dismisses the dialog, so a
 * listener that wants it closed must call dismiss itself.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class NormalTipDialog extends Dialog {
    public NormalTipDialog(Context context) {
        super(context);
    }

    public NormalTipDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder for chaining. create reads the fields as they stand at that
     * moment, so later setter calls do not change a dialog already made.
     */
    public static class Builder{
        private Context context;
        private String message;
        private String confirmName;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;


        public Builder(Context context){
            this.context = context;
        }

        /**
         * 设置提示内容
         */
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setMessage(int message){
            // The cast requires a plain string resource, since getText returns a CharSequence that
            // is a String only for unstyled text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setConfirmName(String name){
            this.confirmName = name;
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
         * Call after the setters. Each call inflates a fresh layout and returns a new dialog.
         */
        public NormalTipDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final NormalTipDialog dialog = new NormalTipDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.normal_tip_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without a listener the confirm area gets no click handler at all, so taps on it do
            // nothing.
            if (positiveButtonClickListener!= null){
                layout.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (negativeButtonClickListener!= null){
                layout.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            //设置提示消息
            if (message!=null){
                ((TextView)layout.findViewById(R.id.help_info)).setText(message);
            }
            // A null confirm label, like a null message, leaves the layout's own text in place.
            if (confirmName !=null){
                ((TextView)layout.findViewById(R.id.confirm_name)).setText(confirmName);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
