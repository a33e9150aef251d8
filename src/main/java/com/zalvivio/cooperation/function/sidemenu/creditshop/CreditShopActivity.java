/*
 * Shows the credit shop screen: a full-width image banner, the user's avatar and name read from
 * shared preferences, a grid of themes, and the user's credit total. onCreate sets up banner
 * rendering and click handling and sizes the banner. It then starts asynchronous requests through
 * the shared ShopApiFactory, and each ProgressSubscriber callback fills its own view when its
 * response arrives. Themes are cached on BaseApplication, so they are fetched only when that cache
 * is empty, and again after a theme detail screen returns RESULT_OK. Page timing is reported to
 * MobclickAgent in the paired onResume and onPause calls.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.BannerList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.GoodList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.MeCredit;
import com.zalvivio.cooperation.function.sidemenu.creditshop.model.VirtualList;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.ThemeChangeActivity;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.ThemeGridItemAdapter;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.ThemeItem;
import com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model.ThemeList;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CreditCollectionActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CreditShopActivity extends BaseActivity {

    /**
     * Request code that links the ThemeChangeActivity result back to onActivityResult, where a
     * match with RESULT_OK reloads the theme list.
     */
    private static final int REQUEST_THEME_DETAIL = 1001;

    @BindView(R.id.banner_guide_background)
    BGABanner mBackgroundBanner;
    @BindView(R.id.theme_grid)
    GridView themeGrid;
    @BindView(R.id.good_grid)
    GridView goodGrid;
    @BindView(R.id.virtual_grid)
    GridView virtualGrid;
    @BindView(R.id.me_credit)
    TextView meCredit;
    @BindView(R.id.head)
    ImageView meHead;
    @BindView(R.id.me_name)
    TextView meName;
    @BindView(R.id.banner_container)
    FrameLayout bannerContainer;

    /**
     * Shared instance from ShopApiFactory.create; only the Context passed when it was first
     * created reaches its constructor.
     */
    private ShopApiFactory apiFactory;
    private Context mContext;
    /**
     * Theme list taken from the BaseApplication cache or from the server; initThemeTitle iterates
     * it, so it must be non-null by then.
     */
    private List<ThemeItem> themes;
    /**
     * Display width in pixels, read once in onCreate and used only to size the banner container.
     */
    private int screenWidth;

    /**
     * Launches this screen with an Intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CreditShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_shop);
        ButterKnife.bind(this);
        // mContext is the activity itself; the image loaders, adapters and subscribers all receive
        // it.
        mContext = this;

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;

        apiFactory = ShopApiFactory.create(mContext);
        mBackgroundBanner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
        // Each banner page is an ImageView and each model is cast to BannerList.Banner, so setData
        // must be given only Banner objects.
        mBackgroundBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                String url = ((BannerList.Banner) model).getPicUrl();
                Glide.with(mContext).load(url).into((ImageView) view);
            }
        });
        mBackgroundBanner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                BannerList.Banner itemBanner = (BannerList.Banner) model;
                // Only banners whose canClick equals 1 open their clickUrl; any other value
                // ignores the tap.
                if (itemBanner.getCanClick() == 1) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(itemBanner.getClickUrl());
                    intent.setData(content_url);
                    // Prefers one explicit browser component, and lets the system pick a handler
                    // for the URL when that component is not installed.
                    intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        intent.setComponent(null);
                    }
                    startActivity(intent);
                }
            }
        });
        // banner spans the screen width with a 720x340 aspect ratio
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
        params.width = screenWidth;
        // The multiplication runs before the integer division, so a 1080-pixel-wide screen gives
        // 1080 * 340 / 720 = 510 pixels; dividing first would truncate 340 / 720 to 0.
        params.height = screenWidth * 340 / 720;
        bannerContainer.setLayoutParams(params);
        // The banner request starts only after the container has its final size; pages arrive
        // later through the subscriber.
        getBanners();

        //head
        String headUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        // The default header image shows while loading, on failure and for an empty URL; RGB_565
        // stores 2 bytes per pixel, half of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(headUrl, meHead, options);

        //name
        String surName = SharedPreferencesUtil.getStringValue("surname");
        // Gender 0 selects the first honorific suffix below and any other value selects the
        // second.
        int gender = SharedPreferencesUtil.getIntValue("gender");

        // With no stored surname, meName is left as the layout defines it.
        if (!TextUtils.isEmpty(surName)) {
            if (gender == 0) {
                meName.setText(surName + "先生");
            } else {
                meName.setText(surName + "女士");
            }
        }

        // Reusing the application-wide cache skips a network call; getThemeList refreshes both
        // this field and the cache.
        themes = BaseApplication.getInstance().getThemes();
        if (themes == null) {
            getThemeList();
        } else {
            initThemeTitle();
        }

        // Credits have no cache and are requested on every onCreate.
        getCredits();

    }

    /**
     * Requests the banners; onNext replaces the banner pages with the returned list and passes
     * null as the second argument.
     */
    private void getBanners() {
        SubscriberOnNextListener getBannerListOnNext = new SubscriberOnNextListener<BannerList>() {
            @Override
            public void onNext(BannerList bannerList) {
                mBackgroundBanner.setData(bannerList.getBanners(), null);
            }
        };
        apiFactory.getBanners(new ProgressSubscriber<>(getBannerListOnNext, mContext));
    }

    /**
     * Fetches themes, stores them in both the field and BaseApplication, and then rebuilds the
     * grid; it runs on a cache miss and after a theme detail returns RESULT_OK.
     */
    private void getThemeList() {
        SubscriberOnNextListener getThemeListOnNext = new SubscriberOnNextListener<ThemeList>() {
            @Override
            public void onNext(ThemeList themeList) {
                themes = themeList.getList();
                BaseApplication.getInstance().setThemes(themes);
                initThemeTitle();
            }
        };
        apiFactory.getThemeList(new ProgressSubscriber<ThemeList>(getThemeListOnNext, mContext));
    }

    /**
     * Builds the display order: each status-0 item is inserted at index 0, and the rest are
     * appended in order. For example, [A(1), B(0), C(0)] becomes [C, B, A], so status-0 items lead
     * in reverse server order.
     */
    private void initThemeTitle() {
        final List<ThemeItem> mData = new ArrayList<>();
        for (ThemeItem item :
                themes) {
            if (item.getStatus() == 0) {
                mData.add(0, item);
            } else {
                mData.add(item);
            }
        }
        // A new adapter is set on each call, so a reload fully replaces the grid contents.
        themeGrid.setAdapter(new ThemeGridItemAdapter(mContext, mData));
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the reordered mData, not themes, so they match what the grid
                // shows.
                ThemeItem item = mData.get(position);
                Intent intent = new Intent(mContext, ThemeChangeActivity.class);
                intent.putExtra("themeName", item.getName());
                intent.putExtra("themeUrl", item.getPreviewUrl());
                intent.putExtra("themeDescription", item.getDescription());
                intent.putExtra("themeId", item.getId());
                // The theme's name, preview URL, description and id travel as extras; a RESULT_OK
                // reply reloads the themes in onActivityResult.
                startActivityForResult(intent, REQUEST_THEME_DETAIL);
            }
        });
    }

    /**
     * Fetches goods and hands the returned list to initGoodTitle.
     */
    private void getGoodList() {
        SubscriberOnNextListener getGoodListOnNext = new SubscriberOnNextListener<GoodList>() {
            @Override
            public void onNext(GoodList goodList) {
                initGoodTitle(goodList.getGoodList());
            }
        };
        apiFactory.getGoodList(new ProgressSubscriber<>(getGoodListOnNext, mContext));
    }

    /**
     * Keeps at most the first two goods, because the loop breaks once two are collected; an empty
     * list gives an empty grid, and goods must be non-null for the for-each loop.
     */
    private void initGoodTitle(List<GoodList.Good> goods) {
        final List<GoodList.Good> mData = new ArrayList<>();
        for (GoodList.Good item :
                goods) {
            mData.add(item);
            if (mData.size() == 2) {
                break;
            }
        }
        // The adapter gets the trimmed copy, not the full server list.
        goodGrid.setAdapter(new GoodGridItemAdapter(mContext, mData));
        goodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Fetches virtual items and hands the returned list to initVirtualTitle.
     */
    private void getVirtualList() {
        SubscriberOnNextListener getVirtualListOnNext = new SubscriberOnNextListener<VirtualList>() {
            @Override
            public void onNext(VirtualList virtualList) {
                initVirtualTitle(virtualList.getVirtualList());
            }
        };
        apiFactory.getVirtualList(new ProgressSubscriber<>(getVirtualListOnNext, mContext));
    }

    /**
     * Same two-item cap as initGoodTitle: the loop stops once mData holds two entries; virtuals
     * must be non-null.
     */
    private void initVirtualTitle(List<VirtualList.Virtual> virtuals) {
        final List<VirtualList.Virtual> mData = new ArrayList<>();
        for (VirtualList.Virtual item :
                virtuals) {
            mData.add(item);
            if (mData.size() == 2) {
                break;
            }
        }
        // The grid shows only the capped list built above.
        virtualGrid.setAdapter(new VirtualGridItemAdapter(mContext, mData));
        virtualGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Shows the credit count with a unit suffix appended by string concatenation.
     */
    private void getCredits() {
        SubscriberOnNextListener getCreditOnNext = new SubscriberOnNextListener<MeCredit>() {
            @Override
            public void onNext(MeCredit credit) {
                meCredit.setText(credit.getCredits() + "碳积分");
            }
        };
        apiFactory.getCredits(new ProgressSubscriber<>(getCreditOnNext, mContext));
    }


    /**
     * Receives clicks on the two views wired by the binding class: the return layout finishes this
     * screen, and the carbon sink layout opens CreditCollectionActivity with an empty Bundle.
     */
    @OnClick({R.id.return_layout, R.id.carbon_sink_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.carbon_sink_layout:
                CreditCollectionActivity.startActivity(mContext, new Bundle());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as RESULT_CANCELED, leaves the current theme grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_THEME_DETAIL:
                    getThemeList();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner background is reset to white on every resume, not only the first.
        mBackgroundBanner.setBackgroundResource(android.R.color.white);
        // The page name here must match the one in onPause so MobclickAgent can pair the start and
        // end of this screen.
        MobclickAgent.onPageStart("CreditShopActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreditShopActivity");
        MobclickAgent.onPause(this);
    }
}
