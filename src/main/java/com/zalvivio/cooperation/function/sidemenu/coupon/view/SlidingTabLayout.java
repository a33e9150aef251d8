/*
 * Draws a row of equal-width text tabs for a ViewPager, with a colored bar under the current tab
 * that slides as pages scroll. setViewPager clears old tabs, takes over the pager's page-change
 * listener and builds one TextView per adapter page, reading titles through TabItemName. The
 * adapter must therefore be set, and must implement that interface, before setViewPager is called.
 * Scroll events store the position and offset and invalidate the view. onDraw then recolors the
 * tab texts and draws the bar interpolated between the current tab and the next. Tab clicks move
 * the pager, which feeds back through the same scroll path.
 */
package com.zalvivio.cooperation.function.sidemenu.coupon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

public class SlidingTabLayout extends LinearLayout {

    private final int DEFAULT_INDICATOR_COLOR = Color.WHITE;
    private final int DEFAULT_TEXT_COLOR = 0xFFA9A9A9;
    private final int DEFAULT_SELECTED_COLOR = 0xFF333333;
    /**
     * Tab text size in sp, applied in createDefaultTabView.
     */
    private final int DEFAULT_TEXT_SIZE = 13;
    private final int DEFAULT_TEXT_PADDING = 5;
    /**
     * Indicator height in raw pixels; density scaling appears only as the fallback inside the
     * dimension lookup.
     */
    private final int DEFAULT_INDICATOR_HEIGHT = 5;
    private Paint mIndicatorPaint;
    private int mIndicatorColor = DEFAULT_INDICATOR_COLOR;
    private int defaultColor = DEFAULT_TEXT_COLOR;
    private int selectedColor = DEFAULT_SELECTED_COLOR;
    private int mIndicatorHeight = DEFAULT_INDICATOR_HEIGHT;
    /**
     * Page index the pager reports while scrolling, which is the left page during a swipe.
     */
    private int mSelectedPosition;
    /**
     * Fraction, from 0 up to but not including 1, of the way from the current tab toward the next.
     */
    private float mSelectionOffset;
    private ViewPager mViewPager;
    private OnPageChangeListener mListener;
    private TabItemName mItemName;
    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIndex returns only attributes actually set in XML, so each absent one keeps its field
        // initializer; without an indicator height attribute the height stays 5 unscaled pixels.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.SlidingTabLayout);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            // attribute indexes within R.styleable.SlidingTabLayout
            switch (attr) {
                case 3:
                    selectedColor = typedArray.getColor(attr, DEFAULT_SELECTED_COLOR);
                    break;
                case 0:
                    defaultColor = typedArray.getColor(attr, DEFAULT_TEXT_COLOR);
                    break;
                case 1:
                    mIndicatorColor = typedArray.getColor(attr, DEFAULT_INDICATOR_COLOR);
                    break;
                case 2:
                    // Converts the dimension to pixels by truncation; for example, 2.5dp at
                    // density 2 gives 5.
                    mIndicatorHeight = (int) typedArray.getDimension(attr, DEFAULT_INDICATOR_HEIGHT * getResources().getDisplayMetrics().density);
                    break;
            }
        }
        typedArray.recycle();

        initView();
    }

    private void initView() {
        // LinearLayout skips onDraw by default when it has no background, so this call is needed
        // for the indicator to be painted.
        setWillNotDraw(false);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color is read after the attribute loop, so a custom indicator color from XML is the
        // one applied.
        mIndicatorPaint.setColor(mIndicatorColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setViewPager has added tabs.
        if (getChildCount() != 0) {
            int height = getHeight();
            View selectView = getChildAt(mSelectedPosition);
            int left = selectView.getLeft();
            int right = selectView.getRight();

            // Blends the bar's edges toward the next tab: with offset 0.25, current left 0 and
            // next left 200, left becomes 0.25*200 + 0.75*0 = 50. ViewPager reports a positive
            // offset only while scrolling toward position + 1, so that tab exists.
            if (mSelectionOffset > 0) {
                View nextView = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * nextView.getLeft() + (1 - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextView.getRight() + (1 - mSelectionOffset) * right);
            }
            // Text color follows mSelectedPosition alone, so during a swipe the left page's tab
            // stays highlighted until the pager reports the next position.
            for (int i = 0; i < getChildCount(); i++) {
                TextView view = (TextView) getChildAt(i);
                if (i == mSelectedPosition) {
                    view.setTextColor(selectedColor);
                } else {
                    view.setTextColor(defaultColor);
                }
            }
            // The bar spans the blended edges and covers the bottom mIndicatorHeight pixels of the
            // view.
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so calling this again rebuilds the strip from the new
        // adapter.
        removeAllViews();
        if (viewPager == null) {
            throw new RuntimeException("ViewPager不能为空");
        }
        this.mViewPager = viewPager;
        // setOnPageChangeListener holds a single listener and replaces any set earlier, so outside
        // code must use setViewPagerOnChangeListener to keep receiving page events.
        this.mViewPager.setOnPageChangeListener(new InternalViewPagerChange());
        populateTabLayout();
    }

    /**
     * Receives every event forwarded by InternalViewPagerChange; when it is null, events are not
     * forwarded.
     */
    public void setViewPagerOnChangeListener(OnPageChangeListener pagerOnChangeListener) {
        this.mListener = pagerOnChangeListener;
    }

    private void populateTabLayout() {

        final PagerAdapter adapter = mViewPager.getAdapter();
        final View.OnClickListener tabOnClickListener = new TabOnClickListener();
        // Throws ClassCastException when the adapter does not implement TabItemName; a null
        // adapter fails at getCount below.
        mItemName = (TabItemName) adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            tabView.setOnClickListener(tabOnClickListener);
            tabView.setText(mItemName.getTabName(i));
            addView(tabView);
        }
    }

    /**
     * 创建textview
     */
    private TextView createDefaultTabView(Context context) {
        TextView txt = new TextView(context);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(defaultColor);
        // Width 0 with weight 1 gives each tab an equal share; for example, three tabs on a
        // 900-pixel row get 300 each.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        txt.setLayoutParams(params);
        txt.setAllCaps(true);
        return txt;
    }

    private class InternalViewPagerChange implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.v("SlidingTabLayout", "=============position=" + position + ",====positionOffset=" + positionOffset);
            // The stored position and offset are updated before forwarding, so the indicator moves
            // even when no outside listener is set.
            viewPagerChange(position, positionOffset);
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 内部tab 点击事件
     */
    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Matches the clicked view by identity against the children and moves the pager to
            // that index; the pager then reports scrolling back through InternalViewPagerChange.
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    private void viewPagerChange(int position, float positionOffset) {
        this.mSelectedPosition = position;
        this.mSelectionOffset = positionOffset;
        // Requests a redraw so onDraw repaints the bar and tab colors at the new position.
        invalidate();
    }

    /**
     * Implemented by the pager adapter to supply each page's tab title; MeCouponActivity's
     * ViewPagerAdapter returns the PagerItem titles.
     */
    public interface TabItemName {
        String getTabName(int position);
    }

}
