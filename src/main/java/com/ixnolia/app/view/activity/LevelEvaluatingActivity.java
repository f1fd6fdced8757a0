/*
 * Lists a level's evaluation weeks and opens LevelEvaluationListActivity for the week that is
 * tapped. setupViews styles the toolbar, sets up the XRecyclerView with WeekListAdapter and its
 * listeners, then starts the first load. loadData checks the network and calls requestWeekList,
 * whose callback parses the reply into weekList and feeds the adapter. The isRefresh flag runs
 * along this path: during a pull-to-refresh, failures leave the EmptyLayout as it was, while other
 * loads move it between loading, error, no-data and hidden. The views, weekList and viewStates are
 * shared by the callback, the item click and onDestroy, which nulls the views so that a late reply
 * stops early.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.LevelEvaluationWeekBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.WeekListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习：按周列出的测评列表
 */
public class LevelEvaluatingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.framelayout)
    FrameLayout frameLayout;
    private String classId;
    private String levelId;//等级id
    private WeekListAdapter adapter;
    /**
     * Replaced by every reply with code 0, even when the result is empty or null, while the
     * adapter only receives non-empty lists. The item click bounds-checks against this list.
     */
    private List<LevelEvaluationWeekBean> weekList = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to that same activity,
     * so destroying an older instance does not wipe a newer one. requestWeekList passes it to
     * ApiService.handleErrorCode.
     */
    public static LevelEvaluatingActivity instance;
    // 退出时回收图片的视图，值为其中需要回收的子视图 id
    public Map<View, int[]> viewStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        instance = this;
        setupViews();
        initListeners();
        StatusBarUtil.setStatusBarStyle(this, true, -3355444, false);
        ActivityStack.getInstance().push(this);
    }

    /**
     * A subclass may return another layout here, but that layout must still contain every id the
     * binder requires.
     */
    protected int getLayoutId() {
        return R.layout.activity_multimedia_layout;
    }

    /**
     * Applies the FontHelper typeface to the toolbar title; no listener is set here.
     */
    private void initListeners() {
        TextView[] tvs = {toolbarTitleTv};
        for (int i = 0; i < tvs.length; i++) {
            FontHelper.getInstance(this).applyTypeface(tvs[i]);
        }
    }

    public void setupViews() {
        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        toolbarTitleTv.setText("练习");
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);

        // Read after the toolbar is styled but before the loadData call at the end, which sends
        // both ids with the request.
        classId = getIntent().getStringExtra("classId");
        levelId = getIntent().getStringExtra("leveId");
        titleBgImg.setImageResource(R.drawable.title_bg_ten);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new WeekListAdapter(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).mTypeface);
        // The cast requires the recycler's parent in the layout to be a RelativeLayout. Setting
        // the params back applies the 8 dp side margins, which dp2px converts to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.leftMargin = StringUtils2.dp2px(this, 8F);
        layoutParams.rightMargin = StringUtils2.dp2px(this, 8F);
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setAdapter(adapter);
        // Paging is off, so onLoadMore stays empty and each load replaces the whole list.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // When offline, refreshComplete is still called so the pull header closes. The
                // error type is also set here, although refresh loads elsewhere leave the
                // EmptyLayout alone.
                if (NetworkUtils2.isNetworkConnected()) {
                    loadData(true);
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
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
                // The network is checked before the position, so an offline tap shows a toast and
                // opens nothing.
                if (!NetworkUtils2.isNetworkConnected()) {
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    return;
                }
                // The position must fall inside the current weekList and the week needs a
                // non-empty name, otherwise the tap does nothing. The week is sent as a String, so
                // a week of 3 becomes "3".
                if (weekList != null && position < weekList.size()) {
                    LevelEvaluationWeekBean weekBean = weekList.get(position);
                    if (StringUtils2.isEmpty(weekBean.getName())) {
                        return;
                    }
                    Intent intent = new Intent(LevelEvaluatingActivity.this, LevelEvaluationListActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("leveId", levelId);
                    intent.putExtra("name", weekBean.getName());
                    intent.putExtra("week", weekBean.getWeek() + "");
                    startActivity(intent);
                }
            }
        });
        // Registered now so the title image is recycled even if the activity is destroyed before
        // any list arrives. A successful reply rebuilds the map with this same entry plus the
        // recycler's child ids.
        viewStates.put(titleBgImg, null);
        mErrorLayout.setEmptyLayoutBackGround(R.drawable.shape_white_bg);
        // Tapping the EmptyLayout retries as a non-refresh load, which shows the loading state
        // again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(false);
            }
        });
        loadData(false);
    }


    /**
     * Only non-refresh loads touch the EmptyLayout here. They show loading first, then error if
     * offline or if requestWeekList throws a NullPointerException. isRefresh is a boxed Boolean,
     * so it must not be null.
     */
    private void loadData(Boolean isRefresh) {
        if (!isRefresh) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        if (NetworkUtils2.isNetworkConnected()) {
            try {
                requestWeekList(isRefresh);
            } catch (NullPointerException e) {
                if (!isRefresh) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        } else {
            if (!isRefresh) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    }

    private void requestWeekList(final boolean isRefresh) {
        LogUtils.log("response661", levelId);
        ApiService.getEvaluationTeachWeek(this, levelId, classId, new ResponseCallback2() {
            @Override
            public void onResponse(Object o) {
                // The cast makes Java choose the String overload below rather than calling this
                // method again.
                onResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                // 主动取消的请求不提示错误
                if (StringUtils2.isEmpty(e.getMessage()) || !e.getMessage().equals("Canceled")) {
                    // onDestroy sets mErrorLayout and mRecyclerView to null, so a failure that
                    // arrives after destroy skips both.
                    if (!isRefresh && mErrorLayout != null) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                        if (mRecyclerView.getLoadingMoreEnabled()) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                }
            }

            public void onResponse(String response) {
                LogUtils.log("onResponse response ==== ", response);
                // onDestroy nulls both views, so a reply that arrives after the activity is gone
                // ends here without touching the UI.
                if (mErrorLayout == null || mRecyclerView == null) {
                    return;
                }
                // The refresh header is closed before parsing, so it ends whatever the outcome,
                // including the error and exception paths.
                mRecyclerView.refreshComplete();
                if (mRecyclerView.getLoadingMoreEnabled()) {
                    mRecyclerView.loadMoreComplete();
                }
                try {
                    CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
                    // Code 0 means success. A non-empty list hides the EmptyLayout and fills the
                    // adapter; an empty list shows NODATA even during a refresh; a null list shows
                    // an error only for non-refresh loads.
                    if (bean.getCode() == 0) {
                        weekList = JsonUtils.parseLevelEvaluationWeeks(response);
                        if (weekList != null) {
                            if (weekList.size() > 0) {
                                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                LogUtils.log("listsize", weekList.size() + "___");
                                adapter.setData(weekList);
                                // The map is emptied before re-adding, so repeated refreshes
                                // always leave exactly two entries: the title image, and the
                                // recycler with child ids week_bg_img and book_shelf_img.
                                if (viewStates != null && viewStates.size() > 0) {
                                    viewStates.clear();
                                }
                                viewStates.put(titleBgImg, null);
                                viewStates.put(mRecyclerView, new int[]{R.id.week_bg_img, R.id.book_shelf_img});
                            } else {
                                if (mErrorLayout != null) {
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        } else {
                            if (!isRefresh && mErrorLayout != null) {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        }
                    } else if (ApiService.handleErrorCode(instance, bean.getCode(), bean.getMessage(), response)) {
                        if (!isRefresh && mErrorLayout != null) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        if (!isRefresh && mErrorLayout != null) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    if (!isRefresh && mErrorLayout != null) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewStates is recycled, then cleared and nulled. The recycler background is recycled
        // separately, and nulling mRecyclerView and mErrorLayout afterwards is what makes late
        // callbacks return early.
        BitmapRecycler.recycleViews(viewStates);
        viewStates.clear();
        viewStates = null;
        BitmapRecycler.recycleViewBackground(mRecyclerView);
        System.gc();
        mRecyclerView = null;
        mErrorLayout = null;
        if (instance == this) {
            instance = null;
        }
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is wired to this listener; tapping it closes the screen.
        switch (view.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            default:
                break;
        }
    }
}
