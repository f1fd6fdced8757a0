/*
 * Sets up a two-tab pager of assignment lists: tab 0 shows SendAssignmentFragment and tab 1 shows
 * UnSendAssignmentFragment, and each gets a bundle with its tab index and the classId this pager
 * holds. bindPagerAdapter also styles the tab strip and pager, and stores this fragment in the
 * static instance field, which onDestroy clears. onComplete forwards a completion event to the
 * child fragment on the visible page, if that child implements CompleteCallback.
 */
package com.ixnolia.app.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.callback.CompleteCallback;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.TabFragmentAdapter;
import com.ixnolia.app.view.base.BaseViewPagerFragment;
import com.ixnolia.app.widget.PagerSlidingTabStrip;

/**
 * 作业 ViewPager，包含已发布和待发布两个作业列表页面
 */

public class AssignmentViewPagerFragment extends BaseViewPagerFragment implements View.OnClickListener, CompleteCallback, PagerSlidingTabStrip.OnClickTabListener {
    /**
     * Holds the most recently bound pager for outside access; it is cleared in onDestroy only
     * while it still refers to this fragment, so a newer pager's reference survives an older one's
     * destruction.
     */
    public static AssignmentViewPagerFragment instance;
    public static final String KEY_ASSIGNMENT_LIST = "BUNDLE_KEY_ASSIGNMENT_LIST";
    /**
     * Tab positions follow the order the tabs are added in bindPagerAdapter: sent first, unsent
     * second.
     */
    public static final int UNSENT_TAB_INDEX = 1;
    public static final int SENT_TAB_INDEX = 0;


    /**
     * The order of the addTab calls fixes each tab's position, so it must match SENT_TAB_INDEX and
     * UNSENT_TAB_INDEX.
     */
    @Override
    protected void bindPagerAdapter(TabFragmentAdapter mTabsAdapter) {
        instance = this;
        String[] titlesArrs = getResources().getStringArray(R.array.publish_assignment_arrays);
        mTabsAdapter.addTabWithColorRes(titlesArrs[0], "complete_publish", R.color.viewpage_selector_slide_black_title, -1, SendAssignmentFragment.class, createTabArguments(SENT_TAB_INDEX));
        mTabsAdapter.addTabWithColorRes(titlesArrs[1], "wait_publish", R.color.viewpage_selector_slide_black_title, -1, UnSendAssignmentFragment.class, createTabArguments(UNSENT_TAB_INDEX));
        // The 80 and 72 dp offsets are converted to pixels for the current screen density before
        // they reach the tab strip.
        tabStrip.setSlidBloackWidthOffsetLeft(StringUtils2.dip2px(AppContext.getInstance(), 80.0F));
        tabStrip.setSlidBloackWidthOffsetRight(StringUtils2.dip2px(AppContext.getInstance(), 72.0F));
        tabStrip.setOnClickTabListener(this);
        tabStrip.setBackgroundResource(R.color.white);
        dividerLine.setVisibility(View.VISIBLE);
        viewPager.setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each tab gets its own new Bundle with the list type under KEY_ASSIGNMENT_LIST and the
     * pager's class id under "classId".
     */
    private Bundle createTabArguments(int listType) {
        Bundle args = new Bundle();
        args.putInt(KEY_ASSIGNMENT_LIST, listType);
        args.putString("classId", classId);//将之前传进来的班级id,传给当前作业列表的fragment
        return args;
    }

    @Override
    protected void initExtraViews() {
        // A limit of 1 keeps one page on each side alive, which with two tabs means both list
        // pages stay created while the user swipes.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onClick2() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }


    @Override
    public void onComplete() {
        try {
            int curIndex = viewPager.getCurrentItem();
            LogUtils.log("currentIndex", "currentIndex====" + curIndex);
            // Takes the child fragment whose position in the child fragment manager's list matches
            // the current page index. A NullPointerException anywhere in the forwarding is caught
            // and ignored.
            Fragment fragment = getChildFragmentManager().getFragments().get(curIndex);
            if (fragment != null)
                if (fragment instanceof CompleteCallback)
                    ((CompleteCallback) fragment).onComplete();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onClickTab(View v, int index) {
        LogUtils.log("index", "index====" + index);
    }
}
