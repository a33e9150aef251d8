/*
 * Hosts the driver's home screen. It has a title bar, a row of four tabs and a container that
 * shows one of four child fragments at a time. Tab clicks and resetFragment pass a tab layout id
 * to initTabTitle and to initFragment(int). initTabTitle recolours the tabs and shows or hides the
 * title. initFragment(int) hides every child in one transaction, then adds or shows the chosen
 * one. The child fragment fields, selectedId and the host activity's intent extras are shared by
 * these methods, and bound views are only usable between onCreateView and onDestroyView.
 */
package com.zalvivio.cooperation.function.driver;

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
import com.zalvivio.cooperation.function.driver.chosepath.ChosePathFragment;
import com.zalvivio.cooperation.function.driver.datecar.DateCarFragment;
import com.zalvivio.cooperation.function.driver.match.PassengerCancelDialog;
import com.zalvivio.cooperation.function.driver.recordpath.RecordInfoFragment;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.umeng.analytics.MobclickAgent;

public class DriverHomeFragment extends BaseFragment {

    /**
     * Each TYPE_ constant is the tag a child fragment is added under and later found by in the
     * child FragmentManager, so adding and lookup must use the same string.
     */
    public static final String TYPE_ONCE = "once";
    public static final String TYPE_PATH = "path";
    public static final String TYPE_RECORD = "record";
    public static final String TYPE_DATE = "date";
    /**
     * Layout id of the tab now shown; it is 0 until a tab is first selected, and resetFragment
     * falls back to it when the type is unknown.
     */
    private int selectedId = 0;
    private AtOnceFragment atOnceFragment;
    private ChosePathFragment chosePathFragment;
    private RecordInfoFragment recordInfoFragment;
    private DateCarFragment dateCarFragment;
    private FragmentActivity mContext;
    private View mView;
    private Unbinder unbinder;
    private FragmentManager fm;
    private HomeActivity homeActivity;
    @BindView(R.id.record_go_name)
    TextView recordNameText;
    @BindView(R.id.record_go_line)
    View recordLineView;
    @BindView(R.id.path_go_name)
    TextView pathNameText;
    @BindView(R.id.path_go_line)
    View pathLineView;
    @BindView(R.id.at_once_name)
    TextView onceNameText;
    @BindView(R.id.at_once_line)
    View onceLineView;
    @BindView(R.id.date_car_name)
    TextView dateNameText;
    @BindView(R.id.date_car_line)
    View dateLineView;
    @BindView(R.id.switch_image)
    ImageView switchImage;
    @BindView(R.id.title_layout)
    View titleView;
    /**
     * Read from the intent extra "UIStatus"; "-1" means a passenger cancelled the trip, and it is
     * set to an empty string once the dialog has been shown.
     */
    private String UIStatus;//界面状态
    /**
     * Non-null only while the cancel dialog is up, which showPCancelDialog checks before building
     * another.
     */
    private Dialog passengerCancelDialog;//乘客取消行程提示

    /**
     * The arguments bundle stays empty; the tab fragments take their data from the activity intent
     * instead.
     */
    public static DriverHomeFragment newInstance() {
        DriverHomeFragment fragment = new DriverHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because onCreateView, initFragment and the dialog builder all work through the host
        // activity.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_driver_home, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // The host activity's intent must carry an extras bundle, since it is dereferenced here
        // and again below.
        UIStatus = mContext.getIntent().getExtras().getString("UIStatus");
        if ("-1".equals(UIStatus)){//乘客取消行程
            Passenger passenger = mContext.getIntent().getExtras().getParcelable("passenger");
            String reason = mContext.getIntent().getExtras().getString("reason");
            showPCancelDialog(passenger, reason);
            UIStatus = "";
        }
        // After a configuration change the child manager may already hold fragments added earlier;
        // looking them up by tag rebinds the fields so initFragment shows them instead of adding
        // duplicates.
        fm = getChildFragmentManager();
        if (atOnceFragment == null) atOnceFragment = (AtOnceFragment) fm.findFragmentByTag(TYPE_ONCE);
        if (chosePathFragment == null) chosePathFragment = (ChosePathFragment) fm.findFragmentByTag(TYPE_PATH);
        if (recordInfoFragment == null) recordInfoFragment = (RecordInfoFragment) fm.findFragmentByTag(TYPE_RECORD);
        if (dateCarFragment == null) dateCarFragment = (DateCarFragment) fm.findFragmentByTag(TYPE_DATE);
        // A recovered driver session (extra "isDRecovery", default false) opens on the date tab
        // through type "2" and hides the title and the four-tab menu; otherwise the screen starts
        // on the at-once tab.
        boolean isRecovery = mContext.getIntent().getExtras().getBoolean("isDRecovery",false);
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
     * Maps the "type" string in data to a tab: "1" at-once, "2" date, "3" path, "4" record; any
     * other value or none keeps selectedId. For example type "4" with tag "x" selects the record
     * tab, creates RecordInfoFragment if needed, then hands "x" to its updateTitle. If selectedId
     * is still 0 and the type is unknown, neither helper matches and nothing changes.
     */
    public void resetFragment(Bundle data) {
        String type = data.getString("type");
        String tag = data.getString("tag");
        int id = selectedId;
        if ("1".equals(type)) {
            id = R.id.at_once_layout;
        } else if ("2".equals(type)) {
            id = R.id.date_go_layout;
        } else if ("3".equals(type)) {
            id = R.id.path_go_layout;
        } else if ("4".equals(type)) {
            id = R.id.record_go_layout;
        }
        initTabTitle(id);
        initFragment(id);
        // initFragment has just assigned recordInfoFragment if it was null, so the field is set
        // here even though the transaction runs its work later.
        if (id == R.id.record_go_layout) {
            recordInfoFragment.updateTitle(tag);
        }
        selectedId = id;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity or this cast throws ClassCastException; the reference
        // serves the profile, message and passenger-switch actions.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are paired under the same page name so analytics can time how long this
        // screen is visible.
        MobclickAgent.onPageStart("DriverHomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DriverHomeFragment");
    }

    @OnClick({R.id.info_layout, R.id.switch_image,
            R.id.at_once_layout, R.id.date_go_layout,
            R.id.path_go_layout, R.id.record_go_layout, R.id.message_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_layout://左上角头像部分
                homeActivity.toPersonal();
                break;
            case R.id.switch_image://右上角变乘客
                // The switch button stays disabled for 500 ms after a tap, so a quick second tap
                // cannot call transaction2Passenger again.
                switchImage.setEnabled(false);
                //延时操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchImage.setEnabled(true);
                    }
                }, 500);

                homeActivity.transaction2Passenger();
                break;
            case R.id.message_layout://右上消息按钮
                homeActivity.toMessage();
                break;
            case R.id.at_once_layout://下方随时出发
            case R.id.date_go_layout://下方预约出发
            case R.id.path_go_layout://下方选择路线
            case R.id.record_go_layout://下方出行记录
                // Tapping the tab already shown does nothing, so no transaction is built for it.
                if (view.getId() != selectedId) {
                    initTabTitle(view.getId());//标题及tab颜色透明度设置
                    initFragment(view.getId());
                    selectedId = view.getId();
                }
                break;
        }
    }


    /**
     * Both menu methods find the four-tab layout through mView, so they only work after
     * onCreateView has inflated it.
     */
    public void hideSwitchMenu() {
        titleView.setVisibility(View.GONE);
        mView.findViewById(R.id.four_menu_layout).setVisibility(View.GONE);
    }

    public void showSwitchMenu() {
        titleView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.four_menu_layout).setVisibility(View.VISIBLE);
    }

    /**
     * 标题及tab颜色透明度设置
     */
    private void initTabTitle(int selectedId) {
        // The parameter shadows the field, so this method only repaints and never changes
        // selectedId. The chosen tab gets white text and its underline, and the other three get
        // #0764a9 text and no underline. Only the at-once tab makes the title visible; the other
        // three hide it, and an id matching no tab changes nothing.
        if (selectedId == R.id.at_once_layout) {
            showMenu();
            recordNameText.setTextColor(Color.parseColor("#0764a9"));
            recordLineView.setVisibility(View.GONE);
            pathNameText.setTextColor(Color.parseColor("#0764a9"));
            pathLineView.setVisibility(View.GONE);
            dateNameText.setTextColor(Color.parseColor("#0764a9"));
            dateLineView.setVisibility(View.GONE);
            onceNameText.setTextColor(Color.parseColor("#ffffff"));
            onceLineView.setVisibility(View.VISIBLE);
        } else if (selectedId == R.id.path_go_layout) {
            hideMenu();
            onceNameText.setTextColor(Color.parseColor("#0764a9"));
            onceLineView.setVisibility(View.GONE);
            recordNameText.setTextColor(Color.parseColor("#0764a9"));
            recordLineView.setVisibility(View.GONE);
            dateNameText.setTextColor(Color.parseColor("#0764a9"));
            dateLineView.setVisibility(View.GONE);
            pathNameText.setTextColor(Color.parseColor("#ffffff"));
            pathLineView.setVisibility(View.VISIBLE);
        } else if (selectedId == R.id.record_go_layout) {
            hideMenu();
            onceNameText.setTextColor(Color.parseColor("#0764a9"));
            onceLineView.setVisibility(View.GONE);
            pathNameText.setTextColor(Color.parseColor("#0764a9"));
            pathLineView.setVisibility(View.GONE);
            dateNameText.setTextColor(Color.parseColor("#0764a9"));
            dateLineView.setVisibility(View.GONE);
            recordNameText.setTextColor(Color.parseColor("#ffffff"));
            recordLineView.setVisibility(View.VISIBLE);
        } else if (selectedId == R.id.date_go_layout) {
            hideMenu();
            onceNameText.setTextColor(Color.parseColor("#0764a9"));
            onceLineView.setVisibility(View.GONE);
            pathNameText.setTextColor(Color.parseColor("#0764a9"));
            pathLineView.setVisibility(View.GONE);
            recordNameText.setTextColor(Color.parseColor("#0764a9"));
            recordLineView.setVisibility(View.GONE);
            dateNameText.setTextColor(Color.parseColor("#ffffff"));
            dateLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示标题栏（动画只创建，未启动）
     */
    private void showMenu() {
        TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        ta1.setDuration(500);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题栏（动画只创建，未启动）
     */
    private void hideMenu() {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        ta.setDuration(500);
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击下方四按钮动作
     *
     * @param selectedId
     */
    private void initFragment(int selectedId) {
        // The "tag" extra is copied only when non-empty, and the bundle reaches a child only when
        // that child is first created; a fragment that already exists is just shown and keeps its
        // earlier arguments.
        Bundle data = new Bundle();
        if (!TextUtils.isEmpty(mContext.getIntent().getExtras().getString("tag"))) {
            data.putString("tag", mContext.getIntent().getExtras().getString("tag"));
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Every existing child is hidden in the same transaction before the target is added or
        // shown, so only one tab's fragment is visible after commit. If the id matches no tab, the
        // transaction is never committed and nothing is hidden.
        hideFragment(ft);
        if (selectedId == R.id.at_once_layout) {
            if (atOnceFragment == null) {
                atOnceFragment = AtOnceFragment.newInstance(data);
                ft.add(R.id.tab_container, atOnceFragment, TYPE_ONCE);
            } else {
                ft.show(atOnceFragment);
            }
            ft.commit();
        } else if (selectedId == R.id.path_go_layout) {
            if (chosePathFragment == null) {
                chosePathFragment = ChosePathFragment.newInstance(data);
                ft.add(R.id.tab_container, chosePathFragment, TYPE_PATH);
            } else {
                ft.show(chosePathFragment);
            }
            ft.commit();
        } else if (selectedId == R.id.record_go_layout) {
            if (recordInfoFragment == null) {
                recordInfoFragment = RecordInfoFragment.newInstance(data);
                ft.add(R.id.tab_container, recordInfoFragment, TYPE_RECORD);
            } else {
                ft.show(recordInfoFragment);
            }
            ft.commit();
        } else if (selectedId == R.id.date_go_layout) {
            if (dateCarFragment == null) {
                dateCarFragment = DateCarFragment.newInstance(data);
                ft.add(R.id.tab_container, dateCarFragment, TYPE_DATE);
            } else {
                ft.show(dateCarFragment);
            }
            ft.commit();
        }
    }

    /**
     * 初始化界面
     *
     * @param data
     */
    public void initFragment(Bundle data) {
        // Resets the tabs to the at-once selection and shows AtOnceFragment, passing data only if
        // that fragment has to be created. It does not call initTabTitle, so the title's
        // visibility is left as it was.
        pathNameText.setTextColor(Color.parseColor("#0764a9"));
        pathLineView.setVisibility(View.GONE);
        dateNameText.setTextColor(Color.parseColor("#0764a9"));
        dateLineView.setVisibility(View.GONE);
        recordNameText.setTextColor(Color.parseColor("#0764a9"));
        recordLineView.setVisibility(View.GONE);
        onceNameText.setTextColor(Color.parseColor("#ffffff"));
        onceLineView.setVisibility(View.VISIBLE);
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        if (atOnceFragment == null) {
            atOnceFragment = AtOnceFragment.newInstance(data);
            ft.add(R.id.tab_container, atOnceFragment, TYPE_ONCE);
        } else {
            ft.show(atOnceFragment);
        }
        ft.commit();
        // Recording the at-once id means a later tap on that tab is treated as no change.
        selectedId = R.id.at_once_layout;
    }

    /**
     * Null fields are skipped because a child exists only after its tab was opened or it was found
     * by tag.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (atOnceFragment != null) {
            ft.hide(atOnceFragment);
        }
        if (chosePathFragment != null) {
            ft.hide(chosePathFragment);
        }
        if (recordInfoFragment != null) {
            ft.hide(recordInfoFragment);
        }
        if (dateCarFragment != null) {
            ft.hide(dateCarFragment);
        }
    }

    /**
     * 乘客取消行程提示
     * @param passenger
     * @param reason
     */
    public void showPCancelDialog(Passenger passenger, String reason) {
        // A call made while the dialog is already up is ignored, including its passenger and
        // reason.
        if (passengerCancelDialog == null) {
            PassengerCancelDialog.Builder builder = new PassengerCancelDialog.Builder(mContext);
            builder.setPassenger(passenger);
            builder.setReason(reason);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Clearing the field lets the next cancellation build and show a fresh dialog.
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
        // After unbinding, the bound view fields no longer point at views, so no view method may
        // run until onCreateView binds again; the child fragment fields are kept.
        unbinder.unbind();
    }
}
