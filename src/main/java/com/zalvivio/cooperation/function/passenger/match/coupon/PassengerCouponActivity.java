/*
 * Shows the passenger's available coupons, which arrive in the launching Bundle, lets the user
 * tick one, and reports the ticked coupon when the screen is left. The same list instance is
 * handed to PassengerCouponAdapter. The adapter manages the tick state and calls back with a
 * position, and the activity only remembers the matching item in checkItem. When the on-screen
 * back button or the hardware back key is used, a non-null checkItem is sent as a broadcast with
 * action com.zalvivio.cooperation.select.coupon under the key "item". If nothing was ticked, no
 * broadcast is sent.
 */
package com.zalvivio.cooperation.function.passenger.match.coupon;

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
import com.zalvivio.cooperation.function.driver.match.coupon.AvailableCouponResult;

import java.util.List;

public class PassengerCouponActivity extends BaseActivity {

    @BindView(R.id.coupon_recycler)
    RecyclerView mRecyclerView;

    private PassengerCouponAdapter mAdapter;
    private Context mContext;
    private List<AvailableCouponResult.AvailableCouponItem> coupons;
    private AvailableCouponResult.AvailableCouponItem checkItem;

    /**
     * The bundle must carry a parcelable ArrayList under "coupons", because onCreate reads it
     * without any check.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PassengerCouponActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_coupon);
        mContext = this;
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.title_name)).setText("使用功能券");
        // This list is both the adapter's data and the lookup table for the click callback, so
        // positions in the two always refer to the same items.
        coupons = getIntent().getExtras().getParcelableArrayList("coupons");
        mAdapter = new PassengerCouponAdapter(mContext, coupons);
        mAdapter.setOnItemClickListener(new CPItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the latest tap counts, because an earlier choice is simply overwritten.
                checkItem = coupons.get(position);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

    }

    @OnClick(R.id.back_button)
    public void OnClick(View view) {
        // This button always finishes the activity, whether or not a coupon was chosen.
        if (checkItem != null) {
            Intent broad = new Intent("com.zalvivio.cooperation.select.coupon");
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", checkItem);
            broad.putExtras(bundle);
            sendBroadcast(broad);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The broadcast is sent before delegating, so the default back handling still closes the
        // screen after the selection has gone out.
        if (keyCode == KeyEvent.KEYCODE_BACK && checkItem != null) {
            Intent broad = new Intent("com.zalvivio.cooperation.select.coupon");
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", checkItem);
            broad.putExtras(bundle);
            sendBroadcast(broad);
        }
        return super.onKeyDown(keyCode, event);
    }
}
