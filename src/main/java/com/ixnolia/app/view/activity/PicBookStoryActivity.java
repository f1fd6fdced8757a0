/*
 * Shows a class's weekly picture-book entries in a pull-to-refresh list and opens a week's
 * material list when a row is tapped. onCreate inflates and binds the views, then initViews reads
 * the ids from the intent, sets up the toolbar, list and listeners and starts the first load.
 * loadPage checks connectivity and calls fetchPicBooks, whose callback parses the JSON into a
 * PicBookTeachWeekBean, feeds the adapter and switches mErrorLayout between loading, error,
 * no-data and hidden states. The isRefresh flag keeps refresh failures from covering rows already
 * on screen, and onDestroy nulls the views so late callbacks return early.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.PicBookTeachWeekBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.TeachWeekAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yixia.camera.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PicBookStoryActivity extends BaseAppCompatActivity implements View.OnClickListener {


    @Bind(R.id.framelayout)
    FrameLayout frameLayout;
    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recyclerview)
    XRecyclerView mRecycleview;

    @Bind(R.id.scrollIndicatorUp_imv)
    ImageView scrollIndicatorUpImv;


    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    /**
     * Holds the last response with code 0; item clicks read names and weeks from its list, and
     * clicks before the first successful load do nothing.
     */
    private PicBookTeachWeekBean weekData;
    /**
     * Set to this in onCreate and cleared in onDestroy; passed to ApiService.handleErrorCode.
     */
    public PicBookStoryActivity activity;


    private TeachWeekAdapter adapter;

    /**
     * Read from the intent in initViews; classId selects the weeks fetched, and both ids are
     * forwarded to the material list.
     */
    private String classId;
    private String levelId;
    public Map<View, int[]> skippedViews = new HashMap<>();


    protected int getLayoutId() {
        return R.layout.activity_multimedia_layout;
    }

    /**
     * setContentView must precede ButterKnife.bind, which needs the inflated views, and bind must
     * precede initViews, which uses every bound field; the first load therefore starts only once
     * the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        activity = this;
        initViews();
        applyTypeface();

        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, false);
        ActivityStack.getInstance().push(this);
    }

    /**
     * Gives the title and right-hand text views the FontHelper typeface; both must already be
     * bound.
     */
    private void applyTypeface() {
        View[] textViews = {toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < textViews.length; ++i) {
            FontHelper.getInstance(this).applyTypeface((TextView) textViews[i]);
        }
    }


    /**
     * Reads the extras under the keys "classId" and "leveId", the same keys used when passing them
     * on to PicBookMaterialListActivity.
     */
    public void initViews() {
        classId = getIntent().getStringExtra("classId");
        levelId = getIntent().getStringExtra("leveId");
        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        toolbarTitleTv.setText("绘本故事");
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        titleBgImg.setImageResource(R.drawable.title_bg_serven);
        scrollIndicatorUpImv.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new TeachWeekAdapter(PicBookStoryActivity.this);
        mRecycleview.setLayoutManager(linearLayoutManager);
        mRecycleview.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecycleview.setAdapter(adapter);
        // First load, with isRefresh false, so mErrorLayout shows the loading state and any
        // failure shows the error state.
        loadPage(adapter, false);
        mRecycleview.setLoadingMoreEnabled(false);

        // The cast assumes the list sits in a RelativeLayout; margins of 8 dp on each side are
        // converted to pixels by StringUtils2.dp2px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecycleview.getLayoutParams();
        layoutParams.leftMargin = StringUtils2.dp2px(PicBookStoryActivity.this, 8.0F);
        layoutParams.rightMargin = StringUtils2.dp2px(PicBookStoryActivity.this, 8.0F);
        mRecycleview.setLayoutParams(layoutParams);

        mRecycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils2.isNetworkConnected()) {
                    loadPage(adapter, true);
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecycleview.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });


        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (weekData != null) {
                    Intent intent = new Intent(PicBookStoryActivity.this, PicBookMaterialListActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("leveId", levelId);
                    intent.putExtra("name", weekData.getData().getList().get(postion).getName());
                    intent.putExtra("week", weekData.getData().getList().get(postion).getWeek());
                    startActivity(intent);

                }
            }
        });


        mErrorLayout.setEmptyLayoutBackGround(R.drawable.shape_white_bg);
        // Tapping the error or empty layout retries as a first load, showing the loading state
        // again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(adapter, false);
            }
        });
        skippedViews.put(titleBgImg, null);
        skippedViews.put(scrollIndicatorUpImv, null);

    }

    /**
     * Only a first load (isRefresh false) changes mErrorLayout: loading first, then error when
     * offline or when fetchPicBooks throws a NullPointerException. A refresh leaves the current
     * rows and state as they are.
     */
    private void loadPage(TeachWeekAdapter adapter, Boolean isRefresh) {
        if (!isRefresh) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        if (NetworkUtils2.isNetworkConnected()) {

            try {

                fetchPicBooks(adapter, isRefresh);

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

    /**
     * Requests the weeks for classId; the callback picks the layout state from the outcome, and
     * isRefresh is final so the anonymous classes can read it.
     */
    private void fetchPicBooks(TeachWeekAdapter adapter, final boolean isRefresh) {

        LogUtils.log("response661", levelId);

        ApiService.getPicbookTeachWeek(classId, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call request, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                // For example, a message of "Canceled" skips the error state, while "timeout" or
                // an empty message shows it on a first load; the refresh and load-more indicators
                // are stopped either way if the list still exists.
                if (StringUtils2.isEmpty(e.getMessage()) || !e.getMessage().equals("Canceled")) {
                    if (!isRefresh && mErrorLayout != null) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
                if (mRecycleview != null) {
                    mRecycleview.refreshComplete();
                    if (mRecycleview.getLoadingMoreEnabled()) {
                        mRecycleview.loadMoreComplete();
                    }
                }
            }

            // Returns early when onDestroy has already nulled the views, so a response arriving
            // after the screen closed touches nothing.
            public void handleResponse(String response) {
                LogUtils.log("response661====", response);
                if (mErrorLayout == null) return;
                if (mRecycleview == null) return;

                // The indicators are stopped before parsing, so they end even when parsing throws.
                mRecycleview.refreshComplete();
                if (mRecycleview.getLoadingMoreEnabled()) {
                    mRecycleview.loadMoreComplete();
                }


                Gson gson = new Gson();

                try {
                    // Kept in weekData only on success, so the rows a failed refresh leaves on
                    // screen still open from the list they show.
                    PicBookTeachWeekBean bean = gson.fromJson(
                            response, PicBookTeachWeekBean.class);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("ddddd", weekData == null ? "null" : weekData.getMessage());
                            if (weekData != null && weekData.equals("")) {
                                if (!isRefresh && mErrorLayout != null) {
                                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }
                            }

                        }
                    }, 5000L);


                    // Code 0 marks success: an empty list shows the no-data state and leaves the
                    // adapter untouched; otherwise the layout is hidden and the list is handed to
                    // the adapter.
                    if (bean != null && bean.getCode() == 0) {
                        weekData = bean;
                        if (weekData.getData().getList().size() == 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            adapter.setData(weekData.getData().getList());
                        }

                    } else if (bean != null) {
                        if (ApiService.handleErrorCode(activity, bean.getCode(), bean.getMessage(), response)) {

                            if (!isRefresh) {
                                if (mErrorLayout != null)
                                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }

                        } else {
                            if (!isRefresh) {
                                if (mErrorLayout != null)
                                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }

                        }
                    } else {
                        if (!isRefresh) {
                            if (mErrorLayout != null)
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }

                    }

                } catch (JsonSyntaxException e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    if (!isRefresh) {
                        if (mErrorLayout != null)
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weekData = null;
        mRecycleview = null;
        mErrorLayout = null;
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


}
