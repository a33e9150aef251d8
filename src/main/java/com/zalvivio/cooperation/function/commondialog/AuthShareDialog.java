/*
 * Builds a dialog that shows an image loaded from a URL, with an invite button and a close button.
 * The Builder collects the image URL and an optional click listener before create is called.
 */
package com.zalvivio.cooperation.function.commondialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivio.cooperation.R;

/**
 * 认证后的分享邀请对话框：显示服务器给的图片，点"去邀请"交给 ClickListener，点关闭则关闭
 */
public class AuthShareDialog extends Dialog {

    public AuthShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface ClickListener {
        void onClick(View view);
    }

    public static class Builder {
        private Context context;
        private String picUrl;
        private ClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public AuthShareDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final because both click handlers below need the dialog to dismiss it.
            final AuthShareDialog dialog = new AuthShareDialog(context, R.style.Dialog);
            // Inflated without a parent, so the root's layout params are dropped; setContentView
            // below supplies wrap-content params instead.
            View layout = inflater.inflate(R.layout.dialog_auth_share, null);
            ImageView picImage = (ImageView) layout.findViewById(R.id.share_pic);
            ImageLoader.getInstance().displayImage(picUrl, picImage);
            layout.findViewById(R.id.share_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before forwarding, and the listener receives the invite view; with
                    // no listener set, the tap only closes the dialog.
                    dialog.dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            layout.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
