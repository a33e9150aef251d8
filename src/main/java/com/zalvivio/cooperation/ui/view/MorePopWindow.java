/*
 * Shows a full-screen popup menu inflated from a layout and toggled against an anchor view. Three
 * menu items share one click listener supplied by the caller, and a click on the container
 * dismisses the popup.
 */
package com.zalvivio.cooperation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;

public class MorePopWindow extends PopupWindow {
    private View conentView;

    public MorePopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_edit_menu, null);
        setContentView(conentView);

        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Being focusable and outside-touchable, together with the background drawable set below,
        // lets a touch outside the content dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        ColorDrawable dw = new ColorDrawable(-1330860884);
        setBackgroundDrawable(dw);
        conentView.findViewById(R.id.custom_menu_layout).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    public void showPopupWindow(View parent) {
        // Toggles, so a second call while showing dismisses. The x offset is half the anchor's
        // layout-params width, not its measured width: an anchor declared 200 px wide shifts the
        // popup 100 px right.
        if (!this.isShowing()) {
            this.showAsDropDown(parent,
                    parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * One listener handles all three items, so it must tell them apart by view id.
     */
    public void setOnclickListener(OnClickListener onclick) {
        conentView.findViewById(R.id.share_item).setOnClickListener(onclick);
        conentView.findViewById(R.id.edit_item).setOnClickListener(onclick);
        conentView.findViewById(R.id.del_item).setOnClickListener(onclick);
    }
}
