/*
 * Stand-in for bingoogolapple's BGABanner, which can't be had here: the served 2.1.7 lacks the
 * setOnItemClickListener that the callers use. A swipeable pager of pages: views given as they
 * are, or one ImageView per model that the Adapter fills; a tap on a page is reported with its
 * model and position, and the tip of the current page (if tips were given) shows at the bottom.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps page views and their models in two lists of equal length, indexed by page position, which
 * the inner PagerAdapter serves to the ViewPager. Each setData call replaces both lists, lets the
 * Adapter (if set) fill pages that have a model, rebinds each page's click to report its model and
 * position, and returns to page 0 with that page's tip. Views passed directly get null models, so
 * the Adapter skips them and their clicks report a null model.
 */
public class BGABanner extends FrameLayout {

    /** Fills the page view made for a model. */
    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    private final ViewPager pager;
    private final TextView tipView;
    private final List<View> views = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private Adapter adapter;
    private OnItemClickListener onItemClickListener;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setVisibility(View.GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
        pager.setAdapter(new Pages());
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (pager != null) {
            pager.setOverScrollMode(mode);
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        fillAll();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The pages are these views, shown as they are. */
    public void setData(List<View> pageViews) {
        views.clear();
        models.clear();
        tips = null;
        if (pageViews != null) {
            views.addAll(pageViews);
            for (int i = 0; i < pageViews.size(); i++) {
                models.add(null);
            }
        }
        refresh();
    }

    /** One page per model, an ImageView that the Adapter fills; tips (or null) label the pages. */
    public void setData(List<? extends Object> pageModels, List<String> pageTips) {
        views.clear();
        models.clear();
        tips = pageTips;
        if (pageModels != null) {
            for (Object model : pageModels) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                views.add(view);
                models.add(model);
            }
        }
        fillAll();
        refresh();
    }

    /** The page shown now. */
    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    private void fillAll() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            if (models.get(i) != null) {
                adapter.fillBannerItem(this, views.get(i), models.get(i), i);
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onBannerItemClick(BGABanner.this, v, models.get(position), position);
                    }
                }
            });
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showTip(0);
    }

    private void showTip(int position) {
        if (tips != null && position < tips.size()) {
            tipView.setText(tips.get(position));
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
