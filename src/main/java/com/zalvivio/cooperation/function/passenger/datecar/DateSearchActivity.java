/*
 * Lists frequent drivers for the passenger's planned trip and opens one driver's detail so the
 * passenger can choose. onCreate reads the "passengerPath" extra, shows its tag, time and
 * endpoints, sets up the list and fetches drivers. Pull-to-refresh and a new time picked in the
 * popup both fetch again with the same path object. Tapping a row opens DateDriverDetailActivity
 * for a result. A RESULT_OK from it is passed straight back to this screen's caller, and this
 * screen closes.
 */
package com.zalvivio.cooperation.function.passenger.datecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.SimplePaddingDecoration;
import com.zalvivio.cooperation.function.driver.datecar.TimePopWindow;
import com.zalvivio.cooperation.function.passenger.PassengerApiFactory;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriver;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriverResult;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class DateSearchActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.start_text)
    TextView startText;
    @BindView(R.id.end_text)
    TextView endText;
    @BindView(R.id.time_text)
    TextView timeText;

    @BindView(R.id.driver_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;

    private DateSearchAdapter mAdapter;
    /**
     * Request code for the detail screen. onActivityResult checks only resultCode, not this value.
     */
    public static final int DATE_DETAIL = 4001;
    /**
     * The click handler reads positions from this list. The adapter keeps its own copy, so the two
     * must be refilled together, as getCommonDrivers does.
     */
    private List<DateSearchDriver> paths = new ArrayList<>();

    private Context mContext;
    private TimePopWindow timePopWindow;
    private PassengerApiFactory apiFactory;
    private PassengerPath path;


    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DateSearchActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_search);
        this.mContext = this;
        ButterKnife.bind(this);

        // Required. path supplies the header text and the query for every driver fetch.
        path = getIntent().getExtras().getParcelable("passengerPath");

        titleText.setText("预约出发 - " + path.getTag());
        timeText.setText(path.getStartTime());
        startText.setText(path.getStartLocation());
        endText.setText(path.getEndLocation());

        apiFactory = PassengerApiFactory.create(mContext);
        timePopWindow = new TimePopWindow(mContext);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(mContext, 1));//线
        // The adapter copies paths, which is still empty here, so the list stays empty until the
        // first fetch calls addAll.
        mAdapter = new DateSearchAdapter(mContext, paths);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyOnItemClick());


        //获取常跑司机路线
        getCommonDrivers();

        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(true);
        // Pulling down fetches the drivers again; load-more does nothing.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getCommonDrivers();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
    }

    private class MyOnItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Positions line up with paths because the adapter's placeholder row, shown only for
            // an empty list, has no click handler.
            DateSearchDriver searchDriver = paths.get(position);

            Bundle bundle = new Bundle();
            bundle.putParcelable("searchDriver", searchDriver);
            bundle.putParcelable("passengerPath", path);

            Intent intent = new Intent(mContext, DateDriverDetailActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, DATE_DETAIL);
        }
    }

    /**
     * 获取常跑司机
     */
    private void getCommonDrivers() {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<DateSearchDriverResult>() {
            @Override
            public void onNext(DateSearchDriverResult result) {
                // Replaces the list contents rather than appending. mAdapter.addAll then adds its
                // "empty" placeholder if the list is empty.
                paths.clear();
                paths.addAll(result.getList());
                mAdapter.addAll(paths);
                // Refreshing is stopped on both success and error so the pull-down indicator never
                // stays open.
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onError(Throwable t) {
                refreshLayout.finishRefreshing();
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.getCommonDrivers(new ProgressSubscriber<DateSearchDriverResult>
                (mContext, onNextListener), path);
    }


    @OnClick({R.id.back_layout, R.id.edit_time_text})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_layout:
                finish();
                break;

            case R.id.edit_time_text:
                // The popup opens under timeText, and its click listener is set again each time it
                // opens.
                timePopWindow.showPopupWindow(timeText);
                timePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any click in the popup closes it; only confirm_text applies the chosen
                        // time.
                        timePopWindow.dismiss();
                        switch (view.getId()) {
                            case R.id.confirm_text:
                                String mDay = timePopWindow.getDay();
                                String mHour = timePopWindow.getHour();
                                String mMinute = timePopWindow.getMinute();
                                // The label joins the day, hour and minute texts with spaces. The
                                // query time keeps the first two characters of the hour and minute
                                // texts, so hour "08…" and minute "30…" become "08:30".
                                timeText.setText(mDay + " " + mHour + " " + mMinute);
                                path.setStartTime(mHour.substring(0, 2) + ":" + mMinute.substring(0, 2));
                                //获取常跑司机路线
                                getCommonDrivers();
                                break;
                        }
                    }
                });
                break;

        }
    }


    /**
     * activity 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child is passed up with its data unchanged, and this screen closes
        // so the caller gets the chosen driver directly.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }



    /**
     * Used by both this activity and DateSearchAdapter. The position is the adapter position of
     * the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
