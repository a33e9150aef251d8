/*
 * Hosts the passenger home screen's two tabs, an immediate-ride fragment and an appointment
 * fragment, inside this fragment's child fragment manager. Switching tabs restyles the tab titles
 * through initTabTitle and runs initFragment, which hides both tabs and then shows or lazily adds
 * the chosen one in a single transaction; selectedId records which tab is active. On creation it
 * reads extras from the host activity's intent: UIStatus "-1" pops a cancel dialog, and
 * isPRecovery opens the appointment tab with the title and menu hidden. Clicks on personal,
 * message and the switch button are passed to HomeActivity. onAttach, onCreate and onCreateView
 * must run in that order, since tab setup needs homeActivity, mContext, the bound views and fm.
 */
package com.zalvivio.cooperation.function.passenger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.driver.match.PassengerCancelDialog;
import com.zalvivio.cooperation.function.passenger.datecar.AddPathActivity;
import com.zalvivio.cooperation.function.passenger.datecar.AppointmentCarFragment;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.umeng.analytics.MobclickAgent;

/**
 * 乘客首页fragment
 */
public class PassengerHomeFragment extends BaseFragment {
    /**
     * Tags under which the child fragments are added, so that findFragmentByTag in onCreateView
     * picks up instances restored by the framework instead of adding duplicates.
     */
    public static final String TYPE_ONCE = "once";
    public static final String TYPE_DATE = "date";
    @BindView(R.id.at_once_name)
    TextView onceNameText;
    @BindView(R.id.date_car_name)
    TextView dateNameText;
    @BindView(R.id.at_once_line)
    View onceLineView;
    @BindView(R.id.date_car_line)
    View dateLineView;
    @BindView(R.id.add_text)
    View addText;
    @BindView(R.id.title_layout)
    View titleView;
    @BindView(R.id.switch_image)
    ImageView switchImage;

    private FragmentManager fm;
    private AppointmentCarFragment dateCarFragment;
    private ImmediatelyFragment atOnceFragment;

    private FragmentActivity mContext;
    private HomeActivity homeActivity;
    private Unbinder unbinder;
    private View mView;

    /**
     * Layout id of the active tab, either R.id.at_once_layout or R.id.date_go_layout, and 0 until
     * a tab is first set up; onClick compares against it to ignore taps on the current tab, and
     * onHiddenChanged checks it.
     */
    private int selectedId = 0;
    /**
     * Non-null while a cancel dialog is open, so showPCancelDialog shows at most one at a time;
     * the dialog's positive button clears it again.
     */
    private Dialog passengerCancelDialog;
    private String UIStatus;

    public static PassengerHomeFragment newInstance() {
        PassengerHomeFragment fragment = new PassengerHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_passenger_home, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // The host activity's intent must carry extras, because getExtras() is read here and again
        // below and in initFragment(int).
        UIStatus = mContext.getIntent().getExtras().getString("UIStatus");
        if ("-1".equals(UIStatus)) {
            Passenger passenger = mContext.getIntent().getExtras().getParcelable("passenger");
            String reason = mContext.getIntent().getExtras().getString("reason");
            showPCancelDialog(passenger, reason);
            // Cleared once the dialog has been shown for the "-1" status.
            UIStatus = "";
        }
        // Tag lookups return fragments that survived recreation, so the fields stay null only when
        // no tab has been added yet.
        fm = getChildFragmentManager();
        atOnceFragment = (ImmediatelyFragment) fm.findFragmentByTag(TYPE_ONCE);
        dateCarFragment = (AppointmentCarFragment) fm.findFragmentByTag(TYPE_DATE);
        // Recovery goes straight to the appointment tab ("2") with title and menu hidden;
        // otherwise the immediate tab is the default.
        boolean isRecovery = mContext.getIntent().getExtras().getBoolean("isPRecovery", false);
        if (isRecovery) {
            Bundle data = new Bundle();
            data.putString("type", "2");
            resetFragment(data);
            hideSwitchMenu();
        } else {
            initFragment(new Bundle());
        }
        return mView;
    }

    /**
     * Type "1" selects the immediate tab and "2" the appointment tab; a missing or other value
     * changes nothing.
     */
    public void resetFragment(Bundle data) {
        String type = data.getString("type");
        if ("1".equals(type)) {
            initTabTitle(R.id.at_once_layout);
            initFragment(R.id.at_once_layout);
        } else if ("2".equals(type)) {//预约
            initTabTitle(R.id.date_go_layout);
            initFragment(R.id.date_go_layout);
        }
    }

    /**
     * 转司机 成功则回到一键打车
     */
    public void successSwitch(Bundle data) {
        initTabTitle(R.id.at_once_layout);
        initFragment(R.id.at_once_layout);
        // initFragment above creates atOnceFragment when it is missing, so it is non-null when the
        // data is forwarded.
        atOnceFragment.successSwitch(data);
    }

    /**
     * 从司机转过来 回到约车
     */
    public void successSwitchBack() {
        initTabTitle(R.id.date_go_layout);
        initFragment(R.id.date_go_layout);
        // initFragment has just ensured dateCarFragment exists before its service task is
        // restarted.
        dateCarFragment.restartServiceTask();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment becomes visible again with the immediate tab active, the map is
        // relocated and its info window rebuilt; the appointment tab gets no refresh.
        if (!hidden) {
            if (atOnceFragment != null && selectedId == R.id.at_once_layout) {
                atOnceFragment.requestOnceLocation();
                atOnceFragment.initAMapInfoWindow();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so Umeng analytics records the time this page is on
        // screen.
        MobclickAgent.onPageStart("PassengerHomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PassengerHomeFragment");
    }

    @OnClick({R.id.info_layout, R.id.at_once_layout, R.id.date_go_layout, R.id.message_layout, R.id.add_text, R.id.switch_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_layout:
                homeActivity.toPersonal();
                break;
            case R.id.switch_image://转成司机
                // Disables the switch button for 500 ms so repeated taps do not start several
                // transactions to the driver side.
                switchImage.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchImage.setEnabled(true);
                    }
                }, 500);
                homeActivity.transaction2Driver();
                break;
            case R.id.at_once_layout://一键打车
            case R.id.date_go_layout://预约
                // A tap on the tab that is already selected commits no new transaction.
                if (v.getId() == selectedId) {
                    break;
                }
                initTabTitle(v.getId());
                initFragment(v.getId());
                break;
            case R.id.message_layout:
                homeActivity.toMessage();
                break;
            case R.id.add_text:
                // Passing empty extras opens AddPathActivity in add mode, because isUpdate then
                // defaults to false.
                AddPathActivity.startActivity(mContext, new Bundle());
                break;
        }
    }

    public void hideTitleAndSwitchMenu() {
        titleView.setVisibility(View.GONE);
        mView.findViewById(R.id.four_menu_layout).setVisibility(View.GONE);
    }

    public void hideSwitchMenu() {
        titleView.setVisibility(View.GONE);
        mView.findViewById(R.id.four_menu_layout).setVisibility(View.GONE);
    }

    public void showSwitchMenu() {
        // Restores only the menu layout and leaves titleView as it is; showTitleAndSwitchMenu
        // restores both.
        mView.findViewById(R.id.four_menu_layout).setVisibility(View.VISIBLE);
    }

    public void showTitleAndSwitchMenu() {
        titleView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.four_menu_layout).setVisibility(View.VISIBLE);
    }


    /**
     * The chosen tab's label turns white with its underline shown, and the other tab's label takes
     * the unselected colour with no underline. The immediate tab also shows the title and hides
     * addText, while the appointment tab does the opposite. selectedId is set even when the id
     * matches neither branch.
     */
    private void initTabTitle(int id) {
        if (id == R.id.at_once_layout) {
            showMenu();
            addText.setVisibility(View.GONE);
            dateNameText.setTextColor(Color.parseColor("#b17500"));//未选中  橙色
            dateLineView.setVisibility(View.GONE);
            onceNameText.setTextColor(Color.WHITE);//选中
            onceLineView.setVisibility(View.VISIBLE);
        } else if (id == R.id.date_go_layout) {
            hideMenu();
            addText.setVisibility(View.VISIBLE);
            onceNameText.setTextColor(Color.parseColor("#b17500"));
            onceLineView.setVisibility(View.GONE);
            dateNameText.setTextColor(Color.WHITE);
            dateLineView.setVisibility(View.VISIBLE);
        }
        selectedId = id;
    }

    private void showMenu() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        titleView.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(500);
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both tabs first, so only the chosen tab is visible after commit.
     */
    private void initFragment(int id) {
        Bundle data = new Bundle();
        // A non-empty "tag" extra from the activity reaches only a newly created appointment
        // fragment; an existing one keeps the arguments it was created with.
        if (!TextUtils.isEmpty(mContext.getIntent().getExtras().getString("tag"))) {
            data.putString("tag", mContext.getIntent().getExtras().getString("tag"));
        }
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        if (id == R.id.at_once_layout) {
            // The first selection creates the fragment and adds it under its tag; later selections
            // only show it again.
            if (atOnceFragment == null) {
                atOnceFragment = ImmediatelyFragment.newInstance();
                ft.add(R.id.tab_container, atOnceFragment, TYPE_ONCE);
            } else {
                ft.show(atOnceFragment);
            }
            ft.commit();
        } else if (id == R.id.date_go_layout) {
            if (dateCarFragment == null) {
                dateCarFragment = AppointmentCarFragment.newInstance(data);
                ft.add(R.id.tab_container, dateCarFragment, TYPE_DATE);
            } else {
                ft.show(dateCarFragment);
            }
            ft.commit();
        }
    }

    /**
     * Selects the immediate tab by restyling the two tab labels only; unlike initTabTitle, it
     * leaves titleView and addText as they are.
     */
    public void initFragment(Bundle data) {
        dateNameText.setTextColor(Color.parseColor("#b17500"));//未选中  橙色
        dateLineView.setVisibility(View.GONE);
        onceNameText.setTextColor(Color.WHITE);//选中
        onceLineView.setVisibility(View.VISIBLE);

        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        if (atOnceFragment == null) {
            atOnceFragment = ImmediatelyFragment.newInstance();
            ft.add(R.id.tab_container, atOnceFragment, TYPE_ONCE);
        } else {
            ft.show(atOnceFragment);
        }
        ft.commit();
        // Set here directly because initTabTitle is not called on this path.
        selectedId = R.id.at_once_layout;
    }

    /**
     * The null checks let this run before either tab has been created.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (atOnceFragment != null) {
            ft.hide(atOnceFragment);
        }
        if (dateCarFragment != null) {
            ft.hide(dateCarFragment);
        }
    }

    public void showPCancelDialog(Passenger passenger, String reason) {
        // While a dialog is still open, further calls do nothing, even if they carry a different
        // passenger or reason.
        if (passengerCancelDialog == null) {
            PassengerCancelDialog.Builder builder = new PassengerCancelDialog.Builder(mContext);
            builder.setPassenger(passenger);
            builder.setReason(reason);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    passengerCancelDialog = null;
                }
            });
            passengerCancelDialog = builder.create();
            passengerCancelDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. Methods that touch bound views, such as initTabTitle
        // or hideSwitchMenu, must not run until onCreateView binds them again.
        unbinder.unbind();
    }

}
