/*
 * Shows per-student submission statistics for one homework question. initViews reads the question
 * id and new_work flag, builds the list with a header and footer, and calls loadStatistics. Its
 * callback parses either the current or the history response into one ListBean list plus an
 * answered count, which showStatistics renders as an n/total text, an animated ring and an enabled
 * or greyed reminder button. The header's update link opens BLDialogActivity with a URL saved
 * under STATISTIC_UPDATE_HINT; a 2005 result triggers updatePeopleNum, which repairs the count on
 * the server and reloads the statistics.
 */
package com.ixnolia.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLHomeworkStatisticBean;
import com.ixnolia.app.bean.BLHomeworkStatisticHistoryBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.StatisticAdapter;
import com.ixnolia.app.view.base.BLBaseActivity;
import com.ixnolia.app.widget.RoundProgressBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业数据统计
 */
public class BLDataStatisticActivity extends BLBaseActivity {

    protected static final String TAG = "BLDataStatisticActivity";
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    /**
     * Selects the current-work response format and allows reminders and count updates; it defaults
     * to true when the extra is missing.
     */
    private boolean newWork;
    private String questionId;
    private TextView titleTv;
    private TextView twoTitleTv;
    private TextView nameConstantTv;
    private TextView replyNumTv;
    private TextView isReplayTv;
    private TextView replyBtn;
    private TextView updatePeopleNumTv;
    private TextView isReplayScore;
    private RoundProgressBar replyProgressBar;
    private GradientDrawable buttonBackground;
    private StatisticAdapter adapter;

    @Override
    protected Object createContent() {
        return R.layout.bl_activity_homework_statistics;
    }

    @Override
    protected void initViews() {
        questionId = getIntent().getStringExtra("question_id");
        newWork = getIntent().getBooleanExtra("new_work", true);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setText(getResources().getString(R.string.homework_data_statistics));
        adapter = new StatisticAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // The header must be added here because createHeaderView assigns the TextView fields and
        // progress bar that showStatistics writes to; the footer is a static layout.
        adapter.addHeaderView(createHeaderView());
        adapter.addFooterView(createFooterView());
        // Tapping the error layout puts it back into the loading state and retries the same
        // request; repeating the load is fine because showStatistics sets every header value
        // again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadStatistics();
            }
        });
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadStatistics();
    }

    private View createHeaderView() {
        // With a null parent the attach flag has no effect and the inflated root is returned, so
        // the adapter decides its layout params.
        View headerView = LayoutInflater.from(this).inflate(R.layout.bl_head_data_statics, null, true);
        replyProgressBar = headerView.findViewById(R.id.roundProgressBar_reply);
        titleTv = headerView.findViewById(R.id.title_tv);
        titleTv.getPaint().setFakeBoldText(true);
        updatePeopleNumTv = headerView.findViewById(R.id.update_people_num_tv);
        replyBtn = headerView.findViewById(R.id.reply_btn);
        replyNumTv = headerView.findViewById(R.id.reply_num_tv);
        twoTitleTv = headerView.findViewById(R.id.two_title_tv);
        twoTitleTv.getPaint().setFakeBoldText(true);
        nameConstantTv = headerView.findViewById(R.id.name_constant_tv);
        nameConstantTv.getPaint().setFakeBoldText(true);
        isReplayTv = headerView.findViewById(R.id.is_replay_tv);
        isReplayScore = headerView.findViewById(R.id.is_replay_score);
        isReplayTv.getPaint().setFakeBoldText(true);
        isReplayScore.getPaint().setFakeBoldText(true);
        // Only these seven views get the custom typeface; isReplayScore is made bold but keeps the
        // default font.
        TextView[] textViews = {titleTv, replyBtn, replyNumTv, twoTitleTv, nameConstantTv, isReplayTv, updatePeopleNumTv};
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
        // Both header clicks go to this activity's onClick; showStatistics later sets or removes
        // the reply button's listener depending on the data.
        replyBtn.setOnClickListener(BLDataStatisticActivity.this);
        updatePeopleNumTv.setOnClickListener(BLDataStatisticActivity.this);
        return headerView;
    }

    private View createFooterView() {
        return LayoutInflater.from(this).inflate(R.layout.bl_bottom_statics, null, true);
    }

    private void loadStatistics() {
        // The flag picks which response shape the request returns; onError adds no handling of its
        // own here.
        WorkApi.getInstance().getWorkStatistic(mErrorLayout, newWork, questionId, new ApiCallback() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onCompleted(Gson gson, String json) {
                // The update-count link is offered only for current work.
                updatePeopleNumTv.setVisibility(newWork ? View.VISIBLE : View.GONE);
                int count = 0;
                List<BLHomeworkStatisticBean.DataBean.ListBean> list;
                if (newWork) {
                    BLHomeworkStatisticBean statisticBean = gson.fromJson(json, BLHomeworkStatisticBean.class);
                    list = statisticBean.getData().getList();
                    // The explain text is saved under the same name that onClick and
                    // BLDialogActivity read, so the dialog can load it later; commit writes
                    // synchronously.
                    SharedPreferences sharedPreferences = getSharedPreferences("STATISTIC_UPDATE_HINT", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("STATISTIC_UPDATE_HINT", statisticBean.getData().getExplain()).commit();
                    // count is the number of entries whose is_answered is true, e.g. 4 students
                    // with 3 answered gives count 3.
                    if (list != null && list.size() > 0) {
                        for (BLHomeworkStatisticBean.DataBean.ListBean listBean : list) {
                            if (listBean.isIs_answered()) {
                                count += 1;
                            }
                        }
                    }
                } else {
                    // History responses use another shape: each comment entry becomes a ListBean
                    // with is_comment as the answered flag and the user fields copied into a
                    // StudentBean, so showStatistics and the adapter handle one type.
                    BLHomeworkStatisticHistoryBean statisticBean = gson.fromJson(json, BLHomeworkStatisticHistoryBean.class);
                    List<BLHomeworkStatisticHistoryBean.DataBean.CommentListBean> comment_list = statisticBean.getData().getComment_list();
                    // An empty list, not null, is passed on when comment_list is missing, so
                    // showStatistics still runs and shows 0/0.
                    list = new ArrayList<>();
                    if (comment_list != null && comment_list.size() > 0) {
                        for (BLHomeworkStatisticHistoryBean.DataBean.CommentListBean commentListBean : comment_list) {
                            BLHomeworkStatisticBean.DataBean.ListBean listBean = new BLHomeworkStatisticBean.DataBean.ListBean();
                            listBean.setIs_answered(commentListBean.isIs_comment());
                            BLHomeworkStatisticHistoryBean.DataBean.CommentListBean.UserBean userBean = commentListBean.getUser();
                            BLHomeworkStatisticBean.DataBean.ListBean.StudentBean studentBean = new BLHomeworkStatisticBean.DataBean.ListBean.StudentBean();
                            studentBean.setAvatar(userBean.getAvatar());
                            studentBean.setEm_account(userBean.getEm_account());
                            studentBean.setUser_id(userBean.getUser_id());
                            studentBean.setUser_name(userBean.getUser_name());
                            studentBean.setSex(userBean.getSex());
                            studentBean.setUser_type(userBean.getUser_type());
                            listBean.setStudent(studentBean);
                            list.add(listBean);
                            if (commentListBean.isIs_comment()) {
                                count += 1;
                            }
                        }
                    }
                }
                showStatistics(count, list);
            }
        });
    }

    private void showStatistics(int count, List<BLHomeworkStatisticBean.DataBean.ListBean> list) {
        // A null list can only come from the current-work branch when getList returns null; then
        // the header stays unchanged.
        if (null != list) {
            // Reads as count/total followed by 提交, with the count in dark grey and the rest
            // lighter, e.g. 3/4提交.
            replyNumTv.setText(Html.fromHtml("<font color=\"#333333\">" + count + "</font><font color=\"#999999\">/</font><font color=\"#999999\">"
                    + list.size() + "</font><font color=\"#999999\">提交</font>"));
            // Multiplying before dividing keeps the whole percentage: 3 of 4 gives 300/4 = 75, and
            // 1 of 3 gives 33.33, truncated to 33. With an empty list the float division 0/0 gives
            // NaN, which casts to 0.
            int percent = (int) ((float) (count * 100) / list.size());
            // The ring is animated on a separate thread because each step sleeps 50 ms.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int progress = 0;
                    int i = 1;
                    // Steps grow by one each time, so progress takes the values 1, 3, 6, 10, 15
                    // and so on, and the loop ends once it passes percent; for percent 0 the
                    // thread returns without touching the bar.
                    while (progress <= percent) {
                        if (percent != 0) {
                            progress = progress + i++;
                            replyProgressBar.setProgress(progress);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return;
                        }
                    }
                }
            }).start();
            // The button background must be a GradientDrawable or the cast fails; the 16dp radius
            // is set again each time statistics are shown.
            buttonBackground = (GradientDrawable) replyBtn.getBackground();
            buttonBackground.setCornerRadius(getResources().getDimension(R.dimen.dp_16));
            replyBtn.setText("催提交");
            if (newWork) {
                // For current work the button is greyed and its listener removed when everyone
                // answered, including 0 of 0; otherwise it turns blue and clickable.
                if (count == list.size()) {
                    replyBtn.setOnClickListener(null);
                    buttonBackground.setColor(getResources().getColor(R.color.color_d1d1d1));
                } else {
                    replyBtn.setOnClickListener(this);
                    buttonBackground.setColor(getResources().getColor(R.color.color_00a5ff));
                }
            } else {
                // History statistics never allow a reminder.
                buttonBackground.setColor(getResources().getColor(R.color.color_d1d1d1));
                replyBtn.setOnClickListener(null);
            }
            adapter.setData(list);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when isFastDoubleClick returns false for this view id.
        if (!DoubleClickGuard.isFastDoubleClick(v.getId())) {
            switch (v.getId()) {
                case R.id.reply_btn:
                    // Network is checked before the request; offline shows a retry toast and sends
                    // nothing.
                    if (NetworkUtils2.isNetworkConnected()) {
                        remindStudents();
                    } else {
                        AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    }
                    break;
                case R.id.update_people_num_tv:
                    //获得人数统计说明
                    String updatePeopleHint = getSharedPreferences("STATISTIC_UPDATE_HINT", Context.MODE_PRIVATE).getString("STATISTIC_UPDATE_HINT", "");
                    if (!StringUtils2.isEmpty(updatePeopleHint)) {
                        Intent intent = new Intent();
                        intent.setClass(this, BLDialogActivity.class);
                        intent.putExtra("web_url", updatePeopleHint);
                        // Request code 2005 is matched in onActivityResult together with the 2005
                        // result that BLDialogActivity sets from its update button.
                        startActivityForResult(intent, 2005);
                    }
                    break;
            }
        }
    }

    /**
     * 催提交
     */
    private void remindStudents() {
        _isVisible = true;
        // The wait dialog is hidden in both the success and the error callback.
        showWaitDialog("请求中...");
        WorkApi.getInstance().hurryComment(this, questionId, new ApiCallback() {
            @Override
            public void onError(String errorMsg) {
                hideWaitDialog();
            }

            @Override
            public void onCompleted(Gson gson, String json) {
                AppContext.showToast("催提交成功！");
                BLDataStatisticActivity.this.hideWaitDialog();
            }
        });
    }

    /**
     * 更新统计人数
     */
    private void updatePeopleNum() {
        _isVisible = true;
        showWaitDialog("请求中...");
        // On success the statistics are reloaded so the header and list show the repaired count;
        // on error the current data stays.
        WorkApi.getInstance().repairWork(newWork, questionId, new ApiCallback() {
            @Override
            public void onError(String errorMsg) {
                hideWaitDialog();
                AppContext.showToast("更新人数失败，请稍后重试！");
                LogUtils.log("更新人数onError ", errorMsg);
            }

            @Override
            public void onCompleted(Gson gson, String json) {
                BLDataStatisticActivity.this.hideWaitDialog();
                AppContext.showToast("更新人数成功！");
                loadStatistics();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 2005; closing the dialog without the update button leaves the default
        // cancelled result, so nothing happens.
        if (requestCode == 2005 && resultCode == 2005) {
            updatePeopleNum();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishIfFinishing(BLDataStatisticActivity.this);
    }
}
