/*
 * Lets the user pick one of their cars from a list fetched from the server. Once the server
 * accepts the pick, it stores the car's details locally and then either returns to the caller or
 * moves on to driver navigation. onCreate starts fetchCarList, whose success handler fills carList
 * and then calls initCarList to bind the list and install the tap handler. A tap records
 * selectedCar and sends that car's brand id through chooseCar2, and enableContinue blocks further
 * taps until that request is rejected or fails. When navigation was launched, onActivityResult
 * passes its "isEnd" result back to whoever opened this screen.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.function.base.BaseActivity;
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

public class SelectCarActivity extends BaseActivity {

    /**
     * Shared by the adapter and the tap handler, so a tapped position is also the index into this
     * list; it is refilled on each successful fetch.
     */
    private List<CarInfo> carList = new ArrayList<CarInfo>();
    private CarInfoAdapter adapter;
    private ListView listView;

    private Context mContext;

    /**
     * Request code that lets onActivityResult recognise the result coming back from the navigation
     * screen.
     */
    private static final int RETURN_NAVIGATION = 1001;

    /**
     * Guards against acting on more than one tap; it is set back to true when the server rejects
     * the choice or the request fails, so the user can tap again.
     */
    private boolean enableContinue = true; //选择车辆参数

    /**
     * Holds the tapped car between the tap and the server's reply, so the preference write saves
     * the car that was actually chosen.
     */
    private CarInfo selectedCar;

    /**
     * Opens this screen for a result, and request is the code the caller will see. The caller gets
     * RESULT_OK in custom mode on acceptance, when navigation ends with OK, or on Back.
     */
    public static void startActivity(Activity context, int request) {
        Intent intent = new Intent(context, SelectCarActivity.class);
        context.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);
        // Kept so the anonymous handlers below can reach the activity, since inside them "this" is
        // the handler.
        mContext = this;

        listView = (ListView) findViewById(R.id.car_list);

        // Until this fetch succeeds the list has no adapter and shows nothing, because initCarList
        // runs only from the success path.
        fetchCarList();
    }

    private void fetchCarList(){
        String param = new String();
        // An empty body is posted, so the request carries no parameters of its own.
        HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userinfo/getcarlist", param, new MyJsonHttpResponseHandler(this ) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");

                    // A response without msg, or with any other msg, leaves the list as it was and
                    // shows nothing to the user.
                    if (!"".equals(msg) && msg.equals("操作成功")) {
                        JSONObject dataJson = response.optJSONObject("data");

                        // Cleared before refilling so that a repeated fetch does not append
                        // duplicates.
                        carList.clear();

                        JSONArray carsArr = dataJson.optJSONArray("cars");
                        for (int i = 0; i < carsArr.length(); i ++) {
                            JSONObject carInfoObject = carsArr.optJSONObject(i);
                            // Each element becomes a CarInfo via JsonUtil.json2CarList, kept in
                            // the server's order, which the list positions then follow.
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

    private void initCarList(){
        // A fresh adapter is created over the same carList object each time the list is bound.
        adapter = new CarInfoAdapter(mContext, carList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Only the first tap starts a request, and later taps are dropped until a
                // rejection or failure sets the flag back to true.
                if (enableContinue) {
                    // The brand id is what the server receives as "carId".
                    String carId = carList.get(position).getCarBrandId();
                    // Car details are written to preferences only once the server confirms the
                    // choice.
                    selectedCar = carList.get(position);
                    chooseCar2(carId);
                    enableContinue = false;
                }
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

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/choosecar", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    LogUtil.i("chooseCar ", "获取成功！");
                    if (getIntent().getBooleanExtra("isCustom", false)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {

                        BaseApplication.getInstance().setDriverStatus(1);

                        Intent intent = new Intent(mContext, DriverNaviActivity.class);
                        intent.putExtra("gps", SelectCarActivity.this.getIntent().getBooleanExtra("gps",
                                true));
                        intent.putExtra("strategy",
                                SelectCarActivity.this.getIntent().getIntExtra("strategy", 0));
                        intent.putExtra("endPoint",
                                (Parcelable) SelectCarActivity.this.getIntent().getParcelableExtra("endPoint"));

                        intent.putExtra("desName", SelectCarActivity.this.getIntent().getStringExtra("desName"));
                        intent.putExtra("beginPoint",
                                (Parcelable) SelectCarActivity.this.getIntent().getParcelableExtra("beginPoint"));
                        intent.putExtra("uiParam", SelectCarActivity.this.getIntent().getIntExtra("uiParam",
                                1));

                        startActivityForResult(intent, RETURN_NAVIGATION);
                    }
                } else {
                    ToastUtil.show(mContext, msg);
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                super.onFailure(error, errorResponse);
            }
        });
    }


    private void chooseCar2(String carId) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number, neither of which
            // occurs with this constant key and a String value.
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
                    // The body arrives as text and is parsed here; a body that is not JSON goes to
                    // the catch below, which re-enables taps.
                    JSONObject resobj=new JSONObject(response);
                    String msg = resobj.optString("msg");
                    if ("操作成功".equals(msg)) {
                        // Saved before branching, so both the returning caller and the navigation
                        // screen find the newly chosen car in preferences.
                        modifySharedPreferenceValue(selectedCar);
                        // "isCustom" comes from the intent that started this screen and defaults
                        // to false, so a caller that sets nothing gets the navigation path.
                        if (getIntent().getBooleanExtra("isCustom", false)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {

                            // The driver status is set on the application singleton before
                            // navigation starts.
                            BaseApplication.getInstance().setDriverStatus(1);

                            // Copies the caller's route extras unchanged. When an extra is absent,
                            // gps defaults to true, strategy to 0, uiParam to 1, and the points
                            // and destination name to null.
                            Intent intent = new Intent(mContext, DriverNaviActivity.class);
                            intent.putExtra("gps", SelectCarActivity.this.getIntent().getBooleanExtra("gps",
                                    true));
                            intent.putExtra("strategy",
                                    SelectCarActivity.this.getIntent().getIntExtra("strategy", 0));
                            intent.putExtra("endPoint",
                                    (Parcelable) SelectCarActivity.this.getIntent().getParcelableExtra("endPoint"));

                            intent.putExtra("desName", SelectCarActivity.this.getIntent().getStringExtra("desName"));
                            intent.putExtra("beginPoint",
                                    (Parcelable) SelectCarActivity.this.getIntent().getParcelableExtra("beginPoint"));
                            intent.putExtra("uiParam", SelectCarActivity.this.getIntent().getIntExtra("uiParam",
                                    1));

                            // Started for a result so that onActivityResult can relay its outcome;
                            // enableContinue stays false, so taps are ignored meanwhile.
                            startActivityForResult(intent, RETURN_NAVIGATION);
                        }
                    } else {
                        // The server's msg is shown as it is, and the user may pick again.
                        ToastUtil.show(mContext, msg);
                        enableContinue = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableContinue = true;
                }

            }

            @Override
            public void onFailure(Throwable error, String tipInfo) {
                super.onFailure(error, tipInfo);
                // A network or server failure also lets the user tap again.
                enableContinue = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on; any other result leaves this screen open.
        if (resultCode == RESULT_OK) { //返回结果是OK
            switch (requestCode) {
                case RETURN_NAVIGATION:
                    Intent intent = new Intent();
                    // "isEnd" falls back to true when the navigation result does not include it.
                    intent.putExtra("isEnd", data.getBooleanExtra("isEnd", true)); //isEnd参数返回
                    setResult(Activity.RESULT_OK, intent); //跳转结束
                    finish();
                    break;
            }
        }
    }

    /**
     * Writes four car fields under the "markIdTable" group through SharedPreferenceUtil; it runs
     * only after the server accepts the choice.
     */
    private void modifySharedPreferenceValue(CarInfo carInfo) {
        SharedPreferenceUtil.modify("markIdTable", "carBrand", carInfo.getCarBrand(), mContext);
        SharedPreferenceUtil.modify("markIdTable", "carColor", carInfo.getCarColor(), mContext);
        SharedPreferenceUtil.modify("markIdTable", "carModel", carInfo.getCarModel(), mContext);
        SharedPreferenceUtil.modify("markIdTable", "carLicense", carInfo.getCarLicense(), mContext);
    }

    /**
     * The Back key ends the screen with RESULT_OK and "isEnd" true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isEnd", true); //isEnd参数返回
            setResult(Activity.RESULT_OK, intent); //跳转结束
            finish();
        }
        // The event still reaches the superclass, for Back after finish() as well as for every
        // other key.
        return super.onKeyDown(keyCode, event);
    }

}
