/*
 * A ViewPager whose swipe paging can be switched off and whose height can be fixed from a static
 * value.
 */
package com.garvafen.basemoudle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭左右滑动的 ViewPager。setMeasureOn(true) 时高度取 pageHeight（大于 0 时）。
 */
public class NoScrollViewPager extends ViewPager {

    /** 页面高度（px），由页面内容算出后设置 */
    public static int pageHeight;

    private boolean scroll = true;
    private boolean measureOn = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许手指滑动翻页
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setMeasureOn(boolean measureOn) {
        this.measureOn = measureOn;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // scroll is checked first, here and in onTouchEvent, so while it is false the parent's
        // touch handling does not run and the events are not consumed.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // pageHeight is static and shared by every instance. With measureOn true and pageHeight
        // 600, the height becomes exactly 600 px whatever the parent offered, while 0 keeps the
        // parent's spec.
        if (measureOn && pageHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
