package com.zalvivio.cooperation.function.forest.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.NestedScrollingParent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CPScrollView extends ScrollView implements NestedScrollingParent {

    private OnScrolledListener onScrollListener;
    private int lastScrollY;

    public CPScrollView(Context context) {
        this(context, null);
    }

    public CPScrollView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public CPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mt;
    private int mOldt;
    private boolean enableList = false;
    /**
     * 每 10ms 检查一次滚动位置，直到滚动停止，再通知停止的位置
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int scrollY = CPScrollView.this.getScrollY();
            // Any change since the last poll means scrolling is still under way, so the offset is
            // saved and another poll is queued.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 10);
            } else if (null != onScrollListener) {
                // Bottom is reached when the offset plus the viewport height covers the first
                // child: scrollY 1500 with height 1000 against a 2500-tall child gives 2500 >=
                // 2500, so type 0 is sent.
                if (CPScrollView.this.getScrollY() + CPScrollView.this.getHeight() >=
                        getChildAt(0).getHeight()) {
                    onScrollListener.onScrollVelocity(0);
                } else if (CPScrollView.this.getScrollY() == 0) {
                    onScrollListener.onScrollVelocity(1);
                } else {
                    // Type is 1 when the last change did not increase the offset (oldt 300, t 280)
                    // and 0 when it did.
                    onScrollListener.onScrollStop(scrollY, (mOldt >= mt ? 1 : 0));
                }
            }

            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY, enableList);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mt = t;
        mOldt = oldt;
        // With a height of 1000 the threshold is 600, so only offsets of 601 and above raise the
        // flag, and it is cleared again right after this single callback.
        if (getScrollY() > getHeight() * 3 / 5) {
            enableList = true;
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(getScrollY(), enableList);
        }
        enableList = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 10);
                break;

        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置滚动接口
     *
     * @param onScrollListener
     */
    public void setListener(OnScrolledListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        RecyclerView mRecyclerView = null;
        if (null == mRecyclerView) {
            mRecyclerView = (RecyclerView) target;
        }
        // Only when the list can scroll in neither direction is the whole vertical delta marked
        // as consumed, so the list does not move for that step.
        if (!mRecyclerView.canScrollVertically(-1) && !mRecyclerView.canScrollVertically(1)) {
            consumed[1] = dy;
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }
}
