/*
 * Shows the students of one class in a list, titled with the "toUserName" extra. setupViews
 * configures the toolbar, the XRecyclerView and the EmptyLayout, then calls loadStudents. That
 * checks the network and requests the student list for the "classId" extra. The callback parses
 * the JSON with Gson. A code of 0 fills the adapter and hides the EmptyLayout; other codes go to
 * ApiService.handleErrorCode or leave the error view showing. Tapping the error view retries. The
 * static instance is set in onCreate and cleared in onDestroy, and it is passed to handleErrorCode
 * as the Activity.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AddressBookStudentListBean;
import com.ixnolia.app.bean.PinyinComparator;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.ContactStudentAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class GroupDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "GroupDetailActivity";
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy; the response
     * callback passes it to ApiService.handleErrorCode.
     */
    public static GroupDetailActivity instance = null;
    @Bind(R.id.root_layout)
    DrawerLayout rootLayout;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    private PinyinComparator pinyinComparator;
    private AddressBookStudentListBean studentList;
    private ContactStudentAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        // Must follow setContentView, because the bound ids come from activity_class_list.
        ButterKnife.bind((android.app.Activity) this);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBarMode(this, true, 0xFFCCCCCC, true);
        instance = this;
        setupViews();
        applyFonts();
        ActivityStack.getInstance().push(this);
    }

    private void applyFonts() {
        TextView[] textList = new TextView[]{
                toolbarTitleTv,
                toolbarRightTv
        };
        for (int i = 0; i < textList.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textList[i]);
        }
    }

    public void setupViews() {
        String classTitle = getIntent().getStringExtra("toUserName");
        toolbarTitleTv.setText(classTitle);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);
        rootLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
        pinyinComparator = new PinyinComparator();
        adapter = new ContactStudentAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Gives the XRecyclerView's own text the same FontHelper typeface as the toolbar.
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setAdapter(adapter);
        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
        }
        // With pull-to-refresh and load-more turned off, the list changes only through
        // loadStudents.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        // Tapping the error or empty view retries the whole request and shows the loading state
        // again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStudents(true);
            }
        });
        loadStudents(true);
    }

    /**
     * readCache only decides whether the loading state is shown first; both calls in this class
     * pass true.
     */
    private void loadStudents(boolean readCache) {
        if (readCache) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        // Without a connection no request is made and the error view is shown at once.
        if (NetworkUtils2.isNetworkConnected()) {
            requestStudentList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestStudentList() {
        ApiService.getStudentLists(getIntent().getStringExtra("classId"), new ResponseCallback2() {
            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.info("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            // Runs on the parsed response. A Gson parse failure, or a null data section that makes
            // getData().getStudents() throw, falls to the catch block.
            public void handleResponse(String response) {
                LogUtils.info("response66====", response);
                Gson gson = new Gson();
                try {
                    studentList = gson.fromJson(response, AddressBookStudentListBean.class);
                    // Success only when parsing produced an object and its code is 0; the students
                    // then replace the adapter's data.
                    if (studentList != null && studentList.getCode() == 0) {
                        adapter.setData(studentList.getData().getStudents());
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {// 非0情况下code值。
                        // A null result, such as Gson returns for empty input, short-circuits to
                        // the error view. Otherwise the error view appears only when
                        // handleErrorCode returns false for this code, message and raw response.
                        if (studentList == null || !ApiService.handleErrorCode(instance, studentList.getCode(), studentList.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during parsing or binding shows a toast and the network error
                    // view.
                    AppContext.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            // The right icon is hidden in setupViews and has no action here.
            case R.id.toolbar_right_img:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it no longer points at a destroyed activity.
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

}
