/*
 * Reveals the menu by scrolling this view's own content (scrollX) rather than moving children.
 * onInterceptTouchEvent takes a horizontal gesture from the children once it passes the touch
 * slop, onTouchEvent moves scrollX within the menu width, and release hands off to a Scroller that
 * computeScroll plays frame by frame. onMeasure must run before dragging, because it sets the menu
 * width that bounds every scroll. A static field, shared by every instance in the process, records
 * which row is open.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children are menu buttons hidden
 * beside it (to the right with left swipe, else to the left). Dragging the row sideways shows the
 * buttons; on release the menu opens when it was dragged out by more than the margin
 * (setmMarginNum, in pixels; half the menu width until set), otherwise it closes. In iOS mode only
 * one row's menu is open at a time, and a touch on another row first closes it.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * 当前打开菜单的行（iOS模式）
     */
    private static SwipeMenuView openView;

    /**
     * Animates open and close; only computeScroll turns its offsets into scrollX.
     */
    private final Scroller scroller;
    /**
     * Pixels the finger must travel sideways before the gesture counts as a drag.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean ios = true;
    private boolean leftSwipe = true;
    /**
     * Negative means unset; 0 would open the menu after any drag at all.
     */
    private int mMarginNum = -1;
    /**
     * Sum of the measured widths of the visible menu children, rebuilt on each measure; the limit
     * of scrollX in clamp and the open target.
     */
    private int menuWidth;
    /**
     * Start of the gesture, for the slop test; lastX holds the previous move for each step's
     * delta.
     */
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public SwipeMenuView setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // A row whose swiping is turned off must not stay open with no way to close it by
            // drag.
            quickClose();
        }
        return this;
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        // The menus move to the other side of the content, so the layout must run again.
        requestLayout();
        return this;
    }

    public SwipeMenuView setmMarginNum(int marginNum) {
        this.mMarginNum = marginNum;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (count > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        menuWidth = 0;
        // Each menu child is forced to the content's height.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Under an unspecified parent a fixed layout width is measured exactly and
            // WRAP_CONTENT gets its natural width.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), menuHeightSpec);
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        View content = getChildAt(0);
        int top = getPaddingTop();
        // Content spans x from 0 to its width; menus lie outside it and appear only once scrollX
        // shifts. Example: content 1080 wide, menus 150 and 200 go to 1080–1230 and 1230–1430,
        // menuWidth is 350.
        content.layout(0, top, content.getMeasuredWidth(), top + content.getMeasuredHeight());
        int right = content.getMeasuredWidth();
        int left = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            if (leftSwipe) {
                menu.layout(right, top, right + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
                right += menu.getMeasuredWidth();
            } else {
                // Right-swipe menus stack leftward from 0: widths 150 then 200 give -150–0 and
                // -350–-150.
                menu.layout(left - menu.getMeasuredWidth(), top, left, top + menu.getMeasuredHeight());
                left -= menu.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ios && openView != null && openView != this) {
            // In iOS mode a touch elsewhere only closes the open row.
            openView.smoothClose();
            // Returning false on ACTION_DOWN makes this row receive nothing more of the gesture,
            // so that touch neither clicks nor drags here.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Stopping a running animation leaves scrollX where it is, so a new drag continues
                // from there.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps the parent list from scrolling or intercepting for the rest of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes the menu instead of clicking.
                if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no child took ACTION_DOWN, intercept is not consulted again, so the slop
                // must be tested here too.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left makes lastX - x positive and raises scrollX: lastX 500,
                    // x 470 adds 30, then clamp bounds it.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled drag is settled like a release, so a row is never left half open.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With margin unset and menus 350 wide, the margin is 175: a release at
                    // scrollX 200 opens, at 150 closes.
                    int margin = mMarginNum >= 0 ? mMarginNum : menuWidth / 2;
                    if (Math.abs(getScrollX()) > margin) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        // Content shows on screen shifted by scrollX: width 1080 and scrollX 350 put it at x <
        // 730; right swipe with scrollX -350 puts it at x > 350.
        return leftSwipe ? x < getWidth() - getScrollX() : x > -getScrollX();
    }

    private int clamp(int scrollX) {
        if (leftSwipe) {
            // Left swipe keeps scrollX in 0..menuWidth; the right-swipe branch uses -menuWidth..0.
            return Math.max(0, Math.min(menuWidth, scrollX));
        }
        return Math.min(0, Math.max(-menuWidth, scrollX));
    }

    private void smoothOpen() {
        // Only in iOS mode is another open row closed first.
        if (ios && openView != null && openView != this) {
            openView.smoothClose();
        }
        // Recorded in every mode; dispatchTouchEvent acts on it only in iOS mode.
        openView = this;
        int target = leftSwipe ? menuWidth : -menuWidth;
        // The distance is target minus current, so opening from a partial drag moves only the
        // rest.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        // The redraw this requests calls computeScroll, which plays the animation.
        invalidate();
    }

    private void smoothClose() {
        if (openView == this) {
            openView = null;
        }
        // Scrolls back to 0 from wherever scrollX stands.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    /**
     * Closes the menu at once, as when the row is bound again.
     */
    private void quickClose() {
        if (openView == this) {
            openView = null;
        }
        // Aborting first keeps a running animation from moving the row again after scrollTo.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // computeScrollOffset turns false when the animation ends, which stops this chain of
            // redraws.
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the static reference keeps a detached row from being held or closed by a later
        // touch.
        if (openView == this) {
            openView = null;
        }
        super.onDetachedFromWindow();
    }
}
