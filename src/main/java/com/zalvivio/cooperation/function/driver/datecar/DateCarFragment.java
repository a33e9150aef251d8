/*
 * Runs the driver's screen for booking a trip in advance. It has a start panel for choosing a
 * route and a wait panel for a booked trip. Recorded trips and common routes are loaded on each
 * resume or unhide, and a picked route comes back through onActivityResult to dateDriverPath. A
 * successful booking switches to the wait panel and binds DateService so it can run its driver
 * location task. A broadcast receiver and the operate button's label share the wait state: the
 * label text decides whether a tap cancels the booking or opens the waiting activity.
 */
package com.zalvivio.cooperation.function.driver.datecar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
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
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.DateService;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.base.SimplePaddingDecoration;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.DriverHomeFragment;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.choseroute.MultipleRouteActivity;
import com.zalvivio.cooperation.function.driver.datecar.model.DatePassenger;
import com.zalvivio.cooperation.function.driver.match.PassengerCancelDialog;
import com.zalvivio.cooperation.function.driver.recordpath.DateRouteRecordActivity;
import com.zalvivio.cooperation.function.passenger.PassengerApiFactory;
import com.zalvivio.cooperation.function.passenger.datecar.AddPathActivity;
import com.zalvivio.cooperation.function.passenger.datecar.AppointmentCarFragment;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPath;
import com.zalvivio.cooperation.function.passenger.datecar.model.PassengerPathResult;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;
import com.zalvivio.cooperation.map.cpmap.CPMapClient;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * 预约出发界面
 */
public class DateCarFragment extends BaseFragment {
    /**
     * Request codes for startActivityForResult; both END_LOCATION and DATE_DIRECT results end in
     * dateDriverPath, while START_LOCATION only updates the start point.
     */
    public static final int START_LOCATION = 3001;//出发地点
    public static final int END_LOCATION = 3002;//目的地
    /**
     * Used when opening DateWaitActivity; its result either cancels the booking or restarts the
     * service's location task.
     */
    public static final int WAIT_GO = 3003;//等待订单
    /**
     * Shared by the recorded-trip list and the common-route list, since both return a planned
     * route in the same extras.
     */
    public static final int DATE_DIRECT = 3004;//立即出发

    /**
     * Host activity, set in onCreate and again in onActivityCreated; it serves as the Context for
     * API factories, intents, receiver registration and service binding.
     */
    private FragmentActivity mContext;
    /**
     * Driver API: cancels bookings, loads recorded trips, submits a booked route and deletes
     * common routes.
     */
    private DriverApiFactory apiFactory;
    /**
     * Passenger API, used here only to load the common-route list.
     */
    private PassengerApiFactory pApiFactory;
    @BindView(R.id.start_text)
    TextView startName;
    @BindView(R.id.record_path_list)
    RecyclerView recordRecyclerView;
    @BindView(R.id.used_path_list)
    RecyclerView usedRecyclerView;
    @BindView(R.id.used_path_image)
    ImageView usePathImage;
    @BindView(R.id.end_text)
    TextView endName;
    @BindView(R.id.me_path_text)
    TextView mePathText;
    @BindView(R.id.begin_view)
    View beginView;
    @BindView(R.id.wait_view)
    View waitView;
    @BindView(R.id.animation_view)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.operate_text)
    TextView operateText;
    @BindView(R.id.wait_start_text)
    TextView waitStartText;
    @BindView(R.id.wait_end_text)
    TextView waitEndText;
    @BindView(R.id.wait_time_text)
    TextView waitTimeText;

    private View mView;
    private Unbinder unbinder;
    private MePathAdapter recordAdapter;

    /**
     * Each list comes as a pair: the backup list holds the full server result and the other holds
     * what the adapter shows, either the first two items or everything.
     */
    private List<Paths.Path> backupRecordList = new ArrayList<>();
    private List<Paths.Path> recordList = new ArrayList<>();
    private List<PassengerPath> pathList = new ArrayList<>();
    private List<PassengerPath> backupPathList = new ArrayList<>();
    private DPathAdapter pathAdapter;
    /**
     * Set by the first location fix or by a START_LOCATION result; it stays null until one of
     * these arrives, and it is forwarded to the destination search.
     */
    private NaviLatLng startPoint;
    /**
     * Filled from the recovery extras or from a matched-status broadcast; it is passed to
     * DateWaitActivity only when non-null.
     */
    private DatePassenger passenger;

    private DateService dateService;
    /**
     * True once bindService has accepted the request, so onDestroy knows a binding must be
     * released.
     */
    private boolean mBound;
    private CPMapClient cpMapClient;

    /**
     * @param bundle 传递的参数
     */
    public static DateCarFragment newInstance(Bundle bundle) {
        DateCarFragment fragment = new DateCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When the connection arrives, the binder is cast to DateService.LocBinder and the service is
     * stored, then bindSuccess starts the driver location task.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        apiFactory = DriverApiFactory.create(mContext);
        pApiFactory = PassengerApiFactory.create(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_date_car, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // The screen starts on the start panel; the recovery branch below may flip it to the wait
        // panel.
        waitView.setVisibility(View.GONE);
        beginView.setVisibility(View.VISIBLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvivio.cooperation.driver.date.info");
        // Registered with Constant.BROADCAST_PERMISSION, so only senders holding that permission
        // reach the receiver; it is unregistered in onDestroy.
        mContext.registerReceiver(passengerInfoReceiver, filter, Constant.BROADCAST_PERMISSION, null);

        // Requires the host activity's intent to carry extras; a recovery flag restores the wait
        // panel from a stored passenger.
        boolean isRecovery = mContext.getIntent().getExtras().getBoolean("isDRecovery", false);
        if (isRecovery) {
            passenger = mContext.getIntent().getExtras().getParcelable("dPassenger");
            beginView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
            // Points keep longitude in X and latitude in Y, and LatLonPoint takes latitude first,
            // so Y goes first; reverse geocoding fills the text views asynchronously.
            RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(passenger.getWayStartPoint().getY(), passenger.getWayStartPoint().getX()), waitStartText);
            RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(passenger.getWayEndPoint().getY(), passenger.getWayEndPoint().getX()), waitEndText);
            waitTimeText.setText(TimeUtil.getMM_DD_HH_MM(passenger.getStartDriverTime()));
            // A recovery status of "6" restores the matched look (enter-booking label, blue shape,
            // looping success animation); any other status restores the waiting look with the
            // cancel label.
            if ("6".equals(mContext.getIntent().getExtras().getString("dRecoveryStatus"))) {
                operateText.setText("进入预约");
                operateText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                lottieAnimationView.setImageAssetsFolder("succeed");
                lottieAnimationView.setAnimation("matching_succeed.json");
                lottieAnimationView.loop(true);
                lottieAnimationView.playAnimation();
                Intent intent = new Intent(mContext, DateService.class);
                // Binds directly here, while the other branch uses the bindService helper; in both
                // cases the connection callback starts the location task through bindSuccess.
                mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                operateText.setText("取消等待");
                operateText.setBackgroundResource(R.drawable.shape_corner5_fd6666);
                lottieAnimationView.setImageAssetsFolder("waiting");
                lottieAnimationView.setAnimation("waiting_animation.json");
                lottieAnimationView.loop(true);
                lottieAnimationView.playAnimation();
                bindService();
            }
        }

        // One-shot location request: the client is stopped after the first success or failure, so
        // later moves do not overwrite a start the user picked.
        cpMapClient = new CPMapClient(mContext);
        cpMapClient.start(new CPMapClient.OnRequestLocation() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // Fills startPoint and shows the point-of-interest name as the default start.
                startPoint = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                startName.setText(aMapLocation.getPoiName());
                cpMapClient.stop();
            }

            @Override
            public void onLocationFailure(String errorInfo) {
                ToastUtil.show(mContext, errorInfo);
                cpMapClient.stop();
            }
        });

        return mView;
    }

    /**
     * Reuses an already connected service and starts its location task at once; otherwise it
     * requests a binding, and the task starts when onServiceConnected fires.
     */
    private void bindService() {
        if (dateService != null) {
            bindSuccess();
        } else {
            Intent intent = new Intent(mContext, DateService.class);
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Single click handler for the six bound views, dispatched on view id.
     */
    @OnClick({R.id.start_layout, R.id.end_layout, R.id.operate_text, R.id.used_path_layout, R.id.me_path_text, R.id.add_path_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.start_layout:
                Intent startIntent = new Intent(mContext, SearchLocationActivity.class);
                startIntent.putExtra("meLocation", false);
                startActivityForResult(startIntent, START_LOCATION);
                break;
            case R.id.end_layout:
                Intent endIntent = new Intent(mContext, SearchLocationActivity.class);
                endIntent.putExtra("meLocation", false);
                endIntent.putExtra("isDate", true);
                // Forwards the current start point and name to the destination search; startPoint
                // may still be null if no location fix has come in.
                endIntent.putExtra("startPoint", startPoint);
                endIntent.putExtra("startName", startName.getText().toString());
                startActivityForResult(endIntent, END_LOCATION);
                break;
            case R.id.operate_text:
                //取消等待或进入预约
                if (operateText.getText().toString().equals("取消等待")) {
                    cancelDate();
                } else {
                    if (dateService != null) {
                        // The location task is stopped before the waiting activity opens; the
                        // WAIT_GO result restarts it unless the booking was cancelled.
                        dateService.stopLocationTask();
                    }
                    // The local Intent shadows the passenger field, so the field is reached
                    // through this.passenger.
                    Intent passenger = new Intent(mContext, DateWaitActivity.class);
                    Bundle bundle = new Bundle();
                    if (this.passenger != null)
                        bundle.putParcelable("passenger", this.passenger);
                    passenger.putExtras(bundle);
                    startActivityForResult(passenger, WAIT_GO);
                }
                break;
            case R.id.me_path_text:
                // The toggle only acts when there are at least three trips, since two or fewer are
                // always shown in full. With five trips, a tap on the two-item view expands to
                // five with the show icon, and the next tap collapses back to two with the hide
                // icon.
                if (backupRecordList.size() >= 3) {
                    Drawable drawable;
                    if (recordList.size() > 2) {
                        recordList.clear();
                        drawable = getResources().getDrawable(R.mipmap.chat_menu_hide);
                        recordList.add(backupRecordList.get(0));
                        recordList.add(backupRecordList.get(1));
                    } else {
                        recordList.clear();
                        drawable = getResources().getDrawable(R.mipmap.chat_menu_show);
                        recordList.addAll(backupRecordList);
                    }
                    // setCompoundDrawables draws using the drawable's existing bounds, so the
                    // bounds are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mePathText.setCompoundDrawables(null, null, drawable, null);
                    // recordAdapter is non-null here because backupRecordList is only filled in
                    // fetchPaths, which creates the adapter in the same callback.
                    recordAdapter.addAll(recordList);
                }
                break;
            case R.id.add_path_layout:
                AddPathActivity.startActivity(mContext, new Bundle());
                break;
            case R.id.used_path_layout:
                //常用路线切换
                initUsedPathView();
                break;
        }
    }

    /**
     * Same expand and collapse rule as the recorded-trip list, but the indicator is an ImageView,
     * so no bounds are needed. pathAdapter exists whenever backupPathList has items, because both
     * are filled in getCommonPaths.
     */
    private void initUsedPathView() {
        if (backupPathList.size() >= 3) {
            if (pathList.size() > 2) {
                pathList.clear();
                usePathImage.setImageResource(R.mipmap.chat_menu_hide);
                pathList.add(backupPathList.get(0));
                pathList.add(backupPathList.get(1));
            } else {
                pathList.clear();
                usePathImage.setImageResource(R.mipmap.chat_menu_show);
                pathList.addAll(backupPathList);
            }
            pathAdapter.addAll(pathList);
        }
    }

    /**
     * Asks the server to cancel the booking. Only on success does the UI return to the start
     * panel, stop the animation and location task, and show the driver home switch menu again;
     * errors are only logged, so the wait panel stays.
     */
    private void cancelDate() {
        SubscriberOnErrorListener<String> onErrorListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                beginView.setVisibility(View.VISIBLE);
                waitView.setVisibility(View.GONE);
                lottieAnimationView.cancelAnimation();
                if (dateService != null) {
                    dateService.stopLocationTask();
                }
                // Requires a parent fragment; it searches that parent's fragment manager and acts
                // only on the first DriverHomeFragment found.
                FragmentManager fm = getParentFragment().getFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment single : fragments) {
                    if (single instanceof DriverHomeFragment) {
                        DriverHomeFragment driverHomeFragment = (DriverHomeFragment) single;
                        driverHomeFragment.showSwitchMenu();
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                LogUtil.e("-onError-", t.getMessage());
            }
        };
        apiFactory.cancelDate(new ProgressSubscriber<>(mContext, onErrorListener));
    }

    /**
     * 我的行程列表
     */
    private void fetchPaths() {
        // Loads the recorded trips, resets the indicator to the collapsed icon, and trims the
        // shown list to the first two when there are more than two.
        SubscriberOnErrorListener<Paths> getCommonPathsOnNext = new SubscriberOnErrorListener<Paths>() {

            @Override
            public void onNext(Paths paths) {
                Drawable drawable = getResources().getDrawable(R.mipmap.chat_menu_hide);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mePathText.setCompoundDrawables(null, null, drawable, null);
                backupRecordList.clear();
                recordList.clear();
                // Example: three paths leave two shown, two paths show both, and an empty result
                // clears the list.
                backupRecordList.addAll(paths.getPaths());
                if (backupRecordList.size() > 2) {
                    recordList.add(backupRecordList.get(0));
                    recordList.add(backupRecordList.get(1));
                } else {
                    recordList.addAll(backupRecordList);
                }
                // The adapter, layout manager and padding decoration are set up only once, because
                // adding the decoration on every refresh would stack extra padding; later
                // refreshes swap the contents with addAll.
                if (recordAdapter == null) {
                    recordAdapter = new MePathAdapter(mContext, recordList);
                    recordRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recordRecyclerView.setAdapter(recordAdapter);
                    recordRecyclerView.addItemDecoration(new SimplePaddingDecoration(mContext, 1));
                    recordAdapter.setOnItemClickListener(new RecordOnItemClickListener());
                } else {
                    recordAdapter.addAll(recordList);
                }
            }

            @Override
            public void onError(Throwable t) {
                LogUtil.e("-onError-", t.getMessage());
            }
        };
        apiFactory.getCommonPaths(new ProgressSubscriber<>(mContext, getCommonPathsOnNext));
    }

    /**
     * 记录点击的记录列表信息
     */
    private class RecordOnItemClickListener implements OnItemClickListener {

        /**
         * The position indexes recordList, the list the adapter shows. The chosen trip is sent as
         * a Serializable to DateRouteRecordActivity, and its result comes back under DATE_DIRECT.
         */
        @Override
        public void onItemClick(View view, int position) {
            Paths.Path path = recordList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("path", path);
            Intent intent = new Intent(mContext, DateRouteRecordActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, DATE_DIRECT);
        }
    }

    /**
     * Handles common-route taps by the clicked child: the delete icon removes the route, the edit
     * icon opens AddPathActivity in update mode, and any other view opens route planning.
     */
    private class UsedOnItemClickListener implements AppointmentCarFragment.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Read from the adapter instead of pathList, so it always matches the row the user
            // saw.
            final PassengerPath item = pathAdapter.getItem(position);
            if (view.getId() == R.id.del_image) {
                delCommonPath(item.getId());
            } else if (view.getId() == R.id.edit_image) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdate", true);
                bundle.putParcelable("path", item);
                AddPathActivity.startActivity(mContext, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("destName", "预约出发");
                // NaviLatLng takes latitude first, and routes keep latitude in Y and longitude in
                // X.
                bundle.putParcelable("startPoint", new NaviLatLng(item.getStartY(), item.getStartX()));
                bundle.putParcelable("endPoint", new NaviLatLng(item.getEndY(), item.getEndX()));
                bundle.putString("startName", item.getStartLocation());
                bundle.putString("endName", item.getEndLocation());
                bundle.putBoolean("isDate", true);
                Intent intent = new Intent(mContext, MultipleRouteActivity.class);
                intent.putExtras(bundle);
                // MultipleRouteActivity returns its planned route under DATE_DIRECT, which leads
                // to dateDriverPath.
                startActivityForResult(intent, DATE_DIRECT);
            }
        }
    }

    /**
     * Row click callback implemented by RecordOnItemClickListener; the common-route list uses
     * AppointmentCarFragment's interface instead.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so backing out of a picker leaves the
        // current state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case START_LOCATION:
                String title = data.getStringExtra("title");
                // The search returns a LatLonPoint, which is turned into the NaviLatLng kept for
                // later searches.
                LatLonPoint temp = data.getParcelableExtra("point");
                startPoint = new NaviLatLng(temp.getLatitude(), temp.getLongitude());
                startName.setText(title);
                break;
            case END_LOCATION:
            // Both cases fall through to dateDriverPath, which reads startName, endName,
            // timeStamp, points and dateTime from the returned intent.
            case DATE_DIRECT:
                dateDriverPath(data);
                break;
            case WAIT_GO:
                // A cancel from the waiting activity resets the screen to the start panel and
                // shows the switch menu; otherwise the location task stopped before opening it
                // starts again.
                boolean isCancel = data.getBooleanExtra("isCancel", false);
                if (isCancel) {
                    dateService.stopLocationTask();
                    beginView.setVisibility(View.VISIBLE);
                    waitView.setVisibility(View.GONE);
                    lottieAnimationView.cancelAnimation();
                    FragmentManager fm = getParentFragment().getFragmentManager();
                    List<Fragment> fragments = fm.getFragments();
                    for (Fragment single : fragments) {
                        if (single instanceof DriverHomeFragment) {
                            DriverHomeFragment driverHomeFragment = (DriverHomeFragment) single;
                            driverHomeFragment.showSwitchMenu();
                            break;
                        }
                    }
                } else {
                    if (dateService != null) {
                        dateService.driverLocationTask();
                    }
                }
                break;
        }
    }

    /**
     * 预约单
     */
    private void dateDriverPath(final Intent data) {
        String startLocation = data.getStringExtra("startName");
        String endLocation = data.getStringExtra("endName");
        // The long timestamp, 0 when absent, is widened to double for the API call.
        double startTime = data.getLongExtra("timeStamp", 0);
        List<LatLng> points = data.getParcelableArrayListExtra("points");
        SubscriberOnErrorListener<String> onErrorListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                // After the server accepts the booking, the wait panel shows the display time and
                // names from the same intent, plays the waiting animation, and sets the cancel
                // label that the operate click compares against.
                beginView.setVisibility(View.GONE);
                waitView.setVisibility(View.VISIBLE);
                waitTimeText.setText(data.getStringExtra("dateTime"));
                waitStartText.setText(data.getStringExtra("startName"));
                waitEndText.setText(data.getStringExtra("endName"));
                lottieAnimationView.setImageAssetsFolder("waiting");
                lottieAnimationView.setAnimation("waiting_animation.json");
                lottieAnimationView.loop(true);
                lottieAnimationView.playAnimation();
                operateText.setText("取消等待");
                operateText.setBackgroundResource(R.drawable.shape_corner5_fd6666);
                FragmentManager fm = getParentFragment().getFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment single : fragments) {
                    if (single instanceof DriverHomeFragment) {
                        DriverHomeFragment driverHomeFragment = (DriverHomeFragment) single;
                        // The switch menu is hidden while a booking is pending; cancelling the
                        // booking, the waiting activity or the dialog brings it back.
                        driverHomeFragment.hideSwitchMenu();
                        break;
                    }
                }
                // Binding last means the location task starts only after the booking succeeds.
                bindService();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };

        apiFactory.dateDriverPath(new ProgressSubscriber<>(mContext, onErrorListener),
                startLocation, endLocation, startTime, points);
    }

    /**
     * 删除一个常用乘车路线
     */
    private void delCommonPath(String pathId) {
        // Deletes through the driver API, then reloads the list through the passenger API so the
        // adapter reflects the removal; failures show the error text.
        SubscriberOnErrorListener<PassengerPathResult> onNextListener = new SubscriberOnErrorListener<PassengerPathResult>() {

            @Override
            public void onNext(PassengerPathResult result) {
                getCommonPaths();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.delDatePath(new ProgressSubscriber<>(mContext, onNextListener), pathId);
    }

    private void getCommonPaths() {
        SubscriberOnErrorListener<PassengerPathResult> onNextListener = new SubscriberOnErrorListener<PassengerPathResult>() {

            @Override
            public void onNext(PassengerPathResult result) {
                // Same collapsed reset as fetchPaths: the icon is set to hide and at most two
                // routes are shown when there are more than two.
                usePathImage.setImageResource(R.mipmap.chat_menu_hide);
                backupPathList.clear();
                pathList.clear();
                backupPathList.addAll(result.getPaths());
                if (backupPathList.size() > 2) {
                    pathList.add(backupPathList.get(0));
                    pathList.add(backupPathList.get(1));
                } else {
                    pathList.addAll(backupPathList);
                }
                if (pathAdapter == null) {
                    pathAdapter = new DPathAdapter(mContext, pathList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    usedRecyclerView.setLayoutManager(layoutManager);
                    usedRecyclerView.setAdapter(pathAdapter);
                    usedRecyclerView.addItemDecoration(new SimplePaddingDecoration(mContext, 1));
                    pathAdapter.setOnItemClickListener(new UsedOnItemClickListener());
                } else {
                    pathAdapter.addAll(pathList);
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        pApiFactory.getCommonPaths(new ProgressSubscriber<>(mContext, onNextListener));
    }

    /**
     * Shows a cancel dialog with the given reason; its confirm button stops the location task,
     * returns to the start panel and shows the switch menu before dismissing.
     */
    private void showPCancelDialog(String msg) {
        PassengerCancelDialog.Builder builder = new PassengerCancelDialog.Builder(mContext);
        builder.setReason(msg);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dateService.stopLocationTask();
                beginView.setVisibility(View.VISIBLE);
                waitView.setVisibility(View.GONE);
                lottieAnimationView.cancelAnimation();
                FragmentManager fm = getParentFragment().getFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment single : fragments) {
                    if (single instanceof DriverHomeFragment) {
                        DriverHomeFragment driverHomeFragment = (DriverHomeFragment) single;
                        driverHomeFragment.showSwitchMenu();
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Listens for booking updates. Status "6" or "4" switches to the matched look and stores the
     * passenger for DateWaitActivity, "-1" opens the cancel dialog with the sent reason, and any
     * other status is ignored.
     */
    private BroadcastReceiver passengerInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalvivio.cooperation.driver.date.info")) {
                String status = intent.getExtras().getString("status");
                if ("6".equals(status) || "4".equals(status)) {
                    // The waiting animation is cancelled before the success animation loads, so
                    // the two never overlap.
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setImageAssetsFolder("succeed");
                    lottieAnimationView.setAnimation("matching_succeed.json");
                    lottieAnimationView.loop(true);
                    lottieAnimationView.playAnimation();
                    operateText.setText("进入预约");
                    operateText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                    DatePassenger dPassenger = intent.getExtras().getParcelable("passenger");
                    passenger = dPassenger;
                } else if ("-1".equals(status)) {
                    String reason = intent.getStringExtra("reason");
                    showPCancelDialog(reason);
                }
            }
        }
    };

    /**
     * Needs dateService to be set; it is called from onServiceConnected and from bindService when
     * a connection already exists.
     */
    private void bindSuccess() {
        dateService.driverLocationTask();
    }

    /**
     * Both lists reload on every resume, so trips or routes added in other activities show up when
     * the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DateCarFragment");
        fetchPaths();
        getCommonPaths();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not call onResume, so the lists also reload here when
        // the fragment becomes visible again.
        if (!hidden) {
            fetchPaths();
            getCommonPaths();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DateCarFragment");
    }

    /**
     * Stops the location client, releases the view bindings, unbinds the service if a binding was
     * made or a service is held, and unregisters the receiver added in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cpMapClient != null) {
            cpMapClient.stop();
        }
        unbinder.unbind();
        if (mBound || dateService != null) {
            mContext.unbindService(mConnection);
        }
        mContext.unregisterReceiver(passengerInfoReceiver);
    }

}
