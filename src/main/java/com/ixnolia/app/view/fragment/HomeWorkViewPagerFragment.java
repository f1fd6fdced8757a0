package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.view.activity.HomeWorkRepliesStatisticActivity;
import com.ixnolia.app.view.adapter.TabFragmentAdapter;
import com.ixnolia.app.view.base.BaseHomeWorkViewPagerFragment;

/**
 * The week's homework and weekly report pages under one title bar. Both pages get this fragment's
 * arguments. On the homework page the title bar offers the reply statistics (once the week is
 * sent) and the homework editor (once there is homework); refreshButtonState shows them as the
 * state changes.
 */
public class HomeWorkViewPagerFragment extends BaseHomeWorkViewPagerFragment implements View.OnClickListener {

    public static HomeWorkViewPagerFragment instance;

    public static final int TAB_HOMEWORK = 0;
    public static final int TAB_WEEKLY = 1;

    /**
     * 作业回答回复数
     */
    public int replies;
    /**
     * 作业回答总人数
     */
    public int studentNums;

    @Override
    protected void initExtraViews() {
        instance = this;
        replies = replyCount;
        studentNums = studentCount;
        titleLeftIcon.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        modifyTextView.setOnClickListener(this);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void bindPagerAdapter(TabFragmentAdapter pagerAdapter) {
        pagerAdapter.addTab("作业", "homework", 0, -1, HomeWorkFragment.class, new Bundle(arguments));
        pagerAdapter.addTab("周报", "weekly", 0, -1, WeeklyFragment.class, new Bundle(arguments));
        tabStrip.setOnPagerChange(index -> refreshButtonState());
        refreshButtonState();
    }

    /**
     * Shows the title bar buttons for the current state: both only on the homework page and only
     * when there is homework; the statistics button ("已回复：replies/studentNums") only once the
     * week is sent.
     */
    public void refreshButtonState() {
        if (sendTextView == null || modifyTextView == null) {
            return;
        }
        boolean onHomework = viewPager == null || viewPager.getCurrentItem() == TAB_HOMEWORK;
        if (onHomework && workExist == 1) {
            modifyTextView.setVisibility(View.VISIBLE);
            if (weeklyIsSend == 1) {
                sendTextView.setVisibility(View.VISIBLE);
                sendTextView.setText("已回复：" + replies + "/" + studentNums);
            } else {
                sendTextView.setVisibility(View.GONE);
            }
        } else {
            modifyTextView.setVisibility(View.GONE);
            sendTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeftIcon) {
            getActivity().finish();
        } else if (v == sendTextView) {
            Intent intent = new Intent(getActivity(), HomeWorkRepliesStatisticActivity.class);
            intent.putExtra("question_id", questionId);
            intent.putExtra("title", weeklyTitle);
            startActivity(intent);
        } else if (v == modifyTextView) {
            if (HomeWorkFragment.instance != null) {
                AudioPlayer2.getInstance().reset();
                // A sent week's homework is changed in place ("isModifySended").
                HomeWorkFragment.instance.openPublishActivity(weeklyIsSend == 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
