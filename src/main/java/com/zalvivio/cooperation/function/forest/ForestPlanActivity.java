/*
 * Drives a tree-planting screen: each resume asks the server for the forest status, and the
 * returned status code either requests the seed list to pick from, offers a choice between
 * replanting and viewing, or fills in the counters, loads a web page and fetches the friends'
 * trees. Every server call goes through ForestApiFactory wrapped in a ProgressSubscriber, and the
 * listener's onNext updates the views. Planting a seed queries the status again, which brings
 * control back to the same status branch. A custom scroll view moves the top panel and snaps it to
 * one of two positions; the snap targets use heights measured when the window gains focus.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.forest.model.ForestQueryResult;
import com.zalvivio.cooperation.function.forest.model.FriendTreeResult;
import com.zalvivio.cooperation.function.forest.model.TreeListResult;
import com.zalvivio.cooperation.function.forest.model.WaterTreeResult;
import com.zalvivio.cooperation.function.forest.scrollview.CPScrollView;
import com.zalvivio.cooperation.function.forest.scrollview.OnScrolledListener;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.function.view.pop.MorePopWindow;
import com.zalvivio.cooperation.function.view.pop.TreeResourcePop;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 种树计划 主页面
 */
public class ForestPlanActivity extends BaseActivity {

    @BindView(R.id.step_value_text)
    TextView stepValueText;
    @BindView(R.id.header_image)
    ImageView headImage;
    @BindView(R.id.plan_name_text)
    TextView planNameText;
    @BindView(R.id.water_times_value)
    TextView waterTimesText;
    @BindView(R.id.water_value_text)
    TextView waterValueText;
    @BindView(R.id.energy_value_text)
    TextView energyValueText;
    @BindView(R.id.tree_count_text)
    TextView treeCountText;
    /**
     * Reports scroll offsets, stops and flings to the listener set in onCreate, which decides the
     * snap position.
     */
    @BindView(R.id.scroll_view)
    CPScrollView mScrollView;           // 滚动View
    @BindView(R.id.menu_layout)
    View menuView;
    /**
     * Shifted on every scroll event by the current offset; see onScroll.
     */
    @BindView(R.id.first_layout)
    View firstView;
    /**
     * Its measured height sets the distance threshold that decides whether a released scroll snaps
     * back or completes.
     */
    @BindView(R.id.part_plan_forest_step)
    View slideView;
    /**
     * Its measured height, minus extendHeight, gives the scroll target for the expanded position.
     */
    @BindView(R.id.second_layout)
    View secondView;
    @BindView(R.id.friend_tree_recycler)
    RecyclerView mListView;
    @BindView(R.id.webView)
    WebView webView;

    private FriendTreeListAdapter mAdapter;
    /**
     * Zero until onWindowFocusChanged runs with focus; while zero the threshold slideHeight / 3 is
     * 0, so no scroll can be under it and every stop takes the far-snap branch.
     */
    private int slideHeight;
    /**
     * Zero until measured, in which case the expanded target becomes the negative of extendHeight.
     */
    private int slideTopHeight;
    private Context mContext;
    private TreeResourcePop treeResourcePop;
    private MorePopWindow morePopWindow;
    private ForestApiFactory apiFactory;
    /**
     * Kept in a field so the seed item click can dismiss the same dialog after planting starts.
     */
    private Dialog selectSeedDialog;
    /**
     * Stays null until loadBaseView sets it, so the garden button does nothing before the base
     * view has loaded.
     */
    private String gardenUri; // 浏览树木地址

    /**
     * Starts the screen with no extras, so the isNotification flag read on back defaults to false.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForestPlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forest_plan);
        ButterKnife.bind(this);
        mContext = this;

        // Final because the scroll listener captures it; subtracted from slideTopHeight to get the
        // expanded scroll target.
        final int extendHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_230);

        mScrollView.setListener(new OnScrolledListener() {
            @Override
            public void onScroll(int scrollY, boolean isUserDrag) {
                // Moves firstView by the same amount as the scroll offset on every event, so it
                // tracks the offset continuously.
                ViewHelper.setTranslationY(firstView, scrollY);
            }

            @Override
            public void onScrollStop(int scrollY, int orientaition) {
                // Integer division truncates, e.g. slideHeight 301 gives a threshold of 100. With
                // 300: scrollY 80 is under 100, so orientation 0 scrolls to -80 and any other
                // orientation to 80; scrollY 150 is not, so orientation 0 goes to slideTopHeight -
                // extendHeight and any other orientation to 0.
                if (Math.abs(scrollY) < (slideHeight / 3)) {
                    if (orientaition == 0) {
                        mScrollView.smoothScrollTo(0, -scrollY);
                    } else {
                        mScrollView.smoothScrollTo(0, scrollY);
                    }
                } else {
                    if (orientaition == 0) {
                        // Example: secondView measured at 900 px and extendHeight 600 px give a
                        // target of 300.
                        mScrollView.smoothScrollTo(0, slideTopHeight - extendHeight);
                    } else {
                        mScrollView.smoothScrollTo(0, 0);
                    }
                }
            }

            @Override
            public void onScrollVelocity(int orientaition) {
                if (orientaition == 0) {
                    mScrollView.smoothScrollTo(0, slideTopHeight - extendHeight);
                } else {
                    mScrollView.smoothScrollTo(0, 0);
                }
            }
        });

        // 设置浏览器
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, link clicks would not reach shouldOverrideUrlLoading below, which
        // keeps navigation inside this WebView.
        webView.setWebViewClient(new MessageWebViewClient());

        // Name and photo come from stored preferences rather than from the forest query.
        planNameText.setText(SharedPreferencesUtil.getNickName());
        ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getStringValue("photoUrl"),
                headImage, ImageUtil.getDefaultOptions());
        // Created here because onCreate always precedes onResume, where queryForestStatus first
        // uses it.
        apiFactory = ForestApiFactory.create(mContext);

        // Appending an empty string turns the step count into text, so setText does not treat the
        // int as a resource id.
        stepValueText.setText(ConfigUtil.getTodayStep() + "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measured heights are only reliable after layout, and they are refreshed whenever focus
        // is regained, for example after a dialog closes.
        if (hasFocus) {
            slideHeight = slideView.getMeasuredHeight();
            slideTopHeight = secondView.getMeasuredHeight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen or a dialog refreshes the
        // status and can show the seed or replant dialog again.
        queryForestStatus();
        MobclickAgent.onPageStart("ForestPlanActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForestPlanActivity");
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.back_layout, R.id.plan_water_image, R.id.step_layout,
            R.id.plan_garden_image, R.id.menu_layout, R.id.record_layout, R.id.project_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                // When launched with isNotification true, the home screen is started before this
                // one finishes, so back does not leave the app.
                if (getIntent().getBooleanExtra("isNotification", false)) {  // 从通知进入时返回主页
                    HomeActivity.startActivity(mContext, new Bundle());
                }
                finish();
                break;
            case R.id.record_layout:
                // Created on first use and reused afterwards.
                if (treeResourcePop == null) {
                    treeResourcePop = new TreeResourcePop(mContext);
                }
                treeResourcePop.showAtLocation((View) findViewById(R.id.scroll_view), Gravity.LEFT, 0, 0);
                break;
            case R.id.menu_layout:
                // A new popup is built on each press; the click listener reads the field, so it
                // dismisses whichever popup was built last.
                morePopWindow = new MorePopWindow(this, "设置");
                morePopWindow.showPopupWindow(menuView);
                morePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.menu_two) {
                            DrinkTimeActivity.startActivity(mContext);
                        } else if (v.getId() == R.id.share_item) { // 分享
                            // shareGetEnergy is called right after getShareInfo returns, not from
                            // any callback that reports a finished share.
                            CPSharePlatform.getInstance(mContext).getShareInfo(5, "");
                            shareGetEnergy();
                        }
                        morePopWindow.dismiss();
                    }
                });
                break;
            case R.id.project_layout:
                ForestHelpActivity.startActivity(mContext);
                break;
            case R.id.plan_garden_image:
                // Guards against the garden being opened before loadBaseView has supplied its
                // address.
                if (!TextUtils.isEmpty(gardenUri)) {
                    Bundle data = new Bundle();
                    data.putString("webUri", gardenUri);
                    ForestGardenActivity.startActivity(mContext, data);
                }
                break;
            case R.id.plan_water_image:
                waterTree();
                break;
            case R.id.step_layout:
                MeStepActivity.startActivity(mContext);
                break;
        }
    }


    /*************************************
     * 逻辑接口方法
     ***********************************/

    // 加载森林状态
    private void queryForestStatus() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<ForestQueryResult>() {
            @Override
            public void onNext(ForestQueryResult t) {
                // Status 1 goes straight to seed selection, 2 asks the user first, and any other
                // value shows the normal forest view.
                int status = t.getStatus();
                if (status == 1) {  // 选择树种
                    queryTreeList();
                } else if (status == 2) { // 显示选择弹框
                    showSelectNewDialog(t);
                } else {
                    loadBaseView(t);
                }
            }
        };
        // The response reaches the onNext above; this listener type defines no error handler.
        apiFactory.queryForest(new ProgressSubscriber<ForestQueryResult>(onNextListener, mContext));
    }

    private void loadBaseView(ForestQueryResult t) { // 加载基础UI
        // Saved for the garden button, which reads it later from onClick.
        gardenUri = t.getViewTreesUri();
        webView.loadUrl(t.getMainPageUri());
        ForestQueryResult.InfoItem infoItem = t.getInfo();
        waterTimesText.setText(t.getWaterDays() + "");
        waterValueText.setText(infoItem.getWaterVal() + "");
        energyValueText.setText(infoItem.getEnergyVal() + "");
        treeCountText.setText(infoItem.getTreeCount() + "");
        // Chained here so the friend list is only requested once a base view has been shown.
        friendTree();
    }

    // 可选择种子列表
    private void queryTreeList() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<TreeListResult>() {
            @Override
            public void onNext(TreeListResult t) {
                // A null list shows no dialog at all, leaving the user without a seed choice until
                // the next resume.
                if (t.getList() != null) {
                    if (t.getList().size() < 9) {   // 不足9个，补全
                        // Size is captured before the loop because each add grows the list; with 5
                        // items the loop runs 4 times, giving 9.
                        int size = t.getList().size();
                        for (int i = 0; i < 9 - size; i++) {
                            TreeListResult.TreeItem treeItem = new TreeListResult.TreeItem();
                            t.getList().add(treeItem);
                        }
                    }
                    // Receives the padded list, so dialog positions match list indexes, padding
                    // entries included.
                    showTreeListDialog(t.getList());
                }
            }
        };
        apiFactory.queryTreeList(new ProgressSubscriber<TreeListResult>(onNextListener, mContext));
    }

    // 树木浇水 获得浇水后状态
    private void waterTree() {
        // Uses the error-aware listener so a failed watering shows the error message as a toast.
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<WaterTreeResult>() {
            @Override
            public void onNext(WaterTreeResult t) {
                // 显示状态值
                showNormalDialog("浇水成功");
                // Only the water value and day count are refreshed from the response; energy and
                // tree count keep their old values.
                waterValueText.setText(t.getWaterVal() + "");
                waterTimesText.setText(t.getWaterDays() + "");
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.waterTree(new ProgressSubscriber<WaterTreeResult>(onNextListener, mContext));
    }

    // 选择树种 开始种树
    private void plantTree(String treeId) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String t) {
                // Querying the status again lets the status branch decide which view to show after
                // planting.
                queryForestStatus();
            }

            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };

        apiFactory.plantTree(new ProgressSubscriber<String>(onNextListener, mContext), treeId);
    }

    // 能量转移或者浇水 type 1 能量 2 浇水
    private void energyOrWater(final int type, String friendId) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String t) {
                // Any type other than 1 shows the watering message; no counters on this screen are
                // refreshed after either action.
                if (type == 1) {
                    showNormalDialog("施肥成功");
                } else {
                    showNormalDialog("浇水成功");
                }
            }

            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };

        apiFactory.energyOrWater(new ProgressSubscriber<String>(onNextListener, mContext), type, friendId);
    }

    // 好友种树列表
    private void friendTree() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<FriendTreeResult>() {
            @Override
            public void onNext(FriendTreeResult t) {
                // 填充好友种树
                mAdapter = new FriendTreeListAdapter(mContext, t.getFriendList(),
                        new CPSwipeOnClickListener());
                mListView.setLayoutManager(new LinearLayoutManager(mContext));
                mListView.setAdapter(mAdapter);
            }
        };
        apiFactory.friendTree(new ProgressSubscriber<FriendTreeResult>(onNextListener, mContext));
    }

    // 分享获得能量
    private void shareGetEnergy() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<WaterTreeResult>() {
            @Override
            public void onNext(WaterTreeResult t) {
                // Only the energy counter is updated from the share reward.
                energyValueText.setText(t.getEnergyVal() + ""); // 能量值
            }
        };

        apiFactory.shareGetEnergy(new ProgressSubscriber<WaterTreeResult>(onNextListener, mContext));
    }


    // 选择树种
    private void showTreeListDialog(final List<TreeListResult.TreeItem> items) {
        SelectSeedDialog.Builder builder = new SelectSeedDialog.Builder(mContext);
        builder.setData(items);
        builder.setItemClick(new ChatMainFragment.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position indexes the padded list passed to setData.
                TreeListResult.TreeItem item = items.get(postion);
                // Entries with an empty id are ignored and the dialog stays open.
                if (!TextUtils.isEmpty(item.getId())) { // 如果id非空
                    plantTree(item.getId());
                    // selectSeedDialog is already assigned at this point, because clicks can only
                    // happen after create and show below.
                    selectSeedDialog.dismiss();
                }
            }
        });
        selectSeedDialog = builder.create();
        selectSeedDialog.show();
    }

    // 选择重新种树或继续查看
    private void showSelectNewDialog(final ForestQueryResult t) {
        SelectNewDialog.Builder builder = new SelectNewDialog.Builder(mContext);
        // Positive re-requests the seed list; negative shows the normal view using the status
        // result captured in t.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                queryTreeList();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadBaseView(t);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 提示
    private void showNormalDialog(String content) {
        // Single-message dialog used for watering and fertilising confirmations.
        TreeNormalDialog.Builder builder = new TreeNormalDialog.Builder(mContext);
        builder.setContent(content);
        builder.create().show();
    }


    // 好友列表的浇水、施肥操作
    private class CPSwipeOnClickListener implements FriendTreeListAdapter.SwipeOnClickListener {

        @Override
        public void waterOnClick(String id) {  // 为了好友 浇水，传id
            energyOrWater(2, id);
        }

        @Override
        public void energyOnClick(String id) {  // 为了好友 施肥，传id
            energyOrWater(1, id);
        }
    }

    /*************************************
     * WebView
     ***********************************/

    private class MessageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the address in this same view and returns true, so the system does not hand
            // the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
