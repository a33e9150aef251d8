/*
 * Shows a full-screen dimmed popup with two scroll pickers for choosing a time of day, with hours
 * 00 to 23 and minutes 00 to 59. The constructor builds both lists as two-digit labels with the
 * suffix 时 or 分 and preselects 08 and 00. Callers hang one listener on the cancel and confirm
 * buttons and read the chosen labels through getPrefix and getSuffix. A tap on the outer layout
 * dismisses the popup.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.view.ScrollPickerView;

import java.util.ArrayList;
import java.util.List;

public class DrinkTimePopWindow extends PopupWindow {

    private View conentView;
    private ScrollPickerView mPrefixView;
    private ScrollPickerView mSuffixView;
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();

    public DrinkTimePopWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_drink_time, null);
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

        mPrefixView = (ScrollPickerView) conentView.findViewById(R.id.view_prefix);
        mSuffixView = (ScrollPickerView) conentView.findViewById(R.id.view_suffix);

        // Zero-pads to two digits, so 7 gives "07时" and 15 gives "15时", and each list index equals
        // its hour.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i + "时");
            } else {
                hours.add(i + "时");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i + "分");
            } else {
                minutes.add(i + "分");
            }
        }

        mPrefixView.setData(hours);
        // Because index equals value, "08时" sits at position 8, and "00分" below sits at position
        // 0.
        mPrefixView.setSelectedPosition(mPrefixView.getData().indexOf("08时"));
        mSuffixView.setData(minutes);
        mSuffixView.setSelectedPosition(mSuffixView.getData().indexOf("00分"));

    }

    /**
     * Acts as a toggle: it shows the popup below the anchor with no offset, or dismisses it if it
     * is already open.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Both buttons get the same listener, so the listener must tell them apart by view id.
     */
    public void setOnclickListener(View.OnClickListener onclick) {
        conentView.findViewById(R.id.cancel_text).setOnClickListener(onclick);
        conentView.findViewById(R.id.confirm_text).setOnClickListener(onclick);
    }

    /**
     * Returns the full label with its suffix, for example "08时".
     */
    public String getPrefix() {
        return mPrefixView.getSelectedItem();
    }

    public String getSuffix() {
        return mSuffixView.getSelectedItem();
    }
}
