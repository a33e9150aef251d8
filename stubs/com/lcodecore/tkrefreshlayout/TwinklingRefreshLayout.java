/*
 * Stand-in for lcodecore's TwinklingRefreshLayout, which can't be had here: no served version
 * fits the callers. Wraps one scrolling child: pulling down at its top shows the header and, let
 * go far enough, calls onRefresh and keeps the header until finishRefreshing; pulling up at its
 * end, let go far enough, calls onLoadMore.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final int HEADER_HEIGHT_DP = 60;

    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean overScrollRefreshShow = true;
    private boolean refreshing;

    private final int touchSlop;
    private final int headerHeight;
    private float downY;
    private float downX;
    /** 1 pulling down, -1 pulling up, 0 not dragging. */
    private int pull;
    private float pullDistance;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        applyPull(refreshing ? headerHeight : 0);
    }

    /**
     * Whether a refresh started by flinging past the top shows the header. This stand-in starts
     * refreshes only by pulling, so the setting is only kept.
     */
    public void setOverScrollRefreshShow(boolean show) {
        overScrollRefreshShow = show;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Ends the refresh: the header goes back up. */
    public void finishRefreshing() {
        refreshing = false;
        applyPull(0);
    }

    private View contentView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    /** Moves the content down (positive) or up (negative), the header riding above it. */
    private void applyPull(float distance) {
        View content = contentView();
        if (content != null) {
            content.setTranslationY(distance);
        }
        if (headerView != null) {
            headerView.setTranslationY(Math.max(distance, 0) - headerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = contentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX) || refreshing) {
                    break;
                }
                if (dy > 0 && (content == null || !content.canScrollVertically(-1))) {
                    pull = 1;
                    downY = ev.getY();
                } else if (dy < 0 && (content == null || !content.canScrollVertically(1))) {
                    pull = -1;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    onInterceptTouchEvent(ev);
                    return true;
                }
                // Pulled content follows the finger at half speed, up to twice the header height.
                float distance = (ev.getY() - downY) / 2;
                if (pull > 0) {
                    pullDistance = Math.max(0, Math.min(distance, 2 * headerHeight));
                } else {
                    pullDistance = Math.min(0, Math.max(distance, -2 * headerHeight));
                }
                applyPull(pullDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int released = pull;
                float distanceAtRelease = Math.abs(pullDistance);
                pull = 0;
                pullDistance = 0;
                boolean farEnough = ev.getActionMasked() == MotionEvent.ACTION_UP && distanceAtRelease >= headerHeight;
                if (released > 0 && farEnough) {
                    refreshing = true;
                    applyPull(headerHeight);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    applyPull(refreshing ? headerHeight : 0);
                    if (released < 0 && farEnough && listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
