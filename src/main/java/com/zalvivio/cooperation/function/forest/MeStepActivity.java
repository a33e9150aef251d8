/*
 * Shows the user's own step screen: an avatar chosen from stored preferences, today's step count
 * and date, and a ranked list fetched from the server. onCreate fills the header and then calls
 * footsRank, which sends today's step value and, on success, hands the returned list to
 * MeStepAdapter on the RecyclerView. The exchange button calls foots2Water, which posts through
 * the same ForestApiFactory and shows a TreeNormalDialog on success. Both requests go through a
 * ProgressSubscriber wrapping a listener, and both report failures as a toast with the error
 * message.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.forest.model.FootsRankResult;
import com.zalvivio.cooperation.function.forest.model.WaterTreeResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MeStepActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used as the context for the API factory, the adapter,
     * dialogs and toasts.
     */
    private Context mContext;

    @BindView(R.id.header_image)
    ImageView headImage;

    @BindView(R.id.friend_recycler)
    RecyclerView mRecyclerView;

    private MeStepAdapter mAdapter;

    @BindView(R.id.step_value_text)
    TextView stepValueText;

    @BindView(R.id.time_text)
    TextView timeText;

    /**
     * Today's step count, read once in onCreate; footsRank sends it, so it must be set before that
     * call.
     */
    private int step;

    private ForestApiFactory apiFactory;

    public static void startActivity(Context context)    {
        Intent intent = new Intent(context, MeStepActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_step);
        mContext = this;
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout; headImage and the text views stay null until then.
        ButterKnife.bind(this);
        apiFactory = ForestApiFactory.create(mContext);
        String headUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        int gender = SharedPreferencesUtil.getIntValue("gender");
        // A stored gender of 0 picks the man image options; any other value picks the woman
        // options.
        if(gender == 0)
            ImageLoader.getInstance().displayImage(headUrl, headImage, ImageUtil.getManOptions());
        else
            ImageLoader.getInstance().displayImage(headUrl, headImage, ImageUtil.getWomanOptions());
        //今日步数
        step = ConfigUtil.getTodayStep();
        // Concatenating with an empty string turns the int into its decimal text, so 3250 becomes
        // "3250".
        stepValueText.setText(step + "");
        timeText.setText(TimeUtil.getTodayDate());
        footsRank();
    }

    @OnClick({R.id.back_layout, R.id.setting_layout, R.id.step_help_layout, R.id.change_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout://返回
                finish();
                break;
            case R.id.setting_layout://设置
                StepSettingActivity.startActivity(mContext);
                break;
            case R.id.step_help_layout://步数帮助
                StepHelpActivity.startActivity(mContext);
                break;
            case R.id.change_layout://兑换
                // The exchange request sends 0 as its amount.
                foots2Water(0);
                break;
        }
    }


    //获取步数排行
    private void footsRank() {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<FootsRankResult>() {
            @Override
            public void onNext(FootsRankResult result) {
                // The adapter and layout manager are created only when the result arrives, so the
                // list stays empty until the request succeeds, and a failed request leaves it
                // without an adapter.
                mAdapter = new MeStepAdapter(mContext, result.getList());
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }

        };
        // ProgressSubscriber wraps the listener, so onNext or onError above is where the response
        // lands.
        apiFactory.footsRank(new ProgressSubscriber<>(onNextListener, mContext), step);
    }

    //兑换
    private void foots2Water(int foots) {
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<WaterTreeResult>() {
            @Override
            public void onNext(WaterTreeResult result) {
                showNormalDialog("兑换成功");
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }

        };
        // The dialog shown on success does not use the result's contents.
        apiFactory.foots2Water(new ProgressSubscriber<>(onNextListener, mContext), foots);
    }


    private void showNormalDialog(String content){
        // Builds a dialog with the given text and shows it; its confirm image dismisses it.
        TreeNormalDialog.Builder builder = new TreeNormalDialog.Builder(mContext);
        builder.setContent(content);

        builder.create().show();
    }


}
