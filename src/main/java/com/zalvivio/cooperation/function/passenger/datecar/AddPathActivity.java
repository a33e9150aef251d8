/*
 * Form screen for creating or editing one of a passenger's common routes, with a name, start, end
 * and departure time. The isUpdate extra picks the mode; in update mode the "path" parcelable
 * fills the fields, and in add mode the path object is created at save time. A one-shot location
 * fix fills the start point on opening, the start and end can then be picked through
 * SearchLocationActivity, and the time is chosen in TimePopWindow. Saving copies the view texts
 * and any chosen coordinates into the PassengerPath and sends it to the modify or add API. Either
 * outcome is reported in a toast.
 */
package com.zalvivio.cooperation.function.passenger.datecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.datecar.TimePopWindow;
import com.zalvivio.cooperation.function.passenger.PassengerApiFactory;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPathResult;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.ToastUtil;

public class AddPathActivity extends BaseActivity {
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.dest_name)
    TextView titleText;
    @BindView(R.id.end_text)
    TextView endText;
    @BindView(R.id.start_text)
    TextView startText;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.save_text)
    TextView saveText;

    /**
     * Request codes passed to SearchLocationActivity; onActivityResult uses them to tell whether a
     * result fills the start or the end.
     */
    public static final int START_LOCATION = 3001;
    public static final int END_LOCATION = 3002;

    /**
     * Null until a location fix or search result arrives. While null, addCommonPaths leaves that
     * end's coordinates as they already are in path.
     */
    private LatLng startPoint, endPoint;
    /**
     * The route being edited in update mode. In add mode it is created on the first save and
     * reused, so a later save sends the same object to addCommonPaths again.
     */
    private PassengerPath path;
    private boolean isUpdate;
    private TimePopWindow timePopWindow;
    private Context mContext;
    private PassengerApiFactory apiFactory;
    /**
     * Departure time in "HH:mm" form as sent to the server; while it is empty, saving is refused.
     * In update mode it starts as the stored start time.
     */
    private String pathTime = "";

    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, AddPathActivity.class);
        // Putting even an empty bundle makes getExtras() non-null in onCreate.
        intent.putExtras(data);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_path);
        ButterKnife.bind(this);
        mContext = this;
        apiFactory = PassengerApiFactory.create(this);
        timePopWindow = new TimePopWindow(mContext);
        // Without the flag the screen is in add mode; update mode requires a "path" parcelable,
        // since path is used at once.
        isUpdate = getIntent().getExtras().getBoolean("isUpdate", false);
        if (isUpdate) {
            titleText.setText("修改路线");
            path = getIntent().getExtras().getParcelable("path");
            pathTime = path.getStartTime();
            timeText.setText(pathTime);
            startText.setText(path.getStartLocation());
            endText.setText(path.getEndLocation());
            nameText.setText(path.getTag());
        } else {
            titleText.setText("添加路线");
        }
        // The client is stopped in both callbacks, so only the first result is used. In update
        // mode a successful fix replaces the loaded start text and sets startPoint.
        final CPMapClient cpMapClient = new CPMapClient(mContext);
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                startPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                startText.setText(aMapLocation.getPoiName());
                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String error) {
                ToastUtil.show(mContext, error);
                cpMapClient.stop();
            }
        });
    }

    @OnClick({R.id.return_layout, R.id.end_text, R.id.start_text, R.id.save_text, R.id.time_text, })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout://返回
                finish();
                break;
            case R.id.time_text://时间
                timePopWindow.showPopupWindow(nameText);
                timePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePopWindow.dismiss();
                        // Every click in the pop window dismisses it, but only the confirm button
                        // updates the time.
                        if (v.getId() == R.id.confirm_text) {
                            String day = timePopWindow.getDay();
                            String hour = timePopWindow.getHour();
                            String minute = timePopWindow.getMinute();
                            timeText.setText(day + " " + hour + " " + minute);
                            timeText.setTextColor(Color.parseColor("#333333"));
                            // Keeps the first two characters of the hour and the minute, so an
                            // hour starting "08" and a minute starting "30" give "08:30"; the day
                            // is shown but not saved. Both strings must be at least two characters
                            // long, or substring throws.
                            pathTime = hour.substring(0, 2) + ":" + minute.substring(0, 2);
                        }
                    }
                });
                break;
            case R.id.start_text://起点
                Intent searchStartIntent = new Intent(mContext, SearchLocationActivity.class);
                searchStartIntent.putExtra("meLocation", false);
                // Start and end use the same search screen; only the request code tells the two
                // results apart.
                startActivityForResult(searchStartIntent, START_LOCATION);
                break;
            case R.id.end_text://终点
                Intent searchEndIntent = new Intent(mContext, SearchLocationActivity.class);
                searchEndIntent.putExtra("meLocation", false);
                startActivityForResult(searchEndIntent, END_LOCATION);
                break;
            case R.id.save_text://保存
                // Makes the save button unclickable for one second so rapid taps do not send
                // duplicate requests.
                saveText.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveText.setClickable(true);
                    }
                }, 1000);
                addCommonPaths();
                break;
        }
    }

    private void addCommonPaths() {
        // Saving stops here with a toast until a departure time exists.
        if (TextUtils.isEmpty(pathTime)) {
            ToastUtil.show(mContext, "请选择出发时间");
            return;
        }
        if (path == null) {
            path = new PassengerPath();
        }
        // The name, time and both location texts always come from the views; coordinates are
        // copied only when a point is set.
        path.setTag(nameText.getText().toString());
        if (endPoint != null) {
            path.setEndX(endPoint.longitude);
            path.setEndY(endPoint.latitude);
        }
        if (startPoint != null) {
            path.setStartX(startPoint.longitude);
            path.setStartY(startPoint.latitude);
        }
        path.setStartTime(pathTime);
        path.setStartLocation(startText.getText().toString());
        path.setEndLocation(endText.getText().toString());

        // Both branches toast the outcome and leave the activity open after success.
        if (isUpdate) {//更新
            SubscriberOnErrorListener<PassengerPathResult> onNextListener = new SubscriberOnErrorListener<PassengerPathResult>() {
                @Override
                public void onNext(PassengerPathResult passengerPathResult) {
                    ToastUtil.show(mContext, "修改成功");
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(mContext, e.getMessage());
                }
            };
            apiFactory.modifyCommonPaths(new ProgressSubscriber<PassengerPathResult>(mContext, onNextListener), path);
        } else {//创建新的
            SubscriberOnErrorListener<PassengerPathResult> onNextListener = new SubscriberOnErrorListener<PassengerPathResult>() {
                @Override
                public void onNext(PassengerPathResult passengerPathResult) {
                    ToastUtil.show(mContext, "添加成功");
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(mContext, e.getMessage());
                }
            };
            apiFactory.addCommonPaths(new ProgressSubscriber<PassengerPathResult>(mContext, onNextListener), path);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches are ignored. A result carries a "title" and a LatLonPoint "point",
        // which becomes a LatLng with latitude first.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case START_LOCATION:
                    String title1 = data.getStringExtra("title");
                    LatLonPoint temp1 = data.getParcelableExtra("point");
                    startPoint = new LatLng(temp1.getLatitude(), temp1.getLongitude());
                    startText.setText(title1);
                    break;
                case END_LOCATION:
                    String title2 = data.getStringExtra("title");
                    LatLonPoint temp2 = data.getParcelableExtra("point");
                    endPoint = new LatLng(temp2.getLatitude(), temp2.getLongitude());
                    endText.setText(title2);
                    break;
            }
        }
    }
}
