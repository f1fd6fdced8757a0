/*
 * Shows one level of a paged word-exam catalog and lets the user drill into child categories or
 * open a word detail screen. onCreate binds the views and reads the category id, words type and
 * title from the intent, then initViews sets up the toolbar and a pull-to-refresh, load-more list
 * and requests the first page. Each request asks ApiService.listCateWords for 20 items starting at
 * pageIndex*20. A successful page is applied half a second later on the main looper, where it
 * either replaces the list (page 0) or is appended, and pageIndex then advances. pageIndex,
 * totalCount and wordExamList are shared by the loading listener, the error-layout retry and the
 * response callback.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.WordExamBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.WordExamAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * onWordItemClick navigates to this same path to show a child category in a new instance.
 */
@Route(path = "/blxk/examwords/catalog")
public class WordExamListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    protected static final String TAG = "WordExamListActivity";
    /**
     * These fields are filled by the generated binder when ButterKnife.bind runs in onCreate, and
     * they are null before that.
     */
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
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.back_to_home_img)
    ImageView toHomeImg;
    private WordExamAdapter adapter;
    private WordExamListActivity activity;
    /**
     * Comes from the "words_type" extra, default 1; it selects the title background and is passed
     * on to child catalogs.
     */
    private int wordsType = 1;
    /**
     * The category to list; -1, the default when the extra is absent, makes the request send an
     * empty category id.
     */
    private int examWordId = -1;
    private boolean myWordsRecording;
    /**
     * The next zero-based page to fetch. Refresh and retry reset it to 0, and it advances only
     * after a non-empty page has been applied.
     */
    private int pageIndex = 0;
    /**
     * The total reported by the server on the last successful response; onLoadMore stops fetching
     * once the loaded list reaches it.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_layout);
        StatusBarUtil.with(this)
                .statusBarColor(getResources().getColor(R.color.white))
                .init();
        LogUtils.d("test111", "test");
        // Binding must come after setContentView, because every view is required, and before
        // initViews, which uses all the bound fields.
        ButterKnife.bind(this);
        activity = this;
        initViews();
        applyTitleTypeface();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, false);
        // Registers this instance and its class with ActivityStack. The home button's
        // finishRegisteredClasses and the finishIfFinishing call in onDestroy both work on this
        // same stack.
        ActivityStack.getInstance().push(this);
        ActivityStack.getInstance().registerFinishClass(getClass());
    }

    private void applyTitleTypeface() {
        TextView[] textViews = { toolbarTitleTv, toolbarRightTv };
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
    }

    public void initViews() {
        // Intent defaults: words_type 1, isMyWordsRecording false, examWordId -1; the title extra
        // is shown as given.
        wordsType = getIntent().getIntExtra("words_type", 1);
        myWordsRecording = getIntent().getBooleanExtra("isMyWordsRecording", false);
        examWordId = getIntent().getIntExtra("examWordId", -1);
        String title = getIntent().getStringExtra("title");
        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        toolbarTitleTv.setText(title);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toHomeImg.setVisibility(View.VISIBLE);
        toHomeImg.setOnClickListener(this);
        mErrorLayout.setEmptyLayoutBackGround(R.drawable.shape_white_bg);
        // Tapping the error layout retries from the first page.
        mErrorLayout.setOnLayoutClickListener(view -> reloadData(view));
        adapter = new WordExamAdapter(activity);
        LinearLayoutManager myLayoutManager=new LinearLayoutManager(this);
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(myLayoutManager);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(true);
        // The cast requires the list's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here. The list gets an 8dp margin on each side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams();
        params.leftMargin = StringUtils2.dip2px(this, 8.0F);
        params.rightMargin = StringUtils2.dip2px(this, 8.0F);
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setPullRefreshBColor(getResources().getColor(R.color.white));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // When offline, a list that already has items keeps them and only a toast is
                // shown, while an empty list switches to the network error state. In both cases
                // refreshComplete ends the pull indicator.
                if (!PackageUtil.isNetworkAvailable()) {
                    if (wordExamList != null && wordExamList.size() > 0) {
                        AppContext.showToast(R.string.network_anomalies);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    mRecyclerView.refreshComplete();
                } else {
                    // Resetting to page 0 makes the response replace the whole list rather than
                    // append to it.
                    pageIndex = 0;
                    refreshList();
                }
            }

            @Override
            public void onLoadMore() {
                // With 40 items loaded and totalCount 40, the listener only closes the indicator.
                // An empty list always tries to fetch, whatever totalCount is.
                if (wordExamList != null && wordExamList.size() > 0 && wordExamList.size() >= totalCount) {
                    mRecyclerView.loadMoreComplete();
                } else {
                    if (!PackageUtil.isNetworkAvailable()) {
                        if (wordExamList != null && wordExamList.size() > 0) {
                            AppContext.showToast(R.string.network_anomalies);
                        }
                        mRecyclerView.loadMoreComplete();
                    } else {
                        refreshList();
                    }
                }
            }
        });
        adapter.setOnItemClickListener((view, position) -> {
            activity.onWordItemClick(view, position);
        });

        // The loading state shows until the first response or error replaces it. Only words_type 1
        // gets title_bg_three, and every other value gets title_bg_twelve.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        refreshList();
        if (wordsType == 1) {
            titleBgImg.setImageResource(R.drawable.title_bg_three);
        } else {
            titleBgImg.setImageResource(R.drawable.title_bg_twelve);
        }
    }

    /**
     * Restarts from page 0 with the loading state showing, so the next successful response
     * replaces the list.
     */
    private void reloadData(View view) {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        pageIndex = 0;
        refreshList();
    }

    private void onWordItemClick(View view, int positon) {
        // Clicks are guarded per view id against rapid repeat taps.
        if (DoubleClickGuard.isFastDoubleClick(view.getId())) {
            return;
        }
        // The position is checked against the current list size, so a tap on a stale row does
        // nothing.
        if (wordExamList != null && wordExamList.size() > 0 && positon < wordExamList.size()) {
            WordExamBean wordExamBean = wordExamList.get(positon);
            LogUtils.d("wordExamBean.getNext_is_words()", " =========== " + wordExamBean.getNext_is_words());
            // next_is_words 0 means the row is another catalog level. Any other value stops media
            // playback and opens WordDetailActivity.
            if (wordExamBean.getNext_is_words() == 0) {
                // Sub-catalog: open this list again for the child category
                ARouter.getInstance()
                        .build("/blxk/examwords/catalog")
                        .withInt("words_type", wordsType)
                        .withBoolean("isMyWordsRecording", myWordsRecording)
                        .withInt("examWordId", wordExamBean.getCate_id())
                        .withString("title", wordExamBean.getCatalog_name())
                        .navigation(this);
            } else {
                MediaUtils.stop();
                String value = wordExamBean.getCatalog_name();
                Intent intent = new Intent();
                // The detail screen gets the category id as a String extra, while a child catalog
                // gets it as an int extra named examWordId.
                intent.putExtra("cate_id", "" + wordExamBean.getCate_id());
                intent.putExtra("title", value);
                intent.setClass(activity, WordDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * When offline, the error state is shown even if items are already listed, and the refresh
     * indicator is stopped; otherwise the current pageIndex is requested.
     */
    private void refreshList() {
        if (!PackageUtil.isNetworkAvailable()) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        } else {
            requestWordExams();
        }
    }

    /**
     * Holds every item loaded across pages. The adapter is handed this whole list after each page.
     */
    private List<WordExamBean> wordExamList = new ArrayList<WordExamBean>();

    private void requestWordExams() {
        // The page size is 20, so pageIndex 2 requests items starting at 40. requestPage records
        // which page this request was for, so the delayed handler can compare it with pageIndex
        // when the response arrives.
        int startIndex = pageIndex * 20;
        final int requestPage = pageIndex;
        // examWordId 15 sends "15" as the category, and -1 sends an empty string.
        ApiService.listCateWords("" + (examWordId > -1 ? ""+examWordId : ""), "" + startIndex, "20", new ResponseCallback2(){
            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.d("Acme单词 onError ==== ", e.getMessage());
                // An error replaces the list with the error state only when nothing has been
                // loaded yet. The load-more indicator is closed only past page 0, because
                // first-page loads use the refresh indicator.
                if (wordExamList.size() == 0) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                mRecyclerView.refreshComplete();
                if(mRecyclerView.getLoadingMoreEnabled() && pageIndex > 0){
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(Object o) {
                String response = (String)o;
                LogUtils.d("Acme单词 response2 ==== ", response);
                try {
                    // The indicators are stopped before parsing, so they end even if parsing
                    // throws.
                    mRecyclerView.refreshComplete();
                    if(mRecyclerView.getLoadingMoreEnabled() && pageIndex > 0){
                        mRecyclerView.loadMoreComplete();
                    }
                    CodeMessageBean codeMessage = JsonUtils.parseCodeMessage(response);
                    if (codeMessage != null) {
                        if (codeMessage.getCode() == 0) {
                            // totalCount is updated from every successful response, before the
                            // delayed apply step.
                            totalCount = JsonUtils.parseDataCount(response);
                            List<WordExamBean> words = JsonUtils.parseWordExams(response);
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A response for a page other than the current pageIndex is dropped.
                                    if (requestPage != pageIndex) {
                                        return;
                                    }
                                    // For example, a refresh while 60 items are shown clears both
                                    // the list and the adapter, adds the 20 new items and moves
                                    // pageIndex to 1.
                                    if(pageIndex == 0) {
                                        wordExamList.clear();
                                        adapter.clearData();
                                    }
                                    wordExamList.addAll(words);
                                    if(wordExamList != null) {
                                        // An empty result shows NODATA and leaves pageIndex
                                        // unchanged, so the next load asks for the same page
                                        // again.
                                        if (wordExamList.size() == 0) {
                                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                        }else{
                                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                            adapter.setData(wordExamList);
                                            pageIndex++;
                                        }
                                    }else{
                                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                    }
                                }
                            }, 500);
                        } else {
                            // handleErrorCode receives the code, message and raw response, and the
                            // network error state is shown whatever it returns.
                            if(ApiService.handleErrorCode(activity, codeMessage.getCode(), codeMessage.getMessage(), response)){
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        }
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    LogUtils.d("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(this);
        // Clears the title image's bitmap and drops the field reference once the activity is
        // destroyed.
        if (titleBgImg != null) {
            titleBgImg.setImageBitmap(null);
            titleBgImg = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // The back arrow closes only this screen, while the home image asks ActivityStack to
        // finish every registered class.
        switch (view.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.back_to_home_img:
                LogUtils.d("test_back_to_home", "11111");
                ActivityStack.getInstance().finishRegisteredClasses();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
