package com.ixnolia.app.view.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager with one title tab each in a PagerSlidingTabStrip. Every addTab adds a page
 * (a fragment class and its arguments) and its title view; page i has tab i.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * 标题View，和页面一一对应
     */
    public final List<TextView> tabTitleViews = new ArrayList<TextView>();
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private final FragmentActivity activity;
    private final PagerSlidingTabStrip tabStrip;
    /**
     * Text colour set by setTabTextColor; null until then.
     */
    private Integer tabTextColor;

    /**
     * @param shouldExpand 标签平分宽度
     */
    public TabFragmentAdapter(FragmentActivity activity, FragmentManager fm, PagerSlidingTabStrip tabStrip,
                              ViewPager viewPager, boolean shouldExpand) {
        super(fm);
        this.activity = activity;
        this.tabStrip = tabStrip;
        tabStrip.setShouldExpand(shouldExpand);
        viewPager.setAdapter(this);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * 添加一个标签页
     *
     * @param title    标题
     * @param tag      标题View的tag
     * @param colorRes 标题颜色（颜色或颜色状态列表资源），0或负数时不设
     * @param iconRes  标题左侧图标，0或负数时无
     * @param clss     页面Fragment类
     * @param args     页面参数
     */
    public void addTab(String title, String tag, int colorRes, int iconRes, Class<?> clss, Bundle args) {
        addTabWithColorRes(title, tag, colorRes, iconRes, clss, args);
    }

    /**
     * Same as addTab.
     */
    public void addTabWithColorRes(String title, String tag, int colorRes, int iconRes, Class<?> clss, Bundle args) {
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTag(tag);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        titleView.setPadding(padding, 0, padding, 0);
        if (colorRes > 0) {
            titleView.setTextColor(activity.getResources().getColorStateList(colorRes));
        } else if (tabTextColor != null) {
            titleView.setTextColor(tabTextColor);
        }
        if (iconRes > 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        FontHelper.getInstance(activity).applyTypeface(titleView);
        tabs.add(new TabInfo(title, clss, args));
        tabTitleViews.add(titleView);
        tabStrip.addTab(titleView);
        notifyDataSetChanged();
    }

    /**
     * Sets the text colour of every title, also of those added later without a colour resource.
     *
     * @param color 颜色，如 "#FFFFFF"
     */
    public void setTabTextColor(String color) {
        tabTextColor = Color.parseColor(color);
        for (TextView titleView : tabTitleViews) {
            titleView.setTextColor(tabTextColor);
        }
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(activity, info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    private static final class TabInfo {
        private final String title;
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }
}
