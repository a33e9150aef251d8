/*
 * Lets a driver create, view, edit, delete, share and start a fixed carpool route made of pick-up
 * and drop-off points. The screen opens in a read-only view when a "path" extra is given, and in
 * editing mode otherwise. The popup's edit item switches a read-only route back into editing.
 * Points are chosen in SelectCustomLocActivity and shown as rows in two layouts. Saving posts the
 * tag and point ids, then re-enters the read-only view with the server's returned route. Starting
 * a route first makes sure a car is chosen, may go through adding or selecting one, then registers
 * the route and opens DriverLocationActivity.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.model.entity.FixedPointPath;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.ui.dialog.SelectCarDialog;
import com.zalvivio.cooperation.function.view.pop.MorePopWindow;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 自定义路线
 */
public class DriverCustomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity; it is used as the context for toasts, dialogs and requests, including
     * inside the anonymous callbacks.
     */
    private Context mContext;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private TextView saveTV;
    private ImageView menuView;
    private MorePopWindow morePopWindow;
    private EditText tagET;
    /**
     * The route being shown, or null for a route not yet saved. Being null picks the add endpoint
     * over modify on save. After each successful save it is replaced by the server's copy.
     */
    private FixedPointPath path;
    private RelativeLayout goLayout;
    /**
     * Pick-up points in display order. The picker's result or the loaded route replaces the whole
     * list, and deleting a row removes single entries. submitFixed and confirmPath send the ids
     * from this list.
     */
    private ArrayList<FixedPoint> takeOnPointsList = new ArrayList<>();
    /**
     * Drop-off points, kept the same way as takeOnPointsList but fed by the END_REQUEST_CODE
     * picker and the drop-off rows.
     */
    private ArrayList<FixedPoint> takeOffPointsList = new ArrayList<>();
    /**
     * Request codes for the pick-up picker, the drop-off picker, the add-car screen and the driver
     * location screen; onActivityResult dispatches on them.
     */
    private static final int START_REQUEST_CODE = 1001;
    private static final int END_REQUEST_CODE = 1002;
    public static final int REQUEST_ADD_CAR = 1003;
    private static final int REQUEST_LOCATION = 1004;
    /**
     * Decides whether tapping a point row toggles its delete button. It starts true for a new
     * route, initData sets it false in the read-only view, and the edit menu item sets it true
     * again.
     */
    private boolean enableDelete = true;
    private List<CarInfo> carList = new ArrayList<>();
    /**
     * Holds the most recent add-car prompt so showAddCar can dismiss it before building another.
     */
    private AlertDialog addCarDialog;
    /**
     * Built on the first delete request and reused after that; showCancelDialog only shows it
     * again when it is not already visible.
     */
    private Dialog delRouteDialgog;

    /**
     * Starts this screen with the caller's bundle as its extras. A Parcelable under "path" opens
     * an existing route; without one the screen starts a blank route. It is a plain start, so the
     * caller gets no result back.
     */
    public static void startActivity(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, DriverCustomActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_custom);

        mContext = this;
        findViewById(R.id.select_start_layout).setOnClickListener(this);
        findViewById(R.id.select_end_layout).setOnClickListener(this);
        findViewById(R.id.return_layout).setOnClickListener(this);
        saveTV = (TextView) findViewById(R.id.save_button);
        saveTV.setOnClickListener(this);
        menuView = (ImageView) findViewById(R.id.edit_menu);
        menuView.setOnClickListener(this);
        startLayout = (LinearLayout) findViewById(R.id.start_layout);
        endLayout = (LinearLayout) findViewById(R.id.end_layout);
        tagET = (EditText) findViewById(R.id.tag_et);
        goLayout = (RelativeLayout) findViewById(R.id.go_layout);
        goLayout.setOnClickListener(this);

        // An existing route arrives as a Parcelable extra. Without one the screen stays in editing
        // mode, and the start button is hidden because confirmPath needs a saved route id.
        path = getIntent().getParcelableExtra("path");
        findViewById(R.id.tag_layout).setFocusable(true);
        findViewById(R.id.tag_layout).requestFocus();
        findViewById(R.id.tag_layout).setFocusableInTouchMode(true);
        // Runs last, after every view field above has been looked up, because initData uses
        // goLayout, saveTV, menuView and tagET.
        if (path != null) {
            initData();
        } else {
            goLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the screen into the read-only view of path. It hides save, shows the menu and start
     * button, locks the tag field and both pickers, and rebuilds both point lists from path. It
     * runs from onCreate and after every successful save, so it must not be called while path is
     * null.
     */
    private void initData() {

        enableDelete = false;
        goLayout.setVisibility(View.VISIBLE);
        saveTV.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);
        tagET.setText(path.getTag());
        tagET.setFocusableInTouchMode(false);
        tagET.setFocusable(false);
        findViewById(R.id.select_start_layout).setClickable(false);
        findViewById(R.id.select_end_layout).setClickable(false);
        findViewById(R.id.start_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.end_right).setVisibility(View.INVISIBLE);

        // Both lists are taken from the route, so later edits, saves and the start flow work on
        // the route's points.
        takeOnPointsList = path.getTakeOnPointsList();
        ((TextView) findViewById(R.id.start_count)).setText(takeOnPointsList.size() + "");
        findViewById(R.id.start_line).setVisibility(View.VISIBLE);

        takeOffPointsList = path.getTakeOffPointsList();
        ((TextView) findViewById(R.id.end_count)).setText(takeOffPointsList.size() + "");
        findViewById(R.id.end_line).setVisibility(View.VISIBLE);

        // Cleared first because initData also runs after a save, when the rows built during
        // editing are still in place; without this every row would appear twice.
        startLayout.removeAllViews();
        endLayout.removeAllViews();
        for (FixedPoint point : takeOnPointsList) {
            addFixedPointView(point, R.layout.fixed_point_start_item, true);
        }

        for (FixedPoint point : takeOffPointsList) {
            addFixedPointView(point, R.layout.fixed_point_end_item, false);
        }

    }

    /**
     * One handler serves both the screen's own views and the popup's items (menu_two, del_item,
     * share_item), because MorePopWindow is given this activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes with RESULT_OK whether or not anything changed.
            case R.id.return_layout:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.select_start_layout:

                // The picker is seeded with the current pick-up points and a true flag. Its answer
                // returns through onActivityResult under START_REQUEST_CODE.
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", true);//重新定义上车点
                bundle.putParcelableArrayList("points", takeOnPointsList);
                SelectCustomLocActivity.startActivity(mContext, START_REQUEST_CODE,
                        bundle);

                break;
            case R.id.select_end_layout:

                // Same as the pick-up case, with a false flag, the drop-off list and
                // END_REQUEST_CODE.
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("flag", false);//重新定义下车点
                bundle2.putParcelableArrayList("points", takeOffPointsList);
                SelectCustomLocActivity.startActivity(mContext, END_REQUEST_CODE,
                        bundle2);

                break;
            case R.id.save_button:

                // Checks run in order: tag, then pick-up points, then drop-off points, and only
                // the first failure is shown. For example, an empty tag with no points shows only
                // the tag message. The text is trimmed first, so a tag of only spaces counts as
                // empty.
                String tagName = tagET.getText().toString().trim();
                if ("".equals(tagName)) {
                    ToastUtil.show(mContext, "路线名称不能为空!");
                } else {
                    if (takeOnPointsList.size() == 0) {
                        ToastUtil.show(mContext, "上车点不能为空!");
                    } else {
                        if (takeOffPointsList.size() == 0) {
                            ToastUtil.show(mContext, "下车点不能为空!");
                        } else {
                            // A null path means the route was never saved, so it is added.
                            // Otherwise it is modified, and submitFixed includes its id.
                            if (path == null) {
                                submitFixed(tagName, "https://api.carpool.example/carpool-server-api/v2/point/addpath");
                            } else {
                                submitFixed(tagName, "https://api.carpool.example/carpool-server-api/v2/point/modifypath");
                            }
                        }
                    }
                }

                break;
            case R.id.edit_menu:
                // A new popup is built on each tap and reports its clicks back here. The menu_two
                // and del_item cases dismiss morePopWindow, so they rely on this case having run
                // first.
                morePopWindow = new MorePopWindow(this, "编辑");
                morePopWindow.showPopupWindow(menuView);
                morePopWindow.setOnclickListener(this);

                break;
            // The edit item undoes initData's locking: rows can be deleted, both pickers reopened
            // and the tag edited. The start button stays hidden until the route is saved again.
            case R.id.menu_two:
                enableDelete = true;
                menuView.setVisibility(View.GONE);
                saveTV.setVisibility(View.VISIBLE);
                goLayout.setVisibility(View.GONE);
                tagET.setFocusable(true);
                tagET.setFocusableInTouchMode(true);
                tagET.requestFocus();
                findViewById(R.id.select_start_layout).setClickable(true);
                findViewById(R.id.select_end_layout).setClickable(true);
                findViewById(R.id.start_right).setVisibility(View.VISIBLE);
                findViewById(R.id.end_right).setVisibility(View.VISIBLE);
                morePopWindow.dismiss();

                break;
            // Deletion is only requested here; deleteFixed runs only from the confirm button of
            // the dialog.
            case R.id.del_item:
                morePopWindow.dismiss();
                showCancelDialog();
                break;
            case R.id.share_item:
                getShareUrl();
                break;
            // goLayout is visible only after initData has set a non-null path, and menu_two hides
            // it again. That keeps path set for the confirmPath call this starts.
            case R.id.go_layout://直接进入接单界面
                initCar();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled picker leaves the current
        // points and rows as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case START_REQUEST_CODE:
                    // The picker's list replaces the current one and the rows are rebuilt from
                    // scratch. The divider is shown only when at least one point came back.
                    takeOnPointsList = data.getParcelableArrayListExtra("points");

                    startLayout.removeAllViews();
                    ((TextView) findViewById(R.id.start_count)).setText(takeOnPointsList.size() + "");
                    if (takeOnPointsList.size() > 0) {
                        findViewById(R.id.start_line).setVisibility(View.VISIBLE);
                        for (FixedPoint point : takeOnPointsList) {
                            addFixedPointView(point, R.layout.fixed_point_start_item, true);
                        }
                    }

                    break;
                case END_REQUEST_CODE:
                    takeOffPointsList = data.getParcelableArrayListExtra("points");
                    endLayout.removeAllViews();
                    ((TextView) findViewById(R.id.end_count)).setText(takeOffPointsList.size() + "");
                    if (takeOffPointsList.size() > 0) {
                        findViewById(R.id.end_line).setVisibility(View.VISIBLE);
                        for (FixedPoint point : takeOffPointsList) {
                            addFixedPointView(point, R.layout.fixed_point_end_item, false);
                        }
                    }

                    break;
                case REQUEST_ADD_CAR:

                    // isAdd reports that a car was actually added. The new car is then selected
                    // and the route started, as in the single-car branch of initCar.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        String carId = data.getStringExtra("carId");
                        chooseCar(carId);
                        confirmPath();
                    }

                    break;
                // When the driver location screen comes back with RESULT_OK, this screen also
                // finishes and passes RESULT_OK on.
                case REQUEST_LOCATION:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inflates one row for point and appends it to the pick-up layout when flag is true, or to the
     * drop-off layout otherwise. The listeners capture this row and this point, so deleting the
     * row removes that point from the matching list and updates its count.
     */
    private void addFixedPointView(final FixedPoint point, int resId, final boolean flag) {

        final View itemView = getLayoutInflater().inflate(resId, null);
        TextView nameTV = (TextView) itemView.findViewById(R.id.point_name);

        itemView.findViewById(R.id.home_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View delView = itemView.findViewById(R.id.del_layout);
                // Tapping a row shows or hides its own delete button, but only while enableDelete
                // is true; in the read-only view the tap does nothing.
                if (enableDelete) {
                    if (delView.getVisibility() == View.VISIBLE) {
                        delView.setVisibility(View.GONE);
                    } else {
                        delView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        itemView.findViewById(R.id.del_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    startLayout.removeView(itemView);
                    // List.remove(Object) drops the first element equal to point. The divider
                    // hides once the layout has no rows left.
                    takeOnPointsList.remove(point);
                    ((TextView) findViewById(R.id.start_count)).setText(takeOnPointsList.size() + "");
                    if (startLayout.getChildCount() == 0) {
                        findViewById(R.id.start_line).setVisibility(View.GONE);
                    }
                } else {
                    endLayout.removeView(itemView);
                    takeOffPointsList.remove(point);
                    ((TextView) findViewById(R.id.end_count)).setText(takeOffPointsList.size() + "");
                    if (endLayout.getChildCount() == 0) {
                        findViewById(R.id.end_line).setVisibility(View.GONE);
                    }
                }
            }
        });

        nameTV.setText(point.getName());
        if (flag) {
            startLayout.addView(itemView);
        } else {
            endLayout.addView(itemView);
        }
    }

    /**
     * Posts the tag and the ids of both point lists to url; the route id is added only when
     * editing an existing route. When the server's success message comes back, the returned route
     * replaces path and initData switches to the read-only view. Any other message is shown as a
     * toast.
     */
    private void submitFixed(String tag, String url) {

        JSONObject json = new JSONObject();
        try {
            // The body looks like {"id":7,"tag":"Work","takeOnPoints":[3,5],"takeOffPoints":[9]},
            // where "id" appears only for a saved route.
            if (path != null) {
                json.put("id", path.getId());
            }
            json.put("tag", tag);

            JSONArray takeOn = new JSONArray();
            for (FixedPoint point : takeOnPointsList) {
                takeOn.put(point.getId());
            }
            json.put("takeOnPoints", takeOn);

            JSONArray takeOff = new JSONArray();
            for (FixedPoint point : takeOffPointsList) {
                takeOff.put(point.getId());
            }
            json.put("takeOffPoints", takeOff);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, url, json.toString(), new MyAsyncHttpResponseHandler(mContext, "保存中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // Success is decided by comparing msg with the server's fixed success text,
                    // not by a status code; any other msg, including an empty one, is shown to the
                    // user.
                    if ("操作成功".equals(msg)) {
                        ToastUtil.show(mContext, "保存成功");
                        // The saved route is read from data.path and becomes the new path, so
                        // later edits, deletes and the start flow use the server's id.
                        JSONObject pathJson = jsonObject.optJSONObject("data").optJSONObject("path");
                        path = FixedPointPath.json2FixedPointPath(pathJson);
                        initData();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Deletes the current route by its id. On the success message the screen finishes with
     * RESULT_OK and an empty intent; otherwise the message is shown as a toast.
     */
    private void deleteFixed() {
        JSONObject json = new JSONObject();
        try {
            if (path != null) {
                json.put("id", path.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/delpath", json.toString(), new MyAsyncHttpResponseHandler(mContext, "删除中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }


    /**
     * Fetches the user's cars and branches on how many come back. With one car, that car is chosen
     * and the route started. With several, SelectCarDialog opens and its callback starts the
     * route. With none, the add-car prompt is shown. A non-success message does nothing; a failed
     * request is only logged.
     */
    private void initCar() {
        // The request carries an empty body.
        String params = new String();
        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/getcarlist", params, new MyAsyncHttpResponseHandler(mContext, "登记中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.optString("msg");
                        if (!"".equals(msg)) {
                            if (msg.equals("操作成功")) {

                                JSONObject carJson = jsonObject.optJSONObject("data");
                                // Cleared before filling so that tapping the start button again
                                // does not add the same cars twice.
                                carList.clear();
                                JSONArray cars = carJson.optJSONArray("cars");
                                for (int i = 0; i < cars.length(); i++) {
                                    JSONObject car = cars.optJSONObject(i);
                                    CarInfo carInfo = JsonUtil.json2CarList(car);
                                    carList.add(carInfo);
                                }

                                // For example, one car returned skips the dialog, two cars open
                                // the selector, and zero cars lead to the add-car prompt.
                                if (carList.size() == 1) {
                                    chooseCar(carList.get(0).getCarBrandId());
                                    confirmPath();
                                } else if (carList.size() > 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isCustom", true);
                                    SelectCarDialog.Builder builder = new SelectCarDialog.Builder(mContext);
                                    builder.setIntent(intent);
                                    builder.setCallBack(new SelectCarDialog.CallBack() {
                                        @Override
                                        public void onSelected() {
                                            confirmPath();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    showAddCar();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.i("fetchCarList ", "获取失败！");
            }
        });
    }


    /**
     * Needs GPS to be on; without it only a help dialog appears and nothing is sent. Otherwise it
     * posts both point-id lists with the route id. On success it opens DriverLocationActivity with
     * the tag and both point lists, expecting a result under REQUEST_LOCATION.
     */
    private void confirmPath() {

        if (!ConfigUtil.isOPenGps(mContext)) {
            showMissingGpsDialog();
        } else {
            JSONObject json = new JSONObject();
            try {
                JSONArray takeOn = new JSONArray();
                for (FixedPoint point : takeOnPointsList) {
                    takeOn.put(point.getId());
                }
                json.put("takeOnPoints", takeOn);

                JSONArray takeOff = new JSONArray();
                for (FixedPoint point : takeOffPointsList) {
                    takeOff.put(point.getId());
                }
                json.put("takeOffPoints", takeOff);

                // path is read without a null check; both callers come from the start button of a
                // saved route, either directly or through the add-car return.
                json.put("pathId", path.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.post(this, "https://api.carpool.example/carpool-server-api/v2/driver/driverpath", json.toString(), new MyAsyncHttpResponseHandler(mContext, "加载中...") {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.optString("msg");
                        if ("操作成功".equals(msg)) {

                            Bundle bundle = new Bundle();
                            bundle.putString("tag", path.getTag());
                            bundle.putParcelableArrayList("takeOnPoints", takeOnPointsList);
                            bundle.putParcelableArrayList("takeOffPoints", takeOffPointsList);
                            Intent intent = new Intent(DriverCustomActivity.this, DriverLocationActivity.class);
                            intent.putExtras(bundle);
                            // Started for a result so that an OK from the driver screen also
                            // closes this screen, through the REQUEST_LOCATION case.
                            startActivityForResult(intent, REQUEST_LOCATION);

                        } else {
                            ToastUtil.show(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }
    }

    private void showMissingGpsDialog() {
        // Cannot be cancelled, so the user must press the button, which only closes the dialog.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_help_gps);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Tells the server which car to use. Its response only produces a log line, and the calls to
     * confirmPath in initCar and onActivityResult are made right after this request without its
     * reply.
     */
    private void chooseCar(String carId) {

        JSONObject json = new JSONObject();
        try {
            json.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/choosecar", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if (!"".equals(msg)) {
                        if (msg.equals("操作成功")) {
                            LogUtil.i("chooseCar ", "获取成功！");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errJson) {
                super.onFailure(error, errJson);
                LogUtil.i("chooseCar ", "获取失败！");
            }
        });
    }


    /**
     * Every call builds and shows a fresh prompt through generateAddCarDialog. A prompt still on
     * screen is dismissed first so two are never stacked.
     */
    private void showAddCar() {

        if (addCarDialog == null) {
            addCarDialog = generateAddCarDialog();
        } else if (addCarDialog.isShowing()) {
            addCarDialog.dismiss();
            addCarDialog = generateAddCarDialog();
        } else {
            addCarDialog = generateAddCarDialog();
        }
    }

    /**
     * builder.show() both creates and displays the dialog, then returns it. The negative button
     * opens AddCarActivity for a result under REQUEST_ADD_CAR, with isReturn set. The positive
     * button only gets the standard dismissal.
     */
    private AlertDialog generateAddCarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.string_add_car);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, AddCarActivity.class);
                intent.putExtra("isReturn", true);
                startActivityForResult(intent, REQUEST_ADD_CAR);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        return builder.show();
    }


    /**
     * Builds the confirmation dialog on first use. Confirm calls deleteFixed and then dismisses;
     * cancel only dismisses.
     */
    private void showCancelDialog() {

        if (delRouteDialgog == null) {
            NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
            builder.setConfirmName("确认");
            builder.setMessage("确认删除当前线路？");
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFixed();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            delRouteDialgog = builder.create();
            delRouteDialgog.show();

        } else {
            if (!delRouteDialgog.isShowing()) {
                delRouteDialgog.show();
            }
        }
    }

    /**
     * 打开分享面板
     */
    private void shareTo(String title, String content, String url) {
        // ShareSDK初始化
        ShareSDK.initSDK(this);
        // 创建OnekeyShare实例
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // text是分享文本
        oks.setText(content);
        // The launcher icon is saved as simple.png in ImageUtil's storage directory, and that file
        // path becomes the share image. If saving fails, the path is still set.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        try {
            ImageUtil.saveBitmap("simple.png", bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 使用保存到本地的图片
        oks.setImagePath(ImageUtil.getStorageDirectory() + "/simple.png");
        // The link is set on the share and also passed to ShareContentCustomize together with the
        // text.
        oks.setUrl(url);
        // 分享内容定制回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomize(content, url));
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * 获取分享链接
     */
    private void getShareUrl() {

        // Asks the server for share content, sending type 0.
        JSONObject json = new JSONObject();
        try {
            json.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success, data.context becomes the share text and data.title and data.url fill the
        // rest before shareTo opens the panel. Any other message, and any failure, ends with no
        // panel.
        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/user/shareurl", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    String content = data.optString("context");
                    String title = data.optString("title");
                    String url = data.optString("url");
                    shareTo(title, content, url);
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errJson) {
                super.onFailure(error, errJson);
            }
        });
    }

    /**
     * Sets RESULT_OK for every key before the default handling, so leaving with the back key
     * reports OK just like the return button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        setResult(RESULT_OK);

        return super.onKeyDown(keyCode, event);
    }

}
