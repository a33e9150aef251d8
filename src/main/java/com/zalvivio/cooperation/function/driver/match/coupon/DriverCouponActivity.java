/*
 * Lists the coupons passed in the launch bundle and lets the user pick one. The adapter reports
 * taps through CPItemClickListener, which records the tapped coupon; leaving through the left
 * header area or the back key broadcasts that coupon, when there is one, under the select.coupon
 * action with the key "item". Leaving without a tap sends nothing.
 */
package com.zalvivio.cooperation.function.driver.match.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.CPItemClickListener;

import java.util.List;

public class DriverCouponActivity extends BaseActivity {

    private Context mContext;
    private DriverCouponAdapter mAdapter;

    @BindView(R.id.coupon_recycler)
    RecyclerView mRecyclerView;

    private List<AvailableCouponResult.AvailableCouponItem> coupons;
    /**
     * The last coupon tapped; it stays null until a tap, and each later tap replaces it.
     */
    private AvailableCouponResult.AvailableCouponItem checkItem;

    /**
     * The bundle must hold a parcelable list under "coupons", which onCreate reads without a null
     * check.
     */
    public static void startActivity(Context context, Bundle b) {
        Intent intent = new Intent(context, DriverCouponActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_coupon);
        mContext = this;
        ButterKnife.bind(this);

        TextView titleTV = (TextView) findViewById(R.id.title_name);
        titleTV.setText("使用功能券");

        // The adapter receives this same list, so the positions its clicks report index it
        // directly.
        coupons = getIntent().getExtras().getParcelableArrayList("coupons");
        mAdapter = new DriverCouponAdapter(mContext, coupons);
        mAdapter.setOnItemClickListener(new CPItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                checkItem = coupons.get(position);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.left_layout)
    public void OnClick(View v) {
        // Sends the selection, if any, and finishes in both cases.
        if (checkItem != null) {
            Intent broad = new Intent("com.zalvivio.cooperation.select.coupon");
            Bundle b = new Bundle();
            b.putParcelable("item", checkItem);
            broad.putExtras(b);
            sendBroadcast(broad);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获back键，在按下的时候关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Broadcasts the selection the same way as OnClick, then passes the key on to the
            // superclass; other keys go straight to the superclass.
            if (checkItem != null) {
                Intent broad = new Intent("com.zalvivio.cooperation.select.coupon");
                Bundle b = new Bundle();
                b.putParcelable("item", checkItem);
                broad.putExtras(b);
                sendBroadcast(broad);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
