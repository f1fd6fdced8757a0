/*
 * Shows one of three answer lists from a BLAssignmentDetailsBean in a vertical RecyclerView,
 * chosen by tabIndex: 0 is no_marking, 1 is is_marking and 2 is no_answer. The view is inflated
 * and filled once, then reused on later onCreateView calls. Each time the page becomes visible, a
 * delayed task counts the chosen list and sizes the RecyclerView to fit it. It writes that height
 * to NoScrollViewPager.pageHeight and shows the empty state when the list has no items.
 */
package com.ixnolia.app.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvafen.basemoudle.widget.NoScrollViewPager;
import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLAssignmentDetailsBean;
import com.ixnolia.app.bean.BLAssignmentDetailsBean.DataBean.AnswersBean;
import com.ixnolia.app.bean.BLAssignmentDetailsBean.DataBean.AnswersBean.NoAnswerBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.ScreenUtils;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.AssignmentDetailsAdapter;
import com.ixnolia.app.view.base.BaseFragment;

import java.util.List;

public class BLAssignmentDetailsSubFragment extends BaseFragment {
    private LinearLayoutManager layoutManager;
    private View rootView;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    public AssignmentDetailsAdapter adapter;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    /**
     * Set only through the two-argument constructor. With the no-argument constructor it stays
     * null and tabIndex stays 0, so the list stays empty.
     */
    private BLAssignmentDetailsBean detailBean;
    /**
     * Selects which answer list is shown; values other than 0, 1 and 2 match no list and leave the
     * adapter empty.
     */
    private int tabIndex;

    public BLAssignmentDetailsSubFragment() {
    }

    public BLAssignmentDetailsSubFragment(BLAssignmentDetailsBean bLAssignmentDetailsBean, int tabIndex) {
        detailBean = bLAssignmentDetailsBean;
        this.tabIndex = tabIndex;
    }

    private String classId = "";

    @Bind(R.id.clt_base_layout)
    ConstraintLayout cltBaseLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding and filling happen only on the first call. Later calls return the
        // same cached view, which keeps the adapter and its items.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
            Bundle arguments = getArguments();
            if (arguments != null) {
                classId = arguments.getString("classId");
            }
            setupAdapter();
            applyTypeface();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for attaching again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bl_fragment_homework_details;
    }


    /**
     * 初始化各个 View 方法
     */
    public void setupAdapter() {
        // Any exception, such as a view field still null, is printed and swallowed. If it happens
        // before setAdapter, the list is left without an adapter.
        try {

            applyTypeface();

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);

            cltBaseLayout.setBackground(getResources().getDrawable(R.drawable.shape_white_radius_bottom_white));

            adapter = new AssignmentDetailsAdapter(getActivity(), tabIndex);

            // Each step of the bean chain is null-checked. Only the list matching tabIndex is
            // handed to the adapter, and a null list leaves the adapter with no items.
            if (detailBean != null && detailBean.getData() != null && detailBean.getData().getAnswers() != null) {
                AnswersBean data = detailBean.getData().getAnswers();
                List<NoAnswerBean> no_marking = data.getNo_marking();
                if (tabIndex == 0 && no_marking != null) {
                    adapter.setItems(no_marking);
                }
                List<NoAnswerBean> is_marking = data.getIs_marking();
                if (tabIndex == 1 && is_marking != null) {
                    adapter.setItems(is_marking);
                }
                List<NoAnswerBean> no_answer = data.getNo_answer();
                if (tabIndex == 2 && no_answer != null) {
                    adapter.setItems(no_answer);
                }
            }

            mRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixel sizes filled by the visibility task from dimension resources; they stay 0 until an
     * activity is present when that task runs.
     */
    private int expandedHeight;
    private int collapsedHeight;
    private int itemHeight;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                // The work is posted to the main thread and runs 200 ms later, so it reads the
                // bean, views and activity as they are then, not at the moment the page became
                // visible.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (getActivity() != null) {
                            // getDimension returns pixels as a float, and the cast drops the
                            // fraction.
                            expandedHeight = (int) getActivity().getResources().getDimension(R.dimen.dp_348);
                            collapsedHeight = (int) getActivity().getResources().getDimension(R.dimen.dp_228);
                            itemHeight = (int) getResources().getDimension(R.dimen.dp_55);
                        }

                        // Counts the same list that setupAdapter chose for this tabIndex; it stays
                        // 0 when the bean or the chosen list is missing.
                        int totalCounts = 0;
                        if (detailBean != null && detailBean.getData() != null && detailBean.getData().getAnswers() != null) {
                            AnswersBean data = detailBean.getData().getAnswers();
                            if (data != null) {
                                List<NoAnswerBean> no_marking = data.getNo_marking();
                                List<NoAnswerBean> is_marking = data.getIs_marking();
                                List<NoAnswerBean> no_answer = data.getNo_answer();
                                if (tabIndex == 0 && no_marking != null) {
                                    totalCounts = no_marking.size();
                                } else if (tabIndex == 1 && is_marking != null) {
                                    totalCounts = is_marking.size();
                                } else if (tabIndex == 2 && no_answer != null) {
                                    totalCounts = no_answer.size();
                                }
                            }
                        }

                        // A fresh params object with full width; only its height is decided by
                        // applyLayoutHeight.
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        applyLayoutHeight(expandedHeight, collapsedHeight, itemHeight, params, totalCounts);
                        if (mRecyclerView != null)
                            mRecyclerView.setLayoutParams(params);
                    }
                }, 200L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置各种不同的高度值
     *
     * @param expandedHeight  长屏时的最小高度
     * @param collapsedHeight 非长屏时的最小高度
     * @param itemHeight      每个 item 的高度
     * @param params          基础布局
     * @param totalCounts     数据总个数
     */
    private void applyLayoutHeight(int expandedHeight, int collapsedHeight, int itemHeight, ConstraintLayout.LayoutParams params, int totalCounts) {
        try {
            // The height is the larger of the items' total height and a minimum, which is
            // expandedHeight on a long screen and collapsedHeight otherwise. For example, with
            // itemHeight 55 and a minimum of 228, 3 items need 165 and get 228, while 5 items need
            // 275 and get 275.
            if (totalCounts > 0) {
                int totalItemHeightNeed = totalCounts * itemHeight;
                if (totalItemHeightNeed > (ScreenUtils.isLongScreen((Context) getActivity()) ? expandedHeight : collapsedHeight)) {
                    params.height = totalItemHeightNeed;
                } else {
                    params.height = ScreenUtils.isLongScreen((Context) getActivity()) ? expandedHeight : collapsedHeight;
                }

            } else {
                // With no items, the minimum height is also given to the empty layout so it fills
                // the same area.
                params.height = ScreenUtils.isLongScreen((Context) getActivity()) ? expandedHeight : collapsedHeight;
                if (mErrorLayout != null)
                    mErrorLayout.setLayoutParams(params);
            }

            // A static field shared by every NoScrollViewPager; each call overwrites it with this
            // page's height plus 20 pixels, so the most recent call sets the value.
            NoScrollViewPager.pageHeight = params.height + 20;

            if (mErrorLayout != null) {
                // The empty layout shows the no-data state only for a count of 0 and is hidden
                // otherwise.
                if (totalCounts == 0) {
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);//没有数据的情况
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the FontHelper typeface to each TextView placed in the local array.
     */
    private void applyTypeface() {
        TextView[] textViews = {};
        for (TextView tv : textViews) {
            FontHelper.getInstance(getActivity()).applyTypeface(tv);
        }
    }

}
