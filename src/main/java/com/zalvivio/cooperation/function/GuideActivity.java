/*
 * First-run walkthrough built from a ViewPager, with one centered text page per entry of the
 * guide_pages string array. It shows an "n/total" counter and an enter button that appears only on
 * the last page. onCreate fills the shared pages array and mContext before setAdapter, because the
 * inner adapter reads both. The page-change listener and the initial call both go through
 * showPage. Tapping enter saves the guideEnable flag, chooses the next screen from the stored
 * token, and finishes this screen.
 */
package com.zalvivio.cooperation.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 首次安装的引导页：左右滑动浏览，最后一页点击进入后记下 guideEnable，
 * 再按欢迎页的顺序打开下一个页面（没有 token 时进入登录页，否则进入首页）。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ViewPager guidePager;
    private TextView enterText;
    private TextView indicatorText;
    /**
     * Loaded once in onCreate. Its length drives the adapter's page count, the counter text and
     * which index counts as last.
     */
    private String[] pages;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mContext = this;

        pages = getResources().getStringArray(R.array.guide_pages);
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
        enterText = (TextView) findViewById(R.id.guide_enter);
        indicatorText = (TextView) findViewById(R.id.guide_indicator);
        enterText.setText("立即体验");
        enterText.setOnClickListener(this);

        guidePager.setAdapter(new GuidePagerAdapter());
        // onPageSelected fires only when the page changes, so the first page is shown by the
        // explicit showPage(0) call below.
        guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 进入按钮只在最后一页出现
     */
    private void showPage(int position) {
        // Positions are zero-based. With three pages, position 0 shows "1/3" with the button
        // hidden, and position 2 shows "3/3" with the button visible. With an empty array no
        // position equals the last index, so the button never appears.
        indicatorText.setText((position + 1) + "/" + pages.length);
        enterText.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_enter) {
            // 欢迎页读到 guideEnable 为 true 后不再打开引导页
            SharedPreferencesUtil.putBooleanValue("guideEnable", true);
            // An empty or missing token sends the user to LoginActivity. Any other value goes to
            // HomeActivity. Either screen receives an empty bundle.
            String token = SharedPreferencesUtil.getStringValue("token");
            if (TextUtils.isEmpty(token)) {
                LoginActivity.startActivity(mContext, new Bundle());
            } else {
                HomeActivity.startActivity(mContext, new Bundle());
            }
            // Finishing removes the guide from the back stack, so pressing back from the next
            // screen does not return here.
            finish();
        }
    }

    /**
     * Builds each page on demand as a plain TextView instead of inflating a layout. Views are not
     * recycled; destroyItem simply detaches them.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(mContext);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(20);
            page.setTextColor(getResources().getColor(R.color.guide_text));
            page.setText(pages[position]);
            // The view must be added to the container here, because ViewPager only displays what
            // instantiateItem adds. The returned object is the key that isViewFromObject later
            // compares.
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity comparison is enough because instantiateItem returns the page view
            // itself as its key.
            return view == object;
        }
    }
}
