/*
 * Builds a themed message dialog from the dialog_tree_normal layout: the Builder takes a content
 * string, and create sets it on content_text and makes yes_image dismiss the dialog.
 * MeStepActivity uses it to report a successful exchange.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class TreeNormalDialog extends Dialog {

    private Context context;

    public TreeNormalDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static class Builder {
        private Context context;

        /**
         * Null if setContent is never called, in which case the TextView shows empty text.
         */
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public TreeNormalDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Final so the yes_image click handler can dismiss this instance.
            final TreeNormalDialog dialog = new TreeNormalDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_tree_normal, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            View yesImage = layout.findViewById(R.id.yes_image);
            yesImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView contentText = (TextView) layout.findViewById(R.id.content_text);
            contentText.setText(content);

            // Cancelable, so the back key closes the dialog as well as yes_image.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
