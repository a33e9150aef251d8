/*
 * Builds a cancelable dialog from the dialog_id_success layout with optional positive and negative
 * text buttons, wired like SubmitCoupleSuccessDialog's builder. It also shows or hides a
 * focus_layout area based on the stored "isStarMember" flag. The flag is read when create() runs,
 * so it must be stored before then.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

/**
 * 自定义提示框, 根据不同的主题选择相应的提示框样式
 */
public class IDSuccessDialog extends Dialog {
    private Context context;

    public IDSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static class Builder {
        private Context context;
        /**
         * Null until set; create() hides the matching button when one is still null.
         */
        private DialogInterface.OnClickListener negativeButtonClickListener, positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder for chaining.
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
        public IDSuccessDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Uses the same Dialog style as the couple dialog.
            final IDSuccessDialog dialog = new IDSuccessDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_id_success, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //确定按钮
            TextView coupleText = (TextView) layout.findViewById(R.id.couple_text);
            //判断是否有确定按钮，是否需要去设置按钮的样式
            if (positiveButtonClickListener != null) {
                coupleText.setVisibility(View.VISIBLE);
                coupleText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener gets the dialog and must dismiss it itself.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                coupleText.setVisibility(View.GONE);
            }

            //星级会员不显示该区域
            if(SharedPreferencesUtil.getBooleanValue("isStarMember",false)){
                // The flag defaults to false, so the area shows when nothing is stored;
                // IdentificationActivity writes it just before it shows this dialog.
                layout.findViewById(R.id.focus_layout).setVisibility(View.GONE);
            }else{
                layout.findViewById(R.id.focus_layout).setVisibility(View.VISIBLE);
            }

            //取消按钮
            TextView carText = (TextView) layout.findViewById(R.id.car_text);
            //判断是否有取消按钮，是否需要去设置按钮的样式
            if (negativeButtonClickListener != null) {
                carText.setVisibility(View.VISIBLE);
                carText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes BUTTON_NEGATIVE so a shared listener can tell the buttons apart.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                carText.setVisibility(View.GONE);
            }

            //设置对话框是否可取消
            dialog.setCancelable(true);
            // Cancelable, unlike the couple dialog, so the back key can close it without either
            // button.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
