/*
 * Shows messages in one of two ways. Text goes into a CommonDialog whose button dismisses it. A
 * string resource id becomes a long Toast. The static dialog field keeps only the most recent
 * dialog, so hidden can close just that one. The enable flag gates all three methods.
 */
package com.zalvivio.cooperation.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zalvivio.cooperation.function.commondialog.CommonDialog;

public class ToastUtil {

    private static CommonDialog dialog;

    private static boolean enable =true;
    public static void show(Context context, String info) {
        if(enable) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(info);

            // Stored even when not shown, so hidden may dismiss a dialog that never appeared.
            dialog = builder.create();

            // Any other Context, or a finishing activity, leaves the dialog unshown.
            if (context instanceof AppCompatActivity) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    dialog.show();
                }

            }
        }

    }

    public static void hidden() {
        if(enable && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * info is a string resource id, not text.
     */
    public static void show(Context context, int info) {
        if(enable) {
            Toast.makeText(context, info, Toast.LENGTH_LONG).show();
        }
    }
}
