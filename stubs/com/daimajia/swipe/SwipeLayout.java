/*
 * Stand-in for daimajia's AndroidSwipeLayout SwipeLayout, which can't be had here: no served
 * version fits the callers. A row whose surface slides left to pull out the view added with
 * addDrag(DragEdge.Right, view), by a drag or by open()/close(), telling its SwipeListeners.
 */
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides the surface and the right view together by translation rather than by laying out the
 * children again, driven by its own touch handling and a 200 ms animator; it supports only pulling
 * out from the right, unlike the library, which also offers the other edges and a lay-down show
 * mode.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum State {
        CLOSE,
        MOVING,
        OPEN
    }

    private ShowMode showMode = ShowMode.PullOut;
    private View rightView;
    private final List<SwipeListener> listeners = new ArrayList<>();

    /** Surface offset: 0 closed, -width of the right view open. */
    private int offset;
    private State state = State.CLOSE;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The mode is stored but never read, so every layout pulls out; the library lays the hidden
     * view down under the surface in LayDown mode.
     */
    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** The view pulled out from the given edge; it must be a child of this layout. */
    public void addDrag(DragEdge edge, View child) {
        // The edge argument is ignored and the child always becomes the right view; the library
        // places the view at the edge it is given.
        rightView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Opens with a slide. */
    public void open() {
        open(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    /**
     * Package-private here, while the library makes open(boolean smooth) public, so callers
     * outside this package can only open with a slide through open().
     */
    void open(boolean smooth) {
        moveTo(-dragRange(), smooth);
    }

    /** Whether the right view is fully out. */
    boolean isOpen() {
        return state == State.OPEN;
    }

    /** The child that slides: the last child that isn't the pulled-out view. */
    private View surfaceView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != rightView) {
                return child;
            }
        }
        return null;
    }

    private int dragRange() {
        if (rightView == null) {
            return 0;
        }
        int width = rightView.getWidth();
        if (width == 0) {
            width = rightView.getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (rightView != null && rightView.getParent() == this) {
            // Pull-out: the right view waits just past the right edge and moves with the surface.
            int width = getWidth();
            rightView.layout(width, rightView.getTop(), width + rightView.getMeasuredWidth(), rightView.getBottom());
        }
        if (state == State.OPEN) {
            offset = -dragRange();
        }
        applyOffset();
    }

    private void applyOffset() {
        View surface = surfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        if (rightView != null) {
            rightView.setTranslationX(offset);
        }
    }

    /** Moves the surface to the target, with a slide if smooth, reporting start, updates and the end. */
    private void moveTo(final int target, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final boolean opening = target < 0;
        State goal = opening ? State.OPEN : State.CLOSE;
        if (state == goal && offset == target) {
            return;
        }
        if (state == State.CLOSE && opening) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartOpen(this);
            }
        } else if (state == State.OPEN && !opening) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartClose(this);
            }
        }
        state = State.MOVING;
        if (!smooth || offset == target) {
            setOffset(target);
            settle(opening);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    setOffset(target);
                    settle(opening);
                }
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        if (value == offset) {
            return;
        }
        offset = value;
        applyOffset();
        View surface = surfaceView();
        int left = surface == null ? offset : surface.getLeft() + offset;
        int top = surface == null ? 0 : surface.getTop();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, left, top);
        }
    }

    private void settle(boolean opened) {
        state = opened ? State.OPEN : State.CLOSE;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (opened) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (rightView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (state == State.CLOSE) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartOpen(this);
            }
        } else if (state == State.OPEN) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartClose(this);
            }
        }
        state = State.MOVING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (rightView == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        startDrag(ev);
                    } else {
                        return true;
                    }
                }
                int range = dragRange();
                int next = Math.max(-range, Math.min(0, offset + Math.round(ev.getX() - lastX)));
                lastX = ev.getX();
                setOffset(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float xvel = velocityTracker.getXVelocity();
                    float yvel = velocityTracker.getYVelocity();
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onHandRelease(this, xvel, yvel);
                    }
                    dragging = false;
                    // A quick fling decides; otherwise whichever half the surface is in.
                    boolean open = xvel < -1000 || (xvel <= 1000 && offset < -dragRange() / 2);
                    // Coming from MOVING, moveTo reports only the end.
                    moveTo(open ? -dragRange() : 0, true);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == State.OPEN) {
                    close(true);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
