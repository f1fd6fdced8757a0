/*
 * Base fragment for homework and answer screens: it inflates a fixed layout holding a title icon,
 * send and modify text views, a tab strip and a ViewPager, then copies the homework context from
 * the fragment arguments into fields. It then builds a TabFragmentAdapter on the child fragment
 * manager with white tab text and calls initExtraViews. Last, it hands the adapter to the
 * subclass's bindPagerAdapter, so both hooks see every argument field already filled.
 */
package com.ixnolia.app.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.TabFragmentAdapter;
import com.ixnolia.app.widget.PagerSlidingTabStrip;

/**
 * 作业和回答的基类
 */

public abstract class BaseHomeWorkViewPagerFragment extends BaseFragment {
    protected ViewPager viewPager;
    protected TabFragmentAdapter pagerAdapter;
    protected PagerSlidingTabStrip tabStrip;
    protected Bundle arguments;
    protected String weeklyId = "";
    protected String classId = "";
    public String questionId = "";// 关联的问题id
    protected int weeklyIsSend;

    protected int weeklyExistContent;

    public int workExist;

    public int replyCount;//作业回答回复数
    public int studentCount;//作业回答总人数
    public String weeklyTitle;//周记作业标题
    public String teachWeek;//周记有关问题的时间
    public ImageView titleLeftIcon;
    protected int answerType = -1;//是否提交回答

    protected int tweetClassId = -1;//推文id
    protected int discussId = -1;//回答id
    public TextView sendTextView;
    public TextView modifyTextView;


    /**
     * Hook run after all views and argument fields are set but before bindPagerAdapter; empty by
     * default.
     */
    protected void initExtraViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the base onCreateView, so on this path BaseFragment's layoutInflater is not
        // assigned and dialogEnabled is not reset; the null parent drops the root's layout_
        // attributes.
        return inflater.inflate(R.layout.base_homework_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleLeftIcon = (ImageView) view.findViewById(R.id.title_left_icon);
        sendTextView = (TextView) view.findViewById(R.id.send_tv);
        modifyTextView = (TextView) view.findViewById(R.id.modify_tv);
        // getArguments() must be non-null, since every read below dereferences it; missing keys
        // fall back to the given defaults, such as 0 for the counts and flags and -1 for the ids.
        arguments = getArguments();
        weeklyId = arguments.getString("weekly_id", "");
        classId = arguments.getString("class_id", "");
        questionId = arguments.getString("question_id", "");
        weeklyIsSend = arguments.getInt("weekly_is_send", 0);
        weeklyExistContent = arguments.getInt("weekly_exist_content", 0);
        workExist = arguments.getInt("work_exist", 0);
        replyCount = arguments.getInt("replies", 0);
        studentCount = arguments.getInt("student_nums", 0);
        weeklyTitle = arguments.getString("weekly_title", "");
        teachWeek = arguments.getString("teach_week", "");
        //用来判断有没有提交答案，没传时为-1
        answerType = arguments.getInt("answer_type", -1);
        //推文id
        tweetClassId = arguments.getInt("sendTweetClassId", -1);
        //回答id
        discussId = arguments.getInt("discuss_id", -1);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        // The slide block offset of 10.0F is passed through dip2px with the host activity before
        // it is set.
        tabStrip.setSlidBlockLeftOffset(StringUtils2.dip2px(getActivity(), 10.0F));
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter uses the child fragment manager, so the tab pages are nested inside this
        // fragment.
        pagerAdapter = new TabFragmentAdapter(getActivity(), getChildFragmentManager(), tabStrip, viewPager, true);
        pagerAdapter.setTabTextColor("#FFFFFF");
        initExtraViews();
        bindPagerAdapter(pagerAdapter);
    }

    protected abstract void bindPagerAdapter(TabFragmentAdapter pagerAdapter);
}
