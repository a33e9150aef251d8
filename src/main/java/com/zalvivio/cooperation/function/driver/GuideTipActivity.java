/*
 * Shows a swipeable guide of stretched full-page images. When the "role" extra is "driver" it uses
 * a six-image driver set, and otherwise a single passenger image. onCreate fills the id list,
 * processLogic turns each id into an ImageView for the banner, and exit closes the screen.
 */
package com.zalvivio.cooperation.function.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGABannerUtil;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideTipActivity extends BaseActivity {

    private BGABanner mForegroundBanner;
    /**
     * 引导页图片
     */
    private List<Integer> images = new ArrayList<>();

    /**
     * The bundle's entries become the intent extras, where onCreate looks for "role".
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, GuideTipActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_tip);

        mForegroundBanner = (BGABanner) findViewById(R.id.banner_guide_foreground);
        if ("driver".equals(getIntent().getStringExtra("role"))) {//司机引导页
            // List order is page order, so driver pages appear as tip1, tip2, tip4, tip3, tip5,
            // tip6.
            images.add(R.mipmap.driver_tip1);
            images.add(R.mipmap.driver_tip2);
            images.add(R.mipmap.driver_tip4);
            images.add(R.mipmap.driver_tip3);
            images.add(R.mipmap.driver_tip5);
            images.add(R.mipmap.driver_tip6);
        } else {
            images.add(R.mipmap.passenger_tip);
        }
        processLogic();
    }

    private void processLogic() {

        mForegroundBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);

        List<View> views = new ArrayList<>();
        if (images != null) {
            for (int id : images) {
                // FIT_XY stretches each image to fill its page, ignoring the image's aspect ratio.
                views.add(BGABannerUtil.getItemImageView(this, id, ImageView.ScaleType.FIT_XY));
            }
        }

        // 绑定数据
        mForegroundBanner.setData(views);
    }


    /**
     * The view argument is not used; any call simply finishes the activity.
     */
    public void exit(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideTipActivity");
        // Session tracking through onResume and onPause is paired with page tracking under the
        // activity's name.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideTipActivity");
        MobclickAgent.onPause(this);
    }

}
