/*
 * Shows a pull-to-refresh, paged list of class posts built from two sources: the server's pages,
 * fetched ten at a time into dynamicList, and the pending video posts stored as JSON in
 * AppContext, which showList always puts first. loadData drives every list fetch. onCreate,
 * pull-refresh, the error layout, the refresh broadcast, a non-video publish result, a pin change
 * and a delete all call it with refresh true, and scrolling to the end calls it with false. A
 * refresh also fetches the unseen-like count again for the adapter. The adapter sends delete and
 * pin requests back through dispatch, and queueVideo appends video posts to the stored queue and
 * starts UploadTweetService when it is not already running.
 */
package com.ixnolia.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ServiceUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.DynmicListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.callback.EventHandler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 班级动态: the posts of the teacher's classes (tweet_lists, paged), the video posts still waiting in
 * the upload queue on top. The first row carries the count of likes not yet seen (index_unread),
 * which opens DynmicLikedUnreadActivity (request 1012). The toolbar's publish button opens
 * BLPublishTweetActivity; its result 1006 either reloads the list or, for a video post, queues the
 * video for UploadTweetService.
 */
@Route(path = "/blxk/tweets")
public class DynmicListActivity extends BaseAppCompatActivity implements View.OnClickListener, EventHandler {

    /**
     * Page length and offset step: page n is requested at offset n * 10 (page 2 gives offset "20",
     * limit "10"), and a page shorter than this turns load-more off.
     */
    private static final int PAGE_SIZE = 10;

    private XRecyclerView mRecyclerView;
    private EmptyLayout mErrorLayout;
    private DynmicListAdapter adapter;
    private final List<DynmicListBean> dynamicList = new ArrayList<>();
    /**
     * The next page to request; set to page + 1 after each successful response, so after the first
     * page it is 1 and the next load-more asks for offset 10.
     */
    private int pageIndex = 0;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static DynmicListActivity instance;

    /**
     * Registered for the "GARVAFEN_TWEET_REFRESH" action in onCreate and unregistered in
     * onDestroy; each such broadcast reloads from the first page.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_activity_homework_layout);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).apply();
        instance = this;

        // The right image slot is hidden so the right text slot can serve as the publish button.
        findViewById(R.id.toolbar_right_img).setVisibility(View.GONE);
        TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbarTitleTv.setText("班级动态");
        FontHelper.getInstance(this).applyTypeface(toolbarTitleTv);
        ImageView toolbarLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        toolbarLeftImg.setOnClickListener(this);
        TextView publishTv = (TextView) findViewById(R.id.toolbar_right_tv);
        publishTv.setVisibility(View.VISIBLE);
        publishTv.setText("发布");
        publishTv.setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        adapter = new DynmicListAdapter(this);
        adapter.setDynmicListener(this);
        mRecyclerView.setAdapter(adapter);
        // Pull-down reloads from page 0; reaching the end asks for the page held in pageIndex.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // A tap on the error or empty layout switches it to the loading state and starts over from
        // the first page.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData(true);
            }
        });

        // The receiver is registered before the first load, so a broadcast sent during that load
        // triggers another refresh.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GARVAFEN_TWEET_REFRESH");
        registerReceiver(refreshReceiver, filter);

        // The loading state stays until showList hides it or swaps it for the no-data layout, or a
        // failure with nothing listed shows the error layout.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadData(true);
        // Paired with finishIfFinishing in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    /** A refresh reads the first page and the count of unseen likes; otherwise the next page. */
    private void loadData(final boolean refresh) {
        // Offline with posts already on screen, only a toast is shown; with none, the error
        // layout. Both complete calls stop whichever spinner, pull or load-more, started this
        // call.
        if (!NetworkUtils2.isNetworkConnected()) {
            if (dynamicList.size() > 0) {
                AppContext.showToast(R.string.network_anomalies);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
            return;
        }
        if (refresh) {
            // The unseen-like count is fetched only on refresh; a failure is ignored and the
            // adapter keeps its old count.
            WorkApi.getInstance().getUnreadIndex(this, new ApiCallback() {
                @Override
                public void onCompleted(Gson gson, String json) {
                    adapter.setLikedCount(JsonUtils.parseMessageUnRead(json).getTweet());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
        // The page is fixed when the request is made and captured by the callback, so the response
        // is merged by that page and not by a pageIndex that may have changed since.
        final int page = refresh ? 0 : pageIndex;
        WorkApi.getInstance().getTweetList(this, null, String.valueOf(page * PAGE_SIZE), String.valueOf(PAGE_SIZE),
                new ApiCallback() {
                    @Override
                    public void onCompleted(Gson gson, String json) {
                        // onDestroy sets mRecyclerView to null, so a response arriving after the
                        // screen is gone does nothing.
                        if (mRecyclerView == null) {
                            return;
                        }
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        List<DynmicListBean> list = JsonUtils.parseDynmicList(json);
                        // Page 0 replaces the list; any other page is appended after what is
                        // there.
                        if (page == 0) {
                            dynamicList.clear();
                        }
                        dynamicList.addAll(list);
                        pageIndex = page + 1;
                        // Load-more stays on only for a full page: 10 items keep it on, 7 turn it
                        // off until the next refresh brings a full page.
                        mRecyclerView.setLoadingMoreEnabled(list.size() >= PAGE_SIZE);
                        showList();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.log("班级动态 onError=========", errorMsg);
                        if (mRecyclerView == null) {
                            return;
                        }
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        // A failure keeps any posts already shown; only an empty screen switches
                        // to the error layout.
                        if (dynamicList.size() == 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                });
    }

    /** The queued video posts, then the posts of the server. */
    private void showList() {
        // The shown list is rebuilt on every call, so queued video posts always sit above the
        // server's posts and reflect the stored queue at that moment.
        List<DynmicListBean> items = new ArrayList<>();
        String json = AppContext.getInstance().getTweetVideo();
        if (!StringUtils2.isEmpty(json)) {
            List<DynmicListBean> queue = StringUtils2.jsonToDynamicList(json);
            items.addAll(queue);
        }
        items.addAll(dynamicList);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // The no-data layout appears only when neither the queue nor the server list has an entry.
        mErrorLayout.setErrorType(items.size() > 0 ? EmptyLayout.HIDE_LAYOUT : EmptyLayout.NODATA);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left_img) {
            finish();
        } else if (v.getId() == R.id.toolbar_right_tv) {
            // Request code 1006; the result is handled in onActivityResult.
            startActivityForResult(new Intent(this, BLPublishTweetActivity.class), 1006);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK from the unseen-likes screen (request 1012) clears the count locally
        // without a request.
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            adapter.setLikedCount(0);
            adapter.notifyDataSetChanged();
        } else if (resultCode == 1006 && data != null) {
            if (data.getBooleanExtra("isPublishVideo", false)) {
                queueVideo(data);
            } else {
                loadData(true);
            }
        }
    }

    /**
     * One queue entry per class of the post, sharing one publish_content_id, with the local video
     * and cover; UploadTweetService takes them from AppContext's tweet video queue.
     */
    private void queueVideo(Intent data) {
        String content = data.getStringExtra("videoContent");
        // Class ids and names arrive as comma-separated strings; names pair with ids by index, and
        // a missing name becomes "", so ids "3,5" with names "A" give one entry per id, the second
        // named "".
        String[] classIds = data.getStringExtra("sendTweetClassId").split(",");
        String[] classNames = data.getStringExtra("sendTweetClassName").split(",");
        // One millisecond timestamp marks every entry made by this post, so they share a
        // publish_content_id.
        String contentId = String.valueOf(System.currentTimeMillis());
        User user = AppContext.getInstance().loadUser();
        List<DynmicListBean> queue = new ArrayList<>();
        // The stored queue is read, extended and written back as a whole, so earlier pending posts
        // are kept.
        String json = AppContext.getInstance().getTweetVideo();
        if (!StringUtils2.isEmpty(json)) {
            queue.addAll(StringUtils2.<DynmicListBean>jsonToDynamicList(json));
        }
        try {
            // Content that is not JSON, or a class id or teacher id that is not an integer, throws
            // here; the whole post is then only logged, nothing is stored and the service is not
            // started.
            JSONObject contentObj = new JSONObject(content);
            for (int i = 0; i < classIds.length; i++) {
                DynmicListBean bean = new DynmicListBean();
                bean.setPublish_content_id(contentId);
                bean.setPublish_content(content);
                // Each entry keeps the full comma-separated id and name strings besides its own
                // class.
                bean.setSendTweetClassId(data.getStringExtra("sendTweetClassId"));
                bean.setSendTweetClassName(data.getStringExtra("sendTweetClassName"));
                bean.setClass_id(Integer.parseInt(classIds[i]));
                bean.setClass_name(i < classNames.length ? classNames[i] : "");
                bean.setOpen_type(1);
                bean.setText(contentObj.optString("text"));
                bean.setContent(contentObj.optString("content"));
                bean.setImage(contentObj.optString("image"));
                bean.setTime(contentObj.optString("time"));
                // The video size extra is a long and is narrowed to int.
                bean.setSize((int) data.getLongExtra("mVideoSize", 0));
                // Every new entry starts with upload_state 1, the current time as created_at, and
                // an empty liked-users list.
                bean.setUpload_state(1);
                bean.setCreated_at(System.currentTimeMillis());
                if (user != null) {
                    bean.setUser_id(Integer.parseInt(user.getTeacherId()));
                    bean.setUser_name(user.getTeacher_name());
                    bean.setAvatar(user.getAvatar());
                }
                bean.setLiked_users(new ArrayList<DynmicListBean.LikedUsersBean>());
                queue.add(bean);
            }
        } catch (Exception e) {
            LogUtils.log("班级动态 queueVideo", String.valueOf(e.getMessage()));
            return;
        }
        // The queue is saved before the service is started, so the service can read the new
        // entries.
        AppContext.getInstance().setTweetVideo(StringUtils2.listToJson(queue));
        // The running check matches the service by its class name string.
        if (!ServiceUtils.isServiceRunning(this, "com.ixnolia.app.service.UploadTweetService")) {
            startService(new Intent(this, UploadTweetService.class));
        }
        // The new entries show at once, before any upload.
        showList();
    }

    /**
     * From the adapter: (DynmicListBean, Boolean) asks to delete a post, (Boolean top, String
     * tweetId) pins or unpins one.
     */
    @Override
    public void dispatch(Object... args) {
        // Posts are recognised by a DynmicListBean first argument, pin requests by a Boolean first
        // argument with at least two arguments.
        if (args != null && args.length > 0 && args[0] instanceof DynmicListBean) {
            final DynmicListBean bean = (DynmicListBean) args[0];
            // An entry with no positive tweet id is removed from the upload queue through the
            // running service without a dialog; if the service is not running, nothing happens.
            if (bean.getTweet_id() <= 0) {
                if (UploadTweetService.instance != null) {
                    UploadTweetService.instance.removeBeanFromQueue(bean);
                }
                return;
            }
            // widthMode is a static setting, set before the dialog is created.
            CommonDialog.widthMode = 0;
            CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
            dialog.setHtmlMessage("确定要删除此信息吗?");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The request is sent only after the user confirms; tapping outside or cancel
                    // leaves the post.
                    deleteTweet(bean.getTweet_id());
                }
            });
            dialog.show();
        } else if (args != null && args.length > 1 && args[0] instanceof Boolean) {
            // args[1] must be the tweet id as a String; the cast throws otherwise.
            final boolean top = (Boolean) args[0];
            WorkApi.getInstance().setTweetTop(this, top, (String) args[1], new ApiCallback() {
                @Override
                public void onCompleted(Gson gson, String json) {
                    // Success shows a toast for the chosen state and reloads from page 0; a
                    // failure is ignored.
                    AppContext.showToastMessage(top ? "置顶成功" : "已取消置顶");
                    loadData(true);
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }

    /**
     * Deletes one post on the server; a code of 0 shows success and reloads from page 0, another
     * code shows the server's message, and a network failure shows a generic retry message.
     */
    private void deleteTweet(final int tweetId) {
        ApiService.deleteTweet(this, String.valueOf(tweetId), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                if (JsonUtils.parseCodeMessage((String) response).getCode() == 0) {
                    AppContext.showToastMessage("信息删除成功！");
                    loadData(true);
                } else {
                    AppContext.showToastMessage(JsonUtils.parseCodeMessage((String) response).getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                AppContext.showToastMessage("信息删除失败，请稍后重试！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is released before the view is dropped; nulling mRecyclerView makes pending
        // list callbacks return early.
        unregisterReceiver(refreshReceiver);
        mRecyclerView = null;
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
