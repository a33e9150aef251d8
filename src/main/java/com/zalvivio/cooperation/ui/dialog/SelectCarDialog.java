/*
 * A dialog form of the car chooser: its Builder fetches the user's cars, lists them, and on a tap
 * asks the server to accept the chosen one. create() inflates the layout, starts the fetch and
 * returns straight away, and the list fills in later when the fetch succeeds. On acceptance the
 * Builder saves the car details to preferences, starts driver navigation unless the supplied
 * intent marks the flow as custom, then calls the CallBack and dismisses the dialog. setIntent and
 * setCallBack have to be called before a choice is confirmed, because the confirmation handler
 * reads data and calls callBack directly.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.ui.adapter.CarInfoAdapter;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarDialog extends Dialog {

    public SelectCarDialog(Context context) {
        super(context);
    }

    public SelectCarDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds all the state for one dialog. Calling create() again replaces the stored dialog and
     * list view, and responses that arrive later act on the newest ones.
     */
    public static class Builder {
        private Context mContext;

        private List<CarInfo> carList = new ArrayList<CarInfo>();
        private CarInfoAdapter adapter;
        private ListView listView;

        private CallBack callBack;
        /**
         * Supplies "isCustom" and the route extras, which are read only once the server accepts a
         * car.
         */
        private Intent data;
        /**
         * Kept so the confirmation handler can dismiss the dialog it belongs to.
         */
        private SelectCarDialog dialog;

        /**
         * Taps are ignored while a choice is being confirmed; a rejected or failed choice sets this
         * back to true.
         */
        private boolean enableContinue = true; //选择车辆参数

        /**
         * The tapped car, held until the server replies so that its fields can be saved.
         */
        private CarInfo selectedCar;

        /**
         * This context is used for inflation, HTTP requests, toasts and starting navigation.
         */
        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setCallBack(CallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setIntent(Intent data) {
            this.data = data;
            return this;
        }

        public SelectCarDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new SelectCarDialog(mContext, R.style.Dialog);
            View layout = inflater.inflate(R.layout.activity_select_car, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            listView = (ListView) layout.findViewById(R.id.car_list);

            // The fetch starts before the dialog is returned or shown, and the list binds later in
            // the success callback.
            fetchCarList();

            dialog.setContentView(layout);
            // A dialog cancelled by the user closes without calling callBack.
            dialog.setCancelable(true);
            return dialog;
        }

        private void initCarList(){
            adapter = new CarInfoAdapter(mContext, carList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Taps made while a choice is pending are dropped.
                    if (enableContinue) {
                        String carId = carList.get(position).getCarBrandId();
                        // Preferences are updated only once the server confirms the choice.
                        selectedCar = carList.get(position);
                        chooseCar(carId);
                        enableContinue = false;
                    }
                }
            });

        }

        private void fetchCarList(){
            // An empty body is posted, so the request carries no parameters of its own.
            String param = new String();
            HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/getcarlist", param, new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    if (response.has("msg")) {
                        String msg = response.optString("msg");

                        // Any other msg leaves the list unchanged and tells the user nothing.
                        if (!"".equals(msg) && msg.equals("操作成功")) {
                            JSONObject dataJson = response.optJSONObject("data");

                            // Cleared before refilling so that a repeated fetch does not duplicate
                            // entries.
                            carList.clear();

                            JSONArray carsArr = dataJson.optJSONArray("cars");
                            for (int i = 0; i < carsArr.length(); i ++) {
                                JSONObject carInfoObject = carsArr.optJSONObject(i);
                                carList.add(JsonUtil.json2CarList(carInfoObject));
                            }

                            initCarList();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
                    super.onFailure(error, errorResponse);
                    // Failure is only logged, and the list stays empty.
                    LogUtil.i("fetchCarList ", "获取失败！");
                }
            });
        }

        private void chooseCar(String carId) {
            JSONObject json = new JSONObject();
            try {
                json.put("carId",carId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/choosecar", json.toString(),
                    new MyAsyncHttpResponseHandler(mContext,"加载中...") {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            try {
                                // The body arrives as text and is parsed here before msg is
                                // checked.
                                JSONObject resobj=new JSONObject(response);
                                String msg = resobj.optString("msg");

                                if ("操作成功".equals(msg)) {
                                    // Preferences are written before navigation starts and before
                                    // the callback runs.
                                    modifySharedPreferenceValue(selectedCar);
                                    // In custom mode navigation is skipped, but the callback and
                                    // the dismissal below still happen.
                                    if (!data.getBooleanExtra("isCustom", false)) {

                                        BaseApplication.getInstance().setDriverStatus(1);

                                        Intent intent = new Intent(mContext, DriverNaviActivity.class);
                                        // Copies the caller's route extras unchanged. When an
                                        // extra is absent, gps defaults to true, strategy to 0,
                                        // uiParam to 1, and the points and destination name to
                                        // null.
                                        intent.putExtra("gps", data.getBooleanExtra("gps",
                                                true));
                                        intent.putExtra("strategy",
                                                data.getIntExtra("strategy", 0));
                                        intent.putExtra("endPoint",
                                                (Parcelable) data.getParcelableExtra("endPoint"));

                                        intent.putExtra("desName",
                                                data.getStringExtra("desName"));
                                        intent.putExtra("beginPoint",
                                                (Parcelable) data.getParcelableExtra("beginPoint"));
                                        intent.putExtra("uiParam",
                                                data.getIntExtra("uiParam",
                                                        1));

                                        // Started with startActivity rather than for a result, so
                                        // nothing about the trip comes back to the dialog.
                                        mContext.startActivity(intent);
                                    }
                                    // Called after navigation has been launched and before the
                                    // dialog closes.
                                    callBack.onSelected();
                                    dialog.dismiss();
                                } else {
                                    // On any other message the dialog stays open and another car
                                    // can be chosen.
                                    enableContinue = true;
                                    ToastUtil.show(mContext, msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String tipInfo) {
                            super.onFailure(error, tipInfo);
                            // After a failure the dialog stays open and taps are accepted again.
                            enableContinue = true;
                        }
                    });
        }

        /**
         * Saves the same four car fields under "markIdTable", and only after the server has
         * accepted the choice.
         */
        private void modifySharedPreferenceValue(CarInfo carInfo) {
            SharedPreferenceUtil.modify("markIdTable", "carBrand", carInfo.getCarBrand(), mContext);
            SharedPreferenceUtil.modify("markIdTable", "carColor", carInfo.getCarColor(), mContext);
            SharedPreferenceUtil.modify("markIdTable", "carModel", carInfo.getCarModel(), mContext);
            SharedPreferenceUtil.modify("markIdTable", "carLicense", carInfo.getCarLicense(), mContext);
        }
    }

    /**
     * onSelected fires once, when the server accepts a car and just before dismissal; it is not
     * called after a rejection, a failure or a cancel.
     */
    public interface CallBack {
        public void onSelected();
    }
}
