/*
 * Shows, for one weekly send identified by an intent extra, how many recipients have viewed it. A
 * header gives the viewed/total ratio and a progress ring, a list shows each recipient, and a
 * button sends one reminder (the hurry request). onCreate binds views, builds the header and list,
 * then checkNetworkAndLoad fetches the statistics. The JSON callback fills the adapter and calls
 * showStatistics, which draws the ratio, ring and button state. A button tap goes through onClick
 * into submitHurry, guarded by the submitting and hurrySign flags that both network callbacks
 * update. The error layout reflects loading, empty and failure states and retries on tap.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.WeeklyStatisticBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.WeeklyStatisticAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.RoundProgressBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyStatisticActivity extends BaseAppCompatActivity implements View.OnClickListener {

    protected static final String TAG = "WeeklyStatisticActivity";

    /**
     * Holds the per-recipient rows and the header view added in initViews; refilled on each
     * successful statistics response.
     */
    private WeeklyStatisticAdapter adapter;

    /**
     * Send id read from the intent; it is sent as a string to both the statistics and the hurry
     * endpoints.
     */
    private int weeklySendId;

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.view0)
    View view0;
    @Bind(R.id.bottom_view)
    View bottomView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    /**
     * Header widgets looked up once in createHeaderView; showStatistics writes into them after
     * each successful load.
     */
    private RoundProgressBar replyProgressBar;
    private TextView titleTv, replyBtn, replyNumTv, replayContentTv, twoTitleTv,
            nameConstantTv, isReplayTv;

    /**
     * Static reference used as the context passed to ApiService.handleErrorCode from the
     * callbacks; set in onCreate and cleared in onDestroy.
     */
    public static WeeklyStatisticActivity instance;

    /**
     * True while a hurry request is in flight, so repeated taps on the button don't start a second
     * request.
     */
    private boolean submitting = false;
    /**
     * Set on the first onPause; from then on each onResume reloads the statistics.
     */
    private boolean paused = false;

    /**
     * True once the server reports a reminder was already sent or a hurry request succeeds; blocks
     * further hurry taps.
     */
    private boolean hurrySign;
    /**
     * The reply button's background, captured in showStatistics and recolored grey after a
     * successful hurry. It is assigned before the button gets its click listener.
     */
    private GradientDrawable buttonBackground;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        // Must be set before any request is made, because the callbacks pass instance to
        // handleErrorCode.
        instance = this;
        initViews();

        applyTitleFont();
        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        // Registered with ActivityStack here; onDestroy hands the activity back through
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);
    }

    private void applyTitleFont() {
        TextView[] textViews = {
                toolbarTitleTv
        };
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
    }

    private void initViews() {
        // Defaults to 0 when the extra is missing, which is then requested as "0".
        weeklySendId = getIntent().getIntExtra("weekly_send_id", 0);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        view0.setVisibility(View.GONE);
        toolbarLeftImg.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        toolbarTitleTv.setText(title);
        bottomView.setVisibility(View.VISIBLE);

        mRecyclerView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        adapter = new WeeklyStatisticAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface); // 字体
        mRecyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are off, so the list only changes through
        // checkNetworkAndLoad or a resume reload.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        // The header is created once; its widgets stay blank for the ratio until showStatistics
        // fills them.
        adapter.addHeaderView(createHeaderView());
        // Tapping the error or empty layout retries the whole load, including the network check.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndLoad();
            }
        });
        checkNetworkAndLoad();
    }

    private View createHeaderView() {
        // With a null root the attachToRoot flag has no effect; the header is returned detached
        // for the adapter to place.
        View headerView = LayoutInflater.from(this).inflate(R.layout.homework_statics_head, null, true);
        replyProgressBar = (RoundProgressBar) headerView.findViewById(R.id.roundProgressBar_reply);
        titleTv = (TextView) headerView.findViewById(R.id.title_tv);
        replyBtn = (TextView) headerView.findViewById(R.id.reply_btn);
        replyNumTv = (TextView) headerView.findViewById(R.id.reply_num_tv);
        replayContentTv = (TextView) headerView.findViewById(R.id.replay_contant_tv);
        twoTitleTv = (TextView) headerView.findViewById(R.id.two_title_tv);
        nameConstantTv = (TextView) headerView.findViewById(R.id.name_constant_tv);
        isReplayTv = (TextView) headerView.findViewById(R.id.is_replay_tv);

        TextView[] textViews = {
                titleTv, replyBtn, replyNumTv, replayContentTv,
                twoTitleTv, nameConstantTv, isReplayTv
        };
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }

        titleTv.setText("家长信统计");
        replayContentTv.setText("查看");
        replyBtn.setText("催查看");
        twoTitleTv.setText("查看详情");
        isReplayTv.setText("是否查看");

        return headerView;
    }

    private void checkNetworkAndLoad() {
        // Shows the loading state first; it is replaced by the error state at once when offline,
        // or later by the request callback.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if (!NetworkUtils2.isNetworkAvailable()) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            requestStatistics();
        }
    }

    private void requestStatistics() {
        // A response code of 0 from JsonUtils.parseCodeMessage is treated as success; every other
        // outcome ends in the network-error state.
        ApiService.getWeeklyStatistic(weeklySendId + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                parseStatistics((String) response);
            }

            @Override
            public void onError(Call call, Exception error) {
                LogUtils.d("onError=========", error.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            public void parseStatistics(String response) {
                LogUtils.d("作业回复统计 response ==== ", response);
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                    if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        List<WeeklyStatisticBean> beans = new ArrayList<>();
                        // The body is parsed a second time as raw JSON because the data payload is
                        // read field by field here.
                        JSONObject result = new JSONObject(response)
                                .optJSONObject("data");
                        if (result != null) {
                            // optBoolean yields false when hurry_sign is absent, so a missing flag
                            // leaves the button enabled.
                            hurrySign = result.optBoolean("hurry_sign");
                            // getJSONArray throws when sign_list is absent; the catch below turns
                            // that into the network-error state.
                            JSONArray signArray = result.getJSONArray("sign_list");
                            if (signArray != null) {
                                // size counts every array element, while beans and isSignCount
                                // only count entries that produced a bean. For example, three
                                // entries with two is_sign true give size 3 and isSignCount 2.
                                int size = signArray.length();
                                int isSignCount = 0;
                                for (int i = 0; i < size; i++) {
                                    WeeklyStatisticBean authorBean = new WeeklyStatisticBean();
                                    JSONObject eachObject = signArray.getJSONObject(i);
                                    if (eachObject != null) {
                                        // is_sign defaults to false when absent, so such a
                                        // recipient counts as not yet viewed.
                                        boolean isSign = eachObject.optBoolean("is_sign", false);
                                        if (isSign) {
                                            isSignCount++;
                                        }
                                        authorBean.setIs_sign(isSign);
                                        // The recipient's fields come from the nested user object;
                                        // any exception while reading it is handled by the catch
                                        // below.
                                        JSONObject user = eachObject.optJSONObject("user");
                                        authorBean.setUser_type(user.optInt("user_type"));
                                        authorBean.setUser_id(user.optInt("user_id"));
                                        authorBean.setUser_name(user.optString("user_name"));
                                        authorBean.setSex(user.optInt("sex"));
                                        authorBean.setAvatar(user.optString("avatar"));
                                        authorBean.setEm_account(user.optString("em_account"));
                                        beans.add(authorBean);
                                    }
                                }
                                // An empty sign_list shows the no-data state and skips
                                // showStatistics. This guarantees size is above zero whenever the
                                // percentage is computed.
                                if (beans.size() > 0) {
                                    adapter.setData(beans);
                                    showStatistics(size, isSignCount, hurrySign);
                                } else {
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } else if (codeMessageBean != null && ApiService.
                            handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    // Any parse or cast failure in this method ends here, so the screen never
                    // stays in the loading state after a response.
                    LogUtils.d("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    private void showStatistics(int size, int isSignCount, boolean hurrySign) {
        this.hurrySign = hurrySign;
        // Renders the ratio as viewed/total with the viewed count in blue. For example, 2 of 3
        // shows as "2/3".
        replyNumTv.setText(Html.fromHtml("<font color=\"#55a0f9\">" + isSignCount
                + "</font><font color=\"#333333\">/</font><font color=\"#333333\">" + size + "</font>"));
        buttonBackground = (GradientDrawable) replyBtn.getBackground();
        // The rounded corners are applied in code on the existing GradientDrawable, converted from
        // 20dp to pixels.
        buttonBackground.setCornerRadius(StringUtils2.dp2px(this, 20.0F));
        if (!this.hurrySign) {
            replyBtn.setText("催查看");
            // When everyone has already viewed, the button turns grey and gets no click listener,
            // so no reminder can be sent. The listener is only attached in the else branch.
            if (isSignCount == size) {
                buttonBackground.setColor(Color.parseColor("#d1d1d1"));
            } else {
                replyBtn.setOnClickListener(this);
                buttonBackground.setColor(Color.parseColor("#fe8119"));
            }
        } else {
            buttonBackground.setColor(Color.parseColor("#d1d1d1"));
            replyBtn.setText("已催");
        }

        // Integer division truncates: 2 viewed out of 3 gives 200 / 3 = 66. The divisor is
        // non-zero because this method is only reached with at least one recipient.
        final int percent = isSignCount * 100 / size;
        // Animates the progress ring up to the signed percentage with growing steps.
        replyProgressBar.animateTo(percent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_left_img:
                finish();
                break;

            case R.id.reply_btn:
                // Ignores taps while a request is running or after a reminder has already been
                // sent. When offline it only shows a toast and leaves submitting false.
                if (!submitting && !hurrySign) {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        submitting = true;
                        submitHurry();
                    } else {
                        AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                    }
                }
                break;
        }
    }

    private void submitHurry() {
        _isVisible = true;
        // The wait dialog stays up until one of the two callbacks calls hideWaitDialog.
        showWaitDialog("请求中...");
        ApiService.hurrySignWeekly(weeklySendId + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                parseHurryResult((String) response);
            }

            @Override
            public void onError(Call call, Exception error) {
                LogUtils.d("signed", error.getMessage());
                AppContext.showToast("催查看失败，请稍后重试！");
                submitting = false;
                hideWaitDialog();
            }

            public void parseHurryResult(String response) {
                LogUtils.d("家长信催查看 response ==== ", response);
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                    if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                        AppContext.showToast("催查看成功！");
                        // buttonBackground is set here because the button only becomes clickable
                        // inside showStatistics, after it was assigned.
                        buttonBackground.setColor(Color.parseColor("#d1d1d1"));
                        replyBtn.setText("已催");
                        submitting = false;
                        hurrySign = true;
                    } else if (codeMessageBean != null && ApiService.
                            handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                        AppContext.showToast("催查看失败，请稍后重试！");
                    } else if (codeMessageBean != null) {
                        AppContext.showToast(codeMessageBean.getMessage());
                    } else {
                        AppContext.showToast("催查看失败，请稍后重试！");
                    }
                } catch (Exception e) {
                    AppContext.showToast("催查看失败，请稍后重试！");
                }
                // Runs after every branch, including failures and exceptions, so the button can be
                // tapped again and the dialog always closes.
                submitting = false;
                hideWaitDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, then the event still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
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
        ActivityStack.getInstance().finishIfFinishing(this);
        // Clearing the static reference releases the destroyed activity.
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate does not reload, because checkNetworkAndLoad already ran
        // there. Each resume after a pause requests the statistics again, without the network
        // check or loading state.
        if (paused) {
            requestStatistics();
        }
    }
}
