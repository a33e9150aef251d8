/*
 * Shows a full-screen dimmed popup with two linked scroll pickers for a licence plate prefix. One
 * picker chooses a province, and the other offers the letters that belong to the chosen province.
 * The constructor turns the given CarPrefixItem list into a province list and a
 * province-to-letters map, starts on 川 and A, and rebuilds the letter picker whenever a province
 * is selected. Callers attach one listener to cancel and confirm, then read getPrefix and
 * getSuffix.
 */
package com.zalvivio.cooperation.function.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarPrefix;
import com.zalvivio.cooperation.function.view.ScrollPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicensePopWindow extends PopupWindow {

    private View conentView;
    private ScrollPickerView mPrefixView;
    private ScrollPickerView mSuffixView;
    private List<String> provinces = new ArrayList<String>();
    /**
     * Letters per province, filled once in the constructor and read on every province change.
     */
    private Map<String, List<String>> citys = new HashMap<String, List<String>>();
    private List<CarPrefix.CarPrefixItem> list;

    public LicensePopWindow(Context context, List<CarPrefix.CarPrefixItem> list) {
        this.list = list;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_select_license, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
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

        // Provinces keep the order of the given list; if a province appears twice, the list holds
        // it twice and the map keeps the later letters.
        for (CarPrefix.CarPrefixItem item : list) {
            provinces.add(item.getProvince());
            citys.put(item.getProvince(), item.getCitys());
        }

        mPrefixView.setData(provinces);
        mPrefixView.setSelectedPosition(mPrefixView.getData().indexOf("川"));
        // The letter picker starts with the letters of 川 to match the preselected province.
        mSuffixView.setData(citys.get("川"));
        mSuffixView.setSelectedPosition(mSuffixView.getData().indexOf("A"));
        mPrefixView.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(List<String> data, int position) {
                // Reads the selected item from the picker rather than from data.get(position), and
                // uses it as the map key.
                String key = mPrefixView.getSelectedItem();
                changeSuffix(citys.get(key));
            }
        });
    }

    private void changeSuffix(List<String> data) {
        mSuffixView.setData(data);
        // Each province change resets the selection to A in the new list.
        mSuffixView.setSelectedPosition(mSuffixView.getData().indexOf("A"));
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Cancel and confirm share the listener, which must branch on view id.
     */
    public void setOnclickListener(View.OnClickListener onclick) {
        conentView.findViewById(R.id.cancel_text).setOnClickListener(onclick);
        conentView.findViewById(R.id.confirm_text).setOnClickListener(onclick);
    }

    /**
     * Returns the province exactly as it appears in the picker data.
     */
    public String getPrefix() {
        return mPrefixView.getSelectedItem();
    }

    public String getSuffix() {
        return mSuffixView.getSelectedItem();
    }
}
