/*
 * Shows the weekly word lists for one level as a pull-to-refresh list and opens a detail screen
 * for a tapped week. initView reads the "title" and "level_id" extras, sets up the adapter and
 * listeners, and starts the first load. loadWords checks connectivity before fetchWordList
 * requests the list for levelId. The Gson-parsed response drives the EmptyLayout state: loading,
 * hidden, no data or network error. A successful non-empty result is stored in wordListBean and
 * handed to the adapter, and item clicks read back from that same list by position.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.ClassWordListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.WordListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 单词选择
 */
public class WordWeekListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    protected static final String TAG = "WordWeekListActivity";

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
    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;
    @Bind(R.id.framelayout)
    FrameLayout frameLayout;
    @Bind(R.id.back_to_home_img)
    ImageView toHomeImg;

    private WordWeekListActivity activity;
    private WordListAdapter adapter;
    /**
     * Holds the last response whose list was handed to the adapter. Item clicks index into its
     * list, so it must stay the same list that was handed to the adapter.
     */
    private ClassWordListBean wordListBean;
    /**
     * Level identifier from the "level_id" extra, passed with every list request; it is null if
     * the extra is absent.
     */
    private String levelId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_layout);
        StatusBarUtil.with(this)
                .setColor(getResources().getColor(R.color.white))
                .init();
        // Binding must come after setContentView and before anything below touches the toolbar or
        // list fields, which stay null until bound.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With only the custom-view option set, the action bar draws no default title or home
            // button. The layout's own TextView and ImageViews serve as the title bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        activity = this;
        initView();
        setFonts();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, false);
        // Both the push and the class registration go to ActivityStack. The home button later
        // calls finishRegisteredClasses on it, and onDestroy calls finishIfFinishing.
        ActivityStack.getInstance().push(this);
        ActivityStack.getInstance().registerFinishClass(getClass());
    }

    private void setFonts() {
        TextView[] tvs = {toolbarTitleTv, toolbarRightTv};
        for (TextView tv : tvs) {
            FontHelper.getInstance(this).applyTypeface(tv);
        }
    }
    /**
     * 初始化view
     */
    public void initView() {
        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarTitleTv.setText(getIntent().getStringExtra("title"));
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarTitleTv.setTextColor(Color.parseColor("#ffffff"));

        toHomeImg.setOnClickListener(this);
        toHomeImg.setVisibility(View.VISIBLE);
        titleBgImg.setImageResource(R.drawable.title_bg_ten);
        levelId = getIntent().getStringExtra("level_id");
        // Tapping the error or empty layout retries: it shows the loading state again and repeats
        // the connectivity check and the request.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadWords();
            }
        });
        adapter = new WordListAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // Paging is off and onLoadMore does nothing. Only a pull-down refresh reloads, and it
        // fetches the whole list again.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadWords();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Positions index into the list held in wordListBean. For example, tapping position 2
        // sends the third week's name as "title" and its cate_id to WordDetailActivity. The field
        // is set only on a successful non-empty load, just before the adapter receives that list.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("title", wordListBean.getData().getLists().get(position).getWeek_name());
                // Prefixing an empty string stores cate_id as a String extra, whatever type
                // getCate_id returns.
                intent.putExtra("cate_id", "" + wordListBean.getData().getLists().get(position).getCate_id());
                intent.setClass(activity, WordDetailActivity.class);
                startActivity(intent);
            }
        });
        // The first load starts only after the adapter and listeners exist, and the loading state
        // shows until a response or error arrives.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadWords();
    }

    private void loadWords() {
        // With no network, no request is made. The error state is shown, and refreshComplete stops
        // the pull-to-refresh indicator after a manual refresh.
        if (NetworkUtils2.isNetworkAvailable()) {
            fetchWordList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }

    private void fetchWordList() {
        ApiService.getWordsLoginCate(levelId, activity, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call httpCall, Exception e) {
                // A transport failure leaves wordListBean and the adapter untouched and only
                // switches to the error state.
                LogUtils.print("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }

            public void handleResponse(String response) {
                LogUtils.print("response2====", response);
                try{
                    Gson gson = new Gson();
                    // This local shadows the field, which is written only through
                    // WordWeekListActivity.this below. Failed or empty responses therefore never
                    // replace the list that item clicks rely on.
                    ClassWordListBean wordListBean = gson.fromJson(response, ClassWordListBean.class);
                    // Code 0 counts as success. A null bean, as Gson returns for an empty body,
                    // goes to the error branch.
                    if (wordListBean != null && wordListBean.getCode() == 0) {
                        if (wordListBean.getData() != null && wordListBean.getData().getLists().size()>0) {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            WordWeekListActivity.this.wordListBean = wordListBean;
                            adapter.setData(wordListBean.getData().getLists());
                        } else {
                            // An empty or missing data object shows the no-data state with its own
                            // image. setData is not called, so the previously stored bean stays in
                            // place.
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            mErrorLayout.setErrorImag(R.drawable.no_leaning_icon);
                        }
                    } else {
                        if (wordListBean != null) {
                            // Non-zero codes go to ApiService.handleErrorCode first. This screen
                            // falls back to the network-error state only when that call returns
                            // false.
                            boolean handleError = ApiService.handleErrorCode(activity, wordListBean.getCode(),
                                    wordListBean.getMessage(), response);
                            if (!handleError) {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                }catch (JsonSyntaxException e){
                    LogUtils.print("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // This call sits after the try/catch, so the refresh indicator stops on success,
                // no-data, error codes and malformed JSON alike.
                mRecyclerView.refreshComplete();
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.back_to_home_img:
                LogUtils.print("test_back_to_home", "2222");
                // The home button delegates to ActivityStack.finishRegisteredClasses. This
                // screen's class was registered with it in onCreate.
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
