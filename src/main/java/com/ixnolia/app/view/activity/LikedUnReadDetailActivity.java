/*
 * Shows one feed item, looked up by the tweet_id intent extra, in a pull-to-refresh list, and lets
 * the user delete it or change its top status through events from the list adapter. onCreate binds
 * the views, then initViews sets up the toolbar and list and starts the first load. loadData
 * checks the network and calls requestDetail, whose response replaces dynamicList and moves
 * mErrorLayout between its loading, error, no-data and hidden states. Adapter events arrive in
 * dispatch, which leads either to confirmDelete and then deleteTweet, or to setTopStatus, which
 * reloads the list on success. When a deletion leaves the list empty, the activity returns the
 * deleted id with RESULT_OK and finishes.
 */
package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.DynmicListAdapter;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * View.OnClickListener handles the toolbar back image; EventHandler lets the adapter report delete
 * and top-status actions through dispatch.
 */
public class LikedUnReadDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,EventHandler {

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


    @Bind(R.id.select_listview_layout)
    RelativeLayout selectListviewLayout;
    @Bind(R.id.class_level_tv)
    TextView classLevelTv;

    /**
     * Each load path calls refreshComplete on this list, so the pull-to-refresh state ends whether
     * the request succeeds, fails or is skipped for lack of network.
     */
    @Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;

    public DynmicListAdapter adapter;

    /**
     * Holds at most one item. requestDetail clears it and then adds the single parsed item, and
     * removeTweet only removes. Because the field is final, the adapter is always handed the same
     * list object.
     */
    private final List<DynmicListBean> dynamicList = new ArrayList<>();
    /**
     * Read from the intent in initViews and passed unchanged to getTweetInfo. It is null when the
     * extra is absent.
     */
    private String tweetId;


    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    private ScrollSpeedLinearLayoutManger layoutManager;

    /**
     * Assigned in onCreate and cleared in onDestroy. The response handlers pass it to
     * ApiService.handleErrorCode.
     */
    public static LikedUnReadDetailActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("apptest","1111___2222");
        setContentView(getLayoutId());
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).apply();
        StatusBarUtil.setStatusBar(this,true,-3355444,true);
        // Must run after setContentView and before initViews, because initViews uses the bound
        // fields immediately.
        ButterKnife.bind(this);
        instance = this;

        // initViews starts the first request, so instance is assigned before this call and is in
        // place when a response arrives.
        initViews();
        applyTypeface();


        PushAgent.getInstance(this).onAppStart();
        // Paired with ActivityStack.finishIfFinishing in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    public void initViews() {

        tweetId = getIntent().getStringExtra("tweet_id");

        // Hides the selection header and the right-hand toolbar widgets, leaving the back image
        // and a fixed title.
        selectListviewLayout.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarTitleTv.setText("班级动态");
        toolbarRightImg.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);

        applyTypeface();

        layoutManager = new ScrollSpeedLinearLayoutManger(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // Pull-to-refresh is on and load-more is off, so only onRefresh drives loading and
        // onLoadMore is left empty.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));

        adapter = new DynmicListAdapter(this);
        adapter.setDynmicListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // When connected, loadData runs and requestDetail's callbacks end the refresh.
                // When offline, content already on screen is kept and only a toast is shown. With
                // an empty list the network-error state is shown instead. In both offline cases
                // refreshComplete stops the refresh indicator here.
                if (NetworkUtils2.isNetworkConnected()) {
                    loadData();
                } else {
                    if (dynamicList != null && dynamicList.size() > 0) {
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

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the error layout retries: it shows the loading state first, then
                // loadData either sends the request or falls back to NETWORK_ERROR.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData();
            }
        });

        // First load: the loading state covers the list until handleResponse or onError replaces
        // it.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadData();

    }



    /**
     * Runs the shared FontHelper typeface over a one-element array, so only the title is restyled.
     */
    private void applyTypeface() {

        for (TextView textView : new TextView[]{toolbarTitleTv}) {

            FontHelper.getInstance(this).applyTypeface(textView);
        }
    }



    /**
     * Gate for every load. When offline it sets NETWORK_ERROR and ends the refresh itself, since
     * no request is made and no callback will do so.
     */
    private void loadData() {

        if (NetworkUtils2.isNetworkConnected()) {
            requestDetail();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }


    /**
     * 动态详情
     */
    private void requestDetail() {

        // onResponse receives the body as an Object and casts it to String before handing it to
        // handleResponse.
        ApiService.getTweetInfo(LikedUnReadDetailActivity.this, tweetId, new ResponseCallback2() {

            @Override
            public void onResponse(Object response) {

                handleResponse((String)response);
            }

            @Override
            public void onError(Call request, Exception e) {

                LogUtils.log("动态点赞未读详情 onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }

            public void handleResponse(String response) {

                LogUtils.log("动态点赞未读详情 response66====", response);
                // Ends the refresh before parsing, so the indicator stops whatever the outcome.
                mRecyclerView.refreshComplete();

                CodeMessageBean codeResponse = JsonUtils.parseCodeMessage(response);
                // Success means a parsed code of 0. A null result from parseCodeMessage falls into
                // the error branch.
                if (codeResponse != null && codeResponse.getCode() == 0) {
                    // The list is cleared before the item is parsed. A success response with no
                    // parsable item therefore shows NODATA rather than the old content.
                    dynamicList.clear();
                    DynmicListBean listItem = JsonUtils.parseDynmic(response);
                    if (listItem != null) {
                        dynamicList.add(listItem);
                    }
                    if (dynamicList != null && dynamicList.size() > 0) {
                        adapter.setItems(dynamicList);
                        adapter.notifyDataSetChanged();
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    }

                } else {
                    // If handleErrorCode reports that it dealt with the code, only the error state
                    // is set. Otherwise a non-empty server message is shown as a toast. All three
                    // non-success paths end in NETWORK_ERROR.
                    if (codeResponse != null && ApiService.handleErrorCode(instance, codeResponse.getCode(),
                            codeResponse.getMessage(), response)) {

                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {

                        if (codeResponse != null && !StringUtils2.isEmpty(codeResponse.getMessage())) {

                            AppContext.showToastMessage(codeResponse.getMessage());
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {

                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                }
            }
        });

    }



    @Override
    public void onDestroy() {

        super.onDestroy();

        // Resets and stops the shared AudioPlayer2, then nulls its static instance field.
        AudioPlayer2.getInstance().reset();
        AudioPlayer2.getInstance().stop();

        AudioPlayer2.instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
        // Cleared last, after the stack bookkeeping, so later handlers see no live activity.
        instance = null;
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.toolbar_left_img) {

            finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onPause() {

        super.onPause();
        // Audio is reset whenever the screen leaves the foreground, not only when it is destroyed.
        AudioPlayer2.getInstance().reset();
    }


    /**
     * The int parameter shadows the String field tweetId. The id sent on to deleteTweet is the one
     * taken from the adapter event.
     */
    private void confirmDelete(final int tweetId) {
        // reset the shared dialog type before creating the dialog
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setHtmlMessage("确定要删除此信息吗?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only the positive button leads to deleteTweet. Cancel or a touch outside just closes the
        // dialog.
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteTweet(tweetId);
            }
        });
        dialog.show();
    }


    /**
     * The wait dialog is shown before the network check and hidden again at once when offline, so
     * no request is sent in that case. _isVisible is a field not declared in this class, and it is
     * set to true before showWaitDialog.
     */
    private void deleteTweet(final int tweetId) {

        LogUtils.log("tweet_id", " ========== " + tweetId);
        _isVisible = true;
        showWaitDialog("删除中...");
        if (!NetworkUtils2.isNetworkConnected()) {
            hideWaitDialog();
            AppContext.showToast(R.string.network_anomalies);
            return;
        }
        // The id goes to the API as a decimal string; for example, 1024 becomes "1024".
        ApiService.deleteTweet(this, tweetId + "", new ResponseCallback2 () {

            @Override
            public void onResponse(Object response) {

                handleResponse((String)response);
            }

            @Override
            public void onError(Call request, Exception e) {

                LogUtils.log("动态删除返回数据", " ======= " + e.toString());
                AppContext.showToastMessage("信息删除失败，请稍后重试！");
                hideWaitDialog();
            }

            public void handleResponse(String response) {

                LogUtils.log("动态删除返回数据", " ======= " + response);
                // Hidden before parsing so the dialog closes in every response outcome.
                hideWaitDialog();

                CodeMessageBean codeResponse = JsonUtils.parseCodeMessage(response);
                if (codeResponse != null && codeResponse.getCode() == 0) {
                    // removeTweet runs before the success toast. If it empties the list, it also
                    // finishes the activity.
                    removeTweet(tweetId);
                    AppContext.showToastMessage("信息删除成功！");
                } else {
                    if (codeResponse != null && ApiService.handleErrorCode(instance, codeResponse.getCode(),
                            codeResponse.getMessage(), response)) {
                        // the error code has already been handled
                    } else {

                        // Reached only when handleErrorCode did not deal with the code. A
                        // non-empty server message is preferred over the generic failure toast.
                        if (codeResponse != null && !StringUtils2.isEmpty(codeResponse.getMessage())) {
                            AppContext.showToastMessage(codeResponse.getMessage());
                        } else {
                            AppContext.showToastMessage("信息删除失败，请稍后重试！");
                        }
                    }
                }
            }
        });
    }



    /**
     * Removes the first item whose getTweet_id equals the id and stops, so with duplicate ids only
     * one is removed. If the list is now empty, the id is returned as an int extra under tweet_id
     * with RESULT_OK and the activity finishes. For example, a list of [42] with 42 deleted gives
     * size 0, which leads to setResult and finish. Otherwise the adapter gets the shortened list.
     * When adapter is null, nothing runs after the loop.
     */
    private void removeTweet(int tweetId) {

        for (int i=0; i < dynamicList.size(); i ++) {
            DynmicListBean obj = dynamicList.get(i);
            if (obj != null && obj.getTweet_id() == tweetId) {
                dynamicList.remove(i);
                break;
            }
        }
        if (adapter != null) {
            if (dynamicList.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("tweet_id", tweetId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                adapter.setItems(dynamicList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles two argument shapes. A DynmicListBean first argument requests deletion, and an
     * optional boolean second argument suppresses the dialog when false. A Boolean first argument
     * sets top status, with the tweet id as a String second argument. For example, (item) opens
     * the dialog, (item, false) does nothing, and (true, "17") calls setTopStatus(true, "17"). Any
     * other shape is ignored.
     */
    @Override
    public void dispatch(Object... args) {

        if (args != null && args.length > 0 && args[0] instanceof DynmicListBean) {
            DynmicListBean listItem = (DynmicListBean)args[0];
            boolean showAction = true;
            if (args.length > 1) {
                showAction = (boolean)args[1];
            }
            if (listItem != null && showAction) {
                confirmDelete(listItem.getTweet_id());
            }
        } else if (args != null && args.length > 0 && args[0] instanceof Boolean) {
            setTopStatus((boolean)args[0], (String)args[1]);
        }
    }


    /**
     * On success it hides the wait dialog, shows a toast for whichever state was applied, and
     * calls setRefreshing(true) to start a pull-to-refresh reload of the item. onError only hides
     * the dialog and shows no message.
     */
    private void setTopStatus(final boolean top, String tweetId) {
        _isVisible = true;
        showWaitDialog("设置中...");
        WorkApi.getInstance().setTweetTop(this, top, tweetId, new ApiCallback() {

            @Override
            public void onCompleted(Gson gson, String response) {

                hideWaitDialog();
                if (top) {
                    AppContext.showToastMessage("置顶成功");
                } else {
                    AppContext.showToastMessage("已取消置顶");
                }
                mRecyclerView.setRefreshing(true);
            }

            @Override
            public void onError(String response) {

                hideWaitDialog();

            }



        });
    }



    /**
     * Used by setContentView in onCreate. The layout must contain every id the binder requires, or
     * bind fails.
     */
    protected int getLayoutId() {

        return R.layout.bl_activity_homework_layout;
    }

}
