/*
 * Lets the user register a car and submit it. The brand comes back from SelectCarBrandActivity as
 * tagId. The plate prefix comes from a LicensePopWindow built once getCarPrefix answers, the body
 * color and plate type from two bottom popups, and the plate number from a text field. Tapping
 * submit checks each choice, disables the button and calls upload2Car, whose answer opens either a
 * share dialog or a success dialog; both end this screen. When the starter passed the isReturn
 * extra, the result Intent tells it whether a car was added and, if one was, its carId.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.commondialog.AuthShareDialog;
import com.zalvivio.cooperation.function.sidemenu.inviteshare.InviteUserActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonApiFactory;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.AuthenticationApiFactory;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.AddCarResult;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarPrefix;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.CoupleIdentifyActivity;
import com.zalvivio.cooperation.function.view.pop.LicensePopWindow;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView licenseTV;
    private TextView carBrandTV;
    private TextView carColorTV;
    private TextView carTypeText;
    private ListView colorsList;
    private PopupWindow popup;
    private PopupWindow carTypePopup;

    /**
     * Brand id chosen in SelectCarBrandActivity and sent as carInfoId; it stays null until
     * onActivityResult receives one.
     */
    private String tagId;
    /**
     * Matched in onActivityResult so that only the brand picker's result sets tagId.
     */
    private static final int RETURN_CARBRAND_INFO = 3001;    // 选择车款

    /**
     * Created only when the getCarPrefix response arrives, and used by the click on the prefix
     * text.
     */
    private LicensePopWindow morePopWindow;

    private TextView prefixText;
    private View submitView;
    /**
     * Used only for the prefix request; the car upload goes through AuthenticationApiFactory
     * instead.
     */
    private PersonApiFactory apiFactory;
    /**
     * Filled by fetchCarList from the server's list, and stays null until that request succeeds.
     */
    private List<CarInfo> carTypes = null;
    /**
     * Plate type code sent with the car; an empty value means none is chosen yet, and submit
     * rejects it.
     */
    private String carType = "";

    /**
     * Starts the screen without the isReturn extra, so this screen sets no result for the caller.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, AddCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        ((TextView)findViewById(R.id.title_name)).setText("添加车辆");

        mContext = this;
        apiFactory = PersonApiFactory.create(mContext);
        findViewById(R.id.return_layout).setOnClickListener(this);
        submitView = findViewById(R.id.identify_layout);
        submitView.setOnClickListener(this);
        // Submit starts enabled; it is disabled while an upload runs and enabled again by that
        // upload's callbacks.
        submitView.setClickable(true);

        findViewById(R.id.carBrand_layout).setOnClickListener(this);
        findViewById(R.id.car_color_layout).setOnClickListener(this);
        findViewById(R.id.car_type_layout).setOnClickListener(this);
        prefixText = (TextView) findViewById(R.id.select_license_text);
        prefixText.setOnClickListener(this);
        licenseTV = (TextView) findViewById(R.id.drivingLicense_value);
        carBrandTV = (TextView) findViewById(R.id.carBrand_value);
        carColorTV = (TextView) findViewById(R.id.car_color_value);
        carTypeText = (TextView) findViewById(R.id.car_type_value);
        // The popups are built here at once, while the brand list and the plate prefixes load in
        // the background, so the prefix popup can open only after getCarPrefix has returned.
        initPop();
        initCarTypePop();
        fetchCarList();
        getCarPrefix();
    }

    private void initPop(){
        View popView = getLayoutInflater().inflate(R.layout.pop_color_list,null);
        // Full-screen and focusable, so taps land on the popup's own background layout, and that
        // layout dismisses it.
        popup = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //设置PopupWindow弹窗体可点击
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
//        设置PopupWindow背景色
        ColorDrawable dw = new ColorDrawable(0xb0acacac);
        popup.setBackgroundDrawable(dw);
        colorsList = (ListView) popView.findViewById(R.id.colors_lv);
        CarColorAdapter carColorAdapter = new CarColorAdapter(mContext);
        colorsList.setAdapter(carColorAdapter);

        // Tapping the background area outside the list closes the popup and leaves the color
        // unchanged.
        popView.findViewById(R.id.background_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popView.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The color is read from the text of the tapped row, so the value submitted is
                // exactly the label the user sees.
                String colorName = ((TextView)view.findViewById(R.id.color_name)).getText().toString();
                carColorTV.setText(colorName);
                popup.dismiss();
            }
        });
    }

    private void initCarTypePop(){
        View popView = getLayoutInflater().inflate(R.layout.pop_add_car,null);
        // Uses the same full-screen, focusable setup as the color popup.
        carTypePopup = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //设置PopupWindow弹窗体可点击
        carTypePopup.setFocusable(true);
        carTypePopup.setOutsideTouchable(true);
//        设置PopupWindow背景色
        ColorDrawable dw = new ColorDrawable(0xb5333333);
        carTypePopup.setBackgroundDrawable(dw);

        popView.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carTypePopup.dismiss();
            }
        });
        popView.findViewById(R.id.background_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carTypePopup.dismiss();
            }
        });
        popView.findViewById(R.id.blue_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each plate choice stores the code that is sent as carType and shows its label;
                // only the code is submitted.
                carType = "02";
                carTypeText.setText("蓝牌");
                carTypePopup.dismiss();
            }
        });
        popView.findViewById(R.id.small_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carType = "52";
                carTypeText.setText("小型新能源号牌");
                carTypePopup.dismiss();
            }
        });
    }

    private void getCarPrefix(){
        SubscriberOnNextListener<CarPrefix> carPrefixOnNext = new SubscriberOnNextListener<CarPrefix>() {
            @Override
            public void onNext(CarPrefix carPrefix) {
                // The prefix popup is built from the list of prefixes returned by the server.
                morePopWindow = new LicensePopWindow(mContext,carPrefix.getList());
            }
        };
        // The result reaches carPrefixOnNext through a ProgressSubscriber bound to this screen's
        // context.
        apiFactory.getCarPrefix(new ProgressSubscriber<CarPrefix>(carPrefixOnNext,mContext));

    }

    private void fetchCarList(){
        // The list request posts an empty body.
        String param = new String();

        HttpClient.post(this, HttpConstant.CARINFO_LIST,param,
                new MyJsonHttpResponseHandler(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response.has("msg")) {
                            String msg = response.optString("msg");

                            // Only the exact message 操作成功 (operation succeeded) counts as success;
                            // any other message leaves carTypes unchanged.
                            if (!"".equals(msg) && msg.equals("操作成功")) {
                                JSONObject dataJson = response.optJSONObject("data");
                                // A fresh list is built each time, and every entry of data.cars is
                                // converted by JsonUtil.json2CarInfo in the order the server sent
                                // it.
                                carTypes = new ArrayList<CarInfo>();
                                JSONArray carsArr = dataJson.optJSONArray("cars");
                                for (int i = 0; i< carsArr.length(); i++) {
                                    JSONObject carInfoObject = carsArr.optJSONObject(i);
                                    carTypes.add(JsonUtil.json2CarInfo(carInfoObject));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0,String arg1) {
                        super.onFailure(arg0, arg1);
                        // A failed request is only logged, and carTypes keeps whatever it held
                        // before.
                        LogUtil.i("fetchCarList ", "获取失败！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_layout:
                // A caller that asked for a result is told that no car was added (isAdd false).
                if(getIntent().getBooleanExtra("isReturn",false)){
                    Intent data=new Intent();
                    data.putExtra("isAdd",false);
                    setResult(RESULT_OK,data);
                }
                finish();
                break;
            case R.id.carBrand_layout:
                SelectCarBrandActivity.startActivity(this, RETURN_CARBRAND_INFO);
                break;
            case R.id.select_license_text:
                // The prefix popup opens under the title, and its listener is set again every time
                // it opens.
                morePopWindow.showPopupWindow(findViewById(R.id.title));
                morePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any click inside closes the popup. Only the confirm button writes prefix
                        // plus suffix into the prefix text, which upload2Car later puts in front
                        // of the plate number.
                        morePopWindow.dismiss();
                        if(v.getId() == R.id.confirm_text){
                            morePopWindow.dismiss();
                            prefixText.setText(morePopWindow.getPrefix() + morePopWindow.getSuffix());
                        }
                    }
                });
                break;
            case R.id.car_type_layout:
                carTypePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.car_color_layout:
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.identify_layout:
                String carBrand = carBrandTV.getText().toString();
                // The placeholder text 请选择 (please select) means no brand was picked; the brand
                // label changes to 已选 once one is.
                if("请选择".equals(carBrand)){
                    ToastUtil.show(mContext,"请选择车型");
                    return;
                }
                // The plate is trimmed, so a number made only of spaces counts as empty.
                String license = licenseTV.getText().toString().trim();
                if("".equals(license)){
                    ToastUtil.show(mContext,"请填写车牌号");
                    return;
                }
                String carColor = carColorTV.getText().toString().trim();
                // Each check stops the submit at the first missing field, so the user sees only
                // one toast at a time.
                if("请选择".equals(carColor)){
                    ToastUtil.show(mContext,"请选择车身颜色");
                    return;
                }
                if(TextUtils.isEmpty(carType)){
                    ToastUtil.show(mContext,"请选择车牌类型");
                    return;
                }

                // Disabling submit before the request blocks duplicate uploads until onNext or
                // onError enables it again.
                submitView.setClickable(false);
                upload2Car(carColor, license);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled brand pick keeps the earlier tagId and label.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RETURN_CARBRAND_INFO:
                tagId = data.getStringExtra("tagId");
                // Only the id is kept; the label just marks that a brand has been chosen.
                carBrandTV.setText("已选");
                break;
        }

    }

    public void upload2Car(String carColor, String license) {
        // A local AuthenticationApiFactory, separate from the PersonApiFactory field of the same
        // name.
        AuthenticationApiFactory apiFactory =  AuthenticationApiFactory.create(mContext);

        // Both outcomes enable submit again: onNext does so after choosing a dialog, and onError
        // after showing the error message as a toast.
        SubscriberOnErrorListener obtainCreditOnNext = new  SubscriberOnErrorListener<AddCarResult>() {
            @Override
            public void onNext(AddCarResult result) {
                MobclickAgent.onEvent(mContext,"0000003");
                // A caller that asked for a result (isReturn) gets the new car to choose it.
                if(getIntent().getBooleanExtra("isReturn",false)){
                    Intent data=new Intent();
                    data.putExtra("isAdd",true);
                    data.putExtra("carId",result.getCarId());
                    setResult(RESULT_OK,data);
                }
                // The server's isShowWeb decides whether the share dialog, with its picture URL,
                // or the plain success dialog follows.
                if(result.isShowWeb()){
                    showAuthShareDialog(result.getUrl());
                }else{
                    showAddCarSuccessDialog();
                }

                submitView.setClickable(true);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
                submitView.setClickable(true);
            }
        };
        // The plate sent is the prefix text joined to the typed number, so prefix AB and plate
        // 12345 give AB12345.
        apiFactory.addCar(new ProgressSubscriber<>(obtainCreditOnNext, mContext), tagId,
                carColor, prefixText.getText().toString() + license, carType);

    }

    /**
     * Posts the same four fields to ADD_CAR_INFO through HttpClient and reads success from the msg
     * field. Unlike upload2Car, it sets no activity result and does not touch submitView.
     */
    public void uploadIdentify(String carColor, String license){

        JSONObject  object = new JSONObject();
        try{
            object.put("carInfoId", tagId);
            object.put("carColor", carColor);
            object.put("carLicense", prefixText.getText().toString() + license);
            object.put("carType", carType);
        }catch(JSONException e){
            e.printStackTrace();
        }

        HttpClient.post(mContext, HttpConstant.ADD_CAR_INFO,object.toString(),new MyAsyncHttpResponseHandler(mContext,"添加中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // Parses the raw response; a malformed body is only printed, and the user gets
                    // no message.
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)) {
                        MobclickAgent.onEvent(mContext,"0000003");

                        JSONObject data = jsonObject.optJSONObject("data");
                        // Makes the same dialog choice as upload2Car, reading it from
                        // data.isShowWeb and data.url.
                        boolean isShowWeb = data.optBoolean("isShowWeb");
                        if (isShowWeb) {
                            String webUrl = data.optString("url");
                            showAuthShareDialog(webUrl);
                        } else {
                            showAddCarSuccessDialog();
                        }
                    } else {
                        // Any other server message is shown to the user as it stands.
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
                // A failed request is only logged, and the user is not told.
                LogUtil.e("onFailure ", "添加失败,请重新查询！");
            }
        });
    }

    private void showAddCarSuccessDialog(){
        // The couple-identification button is offered only when the stored coupleStatus is 3,
        // which is also the default when no value is stored.
        final int coupleStatus = SharedPreferencesUtil.getIntValue("coupleStatus",3);
        AddCarSuccessDialog.Builder builder = new AddCarSuccessDialog.Builder(mContext);
        if(coupleStatus == 3) {
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(mContext, "0000015");
                    Bundle coupleData = new Bundle();
                    // That same status of 3 is passed on to CoupleIdentifyActivity.
                    coupleData.putInt("status", coupleStatus);
                    CoupleIdentifyActivity.startActivity(mContext, coupleData);
                    dialog.dismiss();
                    // Both buttons close the dialog and this screen, so the user always leaves
                    // after a successful add.
                    finish();
                }
            });
        }
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();

    }

    private void showAuthShareDialog(String url){
        AuthShareDialog.Builder builder = new AuthShareDialog.Builder(mContext);
        // The URL from the server is passed as the dialog's picture URL.
        builder.setPicUrl(url);
        builder.setClickListener(new AuthShareDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking opens the invite screen and then closes this one.
                InviteUserActivity.startActivity(mContext);
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Page start and page end are paired across onResume and onPause so the analytics library
        // can time this screen.
        MobclickAgent.onPageStart("AddCarActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("AddCarActivity");
        MobclickAgent.onPause(this);
    }
}
