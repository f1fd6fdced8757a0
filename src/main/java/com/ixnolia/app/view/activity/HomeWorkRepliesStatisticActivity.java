/*
 * Shows how many students have replied to one homework question and lets the teacher send a single
 * reply reminder. onCreate binds the views and calls initView, which builds the list with a header
 * and starts loadData. loadData goes through requestStatistics, whose callback fills the adapter
 * with one row per student and passes the counts to updateStatistics for the header. Tapping the
 * reply button runs requestReply, and isSubmitting and replyStatus stop it from being sent twice.
 * After a pause, onResume requests the statistics again.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkStatisticBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.view.adapter.HomeWorkStatisticAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.RoundProgressBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkRepliesStatisticActivity extends BaseAppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "HomeWorkRepliesStatisticActivity";

    /**
     * Set in onCreate and cleared in onDestroy; the response handlers pass it to
     * ApiService.handleErrorCode as the activity.
     */
    public static HomeWorkRepliesStatisticActivity instance;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.view0)
    View view0;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.bottom_view)
    View bottomView;

    private HomeWorkStatisticAdapter adapter;
    private RoundProgressBar roundProgressBar;
    private TextView titleTv, replyBtn, replyNumTv, twoTitleTv, nameConstantTv, replayContentTv, isReplayTv;
    private String questionId;
    /**
     * True while a reminder request is in flight; both callback paths reset it so the button can
     * be used again.
     */
    private boolean isSubmitting = false;
    /**
     * 0 means no reminder has been sent yet; onClick only sends a request while it is 0, and it
     * becomes 1 after a successful reminder.
     */
    private int replyStatus;
    private GradientDrawable replyBtnBackground;
    /**
     * Set on the first pause and never cleared, so every later onResume reloads the statistics.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Must run before initView, which reads the bound fields.
        ButterKnife.bind(this);
        instance = this;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        initView();
        applyTypeface();
        ActivityStack.getInstance().push(this);
    }

    private void applyTypeface() {
        TextView[] texts = {toolbarTitleTv};
        for (int i = 0; i < texts.length; i++) {
            FontHelper.getInstance(this).applyTypeface(texts[i]);
        }
    }

    private void initView() {
        // Sent as the request parameter for both the statistics call and the reminder call.
        questionId = getIntent().getStringExtra("question_id");
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        view0.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarTitleTv.setText(getIntent().getStringExtra("title"));
        bottomView.setVisibility(View.VISIBLE);
        // Only the back button gets a click listener here; the reply button gets one later, in
        // updateStatistics.
        mRecyclerView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        adapter = new HomeWorkStatisticAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setAdapter(adapter);
        // Paging and pull-to-refresh are both off because the whole student list comes back in a
        // single response.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(HomeWorkRepliesStatisticActivity.this).typeface);


        // The header holds the counters and the reply button; its views are cached in fields so
        // updateStatistics can write to them later.
        adapter.addHeaderView(createHeaderView());

        // Tapping the error layout retries the full load, including the network check.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    private View createHeaderView() {
        // Inflated with a null parent, so the header gets no layout params from a container.
        View view = LayoutInflater.from(this).inflate(R.layout.homework_statics_head,null,true);
        roundProgressBar = (RoundProgressBar)view.findViewById(R.id.roundProgressBar_reply);
        titleTv = (TextView)view.findViewById(R.id.title_tv);
        replyBtn = (TextView)view.findViewById(R.id.reply_btn);
        replyNumTv = (TextView)view.findViewById(R.id.reply_num_tv);
        replayContentTv = (TextView)view.findViewById(R.id.replay_contant_tv);
        twoTitleTv = (TextView)view.findViewById(R.id.two_title_tv);
        nameConstantTv = (TextView)view.findViewById(R.id.name_constant_tv);
        isReplayTv = (TextView)view.findViewById(R.id.is_replay_tv);
        TextView[] texts = {titleTv,replyBtn,replyNumTv,replayContentTv,twoTitleTv, nameConstantTv,isReplayTv};

        for (int i = 0; i < texts.length; i++) {
            FontHelper.getInstance(this).applyTypeface(texts[i]);
        }

        return view;
    }

    /**
     * Shows the loading state first; each result path in requestStatistics later replaces it with
     * either hidden or error.
     */
    private void  loadData(){
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if(NetworkUtils2.isNetworkAvailable()){
            requestStatistics();
        }else{
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    /**
     * Runs without the loading state or network check when called straight from onResume.
     */
    private void requestStatistics() {
        ApiService.getWorkStatistic(questionId + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            public void handleResponse(String response) {
                LogUtils.log("作业回复统计 response ==== ", response);
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                    // A code of 0 means success. Any other code, or a null bean, ends in the error
                    // state; handleErrorCode only adds its own handling first.
                    if (codeMessageBean!=null && codeMessageBean.getCode() == 0){
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        List<HomeWorkStatisticBean> reslutList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject!=null){
                            // optInt returns 0 for missing counts, and work_hurry_comment also
                            // defaults to 0, which the UI treats as "not yet reminded".
                            int studentCount = jsonObject.optInt("students_count");
                            int answer_count = jsonObject.optInt("answer_count");
                            int status = jsonObject.optInt("work_hurry_comment",0);

                            // getJSONArray throws if students is missing; the catch below then
                            // shows the error state.
                            JSONArray jsonArray = jsonObject.getJSONArray("students");
                            if (jsonArray!=null){
                                for(int i=0;i<jsonArray.length();i++) {
                                    HomeWorkStatisticBean statisticBean = new HomeWorkStatisticBean();
                                    JSONObject studentObject = jsonArray.getJSONObject(i);
                                    statisticBean.setStudent_id(studentObject.optString("student_id"));
                                    statisticBean.setStudent_name(studentObject.optString("student_name"));
                                    // Each row keeps only id, name and the reply flag; the adapter
                                    // is given the whole list at once after the loop.
                                    statisticBean.setIs_comment(studentObject.optInt("is_comment"));
                                    reslutList.add(statisticBean);
                                }
                                adapter.setData(reslutList);
                            }else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                            // The header is updated even when the student array took the error
                            // branch.
                            updateStatistics(studentCount,answer_count,status);
                        }else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }

                    } else if (codeMessageBean!=null && ApiService.handleErrorCode(instance, codeMessageBean
                            .getCode(), codeMessageBean.getMessage(), response)) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        }) ;
    }

    /**
     * Fills the header from the counts and sets the button's state: clickable only when no
     * reminder has been sent and some students have not yet replied.
     */
    private void updateStatistics(int studentCount, int answer_count, int status) {
        replyStatus = status;
        // Renders "answered/total" with the answered count, the slash and the total in separate
        // colors, for example 7/20.
        replyNumTv.setText(Html.fromHtml("<font color=\"#92d42c\">"+answer_count+"</font><font color=\"#d6d3ce\">/</font><font color=\"#333333\">"+studentCount+"</font>"));
        // Casts the button's background to a GradientDrawable so its fill color can be changed
        // while the shape stays the same; the reference is kept for requestReply.
        replyBtnBackground=(GradientDrawable) replyBtn.getBackground();
        if(status == 0){//未催回复
            replyBtn.setText("催回复");
            // With every student replied there is nobody to remind, so the button gets the
            // inactive color and no click listener.
            if (answer_count == studentCount){//所有的都回复了
                replyBtnBackground.setColor(Color.parseColor("#d1d1d1"));
            } else {
                replyBtn.setOnClickListener(this);
                replyBtnBackground.setColor(Color.parseColor("#e37424"));
            }
        }else {
            replyBtnBackground.setColor(Color.parseColor("#d1d1d1"));
            replyBtn.setText("已催");
        }
        // Integer percentage, truncated: 7 of 20 gives 700/20 = 35, and 2 of 3 gives 66. A total
        // of 0 yields 0 and avoids division by zero.
        final int percent = studentCount == 0 ? 0 : answer_count*100/studentCount;
        roundProgressBar.animateTo(percent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.reply_btn:
                // Both guards are needed: isSubmitting blocks repeat taps during a request, and
                // replyStatus blocks taps after a successful reminder even though the listener
                // stays attached.
                if(!isSubmitting && replyStatus == 0){
                    if(NetworkUtils2.isNetworkAvailable()){
                        // Set before the request starts, so a second tap that arrives before the
                        // callback is ignored.
                        isSubmitting = true;
                        requestReply();
                    }else{
                        AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a wait dialog and sends the reminder; every callback path shows a toast, clears
     * isSubmitting and hides the dialog.
     */
    private void requestReply() {
        _isVisible = true;
        showWaitDialog("请求中...");
        ApiService.hurryWorkComment(questionId + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.log("signed", e.getMessage());
                AppContext.showToast("催回复失败，请稍后重试！");
                isSubmitting = false;
                hideWaitDialog();
            }

            public void handleResponse(String response) {
                LogUtils.log("作业催回复 response ==== ", response);
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                    if (codeMessageBean!=null && codeMessageBean.getCode() == 0){
                        AppContext.showToast("催回复成功！");
                        // On success the button takes the same inactive color and label that
                        // updateStatistics uses for an already reminded question, and replyStatus
                        // = 1 makes onClick ignore later taps.
                        replyBtnBackground.setColor(Color.parseColor("#d1d1d1"));
                        replyBtn.setText("已催");
                        isSubmitting = false;
                        replyStatus = 1;
                    } else if (codeMessageBean!=null && ApiService.handleErrorCode(instance, codeMessageBean
                            .getCode(), codeMessageBean.getMessage(), response)) {
                        AppContext.showToast("催回复失败，请稍后重试！");
                    } else {
                        // For an unhandled error code, the server's own message is shown when one
                        // was parsed; otherwise a generic failure text is shown.
                        if(codeMessageBean!=null){
                            AppContext.showToast(codeMessageBean.getMessage());
                        }else{
                            AppContext.showToast("催回复失败，请稍后重试！");
                        }
                    }
                } catch (Exception e) {
                    AppContext.showToast("催回复失败，请稍后重试！");
                }
                // Runs after every response branch, including the catch, so the button is never
                // left locked and the dialog is always dismissed.
                isSubmitting = false;
                hideWaitDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared activity stack it was pushed onto in onCreate.
        ActivityStack.getInstance().finishIfFinishing(this);
        // Clearing the static reference stops it from pointing to a destroyed activity.
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen has been left, so the next resume can refresh the counts.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume after onCreate, since initView has already started a load by
        // then.
        if(isPaused){
            requestStatistics();
        }
    }
}
