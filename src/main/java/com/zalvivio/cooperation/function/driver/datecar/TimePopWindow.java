/*
 * Bottom popup with three ScrollPickerView columns for day, hour and minute; for today, it offers
 * times no earlier than now plus the lead from obtainCurrentMinute. showPopupWindow fills only the
 * day column. Picking a day refills the hours and then the minutes, and picking an hour refills
 * the minutes. The caller attaches one listener to both cancel and confirm and reads the choice
 * through getDay, getHour and getMinute.
 */
package com.zalvivio.cooperation.function.driver.datecar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.view.ScrollPickerView;
import com.zalvivio.cooperation.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TimePopWindow extends PopupWindow {
    private View conentView;
    private List<String> days = new ArrayList<>();
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    private ScrollPickerView mDayView, mHourView, mMinuteView;

    @SuppressLint("InflateParams")
    public TimePopWindow(Context context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_select_time, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0xb0acacac);
        setBackgroundDrawable(dw);
        // A tap here dismisses the popup without calling the listener given to setOnclickListener.
        conentView.findViewById(R.id.custom_menu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mDayView = (ScrollPickerView) conentView.findViewById(R.id.day_text);
        mHourView = (ScrollPickerView) conentView.findViewById(R.id.hour_text);
        mMinuteView = (ScrollPickerView) conentView.findViewById(R.id.minute_text);
        mDayView.setIsCirculation(false);
        mHourView.setIsCirculation(false);
        mMinuteView.setIsCirculation(false);
        mDayView.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(List<String> data, int position) {
                // The blank second day entry matches neither branch, so selecting it leaves the
                // hour and minute columns as they are.
                if ("今天".equals(days.get(position))) {
                    switchTodayHour();
                } else if ("明天".equals(days.get(position))) {
                    switchTomorrow();
                }
            }
        });
        mHourView.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(List<String> data, int position) {
                // Reads the first two characters as the hour, so "07点" gives 7. The next hour
                // starts at base % 60 only when the lead passes 60. For example, at 14:35 the base
                // is 70, so picking 15点 lists 10分 to 50分. Hours other than the current and next
                // one list 00分 to 50分.
                int selectHour = Integer.parseInt(data.get(position).substring(0, 2));
                int hour = obtainCurrentHour();
                int base = 0;
                if (selectHour == hour) {
                    base = obtainCurrentMinute();
                } else if (selectHour == (hour + 1) % 24) {
                    int temp = obtainCurrentMinute();
                    if (temp >= 60) {
                        base = temp;
                    }
                }
                switchToMinutes(base);
            }
        });
    }

    private void switchToday() {
        int hour = obtainCurrentHour();
        int base = obtainCurrentMinute();
        days.clear();
        // From 23:21 on, the lead pushes the earliest slot past midnight, so today is dropped and
        // "明天" comes first. getDay maps the blank second entry back to "明天".
        if (hour + 1 == 24 && base >= 60) {
            days.add("明天");
            days.add("");
        } else {
            days.add("今天");
            days.add("明天");
        }
        mDayView.setData(days);
        mDayView.setSelectedPosition(0);
    }

    private void switchTodayHour() {
        boolean isAdd = false;
        int hour = obtainCurrentHour();
        int base = obtainCurrentMinute();
        // A lead of 60 or more moves the first hour up by one. At hour 23 this would list nothing,
        // but switchToday does not offer 今天 in that case.
        if (base >= 60) {
            isAdd = true;
        }
        hours.clear();
        for (int i = isAdd ? hour + 1 : hour; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i + "点");
            } else {
                hours.add(i + "点");
            }
        }
        mHourView.setData(hours);
        mHourView.setSelectedPosition(0);
        switchToMinutes(base);
    }

    private void switchToMinutes(int base) {
        minutes.clear();
        // Counts in steps of ten from base % 60 up to 50. Base 70 gives 10分 to 50分, and base 0
        // gives all six values from 00分.
        for (int j = base % 60; j < 60; j += 10) {
            if (j < 10) {
                minutes.add("0" + j + "分");
            } else {
                minutes.add(j + "分");
            }
        }
        mMinuteView.setData(minutes);
        mMinuteView.setSelectedPosition(0);

    }

    private void switchTomorrow() {
        int hour = obtainCurrentHour();
        int base = obtainCurrentMinute();
        hours.clear();
        // Lists hours from 00 up to one before the current hour; at 14:xx it offers 00点 to 13点.
        for (int i = 0; i < hour; i++) {
            if (i < 10) {
                hours.add("0" + i + "点");
            } else {
                hours.add(i + "点");
            }
        }
        mHourView.setData(hours);
        mHourView.setSelectedPosition(0);
        // Tomorrow's minutes are limited only from 23:21 on, because then the first hour, 00, is
        // also the hour after now.
        if (hour + 1 == 24 && base >= 60) {
            switchToMinutes(base);
        } else {
            switchToMinutes(0);
        }
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            switchToday();
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnclickListener(View.OnClickListener onClickListener) {
        conentView.findViewById(R.id.cancel_text).setOnClickListener(onClickListener);
        conentView.findViewById(R.id.confirm_text).setOnClickListener(onClickListener);
    }

    public String getDay() {
        String temp = mDayView.getSelectedItem();
        return "".equals(temp) ? "明天" : mDayView.getSelectedItem();
    }

    public String getHour() {
        return mHourView.getSelectedItem();
    }

    public String getMinute() {
        return mMinuteView.getSelectedItem();
    }

    /**
     * Takes characters 11 and 12 of TimeUtil.getDateTime() as the hour, and obtainCurrentMinute
     * takes 14 and 15 as the minute, so both rely on those offsets.
     */
    private int obtainCurrentHour() {
        String nowHour = TimeUtil.getDateTime().substring(11, 13);
        return Integer.parseInt(nowHour);
    }

    // Rounds the current minute to a ten and adds a 30 or 40 minute lead time
    private int obtainCurrentMinute() {
        String nowMinute = TimeUtil.getDateTime().substring(14, 16);
        int minute = Integer.parseInt(nowMinute);
        // A minute of 12 gives 50, 20 gives 50, 35 gives 70 and 00 gives 30. Results range from 30
        // to 90, and 60 or more means the first slot falls in the next hour.
        return minute % 10 > 0 ? (minute / 10) * 10 + 40 : (minute / 10) * 10 + 30;
    }

}
