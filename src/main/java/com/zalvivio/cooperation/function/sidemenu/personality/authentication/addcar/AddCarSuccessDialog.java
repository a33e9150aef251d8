/*
 * Builds the dialog shown after a car is added, with up to two text buttons. Builder collects a
 * positive and a negative listener. create inflates the layout, shows couple_text only when a
 * positive listener exists and car_text only when a negative one does, and wires each to call its
 * listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Listeners must be set before
 * create, since create reads them once.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class AddCarSuccessDialog extends Dialog{

    private Context context;

    /**
     * The theme is applied by the platform Dialog constructor; create passes R.style.Dialog.
     */
    public AddCarSuccessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static class Builder {
        private Context context;
        /**
         * Either listener may stay null, and a null listener hides its button.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder setPositiveButton(
                DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(
                DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;

        }

        public AddCarSuccessDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AddCarSuccessDialog dialog = new AddCarSuccessDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_add_car_success, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView coupleText = (TextView) layout.findViewById(R.id.couple_text);
            // Hiding the text when no listener is set avoids a button that does nothing;
            // AddCarActivity leaves the positive listener unset unless coupleStatus is 3.
            if (positiveButtonClickListener != null) {
                coupleText.setVisibility(View.VISIBLE);
                coupleText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog itself is passed so that the listener can dismiss it.
                        positiveButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else{
                coupleText.setVisibility(View.GONE);
            }
            TextView carText = (TextView) layout.findViewById(R.id.car_text);
            if (negativeButtonClickListener != null) {
                carText.setVisibility(View.VISIBLE);
                carText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                carText.setVisibility(View.GONE);
            }
            // The back key can close the dialog without calling either listener, which leaves the
            // calling screen open.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            return dialog;
        }
    }


}
