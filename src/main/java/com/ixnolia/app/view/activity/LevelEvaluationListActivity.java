/*
 * Lists the evaluations of one teaching week for a class in a pull-to-refresh list without paging.
 * The level id, class id and week come from the intent and are sent in one request; handleResponse
 * replaces the whole list from each successful reply. The error layout is driven by the isRefresh
 * flag: a first or retry load shows loading and failure states, while a pull-refresh on failure
 * leaves the shown list alone. Tapping an item opens PracticeAnalysisActivity with that
 * evaluation's title and id, and onDestroy nulls the views so late replies are dropped.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.LevelEvaluationlistBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.EvaluationListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习：一个教学周的测评列表. Opened from LevelEvaluatingActivity with "classId", "leveId", "name" (the
 * week's name, shown as the title) and "week"; a tap opens the evaluation's analysis.
 */
public class LevelEvaluationListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView toolbarLeftImg;
    private TextView toolbarTitleTv;
    private XRecyclerView mRecyclerView;
    private EmptyLayout mErrorLayout;
    private EvaluationListAdapter adapter;
    /**
     * Request parameters read once from the intent; the level id comes from the extra named
     * "leveId".
     */
    private String classId;
    private String levelId;
    private String week;
    /**
     * Replaced, not appended, by each successful reply, and read by the item-click handler.
     */
    private List<LevelEvaluationlistBean> evaluationList = new ArrayList<>();
    /**
     * Static handle set in onCreate, cleared in onDestroy, and passed to
     * ApiService.handleErrorCode.
     */
    public static LevelEvaluationListActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_layout);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        instance = this;
        setupViews();
        StatusBarUtil.setStatusBarStyle(this, true, -3355444, false);
        ActivityStack.getInstance().push(this);
    }

    private void setupViews() {
        toolbarLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Both right toolbar slots are hidden; only the back image is used.
        findViewById(R.id.toolbar_right_img).setVisibility(View.GONE);
        findViewById(R.id.toolbar_right_tv).setVisibility(View.GONE);

        classId = getIntent().getStringExtra("classId");
        levelId = getIntent().getStringExtra("leveId");
        week = getIntent().getStringExtra("week");
        String name = getIntent().getStringExtra("name");

        // An empty or missing week name falls back to the title "练习".
        toolbarTitleTv.setText(StringUtils2.isEmpty(name) ? "练习" : name);
        FontHelper.getInstance(this).applyTypeface(toolbarTitleTv);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);

        adapter = new EvaluationListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // All evaluations come in one request, so load-more is off and onLoadMore does nothing.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Offline pull-refresh never reaches loadData: the error layout appears only when
                // nothing is listed, and the spinner is stopped here.
                if (NetworkUtils2.isNetworkConnected()) {
                    loadData(true);
                } else {
                    if (evaluationList.isEmpty()) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An offline tap only shows a toast and does not open the analysis.
                if (!NetworkUtils2.isNetworkConnected()) {
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    return;
                }
                // Positions outside the current list, such as a tap during a reload, are ignored.
                if (position >= 0 && position < evaluationList.size()) {
                    LevelEvaluationlistBean bean = evaluationList.get(position);
                    Intent intent = new Intent(LevelEvaluationListActivity.this, PracticeAnalysisActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    // The evaluation id is sent as a String extra.
                    intent.putExtra("evaluationId", bean.getEvaluation_id() + "");
                    startActivity(intent);
                }
            }
        });
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry uses the non-refresh path so the loading state shows over the error
                // layout.
                loadData(false);
            }
        });
        // The first load also uses the non-refresh path, showing the loading state.
        loadData(false);
    }

    /**
     * Error types: 2 loading, 1 failure, 3 empty, 4 content. A pull-refresh keeps the list shown
     * on failure.
     */
    private void loadData(final boolean isRefresh) {
        if (!isRefresh) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        // Offline on a pull-refresh returns without touching the layout; the refresh listener has
        // already stopped the spinner in that case.
        if (!NetworkUtils2.isNetworkConnected()) {
            if (!isRefresh) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            return;
        }
        // Argument order is level id, class id, week.
        ApiService.getEvaluationLists(this, levelId, classId, week, new ResponseCallback2() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o, isRefresh);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                // Both views are nulled in onDestroy, so a failure arriving after the screen is
                // gone is ignored.
                if (mErrorLayout == null || mRecyclerView == null) {
                    return;
                }
                mRecyclerView.refreshComplete();
                if (!isRefresh) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    private void handleResponse(String response, boolean isRefresh) {
        LogUtils.log("onResponse response ==== ", response);
        // The same guard covers a reply arriving after onDestroy.
        if (mErrorLayout == null || mRecyclerView == null) {
            return;
        }
        mRecyclerView.refreshComplete();
        // A code of 0 means success; any other code, or a reply that does not parse into a code
        // message, goes to the failure branch.
        CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
        if (bean != null && bean.getCode() == 0) {
            evaluationList = JsonUtils.parseLevelEvaluationList(response);
            // A successful but empty reply shows the no-data layout instead of the list.
            if (evaluationList.size() > 0) {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                adapter.setData(evaluationList);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else {
            if (bean != null) {
                // Non-zero codes and their message are passed to ApiService.handleErrorCode along
                // with the raw reply.
                ApiService.handleErrorCode(instance, bean.getCode(), bean.getMessage(), response);
            }
            // On a pull-refresh the current list stays visible after a server error.
            if (!isRefresh) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_left_img) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the views makes pending callbacks return early in their guards.
        mRecyclerView = null;
        mErrorLayout = null;
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
