/*
 * Shows the analysis of one practice evaluation as a pager with one page per question. The screen
 * reads a title and an evaluation id from its intent and requests the evaluation through
 * ApiService. It parses the JSON with Gson, drops blank answer analyses, and hands the data, one
 * inflated view per question and a page handler to PracticeAnalysisPagerAdapter. The empty-state
 * layout shows the loading, no-data or network-error state and retries on tap. Leaving by the back
 * key or the toolbar image stops audio playing through AudioPlayer2 first, as does each page jump
 * asked for through the handler.
 */
package com.ixnolia.app.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.garvafen.basemoudle.util.StringUtil;
import com.garvafen.basemoudle.widget.NoScrollViewPager;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.PracticeAnalysisBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.PracticeAnalysisPagerAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习解析
 */


public class PracticeAnalysisActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.viewpager)
    NoScrollViewPager mViewPager;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    /**
     * One inflated page per question, added in index order so that page i matches question i of
     * the parsed list.
     */
    private List<View> pageViews = null;
    private PracticeAnalysisPagerAdapter adapter;
    public PracticeAnalysisActivity instance;
    private String evaluationId;
    private String state;
    /**
     * Last parsed response; removeEmptyAnswers edits its question list in place before the adapter
     * receives it.
     */
    private PracticeAnalysisBean analysisData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_analysis);
        StatusBarUtil.with(this).color(getResources().getColor(R.color.white)).apply();
        // Binding must come after setContentView, since views are looked up in the inflated
        // layout, and before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        instance = this;
        initViews();
        applyFonts();
        StatusBarUtil.setStatusBar(this, true, 0xffcccccc, true);
        ActivityStack.getInstance().push(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"));// 设置toolbar背景色
        toolbarLeftImg.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(new PageChangeListener());

        String title = getIntent().getStringExtra("title");
        // evaluationId is sent with every load, including retries, so it must be set before
        // loadAnalysis first runs.
        evaluationId = getIntent().getStringExtra("evaluationId");
        state = getIntent().getStringExtra("state");

        toolbarRightTv.setVisibility(View.GONE);

        toolbarTitleTv.setText(title);
        toolbarTitleTv.setTextColor(Color.parseColor("#000000"));

        // The loading state stays until the request callback replaces it with the hidden, no-data
        // or network-error state.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadAnalysis();

        mErrorLayout.setOnLayoutClickListener(this::onRetry);
    }

    private void onRetry(View view) {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadAnalysis();
    }

    /**
     * When no network is available, the network-error state is shown and no request is sent;
     * otherwise the outcome arrives in the callback below.
     */
    private void loadAnalysis() {
        if (NetworkUtils2.isNetworkAvailable()) {
            ApiService.getEvaluationInfo(this, evaluationId, new ResponseCallback2() {
                @Override
                public void onResponse(Object response) {
                    // The callback delivers the body as an Object; it is cast to String and parsed
                    // as JSON.
                    handleResponse((String) response);
                }

                @Override
                public void onError(Call httpCall, Exception error) {
                    // 显示网络断开错误提示
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }

                public void handleResponse(String response) {
                    LogUtils.print("response====", response, 4000);
                    Gson gson = new Gson();
                    analysisData = gson.fromJson(response, PracticeAnalysisBean.class);
                    // A missing data object, a missing question list or an empty list all lead to
                    // the no-data state, and no adapter is set.
                    if (analysisData.getData() == null || analysisData.getData().getQuestion_list() == null
                            || analysisData.getData().getQuestion_list().size() == 0) {
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    } else {
                        // Filtering runs before the pages are built, so each non-empty answer list
                        // the adapter receives holds only entries with text.
                        removeEmptyAnswers();
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        LayoutInflater inflater = LayoutInflater.from(PracticeAnalysisActivity.this);
                        pageViews = new ArrayList<>();
                        // The page count equals the question count: for three questions, three
                        // views are inflated without a parent and the pager holds pages 0 to 2.
                        for (int i = 0; i < analysisData.getData().getQuestion_list().size(); i++) {
                            pageViews.add(inflater.inflate(R.layout.practice_analysis_pageview_adapter, null));
                        }
                        adapter = new PracticeAnalysisPagerAdapter(PracticeAnalysisActivity.this, pageViews, analysisData.getData(),
                                pageHandler);
                        // Keeps one page on each side of the current one, so at most three page
                        // views are held at a time.
                        mViewPager.setOffscreenPageLimit(1);
                        mViewPager.setPageMargin(0);
                        mViewPager.setAdapter(adapter);
                        mViewPager.setScroll(true);
                    }
                }
            });
        } else {
            // 显示网络断开错误提示
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    /**
     * Replaces each question's answer-analysis list with a new list. It keeps only entries that
     * are non-null, whose content StringUtil.isEmpty does not reject, and whose content is not the
     * two-character text backslash plus n. For example, entries with contents "A", "" and that
     * backslash-n text, plus a null entry, leave a list holding only "A". Null or empty lists are
     * left as they are. Questions keep their positions, so page indexes do not shift.
     */
    private void removeEmptyAnswers() {
        if(analysisData == null || analysisData.getData() == null || analysisData.getData().getQuestion_list() == null){
            return;
        }
        for (int i = 0; i < analysisData.getData().getQuestion_list().size(); i++) {
            // The outer loop bound is read from this same list, so index i stays in range.
            List<PracticeAnalysisBean.DataBean.QuestionListBean> question_list = analysisData.getData().getQuestion_list();
            if(question_list != null) {
                PracticeAnalysisBean.DataBean.QuestionListBean questionListBean = question_list.get(i);
                if(questionListBean != null){
                    List<PracticeAnalysisBean.DataBean.QuestionListBean.AnswerAnalysisBean> answer_analysis = questionListBean.getAnswer_analysis();
                    if(answer_analysis != null && answer_analysis.size() > 0){
                        List<PracticeAnalysisBean.DataBean.QuestionListBean.AnswerAnalysisBean> newData = new ArrayList<>();
                        for (int j = 0; j < answer_analysis.size(); j++) {
                            PracticeAnalysisBean.DataBean.QuestionListBean.AnswerAnalysisBean answerAnalysisBean = answer_analysis.get(j);
                            if (answerAnalysisBean != null) {
                                if(!StringUtil.isEmpty(answerAnalysisBean.getContent())){
                                    // The comparison is against a literal backslash followed by n,
                                    // not a newline character.
                                    if(!answerAnalysisBean.getContent().equals("\\n")) {
                                        newData.add(answerAnalysisBean);
                                    }
                                }
                            }
                        }
                        questionListBean.setAnswer_analysis(newData);
                    }
                }
            }
        }
    }

    private void applyFonts() {
        TextView[] textViews = new TextView[]{
                toolbarTitleTv,
                toolbarRightTv
        };
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ViewPager 页面切换监听
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The listener only logs the selected page, scroll offsets and scroll state; no screen
         * state depends on it.
         */
        @Override
        public void onPageSelected(int position) {
            LogUtils.print("onPageSelectedarg0", " === " + position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtils.debug("onPageScrolled======>>>arg0===" + position + "&&arg1===>>" + positionOffset + "&&arg2===>>" + positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.print("onPageScrollStateChangedarg0", " === " + state);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops and releases audio only when AudioPlayer2 reports that it is playing, then
        // finishes the screen and consumes the key; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AudioPlayer2.getInstance().playing){
                AudioPlayer2.getInstance().reset();
                MediaUtils.releaseMedia();
            }
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar image takes the same path as the back key: stop audio if it is playing,
            // then finish.
            case R.id.toolbar_left_img://返回按钮
                if(AudioPlayer2.getInstance().playing){
                    AudioPlayer2.getInstance().reset();
                    MediaUtils.releaseMedia();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler pageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A what of 1 jumps to the page index in arg1, and a what of 2 to the index in
                // arg2. Both stop playing audio first so sound from the old page does not carry
                // over. Any other what value is ignored.
                case 1:
                    // 关闭语音文件
                    if (AudioPlayer2.getInstance().playing) {
                        AudioPlayer2.getInstance().reset();
                        MediaUtils.releaseMedia();
                    }
                    mViewPager.setCurrentItem(msg.arg1);

                    break;
                case 2:
                    // 关闭语音文件
                    if (AudioPlayer2.getInstance().playing) {
                        AudioPlayer2.getInstance().reset();
                        MediaUtils.releaseMedia();
                    }
                    mViewPager.setCurrentItem(msg.arg2);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Passes this activity to OkHttpManager's cancel call, the same activity given to
        // ApiService.getEvaluationInfo.
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(this);
        OkHttpManager.getInstanceWithHeaders().cancel(this);
        instance = null;
    }
}
