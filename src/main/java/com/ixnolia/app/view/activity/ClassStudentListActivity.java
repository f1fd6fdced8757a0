/*
 * Shows a student list fetched from the server in a vertical XRecyclerView, and passes share text,
 * URL and image from the launching intent to the row adapter. onCreate inflates and binds the
 * layout, then initView wires the toolbar and list and calls loadData. loadData shows the loading
 * state and either requests the list or shows the network error. The request callback parses the
 * JSON reply, moves the EmptyLayout to hidden, no-data or error, and hands any rows to the
 * adapter. A tap on the error layout repeats loadData, and the left toolbar image finishes the
 * activity.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.AllClassStudentBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.ClassStudentAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ClassStudentListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "ClassStudentListActivity";
    /**
     * These fields are package-private rather than private because the generated
     * ClassStudentListActivity$$ViewBinder assigns them directly.
     */
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    private ClassStudentAdapter adapter;
    /**
     * Holds this instance so the anonymous request callback can pass the activity to
     * ApiService.handleErrorCode.
     */
    private ClassStudentListActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_class_student_layout);
        // Must follow setContentView, because the binder looks the views up in the layout just
        // inflated; every @Bind field is null until here.
        ButterKnife.bind(this);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).apply();

        this.activity = this;

        initView();
        initTypefaces();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, false);
        ActivityStack.getInstance().push(this);
    }

    private void initTypefaces() {
        // Only the title and right text get the custom typeface here; the list's own text gets it
        // through setTextTypeface in initView.
        TextView[] typeTextViews = new TextView[]{toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < typeTextViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(typeTextViews[i]);
        }
    }

    public void initView() {
        toolbarTitleTv.setText("分享给");
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // getStringExtra yields null for any of the three keys the launching intent did not set,
        // so the adapter can receive null share values.
        adapter = new ClassStudentAdapter(this, getIntent().getStringExtra("content"), getIntent().getStringExtra("shareurl"), getIntent().getStringExtra("shareImg"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // Pull-to-refresh and load-more are both off, so the list loads only from the call below
        // and from taps on the error layout.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The loading state is set before the network check so a retry tap shows progress at once;
        // when offline it is replaced by NETWORK_ERROR straight away and no request is sent.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if (NetworkUtils2.isNetworkAvailable()) {
            requestStudentList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestStudentList() {
        // null is passed as the first argument of getStudentLists; the reply arrives in the
        // callback as a String.
        ApiService.getStudentLists(null, new ResponseCallback2() {
            @Override
            public void onResponse(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            public void handleResponse(String response) {
                LogUtils.log("response2====", response);
                try {
                    AllClassStudentBean responseCode = new Gson().fromJson(response, AllClassStudentBean.class);
                    // Worked cases: code 0 with two students hides the EmptyLayout and gives the
                    // adapter both; code 0 with a null or empty list shows NODATA with its own
                    // image and message; any other code, or a null parse result, goes to the error
                    // branch.
                    if (responseCode != null && responseCode.getCode() == 0) {
                        if (responseCode.getData() != null && responseCode.getData().size() > 0) {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            adapter.setData(responseCode.getData());
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            mErrorLayout.setErrorImag(R.drawable.no_leaning_icon);
                            mErrorLayout.setErrorMessage("现在您还没有学生哦~~");
                        }
                    } else {
                        // When handleErrorCode returns true, the EmptyLayout stays as loadData
                        // left it, in the loading state; a false return or a null parse result
                        // shows NETWORK_ERROR.
                        if (responseCode != null &&
                                ApiService.handleErrorCode(activity, responseCode.getCode(), responseCode.getMessage(), response)) {
                            // the shared error-code handler took care of it
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // These two calls run after every reply that reaches handleResponse, errors
                // included, and end any refresh or load-more indicator of the list.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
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
        // Only the left toolbar image is registered with this listener, so every other id falls to
        // the default case.
        switch (v.getId()) {

            case R.id.toolbar_left_img:
                finish();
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
