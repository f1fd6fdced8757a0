/*
 * Shows a share screen: a header row that opens ClassStudentListActivity, and a list that
 * ShareClassAdapter fills from the ApiService.getStudentLists response, parsed as
 * ClassChatListBean. onCreate binds the views, then initViews reads the intent extras (title,
 * content, shareurl, shareImg, shareMyType), builds the adapter and starts the first load.
 * loadShareData checks connectivity and either sends the request or shows the network error. The
 * same method runs again on pull-to-refresh and on a tap of the error layout. The handled outcomes
 * end with refreshComplete so the refresh indicator stops.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.AddressBookStudentListBean;
import com.ixnolia.app.bean.ClassChatListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.ShareClassAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ShareToActivity extends BaseAppCompatActivity implements View.OnClickListener {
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
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    private AddressBookStudentListBean studentListBean;
    private ShareClassAdapter adapter;
    /**
     * Set to this in onCreate before initViews, because the adapter, the header inflation and
     * handleErrorCode take it as their context; it is null before then.
     */
    private ShareToActivity activity;
    /**
     * Read from the "shareMyType" extra in initViews, defaulting to 0 when absent, and passed on
     * to the adapter.
     */
    private int shareMyType;//分享哪种类型的数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        StatusBarUtil.with(this)
                .setStatusBarColor(getResources().getColor(R.color.white))
                .init();
        // Assigned before initViews, which passes activity to the adapter and inflater.
        activity = this;
        initViews();
        applyToolbarStyle();
        StatusBarUtil.setStatusBar(this, true, 0xFFCCCCCC, false);
    }


    private void applyToolbarStyle() {
        for (TextView textView : new TextView[]{toolbarTitleTv}) {
            FontHelper.getInstance(this).applyTypeface(textView);
        }
    }


    private void initViews() {
        toolbarTitleTv.setText(getIntent().getStringExtra("title"));
        toolbarTitleTv.setTextColor(getResources().getColor(R.color.tab_title_color));
        // An intent without this extra yields 0.
        shareMyType = getIntent().getIntExtra("shareMyType", 0);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);
        // Tapping the error or empty layout retries the whole load through loadShareData.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadShareData();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The indicator started here is cleared by refreshComplete once the first load ends.
        mRecyclerView.setRefreshing(true);
        adapter = new ShareClassAdapter(activity, getIntent().getStringExtra("content"), getIntent().getStringExtra("shareurl"),
                getIntent().getStringExtra("shareImg"), shareMyType);
        // The header is the person-share row from createShareItemView, placed ahead of the class
        // rows the adapter receives later.
        adapter.addHeaderView(createShareItemView());
        mRecyclerView.setAdapter(adapter);
        // Runs after setAdapter because a successful response calls adapter.setData.
        loadShareData();
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Offline, a pull-to-refresh shows the network error and stops the indicator
                // without sending a request.
                if (NetworkUtils2.isNetworkAvailable()) {
                    loadShareData();
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 创建分享item
     */
    private View createShareItemView() {
        // With a null root, the attach flag has no effect and the inflated view itself is
        // returned.
        View view = LayoutInflater.from(activity).inflate(R.layout.sharetoperson_layout, null, true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards this activity's content, shareurl and shareImg extras so the student
                // screen shares the same item.
                Intent intent = new Intent(ShareToActivity.this, ClassStudentListActivity.class);
                intent.putExtra("content", getIntent().getStringExtra("content"));
                intent.putExtra("shareurl", getIntent().getStringExtra("shareurl"));
                intent.putExtra("shareImg", getIntent().getStringExtra("shareImg"));
                startActivity(intent);
            }
        });
        return view;
    }

    private void loadShareData() {
        // No request is sent offline; the error layout shows instead and refreshComplete ends the
        // indicator started in initViews.
        if (NetworkUtils2.isNetworkAvailable()) {
            requestClassList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the toolbar's left image registers this activity as its click listener, so tapping
        // it closes the screen.
        switch (view.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
        }
    }

    /**
     * 查询班级聊天信息
     **/
    private void requestClassList() {
        ApiService.getStudentLists("", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                // handleResponse treats the response as the JSON body text.
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed call is logged and shown as the network error, and refreshComplete
                // stops the indicator.
                LogUtils.log("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }

            public void handleResponse(String response) {
                LogUtils.log("response2====", response);
                Gson gson = new Gson();
                try {
                    // fromJson can return null, which the next check handles before reading the
                    // code.
                    ClassChatListBean classChatListBean = gson.fromJson(response, ClassChatListBean.class);
                    // Code 0 means success: missing data shows the no-data image and message,
                    // otherwise the error layout is hidden and the list goes to the adapter.
                    if (classChatListBean != null && classChatListBean.getCode() == 0) {
                        if (classChatListBean.getData() == null) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            mErrorLayout.setErrorImag(R.drawable.no_leaning_icon);
                            mErrorLayout.setErrorMessage("现在您还没有正在学习的课程哦~~");
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            adapter.setData(classChatListBean.getData());
                        }
                    } else {
                        // handleErrorCode is given the code, message and raw response only when
                        // the bean was parsed; both branches then show the network error.
                        if (classChatListBean != null && ApiService.handleErrorCode(activity, classChatListBean.getCode(),
                                classChatListBean.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and shown as the network error.
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // Placed after the try so that each handled outcome stops both the refresh and
                // load-more indicators.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }
}
