/*
 * Shows an image advert in a dialog that Builder assembles. create inflates the layout and wires
 * an optional detail button and an always-present close button. It then sizes the window to the
 * screen minus a margin and loads the picture from a URL with Glide. The outer class's context and
 * content fields are only stored by its constructors, and SINGLE_MODE (1) and DOUBLE_MODE (2) are
 * not read in this file.
 */
package com.zalvivio.cooperation.function.commondialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;

public class AdvertisementDialog extends Dialog {


    private Context context;

    private String content;


    public static final int SINGLE_MODE = 1;
    public static final int DOUBLE_MODE = 1 << 1 ;

    /**
     * Callback for the detail button. create dismisses the dialog right after calling it.
     */
    public interface ClickListener{

        void onClick(View view);

    }




    public AdvertisementDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public AdvertisementDialog(Context context, int theme, String content){
        this(context,theme);
        this.content = content;
    }

    public static class Builder {
        private Context context;
        private ClickListener clickListener;
        private String picUrl;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Without a listener, create attaches no handler to the detail button, so tapping it does
         * nothing.
         */
        public Builder setClickListener(ClickListener clickListener){
            this.clickListener = clickListener;
            return this;
        }


        public Builder setPicUrl(String picUrl){
            this.picUrl = picUrl;
            return this;
        }


        /**
         * Create the custom dialog
         */

        public AdvertisementDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AdvertisementDialog dialog = new AdvertisementDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_advertisement, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (clickListener != null){
                View renewalButton = layout.findViewById(R.id.ads_detail);
                renewalButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Runs before dismiss, so the listener still sees the dialog as showing.
                        clickListener.onClick(v);
                        dialog.dismiss();
                    }
                });
            }
            View clearImage = layout.findViewById(R.id.clear_image);
            clearImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Sets the same inflated layout as the whole content view, which replaces what
            // addContentView put in.
            dialog.setContentView(layout);

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Both sides are the screen size minus the dp_60 dimension converted to pixels and
            // truncated. On a 1080x1920 screen where dp_60 is 180px, the window becomes 900x1740.
            lp.width = (width-(int)context.getResources().getDimension(R.dimen.dp_60)); // 宽度
            lp.height = (height - (int)context.getResources().getDimension(R.dimen.dp_60)); // 高度
            dialogWindow.setAttributes(lp);


            ImageView picImage = (ImageView) layout.findViewById(R.id.title_image);
            // Glide loads the image asynchronously, so the picture can appear after the dialog is
            // already showing.
            Glide.with(context).load(picUrl).into(picImage);

            return dialog;
        }
    }
}
