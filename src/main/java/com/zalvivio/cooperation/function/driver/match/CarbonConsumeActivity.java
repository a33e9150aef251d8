/*
 * Shows two distances taken from the launching Intent's extras, and offers a close button and a
 * share button. The static startActivity copies the caller's Bundle into the Intent. onCreate
 * expects the keys "passenger", "recordId", "carbonMileage" and "actualCarbonMileage", and sharing
 * is driven by recordId. Both numbers are shown as thousandths rounded to one decimal, and the
 * second carries the kilometre suffix.
 */
package com.zalvivio.cooperation.function.driver.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.function.share.CPSharePlatform;

/**
 * <p>Description: 碳当量分享</p>
 */
public class CarbonConsumeActivity extends BaseActivity {
    private Context mContext;

    private Passenger passenger;

    private String recordId;
    private double carbonMileage;
    private double actualCarbonMileage;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CarbonConsumeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbon_consume);

        mContext = this;
        // Assumes the Intent carries extras, which startActivity guarantees by always attaching
        // the given Bundle; a missing double key reads as 0.0.
        Bundle bundle = getIntent().getExtras();
        passenger = bundle.getParcelable("passenger");
        recordId = bundle.getString("recordId");
        // Both values are later shown as Math.round(x / 100.0) / 10.0, for example 12345 becomes
        // round(123.45) = 123, then 12.3.
        carbonMileage = bundle.getDouble("carbonMileage");
        actualCarbonMileage = bundle.getDouble("actualCarbonMileage");
        // 初始化视图
        ((TextView) findViewById(R.id.carbon_value)).setText(Math.round(carbonMileage / 100.0) / 10.0 + "");
        ((TextView) findViewById(R.id.actual_carbon)).setText(Math.round(actualCarbonMileage / 100.0) / 10.0 + "公里");

        findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.carbon_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is looked up by recordId; an absent recordId arrives here as null.
                CPSharePlatform.getInstance(mContext).getShareInfo(3, recordId);
            }
        });
    }
}
