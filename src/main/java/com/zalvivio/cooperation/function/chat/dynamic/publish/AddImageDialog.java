/*
 * Builds a small dialog offering two image actions, a take row and a select row. Callers set
 * either listener on Builder, then call create(). create() inflates the layout, wires only the
 * rows that have a listener, and sizes the window from dimension resources. Tapping a wired row
 * calls its listener and then dismisses the dialog.
 */
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvivio.cooperation.R;

/**
 * com.zalvivio.cooperation.function.chat.dynamic.publish
 */

public class AddImageDialog extends Dialog {
    public AddImageDialog(Context context) {
        super(context);
    }

    public AddImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the context and the two optional listeners until create() is called; the setters
     * return the builder for chaining.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener takeClickListener;
        private DialogInterface.OnClickListener selectClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTakeListener(DialogInterface.OnClickListener listener) {
            this.takeClickListener = listener;
            return this;
        }

        public Builder setSelectListener(DialogInterface.OnClickListener listener) {
            this.selectClickListener = listener;
            return this;
        }

        public AddImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AddImageDialog dialog = new AddImageDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_add_image, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A row whose listener is null gets no click handler, so tapping it does nothing and
            // the dialog stays open.
            if (takeClickListener != null) {
                layout.findViewById(R.id.take_layout)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Both rows pass BUTTON_POSITIVE, so callers tell the two actions
                                // apart by which listener fired, not by the button code.
                                takeClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                dialog.dismiss();
                            }
                        });
            }
            if (selectClickListener != null) {
                layout.findViewById(R.id.select_layout)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                selectClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                dialog.dismiss();
                            }
                        });
            }
            dialog.setContentView(layout);
            // 设置Dialog窗口大小
            Window dialogWindow = dialog.getWindow();
            // The window is fixed to the dp_270 by dp_100 dimension values, which the int cast
            // truncates to whole pixels.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) context.getResources().getDimension(R.dimen.dp_270);
            lp.height = (int) context.getResources().getDimension(R.dimen.dp_100);
            dialogWindow.setAttributes(lp);
            return dialog;
        }
    }
}
