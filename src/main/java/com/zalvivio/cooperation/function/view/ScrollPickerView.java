package com.zalvivio.cooperation.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: five rows are visible, the middle one is the selection and is drawn
 * larger and darker. Dragging scrolls; on release the wheel settles on the nearest row and reports
 * it, as it reports a selection set by code. With circulation the list wraps around at both ends,
 * otherwise it stops at them.
 */
public class ScrollPickerView extends View {

    public interface OnSelectedListener {
        void onSelected(List<String> data, int position);
    }

    private static final int VISIBLE_COUNT = 5;

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private boolean mIsCirculation = true;
    private OnSelectedListener mListener;

    /** How far the rows are dragged from their resting place, in pixels. */
    private float mMoveLength;
    private float mLastDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollPickerView(Context context) {
        super(context);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsCirculation(boolean isCirculation) {
        mIsCirculation = isCirculation;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public void setData(List<String> data) {
        mData = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        if (mSelected >= mData.size()) {
            mSelected = 0;
        }
        mMoveLength = 0;
        invalidate();
    }

    public List<String> getData() {
        return mData;
    }

    /**
     * Moves the wheel to the position without telling the listener; an index outside the data
     * is ignored.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mSelected = position;
        mMoveLength = 0;
        invalidate();
        if (mListener != null) {
            mListener.onSelected(mData, mSelected);
        }
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    /**
     * The selected string, or "" while there is no data.
     */
    public String getSelectedItem() {
        if (mData.isEmpty()) {
            return "";
        }
        return mData.get(mSelected);
    }

    /**
     * Without a fixed height the wheel is five rows of 36dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (VISIBLE_COUNT * 36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty() || getHeight() == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (mIsCirculation) {
                index = ((index % mData.size()) + mData.size()) % mData.size();
            } else if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + mMoveLength;
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_COUNT / 2f)));
            mPaint.setTextSize(itemHeight * (0.55f - 0.2f * distance));
            int gray = (int) (0x33 + (0x99 - 0x33) * distance);
            mPaint.setColor(Color.rgb(gray, gray, gray));
            String text = mData.get(index);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, (getWidth() - mPaint.measureText(text)) / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLength += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                moveRows();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLength = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onSelected(mData, mSelected);
                }
                break;
        }
        return true;
    }

    /**
     * Turns whole rows of drag into a new selection, keeping less than half a row of offset.
     */
    private void moveRows() {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        while (mMoveLength > itemHeight / 2) {
            if (!mIsCirculation && mSelected == 0) {
                mMoveLength = Math.min(mMoveLength, itemHeight / 2);
                break;
            }
            mSelected = (mSelected - 1 + mData.size()) % mData.size();
            mMoveLength -= itemHeight;
        }
        while (mMoveLength < -itemHeight / 2) {
            if (!mIsCirculation && mSelected == mData.size() - 1) {
                mMoveLength = Math.max(mMoveLength, -itemHeight / 2);
                break;
            }
            mSelected = (mSelected + 1) % mData.size();
            mMoveLength += itemHeight;
        }
    }
}
