/*
 * Shows the weekly study list of one class. onCreate binds views, builds the header, footer and
 * adapter, and loads data with ApiService.getStudyTeachWeeks using the classId from the intent.
 * The JSON reply is parsed with Gson into InfortionBean, and its list drives both the adapter and
 * the EmptyLayout state (loading, error, no data or hidden). onResume shows the stored
 * last-browsed name for this title in the header, and tapping it scrolls to that week. viewIdMap
 * gathers views whose bitmaps are recycled in onDestroy.
 */
package com.ixnolia.app.view.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.InfortionBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.StudyWeekAdapter;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class LeaningInfortionActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    /**
     * Set to null in onDestroy; handleResponse checks this before using it.
     */
    private StudyWeekAdapter adapter;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.rlayout)
    RelativeLayout rlayout;
    @Bind(R.id.scrollIndicatorUp_imv)
    ImageView scrollIndicatorUpImv;
    private String levelId;
    private String classId;
    /**
     * Kept after each successful parse so onClick can look up week numbers; null until the first
     * reply.
     */
    private InfortionBean infortionBean;
    /**
     * Maps each view to child ids for BitmapRecycler.recycleViews in onDestroy. The list carries
     * two ids and the footer image none.
     */
    public Map<View, int[]> viewIdMap = new HashMap<>();
    /**
     * Running sum of vertical scroll deltas in pixels since creation; upward scrolls subtract.
     */
    private float scrollOffset = 0;
    private TextView lastTimeTv;
    private TextView justGoTv;
    private RelativeLayout frameLayout;
    /**
     * Name read from preferences in onResume and matched against item names when "go" is tapped.
     */
    private String lastBrowsed;
    private String title;
    private boolean paused = false;
    public LeaningInfortionActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        self = this;
        ButterKnife.bind(this);
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        initViews();
        // Must run after initViews, because lastTimeTv and justGoTv are assigned only in
        // createHeaderView; earlier they would be null.
        applyToolbarFonts();
        // Pairs with finishIfFinishing in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    private void applyToolbarFonts() {
        TextView[] views = new TextView[]{toolbarTitleTv, lastTimeTv, justGoTv};
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        StatusBarUtil.getInstance(this).applyStatusBar();
        StatusBarUtil.setStatusBarColor(this, true, Color.LTGRAY, true);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_72d2f5));
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        // The extra key is "leveId", as spelled here.
        levelId = getIntent().getStringExtra("leveId");
        classId = getIntent().getStringExtra("classId");
        toolbarTitleTv.setVisibility(View.VISIBLE);
        title = getIntent().getStringExtra("title");
        toolbarTitleTv.setText(title);
        BitmapUtil.loadImage(this, scrollIndicatorUpImv, R.drawable.up_first_icon);
        scrollIndicatorUpImv.setOnClickListener(this);
        // The header and footer are added before setAdapter, so the adapter has them when the list
        // first lays out.
        adapter = new StudyWeekAdapter(this, levelId, classId, title);
        adapter.addHeaderView(createHeaderView());
        adapter.addFooterView(createFooterView());
        ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setPullRefreshBColor(getResources().getColor(R.color.white));
        mRecyclerView.setPullRefreshEnabled(true);
        // Load-more is disabled, which is why onLoadMore is empty; only pull-to-refresh reloads.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils2.isNetworkAvailable()) {
                    loadData();
                } else {
                    // Offline refresh shows the error layout and ends the refresh spinner without
                    // a request.
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Tapping the error layout retries the load and shows the loading state first.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData();
            }
        });
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadData();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The up indicator shows once the total reaches 400000 px. For example, scrolling
                // down 400000 then up 10 hides it again.
                scrollOffset += dy;
                LogUtils.log("高度是====", "" + scrollOffset);
                if (scrollOffset >= 400000) {
                    scrollIndicatorUpImv.setVisibility(View.VISIBLE);
                } else {
                    scrollIndicatorUpImv.setVisibility(View.GONE);
                }
            }
        });
        viewIdMap.put(mRecyclerView, new int[]{R.id.frame_head_img, R.id.week_book_imv});
    }

    /**
     * Inflates with a null root, so the inflated layout itself is returned. It also captures the
     * header views that onResume and applyToolbarFonts use.
     */
    private View createHeaderView() {
        // 头部View
        View headerView = LayoutInflater.from(this).inflate(R.layout.infortion_header_item, null, true);
        frameLayout = (RelativeLayout) headerView.findViewById(R.id.frame_layout);
        lastTimeTv = (TextView) headerView.findViewById(R.id.last_time_tv);
        justGoTv = (TextView) headerView.findViewById(R.id.just_go_tv);
        return headerView;
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.infortion_footer_item, null, true);
        FrameLayout frameLayout = (FrameLayout) footerView.findViewById(R.id.frame_layout);
        ImageView footerImageView = (ImageView) footerView.findViewById(R.id.frame_footer_img);
        // Keeps a 750:598 aspect ratio using the width set by LaunchActivity.initScreenSize, with
        // integer division: width 1080 gives 645840 / 750 = 861.
        int height = AppContext.screenWidth * 598 / 750;
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(AppContext.screenWidth, height));
        BitmapUtil.loadImage(this, footerImageView, R.drawable.infortion_footer_icon);
        // The footer image is registered with no child ids.
        viewIdMap.put(footerImageView, null);
        return footerView;
    }

    /**
     * A NullPointerException while building the request is swallowed, leaving the current
     * EmptyLayout state unchanged.
     */
    private void loadData() {
        if (NetworkUtils2.isNetworkAvailable()) {
            try {
                requestInfortion();
            }catch (NullPointerException e){
                return;
            }
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestInfortion() {
        // The callback runs after the request finishes, which may be after onDestroy, so it checks
        // views and the adapter for null.
        ApiService.getStudyTeachWeeks(classId, new ResponseCallback2() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                // An error whose message is exactly "Canceled" leaves the UI alone. Any other
                // error, or one with an empty message, shows the error state and stops the refresh
                // if the views are still bound.
                if (StringUtils2.isEmpty(e.getMessage()) || !e.getMessage().equals("Canceled")){
                if (mErrorLayout != null && mRecyclerView != null) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
                }

            }

            public void handleResponse(String o) {
                LogUtils.log("response66====", o);
                // 防止空指针异常
                if (mErrorLayout == null || mRecyclerView == null) return;
                // Both completions run before parsing, so the spinner stops whatever the outcome.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                Gson gson = new Gson();
                try {
                    infortionBean = gson.fromJson(o, InfortionBean.class);
                    // Success needs a parsed bean, code 0 and a live adapter; anything else falls
                    // to the error branch.
                    if (infortionBean != null && infortionBean.getCode() == 0 && adapter != null) {
                        if (infortionBean.getData() == null || infortionBean.getData().getList() == null) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {
                            if (infortionBean.getData().getList().size() == 0) {
                                // 没有数据
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                //设置正常显示样式
                                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                // The current week is the list length; 12 entries give week 12.
                                adapter.setCurrentWeek(infortionBean.getData().getList().size());
                                adapter.setData(infortionBean.getData().getList());
                            }
                        }
                    } else {
                        // 错误状态
                        if (infortionBean != null && ApiService.handleErrorCode(LeaningInfortionActivity.this, infortionBean.getCode(), infortionBean.getMessage(), o)) {
                            // 错误状态
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {
                            // 错误状态
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply is logged and shown as a network error.
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    // 错误状态
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only written here.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference key is the title extra. A stored name gives a red header with a "go"
        // link; none gives a yellow header with empty link text.
        if (!StringUtils2.isEmpty(AppContext.getInstance().getPref(title))) {
            lastBrowsed = AppContext.getInstance().getPref(title);
            lastTimeTv.setText("上次浏览: " + AppContext.getInstance().getPref(title));
            justGoTv.setOnClickListener(this);
            frameLayout.setBackgroundColor(Color.parseColor("#ff4443"));
            justGoTv.setText("立即前往>>");
        } else {
            frameLayout.setBackgroundColor(Color.parseColor("#febe53"));
            justGoTv.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("资料页退出*******************", "onDestroy");
        // Bitmaps are recycled before the map is cleared and nulled. ButterKnife.unbind then nulls
        // the bound fields that the callbacks check.
        BitmapRecycler.recycleViews(viewIdMap);
        adapter = null;
        infortionBean = null;
        viewIdMap.clear();
        viewIdMap = null;
        ButterKnife.unbind(this);
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.just_go_tv:
                // 数据未加载完成时不跳转
                if (infortionBean == null || infortionBean.getData() == null
                        || infortionBean.getData().getList() == null) {
                    break;
                }
                // The first item whose name equals lastBrowsed wins, and no match means no scroll.
                // Its target is that item's week plus 3, so week 5 scrolls to position 8.
                for (int i = 0; i < infortionBean.getData().getList().size(); i++) {
                    if (infortionBean.getData().getList().get(i).getName().equals(lastBrowsed)) {
                        mRecyclerView.smoothScrollToPosition(infortionBean.getData().getList().get(i).getWeek() + 3);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass.
        super.onConfigurationChanged(newConfig);
    }
}
