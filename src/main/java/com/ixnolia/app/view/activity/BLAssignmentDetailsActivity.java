/*
 * Shows one homework assignment as a pull-to-refresh list with a question item and an answer item,
 * lets the teacher who sent it open the edit screen, and lets the user hurry students to submit.
 * initViews reads question_id and work_status from the launching intent and starts
 * loadAssignmentDetails, which pull-to-refresh and a tap on the error layout also call. A
 * successful response sets question and is turned by buildItems into list items for the adapter.
 * The edit screen is opened with request code 2001; when it answers 2001 the list reloads and this
 * screen reports 2002 to its caller.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLAssignmentDetailsBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter;
import com.ixnolia.app.view.adapter.MultiItemAdapter;
import com.ixnolia.app.view.base.BLBaseActivity;
import com.ixnolia.app.widget.BLHomeworkAnswerView;
import com.ixnolia.app.widget.BLHomeworkQuestionView;
import com.ixnolia.app.widget.IClickedListener;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BLAssignmentDetailsActivity extends BLBaseActivity {
    @Bind(R.id.rcv_assignment_details)
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.tv_release)
    AppCompatTextView tvWarn;
    @Bind(R.id.clt_homework_correct)
    ConstraintLayout cltWarn;
    private LinearLayoutManager layoutManager;
    private MultiItemAdapter adapter;
    private String questionId;
    private int workStatus;
    private BLAssignmentDetailsBean.DataBean.QuestionBean question;
    private BLHomeworkQuestionView questionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The answer pages hold their details only in memory and the screen loads them again, so
        // a recreated screen does not restore them: a restored page would stay out of its pager.
        super.onCreate(null);
    }

    @Override
    protected Object createContent() {
        return R.layout.bl_activity_assignment_details;
    }

    @Override
    protected void initViews() {
        try {
            // questionId is null when the extra is missing, and workStatus falls back to 0.
            questionId = getIntent().getStringExtra("question_id");
            workStatus = getIntent().getIntExtra("work_status", 0);
            // The right text starts hidden and only buildItems shows it, once the logged-in
            // teacher turns out to be the assignment's sender.
            toolbarLeftTv.setVisibility(View.GONE);
            toolbarRightTv.setVisibility(View.GONE);
            toolbarRightTv.setText("修改");
            tvWarn.setText(getResources().getString(R.string.homework_warn));
            toolbarRightImg.setVisibility(View.GONE);
            toolbarTitleTv.setVisibility(View.VISIBLE);
            toolbarLeftImg.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
            // Only pull-to-refresh is enabled; onLoadMore is empty because a single request
            // returns the whole assignment.
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(false);
            mRecyclerView.clearOnScrollListeners();
            adapter = new MultiItemAdapter();
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    loadAssignmentDetails();
                }

                @Override
                public void onLoadMore() {
                }
            });
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadAssignmentDetails();
                }
            });
            // The loading state shows until the request path replaces it with hidden, no-data or
            // network-error.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            loadAssignmentDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupToolbarFonts() {
        super.setupToolbarFonts();
    }

    @OnClick({R.id.toolbar_right_tv, R.id.clt_homework_correct})
    public void onDetailsclick(View v) {
        try {
            // Taps that DoubleClickGuard judges too fast for this view id are ignored, on top of
            // the binder's debouncing.
            if (DoubleClickGuard.isFastDoubleClick(v.getId())) return;
            switch (v.getId()) {
                case R.id.clt_homework_correct:
                    submitHomework();
                    break;
                case R.id.toolbar_right_tv:// 作业修改
                    Intent intent = new Intent();
                    intent.putExtra("isModify", true);
                    Bundle bundle = new Bundle();
                    // question holds the last successfully loaded question; the edit screen gets
                    // it with isModify true and assignment_state 1, and request 2001 is matched in
                    // onActivityResult.
                    bundle.putParcelable("assignment_details_bean", question);
                    intent.putExtras(bundle);
                    intent.putExtra("assignment_state", 1);
                    intent.setClass(BLAssignmentDetailsActivity.this, BLAssignHomeWorkActivity.class);
                    startActivityForResult(intent, 2001);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 催促提交作业
     */
    private void submitHomework() {
        _isVisible = true;
        showWaitDialog("请求中...");
        // Both callbacks hide the wait dialog, but only success shows a toast; an error closes the
        // dialog with no message.
        WorkApi.getInstance().hurryComment(this, questionId, new ApiCallback() {
            @Override
            public void onCompleted(Gson gson, String json) {
                AppContext.showToast("催提交成功！");
                BLAssignmentDetailsActivity.this.hideWaitDialog();
            }

            @Override
            public void onError(String error) {
                BLAssignmentDetailsActivity.this.hideWaitDialog();
            }
        });
    }

    /**
     * 加载作业信息
     */
    private void loadAssignmentDetails() {
        // When offline, clear the title and set error type 1 without calling the API.
        // mRecyclerView.refreshComplete() is called on the offline, success and error paths, so keep it on any
        // new exit path.
        if (!NetworkUtils2.isNetworkConnected()) {
            toolbarTitleTv.setText("");
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
            return;
        }
        WorkApi.getInstance().getWorkNewInfo(this, questionId, new ApiCallback() {
            @Override
            public void onCompleted(Gson gson, String json) {
                try {
                    BLAssignmentDetailsActivity.this.mRecyclerView.refreshComplete();
                    // When getData() is null the next line throws inside the try, and the screen
                    // ends in the network-error state.
                    BLAssignmentDetailsBean assignmentDetailsBean = gson.fromJson(json, BLAssignmentDetailsBean.class);
                    if (assignmentDetailsBean != null) {
                        question = assignmentDetailsBean.getData().getQuestion();
                        toolbarTitleTv.setText(question != null ? question.getTitle() : "");
                        // The adapter's items are replaced wholesale, so each reload rebuilds the
                        // question and answer views.
                        List<BaseRecyclerAdapter> items = buildItems(assignmentDetailsBean);
                        if (items != null) {
                            adapter.replaceItems(items);
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }

            @Override
            public void onError(String error) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * Builds at most two items, the question view when a question exists and the answer view when
     * answers exist, so an empty list is possible. As a side effect it decides whether the edit
     * button shows: the sender's user_id and the logged-in teacherId must both be non-empty and
     * the same. Example: sender "42" and login "42" give VISIBLE; with no logged-in user loginId
     * is "" and the button stays GONE.
     */
    public List<BaseRecyclerAdapter> buildItems(BLAssignmentDetailsBean detailsBean) {
        List<BaseRecyclerAdapter> items = new ArrayList<>();
        if (detailsBean.getData().getQuestion() != null) {
            questionView = new BLHomeworkQuestionView(this, detailsBean);
            items.add(questionView);
            User user = AppContext.getInstance().loadUser();
            String loginId = user == null ? "" : AppContext.getInstance().loadUser().getTeacherId();
            String sendId = String.valueOf(detailsBean.getData().getQuestion() != null &&
                    detailsBean.getData().getQuestion().getTeacher() != null ? detailsBean.getData().getQuestion().getTeacher().getUser_id() : "");
            toolbarRightTv.setVisibility(!StringUtils2.isEmpty(sendId) && !StringUtils2.isEmpty(loginId) && StringUtils2.isSame(sendId, loginId) ? View.VISIBLE : View.GONE);
        }
        if (detailsBean.getData().getAnswers() != null) {
            // The answer view gets the list, the reminder container and the current workStatus;
            // its listener writes a new status back, so the next rebuild on refresh starts from
            // that status.
            BLHomeworkAnswerView answerView = new BLHomeworkAnswerView(this, detailsBean, mRecyclerView, cltWarn, workStatus);
            answerView.getItemPosition(new IClickedListener() {
                @Override
                public void onClicked(Object... params) {
                    // Only an Integer in the first parameter changes workStatus; anything else is
                    // ignored.
                    if (params != null && params[0] instanceof Integer) {
                        workStatus = (int) params[0];
                    }
                }
            });

            items.add(answerView);
        }
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            LogUtils.debug("requestCode", " =============== " + requestCode + "-resultCode" + resultCode);
            // Both the request code and the result code must be 2001, the pair used when the edit
            // screen was opened.
            if (requestCode == 2001 && resultCode == 2001) {
                if (mRecyclerView != null) {
                    // Putting the list into its refreshing state reloads the edited assignment.
                    mRecyclerView.setRefreshing(true);
                }
                // Reporting 2002 tells whichever screen started this one that the assignment was
                // edited.
                BLAssignmentDetailsActivity.this.setResult(2002);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Playback is paused only when the shared AudioPlayer2 has a current path; the
            // question view's audio adapter is then notified so its rows redraw as paused.
            if (!StringUtils2.isEmpty(AudioPlayer2.getInstance().currentPath)) {
                AudioPlayer2.getInstance().pause();
                if (questionView != null && questionView.getAudioAdapter() != null) {
                    questionView.getAudioAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
