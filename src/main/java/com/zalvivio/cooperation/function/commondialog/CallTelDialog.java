/*
 * Asks the user to confirm a phone call. Builder collects a number and two dialog click listeners.
 * create inflates the layout, attaches handlers only for the listeners that were set, shows the
 * number, and fixes the window at the dp_270 by dp_100 dimensions. Neither button dismisses the
 * dialog on its own, so the listeners must do that if it is wanted.
 */
package com.zalvivio.cooperation.function.commondialog;

import android.app.Dialog;
import android.content.Context;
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
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener through Dialog, so each
         * handler receives the dialog and a button constant.
         */
        private OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        private String tel;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTel(String tel) {
            this.tel = tel;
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

        public CallTelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CallTelDialog dialog = new CallTelDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_call_tel, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // With no positive listener the confirm area gets no handler and tapping it does
            // nothing. The same holds for cancel below.
            if (positiveButtonClickListener != null) {
                View confirmButton = layout.findViewById(R.id.confirm_layout);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Passing the dialog and BUTTON_POSITIVE lets a listener that is shared by
                        // both buttons tell which one fired and close the dialog.
                        positiveButtonClickListener.onClick(dialog,
                                BUTTON_POSITIVE);
                    }
                });
            }

            if (negativeButtonClickListener != null){
                View cancelButton = layout.findViewById(R.id.cancel_tel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,BUTTON_NEGATIVE);
                    }
                });
            }

            // With no number set, the text view keeps whatever the layout defines.
            if (tel!= null){
                TextView telText = (TextView) layout.findViewById(R.id.telephone);
                telText.setText(tel);
            }

            dialog.setContentView(layout);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The size is a fixed pixel value from dimension resources and does not depend on the
            // screen. The int cast drops any fraction.
            lp.width = (int)context.getResources().getDimension(R.dimen.dp_270); // 宽度
            lp.height = (int)context.getResources().getDimension(R.dimen.dp_100); // 高度
            dialogWindow.setAttributes(lp);

            return dialog;
        }
    }
}
