/*
 * Shows a cancelable dialog listing cars and reports which one was tapped. The nested Builder
 * collects a context, a callback and a car list. Its create() inflates the dialog layout, wires a
 * CarItemAdapter to the ListView and returns the dialog, which the caller still has to show. A tap
 * looks up the car at that position, passes its id to the callback and dismisses the dialog.
 */
package com.zalvivio.cooperation.function.driver.chosecar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.List;

public class ChoseCarDialog extends Dialog {

    public ChoseCarDialog(Context context) {
        super(context);
    }

    public ChoseCarDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;
        private CallBack callBack;
        private ChoseCarDialog dialog;
        private ListView listView;
        private CarItemAdapter adapter;
        /**
         * Starts empty so create() works without setCarList. setCarList replaces the reference,
         * and both the adapter and the click handler read whichever list is stored when create()
         * runs.
         */
        private List<CarList.CarItem> carList = new ArrayList<>();

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setCallBack(CallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCarList(List<CarList.CarItem> carList) {
            this.carList = carList;
            return this;
        }

        /**
         * Each call builds a new dialog and adapter and overwrites the stored dialog field, so the
         * click handler dismisses the most recently created dialog.
         */
        public ChoseCarDialog create() {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new ChoseCarDialog(mContext, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_select_car, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView = (ListView) layout.findViewById(R.id.car_list);
            dialog.setContentView(layout);
            dialog.setCancelable(true);

            // Must run after listView is found, since initCarList sets its adapter and click
            // listener.
            initCarList();
            return dialog;
        }

        private void initCarList() {
            adapter = new CarItemAdapter(mContext, carList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String clickCarId = carList.get(position).getId();
                    // callBack is used without a check, so setCallBack has to be called before the
                    // user can tap a row.
                    callBack.onSelected(clickCarId);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Receives the id of the chosen car, as returned by CarItem.getId.
     */
    public interface CallBack {
        void onSelected(String carId);
    }
}
