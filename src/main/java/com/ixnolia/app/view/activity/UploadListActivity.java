/*
 * Shows the queue of homework and tweet video uploads that are still waiting to be sent, read from
 * two serialized strings held by AppContext. loadData wraps each pending item in an
 * UploadVideoListBean tagged 0 for homework or 1 for tweet, and sortList orders them by time. It
 * then hands the shared uploadList to the adapter, and if an upload service is not running it
 * starts it and redraws 1500 ms later. A broadcast receiver reloads the list on either refresh
 * action, and the cancel dialogs drop an item from the service queue and from uploadList.
 * onDestroy tears down audio and then sends both refresh actions.
 */
package com.ixnolia.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.audio.AudioController;
import com.ixnolia.app.bean.DynmicListBean;
import com.ixnolia.app.bean.UploadVideoListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.service.UploadTweetService;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.util2.ServiceUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils;
import com.ixnolia.app.view.adapter.UploadListAdapter;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传列表
 */
public class UploadListActivity extends BaseAppCompatActivity implements OnClickListener,EventHandler {
    /**
     * Static handle to the live activity, set in onCreate and reset to null in onDestroy; together
     * with the public adapter and mRecyclerView it lets other classes reach this screen.
     */
    public static UploadListActivity instance = null;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar_refresh_img)
    ImageView toolbarRefreshImg;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
	private ScrollSpeedLinearLayoutManger layoutManager;
	public UploadListAdapter adapter;
	
	/**
	 * One list shared by loadData, sortList, both remove methods and the delayed redraws; it is
	 * final, so it is cleared and refilled in place, never replaced.
	 */
	private final List<UploadVideoListBean> uploadList = new ArrayList<UploadVideoListBean>();
	
	/**
	 * Either refresh action rebuilds the whole list from AppContext; the receiver is registered in
	 * onCreate and unregistered at the start of onDestroy.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("GARVAFEN_TWEET_REFRESH") || action.equals("GARVAFEN_ASSIGNMENT_REFRESH")) {
				loadData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before ButterKnife.bind, and bind must run before
		// initView, because initView dereferences the bound fields and calls loadData.
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		StatusBarUtil.with(this)
				.setColor(getResources().getColor(R.color.white)).init();
		StatusBarUtil.setStatusBarMode(this, true, 0xFFCCCCCC, true);
		ButterKnife.bind(this);
		instance = this;
		initView();
		applyFont();

        PushAgent.getInstance(this).onAppStart();

        IntentFilter filter = new IntentFilter();
		filter.addAction("GARVAFEN_TWEET_REFRESH");
		filter.addAction("GARVAFEN_ASSIGNMENT_REFRESH");
		registerReceiver(refreshReceiver, filter);
        ActivityStack.getInstance().push(this);
	}
	
	/**
	 * Sets up the toolbar and list, then runs the first loadData; the error layout starts as
	 * NETWORK_LOADING and loadData switches it to NODATA or HIDE_LAYOUT.
	 */
	public void initView(){
		toolbarTitleTv.setVisibility(View.VISIBLE);
		toolbarRightTv.setVisibility(View.GONE);
		toolbarTitleTv.setText("上传列表");
		toolbarRightImg.setVisibility(View.GONE);
		toolbarLeftImg.setOnClickListener(this);
		toolbarRightTv.setOnClickListener(this);
		applyFont();
		
		layoutManager = new ScrollSpeedLinearLayoutManger(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);

		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		// Pull-to-refresh and load-more are off, so only loadData and the remove methods change
		// what is shown.
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));


		adapter = new UploadListAdapter(this);
		// The adapter reports row actions back through dispatch, which this activity implements as
		// EventHandler.
		adapter.setListener(this);
		mRecyclerView.setAdapter(adapter);
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		AudioUtil.init();
		loadData();// 初始化数据
	}
	
	private void applyFont() {
		TextView[] arr = new TextView[]{
		};
		for (int i=0; i < arr.length; i++) {
			FontHelper.getInstance(this).applyTypeface(arr[i]);
		}
	}
	
	/**
	 * Any exception, including a failed parse or cast, is printed and stops the rebuild at that
	 * step.
	 */
	private void loadData(){
		try {
			List<CommentEntry.HomeworkItem> list = new ArrayList<CommentEntry.HomeworkItem> ();
			String homeworkStr = AppContext.getInstance().getHomeworkVideo();
			// A missing or empty string leaves the list empty, so no homework rows are added.
			if(!StringUtils.isEmpty(homeworkStr)){
				List<CommentEntry.HomeworkItem> tempList = (List<CommentEntry.HomeworkItem>) StringUtils.parseList(homeworkStr);
				list = tempList;
			}
			
			List<DynmicListBean> listTweet = new ArrayList<DynmicListBean> ();
			String tweetStr = AppContext.getInstance().getTweetVideo();
			if(!StringUtils.isEmpty(tweetStr)){
				List<DynmicListBean> tempList = (List<DynmicListBean>) StringUtils.parseList(tweetStr);
				listTweet = (ArrayList<DynmicListBean>) tempList;
			}

			// Cleared only after both strings have parsed, so a parse failure keeps the previous
			// rows.
			uploadList.clear();
			
			// hasH and hasT record whether each kind is present; they decide below which upload
			// service gets checked.
			boolean hasH = false;
			for (int i =0; i<list.size(); i++) {
				CommentEntry.HomeworkItem homeworkItem = list.get(i);
				UploadVideoListBean bean = new UploadVideoListBean();
				bean.setHomeworkBean(homeworkItem);
				// sortList reads add_time for type 0 and created_at for type 1.
				bean.setVideoContentType(0);
		uploadList.add(bean);
				hasH = true;
			}

			boolean hasT = false;
			for (int i = 0; i < listTweet.size(); i++) {
				DynmicListBean dynmicListBean = listTweet.get(i);
				UploadVideoListBean bean = new UploadVideoListBean();
				bean.setDynmicListBean(dynmicListBean);
				bean.setVideoContentType(1);
		uploadList.add(bean);
				hasT = true;
			}

			sortList();

			if(this.uploadList.size() == 0){
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
				// 先清
				List<UploadVideoListBean> tempList = new ArrayList<UploadVideoListBean>();
				adapter.setItems(tempList);
				adapter.refresh();
				// 再画
				adapter.setItems(this.uploadList);
				adapter.refresh();
			}else{
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				adapter.setItems(this.uploadList);
				adapter.refresh();
			}

			// Both kinds can each start their service and schedule their own redraw; the delayed
			// redraw re-reads uploadList, which may have been rebuilt or trimmed in the meantime
			// by the receiver or a cancel.
			if(uploadList.size() > 0){
				if(hasH){
					if(!ServiceUtils.isServiceRunning(this, "com.ixnolia.app.service.UploadHomeWorkService")){
						// 重启
						Intent service = new Intent(this, UploadHomeWorkService.class);
						startService(service);

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if(uploadList.size() == 0){
									mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                    List<UploadVideoListBean> tempList = new ArrayList<UploadVideoListBean>();
                                    adapter.setItems(tempList);
								}else{
									mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
								}
								adapter.setItems(uploadList);
								adapter.refresh();
							}
						}, 1500);
					}else{
						// The service is already running, so the current list is simply redrawn.
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						adapter.setItems(this.uploadList);
						adapter.refresh();
					}
				}
				if(hasT){
					if(!ServiceUtils.isServiceRunning(this, "com.ixnolia.app.service.UploadTweetService")){
						// 重启
						Intent service = new Intent(this, UploadTweetService.class);
						startService(service);

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if(uploadList.size() == 0){
									mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                    List<UploadVideoListBean> tempList = new ArrayList<UploadVideoListBean>();
                                    adapter.setItems(tempList);
								}else{
									mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
								}
								adapter.setItems(uploadList);
								adapter.refresh();
							}
						}, 1500);
					}else{
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						adapter.setItems(this.uploadList);
						adapter.refresh();
					}
				}
			}


		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 按createTime插入法 排序
	 */
	public void sortList() {
		// Insertion sort, ascending by time. Example with times [30, 10, 20]: i=1 shifts 30 right
		// and places 10 to give [10, 30, 20]; i=2 shifts 30, stops at 10 and places 20, giving
		// [10, 20, 30].
		int size = uploadList.size();
		for (int i = 1; i < size; i++) {
			UploadVideoListBean temp = uploadList.get(i);
			// Items whose type is neither 0 nor 1 keep time 0, so they sort to the front.
			long tmpCt = 0;
			int tmpType = temp.getVideoContentType();
			if (tmpType == 0) {
				tmpCt = temp.getHomeworkBean().getAdd_time();
			} else if (tmpType == 1){
				tmpCt = temp.getDynmicListBean().getCreated_at();
			}
			int j = i - 1;
			while (j >= 0) {
				UploadVideoListBean tmpBean = uploadList.get(j);
				long createTime = 0;
				int dataType = tmpBean.getVideoContentType();
				if (dataType == 0){
					createTime = tmpBean.getHomeworkBean().getAdd_time();
				} else if (dataType == 1){
					createTime = tmpBean.getDynmicListBean().getCreated_at();
				}
				// Stopping on equal times keeps ties in their original order, so a homework row
				// and a tweet row with the same time keep homework first.
				if (createTime <= tmpCt) {
					break;
				}
				uploadList.set(j + 1, tmpBean);
				j -= 1;
			}
			uploadList.set(j + 1, temp);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver goes first, so the refresh broadcasts sent at the end of this method do not
		// reload this dying screen.
		unregisterReceiver(refreshReceiver);
		// 完全销毁播放
		AudioPlayer2.getInstance().reset();
		AudioPlayer2.getInstance().stop();
		AudioPlayer2.instance = null;

		ActivityStack.getInstance().finishIfFinishing(this);
		instance = null;
		// With rows still listed, audio is released if AudioController regards the activity now on
		// top of ActivityStack as current, and otherwise stopped for that activity; with no rows,
		// AudioUtil is cleared instead.
		if(uploadList != null && uploadList.size() > 0){
			if (AudioController.getInstance().isCurrent(ActivityStack.getInstance().peek())) {
				AudioUtil.release();
			} else {
				AudioController.getInstance().stopFor(ActivityStack.getInstance().peek());
			}
		}else{
			AudioUtil.clear();
		}
		
		// Sent after unregistering, so only other receivers of these actions respond.
		sendBroadcast(new Intent("GARVAFEN_TWEET_REFRESH"));
		sendBroadcast(new Intent("GARVAFEN_ASSIGNMENT_REFRESH"));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Only the left toolbar image closes the screen; the right text view is registered in
		// initView but hidden, and has no case here.
		switch (v.getId()) {
		case R.id.toolbar_left_img:
			finish();
			break;
		}
	}

	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is reset whenever the screen leaves the foreground.
        AudioPlayer2.getInstance().reset();
    }

    /**
     * Subclasses may return another layout, but it must still contain every id the view binder
     * requires.
     */
    protected int getLayoutId(){
        return R.layout.bl_activity_homework_layout;
    }
    
    private void showCancelTweetDialog(final DynmicListBean bean) {
		// widthMode is a static on CommonDialog, so it is set again before each dialog this class
		// builds.
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
		dialog.setHtmlMessage("确定要取消发布此消息吗?");
		dialog.setCanceledOnTouchOutside(true);

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The service queue is only touched while the service instance exists; the row is
				// removed from the screen either way.
				if(UploadTweetService.instance != null){
					UploadTweetService.instance.removeBeanFromQueue(bean);
				}
				
				removeTweetItem(bean);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
    
	/**
	 * Matches on publish content id and class id, treating null and empty ids as equal. For
	 * example, a bean with a null id and class 5 removes the first row whose tweet id is null or
	 * empty and whose class is 5. Only the first match is removed.
	 */
	private void removeTweetItem(final DynmicListBean bean){
		String class_ground_id = bean.getPublish_content_id();
		if(StringUtils.isEmpty(class_ground_id)){
			class_ground_id = "";
		}
		int class_id = bean.getClass_id();

		for (int i = 0; i < uploadList.size(); i++) {
			// Rows without a tweet bean are skipped by the null check.
			DynmicListBean tmpBean = uploadList.get(i).getDynmicListBean();
			if(tmpBean != null && class_ground_id.equals(tmpBean.getPublish_content_id() == null ? "" : tmpBean.getPublish_content_id())
					&& tmpBean.getClass_id() == class_id){
				uploadList.remove(i);
				break;
			}
		}

		// After a removal that empties the list, NODATA is shown before the redraw.
		if (adapter != null) {
			if(uploadList == null || uploadList.size() == 0){
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
			// 先清
			List<UploadVideoListBean> tempList = new ArrayList<UploadVideoListBean>();
			adapter.setItems(tempList);
			adapter.refresh();
			// 再画
			adapter.setItems(uploadList);
			adapter.refresh();
		}
	}

	@Override
	public void dispatch(Object... obj) {
		if(obj != null && obj.length > 0){
			if(obj[0] instanceof DynmicListBean){
				DynmicListBean mBean = (DynmicListBean)obj[0];
				if(mBean != null){
					showCancelTweetDialog(mBean);
				}
			}
		}
	}

	/**
	 * answer_id picks the entry in the upload service queue, and discuss_id picks the row to
	 * remove from the screen.
	 */
	public void showCancelHomeworkDialog(final String answer_id, final int poi, final int discuss_id){
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
		dialog.setHtmlMessage("确定要取消此次回复吗？");
		dialog.setCanceledOnTouchOutside(true);

		dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(UploadHomeWorkService.instance != null){
					UploadHomeWorkService.instance.removeItem(answer_id);
				}

				removeHomeworkItem(poi, discuss_id);
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton(R.string.cancel_text, null);
		dialog.show();
	}

	/**
	 * Removes the first row whose homework discuss_id matches. The list change runs on the
	 * caller's thread, while the redraw is posted to the UI thread through runOnUiThread.
	 */
	private void removeHomeworkItem(final int poi, final int discuss_id){
		if(uploadList != null){
			for (int i = 0; i < uploadList.size(); i++) {
                CommentEntry.HomeworkItem tmpBean = uploadList.get(i).getHomeworkBean();
				if(tmpBean != null && tmpBean.getDiscuss_id() == discuss_id){
					uploadList.remove(i);
					break;
				}
			}

			if(adapter != null){
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(uploadList == null || uploadList.size() == 0){
							mErrorLayout.setErrorType(EmptyLayout.NODATA);
						}
						// 先清
						List<UploadVideoListBean> tempList = new ArrayList<UploadVideoListBean>();
						adapter.setItems(tempList);
						adapter.refresh();
						// 再画
						adapter.setItems(uploadList);
						adapter.refresh();
					}
				});

			}
		}
	}
}
