/*
 * Builds a themed dialog that shows an update message with two buttons. Builder collects the
 * message and an optional click listener, then create inflates the layout, wires the buttons and
 * fills in the text, and the caller shows the result. The update button forwards to the listener
 * as BUTTON_POSITIVE, or dismisses the dialog when no listener was given; the wait button always
 * dismisses.
 */
package com.zalvivio.cooperation.function.sidemenu.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class VersionUpdateDialog extends Dialog {

    private Context context;
    private String content;

    public interface ClickListener {
        void onClick(View view);
    }

    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public VersionUpdateDialog(Context context, int theme, String content) {
        this(context, theme);
        this.content = content;
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener clickListener;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public Builder setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call inflates a fresh layout and a new dialog, so one builder can create several
         * independent dialogs.
         */
        public VersionUpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final VersionUpdateDialog dialog = new VersionUpdateDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_version_update, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.findViewById(R.id.update_layout).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog is not dismissed here and the listener
                    // must do it, as the settings screen's listener does.
                    if (Builder.this.clickListener != null) {
                        Builder.this.clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }else {
                        dialog.dismiss();
                    }
                }
            });
            layout.findViewById(R.id.wait_layout).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView) layout.findViewById(R.id.content_text)).setText(message);
            // The message was put into content_text just above, after the listeners were wired. A
            // message that was never set stays null, which the TextView shows as empty text.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
