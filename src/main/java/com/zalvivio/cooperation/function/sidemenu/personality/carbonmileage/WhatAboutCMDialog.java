/*
 * Builds a dialog styled with R.style.Dialog whose layout shows the string what_about_cm_content
 * and dismisses itself when confirm_layout is tapped. Builder.create makes a new dialog on each
 * call and does not show it, so the caller must call show. The two constructors only pass through
 * to Dialog.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

/**
 * 说明什么是碳里程的对话框，点击"知道了"关闭
 */
public class WhatAboutCMDialog extends Dialog {

    public WhatAboutCMDialog(Context context) {
        super(context);
    }

    public WhatAboutCMDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public WhatAboutCMDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final WhatAboutCMDialog dialog = new WhatAboutCMDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_what_about_cm, null);
            ((TextView) layout.findViewById(R.id.content_text)).setText(R.string.what_about_cm_content);
            layout.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is final so this listener can capture it; tapping confirm_layout is
                    // the only way the layout itself closes the dialog.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
