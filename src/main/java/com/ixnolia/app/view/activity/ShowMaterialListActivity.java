/*
 * Shows one paged list of learning materials, fetched with ApiService.getStudyList, in an
 * XRecyclerView through MaterialListAdapter. Intent extras read in initView pick the mode (study,
 * collected, downloaded, or a given method) and the header image. They also decide whether
 * pull-to-refresh and load-more run network requests. requestMaterialList appends each page to
 * materialList and advances pageIndex, which sets the offset of the next request. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, updates collection ids in the
 * shown rows after collect or uncollect events. The static instance is set for the activity's
 * lifetime and is passed to ApiService.handleErrorCode.
 */
package com.ixnolia.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.bean.MaterialDataBean;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.callback.ItemCallback;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.MaterialListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter path lets other screens open this activity by route. ItemCallback lets
 * MaterialListAdapter call back into onItem.
 */
@Route(path = "/blxk/showmaterial")
public class ShowMaterialListActivity extends BaseAppCompatActivity implements View.OnClickListener, ItemCallback {

    protected static final String TAG = "ShowMaterialListActivity";
    /**
     * The annotated fields are filled by ButterKnife.bind in onCreate and are only usable after
     * that call.
     */
    @Bind(R.id.list_layout)
    RelativeLayout listLayout;
    @Bind(R.id.framelayout)
    FrameLayout framelayout;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_refresh_img)
    ImageView toolbarRefreshImg;
    @Bind(R.id.downloading_layout)
    RelativeLayout downloadingLayout;
    @Bind(R.id.downloading_num_tv)
    TextView downloadingNumTv;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;
    /**
     * Set in onCreate and cleared in onDestroy. It is null whenever no instance of this activity
     * is alive.
     */
    public static ShowMaterialListActivity instance;

    /**
     * 教材的Id
     */
    public int materialId;
    public int extraCount;
    /**
     * 选中的课程哪一个
     */
    public int selectedPosition;
    /**
     * These three header references are only set by createHeaderView, which runs in download mode
     * only, so they stay null in the other modes.
     */
    private View headerView;
    private View headerDivider;
    private TextView downNumTv;
    /**
     * Taken from the "method" extra and passed to both the adapter and the API. The value
     * "study_recording" hides the search button and sends classId instead of cloudId as the cid.
     */
    private String method;
    /**
     * The "dir_id" and "id" extras are read only when not in study mode. cloudId also picks the
     * header image and goes to SearchActivity.
     */
    private String dirId;
    private String cloudId;
    /**
     * Read from the "isDownlaod" extra. When true, paging and network loading are turned off and
     * refreshData is used instead.
     */
    private boolean isDownload;
    private boolean isCollect;
    private String title;
    /**
     * 标示是不是学习
     */
    private boolean isStudy;
    /**
     * 课程等级id（学习用）
     */
    private String levelId;
    /**
     * 课程id（学习用）
     */
    private String classId;
    /**
     * 课程第几周（学习用）
     */
    private int week;
    private MaterialListAdapter adapter;
    /**
     * 课程集合
     */
    private List<MaterialDataBean.DataBean.ListBean> materialList = new ArrayList<>();
    /**
     * 翻页偏移量
     */
    private int pageOffset = 0;
    /**
     * 每页条数
     */
    private int pageSize = 20;
    /**
     * Set by onPause and consumed by the next onResume, so refreshData runs after each return to
     * the screen.
     */
    private boolean needRefresh = false;
    private int maxCount = 6;
    /**
     * Counts completed page responses and makes the request offset pageIndex * pageSize; for
     * example, pageIndex 2 with pageSize 20 requests offset "40". Pull-to-refresh resets it to 0,
     * and the pageOffset field is not used for requests.
     */
    private int pageIndex = 0;
    /**
     * 收藏状态改变后的广播接收者
     */
    private final BroadcastReceiver collectStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared with the same string the IntentFilter in onCreate registers,
            // so only that broadcast is handled.
            String action = intent.getAction();
            if (action.equals("GARVAFEN_SHOU_CANG_STATE")) {
                if (isDownload) {
                    refreshData();
                } else {
                    // 判断是不是有网络
                    if (NetworkUtils2.isNetworkAvailable()) {
                        // 判断收藏或取消收藏的列表是否为空
                        boolean isEmpty = intent.getBooleanExtra("isEmpty", false);
                        // When the sender reports "isEmpty", the whole list is replaced by the
                        // no-data view, using the same image and message choice as an empty
                        // response in requestMaterialList.
                        if (isEmpty) {/***对应用户未收藏任何数据情况,进行暂无数据页面的更新显示**/
                            // 暂无数据
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            // 是否收藏
                            if (!isCollect) {
                                mErrorLayout.setErrorImag(R.drawable.no_data_icon);
                                mErrorLayout.setErrorMessage("抱歉，暂时还没有\"" + title + "\"数据哦~");
                            } else {
                                mErrorLayout.setErrorImag(R.drawable.no_colltion_icon);
                                mErrorLayout.setErrorMessage("您暂时还没有收藏的资源哦~");
                            }
                        } else {// 进行收藏或取消收藏操作
                            // Only non-collected lists update rows in place. In a collected list,
                            // a non-empty broadcast changes nothing here.
                            if (!isCollect) {
                                // 判断是不是音频播放
                                boolean isAudioPlay = intent.getBooleanExtra("isAudioPlay", false);
                                LogUtils.log("isAudioPlay", " ********* " + isAudioPlay);
                                // This walks materialList with a second cursor, audioindex, into
                                // the global audioPlayingList, assuming both lists hold the audio
                                // items in the same order. Only items with open_type 2 are
                                // compared, and the cursor moves only when material type and id
                                // both match. Example: with types [2, 1, 2] and audio entries [A,
                                // B] matching the first and third items, row 0 takes A's
                                // collection id, row 1 is skipped, and row 2 takes B's. If the
                                // cursor runs past the audio list, the IndexOutOfBoundsException
                                // ends the loop early, but rows already updated are still sent to
                                // the adapter.
                                if (isAudioPlay) {
                                    if (materialList != null && materialList.size() > 0 && AppContext.getInstance().audioPlayingList != null && AppContext.getInstance().audioPlayingList.size() > 0) {
                                        LogUtils.log("materiallistaaaaaaa", materialList.size() + "___0___" + AppContext.getInstance().audioPlayingList.size());
                                        int audioindex = 0;
                                        try {
                                            for (int i = 0; i < materialList.size(); i++) {
                                                MaterialDataBean.DataBean.ListBean listBean = materialList.get(i);
                                                if (listBean.getOpen_type() == 2) {// 判断open_type 是否等于2
                                                    AudioPlayingBean audioPlayingBean = AppContext.getInstance().audioPlayingList.get(audioindex);
                                                    if (listBean.getMaterial_type() == audioPlayingBean.getMaterialType() && listBean.getMaterial_id() == audioPlayingBean.getMaterialId()) {
                                                        listBean.setCollection(audioPlayingBean.getAudioCollectionId());
                                                        audioindex++;
                                                    }
                                                }
                                            }
                                        } catch (IndexOutOfBoundsException e) {
                                            LogUtils.logMessage("audioindexerror");
                                        }
                                        adapter.setData(materialList);
                                    }
                                } else {
                                    // 获取到课程的Id
                                    int learnId = intent.getIntExtra("materialId", 0);
                                    int newCollectId = intent.getIntExtra("newCollectId", 0);
                                    LogUtils.log("newCollectId", " ======= " + newCollectId);
                                    // 判断点击之前待收藏的课程的Id和 现在获取到的课程的Id是否相同
                                    if (materialId == learnId) {
                                        if (newCollectId != -1) {
                                            if (materialList != null && selectedPosition < materialList.size()) {
                                                materialList.get(selectedPosition).setCollection(newCollectId);
                                                // 数据改变提交资源给适配器
                                                adapter.setData(materialList);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The order matters. ButterKnife.bind needs the content view already set, initView and
     * applyTypefaces need the bound views, and the receiver is registered only after the adapter
     * it uses exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_layout);

        StatusBarUtil.with(this).apply();
        ButterKnife.bind(this);
        instance = this;
        initView();
        applyTypefaces();
        IntentFilter mIntentFilter = new IntentFilter("GARVAFEN_SHOU_CANG_STATE");
        registerReceiver(collectStateReceiver, mIntentFilter);
        StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, false);
        framelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        ActivityStack.getInstance().push(this);
        setNavigationListener(listLayout);
    }

    /**
     * 文字设置字体
     */
    private void applyTypefaces() {
        // Only these three toolbar text views get the shared typeface. The list rows get theirs
        // through mRecyclerView.setTextTypeface in initView.
        TextView[] textViews = {toolbarTitleTv, toolbarRightTv, downloadingNumTv};
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
    }

    /**
     * 初始化操作
     */
    public void initView() {
        // Reads every intent extra this screen uses, then sets up the toolbar, the header image
        // and the adapter. Finally it starts either the download path or the first network page.
        title = getIntent().getStringExtra("title");
        toolbarTitleTv.setText(title);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        isStudy = getIntent().getBooleanExtra("isStudy", false);
        method = getIntent().getStringExtra("method");
        classId = getIntent().getStringExtra("classId");

        // Search is offered only outside study mode and outside the "study_recording" method, and
        // only then does the right icon get a click listener.
        if (isStudy || method.equals("study_recording")) {
            toolbarRightImg.setVisibility(View.GONE);
        } else {
            toolbarRightImg.setVisibility(View.VISIBLE);
            toolbarRightImg.setImageResource(R.drawable.material_search_icon);
            toolbarRightImg.setOnClickListener(this);
        }

        if (isStudy) {
            levelId = getIntent().getStringExtra("leveId");
            week = getIntent().getIntExtra("week", 0);
            BitmapUtil.loadImage(ShowMaterialListActivity.this, titleBgImg, R.drawable.title_bg_one);
        } else {
            dirId = getIntent().getStringExtra("dir_id");
            cloudId = getIntent().getStringExtra("id");
            if (!StringUtils2.isEmpty(cloudId)) {
                // The header image depends on cloudId. "1" and "2" get their own images, "3" and
                // "21" share one, "11" has its own, and any other non-empty id falls back to
                // title_bg_six. An empty cloudId loads title_bg_one instead.
                if (cloudId.equals("1")) {
                    titleBgImg.setImageResource(R.drawable.title_bg_one);
                } else if (cloudId.equals("2")) {
                    titleBgImg.setImageResource(R.drawable.title_bg_two);
                } else if (cloudId.equals("3") || cloudId.equals("21")) {
                    titleBgImg.setImageResource(R.drawable.title_bg_four);
                } else if (cloudId.equals("11")) {
                    titleBgImg.setImageResource(R.drawable.title_bg_eleven);
                } else {
                    titleBgImg.setImageResource(R.drawable.title_bg_six);
                }
            } else {
                BitmapUtil.loadImage(ShowMaterialListActivity.this, titleBgImg, R.drawable.title_bg_one);
            }
            // isCollect is only assigned further below, so read the extra directly here
            if (getIntent().getBooleanExtra("isCollect", false)) {
                // For collected lists this loads title_bg_nine, which replaces the cloudId-based
                // image chosen above.
                BitmapUtil.loadImage(ShowMaterialListActivity.this, titleBgImg, R.drawable.title_bg_nine);
            }
        }

        isDownload = getIntent().getBooleanExtra("isDownlaod", false);
        isCollect = getIntent().getBooleanExtra("isCollect", false);

        // The adapter starts with null data and is filled later by setData. levelId stays null
        // unless the screen is in study mode.
        adapter = new MaterialListAdapter(this, this, null, isCollect, isDownload, method, levelId, classId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // The refresh indicator is shown before the first load. refreshComplete in the request
        // callbacks hides it again.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setAdapter(adapter);

        // Download mode adds a header row and turns off both pull-to-refresh and load-more, so no
        // API request is made in this mode.
        if (isDownload) {
            downloadingLayout.setOnClickListener(this);
            adapter.addHeaderView(createHeaderView());
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
            refreshData();
        } else {
            // Tapping the error view retries the load with the loading state shown again.
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() { // 尝试加载数据
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
            mRecyclerView.setLoadingMoreEnabled(true);
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        pageIndex = 0;
                        if (materialList != null && materialList.size() > 0) {
                            materialList.clear();
                        }
                        loadData(false);
                    } else {
                        mRecyclerView.refreshComplete();
                    }

                }

                @Override
                public void onLoadMore() {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        // After at least one page has loaded, a list with fewer than
                        // pageIndex * pageSize entries (the last page was short) stops load-more.
                        // Example: a first page of 13 items leaves pageIndex 1 and size 13, so no
                        // request is made.
                        if (pageIndex > 0 && materialList != null && materialList.size() < pageIndex * pageSize) {
                            mRecyclerView.loadMoreComplete();
                        } else {
                            loadData(false);
                        }
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            });

            // The first page shows the full-screen loading state. Pull-to-refresh and load-more
            // pass false so the rows already shown stay visible.
            loadData(true);
        }
    }

    /**
     * 加载数据
     *
     * @param isShowLoadingUI 是否显示加载状态
     */
    private void loadData(boolean isShowLoadingUI) {
        // The loading state is shown only on request. Without a network connection, the error
        // state is set without sending any request.
        if (isShowLoadingUI) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        if (NetworkUtils2.isNetworkAvailable()) {
            requestMaterialList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    /**
     * 请求教材数据
     */
    private void requestMaterialList() {

        final String cid;// 用来作为参数传入Api
        // For "study_recording" the class id is sent as cid. Every other method sends cloudId.
        if (method.equals("study_recording")) {
            cid = classId;
        } else {
            cid = cloudId;
        }
        // Paging is sent as offset and limit strings taken from pageIndex and pageSize. week is
        // sent as text, and is "0" outside study mode.
        ApiService.getStudyList(isCollect, method, cid, dirId, levelId, classId,"" + week, String.valueOf(pageIndex * pageSize), String.valueOf(pageSize), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                // The response text is parsed twice: first as Result to check the code, then, only
                // when the code is 0, as MaterialDataBean for the rows.
                String responseString = (String) response;
                LogUtils.log("response2====", responseString);
                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(responseString, Result.class);
                    if (result != null && result.getCode() == 0) {
                        MaterialDataBean materialDataBean = gson.fromJson(responseString, MaterialDataBean.class);
                        if (materialDataBean != null && materialDataBean.getData() != null && materialDataBean.getData().getList() != null) {
                            // New rows are appended, so materialList holds every page loaded since
                            // the last refresh.
                            materialList.addAll(materialDataBean.getData().getList());
                        }
                        if (materialList != null) {
                            // This checks the whole accumulated list, not just the new page. A
                            // later empty page therefore still rebinds the adapter and advances
                            // pageIndex. Example: 20 rows followed by an empty page leaves size 20
                            // and pageIndex 2, and the next load-more check (20 < 40) makes no
                            // request.
                            if (materialList.size() > 0) {
                                for (int i = 0; i < materialList.size(); i++) {
                                    MaterialDataBean.DataBean.ListBean data = materialList.get(i);
                                    // Collected lists label the swipe action on every row,
                                    // including rows from earlier pages that were already
                                    // labelled.
                                    if (isCollect) {
                                        data.setSwipeMenuMsg("取消收藏");
                                    }
                                }
                                adapter.setData(materialList);
                                adapter.setMaterialList(materialList, false);
                                // The picture books of the list, as the reader's "pictureBookList" (as SearchActivity builds it).
                                List<PicBookMateralListBean.DataBean.ListBean> pictureBookList = new ArrayList<PicBookMateralListBean.DataBean.ListBean>();
                                for (MaterialDataBean.DataBean.ListBean listBean : materialList) {
                                    // Rows with open_type 11 are copied field by field into
                                    // PicBookMateralListBean entries, giving the adapter a
                                    // separate list that holds only the picture books.
                                    if (listBean.getOpen_type() == 11) {
                                        PicBookMateralListBean.DataBean.ListBean book = new PicBookMateralListBean.DataBean.ListBean();
                                        book.setCollection(listBean.getCollection());
                                        book.setImage(listBean.getImage());
                                        book.setMaterial_id(listBean.getMaterial_id());
                                        book.setMaterial_name(listBean.getMaterial_name());
                                        book.setMaterial_type(listBean.getMaterial_type());
                                        book.setOpen_type(listBean.getOpen_type());
                                        book.setUrl(listBean.getUrl());
                                        book.setPicbook_image(listBean.getPicbook_image());
                                        pictureBookList.add(book);
                                    }
                                }
                                adapter.setPictureBookList(pictureBookList);
                                pageIndex++;
                                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // The no-data view appears only when no rows have been loaded at
                                // all. Its image and message depend on whether this is the
                                // collected list.
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                if (!isCollect) {
                                    mErrorLayout.setErrorImag(R.drawable.no_data_icon);
                                    mErrorLayout.setErrorMessage("抱歉，暂时还没有\"" + title + "\"数据哦~");
                                } else {
                                    mErrorLayout.setErrorImag(R.drawable.no_colltion_icon);
                                    mErrorLayout.setErrorMessage("您暂时还没有收藏的资源哦~");
                                }
                            }
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            mErrorLayout.setErrorImag(R.drawable.break_intern_icon);
                        }
                    } else if (result != null && ApiService.handleErrorCode(ShowMaterialListActivity.instance, result.getCode(), result.getMessage(), responseString)) {

                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {// 后台数据错误
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // 停止刷新数据
                mRecyclerView.refreshComplete();
                // Both indicators are stopped after every response, because the same callback
                // serves the first load, refresh and load-more.
                mRecyclerView.loadMoreComplete();
                mErrorLayout.setBackgroundResource(R.drawable.shape_white_bg);
            }

            @Override
            public void onError(Call call, Exception e) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                LogUtils.log("response1====", e.getMessage());
            }
        });
    }

    private void refreshData() {
    }

    /**
     * Inflates the download header and keeps three of its children in fields. Because the root is
     * null, the attach flag has no effect. The local headerView is the inflated root, while the
     * field of the same name gets its view0 child.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_multimedia_item_header, null, true);
        this.headerView = headerView.findViewById(R.id.view0);
        headerDivider = headerView.findViewById(R.id.view);
        downNumTv = (TextView) headerView.findViewById(R.id.down_num_tv);
        return headerView;
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen. The search icon opens SearchActivity with the current
        // cloudId and dirId and a flag marking a material search.
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.toolbar_right_img:
                // 跳转到搜索Activity
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("ismaterial", true);
                searchIntent.putExtra("cloudid", cloudId);
                searchIntent.putExtra("dirid", dirId);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 当前Activity对用户可见
     */
    @Override
    public void onResume() {
        // The adapter is refreshed on every resume. needRefresh, set in onPause, additionally
        // triggers refreshData after the screen has been paused.
        super.onResume();
        if (adapter != null) {
            adapter.refresh();
        }
        if (needRefresh) {
            needRefresh = false;
            refreshData();
        }
    }

    /**
     * 当前Activity对用户可见
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 当前Activity不可见
     */
    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
    }

    /**
     * 销毁Activity的时候
     */
    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Clearing instance and
        // resetting AppContext's lastIndex to -1 leave no state pointing at this activity.
        super.onDestroy();
        unregisterReceiver(collectStateReceiver);
        AppContext.getInstance().lastIndex = -1;
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onItem(MaterialListAdapter materialAdapter) {
        if (adapter != null) {
            AppContext.getInstance().lastIndex = -1;
            adapter.refresh();
        }
    }

}
