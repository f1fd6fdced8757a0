/*
 * Places a PagerSlidingTabStrip and a ViewPager in a real FragmentActivity and lets
 * TabFragmentAdapter add two pages of plain Fragment. The test then taps the second title view and
 * checks the pager position, both strip listeners and the selected state of the titles. The main
 * looper is idled after setup and again after the tap, so that anything posted to it has run
 * before the assertions.
 */
package com.ixnolia.app.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.widget.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab pages of the view pager fragments: tapping a title shows its page and reports the tab,
 * and the page change is reported with the selected title marked.
 */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentAdapterTest {

    @Test
    public void tappingATitleShowsItsPageAndReportsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        PagerSlidingTabStrip tabStrip = new PagerSlidingTabStrip(activity);
        ViewPager viewPager = new ViewPager(activity);
        // Fragment pages are placed into their container by view id, and a fragment pager adapter
        // throws when the ViewPager has none.
        viewPager.setId(View.generateViewId());
        root.addView(tabStrip);
        root.addView(viewPager);
        // Setting the root as content attaches the strip and pager to the activity's window before
        // the adapter is built around them.
        activity.setContentView(root);

        TabFragmentAdapter adapter = new TabFragmentAdapter(activity, activity.getSupportFragmentManager(),
                tabStrip, viewPager, true);
        // Both tabs are a bare Fragment with an empty Bundle, so the pages hold nothing; only the
        // titles, positions and listeners are under test.
        adapter.addTabWithColorRes("已发布", "sent", -1, -1, Fragment.class, new Bundle());
        adapter.addTab("待发布", "unsent", -1, -1, Fragment.class, new Bundle());
        final List<Integer> clicked = new ArrayList<>();
        final List<Integer> changed = new ArrayList<>();
        tabStrip.setOnClickTabListener((view, index) -> clicked.add(index));
        tabStrip.setOnPagerChange(changed::add);
        shadowOf(Looper.getMainLooper()).idle();

        // tabTitleViews is read directly; index 1 is the second tab added, "待发布".
        adapter.tabTitleViews.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, adapter.getCount());
        assertEquals(1, viewPager.getCurrentItem());
        // Each list holds exactly one entry, 1, so the single tap is reported once to the click
        // listener and once as a page change.
        assertEquals("[1]", clicked.toString());
        assertEquals("[1]", changed.toString());
        assertTrue(adapter.tabTitleViews.get(1).isSelected());
        assertFalse(adapter.tabTitleViews.get(0).isSelected());
    }
}
