/*
 * Collects a route title and a destination, then starts route recording with GPS on. onCreate
 * either fills a fixed read-only title for the two commute tags or watches the editable title
 * field. onActivityResult receives the destination from SearchLocationActivity and stores its
 * point on the end-name view. The text watcher and the result handler share pathTitleEnable and
 * endNameEnable, and the start layout turns clickable and blue only when both are true. Tapping it
 * passes the title, destination name and point to RouteRecordActivity.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.chosepath.ChosePathActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.umeng.analytics.MobclickAgent;

public class RecordInfoActivity extends BaseActivity {
    private Context mContext;
    /**
     * Request code for the destination search; onActivityResult acts only when this code comes
     * back together with RESULT_OK.
     */
    public static final int END_LOCATION = 3001;
    @BindView(R.id.path_title) EditText pathTitle;
    @BindView(R.id.end_name) TextView endName;
    @BindView(R.id.record_begin) RelativeLayout beginLayout;

    /**
     * Set at once for the commute tags; otherwise the text watcher sets it while the field is
     * non-empty and clears it when the field is emptied.
     */
    private boolean pathTitleEnable;
    /**
     * Becomes true when the first destination is returned and is never reset afterwards.
     */
    private boolean endNameEnable;

    /**
     * The bundle must hold the "tag" string that onCreate reads. From Lollipop on, the context is
     * cast to Activity to build the scene-transition options, so it must be an Activity there.
     */
    public static void startActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context, RecordInfoActivity.class);
        intent.putExtras(bundle);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions are requested before setContentView, because window features can't
        // be requested once content has been set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade());
            getWindow().setEnterTransition(new Fade());
        }

        setContentView(R.layout.activity_record_info);
        mContext = this;

        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // The tag picks the mode: "home_to_company" or "company_to_home" gives a fixed title, and
        // any other value, including null, leaves the title editable.
        String tag = bundle.getString("tag");

        // ButterKnife.bind has already attached the click listener, which makes the view
        // clickable, so clickability is turned off again after binding until both flags are true.
        beginLayout.setClickable(false);
        if ("home_to_company".equals(tag) || "company_to_home".equals(tag)) {
            pathTitle.setText("home_to_company".equals(tag) ? "上班" : "回家");
            pathTitle.setEnabled(false);
            // For the commute routes the title already counts as filled, so choosing a destination
            // is the only step left before the start layout enables.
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
                    if (s.length() > 0) {
                        pathTitleEnable = true;
                    } else {
                        pathTitleEnable = false;
                    }

                    // This check runs on every edit, so clearing the title disables the start
                    // layout again even after a destination was chosen.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordInfoActivity"); //页面的统计
        MobclickAgent.onResume(this); //页面的统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * A single handler serves four views: go back, open path choice with an empty bundle, pick a
     * destination, or start recording.
     */
    @OnClick({R.id.navi_go_layout, R.id.record_begin, R.id.path_go_layout, R.id.end__layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.navi_go_layout:
                onBackPressed();
                break;

            case R.id.path_go_layout:
                ChosePathActivity.startActivity(mContext, new Bundle());
                break;

            case R.id.end__layout:
                Intent intent = new Intent(mContext, SearchLocationActivity.class);
                intent.putExtra("meLocation", false);
                // The search screen is opened for a result, so the chosen title and point come
                // back through onActivityResult under END_LOCATION.
                startActivityForResult(intent, END_LOCATION);
                break;

            case R.id.record_begin:
                intent = new Intent(mContext, RouteRecordActivity.class);
                intent.putExtra("gps", true);//是否记录gps
                intent.putExtra("endName", endName.getText().toString().trim());
                Bundle bundle = getIntent().getExtras();
                String tag = bundle.getString("tag");
                // For commute routes the raw tag is sent as pathTitle, not the displayed title, so
                // the recording screen receives "home_to_company" or "company_to_home".
                if ("home_to_company".equals(tag) || "company_to_home".equals(tag)) {
                    intent.putExtra("pathTitle", tag);
                } else {
                    intent.putExtra("pathTitle", pathTitle.getText().toString().trim());
                }

                // The tag holds the LatLonPoint stored in onActivityResult, and it is copied into
                // a LatLng with the same latitude and longitude.
                LatLonPoint point = (LatLonPoint) endName.getTag();
                intent.putExtra("point", new LatLng(point.getLatitude(), point.getLongitude()));
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search is ignored, which leaves any earlier destination in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case END_LOCATION:
                    String title = data.getStringExtra("title");
                    LatLonPoint point = data.getParcelableExtra("point");
                    endName.setText(title);
                    // The point is kept as the view's tag, so the start click can read it back
                    // without a separate field.
                    endName.setTag(point);
                    endNameEnable = true;

                    // This repeats the text watcher's rule; in commute mode there is no watcher,
                    // so only this branch can enable the start layout.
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
}
