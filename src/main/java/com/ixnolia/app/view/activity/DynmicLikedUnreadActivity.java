/*
 * Fetches the unseen like notices from the server and lists them with pull-to-refresh. initViews
 * shows the loading page of the EmptyLayout and calls loadData. loadData checks the network and
 * calls the notice method, and handleResponse parses the reply, replaces the list and chooses the
 * hidden, no-data or error page. Pulling down and tapping the error page both call loadData again.
 * After onDestroy, mRecyclerView is null, which tells late callbacks to leave the views alone; the
 * static instance is what handleErrorCode receives.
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
import com.ixnolia.app.bean.DynmicListBean;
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
import com.ixnolia.app.view.adapter.DynmicLikedUnreadAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级动态: the likes not yet seen (opened from the count above the class feed, request 1012). Each
 * row is the post that was liked, with the user who liked it; a tap opens the post in
 * LikedUnReadDetailActivity ("tweet_id"). Leaving answers RESULT_OK, as the list has been seen.
 */
public class DynmicLikedUnreadActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /** Server method of the liked-unread notices. */
    private static final String METHOD_NOTICE_LIST = "tweet_noticeList";

    private XRecyclerView mRecyclerView;
    private EmptyLayout mErrorLayout;
    private DynmicLikedUnreadAdapter adapter;
    /**
     * A successful load replaces this list, and click positions index it, so it must stay the list
     * given to the adapter.
     */
    private List<DynmicListBean> noticeList = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy; handleResponse passes it to handleErrorCode.
     */
    public static DynmicLikedUnreadActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).apply();
        StatusBarUtil.setStatusBar(this, true, -3355444, true);
        // Set before the first load, so an error reply has an activity to hand to handleErrorCode.
        instance = this;
        initViews();
        ActivityStack.getInstance().push(this);
        // Set at creation, so every exit, whether by back arrow or back key, reports RESULT_OK.
        setResult(RESULT_OK);
    }

    private void initViews() {
        ImageView toolbarLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        findViewById(R.id.toolbar_left_tv).setVisibility(View.GONE);
        findViewById(R.id.toolbar_right_img).setVisibility(View.GONE);
        findViewById(R.id.toolbar_right_tv).setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setText("点赞消息");
        FontHelper.getInstance(this).applyTypeface(toolbarTitleTv);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only pull-down reloads the whole list; there is no paging.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        adapter = new DynmicLikedUnreadAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position outside the list is ignored.
                if (position >= 0 && position < noticeList.size()) {
                    Intent intent = new Intent(DynmicLikedUnreadActivity.this, LikedUnReadDetailActivity.class);
                    // Appending "" sends the id as a String whatever its type.
                    intent.putExtra("tweet_id", noticeList.get(position).getTweet_id() + "");
                    startActivity(intent);
                }
            }
        });
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading page again before retrying.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData();
            }
        });
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadData();
    }

    private void loadData() {
        // When offline, rows already shown are kept and a toast appears; with no rows, the error
        // page is shown instead.
        if (!NetworkUtils2.isNetworkConnected()) {
            if (noticeList.size() > 0) {
                AppContext.showToast(R.string.network_anomalies);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            // Both the offline path and the callbacks end the refresh, or the pull-down header
            // would keep spinning.
            mRecyclerView.refreshComplete();
            return;
        }
        ApiService.callRawMethodWithActivity(this, METHOD_NOTICE_LIST, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                // The raw reply is expected as JSON text.
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("点赞未读列表 onError=========", e.getMessage());
                // A null mRecyclerView means onDestroy has run, so a late error touches nothing.
                if (mRecyclerView == null) {
                    return;
                }
                mRecyclerView.refreshComplete();
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    private void handleResponse(String response) {
        LogUtils.log("点赞未读列表 response====", response);
        if (mRecyclerView == null) {
            return;
        }
        // The refresh is ended before parsing, so the spinner stops whatever the reply holds.
        mRecyclerView.refreshComplete();
        // A null result, meaning an unreadable reply, takes the error branch without a toast.
        CodeMessageBean codeResponse = JsonUtils.parseCodeMessage(response);
        if (codeResponse != null && codeResponse.getCode() == 0) {
            // Replaces the list instead of appending to it.
            noticeList = JsonUtils.parseNoticeDynmicList(response);
            adapter.setData(noticeList);
            // An empty result shows the no-data page instead of a blank list.
            mErrorLayout.setErrorType(noticeList.size() > 0 ? EmptyLayout.HIDE_LAYOUT : EmptyLayout.NODATA);
        } else {
            // Toasts the server message only when handleErrorCode reports it did not deal with the
            // code and the message is not empty.
            if (codeResponse != null && !ApiService.handleErrorCode(instance, codeResponse.getCode(),
                    codeResponse.getMessage(), response) && !StringUtils2.isEmpty(codeResponse.getMessage())) {
                AppContext.showToastMessage(codeResponse.getMessage());
            }
            // Set for any non-zero code and for an unreadable reply.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left_img) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity as gone for callbacks still in flight.
        mRecyclerView = null;
        // Clears the static reference so it no longer points at this finished activity.
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
