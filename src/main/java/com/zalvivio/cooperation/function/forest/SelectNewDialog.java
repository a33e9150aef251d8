/*
 * Builds a themed dialog from the dialog_select_new layout with two clickable images, yes_image
 * and no_image. Callers set listeners on the Builder and then call create, which wires each set
 * listener to its image and passes it the dialog with DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The dialog does not dismiss itself on these clicks, so the listeners decide
 * that.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivio.cooperation.R;

public class SelectNewDialog extends Dialog {

    private Context context;

    public SelectNewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static class Builder {
        private Context context;

        /**
         * Either may stay null; create wires only an image whose listener was set, so an unset
         * image gets no click handler.
         */
        private OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置"确定"按钮
         */
        public Builder setPositiveButton(OnClickListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }


        /**
         * 设置"取消"按钮
         */
        public Builder setNegativeButton( OnClickListener listener) {
            negativeButtonClickListener = listener;
            return this;
        }

        public SelectNewDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Final so the click callbacks below can pass this dialog to the listeners, letting
            // them dismiss it.
            final SelectNewDialog dialog = new SelectNewDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_select_new, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置第一个按钮
            if (positiveButtonClickListener != null) {
                View yesImage = layout.findViewById(R.id.yes_image);
                yesImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            // 设置第二个按钮
            if (negativeButtonClickListener != null) {
                View noImage = layout.findViewById(R.id.no_image);
                noImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // Cancelable, so the back key closes the dialog without either listener being called.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
