/*
 * Plain message dialog with a single acknowledge button. Builder takes a message, an optional
 * button title and an optional listener. create inflates dialog_common, sets the message, and
 * makes the button either call the listener or dismiss the dialog. The outer class's context and
 * content fields are only stored by its constructors.
 */
package com.zalvivio.cooperation.function.commondialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

/**
 * Description: 基础dialog
 */

public class CommonDialog extends Dialog {


    private Context context;

    private String content;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CommonDialog(Context context, int theme, String content){
        this(context,theme);
        this.content = content;
    }

    public static class Builder {
        private Context context;
        private String message;
        private OnClickListener clickListener;
        private String clickTitle;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is called with the dialog and DialogInterface.BUTTON_POSITIVE.
         */
        public Builder setClickListener(OnClickListener clickListener){
            this.clickListener = clickListener;
            return this;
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
            // getText returns a CharSequence, and the cast to String throws ClassCastException for
            // a resource with styling markup, so only plain-text resources work here.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setClickTitle(String clickTitle) {
            this.clickTitle = clickTitle;
            return this;
        }

        /**
         * Create the custom dialog
         */

        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_common, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View renewalButton = layout.findViewById(R.id.know_layout);
            renewalButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (clickListener != null){
                        // The listener replaces the default dismiss, so it has to close the
                        // dialog itself if that is wanted.
                        clickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                    }else{
                        dialog.dismiss();
                    }

                }
            });


            // set the message
            ((TextView) layout.findViewById(R.id.help_info)).setText(message);
            // Without a title, the button keeps the text defined in the layout.
            if (clickTitle != null){
                ((TextView) layout.findViewById(R.id.click_title)).setText(clickTitle);
            }

            // Replaces the content that addContentView added with the same layout. The window
            // keeps its theme size because no size is set here.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
