/*
 * Collects a route title and a destination, then starts route recording with them. The title is
 * either fixed by the "tag" argument ("home_to_company" or "company_to_home") or typed by the
 * user, and the destination comes back from SearchLocationActivity as a name plus a LatLonPoint
 * stored as the tag of endName. Two flags, pathTitleEnable and endNameEnable, track those inputs,
 * and the begin button is only styled and clickable once both are true. Clicking it starts
 * RouteRecordActivity with the title, the destination name and the destination point, and a
 * one-time highlight guide over the title row is shown while the "driverTip4" preference is true.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.havonor.highlight.HighLight;
import com.zalvivio.havonor.highlight.position.OnBottomPosCallback;
import com.zalvivio.havonor.highlight.shape.RectLightShape;
import com.umeng.analytics.MobclickAgent;

public class RecordInfoFragment extends BaseFragment {
    /**
     * Request code for the destination search; onActivityResult only handles results that carry
     * this code.
     */
    public static final int END_LOCATION = 3001;
    @BindView(R.id.end_name)
    TextView endName;
    @BindView(R.id.path_title)
    EditText pathTitle;
    @BindView(R.id.record_begin)
    RelativeLayout beginLayout;
    @BindView(R.id.path_title_layout)
    View pathTitleView;
    private FragmentActivity mContext;
    private View mView;
    /**
     * Set from the title text, or forced true for the fixed tags; together with endNameEnable it
     * decides whether the begin button is enabled.
     */
    private boolean pathTitleEnable;
    private boolean endNameEnable;
    /**
     * Holds the "tag" argument, or the value passed to updateTitle; the two fixed tags are sent on
     * as the title itself.
     */
    private String mTag = "";
    private Unbinder unbinder;

    /**
     * The arguments must be non-null and should hold "tag", because onCreateView reads it straight
     * from getArguments().
     */
    public static RecordInfoFragment newInstance(Bundle arguments) {
        RecordInfoFragment fragment = new RecordInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned here, so the intents in OnClick and the guide in setGuideView rely on
        // onActivityCreated having run.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_record_info, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // The button starts disabled until both the title and the destination are known.
        beginLayout.setClickable(false);
        mTag = getArguments().getString("tag");

        // With a fixed tag the title is prefilled and counted as valid, and no watcher is added,
        // so editing the text never changes pathTitleEnable.
        if ("home_to_company".equals(mTag) || "company_to_home".equals(mTag)) {
            pathTitle.setText("home_to_company".equals(mTag) ? "上班" : "回家");
            pathTitleEnable = true;
        } else {
            pathTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For example, erasing the title back to empty disables the button even when a
                    // destination is already chosen.
                    if (s.length() > 0) {
                        pathTitleEnable = true;
                    } else {
                        pathTitleEnable = false;
                    }
                    if (pathTitleEnable && endNameEnable) {
                        beginLayout.setBackgroundResource(R.drawable.shape_solid_36a4f6_stroke_9dabb2_corner5);
                        beginLayout.setClickable(true);
                    } else {
                        beginLayout.setBackgroundResource(R.drawable.shape_corner5_d4d4d4);
                        beginLayout.setClickable(false);
                    }
                }
            });
        }

        // 提示
        if (SharedPreferencesUtil.getBooleanValue("driverTip4")) {
            // Waits for layout so the title row has a size and position before the highlight is
            // drawn over it.
            pathTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener only exists from API 16, so older devices use
                    // the deprecated name; removing first makes the guide run once per
                    // registration.
                    if (Build.VERSION.SDK_INT < 16) {
                        pathTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        pathTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    setGuideView();
                    // Clearing the preference keeps later creations of this fragment from showing
                    // the guide again.
                    SharedPreferencesUtil.putBooleanValue("driverTip4", false);
                }
            });
        }

        return mView;
    }

    private void setGuideView() {
        // Highlights pathTitleView with the tip layout, a bottom-position callback and a
        // rectangular light shape.
        HighLight mHighLight = new HighLight(mContext).addHighLight(pathTitleView, R.layout
                        .part_driver_tip4,
                new OnBottomPosCallback(), new RectLightShape());
        mHighLight.show();
    }

    /**
     * Any tag other than "home_to_company" shows the second fixed title, and the title flag is set
     * to true either way.
     */
    public void updateTitle(String tag) {
        mTag = tag;
        if (pathTitle == null) {
            // 在onCreateView之前调用，mTag会有错误
            getArguments().putString("tag", mTag);
        } else {
            pathTitle.setText("home_to_company".equals(tag) ? "上班" : "回家");
        }
        pathTitleEnable = true;
    }

    @OnClick({R.id.end_layout, R.id.record_begin})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.end_layout:
                Intent endIntent = new Intent(mContext, SearchLocationActivity.class);
                endIntent.putExtra("meLocation", false);
                startActivityForResult(endIntent, END_LOCATION);
                break;
            case R.id.record_begin:
                Intent intent = new Intent(mContext, RouteRecordActivity.class);
                intent.putExtra("gps", true);
                intent.putExtra("endName", endName.getText().toString().trim());
                // For fixed tags the tag string is sent as pathTitle instead of the displayed
                // text.
                if ("home_to_company".equals(mTag) || "company_to_home".equals(mTag)) {
                    intent.putExtra("pathTitle", mTag);
                } else {
                    intent.putExtra("pathTitle", pathTitle.getText().toString().trim());
                }
                // The point was stored on endName by onActivityResult and is converted from the
                // search LatLonPoint to a map LatLng.
                LatLonPoint point = (LatLonPoint) endName.getTag();
                intent.putExtra("point", new LatLng(point.getLatitude(), point.getLongitude()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity mContext = this.mContext;
        // Cancelled or failed searches leave the previous destination and button state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case END_LOCATION:
                    String locationTag = data.getStringExtra("title");
                    LatLonPoint point = data.getParcelableExtra("point");
                    endName.setText(locationTag);
                    endName.setTag(point);
                    endNameEnable = true;
                    // The same check as the title watcher; picking a destination before typing a
                    // title leaves the button disabled until text is entered.
                    if (pathTitleEnable && endNameEnable) {
                        beginLayout.setBackgroundResource(R.drawable.shape_solid_36a4f6_stroke_9dabb2_corner5);
                        beginLayout.setClickable(true);
                    } else {
                        beginLayout.setBackgroundResource(R.drawable.shape_corner5_d4d4d4);
                        beginLayout.setClickable(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is counted as one
        // page view.
        MobclickAgent.onPageStart("RecordInfoFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordInfoFragment"); //统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
