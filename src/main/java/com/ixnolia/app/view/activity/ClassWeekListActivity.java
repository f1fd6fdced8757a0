/*
 * Lists the weekly entries of one class, named by the classId and title intent extras, and opens
 * WeeklyActivity with the tapped entry's details. initView wires the toolbar, list and adapter and
 * starts a refresh. The refresh listener calls loadData, and the request callback parses the reply
 * into weekList and the adapter. weekList is shared between that callback and the item click
 * handler, which reads it by position. A popup takes a week number for createWeek, which reloads
 * the list on success, and needRefresh makes the list reload when the activity resumes after a
 * pause.
 */
package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.ixnolia.app.bean.ClassWeeklyListBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.WeeklyListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class ClassWeekListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy. The request callbacks pass it to
     * ApiService.handleErrorCode, so a reply that arrives after destruction passes null.
     */
    public static ClassWeekListActivity instance;
    protected static final String TAG = "ClassWeekListActivity";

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
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    private WeeklyListAdapter adapter;
    /**
     * Replaced by each list reply with code 0 and read by the item click handler; null until the
     * first such reply.
     */
    private List<ClassWeeklyListBean> weekList;
    /**
     * Comes from the classId extra, and is 0 when that extra is absent. It is sent as text both to
     * the list request and to createWeek.
     */
    private int  classId;
    /**
     * Set by onPause and consumed by onResume, so the first resume after onCreate does not start a
     * second load.
     */
    private boolean needRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        // toolbar must already be bound here. Passing DISPLAY_SHOW_CUSTOM as the only option turns
        // off the action bar's own title and home display, which leaves the layout's toolbar views
        // to show them.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        instance = this;
        initView();
        initTypefaces();
        ActivityStack.getInstance().push(this);
    }

    private void initTypefaces() {
        TextView[] typeTextViews = new TextView[]{toolbarTitleTv, toolbarRightTv};
        for (int i = 0; i < typeTextViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(typeTextViews[i]);
        }
    }

    public void initView() {
        // getIntExtra falls back to 0, and getStringExtra gives a null title when the extra is
        // missing.
        classId = getIntent().getIntExtra("classId", 0);
        toolbarTitleTv.setText(getIntent().getStringExtra("title"));
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);
        // The last visibility call wins, so the right text starts hidden even though its label and
        // click listener are set.
        toolbarRightTv.setText("创建周");
        toolbarRightTv.setVisibility(View.GONE);

        adapter = new WeeklyListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        mRecyclerView.setLoadingMoreEnabled(false);
        // Pull-to-refresh is the only loading gesture enabled; load-more stays off, and its
        // callback just ends the indicator.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Offline, only mRecyclerView.refreshComplete() runs and the error layout is left unchanged.
                if (NetworkUtils2.isNetworkAvailable()) {
                    loadData();
                } else {
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                mRecyclerView.loadMoreComplete();
            }
        });
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows progress before the retry; when offline, loadData replaces it with
                // NETWORK_ERROR at once.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are ignored until a reply has filled weekList, and also when the position
                // is past its end.
                if (weekList != null && position < weekList.size()) {
                    Bundle args = new Bundle();
                    ClassWeeklyListBean bean = weekList.get(position);
                    args.putInt("weekly_id", bean.getWeekly_id());
                    args.putInt("class_id", classId);
                    args.putInt("weekly_send_id", bean.getWeekly_send_id());
                    args.putInt("readsCount", bean.getReads_count());
                    args.putInt("studentsCount", bean.getStudents_count());
                    args.putString("weekly_title", bean.getTitle());
                    // teach_week is turned into a String by concatenating it with an empty string.
                    args.putString("teach_week" , bean.getTeach_week()+"");
                    args.putString("weekly_web_url", bean.getWeekly_web_url());
                    Intent intent = new Intent();
                    // Every value travels in one Bundle under the key data, so the receiver reads
                    // them from that Bundle and not from top-level extras.
                    intent.putExtra("data", args);
                    intent.setClass(ClassWeekListActivity.this, WeeklyActivity.class);
                    ClassWeekListActivity.this.startActivity(intent);
                }
            }
        });
        // initView has no direct loadData call. The first load comes through the refresh listener
        // set above, so this call stays after setLoadingListener.
        mRecyclerView.setRefreshing(true);
    }

    private void loadData() {
        // Unlike an offline pull, this offline branch shows NETWORK_ERROR.
        if (NetworkUtils2.isNetworkAvailable()) {
            requestWeekList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestWeekList() {
        // classId is sent as text, so 12 is sent as "12".
        ApiService.getWeeklyByClass("" + classId, new ResponseCallback2() {
            @Override
            public void onResponse(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                // Failures end both indicators too, so the pull header does not keep spinning.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            public void handleResponse(String response) {
                LogUtils.log("response66====", response);
                // The indicators end before parsing, so they stop even when the JSON is malformed.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                try {
                    // The reply is parsed twice: first for code and message, then, only on code 0,
                    // for the week list.
                    CodeMessageBean responseCode = JsonUtils.parseCodeMessage(response);
                    if (responseCode != null && responseCode.getCode() == 0) {
                        weekList = JsonUtils.parseClassWeeklyList(response);
                        // Worked cases: code 0 with three weeks hides the EmptyLayout and fills
                        // the adapter. Code 0 with none shows NODATA and does not call setData, so
                        // the adapter keeps its earlier rows. Any other code goes to
                        // handleErrorCode.
                        if (weekList == null || weekList.size() == 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            adapter.setData(weekList);
                        }
                    } else {
                        // A true return from handleErrorCode leaves the EmptyLayout as it was; a
                        // false return or a null parse shows NETWORK_ERROR.
                        if (responseCode != null &&
                                ApiService.handleErrorCode(ClassWeekListActivity.instance, responseCode.getCode(), responseCode.getMessage(), response)) {
                            // the shared error-code handler took care of it
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    private void createWeek(String classid, String week) {

        _isVisible = true;
        // Both callbacks below hide this wait dialog on the paths they end with.
        showWaitDialog("创建中，请稍后...");

        ApiService.addWeekly(classid, week, new ResponseCallback2() {
            @Override
            public void onResponse(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("创建新周 onError=========", e.getMessage());
                AppContext.showToast("创建失败，请稍后再试！");
                hideWaitDialog();
            }

            public void handleResponse(String response) {
                LogUtils.log("创建新周 response66====", response);
                CodeMessageBean responseCode = JsonUtils.parseCodeMessage(response);
                if (responseCode != null && responseCode.getCode() == 0) {
                    AppContext.showToast("创建成功！");
                    // On success the list reloads through the refresh path rather than adding the
                    // new week locally.
                    mRecyclerView.setRefreshing(true);
                } else {
                    // On failure the messages are tried in this order: the shared handler, then
                    // the server's own message, then a generic text when the reply could not be
                    // parsed.
                    if (responseCode != null &&
                            ApiService.handleErrorCode(ClassWeekListActivity.instance, responseCode.getCode(), responseCode.getMessage(), response)) {
                        // the shared error-code handler took care of it
                    } else if (responseCode != null) {
                        AppContext.showToast(responseCode.getMessage());
                    } else {
                        AppContext.showToast("创建失败，请稍后再试！");
                    }
                }
                hideWaitDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_left_img:
                finish();

                break;
            case R.id.toolbar_right_tv:
                // Passes this activity as the popup's context, so the popup dims this activity's
                // window.
                showNewWeekPopup(this, v);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including one caused by opening WeeklyActivity, marks the list as stale.
        needRefresh=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload goes through the refresh listener, the same way as the first load.
        if (needRefresh)
            mRecyclerView.setRefreshing(true);
        needRefresh=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared because the static field would otherwise keep this destroyed activity reachable.
        instance = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    private void showNewWeekPopup(final Activity context, View parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the PopupWindow provides the container, and it is
        // sized by the MATCH_PARENT arguments given to the PopupWindow.
        View mView = inflater.inflate(R.layout.new_build_week_layout, null);
        ImageView closeImg = (ImageView) mView.findViewById(R.id.build_week_colse_img);
        TextView buildtitle= (TextView) mView.findViewById(R.id.build_week_title);
        TextView weekNum0=(TextView) mView.findViewById(R.id.week_num_tv0);
        final EditText weekNum = (EditText) mView.findViewById(R.id.week_num_tv);
        TextView weekNum1=(TextView) mView.findViewById(R.id.week_num_tv1);
        final TextView buildSureTv = (TextView) mView.findViewById(R.id.build_week_tv);
        TextView[] typeTextViews = new TextView[]{buildtitle, weekNum0,weekNum1, buildSureTv};
        for (int i = 0; i < typeTextViews.length; i++) {
            FontHelper.getInstance(context).applyTypeface(typeTextViews[i]);
        }

        // The confirm button starts disabled, and BuildWeekTextWatcher enables it once the field
        // holds any text.
        buildSureTv.setEnabled(false);
        weekNum.addTextChangedListener(new BuildWeekTextWatcher(weekNum, buildSureTv));

        final PopupWindow mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so the EditText can take keyboard input. With the background drawable set
        // below, outside touches and the back key can dismiss the popup.
        mPopupWindow.setFocusable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x60000000));

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();

        // The activity window is made slightly transparent while the popup shows; the dismiss
        // listener sets alpha back to 1 on the same LayoutParams object.
        lp.alpha = 0.9f;

        context.getWindow().setAttributes(lp);

        mPopupWindow.setAnimationStyle(R.style.anim_popup_centerbar_style);

        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        buildSureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String numStr = weekNum.getText().toString();
                if (!StringUtils2.isEmpty(numStr)) {
                    boolean shouldProceed = true;
                    // The accepted range is 1 to 1000. For example, "0" and "1001" are rejected
                    // with a toast and the popup stays open, while "7" goes on to the network
                    // check.
                    if (Integer.parseInt(numStr) == 0 || Integer.parseInt(numStr) > 1000) {
                        AppContext.showToast("请输入1~1000内的数字");
                        shouldProceed = false;
                    } else if(!NetworkUtils2.isNetworkAvailable()) {
                        AppContext.showToast(getResources().getString(
                                R.string.network_exception_retry_again));
                        shouldProceed = false;
                    }
                    if(shouldProceed){
                        // Dismissing first makes the dismiss listener restore the window alpha
                        // before the wait dialog appears.
                        mPopupWindow.dismiss();
                        createWeek(classId+"",weekNum.getText().toString());

                    }
                }
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * An inner class that only switches the confirm button between enabled, with the rounded
     * selector background, and disabled, with the plain shape background.
     */
    class BuildWeekTextWatcher implements TextWatcher {
        EditText editText;
        TextView button;

        public BuildWeekTextWatcher(EditText editText, TextView button) {
            this.editText = editText;
            this.button = button;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Reads the EditText rather than s. Any non-empty text enables the button, and
            // deleting the last character disables it again.
            boolean canReset = editText.getText().toString().length() > 0;
            if (canReset) {
                button.setBackgroundResource(R.drawable.bottom_blue_rounded_corners_selector);
                button.setEnabled(true);
            } else {
                button.setBackgroundResource(R.drawable.shape_blue_bottom_left_right);
                button.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
