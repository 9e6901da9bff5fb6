/*
 * A FrameLayout that turns vertical drags into scroll, fling and release callbacks for one
 * listener. onInterceptTouchEvent watches a gesture until handleMove sees vertical movement that
 * passes the touch slop and outweighs horizontal movement, then claims the touch. A mostly
 * horizontal move past the slop blocks the gesture instead and leaves it to the children.
 * onTouchEvent follows the active pointer, reports per-move deltas while dragging and, on up or
 * cancel, classifies the drag by distance and velocity before resetTouch clears the state.
 */
package com.bytedance.ug.sdk.niu.impl.rain.inapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PushWindowScrollView extends FrameLayout {
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float lastY;
    private float lastX;
    private float downX;
    private float downY;
    /**
     * -1 means no pointer is tracked. It is set on down and cleared whenever the pointer can no
     * longer be found in an event.
     */
    protected int activePointerId = -1;
    /**
     * Set once a gesture proves horizontal; the rest of that gesture is left to the children until
     * reset.
     */
    private boolean isBlocked = false;
    private boolean isDragging = false;
    boolean hasMoved = false;
    protected VelocityTracker velocityTracker;
    private boolean isPendingDrag = false;
    private int dragThreshold;

    /**
     * Scroll accumulated in whole pixels, updated only while dragging.
     */
    private int scrollOffset = 0;

    public PushWindowScrollView(Context context) {
        super(context);
        init();
    }

    public PushWindowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PushWindowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Minimum fling travel of 25dp in pixels; for example, 75px at density 3.
        dragThreshold = (int) (25 * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Up, cancel, or any non-down event after a gesture was blocked ends tracking and lets the
        // event pass to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || (action != MotionEvent.ACTION_DOWN && isBlocked)) {
            resetTouch();
            return false;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int index = event.getActionIndex();
                activePointerId = event.getPointerId(index);
                if (activePointerId == -1) {
                    break;
                }
                downX = lastX = event.getX(index);
                downY = lastY = event.getY(index);
                isDragging = false;
                isBlocked = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = getActivePointerIndex(event, activePointerId);

                if (activePointerId != -1) {
                    final float y = event.getY(pointerIndex);
                    final float dy = y - lastY;
                    handleMove(event);
                }
                break;

        }

        // Events are fed to the velocity tracker only until dragging starts; after that
        // onTouchEvent feeds them.
        if (!isDragging) {
            if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
        }

        // Returning true takes the gesture from the children, so the following events go to
        // onTouchEvent.
        return isDragging || isPendingDrag;
    }

    private int getActivePointerIndex(MotionEvent event, int id) {
        // A missing pointer clears activePointerId, which callers check before reading
        // coordinates.
        int index = event.findPointerIndex(id);
        if (index == -1) {
            activePointerId = -1;
        }
        return index;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained lazily and recycled in resetTouch.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(event.getActionIndex());
                lastY = downY = event.getY();
                lastX = downX = event.getX();
                break;
            }
            // A new finger becomes the active pointer, and its position becomes the reference so
            // the next delta does not jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                lastY = event.getY(index);
                lastX = event.getX(index);
                activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A move that reaches here without a drag, such as a touch on the view itself, is
                // classified the same way. Once the gesture is blocked, later moves return false.
                if (!isDragging) {
                    if (!isBlocked) {
                        handleMove(event);
                    }
                    if (isBlocked) {
                        return false;
                    }
                }
                if (isDragging) {
                    int pointerIndex = getActivePointerIndex(event, activePointerId);
                    if (activePointerId == -1) {
                        break;
                    }
                    final float y = event.getY(pointerIndex);
                    // dy is positive when the finger moves up. For example, lastY 400 and y 370
                    // give dy = 30, reported as an upward scroll.
                    final float dy = lastY - y;
                    lastY = y;

                    float newScrollOffset = scrollOffset + dy;
                    scrollOffset = (int) newScrollOffset;
                    lastX += newScrollOffset - scrollOffset;
                    if (scrollListener != null) {
                        scrollListener.onScroll(0, dy);
                    }
                }
                break;
            // When the active finger lifts, tracking moves to index 1 if that finger was at index
            // 0 and to index 0 otherwise, and the reference point resets to the remaining finger.
            case MotionEvent.ACTION_POINTER_UP:
                final int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    activePointerId = event.getPointerId(upIndex == 0 ? 1 : 0);
                }
                int pointerIndex = getActivePointerIndex(event, activePointerId);
                if (activePointerId == -1) {
                    break;
                }
                lastY = event.getY(pointerIndex);
                lastX = event.getX(pointerIndex);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int yVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    pointerIndex = getActivePointerIndex(event, activePointerId);
                    if (activePointerId != -1) {
                        // Measured from the original down point, not from the last move.
                        int deltaY = (int) (event.getY(pointerIndex) - downY);
                        // A fling needs more than 25dp of travel and more than the minimum fling
                        // velocity, both in the same direction. For example, 90px down at 2000px/s
                        // reports a downward fling, while a fast flick upward after dragging down
                        // falls back to onRelease.
                        if (Math.abs(deltaY) > dragThreshold && Math.abs(yVelocity) > minFlingVelocity) {
                            if (yVelocity > 0 && deltaY > 0) {
                                if (scrollListener != null) {
                                    scrollListener.onFling(false);
                                }
                            } else if (yVelocity < 0 && deltaY < 0) {
                                if (scrollListener != null) {
                                    scrollListener.onFling(true);
                                }
                            } else if (scrollListener != null) {
                                scrollListener.onRelease();
                            }
                        } else if (scrollListener != null) {
                            scrollListener.onRelease();
                        }
                    } else if (scrollListener != null) {
                        scrollListener.onRelease();
                    }

                    // Pointer and touch state are cleared here only after a drag; a gesture
                    // without a drag leaves them for the next down.
                    activePointerId = -1;
                    resetTouch();
                }
                break;
        }

        // Consumes every event it receives.
        return true;
    }

    private void handleMove(MotionEvent event) {
        final int activePointerId = this.activePointerId;
        final int index = getActivePointerIndex(event, activePointerId);
        if (activePointerId != -1 && index != -1) {
            final float x = event.getX(index);
            final float dx = Math.abs(x - lastX);

            final float y = event.getY(index);
            final float dy = Math.abs(y - lastY);

            // Vertical wins only when it exceeds both the slop and the horizontal distance. With a
            // slop of 24, dy 30 and dx 10 start a drag, while dx 30 and dy 10 block the gesture.
            if (dy > touchSlop && dy > dx) {
                // 上下滑动
                startDragging();
                // Resetting the reference point makes the first scroll delta count from where the
                // drag was recognised, not from the down point.
                lastX = x;
                lastY = y;
            } else {
                if (dx > touchSlop) {
                    // 滑动手势太倾斜，直接走系统流程
                    isBlocked = true;
                }
            }
        }
    }

    private void startDragging() {
        isDragging = true;
        isPendingDrag = false;
        hasMoved = false;
    }

    private void resetTouch() {
        isPendingDrag = false;
        isDragging = false;
        isBlocked = false;
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * onScroll fires on each move while dragging, with dx always 0. onFling or onRelease fires
     * once when the drag ends.
     */
    public interface OnScrollListener {
        void onFling(boolean isUpward);

        void onRelease();

        void onScroll(float dx, float dy);
    }
}
