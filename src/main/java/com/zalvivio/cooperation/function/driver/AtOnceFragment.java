/*
 * Driver-side screen that shows two commute route buttons, a destination-picker entry and a locate
 * button over a map owned by the host activity. Saved common routes are fetched through
 * DriverApiFactory when the view is created and on every resume. initPathList then marks each
 * button as recorded or not and stores the matching path in the button's view tags, which onClick
 * reads back. An unrecorded route button hands a tag-and-type bundle to the DriverHomeFragment's
 * resetFragment, and a recorded one opens the route detail screen. The screen also shows a guide
 * overlay while a preference flag is set, and a passenger-cancellation dialog when the host intent
 * asks for it.
 */
package com.zalvivio.cooperation.function.driver;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.driver.chosedest.SelectDestinationActivity;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.match.PassengerCancelDialog;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordDetailActivity;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.havonor.highlight.HighLight;
import com.zalvivio.havonor.highlight.interfaces.HighLightInterface;
import com.zalvivio.havonor.highlight.position.OnBottomPosCallback;
import com.zalvivio.havonor.highlight.shape.RectLightShape;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AtOnceFragment extends BaseFragment {

    /**
     * Copy of the host intent's UIStatus extra. "-1" triggers the passenger-cancel dialog, after
     * which the value is reset to an empty string.
     */
    private String UIStatus;

    /**
     * Host activity captured in onCreate. It serves as the Context and is used to reach the
     * activity's map view and intent.
     */
    private FragmentActivity mContext;
    private Unbinder unbinder;
    private Dialog passengerCancelDialog;
    /**
     * Kept in a field so the click callback built in setGuideView can query and advance the
     * overlay it belongs to.
     */
    private HighLight mHighLight;

    private CPAMapLocationClient cpaMapLocationClient;

    /**
     * Latest common routes from the server. It is written only in fetchPaths' onNext and read by
     * initPathList.
     */
    private List<Paths.Path> pathList;
    /**
     * Map of the host activity's CPMapView. This fragment clears it and redraws it when showing
     * the current location.
     */
    private AMap aMap;
    private DriverApiFactory apiFactory;

    @BindView(R.id.route_home)
    TextView homeText;
    @BindView(R.id.route_work)
    TextView workText;
    @BindView(R.id.dest_trigger_layout)
    RelativeLayout destTrigger;

    public static AtOnceFragment newInstance(Bundle bundle) {
        AtOnceFragment fragment = new AtOnceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // create returns one process-wide instance, so every fragment shares the same API object
        // after the first call.
        apiFactory = DriverApiFactory.create(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_at_once, container, false);
        unbinder = ButterKnife.bind(this, mView);

        // The map view is looked up in the activity, not in this fragment's layout. The activity's
        // content must therefore already contain R.id.mapView.
        CPMapView mapView = (CPMapView) mContext.findViewById(R.id.mapView);
        aMap = mapView.getMap();

        // Assumes the host intent carries extras. A "-1" status is expected to come with a
        // Passenger parcelable under "passenger" and a string under "reason".
        UIStatus = mContext.getIntent().getExtras().getString("UIStatus");
        if ("-1".equals(UIStatus)) {
            Passenger passenger = mContext.getIntent().getExtras().getParcelable("passenger");
            String reason = mContext.getIntent().getExtras().getString("reason");

            showPCancelDialog(passenger, reason);
            UIStatus = "";
            // Writing the cleared status back into the intent keeps the dialog from showing again
            // when the view is recreated from the same intent.
            mContext.getIntent().putExtra("UIStatus", UIStatus);
        }

        cpaMapLocationClient = new CPAMapLocationClient(mContext);

        // Both buttons start unrecorded so that onClick's unboxing of tag_first always finds a
        // Boolean, even before the first fetch returns.
        homeText.setTag(R.id.tag_first, false);
        workText.setTag(R.id.tag_first, false);
        homeText.setBackgroundResource(R.mipmap.route_done);
        workText.setBackgroundResource(R.mipmap.route_done);

        fetchPaths();

        //指导界面
        if (SharedPreferencesUtil.getBooleanValue("driverTip1")){
            // The guide needs destTrigger laid out before it can place its highlight, so it waits
            // for the first global layout. It then removes the listener, using the older method
            // name below API 16. Finally it clears the preference so the guide shows only once.
            destTrigger.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        destTrigger.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        destTrigger.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    setGuideView();
                    SharedPreferencesUtil.putBooleanValue("driverTip1",false);
                }
            });
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the routes each time the fragment resumes, so routes changed on other screens
        // appear here. On first display this runs in addition to the fetch in onCreateView.
        fetchPaths();
        MobclickAgent.onPageStart("AtOnceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AtOnceFragment");
    }

    private void setGuideView() {

        // autoRemove(false) leaves dismissal to the click callback. Each tap advances to the next
        // of the two tips anchored on destTrigger, and a tap when no next tip remains removes the
        // overlay.
        mHighLight = new HighLight(mContext).autoRemove(false)
                .enableNext()
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        if (mHighLight.isShowing() && mHighLight.isNext()) {
                            mHighLight.next();
                        } else {
                            mHighLight.remove();
                        }
                    }
                })
                .addHighLight(destTrigger, R.layout.part_driver_tip1, new OnBottomPosCallback(), new RectLightShape())
                .addHighLight(destTrigger, R.layout.part_driver_tip3, new OnBottomPosCallback(), new RectLightShape());

        mHighLight.show();
    }

    private void fetchPaths(){
        SubscriberOnErrorListener getCommonPathsOnNext = new SubscriberOnErrorListener<Paths>() {
            @Override
            public void onNext(Paths paths) {
                pathList = paths.getPaths();
                // The response can arrive after onDestroyView has unbound the views, and
                // ButterKnife's unbind sets them to null. The buttons are therefore updated only
                // while still bound.
                if (homeText != null && workText != null) {
                    initPathList();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, and the buttons keep the state they already had.
                LogUtil.e("-onError-",e.getMessage());
            }
        };
        apiFactory.getCommonPaths(new ProgressSubscriber<>(mContext,getCommonPathsOnNext));
    }

    /**
     * Resets both buttons before scanning so that a route missing from the new list reverts its
     * button. A path tagged company_to_home gives the home button route_will, tag_first true and
     * the path in tag_second; home_to_company does the same for the work button. Other tags are
     * ignored, and with duplicate tags the last one wins. Requires pathList to be non-null.
     */
    public void initPathList(){
        homeText.setTag(R.id.tag_first, false);
        workText.setTag(R.id.tag_first, false);
        homeText.setBackgroundResource(R.mipmap.route_done);
        workText.setBackgroundResource(R.mipmap.route_done);

        for (Paths.Path pp : pathList) {
            if ("company_to_home".equals(pp.getTag())) {
                homeText.setBackgroundResource(R.mipmap.route_will);
                homeText.setTag(R.id.tag_first, true);
                homeText.setTag(R.id.tag_second, pp);
            } else if ("home_to_company".equals(pp.getTag())) {
                workText.setBackgroundResource(R.mipmap.route_will);

                workText.setTag(R.id.tag_first, true);
                workText.setTag(R.id.tag_second, pp);
            }
        }
    }

    @OnClick({R.id.route_home, R.id.route_work, R.id.location_layout, R.id.dest_trigger_layout, R.id.d_introduce})
    public void onClick(View v) {
        switch (v.getId()) {
            // The work button drives the home_to_company direction and the home button drives
            // company_to_home, matching the tags initPathList checks.
            case R.id.route_work://上班路线
                initHome2Work((Boolean) workText.getTag(R.id.tag_first), (Paths.Path) workText.getTag(R.id.tag_second));
                break;
            case R.id.route_home:
                initWork2Home((Boolean) homeText.getTag(R.id.tag_first), (Paths.Path) homeText.getTag(R.id.tag_second));
                break;
            case R.id.location_layout:
                requestOnceLocation();
                break;
            case R.id.dest_trigger_layout:
                Bundle data = new Bundle();
                data.putString("role","driver");
                SelectDestinationActivity.startActivity(mContext,data);
                break;
            case R.id.d_introduce:
                Intent intent = new Intent(mContext, GuideTipActivity.class);
                intent.putExtra("role", "driver");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * With no recorded home_to_company route, sends that tag with type "4" to the first
     * DriverHomeFragment held by the parent fragment's FragmentManager. If no such fragment
     * exists, nothing happens. This requires the fragment to be nested, since getParentFragment
     * must be non-null. A recorded route instead opens its detail screen.
     */
    private void initHome2Work(boolean flag, Paths.Path p) {
        if(!flag){
            Bundle data = new Bundle();
            data.putString("tag","home_to_company");
            data.putString("type","4");

            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            for (Fragment fragment : fragmentManager.getFragments()){
                if (fragment instanceof DriverHomeFragment){
                    DriverHomeFragment driverHomeFragment = (DriverHomeFragment) fragment;
                    driverHomeFragment.resetFragment(data);
                    break;
                }
            }
        } else {
            displayDetail(p);
        }
    }

    /**
     * Mirrors initHome2Work for the company_to_home direction, using the same type "4" and the
     * same lookup of DriverHomeFragment.
     */
    private void initWork2Home(boolean flag, Paths.Path p) {
        if(!flag){
            Bundle data = new Bundle();
            data.putString("tag","company_to_home");
            data.putString("type","4");
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            for (Fragment fragment : fragmentManager.getFragments()){
                if (fragment instanceof DriverHomeFragment){
                    DriverHomeFragment driverHomeFragment = (DriverHomeFragment) fragment;
                    driverHomeFragment.resetFragment(data);
                    break;
                }
            }
        } else {
            displayDetail(p);
        }
    }

    /**
     * The path travels to RouteRecordDetailActivity as a Serializable extra under "path", so
     * Paths.Path must stay Serializable.
     */
    private void displayDetail(Paths.Path p){
        Intent intent = new Intent(mContext, RouteRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path",p);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    
    private void requestOnceLocation() {

        // One-shot fix. Inside the first callback the camera animates to the location at zoom 16,
        // the marker is drawn, and then the client is stopped.
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng cpLatLng) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cpLatLng.getCurrent(), 16));

                // Writes the preference only when the reported city code differs from the stored
                // one.
                if (!cpLatLng.getCityCode().equals(SharedPreferencesUtil.getStringValue("cityCode"))) {
                    SharedPreferencesUtil.putStringValue("cityCode", cpLatLng.getCityCode());
                }

                showCurrentLocation(cpLatLng.getCurrent());
                cpaMapLocationClient.stop();
            }
        });
    }

    /**
     * Clears every overlay on the shared map before adding a single draggable marker, so only the
     * latest position stays visible.
     */
    public void showCurrentLocation(LatLng latLng) {

        aMap.clear();
        MarkerOptions endMO = new MarkerOptions();
        // Anchor (0.5, 1) places the bottom-center of the icon on the coordinate, so the icon's
        // base marks the spot.
        endMO.anchor(0.5f, 1f);
        endMO.position(latLng);
        endMO.draggable(true);
        // Prefers the car icon file path held by BaseApplication and falls back to the bundled car
        // image when that path is null.
        if (BaseApplication.getInstance().getCarIconPath() != null) {
            endMO.icon(BitmapDescriptorFactory.fromPath(BaseApplication.getInstance().getCarIconPath()));
        } else {
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        }
        aMap.addMarker(endMO);

    }

    //乘客取消界面
    public void showPCancelDialog(Passenger passenger, String reason) {

        // While a dialog is open, further calls are ignored and their passenger and reason are
        // dropped. The positive button nulls the field so a later call can build a new dialog.
        if (passengerCancelDialog == null) {
            PassengerCancelDialog.Builder pcancelBuilder = new PassengerCancelDialog.Builder(mContext);

            pcancelBuilder.setPassenger(passenger);
            pcancelBuilder.setReason(reason);

            pcancelBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    passengerCancelDialog = null;
                }
            });

            passengerCancelDialog = pcancelBuilder.create();
            passengerCancelDialog.show();

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any location request still running, so its callback no longer draws on the map
        // after this view is gone.
        if (cpaMapLocationClient != null) {
            cpaMapLocationClient.stop();
        }
        // unbind sets the bound views to null, which the null check in fetchPaths' onNext relies
        // on.
        unbinder.unbind();
    }

}
