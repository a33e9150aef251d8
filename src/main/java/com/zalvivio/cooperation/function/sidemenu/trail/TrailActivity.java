/*
 * Hosts the trip-history screen, with a car tab and a passenger tab that swap a
 * DriverTrailFragment and a PassengerTrailFragment in tab_container. On a fresh start onCreate
 * adds the driver fragment; after recreation it adopts the fragment the FragmentManager restored.
 * A tab tap restyles the tab headers through initTabTitle and swaps the content through
 * initFragment. selectedId stops a repeat tap on the current tab from doing either.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class TrailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Adds the given bundle as extras and starts this activity from the given context; onCreate
     * reads none of these extras.
     */
    public static void startActivity(Context context,Bundle bundle){
        Intent intent = new Intent(context,TrailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Both fragments are created in onCreate and reused by every later tab switch rather than
     * recreated.
     */
    private PassengerTrailFragment passengerTrailFragment;
    private DriverTrailFragment driverTrailFragment;
    private ImageView carIV,passIV;
    private TextView carTV,passTV;
    //标记当前所点击的是哪个tab，以便于更换颜色及内容
    private int selectedId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        TextView titleTV = (TextView)findViewById(R.id.title_name);
        titleTV.setText("我的行程");

        findViewById(R.id.return_layout).setOnClickListener(this);

        findViewById(R.id.car_layout).setOnClickListener(this);
        findViewById(R.id.pass_layout).setOnClickListener(this);
        carIV = (ImageView)findViewById(R.id.car_iv);
        carTV = (TextView)findViewById(R.id.driver_name);
        passIV = (ImageView)findViewById(R.id.pass_iv);
        passTV = (TextView)findViewById(R.id.pass_name);

        passengerTrailFragment = new PassengerTrailFragment();
        driverTrailFragment = new DriverTrailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already put back the fragment that was in the
        // container. The matching field is pointed at that instance so later replace calls use it,
        // and the early return avoids adding a second fragment. The click listeners and views
        // above are still set up.
        if (savedInstanceState != null) {
            Object restored = fragmentManager.findFragmentById(R.id.tab_container);
            if (restored instanceof PassengerTrailFragment) {
                passengerTrailFragment = (PassengerTrailFragment) restored;
            } else if (restored instanceof DriverTrailFragment) {
                driverTrailFragment = (DriverTrailFragment) restored;
            }
            return;
        }
        // Fresh start: the driver list is shown first. selectedId is still 0, which matches
        // neither tab, so the first tap on either tab runs initTabTitle and initFragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.tab_container,driverTrailFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_layout:
            case R.id.pass_layout:
                // A tap on the tab already selected does nothing. selectedId is stored only after
                // the restyle and the swap.
                if (v.getId() != selectedId) {
                    initTabTitle(v.getId());
                    initFragment(v.getId());
                    selectedId = v.getId();
                }
                break;
            case R.id.return_layout:
                finish();
                break;
            default:break;
        }
    }

    /**
     * Gives the tapped tab its checked icon and colour and the other tab the unchecked ones; any
     * other id changes nothing.
     */
    private void initTabTitle(int id) {
        if (id == R.id.car_layout){
            carIV.setImageResource(R.mipmap.history_car_checked);
            carTV.setTextColor(Color.parseColor("#36a3f6"));
            passIV.setImageResource(R.mipmap.history_pass_uncheck);
            passTV.setTextColor(Color.parseColor("#a0a0a0"));
        }else if(id == R.id.pass_layout){
            carIV.setImageResource(R.mipmap.history_car_uncheck);
            carTV.setTextColor(Color.parseColor("#a0a0a0"));
            passIV.setImageResource(R.mipmap.history_pass_checked);
            passTV.setTextColor(Color.parseColor("#ffa700"));
        }
    }

    /**
     * replace removes whatever fragment is in the container, so only one list is attached at a
     * time. An id matching neither tab commits an empty transaction.
     */
    private void initFragment(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (id == R.id.pass_layout){
            transaction.replace(R.id.tab_container,passengerTrailFragment);
        }else if (id == R.id.car_layout){
            transaction.replace(R.id.tab_container,driverTrailFragment);
        }
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the activity-level analytics session, which onPause closes.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
