/*
 * Shows a paged list of assignments in an XRecyclerView with pull-to-refresh and load-more, ten
 * per page, fetched from WorkApi with the current classId and listType. Responses add to a shared
 * items list, and pageIndex moves forward only while fewer items are held than the server's
 * reported count. loadData checks that count before load-more and checks the network before
 * requestList sends anything. An EmptyLayout shows the network-error and no-data states. Static
 * fields expose the live instance and a listener that other screens use to trigger or receive
 * reloads.
 */
package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.bean.BLAssignmentListBean;
import com.ixnolia.app.bean.SchoolAssignmentListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.AssignmentListAdapter;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.view.activity.AssignmentDetailActivity;
import com.ixnolia.app.view.activity.BLAssignmentListsActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.ixnolia.app.widget.IClickedListener;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BLAssignmentListSubFragment extends BaseFragment implements View.OnClickListener, com.ixnolia.app.view.callback.EventHandler, IClickedListener {
    private ScrollSpeedLinearLayoutManger layoutManager;
    private View rootView;
    /**
     * Set when the view is first created and cleared in onDestroy.
     */
    public static BLAssignmentListSubFragment instance;

    @Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;
    public AssignmentListAdapter adapter;
    /**
     * Holds every page loaded since the last first-page response; it is cleared only when a
     * response arrives while pageIndex is 0.
     */
    private List<BLAssignmentListBean.DataBean.ListBean> items = new ArrayList<>();

    /**
     * Zero-based page counter; the request offset is pageIndex times pageSize.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    private String classId = "";
    /**
     * Sent to the server unchanged. The value "1" also decides whether an empty result notifies
     * the static clickListener.
     */
    private String listType = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view, bindings and first load are set up once; later calls reuse the cached
            // view.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutResId(), container, false);
                ButterKnife.bind(this, rootView);
                instance = this;
                Bundle arguments = getArguments();
                if (arguments != null) {
                    classId = arguments.getString("classId");
                    listType = arguments.getString(AssignmentViewPagerFragment.KEY_ASSIGNMENT_LIST);
                }

                setupViews();
                applyTypeface();
            }
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout manager and adapter must be set before the listeners and the first loadData call,
     * because the response handler uses both mRecyclerView and adapter.
     */
    public void setupViews() {
        try {
            applyTypeface();
            layoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
            layoutManager.setOrientation(ScrollSpeedLinearLayoutManger.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
            adapter = new AssignmentListAdapter(getActivity(), 0);
            adapter.setListener(this);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    // A refresh restarts paging, so the response replaces items instead of
                    // appending.
                    pageIndex = 0;
                    loadData(false);
                }

                @Override
                public void onLoadMore() {
                    // Uses the pageIndex left by the last successful response, which only advances
                    // while more items remain.
                    loadData(true);
                }
            });
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the error or empty layout retries as a non-load-more request.
                    loadData(false);
                }
            });

            loadData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.print("onHiddenChanged2" + isVisibleToUser);
        // Starts the refresh state when the page becomes visible unless the pager's needsReset
        // flag is set. Any visibility clears that flag, so only the first visibility after it is
        // set skips the refresh.
        if (!BLAssignmentViewPagerFragment.needsReset && isVisibleToUser) {
            if (mRecyclerView != null)
                mRecyclerView.setRefreshing(true);
        }
        if (isVisibleToUser)
            BLAssignmentViewPagerFragment.needsReset = false;

    }

    private void applyTypeface() {
        TextView[] textViews = {};
        for (TextView tv : textViews) {
            FontHelper.getInstance(getActivity()).applyTypeface(tv);
        }
    }

    /**
     * Only stores the id; the next request sends it.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Changes both filters and restarts paging from page 0 before the refresh indicator is shown,
     * so the next response replaces the list.
     */
    public void refreshWithFilter(String classId, String pageType) {
        this.classId = classId;
        this.listType = pageType;
        this.pageIndex = 0;
        if (mRecyclerView != null)
            mRecyclerView.setRefreshing(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bl_fragment_homework_list;
    }

    private void loadData(final boolean isLoadMore) {
        // 已加载全部数据时不再请求
        if (mRecyclerView != null && isLoadMore && items.size() > 0 && items.size() >= totalCount) {
            if (mRecyclerView.getLoadingMoreEnabled()) {
                mRecyclerView.loadMoreComplete();
            }
            return;
        }
        // Offline, no request is made: the network-error state is shown and whichever spinner this
        // call started is stopped.
        if (NetworkUtils2.isNetworkConnected()) {
            requestList(isLoadMore);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            if (!isLoadMore && mRecyclerView != null) {
                mRecyclerView.refreshComplete();
            } else {
                if (mRecyclerView != null && mRecyclerView.getLoadingMoreEnabled()) {
                    mRecyclerView.loadMoreComplete();
                }
            }
        }
    }

    /**
     * The server's total from the latest response; it is 0 before any response arrives.
     */
    private int totalCount = 0;

    private void requestList(final boolean isLoadMore) {

        // With pageIndex 2 and pageSize 10 the offset sent is "20".
        String pageOffset = "" + (pageIndex * pageSize);
        String pageSizeText = "" + pageSize;
        // A null class id is sent as an empty string.
        WorkApi.getInstance().getWorkList(this, classId == null ? "" : classId, listType, pageOffset, pageSizeText, new ApiCallback() {
            @Override
            public void onCompleted(Gson gson, String json) {
                try {
                    // The spinner is stopped before parsing, so it still ends if the JSON fails to
                    // parse.
                    if (!isLoadMore){
                        mRecyclerView.refreshComplete();
                    } else {
                        if (mRecyclerView.getLoadingMoreEnabled()) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                    BLAssignmentListBean data = gson.fromJson(json, BLAssignmentListBean.class);
                    if (data != null && data.getData() != null) {
                        BLAssignmentListBean.DataBean wlds = data.getData();
                        // A code other than "0" shows the network-error state, but the count and
                        // list below are still applied and may replace that state.
                        if (!StringUtils2.isEquals(data.getCode(),"0")){//非成功的情况
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                        totalCount = wlds.getCount();
                        LogUtils.log("已发布的作业列表数据 dataCount====", ""+totalCount);

                        List<BLAssignmentListBean.DataBean.ListBean> list = wlds.getList();
                        // A response for page 0 replaces the list rather than adding to it.
                        if (pageIndex == 0) {
                            items.clear();
                        }
                        if (list != null) {
                            items.addAll(list);
                        }
                        if (items != null) {
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            if (items.size() > 0) {
                                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);//超过 0 ，则隐藏空布局
                                // The page advances only while more remain. For example, with
                                // totalCount 23, pages of 10 and 10 move pageIndex to 1 and then
                                // 2; the final 3 bring items to 23, so pageIndex stays at 2 and
                                // loadData stops further load-more.
                                if (items.size() < totalCount) {
                                    pageIndex++;
                                }
                            } else {
                                // For listType "1" with no items, the static listener is notified
                                // only while BLAssignmentListsActivity.isActive is true, and that
                                // flag is then cleared so the listener fires only once.
                                if (clickListener != null && !StringUtils2.isEmpty(listType) && StringUtils2.isEquals(listType, "1")&&BLAssignmentListsActivity.isActive) {
                                    clickListener.onClicked(null, null);
                                    BLAssignmentListsActivity.isActive = false;
                                }
                                if (mErrorLayout != null) {
                                    // The empty layout is reset before its no-data state is set.
                                    mErrorLayout.reset();
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        } else {
                            if (clickListener != null && !StringUtils2.isEmpty(listType) && StringUtils2.isEquals(listType, "1")&&BLAssignmentListsActivity.isActive) {
                                clickListener.onClicked(null, null);
                                BLAssignmentListsActivity.isActive = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                // A failed request only stops the spinner it started; items, pageIndex and the
                // empty layout keep their previous state.
                if (mRecyclerView != null) {
                    if (!isLoadMore) {
                        mRecyclerView.refreshComplete();
                    } else {
                        if (mRecyclerView.getLoadingMoreEnabled()) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are static, so destroying any instance clears the shared instance and
        // listener for all instances.
        instance = null;
        clickListener = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 作业列表item 点击事件的处理
     *
     * @param objs
     */
    @Override
    public void dispatch(Object... objs) {
        // The clicked item is expected at index 1; only a SchoolAssignmentListBean opens the
        // detail screen.
        if (objs == null || objs.length <= 0) {
            return;
        }
        if (objs.length > 1) {
            if (objs[1] != null) {
                if (objs[1] instanceof SchoolAssignmentListBean) {
                    SchoolAssignmentListBean bean = ((SchoolAssignmentListBean) objs[1]);
                    Intent i = new Intent(getActivity(), AssignmentDetailActivity.class);
                    if (bean != null) {
                        i.putExtra("class_id", bean.getClass_id() + "");
                        i.putExtra("class_name", bean.getClass_name());
                        i.putExtra("question_id", String.valueOf(bean.getQuestion_id()));
                        i.putExtra("is_sent", bean.getIs_sent());
                        // Passed as comments over students; for example, 12 comments and 30
                        // students give "12/30".
                        i.putExtra("replays", bean.getComments_count() + "/" + bean.getStudents_count());
                    }
                    startActivity(i);
                }

            }
        }
    }

    /**
     * Static and shared by every instance; it stays set until another call replaces it or
     * onDestroy clears it.
     */
    private static IClickedListener clickListener;

    public static void setClickedListener(IClickedListener listener) {
        clickListener = listener;
    }

    /**
     * 从第一页重新加载数据
     */
    @Override
    public void onClicked(Object... objs) {
        // The arguments are ignored.
        pageIndex = 0;
        loadData(false);
    }

}
