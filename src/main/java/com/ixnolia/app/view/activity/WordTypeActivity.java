/*
 * Lists the word categories returned by ApiService.getWordsHeadCate and routes a tap to the level
 * list for type 1, or to the catalog route for any other type. onCreate binds views and calls
 * initViews, which reads the isMyWordsRecording extra, sets the toolbar for that mode, wires the
 * list and overlay, and starts loadTypes. The response handler parses a code and message, and on
 * success posts showTypes to the main thread after 500 ms. showTypes refills the shared types list
 * that onTypeClick reads by position, and the recording flag is passed along with every
 * navigation.
 */
package com.ixnolia.app.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvafen.basemoudle.utils.StringHelper;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.CommonBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.WordTypeAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/blxk/treasure/words")
public class WordTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;

    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;

    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;

    @Bind(R.id.title_divide_line)
    View divideLine;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    @Bind(R.id.rlayout)
    RelativeLayout dragFrameLayout;

    /**
     * Read once from the launching Intent and false when absent; it picks the toolbar texts and is
     * passed to the adapter and to both routes.
     */
    private boolean isMyWordsRecording;// 是否是单词录音

    /**
     * Owned by this activity: showTypes clears and refills it, the adapter receives it through
     * setData, and onTypeClick indexes it by the clicked position.
     */
    private List<CommonBean> types = new ArrayList<CommonBean>();
    public WordTypeAdapter adapter;
    /**
     * Set to the newest instance in onCreate and nulled in onDestroy; the response handler passes
     * it to handleErrorCode as the Context.
     */
    public static WordTypeActivity instance;
    private Map<View, int[]> excludedViewIds = new HashMap<View, int[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_multimedia_list);
        StatusBarUtil.with(this)
                .statusBarColor(getResources().getColor(R.color.white))
                .init();
        ButterKnife.bind(this);
        instance = this;
        initViews();

        setupFonts();
        StatusBarUtil.setStatusBarMode(this, true, -3355444, true);
        ActivityStack.getInstance().push(this);
        ActivityStack.getInstance().registerFinishClass(this.getClass());
    }


    private void initViews() {
        isMyWordsRecording = getIntent().getBooleanExtra("isMyWordsRecording", false);

        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        divideLine.setVisibility(View.VISIBLE);

        // In recording mode the right text view is shown and given this activity as its listener;
        // otherwise it is hidden and the default title is used.
        if (isMyWordsRecording) {
            toolbarRightTv.setVisibility(View.VISIBLE);
            toolbarTitleTv.setText("单词录音");
            toolbarRightTv.setText("排行榜");
            toolbarRightTv.setOnClickListener(this);
        } else {
            toolbarRightTv.setVisibility(View.GONE);
            toolbarTitleTv.setText("学单词");
        }

        toolbarLeftImg.setOnClickListener(this);



        adapter = new WordTypeAdapter(this, isMyWordsRecording);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.refreshComplete();
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        //添加刷新加载脚步回调方法
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // An offline refresh with categories already loaded only shows a toast and keeps
                // the list; with none loaded it shows the error overlay instead. Either way,
                // refreshComplete stops the header.
                if (NetworkUtils2.isNetworkAvailable()) {
                    loadTypes();
                } else {
                    if (types != null && types.size() > 0) {
                        AppContext.showToast(R.string.network_anomalies);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter.setOnItemClickListener((view, position) -> {
            onTypeClick(view, position);
        });

        //显示加载中
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        //从服务器读取单词大类别
        loadTypes();

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(v);
            }
        });
        excludedViewIds.put(mRecyclerView, new int[]{R.id.bg_img});
    }

    /**
     * 处理类别点击
     */
    private void onTypeClick(View view, int position) {
        // Repeated taps on the same view id that the guard treats as too fast are dropped before
        // any bounds check or navigation.
        if (DoubleClickGuard.isFastDoubleClick(view.getId())) {
            return;
        }
        // Guards against stale positions: with three types, position 3 fails because 3 > 2, and
        // nothing opens.
        if (types == null || position > types.size() - 1) {
            return;
        }

        int words_type = types.get(position).getType();
        // Type 1 goes to the word level route handled by WordLevelListActivity, and any other
        // value goes to the catalog route. Both carry the type, the recording flag and the
        // category name as the title.
        if (words_type == 1) {
            ARouter.getInstance()
                    .build("/blxk/beilewords/level")
                    .withInt("words_type", words_type)
                    .withBoolean("isMyWordsRecording", isMyWordsRecording)
                    .withString("title", types.get(position).getName()).navigation(this);
        } else {
            ARouter.getInstance()
                    .build("/blxk/examwords/catalog")
                    .withInt("words_type", words_type)
                    .withBoolean("isMyWordsRecording", isMyWordsRecording)
                    .withString("title", types.get(position).getName())
                    .navigation(this);
        }
    }

    /**
     * Retries without first switching the overlay to loading, so it keeps its previous state until
     * the result arrives.
     */
    private void onRetryClick(View v) {
        loadTypes();
    }

    private void setupFonts() {
        TextView[] views = new TextView[]{toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_img://toolbar左部图片
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The catch covers only exceptions thrown while the request is being started; failures
     * reported later through the callback are handled there instead.
     */
    private void loadTypes() {
        if (NetworkUtils2.isNetworkAvailable()) {
            try {
                requestTypes();
            } catch (NullPointerException e) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }

    /**
     * 执行请求词汇大类别
     */
    private void requestTypes() {
        // A null list view stops the request before the call is made and sets the overlay to the
        // error state.
        if (mRecyclerView == null) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            return;
        }
        ApiService.getWordsHeadCate(this, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {// 请求数据出错
                LogUtils.log("获取学单词的分类类型 onError == ", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }

            private void handleResponse(String response) {
                LogUtils.log("获取学单词的分类类型 response == ", response);
                // The pull-to-refresh header is stopped as soon as any body arrives, before
                // parsing and before the delayed showTypes runs.
                mRecyclerView.refreshComplete();
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                    if (codeMessageBean != null) {
                        // Every nonzero code ends in the error overlay. handleErrorCode runs
                        // first, and if it returns false, a non-empty server message is also shown
                        // to the user.
                        if (codeMessageBean.getCode() == 0) {
                            final List<CommonBean> datas = JsonUtils.parseCommons(response);
                            // showTypes is posted to the main looper with a 500 ms delay, so after
                            // a successful response the loading overlay stays up at least that
                            // long.
                            new Handler(getMainLooper()).postDelayed(() -> {
                                    //延迟展示
                                    showTypes(datas);

                            }, 500);
                        } else if (codeMessageBean != null && ApiService.handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else if (codeMessageBean != null && !StringHelper.isEmpty(codeMessageBean.getMessage())) {
                            AppContext.showMessage(codeMessageBean.getMessage());
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException e) {
                    // Unparsable JSON leaves types and the adapter unchanged and shows the error
                    // overlay.
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }

            private void showTypes(List<CommonBean> datas) {
                // The list and the adapter are emptied before refilling, so a refresh replaces the
                // categories rather than appending to them. A non-empty result hides the overlay,
                // and an empty one shows the no-data state.
                types.clear();
                adapter.clearData();
                types.addAll(datas);
                if (types != null && types.size() > 0) {
                    adapter.setData(types);
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else if (types == null) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(this);
        // Clearing the static reference after teardown stops it from holding this destroyed
        // activity.
        instance = null;
    }

}
