/*
 * A fragment "me" menu that shows the user's avatar, name, carbon mileage, credits and available
 * coupon count, and sends taps to the related screens. onCreate keeps the host activity and builds
 * the API factory, and onCreateView inflates and binds the views. onResume then reloads the
 * profile and restarts the three requests, so the data refreshes each time the fragment comes back
 * to the foreground. The callbacks check their views for null because a response can arrive after
 * onDestroyView has unbound them. It has no banner and no return entry.
 */
package com.zalvivio.cooperation.function.sidemenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.MomentFriendActivity;
import com.zalvivio.cooperation.function.forest.ForestPlanActivity;
import com.zalvivio.cooperation.function.sidemenu.coupon.CouponListResult;
import com.zalvivio.cooperation.function.sidemenu.coupon.MeCouponActivity;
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

public class MeMenuFragment  extends BaseFragment {

    /**
     * Returned by ButterKnife in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Host activity captured in onCreate; used as the context for requests, analytics and
     * navigation.
     */
    private FragmentActivity mContext;
    private PersonApiFactory apiFactory;
    /**
     * Root view inflated in onCreateView.
     */
    private View mView;
    @BindView(R.id.head)
    protected ImageView head;
    @BindView(R.id.name_text)
    protected TextView nickName;
    @BindView(R.id.available_carbon)
    TextView availableCarbonText;
    @BindView(R.id.available_credit)
    TextView availableCreditText;
    @BindView(R.id.available_coupon)
    TextView availableCouponText;
    /**
     * Last carbon mileage from the server; null until the first response arrives, and then kept
     * across resumes until a newer one replaces it.
     */
    private CarbonMileage cm;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MeMenuFragment newInstance() {
        MeMenuFragment fragment = new MeMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // The fragment is attached by onCreate, so getActivity gives the host here.
        mContext = getActivity();
        apiFactory = PersonApiFactory.create(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_menu_me, container, false);
        // The view fields are set only between this bind and the unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every resume, after onCreateView has bound the views.
     */
    private void initInfo(){
        String photoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        int gender = SharedPreferencesUtil.getIntValue("gender");
        // Gender 0 selects the man's image options for the avatar; any other value selects the
        // woman's.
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
        //碳里程获取
        obtainCarbonMileage();
        obtainCredits();
        couponList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume fires all three requests again, so the counts are fresh after
        // returning from a child screen such as coupons.
        initInfo();
        // Paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MeMenuFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeMenuFragment");
    }

    /**
     * Each id listed here has a case in the switch below.
     */
    @OnClick({ R.id.setting_layout, R.id.cm_detail_layout, R.id.cooperation_layout,
            R.id.share_layout, R.id.trail_layout, R.id.dynamic_layout,
            R.id.info_auth_layout, R.id.project_layout, R.id.shop_layout, R.id.coupon_layout,
            R.id.head, R.id.credit_collection_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                // The analytics event is logged before the profile screen opens.
                MobclickAgent.onEvent(mContext,"0000009");
                Bundle bundle = new Bundle();
                PersonalActivity.startActivity(mContext, bundle);
                break;
            case R.id.project_layout:
                // The project entry opens ForestPlanActivity.
                ForestPlanActivity.startActivity(mContext);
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
                // cm is null if no carbon mileage response has arrived yet.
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
                // The view is null once onDestroyView has unbound it, so a late response is
                // dropped instead of updating a released view.
                if (availableCreditText != null) {
                    availableCreditText.setText(credit.getCredits() + "");
                }
            }
        };
        apiFactory.getCredits(new ProgressSubscriber<>(mContext, obtainCreditOnNext));
    }

    private void obtainCarbonMileage(){
        SubscriberOnNextListener obtainCarbonMileageOnNext = new SubscriberOnNextListener<CarbonMileage>() {
            @Override
            public void onNext(CarbonMileage carbonMileage) {
                // cm is kept even when the view is gone, so the detail entry still has the latest
                // data.
                cm = carbonMileage;
                if (availableCarbonText != null) {
                    // The available amount is shown after conversion by UnitUtil.getKM.
                    availableCarbonText.setText(UnitUtil.getKM(carbonMileage.getAvailable())+"");
                }
            }
        };
        apiFactory.getCarbonMileage(new ProgressSubscriber<>(mContext, obtainCarbonMileageOnNext));
    }

    //获取可用优惠券数量
    private void couponList(){
        SubscriberOnNextListener obtainCarbonMileageOnNext = new SubscriberOnNextListener<CouponListResult>() {
            @Override
            public void onNext(CouponListResult couponListResult) {
                if (availableCouponText != null) {
                    // The count shown is the size of the available coupon list.
                    availableCouponText.setText(couponListResult.getAvailable().size() + "");
                }
            }
        };
        apiFactory.couponList(new ProgressSubscriber<>(mContext, obtainCarbonMileageOnNext));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is what the null checks in the callbacks
        // rely on.
        unbinder.unbind();
    }

}
