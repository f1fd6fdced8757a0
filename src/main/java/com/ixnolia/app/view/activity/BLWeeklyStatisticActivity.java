/*
 * Shows who has viewed a weekly letter and lets the sender send a single reminder to viewers who
 * have not yet looked. initViews builds the list with a header and footer and starts
 * loadStatistics. That response fills the adapter and calls showSignStatus, which draws the
 * viewed/total count, the progress ring and the reminder button state. Tapping the button goes
 * through onClick into sendSign. The signing and hurrySign flags, shared by both network
 * callbacks, keep a second reminder from being sent. After the first pause, every resume reloads
 * the statistics.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.WeeklyStatisticBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.WeeklyStatisticAdapter2;
import com.ixnolia.app.view.base.BLBaseActivity;
import com.ixnolia.app.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BLWeeklyStatisticActivity extends BLBaseActivity {
    protected static final String TAG = "BLWeeklyStatisticActivity";
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    private WeeklyStatisticAdapter2 adapter;
    private TextView titleTv, replyBtn, replyNumTv, twoTitleTv,
            nameConstantTv, isReplayTv;
    private RoundProgressBar replyProgressBar;
    /**
     * This static field is not assigned anywhere in this class.
     */
    public static BLWeeklyStatisticActivity instance;
    private int weeklySendId;
    private GradientDrawable replyButtonBackground;
    /**
     * hurrySign is true once the server reports, or this screen has sent, a reminder. signing is
     * true while a reminder request is in flight. paused turns on at the first onPause and is
     * never cleared.
     */
    private boolean hurrySign, paused = false, signing = false;

    @Override
    protected Object createContent() {
        return R.layout.bl_activity_homework_statistics;
    }

    @Override
    protected void initViews() {
        // The id defaults to 0 when the extra is missing. It is later sent as text, for example 42
        // becomes "42".
        weeklySendId = getIntent().getIntExtra("weekly_send_id", 0);
        toolbarTitleTv.setText(getIntent().getStringExtra("title"));
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        adapter = new WeeklyStatisticAdapter2(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // The header must exist before any response arrives, because showSignStatus writes into
        // the header's views. That is why loadStatistics is only called after this step.
        adapter.addHeaderView(createHeaderView());
        adapter.addFooterView(createFooterView());
        // Tapping the error or empty layout retries the same request.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadStatistics();
            }
        });
        loadStatistics();
    }

    private View createFooterView() {
        // With a null root the inflated view is returned unattached, so the adapter can place it
        // as the footer.
        return LayoutInflater.from(this).inflate(R.layout.bl_bottom_statics, null, true);
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.bl_head_weekly_statics, null, true);
        replyProgressBar = (RoundProgressBar) headerView.findViewById(R.id.roundProgressBar_reply);
        titleTv = (TextView) headerView.findViewById(R.id.title_tv);
        titleTv.getPaint().setFakeBoldText(true);
        replyBtn = (TextView) headerView.findViewById(R.id.reply_btn);
        replyNumTv = (TextView) headerView.findViewById(R.id.reply_num_tv);
        twoTitleTv = (TextView) headerView.findViewById(R.id.two_title_tv);
        twoTitleTv.getPaint().setFakeBoldText(true);
        nameConstantTv = (TextView) headerView.findViewById(R.id.name_constant_tv);
        nameConstantTv.getPaint().setFakeBoldText(true);
        isReplayTv = (TextView) headerView.findViewById(R.id.is_replay_tv);
        isReplayTv.getPaint().setFakeBoldText(true);
        // The same typeface helper is applied to all six header texts before their fixed labels
        // are set.
        TextView[] arrayOfTextView = new TextView[]{this.titleTv, this.replyBtn, this.replyNumTv, this.twoTitleTv, this.nameConstantTv, this.isReplayTv};
        for (int i = 0; i < arrayOfTextView.length; i++) {
            FontHelper.getInstance(this).applyTypeface(arrayOfTextView[i]);
        }
        this.titleTv.setText("家长信统计");
        this.replyBtn.setText("催查看");
        this.twoTitleTv.setText("查看详情");
        this.isReplayTv.setText("是否查看");
        return headerView;
    }

    private void loadStatistics() {
        // Both callbacks update views directly. The weekly send id becomes the request parameter
        // through string concatenation.
        ApiService.getWeeklyStatistic("" + weeklySendId, new ResponseCallback2() {

            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            // On code 0, the method builds one bean per sign_list entry and counts the viewed
            // ones. Any other code, a missing data object or a parse exception leaves the layout
            // in the network-error state.
            public void handleResponse(String response) {
                LogUtils.log("作业回复统计 response ==== ", response);
                try {
                    CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
                    if (bean != null && bean.getCode() == 0) {
                        // The error layout is hidden first. Later branches show it again when the
                        // data turns out missing or empty.
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        List<WeeklyStatisticBean> data = new ArrayList<WeeklyStatisticBean>();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            hurrySign = dataObject.optBoolean("hurry_sign");
                            // getJSONArray throws when sign_list is absent or not an array. That
                            // exception lands in the catch below and shows the network error.
                            JSONArray signListArray = dataObject.getJSONArray("sign_list");
                            if (signListArray != null) {
                                // allCount is the array length, so it counts every entry. For
                                // example, with is_sign values true, false, true, sendCount ends
                                // at 2 and allCount at 3.
                                int allCount = signListArray.length();
                                int sendCount = 0;
                                for (int j = 0; j < allCount; j++) {
                                    WeeklyStatisticBean student = new WeeklyStatisticBean();
                                    JSONObject signObject = signListArray.getJSONObject(j);
                                    if (signObject != null) {
                                        boolean isSign = signObject.optBoolean("is_sign", false);
                                        if (isSign) {
                                            sendCount++;
                                        }
                                        student.setIs_sign(isSign);
                                        JSONObject userObject = signObject.optJSONObject("user");
                                        student.setUser_type(userObject.optInt("user_type"));
                                        student.setUser_id(userObject.optInt("user_id"));
                                        student.setUser_name(userObject.optString("user_name"));
                                        student.setSex(userObject.optInt("sex"));
                                        student.setAvatar(userObject.optString("avatar"));
                                        student.setEm_account(userObject.optString("em_account"));
                                        data.add(student);
                                    }
                                }
                                // An empty array leaves the header untouched and shows the no-data
                                // state instead.
                                if (data.size() > 0) {
                                    adapter.setData(data);
                                    showSignStatus(allCount, sendCount, hurrySign);
                                } else {
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        // The error code is passed to handleErrorCode for its own handling.
                        // Whichever way that returns, the layout ends in the network-error state.
                        if (bean != null && ApiService.handleErrorCode(BLWeeklyStatisticActivity.this, bean.getCode(), bean.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            return;
                        }
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Called only when the list is non-empty, so allCount is at least 1 in the division below.
     */
    private void showSignStatus(final int allCount, final int sendCount, boolean hurrySign) {
        this.hurrySign = hurrySign;
        replyNumTv.setText(Html.fromHtml("<font color=\"#333333\">"
                + sendCount
                + "</font><font color=\"#999999\">/</font><font color=\"#999999\">"
                + allCount
                + "</font><font color=\"#999999\">查看</font>"));
        // The cast requires the button's background to be a GradientDrawable. Recolouring it also
        // changes the shape that the corner radius is set on.
        replyButtonBackground = (GradientDrawable) replyBtn.getBackground();
        replyButtonBackground.setCornerRadius(getResources().getDimension(R.dimen.dp_16));

        // If no reminder has been sent and everyone has viewed, the button turns grey and loses
        // its listener. If no reminder has been sent and some have not viewed, it turns blue and
        // routes taps to onClick. If a reminder was already sent, it turns grey with the
        // already-sent label, and onClick ignores taps.
        if (hurrySign == false) {
            replyBtn.setText("催查看");
            if (sendCount == allCount) {
                replyBtn.setOnClickListener(null);
                replyButtonBackground.setColor(getResources().getColor(R.color.color_d1d1d1));
            } else {
                replyBtn.setOnClickListener(this);
                replyButtonBackground.setColor(getResources().getColor(R.color.color_00a5ff));
            }
        } else {
            replyButtonBackground.setColor(getResources().getColor(R.color.color_d1d1d1));
            replyBtn.setText("已催");
        }
        // Integer division rounds down. For example, 3 of 8 viewed gives 300 / 8 = 37.
        final int percent = (sendCount * 100) / allCount;
        // Animates the progress ring up to the viewed percentage with growing steps
        replyProgressBar.animateTo(percent);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.reply_btn) {
            // Returning early while a request is in flight, or after a reminder was sent, prevents
            // duplicate reminders from repeated taps.
            if (signing == true || hurrySign == true) {
                return;
            }
            // signing is set before the request starts, so a second tap during the network call is
            // dropped.
            if (NetworkUtils2.isNetworkAvailable()) {
                signing = true;
                sendSign();
            } else {
                AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
            }
        } else if (viewId == R.id.toolbar_left_img) {
            finish();
        }
    }

    private void sendSign() {
        // A wait dialog is shown here and closed in both callbacks, whether the request succeeds
        // or fails.
        _isVisible = true;
        showWaitDialog("请求中...");
        ApiService.hurrySignWeekly("" + weeklySendId, new ResponseCallback2() {

            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("signed", e.getMessage());
                AppContext.showToast("催查看失败，请稍后重试！");
                signing = false;
                hideWaitDialog();
            }

            public void handleResponse(String response) {
                LogUtils.log("家长信催查看 response ==== ", response);
                try {
                    CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
                    // On success the button is greyed and relabelled in place without reloading.
                    // Setting hurrySign to true blocks any further reminder taps.
                    if (bean != null && bean.getCode() == 0) {
                        AppContext.showToast("催查看成功！");
                        replyButtonBackground.setColor(Color.parseColor("#d1d1d1"));
                        replyBtn.setText("已催");
                        signing = false;
                        hurrySign = true;
                    } else {
                        // A code that handleErrorCode accepts shows the generic failure toast.
                        // Otherwise the server's own message is shown. A null bean also gets the
                        // generic toast.
                        if (bean != null && ApiService.handleErrorCode(BLWeeklyStatisticActivity.this, bean.getCode(), bean.getMessage(), response)) {
                            AppContext.showToast("催查看失败，请稍后重试！");
                        } else if (bean != null) {
                            AppContext.showToast(bean.getMessage());
                        } else {
                            AppContext.showToast("催查看失败，请稍后重试！");
                        }
                    }
                } catch (Exception e) {
                    AppContext.showToast("催查看失败，请稍后重试！");
                }
                // signing is cleared after every parsed response, success or not, so a failed
                // reminder can be retried.
                signing = false;
                hideWaitDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the activity is handed to ActivityStack.finishIfFinishing.
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes after initViews has already loaded the data. Only resumes that
        // follow a pause fetch it again.
        if (paused) {
            loadStatistics();
        }
    }

}
