/*
 * Coordinator behavior that links a scrolling list to a curved header above it. On the first
 * layout of the rootLayout child it finds both views and installs a scroll listener on the list.
 * Ordinary scrolls resize the header by the scroll delta times a multiplier, kept between a
 * minimum and a maximum height. Synthetic events from NestedScrollWithBehivor carry markers in the
 * old-X argument. They move the list's top margin through endAniLogic, which in turn deepens or
 * resets the header's curve. The nested-scroll overrides only log and delegate.
 */
package com.ixnolia.app.widget.behivor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ScreenUtils;

public class MyBehivor extends CoordinatorLayout.Behavior {
    private MyBizerTopView childTopView;
    private NestedScrollView bottomView;
    /**
     * Upper and lower bounds for the header height, in pixels converted from dp.
     */
    private int originHeight = (int) NetworkUtils2.dp2px(300f);
    private int minheight = (int) NetworkUtils2.dp2px(60f);
    /**
     * Last scroll delta with its sign flipped after use; the pull branch uses its sign when
     * oldScrollY is 0.
     */
    private int offsetY = 1;
    /**
     * Multiplier on each scroll delta; it becomes 5 on long screens and is never lowered back.
     */
    private double ploidy = 4;
    private ViewGroup.LayoutParams params;

    public MyBehivor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // The null checks make this setup run once, so later layout passes do not register the
        // listener again; the list is the rootLayout child itself.
        if (child.getId() == R.id.rootLayout && childTopView == null && bottomView == null) {
            childTopView = parent.findViewById(R.id.coordinator_top_view);
            bottomView = parent.findViewById(R.id.rootLayout);
            // These params are kept and mutated in place, then reapplied on each resize.
            params = childTopView.getLayoutParams();

            // oldScrollX carries -6666 / -6667 as markers sent by NestedScrollWithBehivor
            bottomView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                LogUtils.log("test_old_scrolly", oldScrollY + "————" + scrollY);
                // Normal scroll path; it is skipped when the previous Y is 0, as synthetic events
                // send, and for the -6667 pull marker.
                if (oldScrollY != 0 && oldScrollX != -6667) {
                    // A positive delta means the content moved up. For example, scrolling from 100
                    // to 130 gives 30, which first resets the list margin and then becomes -30 so
                    // the header shrinks.
                    offsetY = scrollY - oldScrollY;
                    if (offsetY > 0) {
                        endAniLogic(-1);
                    }
                    offsetY = -offsetY;
                    // A negative height is a layout constant such as MATCH_PARENT, so it is
                    // replaced by the pixel maximum before any arithmetic.
                    if (params.height < 0) {
                        params.height = originHeight;
                    }
                    if (ScreenUtils.isLongScreen(childTopView.getContext())) {
                        ploidy = 5.0;
                    }

                    LogUtils.log("onNestedPreScroll——setOnScrollChangeListener", ploidy + "__" + oldScrollY + "_____" + offsetY + "__" + params.height + "__" + scrollY);
                    // Worked case: height 600, offset -30 and multiplier 4 give 480, which is
                    // applied directly when it lies inside both bounds.
                    if (params.height + offsetY * ploidy <= originHeight && params.height + offsetY * ploidy >= minheight) {
                        params.height = (int) (params.height + offsetY * ploidy);
                        int currentHeight = params.height;

                        childTopView.setLayoutParams(params);
                        return;
                    }
                    // Otherwise the height is clamped to whichever bound was crossed, so it always
                    // ends within minheight and originHeight.
                    if (params.height + offsetY * ploidy < minheight) {
                        params.height = minheight;
                    } else if (params.height + offsetY * ploidy > originHeight) {
                        params.height = originHeight;
                    }
                    int currentHeight = params.height;

                    childTopView.setLayoutParams(params);
                    return;
                }
                LogUtils.log("onNestedPreScroll222", oldScrollX + "___" + params.height + "__" + originHeight + "___" + oldScrollY + "_____" + offsetY + "____" + scrollY);
                // Pull path: it acts only when the header is fully expanded and the last flipped
                // delta was positive (a downward scroll), or when the height is still a layout
                // constant.
                if ((params.height == originHeight && offsetY > 0) || params.height<0) {
                    // -6666 comes on finger-up after a downward drag and resets the margin.
                    // Otherwise scrollY holds the finger's per-event delta and is added to the
                    // margin.
                    if (oldScrollX == -6666) {
                        endAniLogic(-1);
                        return;
                    } else {
                        endAniLogic(scrollY);
                    }
                }
            });
        }
        // Delegates so the default placement of the child still happens.
        return super.onLayoutChild(parent, child, layoutDirection);

    }


    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        LogUtils.log("onNestedPreScroll", originHeight + "__onNestedScroll");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }


    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The scroll position is read only for the log; nothing is marked as consumed here.
        int currentY = target.getScrollY();
        LogUtils.log("onNestedPreScroll", originHeight + "__" + currentY);

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

    }


    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {

        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }


    /**
     * -1 resets the list's top margin to 0, and any other value is added to it. For example,
     * margin 30 plus a pull of 15 gives 45, which is above 40 and deepens the curve by 15/2 = 7
     * (integer division). Margins from 1 to 40 leave the curve unchanged.
     */
    private void endAniLogic(int scrollY) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomView.getLayoutParams();
        layoutParams.topMargin = scrollY == -1 ? 0 : layoutParams.topMargin + scrollY;
        bottomView.setLayoutParams(layoutParams);
        if (layoutParams.topMargin > 40) {
            if (childTopView != null) {
                childTopView.setYOffPointRefresh(scrollY / 2);
            }
        } else if (layoutParams.topMargin == 0) {

            if (childTopView != null) {
                childTopView.setYOffPointRefresh(-1);
            }
        }
    }
}
