/*
 * Builds a loading dialog whose text is replaced only when the Builder was given a non-empty
 * message.
 */
package com.zalvivio.cooperation.function.commondialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

/**
 * 加载中对话框：转圈加一行提示文字（默认 "加载中..."）
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            // A null or empty message leaves the text that the layout already shows.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.loading_text)).setText(message);
            }
            // Wrap-content params are passed because the layout was inflated without a parent and
            // has lost its own root params.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
