/*
 * Shows coupons in three swipeable tabs under a fixed title. onCreate inflates the layout, wires
 * the back button and builds the API factory, then calls couponList. couponList requests the
 * coupons. In either its success or its error callback, it fills the shared mTab list, attaches a
 * ViewPagerAdapter to the pager, and only then hands the pager to SlidingTabLayout. The inner
 * adapter reads mTab for page count, fragments and tab titles, so mTab must be filled before the
 * adapter is set.
 */
package com.zalvivio.cooperation.function.sidemenu.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.sidemenu.coupon.view.SlidingTabLayout;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;

import java.util.ArrayList;
import java.util.List;

public class MeCouponActivity extends BaseActivity implements View.OnClickListener{
    private ViewPagerAdapter mAdapter;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages in display order, read by ViewPagerAdapter for count, fragment and title, and filled
     * only inside the couponList callbacks.
     */
    private List<PagerItem> mTab = new ArrayList<PagerItem>();
    private DriverApiFactory apiFactory;

    /**
     * Launcher that needs only a Context; no extras are put on the Intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MeCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_counpon);
        TextView title = findViewById(R.id.title_name);
        title.setText("功能券");
        findViewById(R.id.return_layout).setOnClickListener(this);
        apiFactory = DriverApiFactory.create(this);
        mViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);
        // The tabs stay empty until the request answers, because the adapter is only created in
        // its callbacks.
        couponList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_layout:finish();break;
        }
    }

    private void couponList() {
        SubscriberOnErrorListener<CouponListResult> listener = new SubscriberOnErrorListener<CouponListResult>(){

            // Builds one argument Bundle per tab: type 1, 2 and 3 are the same numbers
            // MeCouponAdapter maps to its available, used and expired item layouts, and "coupons"
            // carries the matching list.
            @Override
            public void onNext(CouponListResult couponListResult) {
                Bundle available = new Bundle();
                available.putInt("type", 1);// send type
                // The raw ArrayList cast requires the list from getAvailable, like getUsed and
                // getExpired below, to be an ArrayList instance, or the cast throws.
                available.putParcelableArrayList("coupons", (ArrayList) couponListResult.getAvailable());
                Bundle used = new Bundle();
                used.putInt("type", 2);
                used.putParcelableArrayList("coupons", (ArrayList) couponListResult.getUsed());
                Bundle expired = new Bundle();
                expired.putInt("type", 3);
                expired.putParcelableArrayList("coupons", (ArrayList) couponListResult.getExpired());
                mTab.add(new PagerItem("未使用", available));
                mTab.add(new PagerItem("已使用", used));
                mTab.add(new PagerItem("已过期", expired));
                mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                // The adapter must be set before setViewPager, because SlidingTabLayout reads the
                // pager's adapter to build one tab per page.
                mViewPager.setAdapter(mAdapter);
                mTabLayout.setViewPager(mViewPager);
            }

            @Override
            public void onError(Throwable e) {
                mTab.add(new PagerItem("未使用", new Bundle()));
                mTab.add(new PagerItem("已使用", new Bundle()));
                mTab.add(new PagerItem("已过期", new Bundle()));
                mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mAdapter);
                mTabLayout.setViewPager(mViewPager);
            }
        };
        apiFactory.couponList(new ProgressSubscriber<CouponListResult>(listener, this));
    }

    /**
     * Pager adapter over mTab that also implements SlidingTabLayout.TabItemName, so the tab strip
     * can ask it for titles.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment from the PagerItem; FragmentPagerAdapter calls getItem only
            // when it has no fragment stored for that position yet.
            return mTab.get(position).createFragment();

        }

        @Override
        public int getCount() {
            return mTab.size();
        }

        @Override
        public String getTabName(int position) {
            return mTab.get(position).getTitle();
        }


    }
}
