/*
 * Shows a paged list of open classes of one kind, filtered by a level chosen from a popup.
 * initView reads the intent, wires the list's pull-to-refresh and load-more listeners and starts
 * the first loadData; loadData checks connectivity and calls requestData, which asks ApiService
 * for 20 items at offset pageIndex * 20 and parses the reply into dataList and levelList.
 * pageIndex, dataList, levelList, selectedLevelIndex and the isLoadingMore, isFirstLoad and
 * isMember flags are shared by the listeners, the popup and the response callback, so a level
 * change must reset pageIndex and dataList before loading again.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.MyOpenClassBean;
import com.ixnolia.app.bean.OpenClassBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.OpenClassAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.SelectPopWindow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课列表
 */
public class OpenClassActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //语法公开课和绘本公开课
    public int type;
    /**
     * 分级活动级别ID，也就是分级级别ID
     */
    private String activityLevelId = "";
    private Boolean isMyOs;//判断是否是我的公开课
    /**
     * Counts the non-empty pages received since the last reset and becomes the request offset, so
     * pageIndex 3 asks for items from offset 60; it only advances when a page brings at least one
     * item.
     */
    private int pageIndex = 0;
    private OpenClassAdapter adapter;
    /**
     * Accumulated rows handed to the adapter; a response for pageIndex 0 clears it first, so a
     * refresh replaces the list rather than appending to it.
     */
    private List<OpenClassBean.DataBean.ListBean> dataList = new ArrayList<>();
    private List<MyOpenClassBean.DataBean.ListBean> myDataList = new ArrayList<>();
    /**
     * Set by onLoadMore so that the response or error handler knows to call loadMoreComplete,
     * after which it is cleared again.
     */
    private Boolean isLoadingMore = false;
    /**
     * While true, the next successful response takes the selected level from the server's
     * is_checked flag instead of from selectedLevelIndex.
     */
    private Boolean isFirstLoad = true;

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.myclass_level_tv)
    TextView classLevelTV;
    @Bind(R.id.class_level_arrow_img)
    ImageView classLevelArrowImg;


    private RelativeLayout classLevelLayout;
    private List<OpenClassBean.DataBean.LevelBean> levelList;

    /**
     * True once a logged-in state has been seen; a response that finds the user logged in while
     * this is still false reapplies the server's checked level, just as on the first load.
     */
    private boolean isMember = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks up each @Bind id in it and
        // assigns the fields.
        setContentView(R.layout.activity_open_class);
        ButterKnife.bind(this);
        // Static handle to the latest screen; onDestroy clears it only while it still points here,
        // so an older screen's destroy leaves a newer one's handle intact.
        instance = this;
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        initView();
        applyTextTypeface();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        ActivityStack.getInstance().push(this);
    }

    /**
     * Index in levelList of the level currently marked selected; kept across responses so the mark
     * can be restored when levelList is replaced.
     */
    private int selectedLevelIndex = 0;

    private void initView() {
        classLevelLayout = (RelativeLayout) findViewById(R.id.class_level_layout);
        // Types 1 and 2 choose the toolbar title; any other value keeps the layout's title and is
        // still sent to the server as the list type.
        type = getIntent().getIntExtra("type", 0);
        isMyOs = getIntent().getBooleanExtra("ismyos", false);
        getIntent().getStringExtra("title");
        toolbarLeftImg.setOnClickListener(this);
        classLevelLayout.setOnClickListener(this);
        if (type == 1) {
            toolbarTitleTv.setText("语法公开课");
        } else if (type == 2) {
            toolbarTitleTv.setText("绘本公开课");
        }

        if (AppContext.getInstance().isLoggedIn()) {
            isMember = true;
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);

        adapter = new OpenClassAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData(true);
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A pull resets paging only; dataList is cleared when the page-0 response arrives,
                // so the old rows stay visible in the meantime.
                pageIndex = 0;
                loadData(false);
            }

            @Override
            public void onLoadMore() {

                // Marks this load so that the response or error handler ends the load-more footer.
                isLoadingMore = true;
                if (NetworkUtils2.isConnected()) {
                    if (isMyOs) {
                        // After at least one page, an accumulated list under pageIndex * 20 items
                        // means the last page came back short, so no request is made.
                        if (pageIndex > 0 && dataList != null && dataList.size() < pageIndex * 20) {
                            mRecyclerView.loadMoreComplete();
                        } else {
                            loadData(false);
                        }
                    } else {
                        if (pageIndex > 0 && dataList != null && dataList.size() < pageIndex * 20) {
                            mRecyclerView.loadMoreComplete();
                        } else {
                            loadData(false);
                        }
                    }

                } else {

                    // Offline, the footer is closed at once and no request is made.
                    mRecyclerView.loadMoreComplete();
                }


            }

        });
        // Initial load with the loading overlay; activityLevelId is still empty here, so the level
        // comes from the server's response.
        loadData(true);

    }

    private void applyTextTypeface() {
        TextView[] textViews = new TextView[]{
                toolbarTitleTv,
                classLevelTV,
        };
        for (TextView textView : textViews) {
            FontHelper.getInstance(this).applyTypeface(textView);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.class_level_layout:

                showLevelPopup();
                break;
        }
    }

    public static OpenClassActivity instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen is the tag handed to cancel, so only its own requests are cancelled.
        OkHttpManager.getInstanceWithHeaders().cancel(OpenClassActivity.this);
        ActivityStack.getInstance().finishIfFinishing(OpenClassActivity.this);
        if (instance == this) {
            instance = null;
        }
    }

    public void showLevelPopup() {

        // The arrow turns half a turn while the popup is open; the callback given to
        // SelectPopWindow runs resetLevelArrow to turn it back.
        classLevelArrowImg.animate().setDuration(250).rotation(-180f).start();

        SelectPopWindow.getPopInstance().setCallBack(() -> resetLevelArrow());
        // levelList is the list from the last successful response and stays null until a response
        // has set it.
        SelectPopWindow.getPopInstance().selectOpenClassPopWindow(this, toolbar, levelList, true);
        SelectPopWindow.getPopInstance().getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a level restarts paging from offset 0 with an empty list and load-more
                // switched back on, since the new level may have more pages.
                pageIndex = 0;
                dataList.clear();
                mRecyclerView.setLoadingMoreEnabled(true);
                // The level id is kept as a string and is what requestData sends to filter the
                // list.
                activityLevelId = levelList.get(position).getActivity_level_id() + "";
                if (levelList != null && levelList.size() > 0) {
                    // The old index is checked against the current size because levelList may have
                    // been replaced by a shorter list since that index was set.
                    if (levelList.size() > selectedLevelIndex) {
                        levelList.get(selectedLevelIndex).setIsSelect(false);
                    }
                    levelList.get(position).setIsSelect(true);
                    selectedLevelIndex = position;
                }
                classLevelTV.setText(levelList.get(position).getActivity_level_name());
                SelectPopWindow.getPopInstance().dismissPopWindow();
                // Reloads with the loading overlay for the newly chosen level.
                loadData(true);
            }
        });
    }

    private void resetLevelArrow() {
        classLevelArrowImg.animate().setDuration(250).rotation(0f).start();
    }

    private boolean isPaused = false;

    @Override
    protected void onPause() {
        super.onPause();

        // Remembered so onResume can tell a return to this screen from the first resume after
        // onCreate, which starts with isPaused false.
        isPaused = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isPaused) {
            // Puts the list into its refreshing state each time the screen comes back from a
            // pause.
            mRecyclerView.setRefreshing(true);
        }

        isPaused = false;
    }

    /**
     * 请求数据
     *
     * @param isReflesh
     */

    private void loadData(Boolean isReflesh) {
        // Only full reloads show the loading overlay; pulls and load-more keep the current rows on
        // screen.
        if (isReflesh) {

            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        if (NetworkUtils2.isConnected()) {
            requestData(activityLevelId);
        } else {
            // Offline, the error overlay is shown and the pull indicator is closed without a
            // request.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }

    }

    /**
     * 请求公开课列表
     */
    public void requestData(String activityLevelId) {
        // Pages hold 20 items; for example pageIndex 2 gives offset "40" and count "20".
        String offset = String.valueOf(pageIndex * 20);
        String count = String.valueOf(20);

        ApiService.getReversalRoomsByUser(this, type + "", activityLevelId, offset, count, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                // Any failed request, including a load-more, shows the network error overlay and
                // closes the pull indicator and any pending load-more footer.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                if (isLoadingMore) {
                    isLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }
            }

            public void parseResponse(String result) {
                LogUtils.log("onResponse=========123", result);

                Gson gson = new Gson();

                try {
                    // A body that is not valid JSON throws JsonSyntaxException, handled below by
                    // showing the network error overlay.
                    OpenClassBean openClassBean = gson.fromJson(result, OpenClassBean.class);
                    if (openClassBean != null) {
                        if (openClassBean.getCode() == 0) {
                            if (pageIndex == 0 && dataList != null && dataList.size() > 0) {
                                dataList.clear();
                            }
                            // An empty page leaves pageIndex unchanged; the no-data overlay
                            // appears only when no rows have been gathered at all.
                            if (openClassBean.getData().getList().size() > 0) {

                                dataList.addAll(openClassBean.getData().getList());
                                adapter.setData(dataList);
                                // Advancing only after a non-empty page means the next load-more
                                // asks for the following offset.
                                pageIndex++;
                                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else  //没有更多的数据了
                            {
                                if (dataList.size() == 0) {
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }

                            // levelList is replaced on each successful response, so the selection
                            // marks are reapplied to the new objects below.
                            levelList = openClassBean.getData().getLevel();
                            // After the first load, and unless the user has logged in since the
                            // screen opened, the mark follows selectedLevelIndex so the user's own
                            // choice survives paging and refreshes.
                            if (!isFirstLoad && (!AppContext.getInstance().isLoggedIn() || isMember)) {
                                for (int i = 0; i < levelList.size(); i++) {
                                    if (i == selectedLevelIndex) {
                                        levelList.get(i).setIsSelect(true);
                                    } else {
                                        levelList.get(i).setIsSelect(false);
                                    }
                                }

                            } else {
                                // Otherwise the server decides: each level with is_checked 1 is
                                // marked and the last such one sets selectedLevelIndex and the
                                // label; with none checked, the first level is marked instead.
                                boolean flag = false;
                                for (int i = 0; i < levelList.size(); i++) {
                                    if (levelList.get(i).getIs_checked() == 1) {
                                        classLevelTV.setText(levelList.get(i).getActivity_level_name());
                                        levelList.get(i).setIsSelect(true);
                                        selectedLevelIndex = i;
                                        flag = true;
                                    } else {
                                        levelList.get(i).setIsSelect(false);
                                    }
                                }
                                if (!flag) {
                                    if (levelList != null && levelList.size() > 0) {
                                        levelList.get(0).setIsSelect(true);
                                        selectedLevelIndex = 0;
                                    }
                                }

                                // The label falls back to the first level's name only while it is
                                // still empty, e.g. on a first load where no level is checked.
                                if (levelList.size() > 0 && StringUtils2.isEmpty(classLevelTV.getText().toString())) {
                                    classLevelTV.setText(levelList.get(0).getActivity_level_name());
                                }

                                // Clearing the flag and recording a login here makes later
                                // responses keep the user's choice instead of the server's.
                                isFirstLoad = false;
                                if (AppContext.getInstance().isLoggedIn()) {
                                    isMember = true;
                                }
                            }


                        } else if (openClassBean == null || !ApiService.handleErrorCode(OpenClassActivity.this, openClassBean.getCode(), openClassBean.getMessage(), result)) {
                            // Shown when the code is non-zero and ApiService.handleErrorCode
                            // returns false for it.
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else {

                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // Reached after success, an error code or bad JSON alike, so the pull indicator
                // and any pending load-more footer are closed in each of those cases.
                mRecyclerView.refreshComplete();
                if (isLoadingMore) {
                    isLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }

            }
        });

    }


}
