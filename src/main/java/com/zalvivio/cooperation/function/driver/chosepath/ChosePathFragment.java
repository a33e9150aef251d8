/*
 * Shows the driver's saved common routes as two fixed icons, one for the commute home and one for
 * the commute to work, plus a swipe list of every other route. Whenever the fragment resumes or is
 * shown again, fetchPaths loads the routes from the server and initPathList sorts them by tag. The
 * commute routes are stored on the icons' view tags, and the rest go into extrasList, which the
 * adapter shares. Tapping a filled icon or a list item opens the route detail screen, while
 * tapping an empty icon asks the DriverHomeFragment to start recording that commute. Deleting a
 * list item goes through a confirm dialog, then the server, then the local record store.
 */
package com.zalvivio.cooperation.function.driver.chosepath;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.DriverHomeFragment;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordDetailActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机选择常用线路界面
 */
public class ChosePathFragment extends BaseFragment {

    @BindView(R.id.path_list)
    ListView pathListView;
    @BindView(R.id.home_image)
    ImageView homeImage;
    @BindView(R.id.work_image)
    ImageView workImage;

    private View mView;
    private Unbinder unbinder;
    private Context mContext;

    private DriverApiFactory apiFactory;
    public RecordHelper recordHelper;
    public RouteRecordAdapter recordAdapter;

    /**
     * Holds the last server result; it is set just before initPathList runs in the fetch callback.
     */
    private List<Paths.Path> pathList;
    /**
     * Holds routes that are neither commute; this same list object is handed to each
     * RouteRecordAdapter, so clearing or editing it here changes the rows after
     * notifyDataSetChanged.
     */
    private List<Paths.Path> extrasList = new ArrayList<>();

    public static ChosePathFragment newInstance(Bundle args) {
        ChosePathFragment fragment = new ChosePathFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        apiFactory = DriverApiFactory.create(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_chose_path, container, false);
        unbinder = ButterKnife.bind(this, mView);
        recordHelper = new RecordHelper(mContext);
        // tag_first says whether an icon has a saved route, and tag_second then holds that route;
        // starting at false means a click before the first fetch finishes leads to the record
        // flow, never to a null path.
        homeImage.setTag(R.id.tag_first, false);
        workImage.setTag(R.id.tag_first, false);
        homeImage.setImageResource(R.mipmap.driver_home_able);
        workImage.setImageResource(R.mipmap.driver_home_able);
        return mView;
    }

    /**
     * Called from onResume and from onHiddenChanged(false). Each success replaces pathList and,
     * unless onDestroy has already unbound the views, rebuilds the icons and the list.
     */
    private void fetchPaths() {
        SubscriberOnErrorListener<Paths> getCommonPathsOnNext = new SubscriberOnErrorListener<Paths>() {
            @Override
            public void onNext(Paths paths) {
                pathList = paths.getPaths();
                if (homeImage != null) {
                    initPathList();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the icons and list keep whatever the previous
                // successful fetch set.
                LogUtil.e("-onError-", e.getMessage());
            }
        };
        this.apiFactory.getCommonPaths(new ProgressSubscriber<>(mContext, getCommonPathsOnNext));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not call onResume, so showing it again must fetch
        // here as well.
        if (!hidden) {
            fetchPaths();
        }
    }

    @OnClick({R.id.home_layout, R.id.work_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.home_layout:
                // The Boolean tag is unboxed for the call; onCreateView sets it before any click
                // can arrive, so it is not null here.
                Boolean homeFirst = (Boolean) homeImage.getTag(R.id.tag_first);
                Paths.Path homePath = (Paths.Path) homeImage.getTag(R.id.tag_second);
                initWork2Home(homeFirst, homePath);
                break;
            case R.id.work_layout:
                Boolean workFirst = (Boolean) workImage.getTag(R.id.tag_first);
                Paths.Path workPath = (Paths.Path) workImage.getTag(R.id.tag_second);
                initHome2Work(workFirst, workPath);
                break;
        }
    }

    /**
     * With no saved route, finds the first DriverHomeFragment among the parent fragment's siblings
     * and resets it with a bundle tagged home_to_company to record that commute; with a saved
     * route, shows its detail instead.
     */
    private void initHome2Work(boolean workFirst, Paths.Path path) {
        if (!workFirst) {
            Bundle dataBundle = new Bundle();
            dataBundle.putString("tag", "home_to_company");//上班
            dataBundle.putString("type", "4");
            FragmentManager fm = getParentFragment().getFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof DriverHomeFragment) {
                    DriverHomeFragment driverHomeFragment = (DriverHomeFragment) fragment;
                    driverHomeFragment.resetFragment(dataBundle);
                    break;
                }
            }
        } else {
            displayDetail(path);
        }
    }

    /**
     * Mirrors initHome2Work for the home icon, using the company_to_home tag.
     */
    private void initWork2Home(boolean homeFirst, Paths.Path path) {

        if (!homeFirst) {
            Bundle dataBundle = new Bundle();
            dataBundle.putString("tag", "company_to_home");//下班
            dataBundle.putString("type", "4");
            FragmentManager fm = getParentFragment().getFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof DriverHomeFragment) {
                    DriverHomeFragment driverHomeFragment = (DriverHomeFragment) fragment;
                    driverHomeFragment.resetFragment(dataBundle);
                    break;
                }
            }
        } else {
            displayDetail(path);
        }
    }

    /**
     * Passes the route as a Serializable extra under the key "path", the same key the list item
     * click uses.
     */
    private void displayDetail(Paths.Path path) {
        Intent intent = new Intent(mContext, RouteRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", path);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Rebuilds both icons and the list from pathList: a company_to_home route fills the home icon,
     * a home_to_company route fills the work icon, and anything else goes to extrasList; if two
     * routes share a commute tag, the later one wins.
     */
    public void initPathList() {

        extrasList.clear();//先清空
        // Reset first so that an icon whose route is no longer returned goes back to the empty
        // state; the stale tag_second left behind is ignored, since clicks read it only when
        // tag_first is true.
        homeImage.setTag(R.id.tag_first, false);
        workImage.setTag(R.id.tag_first, false);
        homeImage.setImageResource(R.mipmap.driver_home_able);
        workImage.setImageResource(R.mipmap.driver_home_able);

        for (final Paths.Path path : pathList) {
            if ("company_to_home".equals(path.getTag())) {//下班
                homeImage.setImageResource(R.mipmap.driver_home_enable);
                homeImage.setTag(R.id.tag_first, true);
                homeImage.setTag(R.id.tag_second, path);
            } else if ("home_to_company".equals(path.getTag())) {//上班
                workImage.setImageResource(R.mipmap.driver_home_enable);
                workImage.setTag(R.id.tag_first, true);
                workImage.setTag(R.id.tag_second, path);
            } else {
                extrasList.add(path);
            }
        }

        // A non-empty result gets a new adapter each time. When the result is empty, the old
        // adapter still points at the now-cleared extrasList, so notifying it empties the screen;
        // for example, three extra routes followed by a fetch returning only commute routes leaves
        // zero rows.
        if (extrasList.size() > 0) {
            recordAdapter = new RouteRecordAdapter(mContext, extrasList, new RouteRecordAdapter.DelOnClickListener() {
                @Override
                public void DelOnClick(String deletePath) {
                    showDelCommonPathDialog(deletePath);
                }
            });

            pathListView.setAdapter(recordAdapter);
            recordAdapter.notifyDataSetChanged();
            recordAdapter.setItemOnClickListener(new RouteRecordAdapter.ItemOnClickListener() {
                @Override
                public void OnClick(int position) {
                    // The position indexes extrasList directly because the adapter renders that
                    // same list in the same order.
                    Paths.Path path = extrasList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("path", path);
                    Intent intent = new Intent(mContext, RouteRecordDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the positive button triggers the server delete, and both buttons dismiss the dialog.
     */
    private void showDelCommonPathDialog(final String pathId) {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_delete_path);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delCommonPath(pathId);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Local state changes only after the server reports success: the record is removed from
     * RecordHelper, then the first route with that id is dropped from extrasList.
     */
    private void delCommonPath(final String pathId) {
        SubscriberOnNextListener<String> delCommonPathsOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                recordHelper.deleteRecord(pathId);
                for (Paths.Path path : extrasList) {
                    if (path.getId().equals(pathId)) {
                        extrasList.remove(path);
                        recordAdapter.notifyDataSetChanged();
                        // Stop right after removing, because continuing a for-each over a list
                        // just changed would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        };
        this.apiFactory.delCommonPath(new ProgressSubscriber<>(delCommonPathsOnNext, mContext), pathId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChosePathFragment");
        // Refetches on every resume, so returning from the detail screen reloads the routes.
        fetchPaths();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChosePathFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
