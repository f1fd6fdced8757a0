/*
 * Shows a paged list of recording-practice materials for one lesson, fetched from ApiService 20 at
 * a time into an XRecyclerView, with an EmptyLayout for loading, error and empty states.
 * onCreateView binds the views, registers a broadcast receiver and calls onViewClick, which builds
 * the adapter and triggers the first refresh. Pull-to-refresh resets paging, load-more continues
 * it, and both reach requestMaterials, whose callback appends to materialList and gives the whole
 * list to the adapter. The receiver patches collection ids in that same list, and onDestroy
 * unregisters it and unbinds the views.
 */
package com.ixnolia.app.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AudioPlayingBean;
import com.ixnolia.app.bean.MaterialDataBean;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.view.adapter.MaterialListAdapter;
import com.ixnolia.app.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 录音练习
 * 
 */
public class LeaningYapeFragment extends BaseFragment implements View.OnClickListener {
	@Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    /** 空页面  */
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.rlayout)
    RelativeLayout rlayout;

	/** 资源文件适配器  */
	private MaterialListAdapter materialAdapter;
	/** 资源文件 集合  */
	private List<MaterialDataBean.DataBean.ListBean> materialList = new ArrayList<MaterialDataBean.DataBean.ListBean>();
	/** 页码 */
	private int pageIndex = 0;
	/** 教材 级别Id */
	private String levelId;
	/** 教材 课次Id */
	private String classId;
	private String keyword;
	/**
	 * Points back to this fragment so the adapter built in onViewClick can call into it. It is set
	 * in onCreateView before onViewClick runs and cleared in onDestroy.
	 */
	private LeaningYapeFragment hostFragment;
	public int itemPosition = 0;
	// 只显示收藏资源
	private boolean showCollectionOnly;
	/** 资源文件 显示的位置 */
	public int currentPosition;
	/** 当前资源MaterialId  */
	public int currentMaterialId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutResId(), container, false);
        hostFragment = this;
        // Must precede onViewClick, which uses mErrorLayout and mRecyclerView at once.
        ButterKnife.bind(this, rootView);
		onViewClick(rootView);
		// The receiver stays registered until onDestroy, so collection-state broadcasts are
		// handled for the fragment's whole lifetime.
		IntentFilter lIntentFilter = new IntentFilter("GARVAFEN_SHOU_CANG_STATE");
		getActivity().registerReceiver(collectStateReceiver, lIntentFilter);
		return rootView;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewClick(View rootView) {

		applyTextTypeface();
		// Arguments are optional; without them levelId and classId stay null and are passed on as
		// null to the adapter and the request.
		Bundle lBundle = getArguments();
		if (null != lBundle) {
			levelId = lBundle.getString("leveId");
			classId = lBundle.getString("classId");
		}
        // The layout starts in the network-error state, and tapping it retries through
        // loadData(true), which shows the loading state first.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        materialAdapter = new MaterialListAdapter(getActivity(), null, hostFragment, showCollectionOnly, false, "study_recording", levelId, classId);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setAdapter(materialAdapter);        //SET ADAPTER TO RECYCLERVIEW.
        //加上下拉刷新
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {  //SET LISTENER
            @Override
            public void onRefresh() {
                //refresh data here
                if (NetworkUtils2.isNetworkAvailable()) {
                    // Responses are appended to materialList, so a refresh must reset the page to
                    // 0 and empty the list first. Otherwise the first page would be added after
                    // the old items.
                    pageIndex = 0;
                    if (null != materialList && materialList.size() > 0) {
                        materialList.clear();
                    }
                    loadData(false);
                } else {

					// Without a network no response will arrive to stop the header spinner, so it
					// is stopped here.
					mRecyclerView.refreshComplete();
                }

            }
            @Override
            public void onLoadMore() {
                //load more data here
                if (NetworkUtils2.isNetworkAvailable()) {
                    // Page size is 20. After the first page, fewer than pageIndex * 20 items in total
                    // means the last page was short, so nothing more is requested. For example,
                    // pageIndex 1 with 13 items stops here. The total size is compared against
                    // pageIndex * 20.
                    if (pageIndex > 0 && null != materialList && materialList.size() < pageIndex * 20) {
                        mRecyclerView.loadMoreComplete();
                    } else {
                        loadData(false);
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                }

            }
        });
        mRecyclerView.setRefreshing(true);  //the same effect as I clicked refresh button 会调用头部刷新，达到页面一进来就自动刷新


	}

	/**
	 * 给控件添加 字体
	 * */
	private void applyTextTypeface() {
		TextView[] textViews = new TextView[0];
		for (int x = 0; x < textViews.length; x++)
			FontHelper.getInstance(getActivity()).applyTypeface(textViews[x]);
	}

	/** 初始数据 */
	private void loadData(boolean showLoading) {
		// Only the error-layout retry passes true. Paging calls pass false, so the list stays
		// visible while the header or footer spinner runs.
		if (showLoading) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		}
		if (NetworkUtils2.isNetworkAvailable()) {
			requestMaterials();
		} else {
			// The paging listeners check the network before calling here, so this branch is
			// reached only from the retry tap.
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	private void requestMaterials() {
		// The offset is pageIndex * 20 and the page size is 20, which matches the 20 used in
		// onLoadMore. For example, pageIndex 2 requests offset "40".
		ApiService.getStudyList(showCollectionOnly, "study_recording", classId, "0", "", classId, "", String.valueOf(pageIndex * 20), String.valueOf(20),
				new ResponseCallback2() {

					@Override
					public void onError(Call call, Exception error) {
						// After onDestroy, ButterKnife.unbind has nulled the bound views, so a
						// late callback returns here without touching them.
						if (null == mRecyclerView || null == mErrorLayout) {
							return;
						}
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						mRecyclerView.refreshComplete();
						mRecyclerView.loadMoreComplete();
						LogUtils.log("课文录音 response1====", error.getMessage());
					}

					@Override
					public void onResponse(Object rawResponse) {
						if (null == mRecyclerView || null == mErrorLayout) {
							return;
						}
						String response = (String) rawResponse;

						LogUtils.log("课文录音 response2====", response);
						Gson gson = new Gson();
						try {
							// The body is parsed twice: first as Result to read the status code,
							// then as MaterialDataBean for the list. A malformed body throws
							// JsonSyntaxException, which is handled below.
							Result result = gson.fromJson(response, Result.class);
							// 返回"0"表示成功
							if (null != result && result.getCode() == 0) {
								MaterialDataBean materialResults = gson.fromJson(response, MaterialDataBean.class);

								if (null != materialResults && null != materialResults.getData() && null != materialResults.getData().getList()) {
									// Each page is appended to the list kept across requests. A
									// missing data or list object adds nothing but still counts as
									// success.
									materialList.addAll(materialResults.getData().getList());
								}
								if (null == materialList) {
									mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
									mErrorLayout.setErrorImag(R.drawable.break_intern_icon);
								} else {
									// 列表数据不为空
									if (materialList.size() > 0) {

										// The loop covers the whole accumulated list, not just the
										// new page, and changes swipe text only in collection
										// mode.
										for (int i = 0; i < materialList.size(); i++) {
											MaterialDataBean.DataBean.ListBean bookSectionBean = materialList.get(i);
											// 如果不是显示全部资源，都要显示取消收藏
											if (showCollectionOnly) {
												bookSectionBean.setSwipeMenuMsg("取消收藏");
											}
										}

										// The adapter gets the full accumulated list each time.
										// pageIndex advances whenever the total list is non-empty,
										// even if this page added nothing. For example, with 20
										// items at pageIndex 1 and an empty second page, pageIndex
										// becomes 2, and the next load-more sees 20 < 40 and
										// stops.
										materialAdapter.setData(materialList);
										pageIndex ++;
										mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
									} else {
										// Reached only when no page has returned any items. The
										// image and text depend on showCollectionOnly.
										mErrorLayout.setErrorType(EmptyLayout.NODATA);
										if (!showCollectionOnly) {
											mErrorLayout.setErrorImag(R.drawable.no_data_icon);
											mErrorLayout.setErrorMessage("暂无相关数据");
										} else {
											mErrorLayout.setErrorImag(R.drawable.no_colltion_icon);
											mErrorLayout.setErrorMessage("您暂时还没有收藏的资源哦~");
										}
									}

								}
							} else {

								// handleErrorCode is given the server's code and message only when
								// a Result was parsed; a null Result skips it.
								if (null != result && ApiService.handleErrorCode(getActivity(), result.getCode(), result.getMessage(), response)) {
									mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
								} else {
									mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
								}
							}

						} catch (JsonSyntaxException e) {
							LogUtils.log("课文录音 JsonSyntaxException====", e.getMessage());
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}


					// Both spinners are stopped after every response that gets past the view
					// check, parse failures included, whichever spinner started the request.
					mRecyclerView.refreshComplete();
					mRecyclerView.loadMoreComplete();
					}
				});

	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Pairs with the registration in onCreateView. The unbind that follows nulls the views
		// that the network callbacks test.
		getActivity().unregisterReceiver(collectStateReceiver);
        hostFragment = null;
        ButterKnife.unbind(this);
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 广播 监听收藏状态改变
	 * */
	private final BroadcastReceiver collectStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onCreateView is handled; the extras decide between
			// three kinds of update.
			if (intent.getAction().equals("GARVAFEN_SHOU_CANG_STATE")) {
				if (intent.getBooleanExtra("isEmpty", false)) {
					// This switches to the empty state but leaves materialList unchanged.
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
					mErrorLayout.setErrorImag(R.drawable.no_data_icon);
					mErrorLayout.setErrorMessage("抱歉，暂无相关数据");
				} else {
					boolean isAudioPlay             = intent.getBooleanExtra("isAudioPlay", false);
					LogUtils.log("isAudioPlay", " ********* " + isAudioPlay);
					if (isAudioPlay) {              // 音频在播放， 刷新所有列表
						// While audio plays, collection ids are copied from AppContext's
						// audioPlayingList in order. position moves to the next playing entry only
						// after an open_type 2 item matches it on material type and id. For
						// example, with open_type 2 items A, B, C and a playing list of A then C,
						// A matches entry 0, B is checked against entry 1 (C) and skipped, and C
						// then matches entry 1.
						if (null != materialList && materialList.size() > 0 && null != AppContext.getInstance().audioPlayingList && AppContext.getInstance().audioPlayingList.size() > 0) {
							int position      = 0;
							for (int i = 0; i < materialList.size(); i++) {
								MaterialDataBean.DataBean.ListBean materialBean = materialList.get(i);

								if (materialBean.getOpen_type() == 2 && position < AppContext.getInstance().audioPlayingList.size()) {
									AudioPlayingBean audioPlayingBean = AppContext.getInstance().audioPlayingList.get(position) ;
									if (materialBean.getMaterial_type() == audioPlayingBean.getMaterialType() && materialBean.getMaterial_id() == audioPlayingBean.getMaterialId()) {
										materialBean.setCollection(audioPlayingBean.getAudioCollectionId());
										position ++;
									}
								}
							}
							materialAdapter.setData(materialList);
						}
					} else {
						// Missing extras default to 0, and a newCollectId of -1 leaves the item
						// unchanged. The update applies only when materialId equals
						// currentMaterialId, and it writes the entry at currentPosition rather
						// than searching the list.
						int materialId = intent.getIntExtra("materialId", 0);
						int newCollectId = intent.getIntExtra("newCollectId", 0);
						LogUtils.log("newCollectId", " ======= " + newCollectId);
						if (currentMaterialId == materialId && newCollectId != -1) {
							if (null != materialList && currentPosition < materialList.size()) {
								MaterialDataBean.DataBean.ListBean lBean = materialList.get(currentPosition);
								lBean.setCollection(newCollectId);
								materialAdapter.setData(materialList);
							}
						}

					}
				}
			}
		}
	};
	@Override
	public void onClick(View view) {
		view.getId();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected int getLayoutResId() {
		// This layout must contain the recyclerview, error_layout and rlayout ids, or binding in
		// onCreateView fails.
		return R.layout.activity_notitle_list;
	}

}
