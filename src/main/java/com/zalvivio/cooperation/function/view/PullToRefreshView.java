/*
 * Keeps a zero-height header as child 0 and, after inflation, a zero-height footer as the last
 * child, with the inflated content between them. Touches go to the content until a move goes down
 * at its top or up at its end. Then onInterceptTouchEvent takes the gesture, and onTouchEvent
 * grows the matching edge view to half the finger travel. A release past 50dp holds the edge at
 * that height, sets mRefreshing and calls the listener. No new pull is tracked until a complete
 * method clears the flag and collapses the edge.
 */
package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one list (its child in the layout) with a header and a footer. Pulling down while the
 * list is at its top shows the header; released far enough it starts onHeaderRefresh. Pulling up
 * at the list's end does the same with the footer and onFooterRefresh, unless stopFootView turned
 * the footer off (no more pages) until startFootView. The owner ends a refresh with
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Which edge the current gesture drives; it is reset on each down and after each release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    private View mContentView;
    /**
     * The halved pull distance that arms a refresh, also the height an edge keeps while
     * refreshing: 50dp, so 100px at density 2.
     */
    private int mRefreshHeight;
    /**
     * Raw screen Y of the gesture's down, the origin for every later distance.
     */
    private float mDownY;
    private int mPullState = PULL_NONE;
    /**
     * Set by a release past the threshold until onHeaderRefreshComplete or onFooterRefreshComplete
     * runs; one flag serves both edges.
     */
    private boolean mRefreshing;
    private boolean mFooterEnabled = true;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mRefreshHeight = (int) (getResources().getDisplayMetrics().density * 50);
        mHeaderView = createEdgeView();
        // Added at index 0 in the constructor, so the inflated children come after it.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createEdgeView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(13);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterView = createEdgeView();
        // The footer goes after the inflated children. onFinishInflate runs only for XML
        // inflation, which is why setEdgeHeight accepts a null footer.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // With header, content and footer there are at least three children and the content is
        // child 1; with no inflated child mContentView stays null and both edge checks report
        // true.
        if (getChildCount() > 2) {
            mContentView = getChildAt(1);
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /** Allows pull-up loading again. */
    public void startFootView() {
        mFooterEnabled = true;
    }

    /** Turns pull-up loading off, e.g. when the last page came back empty. */
    public void stopFootView() {
        mFooterEnabled = false;
        setEdgeHeight(mFooterView, 0);
    }

    public void onHeaderRefreshComplete() {
        mRefreshing = false;
        setEdgeHeight(mHeaderView, 0);
    }

    public void onFooterRefreshComplete() {
        mRefreshing = false;
        setEdgeHeight(mFooterView, 0);
    }

    private void setEdgeHeight(TextView view, int height) {
        if (view == null) {
            return;
        }
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Negative heights from a pull reversed past its start are clamped to 0, so the edge
        // simply hides.
        params.height = Math.max(0, height);
        view.setLayoutParams(params);
    }

    private boolean contentAtTop() {
        if (mContentView instanceof AbsListView) {
            AbsListView list = (AbsListView) mContentView;
            // An empty list counts as being at the top.
            if (list.getChildCount() == 0) {
                return true;
            }
            // Otherwise position 0 must be visible and its top must not be scrolled above the top
            // padding: with padding 0, a first row at top 0 counts, one at -1 does not.
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        // Other content relies on canScrollVertically(-1), which is false once it cannot scroll up
        // any further.
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        if (mContentView instanceof AbsListView) {
            AbsListView list = (AbsListView) mContentView;
            int count = list.getChildCount();
            if (count == 0) {
                return true;
            }
            // At the end when the adapter's last position is visible and its view's bottom lies
            // within the list height minus the bottom padding.
            return list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return mContentView == null || !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting during a refresh lets children keep their touches while no pull can
        // start.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down always goes on to the children but is recorded here, because an
                // intercepted gesture never delivers its down to onTouchEvent.
                mDownY = ev.getRawY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mDownY;
                // dy is unhalved here, so any downward move at the top takes over the gesture, and
                // the child then gets ACTION_CANCEL.
                if (dy > 0 && contentAtTop() && mOnHeaderRefreshListener != null) {
                    mPullState = PULL_DOWN;
                    return true;
                }
                if (dy < 0 && mFooterEnabled && contentAtBottom() && mOnFooterRefreshListener != null) {
                    mPullState = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            // Touches that reach this view during a refresh are consumed and ignored.
            return true;
        }
        // Half the finger travel, so the edge grows at half finger speed: a 240px drag down gives
        // 120, past a 100px threshold at density 2.
        float total = (event.getRawY() - mDownY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch (e.g. an empty list): the pull is tracked here.
                mDownY = event.getRawY();
                mPullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when the down landed here directly, for example on an empty list; the
                // pull direction is chosen on the first move, as in interception.
                if (mPullState == PULL_NONE) {
                    if (total > 0 && contentAtTop() && mOnHeaderRefreshListener != null) {
                        mPullState = PULL_DOWN;
                    } else if (total < 0 && mFooterEnabled && contentAtBottom() && mOnFooterRefreshListener != null) {
                        mPullState = PULL_UP;
                    }
                }
                if (mPullState == PULL_DOWN) {
                    // The header height tracks total, and the hint text switches once total
                    // reaches mRefreshHeight.
                    setEdgeHeight(mHeaderView, (int) total);
                    mHeaderView.setText(total >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                } else if (mPullState == PULL_UP) {
                    // total is negative for an upward pull, so its negation is the footer height.
                    setEdgeHeight(mFooterView, (int) -total);
                    mFooterView.setText(-total >= mRefreshHeight ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release decides by the same halved distance: at or past the threshold the edge
                // is held at mRefreshHeight and the listener runs, otherwise the edge collapses.
                // ACTION_CANCEL counts as a release.
                if (mPullState == PULL_DOWN) {
                    if (total >= mRefreshHeight) {
                        mRefreshing = true;
                        setEdgeHeight(mHeaderView, mRefreshHeight);
                        mHeaderView.setText("正在刷新...");
                        mOnHeaderRefreshListener.onHeaderRefresh(this);
                    } else {
                        setEdgeHeight(mHeaderView, 0);
                    }
                } else if (mPullState == PULL_UP) {
                    if (-total >= mRefreshHeight) {
                        mRefreshing = true;
                        setEdgeHeight(mFooterView, mRefreshHeight);
                        mFooterView.setText("正在加载...");
                        mOnFooterRefreshListener.onFooterRefresh(this);
                    } else {
                        setEdgeHeight(mFooterView, 0);
                    }
                }
                mPullState = PULL_NONE;
                return true;
        }
        // Other actions, such as a second pointer going down, fall to the default handling.
        return super.onTouchEvent(event);
    }
}
