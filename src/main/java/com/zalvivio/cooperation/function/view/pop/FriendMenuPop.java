/*
 * Shows a full-screen dimmed friend menu with three entries: add group, search group and add
 * friend. All three are routed to one caller listener. A tap on the outer layout dismisses, and
 * showPopupWindow toggles between showing and dismissing.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;

/**
 * 好友菜单弹窗
 */
public class FriendMenuPop extends PopupWindow{

    private View conentView;

    public FriendMenuPop(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_friend_menu, null);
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
            // Placed at the window's top-left with no gravity; the anchor only supplies the
            // window, and the match_parent size lets the popup cover it.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * One listener handles all three entries, so it must tell them apart by view id.
     */
    public void setOnclickListener(View.OnClickListener onclick) {
        conentView.findViewById(R.id.add_group).setOnClickListener(onclick);
        conentView.findViewById(R.id.search_group).setOnClickListener(onclick);
        conentView.findViewById(R.id.add_friend).setOnClickListener(onclick);
    }

}
