/*
 * Shows reply statistics for one assignment, named by the "question_id" intent extra: a header
 * with a progress ring, a replied/total count and an urge-reply button, above a list with one row
 * per user and whether that user replied. onCreate binds views, builds the header and calls
 * checkNetworkAndLoad, which drives the EmptyLayout from loading to hidden or error while
 * loadStatistics fetches and parses the list. The urge button runs sendHurryComment, guarded by
 * the replying and hurryComment flags. The update-count label runs updatePeopleNum, which reloads
 * the statistics on success. After the first pause, every resume reloads the statistics.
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

public class AssignmentStatisticActivity extends BaseAppCompatActivity
		implements View.OnClickListener {

	/**
	 * Set in onCreate and nulled in onDestroy. It is the context passed to
	 * ApiService.handleErrorCode from the request callbacks.
	 */
	public AssignmentStatisticActivity currentActivity;

	/**
	 * These fields are filled by the generated ViewBinder during ButterKnife.bind in onCreate and
	 * stay null before that call.
	 */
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

	/**
	 * The header widgets are looked up in createHeaderView rather than bound, because the header
	 * is inflated separately and handed to the adapter.
	 */
	private RoundProgressBar replyProgressBar;
	private TextView titleTv;
	private TextView updatePeopleNumTv;
	private TextView replyBtn;
	private TextView replyNumTv;
	private TextView replayContentTv;
	private TextView twoTitleTv;
	private TextView nameConstantTv;
	private TextView isReplayTv;
	/**
	 * replyBtn's background, captured in showStatistics. The urge-success path recolours it, so it
	 * relies on a statistics load having completed first.
	 */
	private GradientDrawable replyButtonDrawable;
	/**
	 * True while an urge request is in flight, so repeated taps send only one request.
	 */
	private boolean replying = false;
	/**
	 * Holds the server's hurry_comment flag, and is set to true after a successful urge. Once it
	 * is true, taps on the urge button are ignored.
	 */
	private boolean hurryComment;
	/**
	 * Read once in initView and sent as text with each of the three requests.
	 */
	private String questionId;

	private WeeklyStatisticAdapter adapter;

	protected static final String TAG = "AssignmentStatisticActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);

		StatusBarUtil.with(this).setStatusBarColor(getResources().getColor(R.color.white)).apply();
		StatusBarUtil.setStatusBarMode(this, true, Color.LTGRAY, true);
		// Must precede setSupportActionBar and initView, which both dereference bound fields.
		ButterKnife.bind(this);
		currentActivity = this;
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// setDisplayOptions with a single flag clears the other display options, so the
			// toolbar's own title view and left image supply the title and the back action.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		initView();
		applyTypeface();
		// Paired with finishIfFinishing in onDestroy.
		ActivityStack.getInstance().push(this);
	}

	private void applyTypeface() {
		// Only the toolbar title gets the typeface here; the header text views receive it in
		// createHeaderView.
		TextView[] textViews = new TextView[]{toolbarTitleTv};
		for(TextView tv : textViews) {
			FontHelper.getInstance(this).applyTypeface(tv);
		}
	}

	private void initView() {

		Intent intent = getIntent();
		questionId = intent.getStringExtra("question_id");

		toolbarLeftImg.setVisibility(View.VISIBLE);
		toolbarRightImg.setVisibility(View.GONE);
		toolbarTitleTv.setVisibility(View.VISIBLE);
		view0.setVisibility(View.GONE);
		toolbarLeftImg.setOnClickListener(this);
		toolbarTitleTv.setText("作业");

		bottomView.setVisibility(View.VISIBLE);

		mRecyclerView.setBackgroundColor(Color.parseColor("#f0f0f0"));
		adapter = new WeeklyStatisticAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		mRecyclerView.setAdapter(adapter);
		// With pull-refresh and load-more off, the list reloads only from an error-layout tap, a
		// successful count update, or onResume.
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setPullRefreshEnabled(false);

		// The header is added before the first load, so the widgets that showStatistics writes to
		// exist when the response arrives.
		adapter.addHeaderView(createHeaderView());

		// Tapping the error layout retries the same network check and load.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkNetworkAndLoad();
			}
		});

		checkNetworkAndLoad();
	}

	private View createHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.homework_statics_head, null, true);
			replyProgressBar = (RoundProgressBar) headerView.findViewById(R.id.roundProgressBar_reply);
		titleTv = (TextView) headerView.findViewById(R.id.title_tv);
		updatePeopleNumTv = (TextView) headerView.findViewById(R.id.update_people_num_tv);
		replyBtn = (TextView) headerView.findViewById(R.id.reply_btn);
		replyNumTv = (TextView) headerView.findViewById(R.id.reply_num_tv);
		replayContentTv = (TextView) headerView.findViewById(R.id.replay_contant_tv);
		twoTitleTv = (TextView) headerView.findViewById(R.id.two_title_tv);
		nameConstantTv = (TextView) headerView.findViewById(R.id.name_constant_tv);
		isReplayTv = (TextView) headerView.findViewById(R.id.is_replay_tv);

		// The typeface is applied to every header text view before its label is set.
		TextView[] textViews = new TextView[]{
				titleTv, replyBtn, replyNumTv, replayContentTv,
				twoTitleTv, nameConstantTv, isReplayTv, updatePeopleNumTv
		};
		for(int i = 0; i < textViews.length; i++) {
			FontHelper.getInstance(this).applyTypeface(textViews[i]);
		}

		updatePeopleNumTv.setVisibility(View.VISIBLE);
		updatePeopleNumTv.setText("更新人数");
		// This label acts as a button and is routed through onClick to updatePeopleNum.
		updatePeopleNumTv.setOnClickListener(this);
		titleTv.setText("作业回复统计");
		replayContentTv.setText("回复");
		replyBtn.setText("催回复");
		twoTitleTv.setText("回复详情");
		isReplayTv.setText("是否回复");
		return headerView;
	}

    /**
     * 检测网络，无网络加载空布局
     */
    private void checkNetworkAndLoad(){
        // The loading state shows first. It is replaced at once if the device is offline, or later
        // by the response handling.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if(NetworkUtils2.isNetworkAvailable()) {
			loadStatistics();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

    /**
     * 获取作业回复统计
     */
    private void loadStatistics() {
        // Every failure path ends in NETWORK_ERROR, which the error layout's tap turns into a
        // retry: a transport error, a non-zero code, missing data, or a parse exception.
        ApiService.getWorkStatistic("" + questionId, new ResponseCallback2() {
            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Object response) {
                String responseText = (String) response;
                LogUtils.log("作业回复统计 response ==== ", responseText);
                try {
					CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(responseText);
					if(codeMessageBean != null && codeMessageBean.getCode() == 0) {
						// The layout is hidden before parsing begins, so a later exception in this
						// block shows the error layout again.
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

						List<WeeklyStatisticBean> userList = new ArrayList<>();
						JSONObject jsonObject = new JSONObject(responseText);
						JSONObject dataObj = jsonObject.optJSONObject("data");
						if(dataObj != null) {
							hurryComment = dataObj.optBoolean("hurry_comment");
							// getJSONArray throws when comment_list is missing or is not an array;
							// the catch below turns that into the error layout.
							JSONArray commentArray = dataObj.getJSONArray("comment_list");
							LogUtils.log("000000000", " ============ 000000000");
							if(commentArray != null) {
								LogUtils.log("000000000", " ============ 1111111111");
								int count = commentArray.length();
								LogUtils.log("000000000", " ============ 222222222 == " + count);
								// Counts the entries whose is_comment is true; a missing
								// is_comment counts as not replied.
								int replyNum = 0;
								for(int i = 0; i < count; i++) {
									WeeklyStatisticBean user = new WeeklyStatisticBean();
									JSONObject userObj = commentArray.getJSONObject(i);
									if(userObj != null) {
										boolean isSign = userObj.optBoolean("is_comment", false);
										if(isSign) {
											replyNum++;
										}
										user.setIs_sign(isSign);
										JSONObject data = userObj.optJSONObject("user");
										// An entry with no user object is still listed, carrying
										// only its replied flag.
										if(data != null) {
											user.setUser_type(data.optInt("user_type"));
											user.setUser_id(data.optInt("user_id"));
											user.setUser_name(data.optString("user_name"));
											user.setSex(data.optInt("sex"));
											user.setAvatar(data.optString("avatar"));
											user.setEm_account(data.optString("em_account"));
										}
										userList.add(user);
									}
								}
								adapter.setData(userList);
								// count is the array length. For example, 5 entries of which 3
								// have is_comment true give a count of "3/5" and a ring at 60.
								showStatistics(count, replyNum, hurryComment);
							} else {
								mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
							}
						} else {
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
                    } else if (codeMessageBean != null && ApiService.handleErrorCode(currentActivity, codeMessageBean.getCode(), codeMessageBean.getMessage(), responseText)) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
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
     * 显示作业回复统计数据
     * @param students 学生总人数
     * @param replyNum 回复人数
     */
	private void showStatistics(final int students, int replyNum, boolean have_hurry_comment) {
		// Stores the flag again so the field matches what this method draws.
		hurryComment = have_hurry_comment;
		// Renders the replied count in blue, followed by "/total" in dark grey; for example, 3 and
		// 5 show as 3/5.
		replyNumTv.setText(Html.fromHtml("<font color=\"#55a0f9\">" + replyNum +
				"</font><font color=\"#333333\">/</font><font color=\"#333333\">" + students + "</font>"));
		// The cast requires replyBtn's background to be a GradientDrawable. The 20dp radius is
		// converted to pixels.
		replyButtonDrawable = (GradientDrawable) replyBtn.getBackground();
		replyButtonDrawable.setCornerRadius(StringUtils2.dip2px(this, 20.0F));

        // Every refresh sets the listener (onClick ignores taps once urged) and sets the label
        // from hurryComment. Once urged, the button is greyed and reads 已催.
        replyBtn.setOnClickListener(this);
        if (hurryComment) {
            replyButtonDrawable.setColor(Color.parseColor("#d1d1d1"));
        }
        replyBtn.setText(hurryComment ? "已催" : "催回复");

		// Integer division truncates, so 2 of 3 gives 200/3 = 66. A total of 0 yields 0 instead of
		// dividing by zero.
		final int percent = (students == 0) ? 0 : (replyNum * 100 / students);
		
		// animate the progress ring up to the reply percentage
		replyProgressBar.animateTo(percent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toolbar_left_img:
				finish();
				break;
			case R.id.reply_btn:
				// replying blocks taps while a request is in flight; hurryComment blocks them once
				// the server reports an urge or an urge has succeeded.
				if (!replying && !hurryComment) {
					if (NetworkUtils2.isNetworkAvailable()) {
						// The flag is set before the request starts, so a second tap during the
						// wait sends nothing.
						replying = true;
						sendHurryComment();
					} else {
						AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
					}
				}
				break;
			case R.id.update_people_num_tv:
				updatePeopleNum();
				break;
		}
	}

    /**
     * 作业催回复
     */
    private void sendHurryComment() {
        _isVisible = true;
        showWaitDialog("请求中...");
        ApiService.hurryWorkComment("" + questionId, new ResponseCallback2() {
            @Override
            public void onError(Call httpRequests, Exception e) {
                LogUtils.log("signed", e.getMessage());
                AppContext.showToast("催回复失败，请稍后重试！");
                replying = false;
                hideWaitDialog();
            }

            @Override
            public void onResponse(Object response) {
                String responseText = (String) response;
                LogUtils.log("作业催回复 response ==== ", responseText);
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(responseText);
                    // On success the button is greyed and relabelled at once without a reload.
                    // Setting hurryComment makes later taps no-ops.
                    if(codeMessageBean != null && codeMessageBean.getCode() == 0) {
                        AppContext.showToast("催回复成功！");
                        replyButtonDrawable.setColor(Color.parseColor("#d1d1d1"));
                        replyBtn.setText("已催");
                        replying = false;
                        hurryComment = true ;
					} else if (codeMessageBean != null && ApiService.handleErrorCode(currentActivity, codeMessageBean.getCode(), codeMessageBean.getMessage(), responseText)) {
                        AppContext.showToast("催回复失败，请稍后重试！");
                    } else if(codeMessageBean != null) {
                        AppContext.showToast(codeMessageBean.getMessage());
                    } else {
                        AppContext.showToast("催回复失败，请稍后重试！");
                    }

                } catch (Exception e) {
                    AppContext.showToast("催回复失败，请稍后重试！");
                }

                // The flag is cleared and the dialog closed after every response, including
                // exceptions, so a failed urge can be retried.
                replying = false;
                hideWaitDialog();
            }
        });
    }

    private void updatePeopleNum() {
        // The network is checked before the wait dialog appears, so an offline tap only shows a
        // toast.
        if( !NetworkUtils2.isNetworkAvailable() ){
            AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
            return;
        }
        _isVisible = true;
        showWaitDialog("请求中...");
        ApiService.repairWork("" + questionId, new ResponseCallback2() {
            @Override
            public void onError(Call httpRequests, Exception e) {
                LogUtils.log("更新人数onError ", e.getMessage());
                AppContext.showToast("更新人数失败，请稍后重试！");
                hideWaitDialog();
            }

            @Override
            public void onResponse(Object response) {
                String responseText = (String) response;
                LogUtils.log("更新人数 response ==== ", responseText);
                try {
                    CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(responseText);
					if(codeMessageBean != null) {
						if(codeMessageBean.getCode() == 0) {
							AppContext.showToast("更新人数成功！");
                            // On success the statistics reload, so the header count and the list
                            // reflect the updated set of users.
                            if( NetworkUtils2.isNetworkAvailable() ){
                                loadStatistics();
                            }else{
                                AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                            }
                        } else if (ApiService.handleErrorCode(currentActivity, codeMessageBean.getCode(), codeMessageBean.getMessage(), responseText)) {
                            AppContext.showToast("更新人数失败，请稍后重试！");
                        } else {
                            AppContext.showToast(codeMessageBean.getMessage());
                        }
                    } else {
                        AppContext.showToast("更新人数失败，请稍后重试！");
                    }
                } catch (Exception e) {
                    AppContext.showToast("更新人数失败，请稍后重试！");
                }
                // The dialog is hidden after every response path, including exceptions.
                hideWaitDialog();
            }
        });
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// questionId is read only in initView, so a new intent here does not change which
		// assignment is shown.
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the push in onCreate.
		ActivityStack.getInstance().finishIfFinishing(this);
		currentActivity = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set on the first pause and not reset anywhere in this class.
		wasPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate skips this, because wasPaused is still false and
		// initView has already started the load. Later resumes reload the data after returning
		// from elsewhere.
		if(wasPaused) {
			loadStatistics();
		}
	}

	/**
	 * The field initializer runs during construction, so the flag is already false before
	 * onCreate.
	 */
	private boolean wasPaused = false;

}
