/*
 * Screen that lists the user's cars and lets them add or delete one. Each time the screen resumes,
 * it reloads the list from the server into the shared carList, with verified cars first and failed
 * ones after, and hands that list to a new CarListAdapter. A delete on a row comes back through
 * the adapter's callback to deleteCar. deleteCar tells the server and, on success, removes the car
 * from carList and refreshes the adapter. The back button also opens HomeActivity when the launch
 * extras set isRegister.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 车辆列表界面
 */
public class CarListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held so that the anonymous listeners can start activities and show toasts with this
     * activity.
     */
    private Context mContext;
    private ListView listView;
    private CarListAdapter adapter;
    /**
     * Owned here and passed by reference to the adapter, so changes to this list show on screen
     * after notifyDataSetChanged.
     */
    private List<CarInfo> carList=new ArrayList<CarInfo>();

    public static void startActivity(Context context){
        Intent intent = new Intent(context ,CarListActivity.class);
        context.startActivity(intent);
    }

    /**
     * onClick later reads these extras to check isRegister.
     */
    public static void startActivity(Context context,Bundle bundle){
        Intent intent = new Intent(context ,CarListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        ((TextView)findViewById(R.id.title_name)).setText("车辆信息");
        this.mContext=this;
        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.add_layout).setOnClickListener(this);

        listView=(ListView)findViewById(R.id.car_list);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume also refreshes the list after returning from the add or auth
        // screens.
        fetchCarList();
    }

    private void fetchCarList(){
        // The list request sends an empty body.
        String param=new String();
        HttpClient.post(this, HttpConstant.CAR_LIST, param, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                if(jsonObject.has("msg")){
                    String msg=jsonObject.optString("msg");
                    // The list is replaced only when msg equals this exact text; any other message
                    // leaves the current rows as they are.
                    if(!"".equals(msg)&&msg.equals("操作成功")){
                        JSONObject dataJson=jsonObject.optJSONObject("data");
                        // Cleared just before refilling, so repeated resumes do not stack
                        // duplicate cars.
                        carList.clear();

                        JSONArray carsArr = dataJson.optJSONArray("cars");
                        CarInfo carInfo = null;
                        for(int i = 0; i < carsArr.length(); i++){
                            JSONObject carInfoObject = carsArr.optJSONObject(i);
                            carInfo = JsonUtil.json2CarList(carInfoObject);
                            carList.add(carInfo);
                        }

                        // Cars that failed verification are appended after the verified ones, so
                        // they always appear at the end.
                        carsArr = dataJson.optJSONArray("verifyFailCars");
                        for(int i = 0; i < carsArr.length(); i++){
                            JSONObject carInfoObject = carsArr.optJSONObject(i);
                            carInfo = JsonUtil.json2CarList(carInfoObject);
                            carList.add(carInfo);
                        }

                        initCarList();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String tipInfo) {
                super.onFailure(throwable, tipInfo);
                // A failed list request only writes a log line, and the previous rows stay on
                // screen.
                LogUtil.i("fetchCarList ", "获取失败！");
            }
        });
    }

    /**
     * A new adapter is built on each successful load. It shares carList, which deleteCar relies on
     * when it removes an entry and calls notifyDataSetChanged.
     */
    private void initCarList(){
        adapter=new CarListAdapter(mContext, carList, new CarListAdapter.DelOnClickListener() {
            @Override
            public void delOnClick(String carId) {
                deleteCar(carId);
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.return_layout:
                Bundle bundle=getIntent().getExtras();
                if(bundle!=null){
                    // getBoolean returns false when the key is absent, so only an explicit true
                    // sends the user to HomeActivity. finish runs in either case.
                    boolean isRegister=bundle.getBoolean("isRegister");
                    if(isRegister){
                        bundle=new Bundle();
                        HomeActivity.startActivity(mContext, bundle);
                    }
                }
                finish();
                break;
            case R.id.add_layout:
                // Records an analytics event before opening the add screen.
                MobclickAgent.onEvent(mContext, "0000013");

                AddCarActivity.startActivity(this);
                break;
        }
    }

    private void deleteCar(final String carId){
        JSONObject json=new JSONObject();
        try {
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.DISABLE_CAR, json.toString(), new MyAsyncHttpResponseHandler(mContext,"删除中...") {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                try {
                    JSONObject jsonObject=new JSONObject(res);
                    String msg=jsonObject.optString("msg");
                    // Success is judged only by the msg text; any other msg is shown to the user
                    // in a toast.
                    if("操作成功".equals(msg)){
                        ToastUtil.show(mContext,"删除成功");

                        CarInfo carInfo=null;
                        // Finds the first entry whose getCarBrandId equals the deleted id, which
                        // is the same value the adapter passed to the callback. It then removes
                        // that entry and redraws the list.
                        for(CarInfo carInfo1:carList){
                            if(carInfo1.getCarBrandId().equals(carId)){
                                carInfo=carInfo1;
                                break;
                            }
                        }
                        carList.remove(carInfo);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.show(mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String tipInfo) {
                super.onFailure(throwable, tipInfo);
            }
        });
    }
}
