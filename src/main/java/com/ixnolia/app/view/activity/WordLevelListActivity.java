/*
 * Shows a pull-to-refresh list of word levels fetched from ApiService and opens
 * WordWeekListActivity for the level tapped. onCreate binds views, styles the toolbar and calls
 * initViews, which wires the listeners and starts the first load. loadLevels checks the network,
 * requestLevels fetches, and the callback parses the JSON into levelListBean and moves
 * mErrorLayout between the loading, error, no-data and hidden states. levelListBean is shared
 * between the response handler and the item click listener, which reads the tapped entry from it.
 * The activity registers itself with ActivityStack so the home button can close it through that
 * stack.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.WordLevListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.WordLevAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The router reaches this screen by this path, which WordTypeActivity builds for word type 1.
 */
@Route(path = "/blxk/beilewords/level")
public class WordLevelListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    protected static final String TAG = "WordLevelListActivity";


    /**
     * Holds this same instance so the anonymous listeners can pass it as the Context without an
     * outer-class qualifier.
     */
    private WordLevelListActivity activity;
    private WordLevAdapter adapter;
    /**
     * Replaced by every parsed response, including ones with a nonzero code, and read by position
     * in the item click listener.
     */
    private WordLevListBean levelListBean;//等级数据

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.framelayout)
    FrameLayout frameLayout;

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;

    @Bind(R.id.back_to_home_img)
    ImageView toHomeImg;

    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;

    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;

    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;

    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;//错误测试界面:加载错误,加载中。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_layout);
        StatusBarUtil.with(this)
                .statusBarColor(getResources().getColor(R.color.white))
                .init();
        StatusBarUtil.setStatusBarMode(this, true, -3355444, false);
        // Binding must come before setSupportActionBar and initViews, which dereference the bound
        // toolbar and views.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(16);
        }
        activity = this;
        initViews();
        setupFonts();
        // Registering the class here is what lets finishRegisteredClasses, called from the home
        // button, act on this screen.
        ActivityStack.getInstance().push(this);
        ActivityStack.getInstance().registerFinishClass(this.getClass());
    }


    private void setupFonts() {
        TextView[] views = new TextView[]{toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }
    }




    public void initViews() {
        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarTitleTv.setTextColor(Color.parseColor("#ffffff"));
        toolbarTitleTv.setText("小星单词");
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarRightImg.setVisibility(View.GONE);

        toolbarRightTv.setVisibility(View.GONE);
        toHomeImg.setOnClickListener(this);
        toHomeImg.setVisibility(View.VISIBLE);
        titleBgImg.setImageResource(R.drawable.title_bg_three);


        // Tapping the overlay shows the loading state first and then retries, so the user sees
        // feedback before the result arrives.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadLevels();
            }
        });
        adapter = new WordLevAdapter(activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // With load-more disabled, the empty onLoadMore is not expected to be reached; only
        // pull-to-refresh reruns loadLevels.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);

        // The cast assumes the recycler view's parent is a RelativeLayout; with any other parent,
        // getLayoutParams returns another type and this throws ClassCastException. Margins of 8 dp
        // are set on each side, converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.leftMargin = StringUtils2.dip2px(this,8);
        layoutParams.rightMargin = StringUtils2.dip2px(this,8);
        mRecyclerView.setLayoutParams(layoutParams);

        mRecyclerView.setAdapter(adapter);
        //添加刷新加载脚步回调方法
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadLevels();
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("title", levelListBean.getData().get(position).getLevel_name());
                // The level id is passed as a String built by concatenation, so id 12 becomes
                // "12". The position indexes levelListBean's data list directly, so it relies on
                // the adapter showing that same list.
                intent.putExtra("level_id", "" + levelListBean.getData().get(position).getLevel_id());
                intent.setClass(activity, WordWeekListActivity.class);
                startActivity(intent);
            }
        });

        // The first load starts with the loading overlay shown; later refreshes leave the overlay
        // as it is until a result arrives.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadLevels();
    }

    /**
     * 执行请求单词等级列表
     */
    private void loadLevels() {
        // Offline, the request is skipped, the error overlay is shown and refreshComplete stops
        // the pull-to-refresh header that may have started this call.
        if (NetworkUtils2.isNetworkAvailable()) {
            requestLevels();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }

    /**
     * 获取单词等级数据
     */
    private void requestLevels() {
        ApiService.getWordsLevels(new ResponseCallback2() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {// 请求数据出错
                // Transport failures end in the same error state as an unparsable body.
                LogUtils.log("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            private void handleResponse(String response) {
                LogUtils.log("response2====", response);
                try {
                    Gson gson = new Gson();
                    levelListBean = gson.fromJson(response, WordLevListBean.class);
                    // Code 0 with a non-empty list hides the overlay and hands the list to the
                    // adapter; code 0 with a null or empty list shows the no-data state with its
                    // own image.
                    if (levelListBean != null && levelListBean.getCode() == 0) {
                        if (levelListBean.getData() == null || levelListBean.getData().size() <= 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            mErrorLayout.setErrorImag(R.drawable.no_leaning_icon);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            adapter.setData(levelListBean.getData());
                        }
                    } else {
                        // For a nonzero code, handleErrorCode gets the first chance. The error
                        // overlay is set only when it returns false or when parsing produced null,
                        // so when it returns true the overlay keeps its current state, such as
                        // loading.
                        if (levelListBean == null || !ApiService.handleErrorCode(activity, levelListBean.getCode(), levelListBean.getMessage(), response)) {//其他错误先走这里处理
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (
                        JsonSyntaxException e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // These two calls run after every parse outcome, including JsonSyntaxException;
                // the onError path makes the same two calls itself.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate; ActivityStack receives this instance again as it is
        // destroyed.
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only the back arrow and the home image are handled. Back finishes this screen alone; home
     * calls ActivityStack.finishRegisteredClasses, the list this activity joined in onCreate. Any
     * other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_img://toolbar左部图片
                finish();
                break;
            case R.id.back_to_home_img://回到首页
                LogUtils.log("test_back_to_home", "2222");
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
