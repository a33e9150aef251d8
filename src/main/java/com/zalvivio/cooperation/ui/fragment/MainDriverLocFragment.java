/*
 * Driver home-screen fragment that lists the driver's saved fixed routes under a map and can
 * centre the map on the driver's current position. When the view is created it loads the routes
 * from the server into fixedPointPaths and renders them through initUsedList and initUsedPath.
 * With more than two routes it shows only the first two and adds an expand/collapse toggle. Taps
 * on a row or on the add button open the route editor or an intro video with
 * startActivityForResult, and onActivityResult reloads the routes after a successful edit. The map
 * comes from outside through setAMap and must be set before a location fix or showCurrentLocation
 * uses it.
 */
package com.zalvivio.cooperation.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.model.entity.FixedPointPath;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.ui.activity.DriverCustomActivity;
import com.zalvivio.cooperation.ui.activity.PlayVideoActivity;
import com.zalvivio.cooperation.function.driver.match.PassengerCancelDialog;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDriverLocFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Request codes tell onActivityResult which launched screen is returning: a new route, an
     * edited route or the intro video.
     */
    private static final int NEW_PATH = 1001;
    private static final int UPDATE_PATH = 1002;
    private static final int PLAY_VIDEO = 1003;

    private String mParam1;
    private String mParam2;

    private FragmentActivity mContext;
    private View mView;

    private AMap aMap;
    private RelativeLayout addLayout;
    private LinearLayout usedFixedLayout;
    private ImageView upDownView;

    private String UIStatus;
    /**
     * Non-null while a cancel dialog is open, which stops a second dialog from stacking on top of
     * it; the dialog's positive button resets it to null.
     */
    private Dialog passengerCancelDialog;

    /**
     * Full route list from the last successful fetch; each fetch clears and refills it, and the
     * collapsed view shows only its first two entries.
     */
    private List<FixedPointPath> fixedPointPaths = new ArrayList<FixedPointPath>();
    private CPAMapLocationClient cpaMapLocationClient;
    private ShadowProperty shadowProperty;

    public MainDriverLocFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainDriverLocFragment.
     */
    public static MainDriverLocFragment newInstance(String param1, String param2) {
        // Values go in the arguments bundle rather than fields because Android restores fragment
        // arguments when it recreates the fragment.
        MainDriverLocFragment fragment = new MainDriverLocFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Host activity captured once here and used later for intents, inflation, preferences and
        // the location client.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_main_driver_loc, container, false);
        addLayout = (RelativeLayout) mView.findViewById(R.id.add_layout);
        addLayout.setOnClickListener(this);
        usedFixedLayout = (LinearLayout) mView.findViewById(R.id.used_fixed_layout);

        View view = mView.findViewById(R.id.list_fixed_layout);
        // 0x77000000 is black with partial alpha, giving a soft shadow about 3dp wide around the
        // route list container.
        shadowProperty = new ShadowProperty()
                .setShadowColor(0x77000000).setShadowRadius((int) getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty, view);

        // Asynchronous: rows appear only when the server response arrives, after onCreateView has
        // returned.
        fetchUsedFixed();
        // The activity intent must carry extras. "-1" means a passenger cancelled, so the cancel
        // dialog is shown once. The field and the intent extra are both reset afterwards.
        UIStatus = mContext.getIntent().getExtras().getString("UIStatus");
        if ("-1".equals(UIStatus)) {
            Passenger passenger = (Passenger)mContext.getIntent().getExtras().getParcelable("passenger");
            showPCancelDialog(passenger,mContext.getIntent().getExtras().getString("reason"));
            UIStatus = "";
            mContext.getIntent().putExtra("UIStatus", "");
        }

        mView.findViewById(R.id.location_layout).setOnClickListener(this);
        mView.findViewById(R.id.d_introduce).setOnClickListener(this);
        upDownView = (ImageView) mView.findViewById(R.id.path_up_down);
        // Created for each view and stopped in onDestroyView.
        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        return mView;
    }
    @Override
    public void onClick(View v) {
        // The driverVideo flag decides the add button's target. True plays the intro video first,
        // and a successful return from the video sets the flag to false. So with the flag true,
        // the first tap shows the video and later taps open the editor for a new route.
        if (v.getId() == R.id.add_layout) {
            boolean isRegister = SharedPreferenceUtil.getBooleanValue("markIdTable", "driverVideo", mContext);
            if (isRegister) {
                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                intent.putExtra("role", "driver");
                startActivityForResult(intent, PLAY_VIDEO);
            } else {
                Intent intent = new Intent(mContext, DriverCustomActivity.class);
                startActivityForResult(intent, NEW_PATH);
            }
        } else if (v.getId() == R.id.location_layout) {
            requestOnceLocation();
        } else if (v.getId() == R.id.d_introduce) {
            // The intro entry always plays the video; returning with RESULT_OK also clears the
            // driverVideo flag.
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("role", "driver");
            startActivityForResult(intent, PLAY_VIDEO);
        } else if (v.getId() == R.id.path_up_down_layout) {
            if ("path_down".equals(upDownView.getTag())) {
                upDownView.setTag("path_up");
                upDownView.setImageResource(R.mipmap.my_path_up);
                initUsedPath(fixedPointPaths);
            } else if ("path_up".equals(upDownView.getTag())) {
                upDownView.setTag("path_down");
                upDownView.setImageResource(R.mipmap.my_path_down);
                List<FixedPointPath> list = new ArrayList<>();
                list.add(fixedPointPaths.get(0));
                list.add(fixedPointPaths.get(1));
                initUsedPath(list);
            }
        }
    }
    public void setAMap(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * One-shot fix: the client starts, and on the first callback the camera animates to zoom level
     * 16 and the client stops.
     */
    private void requestOnceLocation() {
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng.getCurrent(), 16));
                showCurrentLocation(latLng.getCurrent());
                // Stopping after the first fix keeps later location updates from moving the camera
                // again.
                cpaMapLocationClient.stop();
            }
        });
    }

    public void showCurrentLocation(LatLng current) {
        // clear removes every overlay first, so after each call the map holds exactly one car
        // marker.
        aMap.clear();
        MarkerOptions endMO = new MarkerOptions();
        // Anchor (0.5, 1) puts the icon's bottom centre on the coordinate, so the car sits on the
        // point instead of being centred over it.
        endMO.anchor(0.5f, 1f);
        endMO.position(current);
        endMO.draggable(true);
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        aMap.addMarker(endMO);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Stopping here keeps a pending location callback from touching the map after the view is
        // gone.
        cpaMapLocationClient.stop();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored. A new route and an edited route both trigger a
        // full refetch, and a finished video clears the flag so the add button opens the editor
        // next time.
        if (mContext.RESULT_OK == resultCode) {
            switch (requestCode) {
                case NEW_PATH:
                case UPDATE_PATH:
                    fetchUsedFixed();
                    break;
                case PLAY_VIDEO:
                    SharedPreferenceUtil.modify("markIdTable", "driverVideo", false, mContext);
                    break;
            }
        }
    }

    private void fetchUsedFixed() {
        String param = new String();
        HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/querypath", param, new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // The list is replaced only when msg equals the expected success text; any
                    // other msg is shown as a toast and the current rows stay.
                    if ("操作成功".equals(msg)) {
                        JSONArray pathArray = jsonObject.optJSONObject("data").optJSONArray("paths");
                        // Clearing before refilling makes a refetch after an edit replace the list
                        // instead of appending duplicates.
                        fixedPointPaths.clear();
                        JSONObject pathObject;
                        FixedPointPath path;
                        for (int i = 0; i < pathArray.length(); i++) {
                            pathObject = pathArray.optJSONObject(i);
                            path = FixedPointPath.json2FixedPointPath(pathObject);
                            fixedPointPaths.add(path);
                        }
                        initUsedList();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    private void initUsedList() {
        // Example: with 5 routes, rows 0 and 1 show, the arrow is visible and tagged "path_down".
        // With 2 or fewer the arrow is hidden and every route shows; with 0 the layout is empty.
        if (fixedPointPaths.size() > 2) {
            upDownView.setVisibility(View.VISIBLE);
            upDownView.setTag("path_down");
            upDownView.setImageResource(R.mipmap.my_path_down);
            mView.findViewById(R.id.path_up_down_layout).setOnClickListener(this);
            List<FixedPointPath> list = new ArrayList<>();
            list.add(fixedPointPaths.get(0));
            list.add(fixedPointPaths.get(1));
            initUsedPath(list);
        } else {
            upDownView.setVisibility(View.GONE);
            initUsedPath(fixedPointPaths);
        }
    }

    private void initUsedPath(List<FixedPointPath> paths) {
        // Old rows are removed first so that toggling or refetching never duplicates them.
        usedFixedLayout.removeAllViews();
        // path is final so each row's listener captures its own route and passes it to the editor
        // as the "path" extra under UPDATE_PATH.
        for (final FixedPointPath path : paths) {
            View itemView = mContext.getLayoutInflater().inflate(R.layout.fixed_point_used_item, null);
            itemView.findViewById(R.id.home_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DriverCustomActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, UPDATE_PATH);
                }
            });
            TextView pointName = (TextView) itemView.findViewById(R.id.point_name);
            // The row's label is the route's tag text.
            pointName.setText(path.getTag());
            usedFixedLayout.addView(itemView);
        }
    }

    public void showPCancelDialog(Passenger passenger, String reason) {
        // Only one dialog at a time: further calls while the field is set do nothing, including
        // ones with a different passenger or reason.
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
}
