/*
 * Shows a paged list of one class's assignments that have not been sent yet, in a pull-to-refresh,
 * load-more XRecyclerView, with EmptyLayout covering the loading, error and no-data states.
 * initViews wires the listeners and starts the first load. loadAssignments checks the held total
 * and the network, and requestAssignments asks ApiService for one page and merges it into
 * assignmentList, which the adapter displays. Events reach dispatch: edit opens
 * PublishHomeWorkActivity with the assignment's content, and delete confirms in a dialog, calls
 * deleteWork, and removes the row. The static instance lives from first view creation until
 * onDestroy.
 */
package com.ixnolia.app.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.bean.SchoolAssignmentListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.HomeWorkListAdapter;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.activity.PublishHomeWorkActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 未发布的作业
 */
public class UnSendAssignmentFragment extends BaseFragment implements View.OnClickListener, EventHandler {

    /**
     * Hidden in initViews. ButterKnife fills this field and the next two from rootView when
     * onCreateView binds it.
     */
    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;

    @Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    /**
     * Created in initViews with mode 1. It is handed assignmentList again after each change and
     * then notified.
     */
    public HomeWorkListAdapter adapter; // 适配器
    private ScrollSpeedLinearLayoutManger layoutManager;

    /**
     * A first load or refresh asks from offset pageIndex * pageSize, and load-more asks from the
     * number of rows held. It only advances while fewer rows are held than dataCount.
     */
    private int pageIndex = 0;//定义加载页码
    private final int pageSize = 10;//定义分页大小
    /**
     * Total reported by the server on the last successful page. Load-more stops once
     * assignmentList holds this many rows, and each successful delete lowers it by one.
     */
    private int dataCount; // 作业总数量
    /**
     * Read from the "classId" argument on first view creation and sent with both the list request
     * and the publish page. It stays null when there are no arguments.
     */
    private String classId;
    /**
     * Set on every pause and consumed on the next resume, which puts the list into its refreshing
     * state once.
     */
    private boolean needRefresh;

    /**
     * Kept across view recreation. Inflation, binding and the first load happen only while this is
     * null, and later calls reuse the same view.
     */
    private View rootView;

    /**
     * Static handle to the current fragment, set when its view is first built and cleared in
     * onDestroy.
     */
    public static UnSendAssignmentFragment instance = null;
    /**
     * Rows currently shown, appended page by page in server order. Its size is the offset for
     * load-more.
     */
    private final List<SchoolAssignmentListBean> assignmentList = new ArrayList<SchoolAssignmentListBean>();

    @Override
    protected int getLayoutResId() {
        return R.layout.bl_activity_homework_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
            instance = this;
            Bundle bundle = getArguments();
            if (bundle != null) {
                classId = bundle.getString("classId");
            }
            initViews();
            applyTypeface();
        }
        // A reused view may still be attached to the container it had before. Detaching it
        // prevents Android from rejecting a child that already has a parent.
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

    public void initViews() {
        applyTypeface();
        titleBarLayout.setVisibility(View.GONE);
        layoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        layoutManager.setOrientation(ScrollSpeedLinearLayoutManger.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface); // 设置字体
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setBackgroundColor(Color.parseColor("#F6F6F6"));

        // setClickListener receives this fragment, which is both the view click listener and the
        // EventHandler.
        adapter = new HomeWorkListAdapter(getActivity(), 1);
        adapter.setClickListener(this);
        adapter.setHeaderFlags(true, false);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets pageIndex so the response handler clears the held rows before
                // adding the first page. Without network the spinner is stopped at once and a
                // toast is shown instead.
                if (NetworkUtils2.isNetworkAvailable()) {
                    pageIndex = 0;
                    loadAssignments(false);
                } else {
                    mRecyclerView.refreshComplete();
                    AppContext.showToast(R.string.network_anomalies);
                }
            }

            @Override
            public void onLoadMore() {
                // Without network the load-more footer is stopped and no request is sent. With
                // network, loadAssignments still checks whether every row is already held.
                if (NetworkUtils2.isNetworkAvailable()) {
                    loadAssignments(true);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        // Tapping the error or empty layout retries with a non-load-more request, showing the
        // loading state first.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadAssignments(false);
            }
        });
        // The first load starts here, during the first onCreateView, with the loading state shown
        // over the list.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadAssignments(false);
    }

    private void applyTypeface() {
        TextView[] textView = {};
        for (int i = 0; i < textView.length; i++) {
            FontHelper.getInstance(getActivity()).applyTypeface(textView[i]);
        }
    }

    // 加载数据
    private void loadAssignments(final boolean isLoadMore) {
        // 加载更多，而且作业数据不为空
        if (isLoadMore && assignmentList.size() > 0) {
            // 如果作业数据大于等于总数量，则结束加载更多，不再请求
            if (assignmentList.size() >= dataCount) {
                // Every counted row is already held, so no request is sent: for example, 30 held
                // of a total of 30 ends load-more here. A load-more with no rows held skips this
                // check and falls through to a request.
                if (mRecyclerView.getLoadingMoreEnabled()) {
                    mRecyclerView.loadMoreComplete();
                }
                return;
            }
        }

        // The network is checked again here because the first load and the error-layout retry call
        // in without their own check. When offline, the error state is shown and the spinner
        // matching the request type is stopped.
        if (NetworkUtils2.isNetworkAvailable()) {
            requestAssignments(isLoadMore);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            if (!isLoadMore) {
                mRecyclerView.refreshComplete();
            } else {
                if (mRecyclerView.getLoadingMoreEnabled()) {
                    mRecyclerView.loadMoreComplete();
                }
            }
        }
    }

    // 请求待发布的作业数据
    private void requestAssignments(final boolean isLoadMore) {
        // Load-more starts after the rows already held, so 20 held rows give offset "20" and limit "10".
        final String offset = String.valueOf(isLoadMore ? assignmentList.size() : pageIndex * pageSize); // 数据量偏移
        final String limit = String.valueOf(pageSize); // 数据条数
        // The request carries the "work_unsentList" key, classId and the computed offset and
        // limit. onResponse hands the body to handleResponse, and onError shows the error state
        // and stops the matching spinner.
        ApiService.getClassPagedList(getActivity(), "work_unsentList", classId, offset, limit, new ResponseCallback2() {
            //网络请求成功
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            //网络请求出错
            @Override
            public void onError(Call call, Exception error) {
                LogUtils.log("待发布的作业列表数据 onError=========", error.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                if (!isLoadMore) {
                    mRecyclerView.refreshComplete();
                } else {
                    if (mRecyclerView.getLoadingMoreEnabled()) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

            // 处理服务端返回的数据
            public void handleResponse(String response) {
                LogUtils.log("待发布的作业列表数据 response66====", response);
                // The spinner is stopped before parsing, so it ends whatever the response holds.
                if (!isLoadMore) {
                    mRecyclerView.refreshComplete();
                } else {
                    if (mRecyclerView.getLoadingMoreEnabled()) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                // Code 0 counts as success, and dataCount is refreshed from every successful page.
                if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                    dataCount = JsonUtils.parseDataCount(response);
                    LogUtils.log("待发布的作业列表数据 dataCount====", "" + dataCount);
                    List<SchoolAssignmentListBean> assignments = JsonUtils.parseSchoolAssignments(response);
                    // pageIndex is 0 for a first load or refresh, so the old rows are dropped and
                    // the adapter redrawn before the new page is appended. For example, a refresh
                    // while 20 rows are held starts again from an empty list.
                    if (pageIndex == 0) {
                        assignmentList.clear();
                        adapter.setItems(assignmentList);
                        adapter.notifyDataSetChanged(); // 告诉适配器更新界面
                    }
                    assignmentList.addAll(assignments);
                    if (assignmentList != null) {
                        if (assignmentList.size() > 0) {
                            adapter.setItems(assignmentList);
                            adapter.notifyDataSetChanged(); // 告诉适配器更新界面
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            // pageIndex advances only while rows remain on the server. For
                            // example, with a dataCount of 25, holding 10 and then 20 rows gives
                            // pageIndex 1 and then 2, and holding 25 leaves it unchanged.
                            if (assignmentList.size() < dataCount) {
                                pageIndex++;
                            }
                        } else {
                            // A successful response with no rows at all shows the no-data message
                            // instead of an empty list.
                            mErrorLayout.setNoDataContent("暂时没有待发布的作业");
                            mErrorLayout.updateNoDataView();
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } else if (codeMessageBean != null && ApiService.handleErrorCode(getActivity(), codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                    // handleErrorCode gets the first say on a non-zero or unparsed code. When it
                    // returns true only the error state is shown; otherwise a non-empty server
                    // message is also shown.
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                } else {
                    if (codeMessageBean != null && !StringUtils2.isEmpty(codeMessageBean.getMessage())) {
                        AppContext.showMessage(codeMessageBean.getMessage());
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The audio player is reset and stopped, and its shared instance is dropped together with
        // this fragment's static handle.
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
        // mRecyclerView is set only once ButterKnife has bound the view, so it is checked before
        // requesting the refreshing state.
        if (needRefresh) {
            if (mRecyclerView != null) {
                mRecyclerView.setRefreshing(true);
            }
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any playing audio is reset when the fragment leaves the foreground, and the flag makes
        // the next resume refresh the list.
        needRefresh = true;
        AudioPlayer2.getInstance().reset();
    }

    /**
     * 打开发布作业页面
     */
    public void openPublishPage(final SchoolAssignmentListBean assignment) {
        // Sends "isModify" true and assignment_state 2 along with the assignment's text, class,
        // name and question id as a string. Each media list is serialised to JSON only when it is
        // non-null and non-empty.
        Intent intent = new Intent();
        intent.putExtra("isModify", true);
        intent.putExtra("homeworkContentTxt", assignment.getText());
        // If reading or serialising the media lists throws, the error is printed and the page
        // still opens with the extras already added.
        try {
            List<HomeWorkVoiceBean> voices = assignment.getHomeWorkVoiceBeanList();
            List<HomeWorkBitmapBean> headers = assignment.getHomeWorkHeadBeanList();
            List<HomeWorkBitmapBean> videos = assignment.getHomeWorkVideoBeanList();

            if (voices != null && voices.size() > 0) {
                intent.putExtra("homeworkContentVoice", StringUtils2.toJson(voices));
            }
            if (headers != null && headers.size() > 0) {
                intent.putExtra("homeworkContentImage", StringUtils2.toJson(headers));
            }
            if (videos != null && videos.size() > 0) {
                intent.putExtra("homeworkContentVideo", StringUtils2.toJson(videos));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", assignment.getClass_name()); // 传班级名称
        intent.putExtra("question_id", String.valueOf(assignment.getQuestion_id())); // 传作业ID
        intent.putExtra("assignment_state", 2);
        intent.setClass(getActivity(), PublishHomeWorkActivity.class);
        startActivity(intent);
    }

    @Override
    public void dispatch(Object... params) {
        if (params != null && params.length > 0) {
            // params[0] must be an Integer: 0 means edit and 1 means delete, and each needs the
            // SchoolAssignmentListBean in params[1]. Other codes, or a missing or different second
            // item, are ignored.
            int eventType = (int) params[0];

            if (eventType == 0) { // 作业编辑按钮
                // 打开发布作业页面
                if (params.length > 1) {
                    if (params[1] instanceof SchoolAssignmentListBean) {
                        SchoolAssignmentListBean assignment = (SchoolAssignmentListBean) params[1];
                        // Playback is reset before leaving for the publish page.
                        AudioPlayer2.getInstance().reset();
                        openPublishPage(assignment);
                    }
                }
            } else if (eventType == 1) { // 作业删除按钮
                // 弹出删除提示框
                if (params.length > 1) {
                    if (params[1] instanceof SchoolAssignmentListBean) {
                        final SchoolAssignmentListBean assignment = (SchoolAssignmentListBean) params[1];
                        showDeleteDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog stays open when offline, so the user can confirm
                                // again after the toast. With network it closes and the delete
                                // request starts.
                                if (NetworkUtils2.isNetworkAvailable()) {
                                    dialog.dismiss();
                                    deleteAssignment(assignment);
                                } else {
                                    AppContext.showToast(R.string.network_anomalies);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // 显示删除信息的对话框
    private void showDeleteDialog(DialogInterface.OnClickListener listener) {
        // widthMode is set on the CommonDialog class, not on an instance, just before each dialog
        // is created.
        CommonDialog.widthMode = 0; // 对话框宽度模式
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
        dialog.setHtmlMessage("确定要删除该条作业吗?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("取消", null);
        // Only the confirm button is given the listener; the cancel button gets none.
        dialog.setPositiveButton("确定", listener);
        dialog.show();
    }

    // 删除作业
    private void deleteAssignment(final SchoolAssignmentListBean assignment) {
        // The wait dialog opened here is hidden first in both onError and handleResponse, so every
        // outcome closes it.
        dialogEnabled = true;
        showWaitDialog("删除中，请稍后...");
        ApiService.deleteWork(getActivity(), assignment.getQuestion_id() + "", new ResponseCallback2() {
            //网络请求成功
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            //网络请求出错
            @Override
            public void onError(Call call, Exception error) {
                LogUtils.log("删除未发布的作业数据 onError=========", error.getMessage());
                hideWaitDialog();
                AppContext.showMessage("作业删除失败，请稍后再试！");
            }

            // 处理服务端返回的数据
            public void handleResponse(String response) {
                LogUtils.log("删除未发布的作业数据 response66====", response);
                hideWaitDialog();
                CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                    AppContext.showMessage("作业删除成功！");
                    // 通过post方法延后执行
                    new Handler().post(new Runnable() {
                        public void run() {
                            if (assignmentList.remove(assignment)) {
                                dataCount--;
                            }
                            adapter.setItems(assignmentList);
                            adapter.notifyDataSetChanged(); // 告诉适配器更新界面
                            // Deleting the last held row switches to the no-data message.
                            if (assignmentList.size() == 0) {
                                mErrorLayout.setNoDataContent("暂时没有待发布的作业");
                                mErrorLayout.updateNoDataView();
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        }
                    });

                } else if (codeMessageBean != null && ApiService.handleErrorCode(getActivity(), codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                    // A code handled by handleErrorCode still gets the generic failure message.
                    // Otherwise a non-empty server message is preferred.
                    AppContext.showMessage("作业删除失败，请稍后再试！");
                } else {
                    if (codeMessageBean != null && !StringUtils2.isEmpty(codeMessageBean.getMessage())) {
                        AppContext.showMessage(codeMessageBean.getMessage());
                    } else {
                        AppContext.showMessage("作业删除失败，请稍后再试！");
                    }
                }
            }
        });
    }
}
