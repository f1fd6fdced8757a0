package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab row over a ViewPager. Each tab view is a page title; tapping it shows its page, and a slid
 * block under the titles follows the pager while it scrolls. The selected tab is marked with
 * setSelected, so a colour state list on its text shows it, and the block takes the selected
 * title's text colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 点击tab
     */
    public interface OnClickTabListener {
        void onClickTab(View view, int index);
    }

    /**
     * 页面切换
     */
    public interface OnPagerChangeLis {
        void onChanged(int index);
    }

    private final LinearLayout tabsContainer;
    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private OnClickTabListener onClickTabListener;
    private OnPagerChangeLis onPagerChangeLis;
    /**
     * Tabs share the strip's width equally when true, otherwise each is as wide as its title.
     */
    private boolean shouldExpand;
    private int currentPosition;
    private float currentPositionOffset;
    private int blockHeight;
    /**
     * Inset of the slid block from both sides of its tab.
     */
    private int slidBlockLeftOffset;
    /**
     * Further insets of the slid block from the left and from the right side of its tab.
     */
    private int slidBlockWidthOffsetLeft;
    private int slidBlockWidthOffsetRight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        blockHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
    }

    /**
     * Follows the pager from now on; the pager's current page becomes the selected tab.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        updateTabSelection(currentPosition);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * Appends a tab; its index is the number of tabs before it, which is also its page.
     */
    public void addTab(View tab) {
        final int index = tabsContainer.getChildCount();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                if (onClickTabListener != null) {
                    onClickTabListener.onClickTab(v, index);
                }
            }
        });
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, lp);
        tab.setSelected(index == currentPosition);
        invalidate();
    }

    public void setOnClickTabListener(OnClickTabListener onClickTabListener) {
        this.onClickTabListener = onClickTabListener;
    }

    public void setOnPagerChange(OnPagerChangeLis onPagerChangeLis) {
        this.onPagerChangeLis = onPagerChangeLis;
    }

    public void setSlidBlockLeftOffset(int offset) {
        this.slidBlockLeftOffset = offset;
        invalidate();
    }

    public void setSlidBloackWidthOffsetLeft(int offset) {
        this.slidBlockWidthOffsetLeft = offset;
        invalidate();
    }

    public void setSlidBloackWidthOffsetRight(int offset) {
        this.slidBlockWidthOffsetRight = offset;
        invalidate();
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Scrolls the row so that the tab at position (moved on by offset pixels) is centred.
     */
    private void scrollToChild(int position, int offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        int x = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the block slides from one tab's bounds to the next one's.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        left += slidBlockLeftOffset + slidBlockWidthOffsetLeft;
        right -= slidBlockLeftOffset + slidBlockWidthOffsetRight;
        if (right <= left) {
            return;
        }
        int selectedIndex = pager != null && pager.getCurrentItem() < count ? pager.getCurrentItem() : currentPosition;
        View selected = tabsContainer.getChildAt(selectedIndex);
        if (selected instanceof TextView) {
            blockPaint.setColor(((TextView) selected).getCurrentTextColor());
        }
        int height = getHeight();
        canvas.drawRect(left, height - blockHeight, right, height, blockPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
            invalidate();
            if (onPagerChangeLis != null) {
                onPagerChangeLis.onChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        }
    }
}
