/*
 * Shows assignments in two swipeable tabs, uncorrected and corrected, each holding a
 * BLAssignmentListSubFragment whose arguments carry its type string and the classId. A completion
 * callback is passed on to the list on the current page, a click reported by any list switches to
 * the corrected tab, and tab clicks move the fake-bold title styling. The static instance field
 * refers to this fragment from bindPagerAdapter until onDestroy, which also sets the static
 * needsReset flag back to true.
 */
package com.ixnolia.app.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixnolia.app.R;
import com.ixnolia.app.callback.CompleteCallback;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.view.adapter.TabFragmentAdapter;
import com.ixnolia.app.view.base.BaseViewPagerFragment;
import com.ixnolia.app.widget.IClickedListener;
import com.ixnolia.app.widget.PagerSlidingTabStrip;

public class BLAssignmentViewPagerFragment extends BaseViewPagerFragment implements
        View.OnClickListener, CompleteCallback, IClickedListener, PagerSlidingTabStrip.OnClickTabListener {
    public static final String ASSIGNMENT_LIST_KEY = "BUNDLE_KEY_ASSIGNMENT_LIST";
    public static final String UNCORRECTED_TYPE = "1";// 待批改
    public static final String CORRECTED_TYPE = "0";// 已批改
    /**
     * Static, so it is shared by every instance; only onDestroy here writes it, always setting it
     * to true.
     */
    public static boolean needsReset = true;

    /**
     * Index of the tab whose title onClickTab last made bold; it starts at 0, the uncorrected tab.
     */
    private int selectedTabIndex = 0;
    /**
     * Set in bindPagerAdapter and cleared in onDestroy only while it still refers to the fragment
     * being destroyed.
     */
    public static BLAssignmentViewPagerFragment instance;

    @Override
    protected void bindPagerAdapter(TabFragmentAdapter adapter) {
        try {
            instance = this;
            String[] statusTabs = getResources().getStringArray(R.array.assignments_list_arrays);
            // The order in which tabs are added fixes page 0 as uncorrected and page 1 as
            // corrected, which getSubFragment and showCorrectedTab both rely on.
            adapter.addTabWithColorRes(statusTabs[0], "UNCORRECT", R.color.viewpage_selector_slide_black_title,
                    -1, BLAssignmentListSubFragment.class, createArguments(UNCORRECTED_TYPE));
            adapter.addTabWithColorRes(statusTabs[1], "CORRECTED", R.color.viewpage_selector_slide_black_title,
                    -1, BLAssignmentListSubFragment.class, createArguments(CORRECTED_TYPE));
            tabStrip.setSlidBloackWidthOffsetLeft((int) getResources().getDimension(R.dimen.dp_80));
            tabStrip.setSlidBloackWidthOffsetRight((int) getResources().getDimension(R.dimen.dp_72));
            tabStrip.setOnClickTabListener(this);
            tabStrip.setBackgroundResource(R.color.white);
            dividerLine.setVisibility(View.VISIBLE);
            viewPager.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            // The listener is set on the class, so an onClicked from either list reaches this
            // fragment and opens the corrected tab.
            BLAssignmentListSubFragment.setClickedListener(this);
        } catch (Exception e){
            // Any failure while building the tabs is only printed, leaving the pager with whatever
            // tabs were already added.
            e.printStackTrace();
        }
    }

    private Bundle createArguments(String txtLable) {
        Bundle args = new Bundle();
        args.putString(ASSIGNMENT_LIST_KEY, txtLable);
        // Reads the classId field as it is at the moment each tab is added.
        args.putString("classId", classId);
        return args;
    }

    @Override
    protected void initExtraViews() {
        // 设置预加载页面个数
        viewPager.setOffscreenPageLimit(1);
    }


    public int getCurrentPosition(){
        return viewPager.getCurrentItem();
    }

    /**
     * 获取子Fragment
     */
    public BLAssignmentListSubFragment getSubFragment(int index){
        // The child fragment is matched to the page by the list type it was created with, since
        // the child fragment list need not be in page order.
        String type = index == 0 ? UNCORRECTED_TYPE : CORRECTED_TYPE;
        // Any index other than 0 maps to the corrected type, so index 5 would also look up the
        // corrected list.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof BLAssignmentListSubFragment && f.getArguments() != null
                    && type.equals(f.getArguments().getString(ASSIGNMENT_LIST_KEY))) {
                return (BLAssignmentListSubFragment) f;
            }
        }
        return null;
    }

    @Override
    public void onComplete() {
        try {
            int currentIndex = viewPager.getCurrentItem();
            LogUtils.log("currentIndex","currentIndex===="+currentIndex);
            Fragment childFragment = getSubFragment(currentIndex);
            // The lookup returns null when the current page's fragment has not been created yet,
            // and the callback is then dropped.
            if(null != childFragment && childFragment instanceof CompleteCallback){
                ((CompleteCallback)childFragment).onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickTab(View v, int index) {
        // For example, with tab 0 bold, clicking tab 1 un-bolds tab 0 and bolds tab 1; clicking
        // the tab that is already bold changes nothing.
        if (selectedTabIndex != index) {
            if(selectedTabIndex >= 0) {
                setTextFakeBold(pagerAdapter.tabTitleViews.get(selectedTabIndex), false);
            }
            selectedTabIndex = index;
            setTextFakeBold(pagerAdapter.tabTitleViews.get(selectedTabIndex), true);
        }
    }

    @Override
    public void onClicked(Object... obj) {
        showCorrectedTab();
    }

    /**
     * 显示已批改tab
     */
    public void showCorrectedTab(){
        if(viewPager != null && viewPager.getCurrentItem() != 1){
            // Page 1 is the corrected tab, and the check skips the page change when that tab is
            // already showing.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The comparison keeps a newer fragment that has since replaced instance from being
        // cleared.
        if (instance == this)
            instance = null;
        needsReset = true;
    }
}
