/*
 * Shows a fixed out-of-service dialog. The Builder inflates its layout under the Dialog style and
 * wires the close image to dismiss it. Nothing on the layout is filled in at runtime.
 */
package com.zalvivio.cooperation.function.passenger.match;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivio.cooperation.R;

public class OutOfServiceDialog extends Dialog {

    private Context context;

    public OutOfServiceDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public OutOfServiceDialog(Context context, int theme, String content) {
        this(context, theme);
    }

    /**
     * 超出服务范围窗口创建类
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog whose content is the inflated layout. The dialog is
         * returned without being shown, so the caller must call show.
         */
        public OutOfServiceDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final OutOfServiceDialog dialog = new OutOfServiceDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_out_of_service, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置关闭按钮
            layout.findViewById(R.id.clear_image).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing only dismisses the dialog; nothing is reported back to the caller.
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }

    public interface ClickListener {
        void onClick(View v);
    }
}
