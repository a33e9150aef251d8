/*
 * Shows carbon mileage totals passed in the launch Bundle, and a list of entries fetched from the
 * server. The list is filtered by two pieces of state: mRole, which is driver for the income tab
 * or passenger for the spending tab, and mType, which is day or month. onCreate fills the totals,
 * selects the driver tab with daily grouping and makes the first request. Each tab or grouping tap
 * updates that state and the tab visuals, then calls obtainCarbonMileageList again. Its callback
 * creates the list adapter on the first reply and refills it on later ones.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonApiFactory;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarbonMileage;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.UnitUtil;

public class CMCollectionActivity extends BaseActivity {

    /**
     * These are the values sent as the type argument; onCreate writes the day value as a literal
     * with the same text.
     */
    private static final String MONTH = "month";

    private static final String DAY = "day";

    @BindView(R.id.check_type_text)
    TextView checkTypeText;
    @BindView(R.id.cm_list)
    ListView cmListView;

    @BindView(R.id.cm_value)
    TextView cmValueText;

    @BindView(R.id.reduce_value)
    TextView reduceValueText;

    @BindView(R.id.total_layout)
    RelativeLayout totalView;
    @BindView(R.id.spend_layout)
    RelativeLayout spendView;

    @BindView(R.id.total_line)
    View totalLineView;

    @BindView(R.id.spend_line)
    View spendLineView;

    @BindView(R.id.list_title)
    TextView listTitleText;

    @BindView(R.id.total_carbon)
    TextView totalCarbonText;

    @BindView(R.id.spend_carbon)
    TextView spendCarbonText;

    private CMCollectionAdapter adapter;

    /**
     * Created in onCreate before the first request; every list fetch goes through it.
     */
    private PersonApiFactory apiFactory;

    private Context mContext;

    /**
     * Either driver or passenger. It is compared before each tab switch, so tapping the tab that
     * is already selected sends no request.
     */
    private String mRole;

    private String mType;

    public static void startActivity(Context context, Bundle args) {
        Intent intent = new Intent(context, CMCollectionActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcollection);
        mContext = this;
        ButterKnife.bind(this);

        TextView titleName = (TextView)findViewById(R.id.title_name);
        titleName.setText("碳里程统计");

        Bundle args = getIntent().getExtras();
        // A CarbonMileage must be serialized under cm, because every total below is read from it.
        CarbonMileage cm = (CarbonMileage) args.getSerializable("cm");
        // Concatenation turns each value into text, so setText never gets a bare int, which it
        // would look up as a resource id.
        cmValueText.setText("" + UnitUtil.getKM(cm.getAvailable()));
        totalCarbonText.setText("" + UnitUtil.getKM(cm.getAcquire()));
        spendCarbonText.setText("" + UnitUtil.getKM(cm.getSpend()));
        reduceValueText.setText("" + cm.getReduceEmission());

        apiFactory = PersonApiFactory.create(mContext);

        // These are the same tab visuals a driver tap sets in OnClick; they are set here because
        // that branch runs only when the role changes.
        spendLineView.setVisibility(View.GONE);
        spendView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        totalLineView.setVisibility(View.VISIBLE);
        totalView.setBackgroundColor(Color.parseColor("#ffffff"));
        listTitleText.setText("收入明细");

        checkTypeText.setText("按日");
        mRole = "driver";
        mType = "day";
        obtainCarbonMileageList(mRole, mType);
    }

    private void obtainCarbonMileageList(String role, String type) {
        // role and type are captured for each call, so the adapter gets the values this request
        // was made with, even if the state changes before the reply arrives.
        SubscriberOnNextListener<CarbonMileageList> obtainCarbonMileageListOnNext = new SubscriberOnNextListener<CarbonMileageList>() {
            @Override
            public void onNext(CarbonMileageList cmList) {
                // The first reply builds the adapter and attaches it to the list. Later replies
                // reuse it and only swap its data, which notifyDataSetChanged then redraws.
                if (adapter != null) {
                    adapter.setCmList(cmList.getList(), type, role);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CMCollectionAdapter(mContext, cmList.getList(), type, role);
                    cmListView.setAdapter(adapter);
                }
            }
        };
        apiFactory.carbonMileageList(new ProgressSubscriber<CarbonMileageList>(obtainCarbonMileageListOnNext, mContext), role, type);
    }

    @OnClick({R.id.total_layout, R.id.spend_layout, R.id.check_type_layout, R.id.return_layout, R.id.about_reduce})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.total_layout:
                if (!"driver".equals(mRole)) {
                    mRole = "driver";
                    spendLineView.setVisibility(View.GONE);
                    spendView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    totalLineView.setVisibility(View.VISIBLE);
                    totalView.setBackgroundColor(Color.parseColor("#ffffff"));
                    listTitleText.setText("收入明细");
                    obtainCarbonMileageList(mRole, mType);
                }
                break;
            case R.id.spend_layout:
                if (!"passenger".equals(mRole)) {
                    mRole = "passenger";
                    totalLineView.setVisibility(View.GONE);
                    totalView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    spendLineView.setVisibility(View.VISIBLE);
                    spendView.setBackgroundColor(Color.parseColor("#ffffff"));
                    listTitleText.setText("支出明细");
                    obtainCarbonMileageList(mRole, mType);
                }
                break;
            case R.id.check_type_layout:
                // The label doubles as state: only the month label switches to day, and any other
                // text switches to month. From the initial day label, taps therefore alternate
                // month, day, month, and each tap refetches the list.
                String title = checkTypeText.getText().toString();
                if ("按月".equals(title)) {
                    mType = DAY;
                    checkTypeText.setText("按日");
                    obtainCarbonMileageList(mRole, mType);
                } else {
                    mType = MONTH;
                    checkTypeText.setText("按月");
                    obtainCarbonMileageList(mRole, mType);
                }
                break;
            case R.id.about_reduce:
                // The dialog is built fresh on each tap and not kept in a field.
                WhatAboutCMDialog.Builder builder = new WhatAboutCMDialog.Builder(mContext);
                builder.create().show();
                break;
            case R.id.return_layout:
                finish();
                break;
        }
    }
}
