/*
 * Two-button prompt. Builder collects an optional message, optional button labels, and positive
 * and negative dialog listeners. create inflates dialog_normal_tip, attaches click handlers only
 * for the listeners given, and overwrites a text only when its value is non-null, so the layout's
 * defaults show otherwise. No button dismisses the dialog by itself, and the window size is left
 * to the theme.
 */
package com.zalvivio.cooperation.function.commondialog;

import android.app.Dialog;
import android.content.Context;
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

    public static class Builder {
        private Context context;
        private String message;
        private String confirmName;
        private String cancelName;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener through Dialog, so each
         * handler receives the dialog and a button constant.
         */
        private OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The cast to String throws ClassCastException if the resource text carries styling,
            // so pass plain-text resources only.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setConfirmName(String name) {
            this.confirmName = name;
            return this;
        }

        public Builder setCancelName(String name) {
            this.cancelName = name;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Create the custom dialog
         */

        public NormalTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final NormalTipDialog dialog = new NormalTipDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_normal_tip, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A button whose listener is unset gets no handler, so tapping it neither calls
            // anything nor closes the dialog.
            if (positiveButtonClickListener != null) {
                View confirmButton = layout.findViewById(R.id.confirm_layout);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is passed in so that the listener can dismiss it. Nothing
                        // else closes it on this button.
                        positiveButtonClickListener.onClick(dialog,
                                BUTTON_POSITIVE);
                    }
                });
            }

            if (negativeButtonClickListener != null){
                View cancelButton = layout.findViewById(R.id.cancel_layout);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,BUTTON_NEGATIVE);
                    }
                });
            }

            // set the message
            if (message != null){
                ((TextView) layout.findViewById(R.id.help_info)).setText(message);
            }

            // Each label is replaced only when it was set, so leaving confirmName or cancelName
            // null keeps the layout's own text.
            if (confirmName != null){
                ((TextView)layout.findViewById(R.id.confirm_name)).setText(confirmName);
            }

            if (cancelName != null){
                ((TextView) layout.findViewById(R.id.cancel_text)).setText(cancelName);
            }

            // Sets the same inflated layout as the whole content view, replacing what
            // addContentView added. Unlike the call dialog, no window size is applied.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
