/*
 * Shows a paged list of homework replies in an XRecyclerView and lets the user delete single
 * replies. Pull-to-refresh, load-more and a tap on the error layout all call loadList. loadList
 * checks the network, stores the mode in loadType and calls requestPage. The response callback
 * reads loadType to choose between finishing a refresh or a load-more, to choose between replacing
 * or appending replyList, and to pick the EmptyLayout state. replyList, pageIndex and totalCount
 * are shared by the loader and by deleteReply. Deletion runs from showActionMenu to
 * showDeleteConfirm and then deleteReply.
 */
package com.ixnolia.app.view.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvafen.basemoudle.BottomSelectDialog;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.callback.ActionCallback;
import com.ixnolia.app.homework.adapter.HomeWorkAdapter;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业回复列表页面
 */
public class HomeWorkReplyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "HomeWorkReplyActivity";
    /**
     * 当前Activity实例
     */
    public static HomeWorkReplyActivity instance = null;

    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * 左上角返回按钮
     */
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    /**
     * 标题栏文字标签
     */
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    /**
     * 页面的错误布局
     */
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.view0)
    View view0;
    /**
     * 数据列表
     */
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    private HomeWorkAdapter adapter;
    /**
     * 根据不同的loadType处理不同型的刷新方式
     */
    private final int MODE_REFRESH = 0, MODE_LOAD_MORE = 1, MODE_RETRY = 2;
    /**
     * Holds the mode of the most recent request that was sent. Both callbacks read this field, not
     * the mode they were started with, so a later loadList call changes how an earlier response is
     * handled.
     */
    private int loadType;
    /**
     * Pages hold 20 rows. Refresh and retry request offset pageIndex * 20, so pageIndex 2 asks for
     * offset "40", limit "20"; load-more requests offset replyList.size(). totalCount stays 0
     * until the first response, so a load-more before that stops at once.
     */
    private int pageIndex = 0, totalCount = 0;
    /**
     * This list is handed to the adapter through setItems. deleteReply removes entries by adapter
     * position, so its order must match the rows on screen.
     */
    private List<CommentEntry> replyList = new ArrayList<>();
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, and the views must be bound before
        // initViews touches any field.
        setContentView(R.layout.activity_list);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBar(this, true, 0xffcccccc, true);
        ButterKnife.bind(this);
        // instance is assigned before initViews, because loadInitialData and the error-code
        // handling pass it to ApiService.
        instance = this;

        initViews();
        // 统一更改字体
        applyToolbarTypeface();
        // 将当前页面添加到Activity栈中
        ActivityStack.getInstance().push(this);
    }

    /**
     * 统一更改字体
     */
    private void applyToolbarTypeface() {
        // The array holds one TextView, so only the title gets the custom typeface.
        for (TextView textView : new TextView[]{toolbarTitleTv}) {
            FontHelper.get(this).applyTypeface(textView);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 标题栏设置功能按钮及事件
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarTitleTv.setText("作业回复");
        view0.setVisibility(View.GONE);

        // 设置Recycler的Adapter和其它设置
        adapter = new HomeWorkAdapter(this);

        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The XRecyclerView gets the same typeface for the text of its own refresh and load-more
        // headers.
        mRecyclerView.setTextTypeface(FontHelper.get(this).typeface);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);

        adapter.setListener(null, true);

        // 将Adapter添加到Recycler中，这样才能显示列表数据
        mRecyclerView.setAdapter(adapter);
        // The listener must be set before setRefreshing(true) below, because that call starts the
        // first MODE_REFRESH load through onRefresh.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadList(MODE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadList(MODE_LOAD_MORE);
            }
        });

        // A tap on the error layout retries without resetting pageIndex, so it asks again for the
        // page at offset pageIndex * 20 and replaces the list.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(MODE_RETRY);
            }
        });
        // The loading state stays visible until handleResponse or onError replaces it.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mRecyclerView.setRefreshing(true);

        // 双击监听事件
        setOnDoubleClick(titleBarLayout, new ActionCallback() {
            @Override
            public void onAction() {
                // The null check guards against a double tap that arrives when the list field is
                // no longer set.
                if (mRecyclerView != null) mRecyclerView.scrollToPosition(0);
            }
        });

        // 调用初始化数据
        loadInitialData();
    }

    /**
     * Only marks notices as read on the thread pool; the list itself is first loaded through
     * setRefreshing(true) in initViews.
     */
    private void loadInitialData() {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                ApiService.markNoticeRead(instance, null, true, null);
            }
        });
    }

    /**
     * 加载数据
     *
     * @param mode MODE_REFRESH,MODE_RETRY 刷新  MODE_LOAD_MORE 加载下一页数据
     */
    private void loadList(int mode) {
        // 加载数据
        if (PackageUtil.isNetworkAvailable()) {
            // A refresh always restarts at the first page; retry keeps the current pageIndex.
            if (mode == MODE_REFRESH) {
                pageIndex = 0;
            } else if (mode == MODE_LOAD_MORE) {
                // Stops load-more when every row is already held: with 40 rows and totalCount 40
                // the request is skipped. Before the first successful response totalCount is 0, so
                // the check also stops at once.
                if (replyList != null && replyList.size() >= totalCount) {
                    mRecyclerView.loadMoreComplete();
                    return;
                }
            }

            // 保存加载类型
            loadType = mode;
            // loadType is stored only when a request is actually sent, so an offline attempt
            // leaves the previous mode in place.
            requestPage();
        } else {
            // When offline, a refresh shows the network error only if the first page has no rows
            // yet, so rows already shown stay visible; both modes finish their spinner.
            if (mode == MODE_REFRESH) {
                if (pageIndex == 0) {
                    if (replyList == null || replyList.size() <= 0) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
                mRecyclerView.refreshComplete();
            } else if (mode == MODE_LOAD_MORE) {
                mRecyclerView.loadMoreComplete();
            }
            AppContext.showToast(
                    getResources().getString(R.string.network_exception_retry_again));
        }
    }

    /**
     * A load-more after 37 rows sends offset "37"; a refresh or retry with pageIndex 1 sends
     * offset "20". Both use limit "20".
     */
    private void requestPage() {
        // 作业回复列表
        ApiService.getWorkNoticeList(String.valueOf(loadType == MODE_LOAD_MORE ? replyList.size() : pageIndex * 20), String.valueOf(20), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                handleResponse(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                Logger.log("作业回复数据 onError =========", e.getMessage());
                // Retry falls into the else branch together with load-more. A failed refresh shows
                // the error layout even when rows are already loaded.
                if (loadType == MODE_REFRESH) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            public void handleResponse(String result) {
                Logger.log("作业回复数据 response ====", result);
                // The spinner is finished before parsing, so it stops even when the response
                // cannot be parsed.
                if (loadType == MODE_REFRESH) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }

                CodeMessageBean resultBean = JsonUtils.parseCodeMessage(result);

                if (resultBean != null && resultBean.getCode() == 0) {
                    // Read only on success, so a failed response keeps the last totalCount.
                    totalCount = JsonUtils.parseDataCount(result);
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                    List<CommentEntry> list = JsonUtils.parseNotices(result);
                    // Refresh and retry replace the list, even when the new page is empty.
                    // Load-more appends in the order the server returns.
                    if (loadType == MODE_REFRESH || loadType == MODE_RETRY) {
                        // The list is cleared before the new rows are added, so an empty refresh
                        // page leaves no stale rows.
                        replyList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        if (replyList == null) replyList = new ArrayList<>();

                        for (int j = 0; j < list.size(); j++) {
                            CommentEntry entry = list.get(j);
                            replyList.add(entry);
                        }
                    }

                    if (replyList != null && replyList.size() > 0) {
                        // 更新数据
                        adapter.setItems(replyList);
                        adapter.notifyDataSetChanged();

                        // pageIndex advances only while rows remain: with totalCount 45, it goes
                        // from 0 to 1 after 20 rows and to 2 after 40 rows, and stays 2 once all
                        // 45 rows are held.
                        if (replyList.size() < totalCount) pageIndex++;
                    } else {
                        // An empty result still goes to the adapter, so the rows cleared above
                        // disappear before NODATA is shown.
                        adapter.setItems(replyList);
                        adapter.notifyDataSetChanged();
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    }
                } else if (resultBean != null && ApiService.handleErrorCode(instance,
                        resultBean.getCode(), resultBean.getMessage(), result)) {

                    // handleErrorCode runs only for a non-zero code; if it returns false, the
                    // message branch below is tried. In every failure branch the error layout is
                    // shown only on the first page, so rows loaded earlier stay visible.
                    if (pageIndex == 0) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } else if (resultBean != null && !StringUtils2.isEmpty(resultBean.getMessage())) {
                    AppContext.showToast(resultBean.getMessage());

                    if (pageIndex == 0) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } else {
                    if (pageIndex == 0) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }

            }
        });
    }

    /**
     * 删除作业回复
     */
    private void deleteReply(final int replyPosition, int replyId) {
        _isVisible = true;
        // hideWaitDialog is called in onError and at the start of handleResponse, so the wait
        // dialog closes on every outcome.
        showWaitDialog("删除中，请稍后...");

        ApiService.deleteNotice(replyId + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                handleResponse(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                Logger.log("删除数据 onError =========", e.getMessage());
                AppContext.showToast("删除失败，请稍后再试！");
                hideWaitDialog();
            }

            public void handleResponse(String result) {
                Logger.log("删除数据 response ====", result);
                hideWaitDialog();
                CodeMessageBean resultBean = JsonUtils.parseCodeMessage(result);

                if (resultBean != null && resultBean.getCode() == 0) {
                    AppContext.showToast("删除成功");
                    // 删除的的回复
                    replyList.remove(replyPosition);
                    totalCount--;
                    // 更新新的数据列表
                    adapter.setItems(replyList);
                    adapter.notifyDataSetChanged();
                } else if (resultBean != null && ApiService.handleErrorCode(instance,
                        resultBean.getCode(), resultBean.getMessage(), result)) {
                    AppContext.showToast("删除失败，请稍后再试！");
                } else if (resultBean != null && !StringUtils2.isEmpty(resultBean.getMessage())) {
                    AppContext.showToast(resultBean.getMessage());
                } else {
                    AppContext.showToast("删除失败，请稍后再试！");
                }
            }
        });
    }

    /**
     * Confirming calls deleteReply with the same position and id, then dismisses the dialog;
     * cancel does nothing else.
     */
    public void showDeleteConfirm(final int position, final int replyId) {
        // The static widthMode is set before the dialog is created.
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setMessageResource(R.string.delete_ask_text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteReply(position, replyId);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel_text, null);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener in initViews.
        switch (v.getId()) {
            case R.id.toolbar_left_img: // 返回
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and consumes the event; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Besides clearing instance, teardown stops and resets the shared AudioPlayer2 and then
        // nulls its static instance field.
        ActivityStack.getInstance().finishIfFinishing(this);
        instance = null;

        AudioPlayer2.getInstance().stop();
        AudioPlayer2.getInstance().reset();
        // 置空AudioPlayer2实例
        AudioPlayer2.instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is read only in onResume, and only into a local.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean wasPaused = paused;
        paused = false;
    }

    public void showActionMenu(final int position, final int replyId) {
        BottomSelectDialog selectDialog = new BottomSelectDialog(this);
        // The dialog is shown before its listener is set. Option 0 opens the delete confirmation,
        // and other options are ignored.
        selectDialog.show();
        selectDialog.setOnOptionSelectedListener(new BottomSelectDialog.OnOptionSelectedListener() {
            @Override
            public void onClick(int optionId) {
                if (optionId == 0) {
                    showDeleteConfirm(position, replyId);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs; the list and its paging state are not reloaded here.
        super.onConfigurationChanged(newConfig);
    }
}
