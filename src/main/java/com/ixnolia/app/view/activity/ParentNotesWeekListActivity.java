/*
 * Shows a class's weekly parent notes in a pull-to-refresh list and opens a tapped note in
 * WeeklyActivity. onCreate binds the views and calls initViews, which sets up the toolbar, list
 * margins, adapter and listeners and then calls setRefreshing(true); that runs the refresh
 * listener, which clears notesList and calls loadNotes. loadNotes checks the network and calls
 * requestNotes, whose callback parses the reply into notesList, hands it to the adapter and moves
 * mErrorLayout among loading, error, no-data and hidden states. onDestroy unbinds the views, so
 * callbacks arriving later find them null and do nothing.
 */
package com.ixnolia.app.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.ClassParentNotesBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.WeekNoteAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentNotesWeekListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.framelayout)
    FrameLayout frameLayout;
    @Bind(R.id.title_bg_img)
    ImageView titleBgImg;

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
    @Bind(R.id.scrollIndicatorUp_imv)
    ImageView scrollIndicatorUpImv;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;


    /**
     * Created in initViews and fed notesList in handleResponse; onDestroy drops it.
     */
    private WeekNoteAdapter adapter;

    // views mapped to the ids of their child views
    public Map<View, int[]> viewIdsMap = new HashMap<View, int[]>();
    /**
     * Lets the anonymous request callback pass this activity to ApiService.handleErrorCode;
     * cleared in onDestroy.
     */
    private ParentNotesWeekListActivity activityRef;
    private View contentView;

    /**
     * Rows shown by the adapter and read back by position on item click; null until the first
     * parse assigns it.
     */
    private List<ClassParentNotesBean> notesList;

    /**
     * Read from the "classId" extra, sent with the request and parsed with Integer.parseInt on
     * item click, so it must be a decimal integer string or that click throws
     * NumberFormatException.
     */
    private String classId;
    /**
     * Set in onPause; once true, each later onResume restarts the refresh.
     */
    private boolean wasPaused = false;

    private String levelName;


    protected int getLayoutId() {
        return R.layout.activity_multimedia_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind, because the binder looks each field
        // up by id in this layout.
        setContentView(getLayoutId());
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        activityRef = this;
        // initViews reads the bound fields, so it has to follow bind.
        initViews();
        applyTypefaces();
        // -3355444 is light gray (0xFFCCCCCC)
        StatusBarUtil.setStatusBar(this, true, -3355444, false);
        // Registers the activity on the shared ActivityStack; onDestroy hands it back through
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);


    }

    /**
     * Gives the toolbar title and right text the FontHelper typeface; the right text is hidden in
     * initViews but still gets the font.
     */
    private void applyTypefaces() {
        TextView[] textViews = new TextView[]{
                toolbarTitleTv, toolbarRightTv
        };
        int i = 0;
        while (i < textViews.length) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
            i++;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initViews() {
        frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        toolbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        toolbarTitleTv.setText("家长信");
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarLeftImg.setImageResource(R.drawable.back_arrow_white);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);

        // getStringExtra returns null for a missing extra, so without "classId" the request is
        // sent with null and the item click cannot parse it.
        levelName = getIntent().getStringExtra("levelName");
        classId = getIntent().getStringExtra("classId");
        titleBgImg.setImageResource(R.drawable.title_bg_serven);
        scrollIndicatorUpImv.setVisibility(View.GONE);
        refreshData();

        // The cast requires the list's parent in this layout to be a RelativeLayout; any other
        // parent throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        float phoneMargin = 8f;
        float tabletMargin = 20f;
        // Side margins are 20 dp on tablets and 8 dp on phones, converted to pixels for this
        // screen by StringUtils2.dpToPx.
        float margin = NetworkUtils2.isTablet() ? tabletMargin : phoneMargin;
        layoutParams.leftMargin = StringUtils2.dpToPx(this, margin);
        layoutParams.rightMargin = StringUtils2.dpToPx(this, margin);
        mRecyclerView.setLayoutParams(layoutParams);
        adapter = new WeekNoteAdapter(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);

        // Only pull-down refresh reloads the list; load-more is turned off.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新网络数据，清空之前数据
                if (NetworkUtils2.isNetworkAvailable()) {
                    // With a network, old rows are cleared first so a pull refresh starts from an
                    // empty list.
                    if (notesList != null) {
                        notesList.clear();
                    }
                    loadNotes();
                } else {
                    // Offline, no request callback will stop the spinner, so refreshComplete is
                    // called here along with showing NETWORK_ERROR.
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps before the first load or past the end; with 3 notes, positions 0 to
                // 2 open a note and 3 is dropped.
                if (notesList == null || position > notesList.size() - 1) {
                    return;
                }
                // Title, both weekly ids, the class id and the web URL go into one Bundle stored
                // under the "data" extra for WeeklyActivity.
                Bundle bundle = new Bundle();
                ClassParentNotesBean classParentNotesBean = notesList.get(position);
                bundle.putString("weekly_title", classParentNotesBean.getTitle());
                bundle.putInt("weekly_send_id", classParentNotesBean.getWeekly_send_id());
                bundle.putInt("weekly_id", classParentNotesBean.getWeekly_id());
                bundle.putInt("class_id", Integer.parseInt(classId));
                bundle.putString("weekly_web_url", classParentNotesBean.getWeekly_web_url());
                Intent intent = new Intent();
                intent.putExtra("data", bundle);
                intent.setClass(ParentNotesWeekListActivity.this, WeeklyActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the error layout shows the loading state and retries loadNotes directly, without
        // the pull spinner.
        mErrorLayout.setEmptyLayoutBackGround(R.drawable.shape_white_bg);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2: loading
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadNotes();
            }
        });
        // Stays in the loading state until handleResponse or onError sets the final one.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        // With pull refresh on and the listener set above, setRefreshing(true) calls onRefresh,
        // which performs the first load; calling it before setLoadingListener would leave the
        // screen stuck in loading.
        mRecyclerView.setRefreshing(true);
        BitmapUtil.setIndicatorIcon(this, scrollIndicatorUpImv, R.drawable.up_first_icon);

        // A null entry means no child ids are listed for that view; the list is listed with its
        // imv_photo children.
        viewIdsMap.put(titleBgImg, null);
        viewIdsMap.put(scrollIndicatorUpImv, null);
        viewIdsMap.put(mRecyclerView, new int[]{R.id.imv_photo});

    }


    /**
     * Only the network check and the request start happen here; results arrive later in
     * requestNotes' callback. A NullPointerException while starting the request is swallowed,
     * leaving the error layout in whatever state it had.
     */
    private void loadNotes() {
        if (NetworkUtils2.isNetworkAvailable()) {
            try {
                requestNotes();
            } catch (NullPointerException e) {
                return;
            }
        } else {
            // 1: error
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestNotes() {

        // After unbind the list is null, so no request is started for a destroyed screen.
        if (mRecyclerView == null) {
            return;
        }
        // The reply is cast to String and handed to handleResponse; failures go to onError.
        ApiService.getWeeklyByClassForActivity(classId, this, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("班级家长信 onError == ", e.getMessage());

                if (mErrorLayout != null && mRecyclerView != null) {
                    // An exception whose message is exactly "Canceled" hides the error layout
                    // instead of showing a network error; either way refreshComplete then stops
                    // the pull spinner.
                    if (!StringUtils2.isEmpty(e.getMessage()) && e.getMessage().equals("Canceled")) {
                        if (mErrorLayout != null)
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        if (mErrorLayout != null)
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                    }
                } else {
                    if (mErrorLayout != null)
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }

            public void handleResponse(String response) {
                LogUtils.log("班级家长信 response == ", response);
                // After onDestroy both views are null and the whole reply is ignored.
                if (mErrorLayout != null && mRecyclerView != null) {
                    // Stopping the spinner first ends it whichever branch follows.
                    mRecyclerView.refreshComplete();
                    Gson gson = new Gson();
                    try {

                        // Only code 0 leads to parsing notes; a null bean, a non-zero code, a null
                        // list or malformed JSON each ends in NETWORK_ERROR.
                        CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                        if (codeMessageBean != null) {
                            if (codeMessageBean.getCode() == 0) {

                                // The current list is handed to the parser and its result replaces
                                // notesList; an empty result shows NODATA and a non-empty one goes
                                // to the adapter with the error layout hidden.
                                notesList = JsonUtils.parseClassParentNotes(response, notesList);
                                if (notesList != null)
                                    if (notesList.size() == 0) {
                                        // 3: no data
                                        if (mErrorLayout != null)
                                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                    } else {
                                        // 4: hide the layout and show the list
                                        if (mErrorLayout != null)
                                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                        adapter.setData(notesList);
                                    }
                                else {
                                    if (mErrorLayout != null)
                                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }
                            } else {

                                // handleErrorCode gets the activity, code, message and raw reply
                                // to react to the code; after it runs the error layout shows
                                // NETWORK_ERROR.
                                if (ApiService.handleErrorCode(activityRef, codeMessageBean.getCode(),
                                        codeMessageBean.getMessage(), response)) {
                                    if (mErrorLayout != null)
                                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                } else {
                                    if (mErrorLayout != null)
                                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }
                            }
                        } else {
                            if (mErrorLayout != null)
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is logged and shown as a network error.
                        LogUtils.log("JsonSyntaxException====", e.getMessage());
                        if (mErrorLayout != null)
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }


    /**
     * Drops the adapter and view map, nulls the bound views through unbind so pending callbacks
     * skip their work, then hands the activity back to ActivityStack.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("家长信页退出*******************", "onDestroy");
        adapter = null;
        viewIdsMap.clear();
        // viewIdsMap is public and becomes null here, so anything reading it after destroy must
        // check for null.
        viewIdsMap = null;
        ButterKnife.unbind(this);
        activityRef = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only the back arrow is handled; it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
        }
    }

    /**
     * The first resume after onCreate does nothing here because wasPaused is still false; after
     * any pause, setRefreshing(true) runs onRefresh again, so returning to the screen reloads the
     * notes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            mRecyclerView.setRefreshing(true);
            refreshData();
        }
    }

    private void refreshData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next onResume is a return to the screen.
        this.wasPaused = true;
    }
}
