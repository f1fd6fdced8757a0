/*
 * Shows the picture-book material list for the class and week passed in the Intent, and opens a
 * tapped item in BookStartActivity. initViews reads the extras, sets up the toolbar and recycler
 * view, and starts the first load through loadList, which checks the network before calling
 * requestMaterials. The response callback parses the JSON into listBean and feeds the adapter,
 * while mErrorLayout switches between loading, error and hidden. onPause sets needRefresh so that
 * the next onResume puts the list into its refreshing state.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.picturebook.activity.BookStartActivity;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.PicBookMaterialAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PicBookMaterialListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference set in onCreate and cleared in onDestroy; onClick and the response callback
     * pass it as a Context.
     */
    public static PicBookMaterialListActivity instance = null;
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
    @Bind(R.id.scrollIndicatorUp_imv)
    ImageView scrollIndicatorUpImv;
    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.framelayout)
    FrameLayout frameLayout;

    private String classId, week;
    /**
     * Stays false until the first onPause, so the onResume right after onCreate does not refresh;
     * onResume resets it after each check.
     */
    private Boolean needRefresh = false;
    private PicBookMaterialAdapter adapter;
    private PicBookMateralListBean listBean;//教材列表数据
    private String bookName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia_layout);
        StatusBarUtil.with(PicBookMaterialListActivity.this).setColor(getResources().getColor(R.color.white)).init();
        // Binding must come after setContentView and before initViews, which dereferences every
        // bound field.
        ButterKnife.bind(this);
        // Assigned before initViews sends the first request, because the response callback reads
        // instance.
        instance = this;
        initViews();
        applyFonts();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, false);
        ActivityStack.getInstance().push(this);
    }

    private void initViews() {
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarRightTv.setText("学生配音");

        toolbarRightTv.setTextColor(Color.WHITE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);
        classId = getIntent().getStringExtra("classId");
        week = getIntent().getStringExtra("week");
        bookName = getIntent().getStringExtra("name");
        toolbarTitleTv.setText(bookName);

        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        toolbarRightTv.setTextColor(getResources().getColor(R.color.white));
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        titleBgImg.setImageResource(R.drawable.title_bg_one);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setLoadingMoreEnabled(false);    //关闭加载更多
        // The cast holds only if the recycler view's parent in this layout is a RelativeLayout;
        // each side then gets an 8 dp margin converted to pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.leftMargin = StringUtils2.dpToPx(PicBookMaterialListActivity.this, 8.0F);
        lp.rightMargin = StringUtils2.dpToPx(PicBookMaterialListActivity.this, 8.0F);
        mRecyclerView.setLayoutParams(lp);

        adapter = new PicBookMaterialAdapter(PicBookMaterialListActivity.this);
        mRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps before the first successful response do nothing; after that, position
                // indexes the same list object that requestMaterials handed to the adapter.
                if (listBean != null) {
                    List<PicBookMateralListBean.DataBean.ListBean> list = listBean.getData().getList();
                    Intent intent = new Intent();
                    intent.putExtra("pictureBookTitle", listBean.getData().getList().get(position).getMaterial_name());
                    intent.putExtra("downloadUrl", listBean.getData().getList().get(position).getUrl());
                    intent.putExtra("pictureBookCover", list.get(position).getPicbook_image());
                    intent.putExtra("collectionState", listBean.getData().getList().get(position).getCollection());
                    intent.putExtra("materialId", listBean.getData().getList().get(position).getMaterial_id());
                    intent.putExtra("materialType", listBean.getData().getList().get(position).getMaterial_type());
                    // The whole list travels with the chosen item's fields; the cast holds only
                    // when the parsed list is an ArrayList, which Gson builds for List fields, and
                    // its items are Parcelable.
                    intent.putParcelableArrayListExtra("pictureBookList", (ArrayList<? extends Parcelable>) list);
                    intent.setClass(PicBookMaterialListActivity.this, BookStartActivity.class);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 刷新
            @Override
            public void onRefresh() {
                // Offline, the refresh header is closed here directly, because loadList's offline
                // branch sets the error layout but never calls refreshComplete.
                if (NetworkUtils2.isNetworkAvailable()) {
                    // Passing true skips the full-screen loading state, leaving the
                    // pull-to-refresh header as the only indicator.
                    loadList(true);
                } else {
                    mRecyclerView.refreshComplete();
                }
            }
            @Override
            public void onLoadMore() {
            }
        });

        loadList(false);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(false);
            }
        });
    }

    /**
     * Applies the shared typeface to the toolbar title and right text; the recycler view gets its
     * typeface separately in initViews.
     */
    private void applyFonts() {
        TextView[] texts = {toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < texts.length; i++) {
            FontHelper.getInstance(PicBookMaterialListActivity.this).applyTypeface(texts[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.toolbar_right_tv:
                // Forwards the class, week and book name that this activity received in its own
                // Intent.
                Intent intent = new Intent(instance, PicbookPersonShowActivity.class);
                intent.putExtra("classid", classId);
                intent.putExtra("week", week);
                intent.putExtra("name", bookName);
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求绘本素材列表
     */
    private void requestMaterials() {
        LogUtils.log("picinfo", classId + week + "__");

        ApiService.getPicbookLists(classId, week, new ResponseCallback2() {
            @Override
            public void onResponse(Object t) {

                String response = (String) t;

                LogUtils.log("response2====", response);

                Gson gson = new Gson();
                try {

                    // listBean is replaced only by a valid response, so item taps read the list
                    // that is shown.
                    PicBookMateralListBean bean = gson.fromJson(response, PicBookMateralListBean.class);

                    // Success needs a parsed body with data, a non-null list and code 0; for
                    // example, code 0 with an empty list still counts, so the adapter gets no rows
                    // and the error layout is hidden.
                    if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getCode() == 0) { // get data right

                        listBean = bean;
                        adapter.setData(listBean.getData().getList());
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                    } else { // get data error

                        // For a parsed bean, handleErrorCode sees the code, message and raw
                        // response first; the network error is shown only when no bean was parsed
                        // or the handler returns false, so a handled code leaves mErrorLayout as
                        // it was.
                        if (bean == null || !ApiService.handleErrorCode(instance, bean.getCode(), bean.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }

                // Runs after a successful parse, a rejected response and a JSON syntax error
                // alike, so the refresh header closes whether or not the request came from
                // pull-to-refresh.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a transport failure the error layout is shown and both the refresh header and
                // the load-more footer are reset.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                LogUtils.log("response1====", e.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the recycler view into its refreshing state after returning from any screen that
        // paused this one, such as BookStartActivity.
        if (needRefresh) {
            mRecyclerView.setRefreshing(true);
        }
        needRefresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation != newConfig.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        needRefresh = true;
    }

    /**
     * The parameter is true only from onRefresh; false shows the full-screen loading state before
     * the network check, as on the first load and on a tap of the error layout.
     */
    private void loadList(boolean isLoadMore) {
        if (!isLoadMore) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }

        if (NetworkUtils2.isNetworkAvailable()) {
            requestMaterials();

        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

}
