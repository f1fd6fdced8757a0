/*
 * Lists per-user entries for one class and week, fetched through ApiService.getDubbingSurvey, and
 * opens StudentPicBookTapeListActivity for the tapped user. initViews reads the class id, week and
 * name from the intent, titles the toolbar with the name, sets up the pull-to-refresh list and
 * starts loadData. fetchData sends the request, and its callback parses the JSON into a
 * PicBookPersonShowBean, fills the adapter and sets mErrorLayout's state. shownData keeps the last
 * non-empty list given to the adapter, and openTapeList reads the tapped row from it.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.PicBookPersonShowBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.PersonShowAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class PicbookPersonShowActivity extends AppCompatActivity implements View.OnClickListener {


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

    @Bind(R.id.rlayout)
    RelativeLayout dragFrameLayout;

    @Bind(R.id.title_divide_line)
    View titleLine;


    /**
     * Set to this in onCreate; used to build the adapter and passed to the API calls.
     */
    private PicbookPersonShowActivity activity;
    /**
     * Read from the extras "classid", "week" and "name" and forwarded unchanged to the tape list;
     * name also titles the toolbar.
     */
    private String classId;
    private String week;
    private String name;


    /**
     * Holds the latest parse whatever its outcome, while shownData changes only when a non-empty
     * list reaches the adapter; after an empty or failed refresh, the rows and shownData still
     * agree.
     */
    private PicBookPersonShowBean personShowData;

    private PicBookPersonShowBean shownData;

    private PersonShowAdapter adapter;


    /**
     * Binding must follow setContentView and precede initViews, which uses the bound views and
     * starts the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_multimedia_list);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        activity = this;
        initViews();
        applyTypeface();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        ActivityStack.getInstance().push(this);
    }

    private void applyTypeface() {
        View[] textViews = {toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < textViews.length; ++i) {
            FontHelper.getInstance(this).applyTypeface((TextView) textViews[i]);
        }
    }

    private void initViews() {
        classId = getIntent().getStringExtra("classid");
        week = getIntent().getStringExtra("week");
        name = getIntent().getStringExtra("name");
        toolbarLeftImg.setOnClickListener(this);
        toolbarTitleTv.setText(name);
        titleLine.setVisibility(View.VISIBLE);

        adapter = new PersonShowAdapter(activity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Unlike the first load, a refresh doesn't show the loading state while the
                // request runs.
                loadData(true);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The position indexes the list of the most recently displayed response.
        adapter.setOnItemClickListener((view, position) -> openTapeList(view, position));
        loadData(false);
    }

    /**
     * The user id is turned into a string by concatenation whatever its type, e.g. 42 becomes
     * "42", and sent as "userid" with the class, week and name.
     */
    private void openTapeList(View view, int position) {
        String dubbingid = "" + shownData.getData().getList().get(position).getUser_id();
        Intent intent = new Intent();
        intent.putExtra("classid", classId);
        intent.putExtra("userid", dubbingid);
        intent.putExtra("week", week);
        intent.putExtra("name", name);
        intent.setClass(PicbookPersonShowActivity.this, StudentPicBookTapeListActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
        }
    }


    /**
     * A first load shows the loading state; when offline, both a first load and a refresh show the
     * error state and stop the refresh indicator.
     */
    private void loadData(boolean isRefresh) {

        if (!isRefresh) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }

        if (NetworkUtils2.isNetworkConnected()) {
            fetchData();

        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }

    private void fetchData() {

        ApiService.getDubbingSurvey(activity, week, classId, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                 handleResponse((String) response);
            }

            // Any request error shows the error state, even over rows from an earlier load, and
            // ends the refresh.
            @Override
            public void onError(Call request, Exception e) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                LogUtils.log("response1====", e.getMessage());
            }

            // Success needs a non-null bean, data and list, and code 0; an empty list shows the
            // no-data state without clearing the adapter.
            public void handleResponse(String response) {
                LogUtils.log("responsemessage", response);
                try {
                    Gson gson = new Gson();
                    personShowData = gson.fromJson(response, PicBookPersonShowBean.class);
                    if (personShowData != null && personShowData.getData() != null
                            && personShowData.getData().getList() != null && personShowData.getCode() == 0) {
                        if (personShowData.getData().getList().size() > 0) {
                            adapter.setData(personShowData.getData().getList());
                            shownData = personShowData;
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else {
                        // When handleErrorCode returns true, the layout is left in its current
                        // state; otherwise the error state is shown.
                        if (personShowData != null && ApiService.handleErrorCode(activity, personShowData.getCode(), personShowData.getMessage(), response)) {
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // Runs after each parse, including after malformed JSON caught above, so the
                // refresh indicator stops in those cases too.
                mRecyclerView.refreshComplete();
            }
        });
    }

}
