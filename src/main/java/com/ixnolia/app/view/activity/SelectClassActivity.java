/*
 * Shows the classes returned by the server for a given mode and lets the user either pick several
 * and return them, or open one class's weekly notes. The mode comes from the fromType intent extra
 * and decides the toolbar, the adapter's behaviour and what a tap does. Taps arrive from
 * SelectClassAdapter through dispatch, which either toggles entries in selectedClasses or starts
 * ParentNotesWeekListActivity. Loading runs from setupViews to loadClasses to requestClassList,
 * whose callback parses the data.list array into classList and switches the EmptyLayout between
 * loading, error, no-data and hidden. The Done button hands selectedClasses back to the caller as
 * an activity result.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.SelectClassAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.callback.EventHandler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @des 选择班级列表
 */
public class SelectClassActivity extends BaseAppCompatActivity implements
		View.OnClickListener, EventHandler {

	/**
	 * Mode values read from the fromType extra; the publish-information mode is the value 0, which
	 * has no constant.
	 */
	public static final int TYPE_HOMEWORK = 1;
	public static final int TYPE_CLASS_LIST = 2;
	protected static final String TAG = "SelectClassActivity";
	public final int initialType = 0;
	/**
	 * True from onPause until the next onResume.
	 */
	private boolean paused;

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.view0)
	View view0;
	@Bind(R.id.toolbar_left_img)
	ImageView toolbarLeftImg;
	@Bind(R.id.toolbar_left_tv)
	TextView toolbarLeftTv;
	@Bind(R.id.toolbar_title_tv)
	TextView toolbarTitleTv;
	@Bind(R.id.toolbar_right_img)
	ImageView toolbarRightImg;
	@Bind(R.id.toolbar_right_tv)
	TextView toolbarRightTv;
	@Bind(R.id.error_layout)
	EmptyLayout mErrorLayout;
	@Bind(R.id.recyclerview)
	XRecyclerView mRecyclerView;
	@Bind(R.id.rlayout)
	RelativeLayout rlayout;

	private SelectClassAdapter adapter;
	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy; the response
	 * callback passes it to ApiService.handleErrorCode.
	 */
	public static SelectClassActivity instance = null;
	private int fromType;

	/**
	 * Accumulates parsed classes; a successful response appends to it and then hands the whole
	 * list to the adapter.
	 */
	private final List<ClassBean> classList = new ArrayList<>();
	/**
	 * Current picks in the selecting modes, seeded from the selectClassList extra when present. It
	 * is cast back to ArrayList when returned, which holds because both the initial value and the
	 * extra are ArrayLists.
	 */
	private List<ClassBean> selectedClasses = new ArrayList<ClassBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white))
				.apply();

		StatusBarUtil.setStatusBar(this, true, 0xffcccccc, true);
		// Views must be bound before setupViews, which reads the toolbar and list fields straight
		// away.
		ButterKnife.bind(this);
		instance = this;

		setupViews();
		setupToolbarText();
		// Registered with ActivityStack here and handed back to it through finishIfFinishing in
		// onDestroy.
		ActivityStack.getInstance().push(this);

	}

	private void setupToolbarText() {
		TextView tvs[] = new TextView[] { toolbarTitleTv, toolbarLeftTv,
				toolbarRightTv };
		for (int i = 0; i < tvs.length; i++) {
			FontHelper.getInstance(this).applyTypeface(tvs[i]);
		}
	}

	public void setupViews() {
		// A value other than 0, 1 or 2 matches none of the toolbar branches below, so the title
		// and text buttons keep their layout state while both images stay hidden.
		fromType = getIntent().getIntExtra("fromType", 0);  // 0 发布信息，1 发布作业，2 班级列表
		ArrayList<ClassBean> beanList =   getIntent().getParcelableArrayListExtra("selectClassList");  // 获取已经选择的班级
		if(beanList != null)
		{
			selectedClasses = beanList;
		}

		toolbarTitleTv.getPaint().setFakeBoldText(true);

		view0.setVisibility(View.GONE);
		toolbarLeftImg.setVisibility(View.GONE);
		toolbarRightImg.setVisibility(View.GONE);

		// Both selecting modes (1 and 0) get Cancel and Done text buttons; the class-list mode
		// gets only the back image, because picks are never returned there.
		if (fromType == TYPE_HOMEWORK) {
			toolbarTitleTv.setText("发布作业至");
			toolbarLeftTv.setVisibility(View.VISIBLE);
			toolbarRightTv.setVisibility(View.VISIBLE);
			toolbarLeftTv.setText("取消");
			toolbarRightTv.setText("完成");
			toolbarLeftTv.setOnClickListener(this);
			toolbarRightTv.setOnClickListener(this);
		} else if (fromType == 0) {
			toolbarTitleTv.setText("发布信息至");
			toolbarLeftTv.setVisibility(View.VISIBLE);
			toolbarRightTv.setVisibility(View.VISIBLE);
			toolbarLeftTv.setText("取消");
			toolbarRightTv.setText("完成");
			toolbarLeftTv.setOnClickListener(this);
			toolbarRightTv.setOnClickListener(this);
		} else if (fromType == TYPE_CLASS_LIST) {
			toolbarTitleTv.setText("班级列表");
			toolbarLeftTv.setVisibility(View.GONE);
			toolbarRightTv.setVisibility(View.GONE);
			toolbarLeftImg.setVisibility(View.VISIBLE);
			toolbarLeftImg.setOnClickListener(this);
		}

		adapter = new SelectClassAdapter(this, fromType);
		adapter.setSelectListener(this);
		// Earlier picks go to the adapter so they can show as selected once the list fills.
		if(selectedClasses.size() > 0){
			adapter.preselectClasses(selectedClasses);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setBackgroundColor(Color.parseColor("#F6F6F6"));
		mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		// Pull-refresh and load-more are both switched off, so the listener below is only a
		// fallback, and onLoadMore merely ends the load-more state.
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.clearOnScrollListeners();

		// 下拉刷新，加载更多
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				//下拉刷新
				if (NetworkUtils2.isNetworkAvailable()) {
					loadClasses();
				} else {
					mRecyclerView.refreshComplete();
				}
			}
			@Override
			public void onLoadMore() {
				// 加载更多
				mRecyclerView.loadMoreComplete();
			}
		});

		// Tapping the error view retries: it shows the loading state first and then repeats the
		// same load path.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING); // 加载中
				loadClasses();
			}
		});

		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING); // 加载中
		loadClasses();

	}

	/**
	 * With no network the error state is shown and no request is made; otherwise the loading state
	 * set by the caller stays until the callback replaces it.
	 */
	private void loadClasses(){
		if (NetworkUtils2.isNetworkAvailable()) { //判断网络是否可用
				requestClassList();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR); // 网络错误
		}
	}

	private void requestClassList() {

		// The callback does all parsing. Each failure path ends in NETWORK_ERROR: a transport
		// error, a null code/message result, a non-zero code that handleErrorCode reports as
		// unhandled, or an exception while parsing.
		ApiService.getClassListByType(fromType, SelectClassActivity.this,
				new ResponseCallback2() {

					@Override
					public void onResponse(Object response) {
						handleClassListResponse((String) response);
					}

					@Override
					public void onError(Call httpCall, Exception exception) {
						LogUtils.log("获取班级列表数据 onError====", exception.getMessage());
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}

					public void handleClassListResponse(String response) {
						LogUtils.log("获取班级列表数据 onResponse====", response);
						try {
							// step 1 : 解析code，message
							CodeMessageBean codeInfo = JsonUtils.parseCodeMessage(response);

							if (null == codeInfo){
								mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
							} else {

								if (codeInfo.getCode() == 0) {
									// step 2 : 解析业务相关参数
									// 2.1:返回OBJECT
									JSONObject rootObj = new JSONObject(response);
									JSONObject dataObj = rootObj.optJSONObject("data");
									if (null != dataObj) {

										// 2.2 : 返回数组
										JSONArray jsonArray = dataObj.optJSONArray("list");
										if (null != jsonArray) {
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject item = jsonArray.getJSONObject(i);
												ClassBean itemBean = new ClassBean();
												if (null != item) {
													itemBean.setClass_id(item.optInt("class_id"));
													itemBean.setClass_name(item.optString("class_name"));
													itemBean.setLevel_id(item.optInt("level_id"));
													itemBean.setG_em_account(item.optString("g_em_account"));
												}
												classList.add(itemBean);
											}
										}
									}
									// 根据获得的数据，显示列表
									if (null != classList && classList.size() != 0) {
										mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT); // 隐藏
										adapter.setData(classList);

									} else {
										// 无数据
										mErrorLayout.setErrorType(EmptyLayout.NODATA);
									}

								} else {
									// A non-zero code goes to ApiService.handleErrorCode first,
									// and the generic error state is shown only when that call
									// returns false.
									if (!ApiService.handleErrorCode(SelectClassActivity.instance, codeInfo.getCode(),
											codeInfo.getMessage(), response)) {
										mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
									}
								}
							}

						} catch (Exception e) {
							LogUtils.log("JsonSyntaxException====", e.getMessage());
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		ActivityStack.getInstance().finishIfFinishing(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_right_tv:
			/**
			 * 传入正确参数回传
			 */
			if (selectedClasses.size() == 0) {
				AppContext.showToast("请选择班级");
				return;
			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("selectClassList", (ArrayList<ClassBean>) selectedClasses); // 传递选中的班级
			setResult(1005, intent);
			finish();
			break;

		case R.id.toolbar_left_img:
		case R.id.toolbar_left_tv:
			finish();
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
		paused = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void dispatch(Object... data) {
		// Only a ClassBean in the first argument is acted on; any other data is ignored.
		if (data == null || data.length <= 0)
			return;

		if (data[0] instanceof ClassBean) {
			final ClassBean classBean = (ClassBean) data[0];
			if (classBean == null)
				return;

			// Example: with picks holding class_id 3 and 7, tapping 7 finds index 1 and removes
			// it, leaving [3]; tapping 5 finds nothing and appends it, giving [3, 5]. Matching is
			// by class_id, so a different ClassBean object for the same class still toggles it
			// off.
			if (fromType != TYPE_CLASS_LIST) {
				//已选的班级移除，未选的班级添加
				int index = -1 ;
				for (int i= 0; i< selectedClasses.size(); i++) {
					if(selectedClasses.get(i).getClass_id() == classBean.getClass_id() ){
						index = i ;
						break;
					}
				}

				if (index > -1) {
					selectedClasses.remove(index);
				} else {
					selectedClasses.add(classBean);
				}

			}else {
				Intent intent = new Intent();
				intent.setClass(this, ParentNotesWeekListActivity.class);
				// The class id is sent as a String extra and the class name under the key
				// levelName, so the receiving activity has to read them in those forms.
				intent.putExtra("classId", "" + classBean.getClass_id());
				intent.putExtra("levelName", classBean.getClass_name());
				startActivity(intent);
			}

		}

	}

}
