/*
 * Builds a dialog from the dialog_submit_couple_success layout with up to two text buttons. A
 * button is shown only when its listener was passed to the Builder before create(). A click hands
 * that listener the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the dialog itself does not
 * dismiss, so the listener must.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class SubmitCoupleSuccessDialog extends Dialog {

    private Context context;

    public SubmitCoupleSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static class Builder {
        private Context context;
        /**
         * Both stay null until their setter runs; create() reads them to decide which buttons are
         * visible.
         */
        private DialogInterface.OnClickListener negativeButtonClickListener, positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder so calls can be chained before create().
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 创建对话框
         */
        public SubmitCoupleSuccessDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The Dialog style sets the window theme used for this layout.
            final SubmitCoupleSuccessDialog dialog = new SubmitCoupleSuccessDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_submit_couple_success, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            //确定按钮
            TextView coupleText = (TextView) layout.findViewById(R.id.couple_text);
            //判断是否有确定按钮，是否需要去设置按钮的样式
            if (positiveButtonClickListener != null) {
                coupleText.setVisibility(View.VISIBLE);
                coupleText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only forwards the click; dismissing is left to the listener.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                    }
                });
            } else {
                // With no positive listener the text is GONE, taking no space in the layout.
                coupleText.setVisibility(View.GONE);
            }


            //取消按钮
            TextView carText = (TextView) layout.findViewById(R.id.car_text);
            //判断是否有取消按钮，是否需要去设置按钮的样式
            if (negativeButtonClickListener != null) {
                carText.setVisibility(View.VISIBLE);
                carText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports BUTTON_NEGATIVE so one listener could tell the two buttons
                        // apart.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                carText.setVisibility(View.GONE);
            }

            // Not cancelable, so the back key does not close it and only a button listener can.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
