/*
 * Shows the driver's saved routes: home-to-work and work-to-home slots plus a list of other paths,
 * refreshed from the server on every onResume. fetchPaths hands the returned list to initPathList.
 * That method marks each slot as set by storing a flag and the matching Path as view tags on the
 * two images, and puts every other path into extrasList behind a RouteRecordAdapter. A click on a
 * set slot or a list item opens RouteRecordDetailActivity with the Path, and a click on an unset
 * slot opens RecordInfoActivity with that slot's tag. Deleting a list item asks for confirmation,
 * calls the server, and then removes the record locally and from the list.
 */
package com.zalvivio.cooperation.function.driver.chosepath;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths.Path;
import com.zalvivio.cooperation.function.driver.recordpath.RecordInfoActivity;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordDetailActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChosePathActivity extends BaseActivity {

    private Context mContext;
    @BindView(R.id.work_image)
    ImageView workImage;
    @BindView(R.id.home_image)
    ImageView homeImage;
    //不同于常用路径的路径，比如记录路径
    private List<Path> extrasList = new ArrayList<>();
    //所有课用路径
    private List<Path> pathList;
    public  static final int FINISH_RECORD = 2001;
    @BindView(R.id.path_list)
    ListView pathListView;
    private DriverApiFactory apiFactory;

    /**
     * Local store of recorded routes; delCommonPath removes a route's entry here once the server
     * delete succeeds.
     */
    public RecordHelper recordHelper;
    /**
     * Rebuilt by initPathList each time the fetch returns custom paths; delCommonPath notifies it
     * after removing an item.
     */
    public  RouteRecordAdapter recordAdapter;

    public static void startActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, ChosePathActivity.class);
        intent.putExtras(extras);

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
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setExitTransition(new Fade());
            getWindow().setEnterTransition(new Fade());
        }

        setContentView(R.layout.activity_chose_path);
        mContext = this;

        ButterKnife.bind(this);
        recordHelper = new RecordHelper(mContext);
        apiFactory = DriverApiFactory.create(mContext);
    }

    private void fetchPaths() {
        SubscriberOnNextListener<Paths> getCommonPathsOnNext = new SubscriberOnNextListener<Paths>() {
            @Override
            public void onNext(Paths paths) {
                // Replaces the whole list on each response, then rebuilds both slots and the
                // custom list from it.
                pathList = paths.getPaths();
                initPathList();
            }
        };

        apiFactory.getCommonPaths(new ProgressSubscriber<Paths>(getCommonPathsOnNext, mContext));
    }

    protected void onResume() {
        super.onResume();

        // Fetching here instead of in onCreate refreshes the screen when the user returns from
        // recording or viewing a route.
        fetchPaths();
        MobclickAgent.onPageStart("ChosePathActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    protected void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so that the page start
        // and end pair up.
        MobclickAgent.onPageEnd("ChosePathActivity");
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.navi_go_layout,R.id.work_layout,R.id.home_layout,R.id.record_go_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.navi_go_layout:
                onBackPressed();
                break;

            case R.id.record_go_layout:
                //添加自定义路线
                RecordInfoActivity.startActivity(mContext,new Bundle());
                break;

            // A missing tag_first (before initPathList has run) counts as unset.
            // tag_second holds a Path only when tag_first is true. The home button maps to
            // company_to_home and the work button to home_to_company.
            case R.id.home_layout:
                initWork2Home(Boolean.TRUE.equals(homeImage.getTag(R.id.tag_first)),
                        (Path)homeImage.getTag(R.id.tag_second));
                break;

            case R.id.work_layout:
                initHome2Work(Boolean.TRUE.equals(workImage.getTag(R.id.tag_first)),
                        (Path)workImage.getTag(R.id.tag_second));
                break;

            default:
                break;
        }
    }

    /**
     * 家去公司
     * @param path
     */
    private void initHome2Work(boolean isSet, Path path) {
        // A set slot opens the stored route's detail; otherwise the user records a new route
        // tagged "home_to_company", which the next fetch places on the work image.
        if (isSet) {
            displayDetail(path);
        } else {
            Bundle data = new Bundle();
            data.putString("tag", "home_to_company");

            RecordInfoActivity.startActivity(mContext,data);
        }
    }

    /**
     * 公司去家
     * @param path
     */
    private void initWork2Home(boolean isSet, Path path) {
        // Same choice for the home image, with tag "company_to_home".
        if (isSet) {
            displayDetail(path);
        } else {
            Bundle data = new Bundle();
            data.putString("tag", "company_to_home");

            RecordInfoActivity.startActivity(mContext,data);
        }
    }

    private void displayDetail(Path path) {
        Intent intent = new Intent(mContext, RouteRecordDetailActivity.class);
        Bundle data = new Bundle();
        // putSerializable only accepts a Serializable, so Path must be one; the detail screen
        // reads it under the key "path".
        data.putSerializable("path", path);
        intent.putExtras(data);
        mContext.startActivity(intent);
    }

    public void initPathList() {
        // Both slots are reset before the loop, so a route deleted on the server shows as unset
        // after the next fetch; a stale tag_second is left behind but is ignored while tag_first
        // is false.
        homeImage.setTag(R.id.tag_first, false);
        workImage.setTag(R.id.tag_first, false);
        extrasList.clear();
        homeImage.setImageResource(R.mipmap.driver_home_able);
        workImage.setImageResource(R.mipmap.driver_home_able);
        // pathList must be non-null here; if two paths share a slot tag, the later one in the list
        // wins.
        for(Path path : pathList) {
            if ("company_to_home".equals(path.getTag())) {
                homeImage.setImageResource(R.mipmap.driver_home_enable);
                homeImage.setTag(R.id.tag_first, true);
                homeImage.setTag(R.id.tag_second, path);
            } else if ("home_to_company".equals(path.getTag())) {
                workImage.setImageResource(R.mipmap.driver_home_enable);
                workImage.setTag(R.id.tag_first, true);
                workImage.setTag(R.id.tag_second, path);
            } else {
                extrasList.add(path);
            }
        }

        // A new adapter is built on each fetch that returns custom paths; when none remain the old
        // adapter is only notified, since extrasList was cleared above.
        if (extrasList.size() > 0) {
            recordAdapter = new RouteRecordAdapter(mContext, extrasList, new RouteRecordAdapter.DelOnClickListener() {
                @Override
                public void DelOnClick(String pathId) {
                    showDelCommonPathDialog(pathId);
                }
            });

            pathListView.setAdapter(recordAdapter);
            recordAdapter.notifyDataSetChanged();

            recordAdapter.setItemOnClickListener(new RouteRecordAdapter.ItemOnClickListener() {
                @Override
                public void OnClick(int position) {
                    // The position indexes extrasList, the list handed to this adapter.
                    Path path = extrasList.get(position);

                    Bundle data = new Bundle();
                    data.putSerializable("path", path);
                    Intent intent = new Intent(mContext, RouteRecordDetailActivity.class);
                    intent.putExtras(data);
                    mContext.startActivity(intent);
                }
            });
        } else if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void showDelCommonPathDialog(final String pathId) {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_delete_path);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming dismisses the dialog and then starts the server delete; cancelling
                // only dismisses it.
                dialog.dismiss();
                delCommonPath(pathId);
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void delCommonPath(final String pathId) {
        SubscriberOnNextListener<String> delCommonPathsOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                // The local record is removed only after the server reports success, whether or
                // not the id appears in extrasList.
                recordHelper.deleteRecord(pathId);

                for (Path path : extrasList) {
                    if (path.getId().equals(pathId)) {
                        // The loop must stop right after remove, since continuing a for-each over
                        // a list it has just changed throws ConcurrentModificationException; only
                        // the first path with this id is removed.
                        extrasList.remove(path);
                        recordAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };

        apiFactory.delCommonPath(new ProgressSubscriber<String>(delCommonPathsOnNext, mContext), pathId);
    }
}
