/*
 * A full-screen "me" menu that shows the user's avatar, name, carbon mileage, credits, available
 * coupon count and a banner carousel, and sends taps to the related screens. onCreate binds the
 * views, builds the two API factories and reads the screen width, then initInfo fills the profile
 * from shared preferences, sizes the banner and starts four independent requests. Each request's
 * callback fills one view; the carbon mileage callback also keeps its result in cm, which the
 * carbon detail entry forwards. onResume and onPause bracket the page for Umeng analytics.
 */
package com.zalvivio.cooperation.function.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.AdsDetailActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.MomentFriendActivity;
import com.zalvivio.cooperation.function.forest.ForestPlanNewActivity;
import com.zalvivio.cooperation.function.sidemenu.coupon.CouponListResult;
import com.zalvivio.cooperation.function.sidemenu.coupon.MeCouponActivity;
import com.zalvivio.cooperation.function.sidemenu.creditshop.ShopApiFactory;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.BannerList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;
import com.zalvivio.cooperation.function.sidemenu.inviteshare.InviteAwardActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.AuthInfoActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.CooperationFeelingActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonApiFactory;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonalActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CMCollectionActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CreditCollectionActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.model.CarbonMileage;
import com.zalvivio.cooperation.function.sidemenu.trail.TrailActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.cooperation.util.UnitUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MeMenuActivity extends BaseActivity{

    /**
     * This activity itself, set in onCreate; used as the context for requests, image loading,
     * analytics and navigation.
     */
    private Context mContext;
    private PersonApiFactory apiFactory;
    private ShopApiFactory shopApiFactory;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.name_text)
    TextView nickName;
    @BindView(R.id.banner_guide_background)
    BGABanner mBackgroundBanner;
    @BindView(R.id.available_carbon)
    TextView availableCarbonText;
    @BindView(R.id.available_credit)
    TextView availableCreditText;
    @BindView(R.id.available_coupon)
    TextView availableCouponText;
    @BindView(R.id.banner_container)
    FrameLayout bannerContainer;
    /**
     * Last carbon mileage from the server; null until the carbon mileage request has delivered its
     * result.
     */
    private CarbonMileage cm;
    /**
     * Screen width in pixels, read in onCreate before initInfo, which sizes the banner from it.
     */
    private int screenWidth;

    /**
     * Starts this screen with no extras.
     */
    public static void startActivity(Context mContext) {
        Intent it = new Intent(mContext, MeMenuActivity.class);
        mContext.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_menu);
        // Views must be bound before initInfo runs, because it writes to them straight away.
        ButterKnife.bind(this);
        mContext = this;
        apiFactory = PersonApiFactory.create(mContext);
        shopApiFactory = ShopApiFactory.create(mContext);
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Called last, after mContext, both factories and screenWidth are set, since it uses all
        // of them.
        initInfo();
    }

    private void initInfo(){
        String photoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        // Gender 0 selects the man's image options for the avatar; any other value selects the
        // woman's.
        int gender = SharedPreferencesUtil.getIntValue("gender");
        if(gender == 0){
            ImageLoader.getInstance().displayImage(photoUrl, head, ImageUtil.getManOptions());
        }else{
            ImageLoader.getInstance().displayImage(photoUrl, head, ImageUtil.getWomanOptions());
        }
        String surname = SharedPreferencesUtil.getStringValue("surname");
        // With no stored surname the name view keeps its layout text; otherwise the surname gets
        // an honorific chosen by the same gender rule.
        if(!TextUtils.isEmpty(surname)){
            if(gender == 0){
                nickName.setText(surname + "先生");
            }else{
                nickName.setText(surname + "女士");
            }
        }
        //banner条
        mBackgroundBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each banner model is cast to BannerList.Banner and its picture is loaded by Glide into
        // the item view, which must therefore be an ImageView.
        mBackgroundBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                String url = ((BannerList.Banner)model).getPicUrl();
                Glide.with(mContext).load(url).into((ImageView)itemView);
            }
        });
        mBackgroundBanner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                BannerList.Banner itemBanner = (BannerList.Banner) model;
                // Only banners with canClick equal to 1 open AdsDetailActivity with their
                // clickUrl; taps on any other banner are ignored.
                if(itemBanner.getCanClick() == 1){
                    Bundle data2 = new Bundle();
                    data2.putString("clickUrl", itemBanner.getClickUrl());
                    AdsDetailActivity.startActivity(mContext, data2);
                }
            }
        });
        // The cast needs the banner container to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bannerContainer.getLayoutParams();
        params.width = screenWidth;
        // Keeps a 720:340 width-to-height ratio; multiplying before the integer division keeps
        // precision, e.g. a width of 1080 gives 1080 * 340 = 367200, then / 720 = 510 pixels high.
        params.height = screenWidth * 340 / 720;
        bannerContainer.setLayoutParams(params);
        //碳里程获取
        obtainCarbonMileage();
        obtainCredits();
        couponList();
        getBanners();
    }


    /**
     * Each id listed here has a case in the switch below.
     */
    @OnClick({ R.id.return_layout, R.id.setting_layout, R.id.cm_detail_layout, R.id.cooperation_layout,
            R.id.share_layout, R.id.trail_layout, R.id.dynamic_layout,
            R.id.info_auth_layout, R.id.project_layout, R.id.shop_layout, R.id.coupon_layout,
            R.id.head, R.id.credit_collection_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.head:
                // The analytics event is logged before the profile screen opens.
                MobclickAgent.onEvent(mContext,"0000009");
                Bundle bundle = new Bundle();
                PersonalActivity.startActivity(mContext, bundle);
                break;
            case R.id.project_layout:
                ForestPlanNewActivity.startActivity(mContext);
                break;
            case R.id.setting_layout:
                MobclickAgent.onEvent(mContext,"0000010");
                PersonalActivity.startActivity(mContext, new Bundle());
                break;
            case R.id.share_layout:
                InviteAwardActivity.startActivity(mContext);
                break;
            case R.id.cm_detail_layout:
                Bundle cmData = new Bundle();
                // cm is null if this is tapped before the carbon mileage response arrives.
                cmData.putSerializable("cm", cm);
                CMCollectionActivity.startActivity(mContext, cmData);
                break;
            case R.id.credit_collection_layout:
                CreditCollectionActivity.startActivity(mContext, new Bundle());
                break;
            case R.id.coupon_layout:
                MeCouponActivity.startActivity(mContext);
                break;
            case R.id.dynamic_layout:
                Bundle data = new Bundle();
                // The user's own id and nickname are passed as the "friend", so the moments screen
                // opens for the current user.
                data.putString("friendId", SharedPreferencesUtil.getNIMId());
                data.putString("friendName", SharedPreferencesUtil.getNickName());
                MomentFriendActivity.startActivity(mContext, data);
                break;
            case R.id.cooperation_layout:
                CooperationFeelingActivity.startActivity(mContext);
                break;
            case R.id.trail_layout:
                Bundle bundle2 = new Bundle();
                TrailActivity.startActivity(mContext, bundle2);
                break;
            case R.id.info_auth_layout:
                AuthInfoActivity.startActivity(mContext, new Bundle());
                break;
            case R.id.shop_layout:
                // The shop entry only shows a coming-soon toast and opens nothing.
                ToastUtil.show(mContext, "积分商城即将上线，敬请期待！");
                break;
        }
    }

    //获取积分信息
    private void obtainCredits(){
        SubscriberOnNextListener obtainCreditOnNext = new SubscriberOnNextListener<MeCredit>() {
            @Override
            public void onNext(MeCredit credit) {
                // The credit value is turned into a String before it is shown.
                availableCreditText.setText(credit.getCredits() + "");
            }
        };
        apiFactory.getCredits(new ProgressSubscriber<>(mContext, obtainCreditOnNext));
    }

    // 碳里程
    private void obtainCarbonMileage(){
        SubscriberOnNextListener obtainCarbonMileageOnNext = new SubscriberOnNextListener<CarbonMileage>() {
            @Override
            public void onNext(CarbonMileage carbonMileage) {
                // Stored for the carbon detail entry before the view is updated.
                cm = carbonMileage;
                // The available amount is shown after conversion by UnitUtil.getKM.
                availableCarbonText.setText(UnitUtil.getKM(carbonMileage.getAvailable())+"");
            }
        };
        apiFactory.getCarbonMileage(new ProgressSubscriber<>(mContext, obtainCarbonMileageOnNext));
    }

    //获取可用优惠券数量
    private void couponList(){
        SubscriberOnNextListener obtainCarbonMileageOnNext = new SubscriberOnNextListener<CouponListResult>() {
            @Override
            public void onNext(CouponListResult couponListResult) {
                // The count shown is the size of the available coupon list.
                availableCouponText.setText(couponListResult.getAvailable().size() + "");
            }
        };
        apiFactory.couponList(new ProgressSubscriber<>(mContext, obtainCarbonMileageOnNext));
    }

    //获取广告banner
    private void getBanners(){
        SubscriberOnNextListener getBannerListOnNext = new SubscriberOnNextListener<BannerList>() {
            @Override
            public void onNext(BannerList bannerList) {
                mBackgroundBanner.setData(bannerList.getBanners(), null);
            }
        };
        // Uses the ProgressSubscriber constructor that takes the listener first and the context
        // second.
        shopApiFactory.getBanners(new ProgressSubscriber<>(getBannerListOnNext, mContext));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner background is set to white on every resume.
        mBackgroundBanner.setBackgroundResource(android.R.color.white);
        // Page start and session resume here pair with the page end and pause in onPause.
        MobclickAgent.onPageStart("MeMenuActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeMenuActivity");
        MobclickAgent.onPause(this);
    }
}
