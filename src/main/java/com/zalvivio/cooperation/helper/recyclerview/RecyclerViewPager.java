/*
 * A PagerSnapHelper does the settling, and this class only tracks which adapter position is
 * current. Changes come from scrollToPosition and from the snap view found when scrolling goes
 * idle. Both go through changePage, which notifies listeners only when the position really
 * changes.
 */
package com.zalvivio.cooperation.helper.recyclerview;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that moves one page at a time: after a drag or fling it settles with one item
 * in the middle, and tells its listeners when that item changed.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> mOnPageChangedListeners = new ArrayList<>();
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    /**
     * Starts at 0, so a first settle on position 0 notifies no one.
     */
    private int mCurrentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so the helper is attached exactly once per view.
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListeners.remove(listener);
    }

    /**
     * The adapter position of the page in the middle.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Reported at once, without waiting for the layout to move there.
        changePage(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snapView = mSnapHelper.findSnapView(getLayoutManager());
            if (snapView != null) {
                // getChildAdapterPosition returns NO_POSITION for a view whose adapter position is
                // not yet known, and changePage ignores it.
                changePage(getChildAdapterPosition(snapView));
            }
        }
    }

    private void changePage(int position) {
        if (position == NO_POSITION || position == mCurrentPosition) {
            return;
        }
        int old = mCurrentPosition;
        mCurrentPosition = position;
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnPageChangedListener listener : new ArrayList<>(mOnPageChangedListeners)) {
            listener.OnPageChanged(old, position);
        }
    }
}
