/*
 * Shows a full-screen dimmed edit menu with a share entry and a second entry whose text the caller
 * supplies. showPopupWindow toggles it open below an anchor or closed. One caller listener handles
 * both entries, and a tap on the outer layout dismisses.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class MorePopWindow extends PopupWindow{

    private View conentView;

    public MorePopWindow(final Context context, String menu) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_edit_menu, null);
        TextView menuText = (TextView) conentView.findViewById(R.id.menu_two);
        menuText.setText(menu);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0acacac);
        setBackgroundDrawable(dw);

        conentView.findViewById(R.id.custom_menu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset uses the anchor's declared layout width, so match_parent (-1) or
            // wrap_content (-2) yields 0 or -1 after integer division.
            showAsDropDown(parent,parent.getLayoutParams().width/2,0);
        } else {
            this.dismiss();
        }
    }

    public void setOnclickListener(View.OnClickListener onclick) {
        // Share and the caller-named entry share the listener, which must branch on view id.
        conentView.findViewById(R.id.share_item).setOnClickListener(onclick);
        conentView.findViewById(R.id.menu_two).setOnClickListener(onclick);
    }

}
