/*
 * Shows the student address book as a list of classes fetched from the server, and opens a class's
 * group detail screen when a class with students is tapped. onCreate binds the views, styles the
 * status bar and calls initViews, which sets up the list and starts refreshData. refreshData
 * checks the network and calls requestClassList, whose callback parses the JSON into classListBean
 * and switches the shared EmptyLayout between loading, error, no-data and hidden states.
 * classListBean is shared by the response parser, the item click handler and the search click in
 * onClick, which passes it on to SearchActivity.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.AddressBookClassListsBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.ClassListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.PushAgent;

public class ClassChatListActivity extends BaseAppCompatActivity implements
		OnClickListener {

	@Bind(R.id.root_layout)
	DrawerLayout rootLayout;
	@Bind(R.id.toolbar_left_img)
	ImageView toolbarLeftImg;
	@Bind(R.id.toolbar_title_tv)
	TextView toolbarTitleTv;// Title
	@Bind(R.id.toolbar_right_img)
	ImageView toolbarRightImg;
	@Bind(R.id.toolbar_right_tv)
	TextView toolbarRightTv;
	@Bind(R.id.recyclerview)
	XRecyclerView mRecyclerView;
	@Bind(R.id.error_layout)
	EmptyLayout mErrorLayout;

	private ClassListAdapter adapter;
	/**
	 * Read from the isShowHead extra, and false when that extra is absent. It decides whether the
	 * search header row is added to the list.
	 */
	private boolean showHead;
	/**
	 * Activity reference passed to ApiService.handleErrorCode from inside the anonymous response
	 * callback.
	 */
	private ClassChatListActivity self;
	/**
	 * Last parsed server response. It is null until a response has been parsed successfully and is
	 * replaced on each parse, even when the code is nonzero.
	 */
	private AddressBookClassListsBean classListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		ButterKnife.bind(this);
		StatusBarUtil
				.with(this)
				.setColor(getResources().getColor(R.color.white))
				.init();

		StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);
		self = this;
		PushAgent.getInstance(this).onAppStart();
		initViews();
		applyFonts();
		// Registers this activity with the shared stack; onDestroy passes it back through
		// finishIfFinishing.
		ActivityStack.getInstance().push(this);
	}

	private void applyFonts() {
		TextView[] views = { toolbarTitleTv, toolbarRightTv };
		for (int i = 0; i < views.length; i++) {
			FontHelper.getInstance(this).applyTypeface(views[i]);
		}

	}

	private void initViews() {
		toolbarTitleTv.setText("学员通讯录");
		toolbarTitleTv.getPaint().setFakeBoldText(true);
		toolbarLeftImg.setOnClickListener(this);
		showHead = getIntent().getBooleanExtra("isShowHead", false);
		// Tapping the error or empty view retries the whole load, starting again from the loading
		// state.
		mErrorLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		rootLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
		adapter = new ClassListAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		// Pull-to-refresh and load-more are both off, so the list changes only through
		// refreshData.
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setAdapter(adapter);

		if (showHead) {
			// The header is added only after the adapter is attached. Its search row sends clicks
			// to onClick through search_rlayout.
			adapter.addHeaderView(createHeaderView());
		}
		mRecyclerView.clearOnScrollListeners();
		adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only classes with at least one student open the group screen, so tapping an
				// empty class does nothing. The class id is turned into a string by concatenation
				// before it is passed on.
				if (classListBean.getData().get(position).getStudents().size()>0) {
					Intent intent = new Intent();
					intent.putExtra("groupId",
							classListBean.getData().get(position).getG_em_account());
					intent.putExtra("classId",
							classListBean.getData().get(position).getClass_id() + "");
					intent.putExtra("toUserName", classListBean.getData().get(position).getClass_name());
					intent.setClass(ClassChatListActivity.this, GroupDetailActivity.class);
					ClassChatListActivity.this.startActivity(intent);
				}
			}
		});
		refreshData();
	}

	private void refreshData() {
		// Loading is shown first, so the view is not blank while the request runs. With no network
		// it is replaced at once by the error state and no request is sent.
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if (NetworkUtils2.isNetworkAvailable()) {
			requestClassList();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	private View createHeaderView() {
		// The root is null, so the attach flag has no effect and the view comes back unattached,
		// ready for the adapter to add as a header.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.addressbook_head_layout, null, true);
		RelativeLayout searchBg = (RelativeLayout) headView
				.findViewById(R.id.search_rlayout);
		searchBg.setOnClickListener(this);
		TextView serachView = (TextView) headView.findViewById(R.id.search_tv);
		FontHelper.getInstance(this).applyTypeface(serachView);
		return headView;
	}

	private void requestClassList() {
		// No parameters are sent. The response arrives as an Object and is cast to String before
		// parsing.
		ApiService.getStudentLists(null, new ResponseCallback2() {
			@Override
			public void onResponse(Object response) {
				parseResponse((String) response);
			}

			@Override
			public void onError(Call call, Exception exception) {
				// A network failure logs the message and shows the error state.
				LogUtils.log("onError=========", exception.getMessage());
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

			public void parseResponse(String response) {
				LogUtils.logLong("response2====", response, 4000);
				try {
					Gson gson = new Gson();
					classListBean = gson.fromJson(response,
							AddressBookClassListsBean.class);
					// Decision order: code 0 with a non-empty list shows the data, and code 0 with
					// a null or empty list shows the no-classes image and message. A nonzero code
					// is first offered to ApiService.handleErrorCode and falls to the error state
					// only when that returns false. A null bean also ends in the error state.
					if (classListBean != null && classListBean.getCode() == 0) {
						if (classListBean.getData() != null
								&& classListBean.getData().size() > 0) {
							mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
							adapter.setData(classListBean.getData());

						} else {
							mErrorLayout.setErrorType(EmptyLayout.NODATA);
							mErrorLayout.setErrorImag(R.drawable.no_leaning_icon);
							mErrorLayout.setErrorMessage("现在您还没有班级哦~~");
						}
					} else if (classListBean != null
							&& ApiService.handleErrorCode(self,
									classListBean.getCode(),
									classListBean.getMessage(), response)) {
						// error code already handled
					} else {
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				} catch (JsonSyntaxException e) {
					LogUtils.log("JsonSyntaxException====", e.getMessage());
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
				// Reached after every parse outcome, including the JSON exception path.
				mRecyclerView.refreshComplete();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().finishIfFinishing(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_rlayout:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("isAddressBookSearch", true);
			// Passes the current classListBean, which is still null if no response has been
			// parsed. This putExtra overload needs the bean type to be Parcelable or Serializable.
			intent.putExtra("addressBookClassListsBean", classListBean);
			startActivity(intent);
			break;
		case R.id.toolbar_left_img:
			finish();
			break;
		default:
			break;
		}
	}
}
