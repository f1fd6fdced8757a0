/*
 * Shows one student's homework answer and the comments on it in a pull-to-refresh list, and offers
 * a button that opens the correcting screen. initViews reads the answer id and name extras, sets
 * up the list and error layout, and calls loadData. loadData fetches the answer info through
 * WorkApi and parses it with Gson. buildItems then turns it into a top item plus one sub view per
 * comment, and updateCorrectButton shows or hides the correct button. The top view and sub views
 * are kept in fields so onPause can reset their audio play state. After a comment edit or a return
 * from the correcting screen, the list refreshes and result 2001 is set for the caller.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLStudentHomeworkAnswerInfoBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.AudioAdapter;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter;
import com.ixnolia.app.view.adapter.MultiItemAdapter;
import com.ixnolia.app.view.base.BLBaseActivity;
import com.ixnolia.app.widget.BLStudentHomeworkBottomSubView;
import com.ixnolia.app.widget.BLStudentHomeworkTopView;
import com.ixnolia.app.widget.IClickedListener;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach this screen by this route path and are expected to pass the answer_id and
 * answer_name extras that initViews reads.
 */
@Route(path = "/blxk/new-work/answer")
public class BLStudentHomeworkCorrectActivity extends BLBaseActivity {
    @Bind(R.id.rcv_assignment_details)
    XRecyclerView       mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout         mErrorLayout;
    @Bind(R.id.clt_homework_correct)
    ConstraintLayout cltHomeworkCorrect;
    private LinearLayoutManager layoutManager;
    private MultiItemAdapter    adapter;
    private BLStudentHomeworkTopView topView;
    /**
     * Rebuilt on each buildItems call and read by onPause to reset each comment's audio adapter.
     */
    private List<BLStudentHomeworkBottomSubView> bottomViews = new ArrayList<>();

    /**
     * Static, so its value is shared by every instance of this activity; onDestroy resets it to
     * -1.
     */
    public static int  playingIndex = -1;
    public List<AudioAdapter> mediaItems = new ArrayList<>();

    public String answerId;
    public String answerName;

    @Override
    protected Object createContent() {
        return R.layout.bl_activity_assignment_details;
    }

    @Override
    protected void initViews() {
        // All of the setup is wrapped, so a failure is only printed and the first load may never
        // run.
        try {
            answerId = getIntent().getStringExtra("answer_id");
            answerName = getIntent().getStringExtra("answer_name");
            toolbarLeftTv.setVisibility(View.GONE);
            toolbarRightTv.setVisibility(View.GONE);
            toolbarRightImg.setVisibility(View.GONE);
            toolbarTitleTv.setVisibility(View.VISIBLE);
            toolbarLeftImg.setVisibility(View.VISIBLE);
            // Without a name extra the title is a fixed label; otherwise it is the name followed
            // by a suffix.
            toolbarTitleTv.setText(StringUtils2.isEmpty(answerName) ? "作业" : (answerName + "的作业"));
            // 设置layoutmanager
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
            mRecyclerView.setPullRefreshEnabled(true);
            // Only pull-to-refresh is used, which is why onLoadMore below is left empty.
            mRecyclerView.setLoadingMoreEnabled(false);
            mRecyclerView.clearOnScrollListeners();

            adapter = new MultiItemAdapter();
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }

                @Override
                public void onLoadMore() {

                }
            });

            //错误重新加载
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            // Shows the loading state before the first request; loadData later switches it to
            // hidden, no-data or error.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            loadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the XRecyclerView into its refreshing state, whose loading listener set in initViews
     * calls loadData.
     */
    public void refreshList() {
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void setupToolbarFonts() {
        super.setupToolbarFonts();
    }

    @OnClick({R.id.clt_homework_correct})
    public void onDetailsclick(View v) {
        try {
            // Taps arrive through the binder's debouncing listener and are also dropped here when
            // repeated quickly on the same view id.
            if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
                return;
            }
            switch (v.getId()) {
                case R.id.clt_homework_correct:
                    Intent intent = new Intent();
                    intent.putExtra("answer_id",answerId);
                    intent.putExtra("answer_name",answerName);
                    intent.setClass(this, BLCorrectHomeWorkActivity.class);
                    // Request code 2003 must come back together with result code 2003 for
                    // onActivityResult to reload.
                    startActivityForResult(intent, 2003);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without network it sets the error state at once. Otherwise it requests the answer info and
     * handles the response asynchronously. Every path calls refreshComplete so a running refresh
     * indicator stops.
     */
    private void loadData() {
        if (NetworkUtils2.isNetworkAvailable()) {
            WorkApi.getInstance().getAnswerInfo(this, answerId, new ApiCallback() {
                @Override
                public void onCompleted(Gson gson, String body) {
                    try {
                        mRecyclerView.refreshComplete();
                        BLStudentHomeworkAnswerInfoBean info = gson.fromJson(body, BLStudentHomeworkAnswerInfoBean.class);

                        // A failed parse is caught below, which keeps the current items and
                        // shows the error layout.
                        List<BaseRecyclerAdapter> items = buildItems(info);
                        if (items != null && !items.isEmpty()) {
                            // Items are replaced only when the build is non-empty; an empty build
                            // leaves the old items in the adapter and sets the no-data state.
                            adapter.replaceItems(items);
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }

                @Override
                public void onError(String msg) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
            });
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
        }
    }

    /**
     * 构建列表数据
     */
    public List<BaseRecyclerAdapter> buildItems(BLStudentHomeworkAnswerInfoBean info) {
        // Cleared first so sub views from an earlier response are not kept alongside the new ones.
        if (bottomViews != null && bottomViews.size() > 0) {
            bottomViews.clear();
        }

        List<BaseRecyclerAdapter> items = new ArrayList<>();

        //顶部
        if (info != null && info.getData() != null && info.getData().getAnswer() != null) {
            topView = new BLStudentHomeworkTopView(this, info);
            items.add(topView);
        }

        //点评

        if (info != null && info.getData() != null && info.getData().getDiscuss() != null && info.getData().getDiscuss().size() > 0) {

            List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean> discusses = info.getData().getDiscuss();
            if (discusses != null && discusses.size() > 0) {
                for (int i = 0; i < discusses.size(); i++) {
                    // Each sub view gets the whole comment list plus its own index rather than a
                    // single comment.
                    BLStudentHomeworkBottomSubView btmSubView = new BLStudentHomeworkBottomSubView(this, i, discusses);
                    if (bottomViews != null) {
                        bottomViews.add(btmSubView);
                    }
                    // When a comment is edited or deleted, the list refreshes and result 2001 is
                    // set for this activity's caller.
                    btmSubView.setEditDeleteListener(new IClickedListener() {
                        @Override
                        public void onClicked(Object... args) {
                            if (mRecyclerView != null) {
                                mRecyclerView.setRefreshing(true);
                            }
                            setResult(2001);
                        }
                    });

                    items.add(btmSubView);
                }
            }
            // Reached only with at least one comment; otherwise null is passed, which always makes
            // the button visible.
            updateCorrectButton(info);
        } else {
            updateCorrectButton(null);
        }

        return items;
    }

    /**
     * Hides the correct button when any comment was written by the logged-in teacher and shows it
     * otherwise. The list's bottom padding follows: 80dp when the button is shown, 22dp when it is
     * hidden. Example: teacher id "7" with comments by teachers 3 then 7. The first comment shows
     * the button, and the second hides it and ends the loop. With no logged-in teacher id, every
     * comment takes the first branch and the button stays visible.
     */
    private void updateCorrectButton(BLStudentHomeworkAnswerInfoBean info) {
        if (info != null && cltHomeworkCorrect != null && mRecyclerView != null) {
            String teacherId = "";
            if (AppContext.getInstance().loadUser() == null) {
                teacherId = "";
            } else {
                teacherId = AppContext.getInstance().loadUser().getTeacherId();
            }
            List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean> dataDiscusses = info.getData().getDiscuss();
            for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean discussB : dataDiscusses) {
                // A null comment, a comment without a teacher, or an empty teacher id all count as
                // not written by this teacher.
                if (discussB == null || discussB.getTeacher() == null || StringUtils2.isEmpty(teacherId)) {
                    // Visibility and padding change only when the button is not already visible,
                    // so a visible button keeps its current padding.
                    if (cltHomeworkCorrect.getVisibility() != View.VISIBLE) {
                        cltHomeworkCorrect.setVisibility(View.VISIBLE);
                        mRecyclerView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.dp_80));
                    }
                } else {
                    // The numeric user_id is turned into a string so it can be compared with the
                    // stored teacher id.
                    if (StringUtils2.isEqual(String.valueOf(discussB.getTeacher().getUser_id()), teacherId)) {
                        cltHomeworkCorrect.setVisibility(View.GONE);
                        mRecyclerView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.dp_22));
                        // Stopping at the first match keeps later comments by other teachers from
                        // showing the button again.
                        break;
                    } else {
                        if (cltHomeworkCorrect.getVisibility() != View.VISIBLE) {
                            cltHomeworkCorrect.setVisibility(View.VISIBLE);
                            mRecyclerView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.dp_80));
                        }
                    }
                }
            }
        } else {
            if (cltHomeworkCorrect!= null) {
                if (cltHomeworkCorrect.getVisibility() != View.VISIBLE) {
                    cltHomeworkCorrect.setVisibility(View.VISIBLE);
                    mRecyclerView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.dp_80));
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode", " =============== " + requestCode + "-resultCode-" + resultCode);

        // Both codes must be 2003. The list then refreshes and 2001 is passed back to this
        // activity's caller.
        if (requestCode == 2003 && resultCode == 2003) {
            mRecyclerView.setRefreshing(true);
            setResult(2001);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Acts only when the player has a current path. It pauses the player and resets the
            // play state in the top view's adapter and in each comment's adapter.
            if (!StringUtils2.isEmpty(AudioPlayer2.getInstance().currentPath)) {
                AudioPlayer2.getInstance().pause();
                if (topView != null && topView.getAudioAdapter() != null) {
                    topView.getAudioAdapter().resetPlayState();
                }

                if (bottomViews != null && bottomViews.size() > 0) {
                    for (BLStudentHomeworkBottomSubView bottomView : bottomViews) {
                        if (bottomView != null && bottomView.getAudioAdapter() != null) {
                            bottomView.getAudioAdapter().resetPlayState();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaItems != null && mediaItems.size() > 0) {
            mediaItems.clear();
        }

        // Because playingIndex is static, it would otherwise carry over to the next instance of
        // this activity.
        playingIndex = -1;
    }
}
