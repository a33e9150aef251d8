/*
 * Full-screen popup in which the user types a group name. The constructor inflates the layout and
 * makes a tap on custom_menu_layout dismiss the popup. The activity then reads the trimmed name
 * with getGroupName and attaches its own handler to the popup's confirm button.
 */
package com.zalvivio.cooperation.function.chat.group.create;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;

public class GroupNamePop extends PopupWindow {
    private View contentView;

    public GroupNamePop(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pop_group_name, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so that the name EditText can take keyboard input.
        setFocusable(true);
        /**设置可触摸弹出框以外区域*/
        setOutsideTouchable(true);
        update();

        // A background drawable is set because PopupWindow uses its background to handle outside
        // touches and back-key dismissal.
        ColorDrawable dw = new ColorDrawable(0xb0acacac);
        setBackgroundDrawable(dw);

        contentView.findViewById(R.id.custom_menu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow，已显示时则关闭
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Toggles the popup: when hidden it shows at the parent window's origin, and otherwise it
        // dismisses.
        if (!this.isShowing()) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Reads the field on each call and trims it, so a name of only spaces comes back empty.
     */
    public String getGroupName() {
        EditText nameEdit = (EditText) contentView.findViewById(R.id.name_edit);
        return nameEdit.getText().toString().trim();
    }

    public void setOnclickListener(View.OnClickListener onclick){
        contentView.findViewById(R.id.confirm_text).setOnClickListener(onclick);
    }
}
