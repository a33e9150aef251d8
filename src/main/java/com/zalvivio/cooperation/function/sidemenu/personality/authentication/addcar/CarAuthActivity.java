/*
 * Shows the review state of a car from the extras it was started with. The status extra picks one
 * of three ViewStubs: 0 inflates the ongoing layout and shows the reason extra, 1 inflates the
 * success layout, and any other value inflates the failure layout, filled from a CarInfo
 * parcelable. Views inside a stub are looked up only after its inflate, because they do not exist
 * before that.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CarAuthActivity extends BaseActivity{
    private Context mContext;
    @BindView(R.id.auth_failure) ViewStub failureView;
    @BindView(R.id.auth_success) ViewStub successView;
    @BindView(R.id.auth_ongoing) ViewStub ongoingView;

    /**
     * The bundle must carry status, plus reason for status 0, or carInfo for any status other than
     * 0 and 1.
     */
    public static void startActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context, CarAuthActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_auth);
        // Binding must follow setContentView so that the stub fields can find their views.
        ButterKnife.bind(this);
        mContext = this;
        ((TextView)findViewById(R.id.title_name)).setText("车辆认证");
        // getInt returns 0 when status is missing, so a start without it shows the ongoing view.
        int status = getIntent().getExtras().getInt("status");
        if(status == 0){

            ongoingView.inflate();
            String reason = getIntent().getExtras().getString("reason");
            TextView reasonText = (TextView)findViewById(R.id.reason_text);
            reasonText.setText(reason);
        }else if (status == 1){
            successView.inflate();
        } else{
            failureView.inflate();
            CarInfo carInfo = getIntent().getExtras().getParcelable("carInfo");

            TextView reasonText = (TextView)findViewById(R.id.reason_text);
            reasonText.setText(carInfo.getReason());
            ImageView carSrc = (ImageView) findViewById(R.id.car_src);
            TextView carName = (TextView) findViewById(R.id.car_name);
            TextView carLicense = (TextView) findViewById(R.id.car_license);
            TextView carColor = (TextView) findViewById(R.id.car_color);

            String imageUrl = carInfo.getCarBrandUrl();
            // The brand image loads through the shared ImageLoader using the car display options.
            ImageLoader.getInstance().displayImage(imageUrl, carSrc, ImageUtil.getCarOptions());
            String carModel = carInfo.getCarModel();
            // A null model leaves the layout's own text in place.
            if(carModel != null) {
                carName.setText(carModel);
            }
            carColor.setText(carInfo.getCarColor());
            carLicense.setText(carInfo.getCarLicense());
        }
    }


    /**
     * ButterKnife sends the return button's clicks to this method.
     */
    @OnClick(R.id.return_layout)
    public void onClick(View view){
        if (view.getId() == R.id.return_layout){
            finish();
        }
    }
}
