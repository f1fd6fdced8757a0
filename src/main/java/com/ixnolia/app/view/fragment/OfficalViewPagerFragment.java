/*
 * Builds a two-tab pager, a notice page and a message page, on top of BaseViewPagerFragment,
 * styles its tab strip, and registers itself as the strip's tab-click and page-change listener.
 * The first time the user lands on the message page, it sends a broadcast so the message fragment
 * can mark its messages as read. Most of its other callbacks are empty.
 */
package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.callback.CompleteCallback;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.TabFragmentAdapter;
import com.ixnolia.app.view.base.BaseViewPagerFragment;
import com.ixnolia.app.widget.PagerSlidingTabStrip;

public class OfficalViewPagerFragment extends BaseViewPagerFragment
        implements View.OnClickListener, CompleteCallback,
        PagerSlidingTabStrip.OnClickTabListener,PagerSlidingTabStrip.OnPagerChangeLis {


    private int tabTitleColor = R.color.viewpage_selector_slide_black_title;
    public static final int TAB_NOTICE = 0; // 公告
    public static final int TAB_MESSAGE = 1; // 消息

    @Override
    protected void bindPagerAdapter(TabFragmentAdapter adapter) {
        // Titles are looked up by TAB_NOTICE and TAB_MESSAGE, so this array needs at least two
        // entries, in the same order as the tabs.
        String[] titles = getResources().getStringArray(R.array.offical_assignment_arrays);

        // createPageArgs ignores its type argument and returns an empty Bundle, so neither page
        // receives any arguments.
        adapter.addTab(titles[TAB_NOTICE], "offical_frame", tabTitleColor, -1, OfficialNotifyFragment.class, createPageArgs(TAB_NOTICE));
        adapter.addTab(titles[TAB_MESSAGE], "msg_frame", tabTitleColor, -1, OfficialMsgFragment.class, createPageArgs(TAB_MESSAGE));
        // The slide-block offsets are given in dp and converted to pixels for the current screen
        // density.
        tabStrip.setSlidBloackWidthOffsetLeft(StringUtils2.dp2px(AppContext.getContext(),80.0F));
        tabStrip.setSlidBloackWidthOffsetRight(StringUtils2.dp2px(AppContext.getContext(),72.0F));
        tabStrip.setOnClickTabListener(this);
        tabStrip.setOnPagerChange(this);
        tabStrip.setBackgroundResource(R.color.white);
        dividerLine.setVisibility(View.VISIBLE);
        viewPager.setBackgroundColor(Color.parseColor("#eeeeee"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private Bundle createPageArgs(int type) {
        return new Bundle();
    }

    @Override
    protected void initExtraViews() {
        // A limit of 1 keeps the page next to the visible one alive; with only two tabs, the page
        // that is not shown is retained.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onComplete() {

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
    public void onClickTab(View view, int index) {
        LogUtils.d("index","index===="+index);
    }

    /**
     * Nothing in this class sets it back to false, so the read broadcast goes out at most once per
     * instance of this fragment.
     */
    private boolean isReadInterface=false;
    @Override
    public void onChanged(int i) {

        LogUtils.d("page","page===="+i+" isReadInterface == "+isReadInterface);
        // Only TAB_MESSAGE triggers any action; a change to the notice page is only logged.
        switch (i) {
            // The action string must match the filter registered in OfficialMsgFragment.
            case TAB_MESSAGE:
                if(!isReadInterface) {
                    isReadInterface = true;
                    //调用已读消息接口
                    Intent intents = new Intent("OFFICAL_NEWS_READ_INTERFACE");
                    // The receiver registered by OfficialMsgFragment reacts to this broadcast by
                    // clearing the unread counts and calling markAllRead.
                    getActivity().sendBroadcast(intents);
                }

                break;
        }
    }

    @Override
    public void onClick2() {

    }
}
