/*
 * Shows the passenger's saved routes and switches to a waiting panel once a route search returns a
 * driver. Tapping a route starts DateSearchActivity for a result. An OK DATE_SEARCH result fills
 * the waiting panel, hides the home fragment's switch menu and binds DateService so its passenger
 * task runs. A receiver registered in onCreateView reacts to status broadcasts. The operate button
 * either returns to the list or fetches the current location and hands it to the home fragment,
 * and isRecovery decides whether that hand-off reads the restored DatePassenger or the chosen
 * route and driver.
 */
package com.zalvivio.cooperation.function.passenger.datecar;

import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.DateService;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.base.SimplePaddingDecoration;
import com.zalvivio.cooperation.function.driver.datecar.model.DatePassenger;
import com.zalvivio.cooperation.function.passenger.PassengerApiFactory;
import com.zalvivio.cooperation.function.passenger.PassengerHomeFragment;
import com.zalvivio.cooperation.function.passenger.datecar.model.DateSearchDriver;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPathResult;
import com.zalvivio.cooperation.function.passenger.match.DriverCancelDialog;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppointmentCarFragment extends BaseFragment {

    /**
     * Request code whose OK result sends the view back to the route list and stops the service's
     * location task; it is handled in onActivityResult.
     */
    public static final int WAIT_GO = 3003;
    /**
     * Request code used when a route row is tapped; an OK result from DateSearchActivity carries
     * the path, the driver and a short time text that fill the waiting panel.
     */
    public static final int DATE_SEARCH = 3004;
    @BindView(R.id.path_list)
    RecyclerView pathRecyclerView;
    @BindView(R.id.list_layout)
    View listView;
    @BindView(R.id.add_bg_image)
    ImageView addImage;

    @BindView(R.id.wait_view)
    View waitView;
    @BindView(R.id.wait_time_text)
    TextView waitTimeText;
    @BindView(R.id.wait_start_text)
    TextView waitStartText;
    @BindView(R.id.wait_end_text)
    TextView waitEndText;
    @BindView(R.id.operate_text)
    TextView operateText;
    @BindView(R.id.animation_view)
    LottieAnimationView lottieAnimationView;

    private FragmentActivity mContext;
    private View mView;
    private Unbinder unbinder;

    private PPathAdapter adapter;

    /**
     * Backing list for the route adapter: it is handed to PPathAdapter on the first non-empty
     * load, and each getCommonPaths response clears and refills it.
     */
    private List<PassengerPath> paths = new ArrayList<>();
    /**
     * Set from the binder in onServiceConnected and null before that, so every use in this class
     * checks it for null first.
     */
    private DateService dateService;
    /**
     * True only between onServiceConnected and onServiceDisconnected.
     */
    private boolean mBound;
    /**
     * Set once bindService has been requested. onDestroy unbinds only while it is set.
     */
    private boolean mBindRequested;
    private PassengerApiFactory apiFactory;
    /**
     * Restored passenger, read from the activity intent only when recovering with status "6";
     * requestLocation reads it while isRecovery is true.
     */
    private DatePassenger datePassenger;
    /**
     * Chooses the data source for the hand-off in requestLocation: it starts from the intent's
     * recovery flag and is set to false when a DATE_SEARCH result arrives.
     */
    private boolean isRecovery;

    /**
     * Route and driver from the last DATE_SEARCH result; requestLocation uses them when isRecovery
     * is false.
     */
    private PassengerPath passengerPath;
    private DateSearchDriver searchDriver;

    /**
     * Stores the arguments on the new fragment so they are available after it is recreated.
     */
    public static AppointmentCarFragment newInstance(Bundle args) {
        AppointmentCarFragment fragment = new AppointmentCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for receiver registration, service binding,
        // network calls and toasts.
        mContext = getActivity();
        apiFactory = PassengerApiFactory.create(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_appointment_car, container, false);
        // The unbinder is kept so onDestroy can clear the bound view fields.
        unbinder = ButterKnife.bind(this, mView);
        // The waiting panel starts hidden; only recovery status "6" or a DATE_SEARCH result makes
        // it visible.
        waitView.setVisibility(View.GONE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvivio.cooperation.passenger.date.info");
        // Registered with a permission, so only senders holding Constant.BROADCAST_PERMISSION
        // reach this receiver; onDestroy unregisters it.
        mContext.registerReceiver(driverInfoReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);

        isRecovery = mContext.getIntent().getExtras().getBoolean("isPRecovery", false);
        if (isRecovery) {
            // Only recovery status "6" restores the waiting panel. Any other recovery status
            // leaves the list showing but still binds the service below.
            if ("6".equals(mContext.getIntent().getExtras().getString("pRecoveryStatus"))) {
                listView.setVisibility(View.GONE);
                waitView.setVisibility(View.VISIBLE);
                datePassenger = mContext.getIntent().getExtras().getParcelable("pPassenger");
                // Stored points keep latitude in Y and longitude in X, so LatLonPoint receives (Y,
                // X); the helper is given the TextView to show each address in.
                RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(datePassenger.getWayStartPoint().getY(), datePassenger.getWayStartPoint().getX()), waitStartText);
                RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(datePassenger.getWayEndPoint().getY(), datePassenger.getWayEndPoint().getX()), waitEndText);
                waitTimeText.setText(TimeUtil.getMM_DD_HH_MM(datePassenger.getStartPassengerTime()));

                // Loops the success animation from the "succeed" asset folder while the passenger
                // waits.
                lottieAnimationView.setImageAssetsFolder("succeed");
                lottieAnimationView.setAnimation("matching_succeed.json");
                lottieAnimationView.loop(true);
                lottieAnimationView.playAnimation();

                // Finds the first PassengerHomeFragment in the parent's manager and hides its
                // switch menu; if there is none, nothing changes. The same lookup is repeated
                // wherever the menu is shown or hidden.
                FragmentManager fm = getParentFragment().getFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PassengerHomeFragment) {
                        PassengerHomeFragment homeFragment = (PassengerHomeFragment) fragment;
                        homeFragment.hideSwitchMenu();
                        break;
                    }
                }
            }
            // Binds DateService on every recovery, whatever the status. mBindRequested records the
            // request so onDestroy unbinds.
            Intent intent = new Intent(mContext, DateService.class);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE); //自动创建服务
            mBindRequested = true;
        }
        return mView;
    }

    /**
     * Posts an empty body to the status endpoint. Only a "0000" code together with the role
     * "unkonw" in the data resets the view to the list; other codes, other roles and failures
     * change nothing.
     */
    public void queryPassengerStatus() {
        String url = HttpConstant.QUERY_STATUS;
        HttpClient.post(mContext, url, new String(), new MyJsonHttpResponseHandler(mContext) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                String code = jsonObject.optString("code");
                if ("0000".equals(code)) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    String role = object.optString("role");
                    if ("unkonw".equals(role)) {
                        resetView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * Handles both clickable views bound in onCreateView and dispatches on the view id.
     */
    @OnClick({R.id.operate_text, R.id.add_bg_image})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.operate_text:
                // The label decides the action. If it equals the fixed cancel text, the list comes
                // back, the animation stops and the switch menu is shown again; any other text
                // starts the location hand-off.
                if (operateText.getText().toString().equals("取消等待")) {
                    waitView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    lottieAnimationView.cancelAnimation();
                    FragmentManager fm = getParentFragment().getFragmentManager();
                    List<Fragment> fragments = fm.getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof PassengerHomeFragment) {
                            PassengerHomeFragment homeFragment = (PassengerHomeFragment) fragment;
                            homeFragment.showSwitchMenu();
                            break;
                        }
                    }
                } else {
                    requestLocation();
                }
                break;
            case R.id.add_bg_image:
                // An empty bundle opens AddPathActivity without the isUpdate flag and path that
                // the edit branch in MyOnItemClick passes.
                Bundle data = new Bundle();
                AddPathActivity.startActivity(mContext, data);
                break;
        }
    }

    /**
     * Makes one location request. On success it bundles the current position with an
     * OutlineDriver, passes them to the home fragment's successSwitch, stops the service's
     * location task and stops the client. On failure it only shows the message and stops the
     * client.
     */
    private void requestLocation() {
        final CPMapClient cpMapClient = new CPMapClient(mContext);
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                Bundle data = new Bundle();
                // LatLng takes latitude first, so a fix at latitude 30.5 and longitude 114.3 is
                // stored as (30.5, 114.3).
                data.putParcelable("currentPoint", new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));

                OutlineDriver outlineDriver = new OutlineDriver();
                // Recovered sessions take the number and endpoints from datePassenger; otherwise
                // they come from searchDriver and passengerPath, which the DATE_SEARCH result set.
                // Both sources keep latitude in Y, so each LatLng gets (Y, X).
                if (isRecovery) {
                    outlineDriver.setNumber(datePassenger.getNumber());
                    outlineDriver.setStartPoint(new LatLng(datePassenger.getStartPoint().getY(), datePassenger.getStartPoint().getX()));
                    outlineDriver.setEndPoint(new LatLng(datePassenger.getEndPoint().getY(), datePassenger.getEndPoint().getX()));
                } else {
                    outlineDriver.setNumber(searchDriver.getPhoneNumber());
                    outlineDriver.setStartPoint(new LatLng(passengerPath.getStartY(), passengerPath.getStartX()));
                    outlineDriver.setEndPoint(new LatLng(passengerPath.getEndY(), passengerPath.getEndX()));
                }

                data.putParcelable("outlineDriver", outlineDriver);
                FragmentManager fm = getParentFragment().getFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PassengerHomeFragment) {
                        PassengerHomeFragment homeFragment = (PassengerHomeFragment) fragment;
                        homeFragment.successSwitch(data);
                        break;
                    }
                }
                // The hand-off is done, so the service's location task is stopped, but only when
                // the service is connected.
                if (dateService != null) {
                    dateService.stopLocationTask();
                }
                // The client is stopped in both callbacks, so each click uses a fresh CPMapClient
                // for one request.
                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String s) {
                ToastUtil.show(mContext, s);
                cpMapClient.stop();
            }
        });
    }

    /**
     * Reruns the service's passenger task if it is connected; before onServiceConnected this does
     * nothing.
     */
    public void restartServiceTask() {
        if (dateService != null) {
            dateService.passengerTask();
        }
    }

    /**
     * Loads the saved routes through apiFactory with a progress subscriber; onResume and
     * onHiddenChanged call it. An empty result swaps the list for the add image; otherwise the
     * list is shown and the adapter is either created or refreshed. Errors only show the message.
     */
    private void getCommonPaths() {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<PassengerPathResult>() {
            @Override
            public void onNext(PassengerPathResult result) {
                // Clearing before adding keeps repeated loads from piling up: two loads that each
                // return 3 routes leave paths at 3, not 6.
                paths.clear();
                paths.addAll(result.getPaths());
                if (paths.size() == 0) {
                    pathRecyclerView.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                } else {
                    addImage.setVisibility(View.GONE);
                    pathRecyclerView.setVisibility(View.VISIBLE);
                    // Setup runs only on the first non-empty load, so the layout manager, the item
                    // decoration and the click listener are attached once. RecyclerView keeps
                    // every decoration added to it, so repeating this would stack the padding.
                    if (adapter == null) {
                        adapter = new PPathAdapter(mContext, paths);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        pathRecyclerView.setLayoutManager(layoutManager);
                        pathRecyclerView.setAdapter(adapter);
                        SimplePaddingDecoration simplePaddingDecoration = new SimplePaddingDecoration(mContext, 1);
                        pathRecyclerView.addItemDecoration(simplePaddingDecoration);
                        adapter.setOnItemClickListener(new MyOnItemClick());
                    } else {
                        adapter.addAll(paths);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }
        };
        apiFactory.getCommonPaths(new ProgressSubscriber<PassengerPathResult>(mContext, onNextListener));
    }

    /**
     * Deletes the route with the given id on the server. On success it removes the row at the
     * position captured at click time, and if no rows are left it shows the add image in place of
     * the list.
     */
    private void delCommonPath(String id, final int position) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<PassengerPathResult>() {
            @Override
            public void onNext(PassengerPathResult result) {
                adapter.removeItem(position);
                if (adapter.getDataSize() == 0) {
                    pathRecyclerView.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }
        };
        apiFactory.delCommonPath(new ProgressSubscriber<PassengerPathResult>(mContext, onNextListener), id);
    }

    /**
     * Only RESULT_OK results are handled; cancelled results leave the view unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DATE_SEARCH:
                    listView.setVisibility(View.GONE);
                    waitView.setVisibility(View.VISIBLE);
                    passengerPath = data.getParcelableExtra("path");
                    // A fresh search replaces any recovered session, so requestLocation later
                    // reads passengerPath and searchDriver instead of datePassenger.
                    isRecovery = false;
                    searchDriver = data.getParcelableExtra("driver");
                    waitTimeText.setText(data.getStringExtra("shortTime"));
                    waitStartText.setText(passengerPath.getStartLocation());
                    waitEndText.setText(passengerPath.getEndLocation());

                    lottieAnimationView.setImageAssetsFolder("succeed");
                    lottieAnimationView.setAnimation("matching_succeed.json");
                    lottieAnimationView.loop(true);
                    lottieAnimationView.playAnimation();

                    FragmentManager fm = getParentFragment().getFragmentManager();
                    List<Fragment> fragments = fm.getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof PassengerHomeFragment) {
                            PassengerHomeFragment homeFragment = (PassengerHomeFragment) fragment;
                            homeFragment.hideSwitchMenu();
                            break;
                        }
                    }
                    // Reuses the connected service if there is one; otherwise it binds, and the
                    // passenger task starts in onServiceConnected.
                    bindService();
                    break;
                case WAIT_GO:
                    // Returns to the list and stops location tracking; the service stays bound.
                    resetView();
                    if (dateService != null) {
                        dateService.stopLocationTask();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Brings back the route list, stops the animation and shows the home fragment's switch menu
     * again. The service binding and its tasks are left alone.
     */
    private void resetView() {
        waitView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        lottieAnimationView.cancelAnimation();

        FragmentManager fm = getParentFragment().getFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof PassengerHomeFragment) {
                PassengerHomeFragment homeFragment = (PassengerHomeFragment) fragment;
                homeFragment.showSwitchMenu();
                break;
            }
        }
    }

    /**
     * Called for status "-1" broadcasts. It builds the cancel dialog with the reason and the
     * exception flag set, resets the view to the list before showing the dialog, and the positive
     * button only dismisses it.
     */
    public void showDriverCancelDialog(String reason) {
        DriverCancelDialog.Builder builder = new DriverCancelDialog.Builder(mContext);
        builder.setReason(reason);
        builder.setExceptionFlag(true);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        resetView();
        builder.create().show();
    }

    /**
     * When the service is already connected, the passenger task starts at once; otherwise a bind
     * is requested and onServiceConnected starts the task.
     */
    private void bindService() {
        if (dateService != null) {
            bindSuccess();
        } else {
            Intent intent = new Intent(mContext, DateService.class);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE); //自动创建服务
            mBindRequested = true;
        }
    }

    private void bindSuccess() {
        dateService.passengerTask();
    }

    /**
     * On connect, keeps the service instance from the binder, starts the passenger task and marks
     * the fragment bound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to DateService: cast the IBinder and get the service instance
            DateService.LocBinder binder = (DateService.LocBinder) service;
            dateService = binder.getService();
            bindSuccess();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Reacts only to the date info action. Status "2" swaps in the looping set-off animation from
     * the "off" asset folder; status "-1" shows the cancel dialog with the reason and stops the
     * location task; any other status is ignored.
     */
    private BroadcastReceiver driverInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zalvivio.cooperation.passenger.date.info".equals(action)) {
                String status = intent.getExtras().getString("status");
                if ("2".equals(status)) {
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setImageAssetsFolder("off");
                    lottieAnimationView.setAnimation("driver_set_off.json");
                    lottieAnimationView.loop(true);
                    lottieAnimationView.playAnimation();
                } else if ("-1".equals(status)) {
                    String reason = intent.getStringExtra("reason");
                    showDriverCancelDialog(reason);
                    if (dateService != null) {
                        dateService.stopLocationTask();
                    }
                }
            }
        }
    };

    /**
     * Dispatches a row click by the id of the tapped child: the delete icon removes the route, the
     * edit icon opens AddPathActivity in update mode, and any other view starts a search with that
     * route.
     */
    private class MyOnItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            PassengerPath driver = adapter.getItem(position);
            if (view.getId() == R.id.del_image) {
                delCommonPath(driver.getId(), position);
            } else if (view.getId() == R.id.edit_image) {
                Bundle data = new Bundle();
                data.putBoolean("isUpdate", true);
                data.putParcelable("path", driver);
                AddPathActivity.startActivity(mContext, data);
            } else {
                Bundle data = new Bundle();
                data.putParcelable("passengerPath", driver);
                Intent intent = new Intent(mContext, DateSearchActivity.class);
                intent.putExtras(data);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under DATE_SEARCH.
                startActivityForResult(intent, DATE_SEARCH);
            }
        }
    }

    /**
     * Callback the route adapter calls with the clicked child view and the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppointmentCarFragment");
        getCommonPaths();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            queryPassengerStatus();
            getCommonPaths();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointmentCarFragment");
    }

    /**
     * Unbinds the service only if binding was requested, then unregisters the receiver that was registered
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bound view fields are null after this, so the receiver and callbacks must not touch
        // views once the fragment is destroyed.
        unbinder.unbind();
        if (mBindRequested) {
            mContext.unbindService(mConnection);
        }
        mContext.unregisterReceiver(driverInfoReceiver);
    }
}
