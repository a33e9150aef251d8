/*
 * Runs the forest screen: on every resume it asks the server for the forest state and, from the
 * returned status, opens the seedling picker, offers a choice dialog, or fills the header counters
 * and loads the main page into the WebView. Clicks on the header, menu and action images call the
 * forest API through ForestApiFactory, each request wrapped in a ProgressSubscriber whose
 * callbacks update the counter TextViews or show a result dialog. Planting a seedling re-runs the
 * state query, so the screen moves from picker to forest view without restarting. gardenUri and
 * selectSeedDialog are the state shared between network callbacks and click handlers.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.zalvivio.cooperation.function.forest.model.TreeListResult;
import com.zalvivio.cooperation.function.forest.model.WaterTreeResult;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.function.view.pop.ForestMorePopWindow;
import com.zalvivio.cooperation.function.view.pop.TreeResourcePop;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ForestPlanNewActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.first_layout)
    View firstView;
    @BindView(R.id.second_layout)
    View secondView;
    @BindView(R.id.header_image)
    ImageView headImage;
    @BindView(R.id.plan_name_text)
    TextView planNameText;
    @BindView(R.id.menu_layout)
    View menuView;
    @BindView(R.id.part_plan_forest_step)
    View slideView;
    @BindView(R.id.step_value_text)
    TextView stepValueText;
    @BindView(R.id.water_times_value)
    TextView waterTimesText;
    @BindView(R.id.water_value_text)
    TextView waterValueText;
    @BindView(R.id.energy_value_text)
    TextView energyValueText;
    @BindView(R.id.tree_count_text)
    TextView treeCountText;

    private Context mContext;
    private ForestApiFactory apiFactory;
    /**
     * Rebuilt on every menu click, so this always refers to the most recently shown menu popup.
     */
    private ForestMorePopWindow morePopWindow;
    /**
     * Created lazily on the first record click and then reused for later clicks.
     */
    private TreeResourcePop treeResourcePop;
    /**
     * Null until loadBaseView runs, so garden clicks before the first status response do nothing.
     */
    private String gardenUri;
    /**
     * Kept as a field so the seed item click handler can dismiss it; replaced each time
     * showTreeListDialog runs.
     */
    private Dialog selectSeedDialog;

    /**
     * Starts the screen without the isNotification extra, so the back button then only finishes
     * this activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForestPlanNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forest_plan_new);
        ButterKnife.bind(this);

        mContext = this;

        webView.getSettings().setJavaScriptEnabled(true);
        // Page URIs come from the status response; navigation inside the page is handled by
        // MessageWebViewClient.
        webView.setWebViewClient(new MessageWebViewClient());

        planNameText.setText(SharedPreferencesUtil.getNickName());
        // The avatar URL is read from the "photoUrl" preference key and loaded asynchronously into
        // the header image.
        ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getStringValue("photoUrl"), headImage, ImageUtil.getDefaultOptions());

        // Must exist before onResume, which calls queryForestStatus; Android runs onCreate first,
        // so the order holds.
        apiFactory = ForestApiFactory.create(mContext);

        // The step count is shown only once here, while a step_layout click reads it again, so the
        // sent value can be newer than the displayed one.
        stepValueText.setText(ConfigUtil.getTodayStep() + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the view after returning from the drink-time, help or
        // garden screens.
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

    @OnClick({R.id.back_layout, R.id.record_layout, R.id.menu_layout, R.id.plan_garden_image, R.id.plan_water_image, R.id.step_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                // When the screen was opened with isNotification set to true, the home screen is
                // started first so that back does not leave the app.
                if (getIntent().getBooleanExtra("isNotification", false)) {
                    HomeActivity.startActivity(mContext, new Bundle());
                }
                finish();
                break;
            case R.id.record_layout:
                if (treeResourcePop == null) {
                    treeResourcePop = new TreeResourcePop(mContext);
                }
                // The popup is anchored to the scroll view at the left edge with no offset.
                treeResourcePop.showAtLocation((View) findViewById(R.id.scroll_view), Gravity.LEFT, 0, 0);
                break;
            case R.id.menu_layout:
                morePopWindow = new ForestMorePopWindow(this, "设置");
                morePopWindow.showPopupWindow(menuView);
                // The listener is set after the popup is shown; each of the three item ids starts
                // its own action, and any click dismisses the popup.
                morePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.menu_two) {
                            DrinkTimeActivity.startActivity(mContext);
                        } else if (v.getId() == R.id.share_item) {
                            // The share request (type 5) and the energy request are sent one after
                            // the other; the energy response updates only the energy counter.
                            CPSharePlatform.getInstance(mContext).getShareInfo(5, "");
                            shareGetEnergy();
                        } else if (v.getId() == R.id.menu_three) {
                            ForestHelpActivity.startActivity(mContext);
                        }
                        morePopWindow.dismiss();
                    }
                });
                break;
            case R.id.plan_garden_image:
                // gardenUri is filled only by loadBaseView, so this guard skips the click until a
                // forest has been loaded.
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
                // Sends the current step count from ConfigUtil, not the number shown in
                // stepValueText.
                foots2Water(ConfigUtil.getTodayStep());
                break;
            default:
                break;
        }
    }

    //查询森林中的树
    private void queryForestStatus() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<ForestQueryResult>() {
            @Override
            public void onNext(ForestQueryResult result) {
                // Status 1 leads to the seed picker, status 2 to the choice dialog, and any other
                // value such as 0 or 3 renders the forest directly.
                int status = result.getStatus();
                if(status == 1){
                    queryTreeList();
                } else if (status == 2){
                    showSelectNewDialog(result);
                } else {
                    loadBaseView(result);
                }
            }
        };
        apiFactory.queryForest(new ProgressSubscriber<ForestQueryResult>(onNextListener, mContext));
    }

    /**
     * Expects getInfo() to be non-null; the counters are written as decimal strings.
     */
    private void loadBaseView(ForestQueryResult result) {
        gardenUri = result.getViewTreesUri();
        webView.loadUrl(result.getMainPageUri());

        // The watering-day count comes from the result itself, while the other three counters come
        // from its info item.
        ForestQueryResult.InfoItem infoItem = result.getInfo();
        waterTimesText.setText(result.getWaterDays() + "");
        waterValueText.setText(infoItem.getWaterVal()+"");
        energyValueText.setText(infoItem.getEnergyVal()+"");
        treeCountText.setText(infoItem.getTreeCount()+"");
    }

    //获取可选的树苗列表
    private void queryTreeList() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<TreeListResult>() {
            @Override
            public void onNext(TreeListResult result) {
                // A null list shows no dialog at all, so the user stays on an empty screen until
                // the next resume.
                if(result.getList() != null) {
                    //用空树苗补足9个
                    if(result.getList().size() < 9) {
                        // The size is captured before the loop because each add grows the list;
                        // with 4 items the loop adds 5 empty ones to reach 9, and lists of 9 or
                        // more are left unchanged.
                        int length = result.getList().size();
                        for (int i = 0; i < 9 - length; i++) {
                            TreeListResult.TreeItem item = new TreeListResult.TreeItem();
                            result.getList().add(item);
                        }
                    }
                    showTreeListDialog(result.getList());
                }
            }
        };
        apiFactory.queryTreeList(new ProgressSubscriber<TreeListResult>(onNextListener, mContext));
    }

    //给树浇水
    private void waterTree() {
        // On success only the water value and watering-day counters are refreshed; errors show the
        // exception message as a toast.
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<WaterTreeResult>() {
            @Override
            public void onNext(WaterTreeResult result) {
                showNormalDialog("浇水成功");
                waterValueText.setText(result.getWaterVal()+"");
                waterTimesText.setText(result.getWaterDays()+"");
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.waterTree(new ProgressSubscriber<WaterTreeResult>(onNextListener, mContext));
    }

    //种树
    private void plantTree(String id) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
               // Re-querying the status after planting swaps the picker result for the normal
               // forest view once the server reports the new tree.
               queryForestStatus();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.plantTree(new ProgressSubscriber<String>(onNextListener, mContext), id);
    }

    //施肥或浇水
    private void energyOrWater(final int type, String friendId){
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
               if(type== 1) {
                   showNormalDialog("施肥成功");
               } else {
                   showNormalDialog("浇水成功");
               }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.energyOrWater(new ProgressSubscriber<String>(onNextListener, mContext), type, friendId);
    }

    //分享
    private void shareGetEnergy(){
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<WaterTreeResult>() {
            @Override
            public void onNext(WaterTreeResult result) {
               // Only the energy counter is updated from the share reward response.
               energyValueText.setText(result.getEnergyVal()+"");
            }
        };
        apiFactory.shareGetEnergy(new ProgressSubscriber<WaterTreeResult>(onNextListener, mContext));
    }

    /**
     * Builds and shows the seed picker over the padded list; the dialog stays open until a real
     * seedling is picked.
     */
    private void showTreeListDialog(final List<TreeListResult.TreeItem> treeItems) {
        SelectSeedDialog.Builder builder = new SelectSeedDialog.Builder(mContext);
        builder.setData(treeItems);
        builder.setItemClick(new ChatMainFragment.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the padded list, so a padding item with an empty id is ignored
                // and leaves the dialog open.
                TreeListResult.TreeItem item = treeItems.get(position);
                if(!TextUtils.isEmpty(item.getId())) {
                    plantTree(item.getId());
                    selectSeedDialog.dismiss();
                }
            }
        });
        // The field is assigned before show(), so the click handler above reads this dialog when
        // it runs.
        selectSeedDialog = builder.create();
        selectSeedDialog.show();
    }

    /**
     * The positive button opens the seed picker and the negative button renders the current forest
     * from the same result.
     */
    private void showSelectNewDialog(final ForestQueryResult result) {
        final Dialog dialog;
        SelectNewDialog.Builder builder = new SelectNewDialog.Builder(mContext);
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
                loadBaseView(result);
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a one-off dialog with the given text; no reference is kept, so its dismissal is left
     * to the dialog itself.
     */
    private void showNormalDialog(String content){
        Dialog normalDialog;
        TreeNormalDialog.Builder builder = new TreeNormalDialog.Builder(mContext);
        builder.setContent(content);
        normalDialog = builder.create();
        normalDialog.show();
    }

    //步数兑换水
    private void foots2Water(int foots){
        // A successful exchange shows only a dialog; the water counter is refreshed on the next
        // resume or watering.
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<WaterTreeResult>() {
            @Override
            public void onNext(WaterTreeResult result) {
                showNormalDialog("兑换成功");
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.foots2Water(new ProgressSubscriber<WaterTreeResult>(onNextListener, mContext), foots);
    }

    /**
     * Keeps every link followed in the page inside this WebView.
     */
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
            // Loading the URL here and returning true stops the system from handing the link to an
            // external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
