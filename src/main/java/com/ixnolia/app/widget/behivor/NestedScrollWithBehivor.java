/*
 * Scroll view that, on top of normal scrolling, reports finger gestures to its scroll-change
 * listener with marker values in the old-X slot. It sends -6666 on release after a downward or
 * zero-length drag. It sends -6667 with the per-move distance as Y for each downward move while
 * the last over-scroll hit a vertical limit. MyBehivor reads these markers.
 */
package com.ixnolia.app.widget.behivor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.ixnolia.app.util2.LogUtils;

public class NestedScrollWithBehivor extends NestedScrollView {


    private boolean isOverScroll = false;
    private float oldY = 0f;
    private float oldDownY=0f;
    public NestedScrollWithBehivor(@NonNull Context context) {
        super(context);
    }

    public NestedScrollWithBehivor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollWithBehivor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStopNestedScroll(View child) {
        LogUtils.log("onstopnestedscroll", child + "__");
        super.onStopNestedScroll(child);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        LogUtils.log("onOverScrolled", scrollX + "__" + scrollY + "__" + clampedX + "__" + clampedY);
        // Records whether the last scroll hit a vertical limit; only then are -6667 reports sent.
        isOverScroll = clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtils.log("test_ontouchevent", ev.getY()+"__"+ev.getAction()+"__"+oldDownY);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            oldDownY=ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.log("test_ontouchevent", ev.getY()+"__"+oldDownY);
            // A release at or below the press point counts as a pull down, and this includes a tap
            // with no movement.
            if ((ev.getY()-oldDownY)>=0) {
                onScrollChanged(0, 0, -6666, 0);
            }
            // Resets the trackers so the next gesture is not compared with this one.
            oldY = 0f;
            oldDownY=0;
            return super.onTouchEvent(ev);
        }
        // oldY is 0 when no position has been recorded since the last release, so that move is not
        // reported. The reported Y is the delta, for example 520 after 500 sends 20.
        if (isOverScroll && ev.getY() > oldY&&oldY!=0f) {
            onScrollChanged((int) ev.getX(), (int) (ev.getY() - oldY), -6667, 0);
            oldY = ev.getY();
            return super.onTouchEvent(ev);
        }
        oldY = ev.getY();
        return super.onTouchEvent(ev);
    }
}
