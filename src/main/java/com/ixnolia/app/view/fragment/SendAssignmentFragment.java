/*
 * Shows a paged, pull-to-refresh list of assignments sent to one class and opens an assignment's
 * detail screen when the adapter dispatches a tap. onCreateView reads the class id from the
 * arguments and runs setupViews once, which wires the recycler view and error layout and makes the
 * first request. Refresh resets pageNo and bumps requestGeneration while load-more keeps pageNo.
 * Both go through loadList, which stops load-more once all dataCount items are present, and then
 * requestAssignments, which fetches pageSize items starting at pageNo * pageSize. The latest
 * created fragment is kept in a static field until onDestroy, and each resume after a pause
 * triggers a refresh.
 */
package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.SchoolAssignmentListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.AssignmentDetailActivity;
import com.ixnolia.app.view.adapter.HomeWorkListAdapter;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.base.BaseFragment;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:发布作业列表
 */
public class SendAssignmentFragment extends BaseFragment implements View.OnClickListener, EventHandler {
    /**
     * 本类的实例
     */
    public static SendAssignmentFragment instance;
    /**
     * Inflated once and reused when the view is recreated, so setupViews and the first request run
     * only once per fragment.
     */
    private View rootView;
    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;
    @Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    /**
     * 自定义LayoutManger
     **/
    private ScrollSpeedLinearLayoutManger layoutManager;

    /**
     * 当前页号码
     **/
    private int pageNo = 0;
    /**
     * Incremented on every refresh so responses to requests started before it are ignored.
     */
    private int requestGeneration;
    /**
     * 每页显示多少条记录
     ***/
    private final int pageSize = 10;
    /**
     * 作业本总记录数
     **/
    private int dataCount;
    public HomeWorkListAdapter adapter;
    /**
     * Accumulates every loaded page; the same list object is handed to the adapter and is cleared
     * in place when page 0 arrives.
     */
    private final List<SchoolAssignmentListBean> datalist = new ArrayList<>();
    /**
     * Read once from the "classId" argument and sent with every list request; it stays null when
     * no arguments were given.
     */
    private String classId;
    /**
     * Set on pause and never cleared, so every resume after the first pause triggers a refresh.
     */
    private boolean needsRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
            // Published through the static field and cleared again in onDestroy.
            instance = this;
            Bundle bundle = getArguments();
            if (bundle != null) {
                classId = bundle.getString("classId");
            }
            setupViews();
            applyFonts();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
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
     * Must run after binding because it uses the bound views. It ends by showing the loading state
     * and requesting the page at pageNo, which is 0 on first setup.
     */
    public void setupViews() {
        applyFonts();
        //隐藏作业本顶部标题导航区域
        titleBarLayout.setVisibility(View.GONE);
        layoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        //启用下拉刷新功能
        mRecyclerView.setPullRefreshEnabled(true);
        //启用加载更多功能
        mRecyclerView.setLoadingMoreEnabled(true);
        /**列表背景色**/
        mRecyclerView.setBackgroundColor(Color.parseColor("#F6F6F6"));
        //adapter
        adapter = new HomeWorkListAdapter(getActivity(), 0);
        adapter.setClickListener(this);
        adapter.setHeaderFlags(true, false);
        mRecyclerView.setAdapter(adapter);

        // A refresh starts a new generation, so late responses to earlier requests are dropped.
        // Without a network only the refresh spinner is stopped and a toast shown, and pageNo
        // keeps its value.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                /**下拉刷新重置分页计数器**/
                if (NetworkUtils2.isNetworkConnected()) {
                    pageNo = 0;
                    requestGeneration++;
                    loadList(false);
                } else {
                    mRecyclerView.refreshComplete();
                    AppContext.showToast(R.string.network_anomalies);
                }
            }

            @Override
            public void onLoadMore() {
                /**上拉加载更多***/
                if (NetworkUtils2.isNetworkConnected()) {
                    loadList(true);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        // Retries as a non-load-more request at the current pageNo without bumping the generation.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadList(false);
            }
        });

        //显示“正在加载”布局
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadList(false);
    }

    /**
     * Applies the shared typeface to each TextView listed in the array.
     */
    private void applyFonts() {
        TextView[] views = new TextView[]{
        };
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(getActivity()).applyTypeface(views[i]);
        }
    }


    /**
     * @param loadMore true:加载更多
     *                 false:下拉刷新
     *                 注意：从后台切换到前面的时候也会触发刷新，需要处理
     */
    private void loadList(boolean loadMore) {
        //如果是更多,数据已经全就不加载了
        if (loadMore) {
            //是否满足下一页的请求条件
            if (datalist.size() > 0 && datalist.size() >= dataCount) {
                // Load-more stops without a request once every item the server counted is held.
                // With dataCount 25 and pageSize 10, the pages at 0, 10 and 20 give 25 items, so
                // the next load-more ends here; an empty list never stops here.
                if (mRecyclerView.getLoadingMoreEnabled()) {
                    mRecyclerView.loadMoreComplete();
                }
                return;
            }
        }
        //加载数据
        if (NetworkUtils2.isNetworkConnected()) {
            requestAssignments(loadMore);
        } else {
            // Without a network only the indicator that matches the request kind is stopped.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            if (!loadMore) {
                mRecyclerView.refreshComplete();
            } else if (mRecyclerView.getLoadingMoreEnabled()) {
                mRecyclerView.loadMoreComplete();
            }
        }
    }

    private void requestAssignments(final boolean loadMore) {
        // start is an item offset: pageNo 2 with pageSize 10 sends start "20" and limit "10".
        String start = String.valueOf(pageNo * pageSize);
        String limit = String.valueOf(pageSize);
        // Captured now and compared in handleResponse, so a response to a request made before a
        // later refresh is ignored.
        final int generation = requestGeneration;
        ApiService.getClassPagedList(getActivity(), "work_sentList",
                classId, start, limit, new ResponseCallback2() {
                    @Override
                    public void onResponse(Object result) {
                        handleResponse((String)result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors do not compare the generation; they show the error layout and
                        // stop the indicator for their own request kind.
                        LogUtils.d("已发布的作业列表数据 onError=========", e.getMessage());
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        if (!loadMore) {
                            mRecyclerView.refreshComplete();
                        } else if (mRecyclerView.getLoadingMoreEnabled()) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    public void handleResponse(String res) {
                        LogUtils.d("已发布的作业列表数据 response66====", res);
                        //刷新完成
                        if (!loadMore) {
                            mRecyclerView.refreshComplete();
                        } else if (mRecyclerView.getLoadingMoreEnabled()) {
                            mRecyclerView.loadMoreComplete();
                        }
                        // Indicators are stopped before this check, so a stale response still ends
                        // its spinner but leaves the data, pageNo and dataCount untouched.
                        if (generation != requestGeneration) {
                            return;
                        }
                        CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(res);
                        //成功
                        if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                            // The server's total, updated with each page and used both by loadList
                            // and by the pageNo step below.
                            dataCount = JsonUtils.parseDataCount(res);
                            LogUtils.d("已发布的作业列表数据 dataCount====", "" + dataCount);
                            List<SchoolAssignmentListBean> schoolAssignmentListBean = JsonUtils.parseSchoolAssignments(res);
                            /**第一次进来的时候都是刷新,赋新的数据给mList,后续的拼接**/
                            if (pageNo == 0) {
                                // Page 0 replaces the list instead of appending to it, so a
                                // refresh shows only fresh data.
                                datalist.clear();
                                adapter.setItems(datalist);
                                adapter.notifyDataSetChanged();
                            }
                            datalist.addAll(schoolAssignmentListBean);
                            if (datalist != null) {
                                if (datalist.size() > 0) {
                                    adapter.setItems(datalist);
                                    adapter.notifyDataSetChanged();
                                    // pageNo advances only while fewer items than dataCount are
                                    // held; at 25 of 25 it stays put and loadList then ends
                                    // further load-more.
                                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                    //是否满足下一页的请求条件
                                    if (datalist.size() < dataCount) {
                                        //下一页的起始页码加1
                                        pageNo++;
                                    }
                                } else {
                                    // An empty first result resets the error view before showing
                                    // the no-data state.
                                    mErrorLayout.resetErrorView();
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        } else if (codeMessageBean != null && ApiService.handleErrorCode(getActivity(), codeMessageBean.getCode(), codeMessageBean.getMessage(), res)) {
                            // A nonzero code is first passed to ApiService.handleErrorCode. When
                            // that returns true only the error layout is shown; otherwise a
                            // non-empty server message is displayed before the error layout.
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else if (codeMessageBean != null && !StringUtils2.isEmpty(codeMessageBean.getMessage())) {
                            AppContext.showMessage(codeMessageBean.getMessage());
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Resets and stops the shared audio player and clears both static instance fields, so they
        // no longer point at this destroyed fragment.
        super.onDestroy();
        //对象释放
        AudioPlayer2.getInstance().reset();
        AudioPlayer2.getInstance().stop();
        AudioPlayer2.instance = null;
        instance = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing(true) runs the refresh listener, which resets pageNo and bumps the
        // generation; nothing happens before the first pause.
        if (needsRefresh && mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);//刷新
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
        // The shared audio player is reset on every pause.
        AudioPlayer2.getInstance().reset();
    }

    /**
     * Layout inflated by onCreateView; it must contain the three ids the view binder requires.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.bl_activity_homework_layout;
    }

    @Override
    public void dispatch(Object... args) {
        // Needs at least one argument, and the first must be an Integer. Navigation happens only
        // when a SchoolAssignmentListBean is passed second.
        if (args == null || args.length <= 0) return;
        ((Integer) args[0]).intValue();
        /*** 跳转界面**/
        if (args.length > 1 && args[1] instanceof SchoolAssignmentListBean) {
            SchoolAssignmentListBean assignmentListBean = (SchoolAssignmentListBean) args[1];
            Intent intent = new Intent(getActivity(), AssignmentDetailActivity.class);
            intent.putExtra("class_id", "" + assignmentListBean.getClass_id());
            intent.putExtra("class_name", assignmentListBean.getClass_name());
            intent.putExtra("question_id", String.valueOf(assignmentListBean.getQuestion_id()));
            intent.putExtra("is_sent", assignmentListBean.getIs_sent());
            // "replays" is the comment count over the student count; for example, 3 comments and
            // 30 students give "3/30".
            intent.putExtra("replays", assignmentListBean.getComments_count() + "/" + assignmentListBean.getStudents_count());
            startActivity(intent);
        }
    }
}
