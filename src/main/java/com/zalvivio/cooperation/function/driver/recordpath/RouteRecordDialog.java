/*
 * Builds the summary dialog for a recorded drive: it shows a given distance and the time from a
 * start timestamp to the moment create() runs, split into hours, minutes and seconds. The "well
 * done" view forwards taps to an optional listener as the positive button. Distance and begin time
 * must be set before create, because the elapsed time is computed there.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.util.TimeUtil;

import java.util.List;

public class RouteRecordDialog extends Dialog {

    public RouteRecordDialog(Context context) {
        super(context);
    }

    public RouteRecordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener OnClickListener;
        /**
         * Shown verbatim via string concatenation; defaults to 0 when not set.
         */
        private float distance;
        /**
         * Epoch milliseconds, compared with System.currentTimeMillis in create.
         */
        private long beginTime;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.OnClickListener = listener;
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public RouteRecordDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RouteRecordDialog dialog = new RouteRecordDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_route_record, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView disText = (TextView) layout.findViewById(R.id.dis_text);
            disText.setText(distance + "");
            //计算时间并赋值
            long nowTime = System.currentTimeMillis();    //当前时间
            // Integer division truncates: a begin time 3725500 ms ago gives 3725 seconds.
            long seconds = (nowTime - beginTime) / 1000;//总共行驶时间
            // The returned list is read as seconds, minutes and hours, in that order.
            List<Integer> times = TimeUtil.formatHMSDisplay((int) seconds);
            TextView secondText = (TextView) layout.findViewById(R.id.second_text);
            TextView minuteText = (TextView) layout.findViewById(R.id.minute_text);
            TextView hourText = (TextView) layout.findViewById(R.id.hour_text);
            secondText.setText(times.get(0) + "");
            minuteText.setText(times.get(1) + "");
            hourText.setText(times.get(2) + "");
            // Without a listener the button does nothing; the listener receives the dialog and
            // must dismiss it itself.
            if (OnClickListener != null) {
                layout.findViewById(R.id.well_done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Fixes the window height to the dp_200 dimension in pixels; the width keeps the
            // window default.
            lp.height = (int) context.getResources().getDimension(R.dimen.dp_200);
            dialogWindow.setAttributes(lp);
            return dialog;
        }
    }
}
