/*
 * Shows a vertical list of activities fetched from the server, with an overlay that shows loading,
 * network error or no data, or hides itself. onCreate binds the views, then initViews sets up the
 * toolbar, list, adapter and listeners and starts the first load. refresh checks connectivity and
 * calls fetchActions, whose callback parses the JSON reply, hands the rows to the adapter and
 * picks the overlay state. Pull-to-refresh and a tap on the error overlay both lead back to
 * refresh. Tapping a row opens WebViewActivity with that row's url and title unless the row is
 * marked expired.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ActionListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.utils.NetworkUtils;
import com.ixnolia.app.utils.StatusBarHelper;
import com.ixnolia.app.view.adapter.ActionAdapter;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表界面
 *
 */
@Route(path = "/blxk/activities")
public class ActionActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Bind(R.id.rlayout)
    RelativeLayout rlayout;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    /**
     * Rows currently shown. Each successful reply replaces the whole list, and the item click
     * listener reads it to map a position to its url and title.
     */
    private List<ActionListBean.DataBean.ListBean> actionList = new ArrayList<>();
    private ActionAdapter adapter;
    /**
     * Set to this in onCreate before initViews runs, because the adapter, font helper, click
     * handling and API call all take it; cleared in onDestroy.
     */
    public ActionActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        StatusBarHelper.with(this).setColor(getResources().getColor(R.color.white)).init();
        // 绑定view
        ButterKnife.bind(this);
        activity = this;
        // ButterKnife.bind must already have run, because initViews and applyTitleFont use the
        // bound view fields.
        initViews();
        applyTitleFont();
        StatusBarHelper.setStatusBarStyle(this, true, Color.LTGRAY, true);
        // Registers this screen with the shared activity stack; onDestroy passes the same instance
        // to finishIfFinishing.
        ActivityStack.getInstance().push(this);
    }

    private void applyTitleFont() {
        TextView[] textViews = new TextView[]{toolbarTitleTv};
        for (int j = 0; j < textViews.length; j++) {
            FontHelper.getInstance(activity).applyTypeface(textViews[j]);
        }
    }

    private void initViews() {
        // 设置title
        toolbarTitleTv.setText("星课活动");
        toolbarRightImg.setVisibility(View.GONE);
        // 设置返回按钮
        toolbarLeftImg.setOnClickListener(this);
        // 设置recyclerview
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // 设置可以下拉
        mRecyclerView.setPullRefreshEnabled(true);
        // 设置不可以上拉
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        // 设置adapter
        adapter = new ActionAdapter(activity);
        mRecyclerView.setAdapter(adapter);
        // 设置错误界面
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setEmptyLayoutBackGround(R.drawable.shape_white_bg);
        // 网络错误点击刷新
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override
            public void onClick(View v) {
                // Puts the overlay back into its loading state before retrying so the user sees
                // progress; if the network is still down, refresh switches it to the error state
                // again.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Without a connection the pull gesture is ended at once so the spinner doesn't
                // stay up; the overlay is left as it is.
                if (NetworkUtils.isNetworkAvailable()) {
                    refresh();
                } else {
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
                // Ignores positions outside the current list, for example a click arriving while
                // the list is empty.
                if (actionList != null && actionList.size() > 0 && position < actionList.size()) {
                    String url = actionList.get(position).getUrl();
                    // An expired value of 1 only shows a toast; any other value opens the page.
                    if (actionList.get(position).getExpired() == 1) {
                        AppContext.showToast("此活动已结束！");
                        return;
                    }
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", actionList.get(position).getTitle());
                    activity.startActivity(intent);
                }
            }
        });
        // The first load starts here, and the overlay stays in its loading state until the reply
        // or error arrives.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        refresh();
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (NetworkUtils.isNetworkAvailable()) {// 先检测网络，再刷新数据
            fetchActions();
        } else {
            // 无网络
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel gets the same object that fetchActions handed to ApiService, so it must run
        // before the field is set to null.
        OkHttpManager.getInstanceWithHeaders().cancel(activity);
        activity = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
        }
    }

    /**
     * 获取活动列表
     */
    public void fetchActions() {
        // Each path below ends the pull-to-refresh animation except a non-zero code that
        // handleErrorCode accepts.
        ApiService.getActivityLists(activity, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception exception) {
                LogUtils.error("onError=========", exception.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }

            public void handleResponse(String response) {
                LogUtils.debug(response);
                Gson gson = new Gson();
                try {
                    // A null result, which Gson gives for an empty body, falls into the error
                    // branch below.
                    ActionListBean actionBean = gson.fromJson(response, ActionListBean.class);
                    if (actionBean == null || actionBean.getCode() != 0) {
                        // A non-zero code is first offered to ApiService.handleErrorCode. When it
                        // returns true, that call owns the outcome and the overlay and refresh
                        // state are left alone. Otherwise, as for a null bean, the error overlay
                        // is shown.
                        if (actionBean == null || !ApiService.handleErrorCode(activity, actionBean.getCode(), actionBean.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            mRecyclerView.refreshComplete();
                        }
                        return;
                    }
                    // Code 0 with 3 rows replaces actionList, fills the adapter and hides the
                    // overlay. Code 0 with an empty list shows the no-data state. Code 0 with no
                    // data or list object shows the error state and keeps the old rows.
                    if (actionBean.getData() != null && actionBean.getData().getList() != null) {
                        actionList = actionBean.getData().getList();
                        adapter.setData(actionList);
                        if (actionList.size() == 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Malformed JSON is shown like a network failure, so the user can tap the
                    // overlay to retry.
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }
}
