/*
 * Hosts two tabbed fragments in one container: a path chooser and a record-info screen. The
 * launching Intent's boolean "where" extra (default true) picks the starting tab, and onNewIntent
 * reuses the same logic when the activity is re-delivered. Tab clicks restyle the titles through
 * initTabTitle and then swap fragments through initFragment. Each swap builds one transaction that
 * first hides every created fragment and then adds or shows the target, so only one is visible.
 * Fragments are created lazily on first display and found again by tag after recreation, and
 * selectedId records the shown tab so a repeated click does nothing.
 */
package com.zalvivio.cooperation.function.driver;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.chosepath.ChosePathFragment;
import com.zalvivio.cooperation.function.driver.recordpath.RecordInfoFragment;

public class PathRecordActivity extends BaseActivity {

    /**
     * Fragment tag for the RecordInfoFragment; findFragmentByTag in onCreate uses it to recover
     * the instance after recreation.
     */
    public static final String GROUP_ROOM = "record_info";
    /**
     * Fragment tag for the ChosePathFragment, used the same way.
     */
    public static final String ME_ROOM = "chose_path";

    private ChosePathFragment chosePathFragment;
    private RecordInfoFragment recordInfoFragment;
    private FragmentManager fm;
    /**
     * Layout id of the tab currently shown; it starts at 0, which matches no tab id, so the first
     * click on either tab always runs the swap.
     */
    private int selectedId = 0;

    @BindView(R.id.path_go_name)
    TextView pathNameText;
    @BindView(R.id.record_go_name)
    TextView recordNameText;
    @BindView(R.id.path_go_line)
    View pathLineView;
    @BindView(R.id.record_go_line)
    View recordLineView;

    public static void startActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, PathRecordActivity.class);
        intent.putExtras(extras);

        // On Lollipop and above the context is cast to Activity for the scene transition, so
        // callers there must pass an Activity, not an application context.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            context.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView below, or the window throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
        }
        setContentView(R.layout.activity_path_record);
        ButterKnife.bind(this);
        fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragments it already
        // holds, and looking them up here stops initFragment from adding a second copy.
        chosePathFragment = (ChosePathFragment) fm.findFragmentByTag(ME_ROOM);
        recordInfoFragment = (RecordInfoFragment) fm.findFragmentByTag(GROUP_ROOM);

        // getExtras() is used without a null check, so this activity needs launch extras, which
        // startActivity always attaches.
        if(getIntent().getExtras().getBoolean("where", true)) {
            initTabTitle(R.id.path_go_layout);
            initFragment(R.id.path_go_layout);
        } else {
            initTabTitle(R.id.record_go_layout);
            initFragment(R.id.record_go_layout);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if(getIntent().getExtras().getBoolean("where", true)) {
            initTabTitle(R.id.path_go_layout);
            initFragment(R.id.path_go_layout);
            // Unlike onCreate, this path also records the tab, so a later click on the same tab is
            // ignored.
            selectedId = R.id.path_go_layout;
        } else {
            initTabTitle(R.id.record_go_layout);
            initFragment(R.id.record_go_layout);
            selectedId = R.id.record_go_layout;
        }
    }

    @OnClick({R.id.navi_go_layout,R.id.record_go_layout,R.id.path_go_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_go_layout:
                onBackPressed();
                break;

            case R.id.record_go_layout:
                // Clicking the tab that is already shown skips the transaction entirely.
                if(v.getId() != selectedId) {
                    initTabTitle(v.getId());
                    initFragment(v.getId());
                    selectedId = v.getId();
                }
                break;

            case R.id.path_go_layout:
                if(v.getId() != selectedId) {
                    initTabTitle(v.getId());
                    initFragment(v.getId());
                    selectedId = v.getId();
                }
                break;

        }
    }

    private void initTabTitle(int type) {
        if (type == R.id.path_go_layout) {
            // Selected tab gets white text and a visible underline, the other gets the blue text
            // and no underline; an id that matches neither tab leaves both unchanged.
            recordNameText.setTextColor(Color.parseColor("#0764a9"));
            recordLineView.setVisibility(View.GONE);
            pathNameText.setTextColor(Color.WHITE);
            pathLineView.setVisibility(View.VISIBLE);
        } else if (type == R.id.record_go_layout) {
            pathNameText.setTextColor(Color.parseColor("#0764a9"));
            pathLineView.setVisibility(View.GONE);
            recordNameText.setTextColor(Color.WHITE);
            recordLineView.setVisibility(View.VISIBLE);
        }
    }

    private void initFragment(int resId) {
        Bundle data = new Bundle();
        // Only a non-empty "tag" is forwarded; data is used only when a fragment is created, so an
        // existing fragment keeps the arguments it was first built with.
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("tag"))){
            data.putString("tag",getIntent().getExtras().getString("tag"));
        }

        FragmentTransaction ft=fm.beginTransaction();
        // Hiding both before showing one keeps a single fragment visible; hide and then show on
        // the same fragment in one transaction leaves it shown.
        hideFragment(ft);
        if(resId == R.id.path_go_layout){
            if(chosePathFragment == null){
                chosePathFragment = ChosePathFragment.newInstance(data);
                ft.add(R.id.tab_container,chosePathFragment, ME_ROOM);
            }else{
                ft.show(chosePathFragment);
            }
            ft.commit();
        }else if(resId ==R.id.record_go_layout){
            if(recordInfoFragment == null){
                recordInfoFragment = RecordInfoFragment.newInstance(data);
                ft.add(R.id.tab_container,recordInfoFragment, GROUP_ROOM);
            }else{
                ft.show(recordInfoFragment);
            }
            ft.commit();
        }
    }

    /**
     * Public entry that forces the record tab with new data: it styles the titles as initTabTitle
     * does for the record tab and marks that tab selected.
     */
    public void initFragment(Bundle data) {
        pathNameText.setTextColor(Color.parseColor("#0764a9"));
        pathLineView.setVisibility(View.GONE);
        recordNameText.setTextColor(Color.WHITE);
        recordLineView.setVisibility(View.VISIBLE);

        FragmentTransaction ft=fm.beginTransaction();
        hideFragment(ft);
        if(recordInfoFragment == null){
            recordInfoFragment = RecordInfoFragment.newInstance(data);
            ft.add(R.id.tab_container,recordInfoFragment, GROUP_ROOM);
        }else{
            // An existing fragment is not rebuilt, so its title is refreshed from data's "tag",
            // which is null when the bundle lacks that key.
            recordInfoFragment.updateTitle(data.getString("tag"));
            ft.show(recordInfoFragment);
        }
        ft.commit();
        selectedId = R.id.record_go_layout;
    }

    /**
     * Only queues hide operations on ft; the caller must still add or show a fragment and commit.
     */
    public void hideFragment(FragmentTransaction ft){
        if(chosePathFragment != null){
            ft.hide(chosePathFragment);
        }
        if(recordInfoFragment != null){
            ft.hide(recordInfoFragment);
        }
    }
}
