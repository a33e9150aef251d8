/*
 * Shows a full-screen popup with a single delete entry, which showPopupWindow toggles open below
 * an anchor or closed. Unlike the other popups here, it sets no background drawable. A tap on the
 * outer layout dismisses.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;

public class FriendMomentPop extends PopupWindow{

    private View conentView;

    public FriendMomentPop(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_friend_moment, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        conentView.findViewById(R.id.custom_menu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Offset by half the anchor's declared layout width, so match_parent or wrap_content
            // values give 0 or -1.
            showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnclickListener(View.OnClickListener onclick) {
        // Only the delete entry receives the caller's listener.
        conentView.findViewById(R.id.del_item).setOnClickListener(onclick);
    }

}
