/*
 * Shows one student's dubbed picture-book recordings as a paged list with pull-to-refresh.
 * onCreate binds the views, reads the class, user, week and title extras from the launching intent
 * and starts the first load. Pull-to-refresh restarts at page 0, and load-more asks for the next
 * page unless the previous response came back short. Each response is parsed with Gson and
 * appended to tapeList for the adapter, and each item is also mirrored into the public
 * materialList. mErrorLayout switches between loading, error, no-data and hidden states, and the
 * static instance points at the live activity until it is destroyed.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.OpenClassBean;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.bean.StudentPicBookTapeListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.download.DownloadMultipleService;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.PicBookTapeAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对单个学生配音的图书列表
 */
public class StudentPicBookTapeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private List<OpenClassBean.DataBean.LevelBean> levelList;

    private String userId;

    private String week;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    private ListView listView;
    @Bind(R.id.error_layout)
    public EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;
    public PicBookTapeAdapter adapter;
    private StudentPicBookTapeListBean tapeListBean;
    /**
     * Accumulates items across pages and is the list handed to the adapter; materialList below
     * keeps one parallel entry per item at the same position.
     */
    private List<StudentPicBookTapeListBean.DataBean.ListBean> tapeList = new ArrayList<>();
    public List<PicBookMateralListBean.DataBean.ListBean> materialList = new ArrayList<>();
    @Bind(R.id.rlayout)
    RelativeLayout dragFrameLayout;
    private String classId;
    /**
     * Counts the pages that returned at least one item; it sets the request offset and gates the
     * short-page check in onLoadMore.
     */
    private int pageIndex = 0;
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the current screen while
     * it exists.
     */
    public static StudentPicBookTapeListActivity instance;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        StatusBarUtil.with(this)
                .setStatusBarColor(getResources().getColor(R.color.white))
                .init();
        instance = this;
        // Binding must come before initViews and applyFonts, because both dereference the bound
        // toolbar and list fields.
        ButterKnife.bind(this);
        initViews();
        applyFonts();
        StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);
        ActivityStack.getInstance().push(this);
    }

    private void applyFonts() {
        TextView[] views = { toolbarTitleTv, toolbarRightTv };
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }
    }

    private void initViews() {
        // getStringExtra yields null for a missing extra, and these values are passed unchanged
        // into the request.
        classId = getIntent().getStringExtra("classid");
        userId = getIntent().getStringExtra("userid");
        week = getIntent().getStringExtra("week");
        toolbarRightTv.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_icon);
        toolbarTitleTv.setText(getIntent().getStringExtra("name"));
        toolbarTitleTv.setTextColor(Color.parseColor("#333333"));
        toolbarLeftImg.setOnClickListener(this);
        adapter = new PicBookTapeAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                // Resetting pageIndex and clearing tapeList makes the first page replace the list
                // instead of appending to it; materialList is cleared only once the page 0
                // response succeeds.
                pageIndex = 0;
                tapeList.clear();
                loadData();
            }

            @Override public void onLoadMore() {
                // Example with pageSize 10: if the last response held 7 items, or 0, load-more
                // stops without a request; if it held exactly 10, another request goes out. The
                // pageIndex > 0 guard means a response has already been parsed into tapeListBean
                // before it is read here.
                if (NetworkUtils2.isNetworkAvailable()) {
                    // the last page was not full, so there is nothing more to load
                    if (pageIndex > 0 && tapeList != null && tapeListBean.getData() != null && tapeListBean.getData()
                            .getList()
                            .size() < pageSize) {
                        mRecyclerView.loadMoreComplete();
                        return;
                    }
                    // Calls requestTapeList directly rather than loadData, so loading more never
                    // switches the screen to the offline error state.
                    requestTapeList();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the error or empty layout retries from the current pageIndex and shows
                // the loading state first.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData();
            }
        });

        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadData();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points at this activity, so a newer instance
        // created in the meantime is left in place.
        if (instance == this) {
            instance = null;
        }
        if (DownloadMultipleService.instance != null) {
            // When the download service is running, its downloading status is reset and its stored
            // context is cleared once this screen goes away.
            DownloadMultipleService.instance.resetDownloadingStatus(3);
            DownloadMultipleService.instance.clearContext();
        }
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
        }
    }

    /**
     * When offline, the error layout is shown and any refresh indicator stops. No request is sent
     * and no retry is scheduled.
     */
    private void loadData() {
        if (NetworkUtils2.isNetworkAvailable()) {
            requestTapeList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }

    private void requestTapeList() {
        // Example: pageIndex 3 with pageSize 10 gives offset 30; both values are sent as strings.
        offset = pageSize * pageIndex;
        ApiService.getDubbingDetail(this, pageSize + "", offset + "", classId, userId, week, new ResponseCallback2<String>() {
            @Override public void onError(Call task, Exception e) {
                LogUtils.log("onerror", e.toString());
                // Both indicators are stopped because the failed call may have come from a refresh
                // or from load-more; the error layout is shown even when items are already listed.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
            }

            @Override public void onResponse(String response) {
                Gson gson = new Gson();
                LogUtils.log("onresponse", response, 4000);
                // The refresh indicator is stopped before parsing, whatever the outcome.
                mRecyclerView.refreshComplete();
                try {
                    tapeListBean = gson.fromJson(response, StudentPicBookTapeListBean.class);
                    if (tapeListBean.getCode() == 0 && tapeListBean.getData() != null) {
                        JsonUtils.fillDubbingText(tapeListBean, response);
                        // Page 0 is cleared here as well, which covers the initial load and the
                        // retry path; neither of those clears tapeList itself.
                        if (pageIndex == 0 && tapeList != null && tapeList.size() > 0) {
                            tapeList.clear();
                        }
                        if (pageIndex == 0) {
                            materialList.clear();
                        }
                        if (tapeListBean.getData().getList().size() > 0) {
                            tapeList.addAll(tapeListBean.getData().getList());
                            // The whole accumulated list is passed to the adapter on each page,
                            // not just the new items.
                            adapter.setData(tapeList);
                            LogUtils.log("listsSize = ", tapeList.get(0).getDub_list().size()+"");
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            // keep a material-list copy of each loaded item
                            for (int i = 0; i < tapeListBean.getData()
                                    .getList()
                                    .size(); i++) {
                                StudentPicBookTapeListBean.DataBean.ListBean bean = tapeListBean.getData().getList().get(i);
                                PicBookMateralListBean.DataBean.ListBean materialBean = new PicBookMateralListBean.DataBean.ListBean();
                                materialBean.setUrl(bean.getUrl());
                                materialBean.setPicbook_image(bean.getPicbook_image());
                                materialBean.setMaterial_id(bean.getMaterial_id());
                                materialBean.setImage(bean.getImage());
                                materialBean.setMaterial_name(bean.getMaterial_name());
                                materialBean.setDub_list(bean.getDub_list());
                                // Both tapeList and materialList are emptied on page 0, so
                                // their positions stay aligned.
                                materialList.add(materialBean);
                            }
                            // pageIndex advances only on a non-empty page, so an empty or failed
                            // response leaves the next request at the same offset.
                            pageIndex++;
                        } else {
                            // An empty page keeps the items already shown; NODATA appears only
                            // when nothing has been loaded at all.
                            if (tapeList.size() == 0) {
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        }
                    } else {
                        // A non-zero code or missing data is shown as a network error.
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException e) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // While pageIndex is still 0 (empty, failed or unparsed first page), only the
                // refreshComplete call above ends an indicator.
                if (pageIndex > 0) mRecyclerView.loadMoreComplete();
            }
        });
    }

}
