/*
 * Replaces only the smooth-scroll path of a linear layout manager: each smoothScrollToPosition
 * call builds a fresh LinearSmoothScroller with a slower per-pixel speed, aims it at the position
 * and starts it.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition runs slower than the default, so a jump to a
 * far row stays visible.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * 滑动一英寸所用的毫秒数（RecyclerView 默认 25）
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: at 480 dpi, 100 / 480 ≈ 0.21 ms, so 1000 px take
                // about 208 ms instead of about 52 ms at the default 25.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target must be set before startSmoothScroll, which hands the scroller its position.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
