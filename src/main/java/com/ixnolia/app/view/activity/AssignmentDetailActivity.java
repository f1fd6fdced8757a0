/*
 * Shows one homework assignment to a teacher and lets the teacher answer students' replies to it.
 * A header built in createHeadView is filled by bindHeadData from the getWorkInfo response: text,
 * images, voice clips, videos, and the reply and student counts. When replies exist,
 * loadStudentReplies fetches the answer groups into commentGroups, merges video replies still
 * waiting in local storage, and can auto-scroll to one answer or discussion. Replies start from
 * showReplyPopup, where onClick copies the tapped CommentItem2's class id and positions into
 * fields before opening the text/photo, voice or video flow. Photo and video files go through
 * UploadManager3, whose onValues callback chains a video upload, a cover upload and sendReply,
 * steered by uploadType and isUploading; the public static instance is set in onCreate and cleared
 * in onDestroy.
 */
package com.ixnolia.app.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.beilete.silicompressorr.videocompression.VideoController;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.audio.AudioController;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.adapter.AssignmentListAdapter;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.upload.UploadManager3;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ServiceUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.videorecord.utils.AndroidBmpUtil;
import com.ixnolia.app.view.adapter.PublishHomeWorkVoiceAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.HomeWorkViewPagerFragment;
import com.ixnolia.app.view.fragment.WeeklyFragment;
import com.ixnolia.app.weeklycomment.selectphoto.SelectPhotoState;
import com.ixnolia.app.widget.MultiImageView;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.garvafen.basemoudle.BottomSelectDialog;
import com.garvafen.basemoudle.PermissionManager;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.PushAgent;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情 Activity
 *
 */
@Route(path = "/blxk/work")
public class AssignmentDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, ValueCallback {
	/**
	 * Set in onCreate and cleared in onDestroy; response callbacks test it before binding, and it
	 * is the context for dpToPx and for the permission checks in onClick.
	 */
	public static AssignmentDetailActivity instance; //当前活动
	public static final String EASEMOBIMG_KEY = "EASEMOBIMG";
	/**
	 * Target directory handed to UploadManager3.startUpload for every file this activity uploads,
	 * whether photo, video or cover image.
	 */
	public static final String HOMEWORK_RECORD_DIR = "Upload/Homework/Record";  //作业回复文件的上传目录
	/**
	 * Together with DEFAULT_TYPE (0) these are the values onValues switches on to decide whether a
	 * finished upload sends a reply or starts the cover upload.
	 */
	public static final int UPLOAD_TYPE_VIDEO = 1;  //视频上传
	public static final int UPLOAD_TYPE_IMAGE = 2;  //视频截图上传
	public final int REQUEST_CODE_SELECT = 1;
	/**
	 * Starts from the "is_sent" extra and is overwritten by the server's "is_sent" in
	 * bindHeadData; it decides whether the right toolbar text opens statistics or the editor, and
	 * whether openPublish adds "isModifySended".
	 */
	private boolean isSent;
	/**
	 * Copied from the tapped CommentItem2 in onClick before the photo and video flows; sendReply
	 * passes it to appendReply and saveUploadRecord stores it in the pending record.
	 * createHeadView hands the voice adapter its value at that moment, which is 0.
	 */
	private int position; //回复所在分组的position
	/**
	 * Both counts come from the header response; commentsCount above zero is what makes
	 * bindHeadData load the replies, and once the assignment is sent the pair is shown as
	 * "comments/students".
	 */
	private int studentsCount;
	private int commentsCount;
	@Bind(R.id.assignment_homework_tv) public TextView assignmentHomeworkTv;
	@Bind(R.id.error_layout)           EmptyLayout           mErrorLayout;
	@Bind(R.id.toolbar)                Toolbar toolbar;
	@Bind(R.id.toolbar_left_img)       ImageView toolbarLeftImg;  //返回键按钮
	@Bind(R.id.toolbar_title_tv)       TextView toolbarTitleTv;   //标题文本
	@Bind(R.id.toolbar_right_img)      ImageView toolbarRightImg;
	@Bind(R.id.toolbar_right_tv)       TextView toolbarRightTv;
	@Bind(R.id.recyclerview)           public XRecyclerView mRecyclerView;
	@Bind(R.id.rlayout)                RelativeLayout rlayout;
	@Bind(R.id.toolbar_right1_tv)      TextView toolbarRight1Tv;
	/**
	 * Also serves as an answer id: scroll mode 1 looks for the group whose answer id equals it,
	 * saveUploadRecord stores it as the pending item's answer_id, and sendReply posts to it.
	 */
	public int sendClassId;    //发送对象的classId
	private String questionId; //作业Id
	private String classId;    //班级Id
	private String className;  //班级名称
	/**
	 * Set by a dialog cancel button while isUploading; the next showRetryDialog skips its dialog
	 * when this is set and then clears it, so a cancelled upload shows no retry prompt.
	 */
	private boolean isCancelUpload = false;
	private ScrollSpeedLinearLayoutManger layoutManager;
	private LinearLayout headLayout;
	private TextView contentText;
	private PublishHomeWorkVoiceAdapter replyAdapter;
	private AssignmentListAdapter homeWorkAdapter;
	/**
	 * Filled on the photo worker thread and read by selectPhotoHandler, which uploads only the
	 * first entry; sendReply and the failure branch of onValues clear it.
	 */
	public List<String> compressedPaths = new ArrayList<>(); //所选择图片处理后的路径
	/**
	 * Loop condition of the savePhotosInBackground thread; onActivityResult sets it before
	 * starting the thread and selectPhotoHandler clears it once every photo is handled.
	 */
	private boolean isSelectingPhotos = false; //是否正在处理所选择的图片
	private List<HomeWorkVoiceBean> voiceList = new ArrayList<>();
	private List<HomeWorkBitmapBean> imageList = new ArrayList<>();//原图与缩略图对应List
	private List<HomeWorkBitmapBean> videoList = new ArrayList<>();//原视频与视频截图对应List
	private MultiImageView imagesView;
	private MultiImageView videosView;
	private CircleVideoView videoView; //单个视频
	private XRecyclerView voiceRecyclerView; //录音ListView
	private TextView voiceTitleTv; //作业  录音背景
	private RelativeLayout replyNumLayout; //作业  回复数
	private RelativeLayout voiceTitleLayout;
	private List<CommentEntry> commentGroups = new ArrayList<>();
	private TextView replyNumTv; //作业回复数
	private View flagView;
	private boolean hasLoaded, isCompressing, isFirstLoad = true;
	/**
	 * appendReply skips replies whose index is below this value when summing its scroll distance,
	 * so -1 skips none.
	 */
	public int commentPosition = -1; //评论所在的position(为了添加指定position)
	private PopupWindow popupWindow;
	private UploadManager3 videoUploadManager;
	private int uploadType;  // 上传类型 uploadType 0--图片 1--视频 2--视频截图
	private String videoKey;  // 视频上传后的key
	private String coverKey;  // 视频封面上传后的key
	private String imagePath; //图片路径
	private String videoPath; // 视频的路径
	private String coverPath; // 视频的封面路径
	private long videoWhenLong; // 视频时长
	private long videoSize;     // 视频大小
	private int childPosition; //评论回复的position
	/**
	 * Set in onPause and read once in onResume, so a return to the screen puts the list back into
	 * its refreshing state while the first onResume after onCreate does not.
	 */
	private boolean needsRefresh;
	private View replyDivideLine; //回复分割线
	private View bottomDivideView; //底部分割线
	private final int DEFAULT_TYPE = 0;
	/**
	 * Set in uploadMedia before the network check; onValues ignores results while it is false, and
	 * the dialog cancel buttons act only while it is true.
	 */
	private boolean isUploading; //是否在上传
	/**
	 * Any value above 0 makes each successful loadStudentReplies look for a target and scroll to
	 * it; the default -1 turns that off.
	 */
	private int scrollMode = -1;      // 滚动模式：1-滚动到指定回答 2-滚动到指定discuss_id
	/**
	 * Discussion id that scroll mode 2 compares with each reply's discuss_id.
	 */
	protected int targetDiscussId = -1;  // 目标discuss_id
	private MediaSaver saveImageHelper = new MediaSaver();
	/**
	 * These three carry a scroll across a layout pass: scrollToPosition records the target group
	 * and offset and sets needsScroll when the group lies below the visible rows, and the first
	 * onScrolled call after the jump finishes the scroll and clears the flag.
	 */
	private boolean needsScroll;      // 是否需要继续滚动
	private int scrollTargetIndex;    // 滚动目标Adapter索引
	private int scrollOffset;         // 滚动偏移量
	/**
	 * ButterKnife.bind has to run before initView, which uses the bound toolbar and list views;
	 * the receiver registered here is unregistered in onDestroy, and the activity pushed onto
	 * ActivityStack is passed to finishIfFinishing there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		StatusBarUtil.with(this)
				.setColor(getResources().getColor(R.color.white))
				.init();
		ButterKnife.bind(this);
		instance = this;
		PushAgent.getInstance(this).onAppStart();
		initView();
		applyToolbarFonts();
		IntentFilter filter = new IntentFilter("GARVAFEN_ASSIGNMENT_REFRESH");  //刷新回复列表
		registerReceiver(uploadReceiver, filter);
		StatusBarUtil.setStatusBarMode(this, true,
				0xFFCCCCCC, true);
		ActivityStack.getInstance().push(this);
	}

	/**
	 * Layout inflated by onCreate; a subclass can return another one as long as it carries the ids
	 * bound above.
	 */
	protected int getLayoutId() {
		return R.layout.bl_activity_homework_layout;
	}

	/**
	 * Reads the intent extras, sets up the toolbar and the list with its header, and starts the
	 * first header load; the toolbar texts set here hold only until bindHeadData rewrites them
	 * from the server.
	 */
	public void initView() {
		isSent=getIntent().getBooleanExtra("is_sent",false);
		String student_nums = getIntent().getStringExtra("replays");
		questionId=getIntent().getStringExtra("question_id");
		classId = getIntent().getStringExtra("class_id");
		className = getIntent().getStringExtra("class_name");
		toolbarRightImg.setVisibility(View.GONE);
		toolbarRightTv.setVisibility(View.GONE);
		toolbarTitleTv.setVisibility(View.VISIBLE);
		toolbarLeftImg.setVisibility(View.VISIBLE);
		toolbarTitleTv.setText(R.string.main_tab_name_assignment);
		toolbarLeftImg.setOnClickListener(this);
		toolbarRightTv.setOnClickListener(this);
		// Before server data arrives, a sent assignment shows the "replays" extra on the right and
		// an unsent one shows "修改"; toolbarRight1Tv is set GONE in both cases.
		if (isSent) {
			toolbarRight1Tv.setVisibility(View.GONE);
			toolbarRight1Tv.setOnClickListener(this);
			toolbarRight1Tv.setText("修改");
			toolbarRightTv.setText(student_nums);
		} else {
			toolbarRight1Tv.setVisibility(View.GONE);
			toolbarRightTv.setText("修改");
		}
		// Registering the activity as callback routes upload results into onValues.
		videoUploadManager = new UploadManager3();
		videoUploadManager.setCallback(this);
		applyToolbarFonts();
		assignmentHomeworkTv.setOnClickListener(this);
		assignmentHomeworkTv.setVisibility(View.GONE);
		layoutManager = new ScrollSpeedLinearLayoutManger(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		// The header is added before the adapter is set; scrollToPosition and the scroll listener
		// below add its headLayout height to every distance they compute.
		mRecyclerView.addHeaderView(createHeadView());
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.clearOnScrollListeners();
		homeWorkAdapter = new AssignmentListAdapter(this);
		homeWorkAdapter.setListener(null,false);
		mRecyclerView.setAdapter(homeWorkAdapter);
		// Only pull-to-refresh is active; offline, onRefresh just ends the spinner without showing
		// an error.
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				if (NetworkUtils2.isNetworkConnected()) {
					refreshData();
				} else {
					mRecyclerView.refreshComplete();
				}
			}
			@Override
			public void onLoadMore() {
			}
		});
		// Tapping the error layout shows the loading state and repeats refreshData.
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refreshData();
			}
		});
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		refreshData();
		// Completes a scroll deferred by scrollToPosition once the jump has laid out the target
		// row.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			int scrollState = 0;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (needsScroll) {
					needsScroll = false;
					// Converts the adapter index into a child index among the visible rows, e.g.
					// target 8 with first visible 5 gives child 3; the scroll is that child's top
					// plus header height plus offset, with 150 dp extra when the offset is 0.
					int visibleIdx
							= scrollTargetIndex
							- layoutManager.findFirstVisibleItemPosition();
					if (visibleIdx >= 0 && visibleIdx < mRecyclerView.getChildCount()) {
						int top = mRecyclerView.getChildAt(visibleIdx).getTop();
						if (scrollOffset == 0) {
							mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset + StringUtils2.dpToPx(instance, 150f));
						} else {
							mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset);
						}
					}
				}
			}
		});
		downloadQuestionImage(questionId);
	}
	/**
	 * Calls ApiService.markNoticeRead for the question on ThreadPool.executor without a callback;
	 * an empty question id skips the call.
	 */
	private void downloadQuestionImage(final String questionId) {
		ThreadPool.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils2.isEmpty(questionId)) {
					ApiService.markNoticeRead(instance, questionId, false, null);
				}
			}
		});
	}
	/**
	 * 更新作业信息并刷新
	 */
	public void updateAssignmentInfo(int status, String classId, String className, String questionId, int isSend, int onShift, String teachWeek, String title) {
		// Stores the new ids, passes title and week to the view-pager fragment and status, class
		// name and send flag to WeeklyFragment when those instances exist, and puts the list into
		// its refreshing state on the UI thread; the className argument is not stored in this
		// activity's field.
		this.classId = classId;
		this.questionId = questionId;
		if (HomeWorkViewPagerFragment.instance != null) {
			HomeWorkViewPagerFragment.instance.weeklyTitle = title;
			HomeWorkViewPagerFragment.instance.teachWeek = teachWeek;
		}
		//刷新头部
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRecyclerView.setRefreshing(true);
			}
		});
		if (WeeklyFragment.instance != null) {
			WeeklyFragment.instance.setWeeklyData(status, classId, className, isSend);
		}
	}

	/**
	 * Applies the shared FontHelper typeface to the title, both right-hand texts and the homework
	 * label.
	 */
	private void applyToolbarFonts() {
		TextView[] tvArr = {toolbarTitleTv, toolbarRight1Tv, toolbarRightTv, assignmentHomeworkTv};
		for (int i = 0; i < tvArr.length; i++) {
			FontHelper.getInstance(this).applyTypeface((tvArr[i]));
		}
	}
	/**
	 * Inflates the header and keeps its views in fields that bindHeadData fills later; on the
	 * first call commentsCount is still 0, so the block below hides the count row until
	 * bindHeadData repeats the same logic with server numbers.
	 */
	protected View createHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.homework_head_layout, null);
		headLayout = (LinearLayout) headView.findViewById(R.id.head_layout);
		contentText = (TextView) headView.findViewById(R.id.homework_content_tv);
		imagesView = (MultiImageView) headView.findViewById(R.id.multiImagView);
		voiceRecyclerView = (XRecyclerView) headView.findViewById(R.id.homework_recyclerview_voice);
		videosView = (MultiImageView) headView.findViewById(R.id.multiVideo);
		videoView = (CircleVideoView) headView.findViewById(R.id.videoView);
		voiceTitleLayout = (RelativeLayout) headView.findViewById(R.id.voice_title_layout);
		voiceTitleTv = (TextView) headView.findViewById(R.id.voice_title_tv);
		replyNumLayout = (RelativeLayout) headView.findViewById(R.id.replay_num_layout);
		replyNumTv = (TextView) headView.findViewById(R.id.homework_reply_num_tv);
		flagView = (View) headView.findViewById(R.id.flag_view);
		replyDivideLine = (View) headView.findViewById(R.id.homework_reply_divide_line);
		bottomDivideView = headView.findViewById(R.id.bottom_divide_view);
		FontHelper.getInstance(this).applyTypeface(contentText);
		FontHelper.getInstance(this).applyTypeface(voiceTitleTv);
		FontHelper.getInstance(this).applyTypeface(replyNumTv);
		//设置录音列表
		replyAdapter = new PublishHomeWorkVoiceAdapter(this, position, false);
		// The header's voice adapter never shows delete buttons.
		replyAdapter.setShowDelete(false);
		replyAdapter.setEditable(true);
		// With vertical scrolling disabled the clip list cannot scroll by itself, so vertical
		// drags over it go to the outer reply list.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				//禁止录音列表自身纵向滚动
				return false;
			}
		};
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		voiceRecyclerView.setFocusable(false);
		voiceRecyclerView.setFocusableInTouchMode(false);
		voiceRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		voiceRecyclerView.setLayoutManager(linearLayoutManager);
		voiceRecyclerView.setPullRefreshEnabled(false);
		voiceRecyclerView.setLoadingMoreEnabled(false);
		voiceRecyclerView.clearOnScrollListeners();
		voiceRecyclerView.setAdapter(replyAdapter);
		if (commentsCount > 0) {
			if (replyNumTv != null) {
				replyNumLayout.setVisibility(View.VISIBLE);
				flagView.setVisibility(View.VISIBLE);
				replyNumTv.setVisibility(View.VISIBLE);
				replyDivideLine.setVisibility(View.GONE);
				// Builds a two-colour label, e.g. commentsCount 12 gives a dark "12" followed by a
				// lighter "  条回复".
				replyNumTv.setText(Html.fromHtml("<font color=\"#2E2D2D\">" + commentsCount + "</font>" + "<font color=\"#4D4C4C\">  条回复" + "</font>"));
			}
		} else {
			if (replyNumTv != null) {
				replyNumLayout.setVisibility(View.GONE);
				flagView.setVisibility(View.GONE);
				replyNumTv.setVisibility(View.GONE);
				replyDivideLine.setVisibility(View.GONE);
			}
		}
		return headView;
	}
	/**
	 * Only stores the id; nothing reloads until the next refresh.
	 */
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	//刷新数据
	private void refreshData() {
		// Offline, the error layout is shown and no request is made.
		if (NetworkUtils2.isNetworkConnected()) {
			requestHeadData();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}
	/**
	 * 显示布置作业的头部信息接口
	 *
	 */
	private void requestHeadData() {
		// Fetches the header; on success the three media lists are emptied and rebuilt by
		// bindHeadData, and every outcome, including onError, stops the refresh spinner.
		ApiService.getWorkInfo(this, questionId
				, new ResponseCallback2() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}
					@Override
					public void onError(Call httpCall, Exception e) {
						LogUtils.logDebug("作业详情头部 onError=========", e.getMessage());
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						mRecyclerView.refreshComplete();
					}
					// Reached only through onResponse, which casts the response to String.
					public void handleResponse(String response) {
						LogUtils.logDebug("作业详情头部 response66====", response);
						mRecyclerView.refreshComplete();
						CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
						if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
							// Clearing the media lists before bindHeadData appends into them keeps
							// repeated refreshes from showing each image, clip or video twice.
							if (imageList == null) {
								imageList = new ArrayList<>();
							}
							imageList.clear();
							if (voiceList == null) {
								voiceList = new ArrayList<>();
							}
							voiceList.clear();
							if (videoList == null) {
								videoList = new ArrayList<>();
							}
							videoList.clear();
							// A response that arrives after onDestroy has nulled instance is not
							// bound.
							if (instance != null) {
								bindHeadData(response);
								mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
							}
						} else if (codeMessageBean != null && ApiService.handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
							// handleErrorCode returning true means the code was handled there, so
							// this branch only switches to the error layout, while the next one
							// also toasts the server message.
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						} else if (codeMessageBean != null && !StringUtils2.isEmpty(codeMessageBean.getMessage())) {
							AppContext.showToast(codeMessageBean.getMessage());
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						} else {
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}
				});
	}
	/**
	 * Reloads replies on a "GARVAFEN_ASSIGNMENT_REFRESH" broadcast: flag 0 reloads at once, flag 1
	 * waits 2000 ms, shows the "tips" extra and reloads, and any other flag or an offline device
	 * does nothing.
	 */
	private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("GARVAFEN_ASSIGNMENT_REFRESH")) {
				if (NetworkUtils2.isNetworkConnected()) {
					int flag = intent.getIntExtra("flag", 0);     //网络错误flag值
					if (flag == 0) {
						loadStudentReplies();
					} else if (flag == 1) {
						final String tips = intent.getStringExtra("tips");
						// The receiver is registered without a handler, so onReceive runs on the
						// main thread and this Handler posts to the main looper.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AppContext.showToast(tips);
								loadStudentReplies();
							}
						}, 2000); //延时2000ms执行
					}
				}
			}
		}
	};
	/**
	 * 绑定作业的头部数据数据
	 *
	 */
	private void bindHeadData(String response) {
		// Parses "data" for the counts, is_sent and the content's text, images, audio and video
		// arrays, then lays out each header block with margins that depend on which other kinds
		// are present, and finally either loads the replies or shows a placeholder. A
		// JSONException stops parsing at that point, and the layout still runs with whatever was
		// collected.
		String textContent = null;
		boolean isImage = false, isVoice = false, isVideo = false;
		try {
			JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
			if (jsonObject != null) {
				// optInt falls back to 0, so a missing count hides the reply row and skips loading
				// replies.
				commentsCount = jsonObject.optInt("comments_count", 0);    //回复数
				studentsCount = jsonObject.optInt("students_count", 0);    //学生数
				isSent = jsonObject.optBoolean("is_sent", false);          //是否布置作业
				JSONObject contentJsonObject = jsonObject.optJSONObject("content");
				if (contentJsonObject != null) {
					//作业文本
					textContent = contentJsonObject.optString("text");
					//作业图片列表
					JSONArray imagesJsonArray = contentJsonObject.optJSONArray("images");
					if (imagesJsonArray != null && imagesJsonArray.length() > 0) {
						if (imageList == null) {
							imageList = new ArrayList<>();
						}
						for (int i = 0; i < imagesJsonArray.length(); i++) {
							JSONObject jsonObj = imagesJsonArray.getJSONObject(i); //每个数组索引
							String url = jsonObj.optString("url"); //图片地址
							HomeWorkBitmapBean bitmapBean = new HomeWorkBitmapBean();
							bitmapBean.setUrl(url);
							imageList.add(bitmapBean);
						}
						isImage = true;
					}
					//作业音频列表
					JSONArray voiceJsonArray = contentJsonObject.optJSONArray("audio");
					if (voiceJsonArray != null && voiceJsonArray.length() > 0) {
						if (voiceList == null) {
							voiceList = new ArrayList<>();
						}
						for (int i = 0; i < voiceJsonArray.length(); i++) {
							JSONObject voiceJsonObject = voiceJsonArray.getJSONObject(i); //每个数组索引
							String filePath = voiceJsonObject.optString("url");      //音频地址
							// A missing "time" gives 0.
							int voiceCost = voiceJsonObject.optInt("time");
							HomeWorkVoiceBean voiceBean = new HomeWorkVoiceBean();
							voiceBean.setVoicePath(filePath);
							// The remote url serves as both the playable path and the stored
							// remote path.
							voiceBean.setVoiceQiNiuPath(filePath);
							voiceBean.setVoiceTime(voiceCost);
							voiceList.add(voiceBean);
						}
						isVoice = true;
					}
					//作业视频对象
					JSONArray videoJsonArray = contentJsonObject.optJSONArray("video");
					if (videoJsonArray != null && videoJsonArray.length() > 0) {
						if (videoList == null) {
							videoList = new ArrayList<>();
						}
						for (int i = 0; i < videoJsonArray.length(); i++) {
							JSONObject voiceJsonObject = videoJsonArray.getJSONObject(i); //每个数组索引
							String videoUrl = voiceJsonObject.optString("url");      //视频地址
							String picUrl = voiceJsonObject.optString("thumb"); //视频截图地址
							HomeWorkBitmapBean bitmapBean = new HomeWorkBitmapBean();
							bitmapBean.setUrl(videoUrl);
							bitmapBean.setThumb(picUrl);
							videoList.add(bitmapBean);
						}
						isVideo = true;
					}
				}
			}
		} catch (JSONException e) {
			// Nothing here returns; the layout code below runs even after a parse failure.
			Log.e("解析作业的头部数据失败", e.getMessage());
		}
		//作业任务图标
		assignmentHomeworkTv.setVisibility(View.GONE);
		//作业文本内容
		boolean isText = false;
		// Text gets a -3 dp top margin, and a 13 dp bottom margin when images, voice or video
		// follow or 17 dp when it stands alone.
		if (!StringUtils2.isEmpty(textContent)) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(textContent);
			isText = true;
			LinearLayout.LayoutParams contentTextLayoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
			contentTextLayoutParams.topMargin = StringUtils2.dpToPx(this, -3);
			if (isImage || isVoice || isVideo) {
				contentTextLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 13);
			} else {
				contentTextLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 17);
			}
		} else {
			contentText.setText("");
			contentText.setVisibility(View.GONE);
		}
		//作业图片对象
		int rowCount = 2;
		// Only images parsed in this bind are present, since requestHeadData emptied the list
		// first.
		if (imageList != null && imageList.size() > 0) {
			imagesView.setVisibility(View.VISIBLE);
			final List<String> urlList = new ArrayList<>();
			for (int i = 0; i < imageList.size(); i++) {
				urlList.add(imageList.get(i).getUrl());
			}
			imagesView.setVisibility(View.VISIBLE);
			// Grid width is the screen width minus 15 dp on each side.
			imagesView.MAX_WIDTH = AppContext.screenWidth - StringUtils2.dpToPx(this, 15) * 2;
			imagesView.setList(urlList, true);
			//动态设置MultiImageView高度
			LinearLayout.LayoutParams imagesViewLayoutParams = (LinearLayout.LayoutParams) imagesView.getLayoutParams();
			imagesViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			// Maps the image count to rows: 2–3 gives 1, 4–6 gives 2, 7 or more gives 3, and a
			// single image gives 0, which sets no height because only counts above 1 compute one.
			if (urlList.size() == 2 || urlList.size() == 3) {
				rowCount = 1;
			} else if (urlList.size() >= 4 && urlList.size() <= 6) {
				rowCount = 2;
			} else if (urlList.size() >= 7) {
				rowCount = 3;
			} else {
				rowCount = 0;
			}
			// For several images the height is (cell size + padding) × rows − 5 dp, e.g. 5 images
			// with a 300 px cell and 6 px padding at density 3 give 306 × 2 − 15 = 597 px; when
			// pxMoreWandH is not positive the layout's own height stays. Top margin is 0 after
			// text or voice, else 3 dp; bottom margin is 19 dp above a video, else 20 dp.
			if (urlList.size() > 1) {
				if (imagesView.pxMoreWandH > 0) {
					imagesViewLayoutParams.height = (imagesView.pxMoreWandH + imagesView.pxImagePadding) * rowCount - StringUtils2.dpToPx(this, 5);
				}
				if (isText || isVoice) {
					imagesViewLayoutParams.topMargin = 0;
				} else {
					imagesViewLayoutParams.topMargin = StringUtils2.dpToPx(this, 3);
				}
				if (isVideo) {
					imagesViewLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 19);
				} else {
					imagesViewLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 20);
				}
			} else {
				// A single image gets a 15 dp left margin instead of a computed height, and a 21
				// dp bottom margin when no video follows.
				imagesViewLayoutParams.leftMargin = StringUtils2.dpToPx(AppContext.getContext(), 15);
				if (isText || isVoice) {
					imagesViewLayoutParams.topMargin = 0;
				} else {
					imagesViewLayoutParams.topMargin = StringUtils2.dpToPx(this, 3);
				}
				if (isVideo) {
					imagesViewLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 19);
				} else {
					imagesViewLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 21);
				}
			}
			// Opens the full-screen viewer on the tapped image, giving it every URL indexed from 0
			// and the grid's image views, in the same order, as the source views.
			imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					List<ImageMessageModel> imageMessageList = new ArrayList<ImageMessageModel>();
					for (int j = 0; j < urlList.size(); j++) {
						ImageMessageModel imageMessage = new ImageMessageModel();
						imageMessage.setUrl(urlList.get(j));
						imageMessage.setIndex(j);
						imageMessageList.add(imageMessage);
					}
					//list转array
					View[] strs = null;
					// strs stays null when the grid has no view list, and the viewer then gets no
					// source views.
					if (imagesView.viewList != null) {
						int size = imagesView.viewList.size();
						strs = new View[size];
						for (int j = 0; j < size; j++) {
							strs[j] = imagesView.viewList.get(j);
						}
					}
					LogUtils.log("position ------------------- " + position);
					//设置下标；
					new Diooto(AssignmentDetailActivity.this)
							.indicatorVisibility(0)
							.urls(imageMessageList)
							.type(DiootoConfig.PHOTO)
							.immersive(true)
							.position(position, 0)
							.views(strs)
							.loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
								@Override
								public void loadView(SketchImageView imageView, int position, final String imagePath) {
									LogUtils.log("loadView position 00 ------------------- " + position);
									imageView.displayImage(imagePath);
									// Long-pressing the enlarged image offers to save imagePath
									// through saveImageHelper; returning false leaves the long
									// click unconsumed.
									imageView.setOnLongClickListener(new View.OnLongClickListener() {
										@Override
										public boolean onLongClick(View view) {
											DialogFactory.showSaveImageDialog(ImageActivity.h.get(), imagePath, saveImageHelper);
											return false;
										}
									});
								}
							})
							.start();
				}
			});
		} else {
			imagesView.setVisibility(View.GONE);
		}
		//作业录音
		if (voiceList != null && voiceList.size() >= 1) {
			// The voice title row is hidden in both branches. Clips get no top margin after text,
			// else 1 dp; a single clip with no image or video gets a 20 dp bottom margin,
			// otherwise 17 dp.
			voiceTitleLayout.setVisibility(View.GONE);
			if (voiceList.size() > 0) {
				voiceRecyclerView.setVisibility(View.VISIBLE);
				replyAdapter.setData(voiceList);
				LinearLayout.LayoutParams voiceRecyclerViewLp = (LinearLayout.LayoutParams) voiceRecyclerView.getLayoutParams();
				if (isText) {
					voiceRecyclerViewLp.topMargin = 0;
				} else {
					voiceRecyclerViewLp.topMargin = StringUtils2.dpToPx(this, 1);
				}
				if (voiceList.size() == 1 && (!isImage) && (!isVideo)) {
					voiceRecyclerViewLp.bottomMargin = StringUtils2.dpToPx(this, 20);
				} else {
					voiceRecyclerViewLp.bottomMargin = StringUtils2.dpToPx(this, 17);
				}
			}
		} else {
			voiceTitleLayout.setVisibility(View.GONE);
			voiceRecyclerView.setVisibility(View.GONE);
		}
		//作业视频对象
		if (videoList != null && videoList.size() > 0) {
			// Several videos show as a thumbnail grid using the same row rules as the images, with
			// a maximum width of the screen minus 20 dp, a -3 dp top margin and a 19 dp bottom
			// margin; exactly one video uses the round video view.
			if (videoList.size() > 1) {
				videoView.setVisibility(View.GONE);
				videosView.setVisibility(View.VISIBLE);
				final List<String> thumbUrls = new ArrayList<>();
				final List<String> videoUrls = new ArrayList<>();
				for (int i = 0; i < videoList.size(); i++) {
					thumbUrls.add(videoList.get(i).getThumb());
					videoUrls.add(videoList.get(i).getUrl());
				}
				videosView.setVisibility(View.VISIBLE);
				videosView.setIsVideo(true);
				videosView.MAX_WIDTH = AppContext.screenWidth - StringUtils2.dpToPx(this, 20);
				videosView.setList(thumbUrls, true);
				//动态设置MultiImageView高度
				LinearLayout.LayoutParams videosViewLayoutParams = (LinearLayout.LayoutParams) videosView.getLayoutParams();
				videosViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				if (thumbUrls.size() == 2 || thumbUrls.size() == 3) {
					rowCount = 1;
				} else if (thumbUrls.size() >= 4 && thumbUrls.size() <= 6) {
					rowCount = 2;
				} else if (thumbUrls.size() >= 7) {
					rowCount = 3;
				} else {
					rowCount = 0;
				}
				if (thumbUrls.size() > 1) {
					if (videosView.pxMoreWandH > 0) {
						videosViewLayoutParams.height = (videosView.pxMoreWandH + videosView.pxImagePadding) * rowCount - StringUtils2.dpToPx(this, 5);
					}
				}
				videosViewLayoutParams.topMargin = StringUtils2.dpToPx(this, -3);
				videosViewLayoutParams.bottomMargin = StringUtils2.dpToPx(this, 19);
				LogUtils.logDebug("photos.size()", " ============= " + thumbUrls.size());
				LogUtils.logDebug("photos_tmp.size()", " ============= " + thumbUrls.size());
				videosView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Playback needs the network because the URL is remote; stopPlayback stops
						// any current media before the player opens.
						if (!NetworkUtils2.isNetworkConnected()) {
							AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
							return;
						}
						// position is checked against videoUrls, so a tap on a cell beyond the
						// list does nothing.
						if (videoUrls != null && position < videoUrls.size()) {
							LogUtils.logDebug("videoUrl", " *********** " + videoUrls.get(position));
							MediaUtils.stopPlayback();
							String videoPath = videoUrls.get(position);
							Intent intent = new Intent();
							intent.setClass(AssignmentDetailActivity.this, VideoPlayerActivity.class);
							intent.putExtra("localpath", videoPath);
							intent.putExtra("title", "视频");
							intent.putExtra("iswebclass", true);
							intent.putExtra("issave", true);
							startActivity(intent);
						}
					}
				});
			} else {
				videoView.setVisibility(View.VISIBLE);
				videosView.setVisibility(View.GONE);
				//重设视频控件的宽高
				int containerLenght = ((AppContext.screenWidth - StringUtils2.dpToPx(this, 25)) / 3) * 2;
				// The single video is a square two thirds of (screen width − 25 dp) using integer
				// division, e.g. 1080 px at density 3 gives (1080 − 75) / 3 × 2 = 670 px.
				LinearLayout.LayoutParams videosViewLayoutParam = (LinearLayout.LayoutParams) videoView.getLayoutParams();
				videosViewLayoutParam.width = containerLenght;
				videosViewLayoutParam.height = containerLenght;
				videosViewLayoutParam.bottomMargin = StringUtils2.dpToPx(this, 19);
				videoView.setLayoutParams(videosViewLayoutParam);
				videoView.setVisibility(View.VISIBLE);
				// The round view shows the first video's thumbnail and opens its URL when played.
				videoView.setVideoUrl(videoList.get(0).getUrl());
				videoView.setVideoImgUrl(videoList.get(0).getThumb());
				videoView.setPostion(position);
				videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
					@Override
					public void onPlayClick(int childPosition) {
						if (!NetworkUtils2.isNetworkConnected()) {                //判断无网络情况
							AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
							return;
						} else {
							LogUtils.logDebug("url", " *********** " + videoList.get(0).getUrl());
							MediaUtils.stopPlayback();
							String videoPath = videoList.get(0).getUrl();
							Intent intent = new Intent();
							intent.setClass(AssignmentDetailActivity.this, VideoPlayerActivity.class);
							intent.putExtra("localpath", videoPath);
							intent.putExtra("title", "视频");
							intent.putExtra("iswebclass", true);
							intent.putExtra("issave", true);
							startActivity(intent);
						}
					}
				});
			}
		} else {
			videosView.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
		}
		//作业回复数
		if (commentsCount > 0) {
			// With replies, the count row is shown and the reply list is fetched; without any, the
			// error layout is hidden and a single placeholder group is installed.
			if (replyNumTv != null) {
				replyNumLayout.setVisibility(View.VISIBLE);
				flagView.setVisibility(View.VISIBLE);
				replyNumTv.setVisibility(View.VISIBLE);
				replyDivideLine.setVisibility(View.GONE);
				replyNumTv.setText(Html.fromHtml("<font color=\"#2E2D2D\">" + commentsCount + "</font>" + "<font color=\"#4D4C4C\">  条回复" + "</font>"));
			}
			loadStudentReplies();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			if (replyNumTv != null) {
				replyNumLayout.setVisibility(View.GONE);
				flagView.setVisibility(View.GONE);
				replyNumTv.setVisibility(View.GONE);
				replyDivideLine.setVisibility(View.GONE);
			}
			// Posting the placeholder 500 ms later gives the header time to be laid out, so
			// headLayout.getHeight() gives the adapter a list offset; the type -1 group is all the
			// adapter receives when there are no replies.
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					List<CommentEntry> commentList = new ArrayList<>();
					final CommentEntry dateTitleGroup = new CommentEntry();
					dateTitleGroup.setType(-1);
					commentList.add(dateTitleGroup);
					commentGroups.clear();
					commentGroups.addAll(commentList);
					homeWorkAdapter.setListOffset(headLayout.getHeight());
					homeWorkAdapter.setItems(commentGroups);
					homeWorkAdapter.notifyDataSetChanged();
				}
			}, 500);
		}
		//更新标题栏右侧按钮
		if (isSent) {
			// A sent assignment shows "replies/students", e.g. "12/30", and that text opens
			// statistics; an unsent one shows "修改" and opens the editor.
			toolbarRight1Tv.setVisibility(View.GONE);
			toolbarRight1Tv.setOnClickListener(this);
			toolbarRight1Tv.setText("修改");
			toolbarRightTv.setText(commentsCount + "/" + studentsCount);
		} else {
			toolbarRight1Tv.setVisibility(View.GONE);
			toolbarRightTv.setText("修改");
		}
	}
	/**
	 * 加载作业的回复数据
	 */
	public void loadStudentReplies() {
		// Fetches the answer groups, replaces commentGroups, merges cached pending replies,
		// refreshes the adapter and, when scrollMode is set, scrolls to the target.
		ApiService.getWorkAnswerList(this, questionId
				, new ResponseCallback2() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}
					@Override
					public void onError(Call httpCall, Exception e) {
						LogUtils.logDebug("学生回复作业的数据 onError=========", e.getMessage());
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						mRecyclerView.refreshComplete();
					}
					public void handleResponse(String response) {
						LogUtils.logDebug("学生回复作业的数据 response66====", response);
						mRecyclerView.refreshComplete();
						CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
						if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
							// mergeCachedReplies must run after the server groups are in and
							// before setItems, or pending video replies would be missing from the
							// list.
							List<CommentEntry> dateGroups = JsonUtils.parseHomeWorkAnswers(response);
							commentGroups.clear();
							commentGroups.addAll(dateGroups);
							mergeCachedReplies(); //合并本地未上传完成的记录
							homeWorkAdapter.setItems(commentGroups);
							homeWorkAdapter.notifyDataSetChanged();
							// Mode 1 scrolls to the group whose answer id equals sendClassId,
							// using the estimated height of the replies in the two groups before
							// it as offset; mode 2 scrolls within the group holding the reply
							// whose discuss_id equals targetDiscussId.
							if (scrollMode > 0) {
								for (int i = 0; i < commentGroups.size(); i++) {
									CommentEntry group = commentGroups.get(i);
									if (scrollMode == 1) {
										if (group.getAnswerId() != sendClassId) continue;
										int height = 0;
										// Visits groups i−1 and i−2 only, skipping indices below
										// 0; for i = 0 the offset stays 0 and scrollToPosition
										// adds its 150 dp.
										for (int j = i - 1; j >= i - 2; j--) {
											if (j < 0 || j >= commentGroups.size()) continue;
											List<CommentEntry.HomeworkItem> replies = commentGroups.get(j).getChildren();
											if (replies == null || replies.size() <= 0) continue;
											for (int k = 0; k < replies.size(); k++) {
												CommentEntry.HomeworkItem replay = replies.get(k);
												switch (replay.getContent_type()) {
													case 1:  // 视频回复项
														height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, 300f);
														break;
													case 2:  // 音频回复项
														height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, 170f);
														break;
													case 4:  // 图片回复项
														// Images are estimated by count: 1 or 4–6 give 300
														// dp, 0, 2 or 3 give 180 dp, and 7 or more keep 410
														// dp.
														int picNum = replay.getComment_photo().size();
														int piclen = 410;
														if (picNum == 1 || (picNum > 3 && picNum <= 6)) {
															piclen = 300;
														} else if (picNum <= 3) {
															piclen = 180;
														}
														height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, piclen);
														break;
													case 9: { // 文字回复项
														// Text counts 120 dp plus 25 dp per started 15
														// characters, e.g. 40 characters give 120 + 25 × 3 =
														// 195 dp.
														int conLen = replay.getContent().length();
														height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, 120 + 25 * (conLen / 15 + 1));
														break;
													}
													default:
														break;
												}
											}
										}
										scrollOffset = 0;
										scrollToPosition(i, height);
										// Only the first matching group is used.
										return;
									} else if (scrollMode == 2) {
										List<CommentEntry.HomeworkItem> replies = group.getChildren();
										if (replies == null) continue;
										int height = 0;
										// Heights are summed up to and including the target reply;
										// break leaves only this reply loop, so later groups are
										// still examined with a fresh sum.
										for (int k = 0; k < replies.size(); k++) {
											CommentEntry.HomeworkItem replay = replies.get(k);
											switch (replay.getContent_type()) {
												case 1:  // 视频回复项
													height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, 300f);
													break;
												case 2:  // 音频回复项
													height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, 170f);
													break;
												case 4:  // 图片回复项
													int picNum = replay.getComment_photo().size();
													int piclen = 410;
													if (picNum == 1 || (picNum > 3 && picNum <= 6)) {
														piclen = 300;
													} else if (picNum <= 3) {
														piclen = 180;
													}
													height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, piclen);
													break;
												case 9: { // 文字回复项
													int conLen = replay.getContent().length();
													height += StringUtils2.dpToPx(AssignmentDetailActivity.instance, 120 + 25 * (conLen / 15 + 1));
													break;
												}
												default:
													break;
											}
											if (replay.getDiscuss_id() == targetDiscussId) {   // 命中目标
												scrollOffset = 0;
												scrollToPosition(i, height);
												break;
											}
										}
									}
								}
							}
						} else if (codeMessageBean != null && ApiService.handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						} else if (codeMessageBean != null && !StringUtils2.isEmpty(codeMessageBean.getMessage())) {
							AppContext.showToast(codeMessageBean.getMessage());
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						} else {
							mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}
				});
	}
	/**
	 * 添加指定position数据刷新列表
	 *
	 * @param position 分组位置
	 * @param item     新增条目对象
	 */
	public void appendReply(final int position, final CommentEntry.HomeworkItem item) {
		// Adds item to the children of the group at position, in place, then reloads from the
		// server and, 1 s later, scrolls by the estimated height of that group's replies from
		// commentPosition on.
		try {
			LogUtils.logDebug("testupodatetest", "4444");
			// 添加新回复项
			final List<CommentEntry.HomeworkItem> replies = new ArrayList<>();
			List<CommentEntry> datas = new ArrayList<>();
			LogUtils.logDebug("00000000000", " %%%%%%%%%%%%%%%%%%%% " + position);
			// An index past the end returns before the reload; a negative index matches no group,
			// so only the reload runs.
			if (commentGroups == null || position >= commentGroups.size()) {
				return;
			}
			for (int i = 0; i < commentGroups.size(); i++) {
				CommentEntry group = commentGroups.get(i);
				if (position == i) {
					LogUtils.logDebug("1111111111", " %%%%%%%%%%%%%%%%%%%% " + position);
					List<CommentEntry.HomeworkItem> list = group.getChildren();
					if (list == null) {
						list = new ArrayList<>();
					}
					// The in-place addition shows only until the reload below replaces
					// commentGroups; a pending video record comes back through mergeCachedReplies.
					list.add(item);
					replies.addAll(list);
					group.setChildren(list);
				}
				datas.add(group);
			}
			loadStudentReplies();
			// Uses its own image estimates of 140, 280 and 420 dp rather than those in
			// loadStudentReplies. Example: with commentPosition 2 and replies [text, image, video,
			// audio], indices 0 and 1 are skipped and the scroll is 300 + 170 = 470 dp.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (replies != null) {
						int height = 0;
						for (int j = 0; j < replies.size(); j++) {
							if (j < commentPosition) continue;
							CommentEntry.HomeworkItem replay = replies.get(j);
							switch (replay.getContent_type()) {
								case 1:  // 视频回复项
									height += StringUtils2.dpToPx(AppContext.getContext(), 300f);
									break;
								case 2:  // 音频回复项
									height += StringUtils2.dpToPx(AppContext.getContext(), 170f);
									break;
								case 4:  // 图片回复项
									int picNum = replay.getComment_photo().size();
									int piclen = 420;
									if (picNum == 1 || (picNum > 3 && picNum <= 6)) {
										piclen = 280;
									} else if (picNum <= 3) {
										piclen = 140;
									}
									height += StringUtils2.dpToPx(AppContext.getContext(), piclen);
									break;
								case 9: { // 文字回复项
									int conLen = replay.getContent().length();
									height += StringUtils2.dpToPx(AppContext.getContext(), 120 + 25 * (conLen / 15 + 1));
									break;
								}
								default:
									break;
							}
							// The scroll fires only at the last reply, so when commentPosition
							// lies beyond the last index nothing scrolls.
							if (j >= replies.size() - 1) {
								mRecyclerView.scrollBy(0, height);
								break;
							}
						}
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//本地保存的待上传回复记录
	private List<CommentEntry.HomeworkItem> pendingUploads = new ArrayList<>();
	/**
	 * 加载作业回复未发送成功的记录并合并到回复列表
	 */
	public void mergeCachedReplies() {
		// Reads the stored list of unsent video replies from AppContext, the same list
		// saveUploadRecord writes, into pendingUploads and inserts each record of this question
		// into the group with the same answer id. A record whose question id is null throws, and
		// the catch below ends the merge.
		try {
			String jsonStr = AppContext.getInstance().getHomeworkVideo();
			if (!StringUtils2.isEmpty(jsonStr)) {
				pendingUploads = StringUtils2.parseItems(jsonStr);
			} else {
				pendingUploads = new ArrayList<>();
			}
			for (int i = 0; i < pendingUploads.size(); i++) {
				final CommentEntry.HomeworkItem item = pendingUploads.get(i);
				// Records of other questions stay in storage and are not shown.
				if (item.getQuestion_id().equals(questionId)) { //属于当前作业的记录
					int position = item.getChild_position();
					List<CommentEntry> datas = new ArrayList<>();
					if (commentGroups == null) continue;
					for (int j = 0; j < commentGroups.size(); j++) {
						CommentEntry group = commentGroups.get(j);
						if (group.getAnswerId() == item.getAnswer_id()) { //主条目对比
							//在相应的回答下插入本地记录
							List<CommentEntry.HomeworkItem> list = group.getChildren();
							if (list == null) {
								list = new ArrayList<>();
							}
							// A record goes right after child index child_position − 1, that is at
							// index child_position, or at the end when the list is shorter:
							// child_position 2 in a 5-item list lands at index 2, while
							// child_position 0 never matches and is appended.
							if (list.size() > 0) {
								for (int k = 0; k < list.size(); k++) {
									if (position - 1 == k) {
										if (k < list.size() - 1) {
											list.add(k + 1, item);
										} else {
											list.add(item);
										}
										group.setChildren(list);
										break;
									} else if (k >= list.size() - 1) {
										list.add(item);
										group.setChildren(list);
										break;
									}
								}
							} else {
								list.add(item);
								group.setChildren(list);
							}
						}
						datas.add(group);
					}
					commentGroups.clear();
					commentGroups.addAll(datas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 打开布置作业对话框
	 *
	 * @param isEditable 是否可编辑
	 */
	public void openPublish(boolean isEditable) {
		// Opens PublishHomeWorkActivity prefilled with the header's text and its voice, image and
		// video lists as JSON; empty lists add no extra, and a serialization failure is caught so
		// the editor still opens with the extras already set.
		Intent intent = new Intent();
		if (isEditable) {
			intent.putExtra("isModify", true);
			// "isModifySended" is added only when editing an assignment that is already sent.
			if (isSent) {
				intent.putExtra("isModifySended", true);
			}
		} else {
			intent.putExtra("isModify", false);
		}
		// The text is read back from the view, so it is whatever bindHeadData last displayed.
		intent.putExtra("homeworkContentTxt", contentText.getText().toString());              //文本数据
		try {
			if (voiceList != null && voiceList.size() > 0) {
				String voiceJsonArray = StringUtils2.toJson(voiceList);               //录音列表数据
				intent.putExtra("homeworkContentVoice", voiceJsonArray);
			}
			if (imageList != null && imageList.size() > 0) {
				String imageJsonArray = StringUtils2.toJson(imageList);               //图片列表数据
				intent.putExtra("homeworkContentImage", imageJsonArray);
			}
			if (videoList != null && videoList.size() > 0) {
				String videoJsonArray = StringUtils2.toJson(videoList);               //视频列表数据
				intent.putExtra("homeworkContentVideo", videoJsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("class_id", classId);                                                 //班级Id
		intent.putExtra("class_name", className);                                             //班级名称
		intent.putExtra("question_id", questionId);                                           //作业Id
		// assignment_state is 1 whatever isEditable is.
		intent.putExtra("assignment_state", 1);   //修改作业
		intent.setClass(this, PublishHomeWorkActivity.class);
		startActivity(intent);
	}
	/**
	 * 删除回复
	 *
	 */
	private void deleteReply(final CommentItem2 commentItem) {
		// Sets the inherited _isVisible flag before showing the wait dialog, as uploadMedia and
		// compressVideo also do.
		_isVisible = true;
		showWaitDialog("删除中...");
		// On success the reply is removed locally by group position and discuss id without
		// reloading; failures only toast, except codes handled by handleErrorCode.
		ApiService.deleteDiscuss(this, commentItem.discussId + ""
				, new ResponseCallback2() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}
					@Override
					public void onError(Call httpCall, Exception e) {
						LogUtils.logDebug("删除作业评论 onError=========", e.getMessage());
						AppContext.showToast("删除失败，请稍后再试！");
						hideWaitDialog();
					}
					public void handleResponse(String response) {
						hideWaitDialog();
						LogUtils.logDebug("删除作业评论 response66====", response);
						CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
						if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
							try {
								removeReply(commentItem.position, commentItem.discussId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (codeMessageBean != null && ApiService.handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
							//错误码已统一处理
						} else if (codeMessageBean != null && !StringUtils2.isEmpty(codeMessageBean.getMessage())) {
							AppContext.showToast(codeMessageBean.getMessage());
						} else {
							AppContext.showToast("删除失败，请稍后再试！");
						}
					}
				});
	}
	/**
	 * 移除指定position和discussId对象移除回复列表并刷新
	 *
	 * @param position 分组位置
	 * @param discussId         会话Id
	 */
	private void removeReply(int position, int discussId) {
		// Rebuilds commentGroups keeping every group and dropping, from the group at position,
		// each child whose discuss_id equals the second argument; a position past the end returns
		// without change.
		List<CommentEntry> datas = new ArrayList<>();
		if (commentGroups == null || position >= commentGroups.size()) {
			return;
		}
		for (int i = 0; i < commentGroups.size(); i++) {
			CommentEntry group = commentGroups.get(i);
			if (position != i) {
				datas.add(group);
			} else {
				List<CommentEntry.HomeworkItem> replies = new ArrayList<>();
				List<CommentEntry.HomeworkItem> list = group.getChildren();
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						CommentEntry.HomeworkItem item = list.get(j);
						if (item.getDiscuss_id() != discussId) {
							replies.add(item);
						}
					}
				}
				group.setChildren(replies);
				datas.add(group);
			}
		}
		commentGroups.clear();
		commentGroups.addAll(datas);
		homeWorkAdapter.setItems(commentGroups);
		homeWorkAdapter.notifyDataSetChanged();
		// After the list changes, the audio cache is cleared when the top activity already has
		// audio control, otherwise the top activity is made active.
		if (AudioController.getInstance().isActive(ActivityStack.getInstance().peek())) {
			AudioUtil.clearCache();
		}else{
			AudioController.getInstance().setActive(ActivityStack.getInstance().peek());
		}
	}
	/**
	 * 老师对学生作业回复
	 */
	private void sendReply(final String content, final int replayType,String id,long videoWhenLong) {
		// Builds the reply JSON and posts it with discussWork for sendClassId. Type 4 (photo) adds
		// open_type and the size of the image at imagePath; type 1 (video) adds open_type, the
		// cover key as "image", the cover's size, size 0 and the duration; both fall back to
		// 400×400 when the path is empty or cannot be decoded.
		String data = "";
		try {
			LogUtils.logDebug("testupodatetest", "2222");
			JSONObject jsonObject = new JSONObject();
			if(replayType==4){
				jsonObject.put("open_type",4);
				int imageHeight = 400;
				int imageWidth = 400;
				if (!StringUtils2.isEmpty(imagePath)) {
					Bitmap bitmap = BitmapUtil.loadBitmap(imagePath);
					if (bitmap != null) {
						imageWidth = bitmap.getWidth();
						imageHeight = bitmap.getHeight();
						// The bitmap is decoded only for its size and recycled at once.
						bitmap.recycle();
					}
				}
				jsonObject.put("imageWidth", imageWidth);  //当前图片的宽(不压缩)
				jsonObject.put("imageHeight", imageHeight); //当前图片的高
			}else if(replayType==1){
				int imageHeight = 400;
				int imageWidth = 400;
				if (!StringUtils2.isEmpty(coverPath)) {
					Bitmap bitmap = BitmapUtil.loadBitmap(coverPath);
					if (bitmap != null) {
						imageWidth = bitmap.getWidth();
						imageHeight = bitmap.getHeight();
						bitmap.recycle();
					}
				}
				jsonObject.put("open_type",1);
				jsonObject.put("image",id);
				jsonObject.put("imageWidth", imageWidth);  //当前图片的宽(不压缩)
				jsonObject.put("imageHeight", imageHeight); //当前图片的高
				jsonObject.put("size", 0);
				jsonObject.put("time", videoWhenLong);
			}
			jsonObject.put("content", content);     //回复内容
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.logDebug("content", " YYYYYYYYYYY " + data);
		// On success the returned item is appended at position and the photo paths are cleared;
		// onError and the other failure branches clear them too and offer a retry whose title
		// follows uploadType.
		ApiService.discussWork(this, sendClassId + "",data
				, new ResponseCallback2() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}
					@Override
					public void onError(Call httpCall, Exception e) {
						LogUtils.logDebug("发送作业评论 onError=========", e.getMessage());
						hideWaitDialog();
						//发送失败后清除已选图片路径
						if( compressedPaths != null){
							compressedPaths.clear();
						}
						showRetryDialog(false);
					}
					public void handleResponse(String response) {
						LogUtils.logDebug("发送作业评论 response66====", response);
						LogUtils.logDebug("testupodatetest", "3333");
						CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
						if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
							AppContext.showToast("发送成功！");
							CommentEntry.HomeworkItem returnItem = JsonUtils.parseHomeWorkAnswer(response); //解析对象
							if (returnItem != null) {
								appendReply(position, returnItem); //刷新列表
							}
							//发送成功后清除已选图片路径
							if( compressedPaths != null){
								compressedPaths.clear();
							}
							if(replayType == 1){
								videoUploadManager.percentView = null;  //上传完图标置空
							}
						} else if (codeMessageBean != null && ApiService.handleErrorCode(instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
							// Codes handled by handleErrorCode get no retry dialog.
							hideWaitDialog();
						} else if (codeMessageBean != null) {
							AppContext.showToast(codeMessageBean.getMessage());
							//发送失败后清除已选图片路径
							if( compressedPaths != null){
								compressedPaths.clear();
							}
							showRetryDialog(false);
						}else{
							//发送失败后清除已选图片路径
							if( compressedPaths != null){
								compressedPaths.clear();
							}
							showRetryDialog(false);
						}
						// Closes the wait dialog for every response branch, success included.
						hideWaitDialog();
					}
				});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing instance makes header responses that arrive later skip binding.
		instance = null;
		// Drops pending compression-progress messages so they do not reach the dialog after
		// destruction.
		if (progressHandler != null)
			progressHandler.removeMessages(0);
		unregisterReceiver(uploadReceiver);
		AudioPlayer2.getInstance().reset();
		AudioPlayer2.getInstance().stop();
		// The player singleton is reset, stopped and its static instance dropped.
		AudioPlayer2.instance = null;
		videoUploadManager.release();
		videoUploadManager = null;
		ActivityStack.getInstance().finishIfFinishing(this);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		// Ignores a quick repeat tap on the same view id, as decided by DoubleClickGuard.
		if (DoubleClickGuard.isFastDoubleClick(v.getId()))
			return;
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.toolbar_left_img:
				finish();
				break;
			case R.id.toolbar_right1_tv:
				//----------关闭播放----------
				AudioPlayer2.getInstance().reset();
				//----------打开布置作业对话框----------
				openPublish(true);
				break;
			case R.id.toolbar_right_tv:
				if (isSent) {  //打开统计
					Intent statisticIntent = new Intent(this, AssignmentStatisticActivity.class);
					statisticIntent.putExtra("question_id", questionId);
					startActivity(statisticIntent);
				} else {
					//----------关闭播放----------
					AudioPlayer2.getInstance().reset();
					//----------打开布置作业对话框----------
					openPublish(true);
				}
				break;
			case R.id.assignment_homework_tv:
				//----------关闭播放----------
				AudioPlayer2.getInstance().reset();
				//----------打开布置作业对话框----------
				openPublish(false);
				break;
			case R.id.work_photo_layout:
			case R.id.work_word_layout:
				//----------关闭播放----------
				if (AudioPlayer2.getInstance().playing) {
					AudioPlayer2.getInstance().reset();
				}
				// The tag was set by showReplyPopup; its class id and positions are copied into
				// fields that sendReply and appendReply use when the reply comes back.
				CommentItem2 imageReplyItem = (CommentItem2) v.getTag();
				sendClassId = imageReplyItem.classId;
				position = imageReplyItem.position;
				commentPosition = imageReplyItem.commentPosition; // 获取一级分组的数据
				intent.putExtra("position", position);
				intent.putExtra("sendTweetClassId", sendClassId);
				intent.putExtra("class_id", classId);
				LogUtils.logDebug("class_id BBBBBBBBBBBBB", " &&&&&&&&&&&&&&& " + classId);
				//切换到图文回复页面
				intent.setClass(this, ReplayImageHomeWorkActivity.class);
				startActivity(intent);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.work_voice_layout:
				//----------关闭播放----------
				if (AudioPlayer2.getInstance().playing) {
					AudioPlayer2.getInstance().reset();
				}
				// The voice flow gets its target only as extras; the fields stay unchanged.
				CommentItem2 voiceReplyItem = (CommentItem2) v.getTag();
				intent.putExtra("isSend", true); //讨论
				intent.putExtra("sendTweetClassId", voiceReplyItem.classId);
				intent.putExtra("position", voiceReplyItem.position);
				intent.setClass(this, HomeWorkRecordVoiceActivity.class);
				startActivity(intent);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.work_video_layout:
				// Without camera permission, or after that microphone and storage permission, the
				// request is made and the click ends, so the user taps again once it is granted.
				if (instance != null && !instance.isFinishing()) {  //检查相机及录音存储权限
					if (!PermissionManager.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions)) {
						PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
						return;
					}else if (!PermissionManager.getInstance(instance).hasPermissions(PermissionManager.microphoneStoragePermissions)) {
						PermissionManager.getInstance(instance).requestPermissions(PermissionManager.microphoneStoragePermissions);
						return;
					}
				}
				//----------关闭播放----------
				if (AudioPlayer2.getInstance().playing) {
					AudioPlayer2.getInstance().reset();
				}
				// childPosition set here is what saveUploadRecord stores as the pending record's
				// child position.
				CommentItem2 videoReplyItem = (CommentItem2) v.getTag();
				sendClassId = videoReplyItem.classId;
				position = videoReplyItem.position;
				childPosition = videoReplyItem.childPosition;     //评论回复的position
				commentPosition = videoReplyItem.commentPosition; // 获取一级分组的数据
				LogUtils.logDebug("config2.commentPosition", " KKKKKKKKKKKKK == " + videoReplyItem.commentPosition);
				intent.putExtra("parentFrom", "homework");
				intent.putExtra("isShowLoad", true);
				intent.setClass(this, MediaRecorderActivity.class);
				// Request code 1020 is handled in onActivityResult, which reads the picked video
				// list.
				startActivityForResult(intent, 1020);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.cancel_tv:
			case R.id.cancel_view:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Shows a wait dialog that matches uploadType, records the file and type for callbacks and
	 * retries, checks the network and starts UploadManager3. Type 1 is the video with live
	 * progress, 2 the cover with a fixed 100%, 0 or −1 a photo with live progress, and anything
	 * else a plain "正在发送..." dialog.
	 */
	public void uploadMedia(String filePath,int uploadType){
		_isVisible = true;
		if (uploadType == UPLOAD_TYPE_VIDEO) {
			//视频自身上传
			showWaitDialog("视频上传",true);
			waitDialogBack(true);
			// Handing the dialog's text and bar to the manager lets it show the upload progress.
			videoUploadManager.percentView = getDialogTextView();
			videoUploadManager.progressBar = getDialogProgressBar();
			getDialogOnlyBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.logDebug("取消上传uploadType"," ************* "+isUploading);
					// Cancelling marks isCancelUpload so the next showRetryDialog stays silent,
					// and flags the manager's uploadCancelled.
					if(isUploading){  //正在上传中才取消
						isCancelUpload = true;
						OkHttpManager.getInstanceWithHeaders().cancel(this);
						//修改状态
						if(videoUploadManager != null){
							LogUtils.logDebug("取消上传isCancelUpload"," ************* "+isCancelUpload);
							videoUploadManager.uploadCancelled = true;
						}
					}
				}
			});
			videoUploadManager.clearLists();
		} else if (uploadType == UPLOAD_TYPE_IMAGE) {
			//视频截图上传
			videoUploadManager.percentView = null; //不需要百分比展示
			// The cover round reuses the dialog and just shows 100%, since the video part is done.
			videoUploadManager.progressBar = null;
			showWaitDialog("视频上传",true);
			getDialogTextView().setText("100%");
			getDialogProgressBar().setProgress(100);
			if(getDialogOnlyBtn() != null){
				getDialogOnlyBtn().setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						if(isUploading){  //正在上传中才取消
							isCancelUpload = true;
							OkHttpManager.getInstanceWithHeaders().cancel(this);
							//修改状态
							if(videoUploadManager != null){
								videoUploadManager.uploadCancelled = true;
							}
						}
					}
				});
			}
			waitDialogBack(true);
		}else if(uploadType == DEFAULT_TYPE || uploadType == -1){
			//图文自身上传
			showWaitDialog("图片上传",true);
			waitDialogBack(true);
			videoUploadManager.percentView = getDialogTextView();
			videoUploadManager.progressBar = getDialogProgressBar();
			if(getDialogOnlyBtn() != null){
				getDialogOnlyBtn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(isUploading){ //正在上传中才取消
							isCancelUpload = true;
							OkHttpManager.getInstanceWithHeaders().cancel(this);
							//修改状态
							if(videoUploadManager != null){
								videoUploadManager.uploadCancelled = true;
							}
						}
					}
				});
			}
			videoUploadManager.clearLists();
		}else{ //发送
			// No upload type matched, so only a sending message is shown; the upload below still
			// starts.
			showWaitDialog("正在发送...");
		}
		// 开启上传
		imagePath = filePath; //赋值全局变量
		// imagePath receives every uploaded file, video and cover included, and is the path
		// showNetworkErrorDialog retries.
		isUploading = true;
		// −1 from the photo flow is stored as DEFAULT_TYPE, so onValues sends a type-4 reply and
		// retries pass 0.
		if(uploadType == -1){
			this.uploadType = DEFAULT_TYPE;
		}else{
			// 正常上传
			this.uploadType = uploadType;
		}
		//上传前判断是否有网
		if(!NetworkUtils2.isNetworkConnected()){
			// Offline, the dialog closes and a retry dialog appears; isUploading stays true.
			hideWaitDialog();
			showNetworkErrorDialog();
			return;
		}
		videoUploadManager.startUpload(this, filePath, null,
				HOMEWORK_RECORD_DIR, 0);
	}
	/**
	 * The "重试" button repeats uploadMedia with the stored imagePath and uploadType; "取消" has no
	 * action of its own.
	 */
	private void showNetworkErrorDialog(){
		CommonDialog.widthMode = 0;
		CommonDialog commonDialog = DialogFactory.createOutsideLockedDialog(this);
		commonDialog.setTitle("提示");
		commonDialog.setIconVisibility(View.GONE);
		commonDialog.setCloseVisible(false);
		commonDialog.setHtmlMessage(getResources().getString(R.string.network_exception_retry_again));
		commonDialog.setBackKeyBlocked(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setNegativeButton("取消", null);
		commonDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//按原上传类型重试
				uploadMedia(imagePath,uploadType);
			}
		});
		commonDialog.show();
	}
	/**
	 * 视频选择结果
	 *
	 * @param videoPath     视频路径
	 * @param coverPath     视频封面路径
	 * @param videoWhenLong 视频时长
	 * @param videoSize     视频大小
	 */
	public void onVideoSelected(String videoPath, String coverPath, long videoWhenLong, long videoSize) {
		// Stores the picked video's path, cover, duration and size, writes a pending upload record
		// through saveUploadRecord, and warns when the file is over 10 MB; it does not call
		// uploadMedia itself.
		this.videoPath = videoPath;
		this.coverPath = coverPath;
		this.videoWhenLong = videoWhenLong;
		this.videoSize = videoSize;
		LogUtils.logDebug("mVideoPath"," ***************** "+videoPath);
		LogUtils.logDebug("mCoverPath"," ***************** "+coverPath);
		LogUtils.logDebug("mVideoWhenLong"," ***************** "+videoWhenLong);
		LogUtils.logDebug("mVideoSize"," ***************** "+videoSize);
		//保存上传记录
		saveUploadRecord();
		//判断大小(MB)
		double size = (double) videoSize / (1024 * 1024);
		// Bytes to MB: 15,728,640 bytes give 15.0 and the message "15.00MB"; the "#.00" pattern
		// prints 10.5 as "10.50".
		LogUtils.logDebug("size"," ***************** "+size);
		if(size > 10){
			CommonDialog.widthMode = 0;
			CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
			dialog.setTitleTextSize(18f);
			dialog.setTitle("温馨提示");
			dialog.setIconVisibility(View.GONE);
			DecimalFormat fnum = new DecimalFormat("#.00");
			String sizeText = fnum.format(size);
			dialog.setHtmlMessage("该视频为"+sizeText + "MB，上传时间较长，请耐心等待");
			dialog.setBackKeyBlocked(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	/**
	 * 保存上传视频本地列表
	 */
	private void saveUploadRecord() {
		// Appends a local HomeworkItem for the picked video to the stored pending list, starts
		// UploadHomeWorkService when it is not running, and shows the item in the list. Any
		// exception, such as a non-numeric teacher id or sex, is caught and nothing is saved.
		try {
			String jsonStr = AppContext.getInstance().getHomeworkVideo();
			if (!StringUtils2.isEmpty(jsonStr)) {
				pendingUploads = StringUtils2.parseItems(jsonStr);
			} else {
				pendingUploads = new ArrayList<>();
			}
			final CommentEntry.HomeworkItem item = new CommentEntry.HomeworkItem();
			final User user = AppContext.getInstance().loadUser();
			item.setPosition(position);            //每一个父级的position
			item.setChild_position(childPosition); //每一个子项的position
			// upload_state is 2 when other records are already pending, 1 for the first.
			if (pendingUploads.size() > 0) {
				item.setUpload_state(2);
			} else {
				item.setUpload_state(1);
			}
			item.setAnswer_id(sendClassId);
			// Temporary discuss id drawn at random from 10000–19999.
			item.setDiscuss_id(10000 + new Random().nextInt(10000));
			item.setUid(Integer.parseInt(user.getTeacherId()));
			item.setUsername(user.getTeacher_name());
			item.setHeadinfo("");
			item.setAvatar(user.getAvatar());
			item.setSex(Integer.parseInt(user.getSex()));
			item.setAdd_time(System.currentTimeMillis());
			item.setType(1);
			item.setClass_id(classId);
			item.setClass_name(className);
			item.setQuestion_id(questionId);
			item.setWeekly_is_send(1);
			item.setWeekly_exist_content(1);
			item.setWork_exist(1);
			item.setReplies(commentsCount);
			item.setStudent_nums(studentsCount);
			// content holds the local video path and the cover field the local cover path.
			final String path = videoPath;
			//设置为视频类型
			item.setContent_type(1);
			LogUtils.logDebug("视频路径 content", " **************** " + path);
			LogUtils.logDebug("视频封面路径 mCoverPath", " **************** " + coverPath);
			LogUtils.logDebug("文件上传成功", " **************** " + "文件上传成功");
			item.setContent(path);
			item.setVideocover_url(coverPath);
			item.setTime(videoWhenLong);
			item.setSize(videoSize);
			//添加当前集合，并保存
			pendingUploads.add(item);
			String jsonObjStr = StringUtils2.toJson(pendingUploads);
			AppContext.getInstance().setHomeworkVideo(jsonObjStr);
			// A newly started service gets 1.5 s before the record is appended to the list; with
			// the service already running it is appended at once.
			boolean isMyServiceRunning = ServiceUtils.isServiceRunning(this, "com.ixnolia.app.service.UploadHomeWorkService");
			if (!isMyServiceRunning) {
				Intent startService = new Intent(this, UploadHomeWorkService.class);
				startService(startService);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (item != null) {
							LogUtils.logDebug("66666666666666", " %%%%%%%%%%%%%%%%%%%% " + position);
							appendReply(position, item); //先展示本地记录
						}
					}
				}, 1500);
			} else {
				LogUtils.logDebug("55555555555", " %%%%%%%%%%%%%%%%%%%% " + position);
				appendReply(position, item); //先展示本地记录
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 准备视频上传
	 */
	private void prepareVideoUpload(String filePath) {
		// The output name keeps the path up to the character before the last '.', plus
		// "_out.mp4". "/sdcard/clip.mp4" becomes "/sdcard/cli_out.mp4". A path with no '.' makes
		// substring throw.
		if (!StringUtils2.isEmpty(filePath)) {
			String output = filePath.substring(0, filePath.lastIndexOf(".") - 1) + "_out.mp4";
			// A leftover output file is deleted so the transcoder does not find an old result.
			File file =  new File(output);
			if (file.exists()) {
				file.delete();
			}
			compressVideo(filePath, output);
		} else {
			AppContext.showToast("抱歉，要上传的视频不存在！");
		}
	}
	//------------------------------------------视频上传进行压缩----------------------------------------------------------------
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				LogUtils.log("onCompressProgress == 压缩进度：" + msg.arg1 + "%");
				// Fetched on demand when compressVideo could not get the view.
				if(progressTextView == null){
					progressTextView = getDialogProgressTextView();
				}
				if(progressTextView !=null){
					progressTextView.setText("视频压缩中..."+msg.arg1 + "%");
				}
			}
		}
	};
	/**
	 * Progress text inside the wait dialog, shared by compressVideo and progressHandler.
	 */
	private TextView progressTextView; //进度条TextView
	/**
	 * 压缩视频
	 */
	private void compressVideo(String filePath, String output) {
		// Uploads the file directly when it is at most 20 MB or its width is known and at most 640
		// px, otherwise transcodes it to output first and uploads the result. E.g. 18 MB at 1920
		// wide and 50 MB at 480 wide go straight up, while 50 MB at 1920 wide, or at an unknown
		// width of 0, is compressed; a missing source file also takes the compression path.
		File file = new File(filePath);
		if (file.exists()) {
			float fileSize = (float) file.length() / (1024 * 1024);
			LogUtils.logDebug("要上传的视频大小为", " ******************* " + fileSize);
			int videoWidth = VideoController.getVideoWidth(filePath);
			LogUtils.logDebug("videoWidth", " 000000000 " + videoWidth);
			LogUtils.logDebug("fileSize", " 000000000 " + fileSize + "MB");
			//不超过20M或宽度不超过640时不压缩，直接上传
			if (fileSize <= 20 || (videoWidth > 0 && videoWidth <= 640)) {
				// The direct upload runs only when filePath is the current videoPath; otherwise
				// the method returns without uploading.
				if (!StringUtils2.isEmpty(videoPath) && videoPath.equals(filePath)) {
					hideWaitDialog();
					uploadMedia(filePath, UPLOAD_TYPE_VIDEO);
				}
				return;
			}
		}
		File cameraFile = new File(output);
		if (cameraFile.exists()) {
			cameraFile.delete();
		}
		// From here the wait dialog shows compression progress starting at 0, with an empty button
		// action and a hint text.
		_isVisible = true; //显示等待对话框
		showWaitDialog("视频压缩", true);
		waitDialogBack(true);
		progressTextView = getDialogProgressTextView();
		if(progressTextView != null){
			progressTextView.setText("视频压缩中...");
		}
		progressLoading(0);
		setOnClickListener("",null);
		setTipsText("视频压缩时间可能比较长，请耐心等待...");
		// The directory of the field videoPath must exist or be creatable; only then does
		// transcoding start.
		int position = videoPath.lastIndexOf("/");
		String mTempDir = videoPath.substring(0,position);
		final File f = new File(mTempDir);
		if (f.mkdirs() || f.isDirectory()) {
			LogUtils.log("mCurrentPhotoPath == " + filePath);
			LogUtils.log("f.getPath() == " + f.getPath());
			// Success uploads the transcoded file as a video, failure sets progress to −1 and
			// offers to compress again, and progress goes to progressHandler as a message.
			VideoTranscoder.getInstance().compressVideo(filePath, output, new VideoTranscoder.TranscodeListener() {
				//压缩成功
				@Override
				public void onSuccess(String videoPath) {
					LogUtils.log("onCompressSuccess == 压缩成功 path = " + videoPath);
					File file = new File(videoPath);
					// Logged size example: 3,145,728 bytes are 3072 KB and print as "3.0 MB".
					float videoSize = file.length();
					float videoSizeKB = videoSize / 1024;
					LogUtils.log("压缩后的视频大小 == " + ((videoSizeKB >= 1024) ? (videoSizeKB / 1024 + " MB") : (videoSizeKB + " KB")));
					hideWaitDialog();
					//上传压缩后的文件
					uploadMedia(videoPath, UPLOAD_TYPE_VIDEO);
				}
				//压缩失败
				@Override
				public void onFailure(int code) {
					LogUtils.log("onCompressFail == 压缩失败");
					hideWaitDialog();
					progressLoading(-1);
					showRetryDialog(true);
				}
				//压缩进度条数
				@Override
				public void onProgress(int progress) {
					LogUtils.logDebug("压缩进度"," ******************* "+progress+"%");
					Message message = Message.obtain();
					message.what = 0;
					message.arg1 = progress;
					progressHandler.sendMessage(message);
				}
			});
		}
	}
	//------------------------------------------视频上传进行压缩结束------------------------------------------------------------
	@Override
	public void onResume() {
		// needsRefresh is only true after onPause, so this refresh runs on returns to the screen,
		// not on first start.
		super.onResume();
		if (needsRefresh) {
			mRecyclerView.setRefreshing(true);
		}
		needsRefresh = false;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops any playing clip and marks the list for refresh on return.
		needsRefresh = true;
		AudioPlayer2.getInstance().reset();
	}
	public void showReplyPopup(Activity mActivity, final CommentItem2 config, View view) {
		// Shows a full-screen popup anchored at the bottom with the four reply options; each
		// option view carries the CommentItem2 as its tag and the activity handles every click in
		// onClick. mActivity is used only for the inflater, and each call replaces popupWindow.
		LayoutInflater layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.reply_homework_popwindow_layout,
				null);
		TextView cancelTv = (TextView) popupView.findViewById(R.id.cancel_tv);
		RelativeLayout workTextLayout = (RelativeLayout) popupView.findViewById(R.id.work_word_layout);
		RelativeLayout workPhotoLayout = (RelativeLayout) popupView.findViewById(R.id.work_photo_layout);
		RelativeLayout workVideoLayout = (RelativeLayout) popupView.findViewById(R.id.work_video_layout);
		RelativeLayout workVoiceLayout = (RelativeLayout) popupView.findViewById(R.id.work_voice_layout);
		View cancelView = (View) popupView.findViewById(R.id.cancel_view);
		TextView textWifi = (TextView) popupView.findViewById(R.id.work_word_tv);
		TextView textDownWifi = (TextView) popupView.findViewById(R.id.work_photo_tv);
		TextView textSize = (TextView) popupView.findViewById(R.id.work_video_tv);
		TextView textData = (TextView) popupView.findViewById(R.id.work_voice_tv);
		TextView[] twoLevelArr = new TextView[]{cancelTv, textWifi, textDownWifi, textSize, textData};
		for (int i = 0; i < twoLevelArr.length; i++) {
			FontHelper.getInstance(this).applyTypeface((twoLevelArr[i]));
		}
		//设置相关点击事件
		workTextLayout.setTag(config);
		workTextLayout.setOnClickListener(this);
		workPhotoLayout.setTag(config);
		workPhotoLayout.setOnClickListener(this);
		workVideoLayout.setTag(config);
		workVideoLayout.setOnClickListener(this);
		workVoiceLayout.setTag(config);
		workVoiceLayout.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置半透明背景
		ColorDrawable colorDrawable = new ColorDrawable(0x90000000);
		// 0x90000000 is black at alpha 0x90, i.e. 144 of 255, dimming the screen behind the
		// options.
		popupWindow.setBackgroundDrawable(colorDrawable);
		int xPos = 0;
		int yPos = 0;
		// 设置位置
		popupWindow.showAtLocation(view, Gravity.BOTTOM, xPos, yPos);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	/**
	 * 显示删除菜单
	 *
	 */
	public void showDeleteMenu(final CommentItem2 item) {
		// Only option 0 (delete) leads anywhere; other options do nothing here.
		BottomSelectDialog copyArrayDialog = new BottomSelectDialog(this);
		copyArrayDialog.show();
		copyArrayDialog.setOnOptionSelectedListener(new BottomSelectDialog.OnOptionSelectedListener() {
			@Override
			public void onClick(int which) {
				if (which == 0) { //删除
					confirmDeleteReply(item);
				}
			}
		});
	}
	/**
	 * 确认删除
	 *
	 */
	private void confirmDeleteReply(final CommentItem2 item) {
		// The network is checked when the user confirms, and the dialog closes in both cases.
		CommonDialog.widthMode = 0;
		CommonDialog commonDialog = DialogFactory.createOutsideLockedDialog(this);
		commonDialog.setHtmlMessage("确定要删除吗？");
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (NetworkUtils2.isNetworkConnected()) {
					deleteReply(item);
				} else {
					AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
				}
				dialog.dismiss();
			}
		});
		commonDialog.setNegativeButton(R.string.cancel_text, null);
		commonDialog.show();
	}
	/**
	 * 确认取消上传
	 *
	 */
	public void confirmCancelUpload(final String discussId, final int parentPosition, final int childPosition) {
		// Acts only while UploadHomeWorkService has an instance: the service drops the task for
		// discussId, then removeReply removes, from the group at parentPosition, the child whose
		// discuss_id equals childPosition.
		CommonDialog.widthMode = 0;
		CommonDialog commonDialog = DialogFactory.createOutsideLockedDialog(this);
		commonDialog.setHtmlMessage("确定要取消此次回复吗？");
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (UploadHomeWorkService.instance != null) {
					UploadHomeWorkService.instance.removeItem(discussId); //移除上传任务
					removeReply(parentPosition, childPosition); //刷新列表
				}
				dialog.dismiss();
			}
		});
		commonDialog.setNegativeButton(R.string.cancel_text, null);
		commonDialog.show();
	}
	/**
	 * Single-value results from ValueCallback are not used; uploads report through onValues.
	 */
	@Override
	public void onValue(Object o) {
	}
	/**
	 * Completion callback from UploadManager3. storageKey holds the storage key and successFlag a Boolean
	 * success flag; a null successFlag throws on unboxing. Results are ignored unless isUploading is
	 * set. A video post takes two rounds: the video upload stores videoKey and starts the cover
	 * upload, and the cover upload stores coverKey and sends the reply with both keys. isUploading
	 * stays true between the two rounds.
	 */
	@Override
	public void onValues(Object filePath, Object storageKey, Object successFlag) {
		LogUtils.logDebug("isUploading"," ************* "+isUploading);
		LogUtils.logDebug("uploadType"," ************* "+uploadType);
		Boolean success = (Boolean) successFlag;
		LogUtils.logDebug("(boolean) s2"," ************* "+(boolean) success);
		if (isUploading) { // 完成上传
			if (success) { //上传成功
				String qiniuKey = (String)storageKey;
				LogUtils.logDebug("qiniuKey"," ************* "+qiniuKey);
				// DEFAULT_TYPE sends the key as a photo reply; UPLOAD_TYPE_VIDEO keeps the key and
				// starts the cover round with isUploading still set; UPLOAD_TYPE_IMAGE sends the
				// video key with the cover key and ends the upload.
				switch (uploadType) {
					case DEFAULT_TYPE:
						sendReply(qiniuKey, 4,"",0L);
						isUploading = false;
						break;
					case UPLOAD_TYPE_VIDEO://上传视频
						videoKey = qiniuKey;
						uploadMedia(coverPath, UPLOAD_TYPE_IMAGE); //上传截图
						videoUploadManager.percentView = null;  //上传完图标置空
						break;
					case UPLOAD_TYPE_IMAGE: //上传视频截图
						LogUtils.logDebug("testupodatetest","1111");
						coverKey = qiniuKey;
						sendReply(videoKey,1, coverKey,videoWhenLong);
						isUploading = false;
						break;
				}
			} else {
				//上传失败
				hideWaitDialog();
				// A failed upload clears the photo paths and ends the upload; types 0, 1 and 2 get
				// a retry dialog, others a toast.
				if(compressedPaths != null){
					compressedPaths.clear();
				}
				isUploading = false;
				LogUtils.logDebug("上传失败 uploadType"," ************* "+uploadType);
				if (uploadType == DEFAULT_TYPE || uploadType == UPLOAD_TYPE_VIDEO || uploadType == UPLOAD_TYPE_IMAGE) {
					showRetryDialog(false);
				}else{
					AppContext.showToast("发送失败，请稍后重新发送！");
				}
			}
		}
	}
	/**
	 * 显示重试对话框
	 *
	 */
	private void showRetryDialog(boolean isVideoCompress) {
		// The dialog is skipped after a user cancel; either way isCancelUpload is reset here so
		// the next failure prompts again.
		LogUtils.logDebug("上传失败 isCancelUpload"," ************* "+isCancelUpload);
		if(!isCancelUpload){
			CommonDialog.widthMode = 0;
			CommonDialog commonDialog = DialogFactory.createOutsideLockedDialog(this);
			String prefix = "上传";
			if(isVideoCompress){
				prefix = "视频压缩";
			}else{
				// Title is "视频压缩" for compression, "图片上传" for type 0 and "视频上传" for any other
				// upload type.
				if(uploadType == DEFAULT_TYPE){
					prefix = "图片上传";
				}else{
					prefix = "视频上传";
				}
			}
			commonDialog.setTitle(prefix);
			commonDialog.setIconVisibility(View.GONE);
			commonDialog.setCloseVisible(true);
			String failMsg = "上传失败";
			if(isVideoCompress){
				failMsg = "压缩视频失败";
			}
			commonDialog.setHtmlMessage(failMsg);
			commonDialog.setBackKeyBlocked(false);
			commonDialog.setCanceledOnTouchOutside(false);
			commonDialog.setNegativeButton("取消", null);
			String btnMsg = "重新上传";
			if(isVideoCompress){
				btnMsg = "重新压缩";
			}
			// The listener captures uploadType now, so a later change to the field does not alter
			// what the retry does.
			commonDialog.setPositiveButton(btnMsg, new RetryClickListener(uploadType,isVideoCompress));
			commonDialog.show();
		}
		isCancelUpload = false;
	}
	/**
	 * 滚动到指定回复项的评论区域
	 *
	 * @param position 分组位置
	 * @param offset   偏移量
	 */
	private void scrollToPosition(int position, int offset) {
		// A target at or above the first visible row is jumped to and then scrolled by header
		// height plus offset; a visible target is scrolled by its child's top plus the same; a
		// target below the last visible row is jumped to and finished in onScrolled via
		// needsScroll. An offset of 0 adds 150 dp in the first two cases.
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		scrollTargetIndex = position;
		scrollOffset = offset;
		if (position <= first) {
			mRecyclerView.scrollToPosition(position);
			if (scrollOffset == 0) {
				mRecyclerView.scrollBy(0, headLayout.getHeight() + scrollOffset + StringUtils2.dpToPx(this, 150f));
			} else {
				mRecyclerView.scrollBy(0, headLayout.getHeight() + scrollOffset);
			}
			LogUtils.logDebug("getheight", headLayout.getHeight() + "");
		} else if (position <= last) {
			// Example: first visible 3 and target 5 give child index 2.
			int top = mRecyclerView.getChildAt(position - first).getTop();
			if (scrollOffset == 0) {
				mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset + StringUtils2.dpToPx(this, 150f));
			} else {
				mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset);
			}
		} else {
			mRecyclerView.scrollToPosition(position);
			needsScroll = true;
		}
	}
	/**
	 * 重试按钮点击监听器
	 *
	 */
	class RetryClickListener implements DialogInterface.OnClickListener {
		int uploadType;
		boolean isVideoCompress;
		public RetryClickListener(int type, boolean isVideoCompress) {
			super();
			this.uploadType = type;
			this.isVideoCompress = isVideoCompress;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Photo retries reuse imagePath; a failure in either video round restarts from the
			// video itself, so video and cover are both uploaded again; a compression failure
			// transcodes videoPath again.
			if(!isVideoCompress){
				switch (uploadType) {
					case DEFAULT_TYPE:{ //普通上传
						uploadMedia(imagePath,uploadType);
						break;
					}
					case UPLOAD_TYPE_VIDEO: //视频上传
					case UPLOAD_TYPE_IMAGE:{ //视频截图
						uploadMedia(videoPath, UPLOAD_TYPE_VIDEO); //重新走一遍流程
						break;
					}
					default:
						break;
				}
			}else{
				prepareVideoUpload(videoPath); //重新压缩源文件
			}
		}
	}
	/**
	 * Three results: photos picked into SelectPhotoState (20/20) start background processing;
	 * 1008/1007 carries a recorded video's path, thumbnail, duration and size; 1020 with RESULT_OK
	 * carries the picker selection, of which only the first item is used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20 && resultCode == 20) { //图片
			isSelectingPhotos = true;
			savePhotosInBackground();
		}else if(requestCode == 1008 && resultCode == 1007){ //视频
			// Without data nothing happens.
			if (data == null)
				return;
			videoPath = data.getStringExtra("mSourcePath");
			coverPath = data.getStringExtra("thumbPath");
			videoWhenLong = data.getLongExtra("mVideoWhenlong", 0);
			videoSize = data.getLongExtra("mVideoSize", 0);
			onVideoSelected(videoPath, coverPath, videoWhenLong, videoSize);
		}else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) { //视频
			List<Item> selected = data.getParcelableArrayListExtra("extra_result_selection_item");
			if (selected != null) {
				selectedVideos = selected;
				//选择的是视频类型
				LogUtils.logDebug("type"," ******************** "+ selectedVideos.get(0).mimeType);
				LogUtils.logDebug("duration"," ******************** "+ selectedVideos.get(0).duration);
				LogUtils.logDebug("size"," ******************** "+ selectedVideos.get(0).size);
				LogUtils.logDebug("getContentUri"," ******************** "+ selectedVideos.get(0).getContentUri());
				LogUtils.logDebug("path"," ******************** "+ PathUtils.getPath(this, selectedVideos.get(0).getContentUri()));
				String localPath = PathUtils.getPath(this, selectedVideos.get(0).getContentUri());
				// A video the upload service already holds is rejected with a toast.
				if(!StringUtils2.isEmpty(localPath) && (ServiceUtils.isServiceRunning(this, "com.ixnolia.app.service.UploadHomeWorkService"))){
					if (UploadHomeWorkService.instance != null) {
						if(UploadHomeWorkService.instance.hasPendingItem(localPath)){
							AppContext.showToast("此视频正在上传中");
							return;
						}
					}
				}
				//对选择的视频进行截图
				Bitmap bm = AndroidBmpUtil.getVideoThumbnail(localPath);
				// The cover is the video's thumbnail saved to tempDir under a
				// timestamp-plus-random name; wider than 320 px it is first cut to 320 px wide at
				// the same aspect, e.g. 1280×720 becomes 320×180. With no thumbnail coverPath
				// becomes "".
				String filePath = "";
				try {
					String baseDir = AppContext.getInstance().tempDir;
					String fileName = ""+ System.currentTimeMillis()+new Random().nextLong()+".jpg";
					if(bm != null){
						//按比例设置
						int width = bm.getWidth();
						int height = bm.getHeight();
						if(width > 320){
							int newHeight = (320 * height) /width;
							Bitmap compressBitmap = ThumbnailUtils.extractThumbnail(bm, 320, newHeight);
							if(compressBitmap != null){
								BitmapUtil.saveBitmap(compressBitmap, baseDir, fileName);
							}
						}else{
							BitmapUtil.saveBitmap(bm, baseDir, fileName);
						}
						filePath = baseDir + fileName;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				LogUtils.logDebug("mCoverPath"," ******************** "+ coverPath);
				// These fields feed onVideoSelected and later sendReply and the retries.
				videoPath = localPath;
				coverPath = filePath;
				videoWhenLong = selectedVideos.get(0).duration;
				videoSize = selectedVideos.get(0).size;
				onVideoSelected(videoPath, coverPath, videoWhenLong, videoSize);
			}else{
				LogUtils.log("selectedItems ======= "+selected);
			}
		}
	}
	/**
	 * Worker thread that prepares each picked photo in turn from SelectPhotoState.currentIndex,
	 * adds the result to compressedPaths, and posts to selectPhotoHandler when the index reaches
	 * the list's size.
	 */
	private void savePhotosInBackground() {
		new Thread(new Runnable() {
			@SuppressLint("ObsoleteSdkInt")
			@Override
			public void run() {
				while (isSelectingPhotos) {
					if (SelectPhotoState.currentIndex != SelectPhotoState.selectedPaths.size()) {
						try {
							String filePath = SelectPhotoState.selectedPaths.get(SelectPhotoState.currentIndex);
							String newPath = "";
							// A positive rotation degree makes compressImage write a processed
							// copy into tempDir; an empty result keeps the original path.
							int degree = ImageCompressor.readDegree(filePath);
							if (degree > 0) {
								newPath = ImageCompressor.compressImage(instance, degree, filePath, AppContext.getInstance().tempDir);
							}
							//使用旋转处理后的图片
							if(!StringUtils2.isEmpty(newPath)){
								filePath = newPath;
							}
							BitmapFactory.Options options = new BitmapFactory.Options();
							// On API 19 and lower the photo is decoded at half width and height in
							// RGB_565 (2 bytes per pixel); newer versions use default options.
							if(Build.VERSION.SDK_INT <= 19) { //适配4.4手机
								// 采样率为2，宽高各缩小一半
								options.inSampleSize = 2;
								// 每个像素占用2字节
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								options.inPurgeable = true;
								options.inInputShareable = true;
							}else{
								options = null;
							}
							// A failed decode leaves bitmap null, getWidth throws and the catch
							// skips that photo.
							Bitmap bitmap = BitmapUtil.loadBitmap(filePath,options);
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							String savedPath;
							// Wider than 1080 px is scaled to 1080 wide at the same aspect, e.g.
							// 4000×3000 becomes 1080×810, and saved to tempDir under the same file
							// name.
							if (width > 1080) {
								int newHeight = height * 1080 / width;
								Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, 1080, newHeight);
								if (scaledBitmap != null) {
									bitmap = scaledBitmap;
								}
								String baseDir = AppContext.getInstance().tempDir;
								BitmapUtil.saveBitmap(bitmap, baseDir, FileUtils2.getFileName(filePath));
								savedPath = baseDir + FileUtils2.getFileName(filePath);
							} else {
								savedPath = filePath;
							}
							// 应用目录下的图片复制到相册BLXKImage目录下并通知媒体库扫描
							if (filePath.contains("GarvaFenYouXue")) {
								// Photos whose path contains "GarvaFenYouXue" are also written to
								// the DCIM "BLXKImage" folder and announced to the media scanner;
								// that copy's path is what goes into compressedPaths.
								String dcimDir = AppContext.getInstance().dcimPath + "BLXKImage" + File.separator;
								BitmapUtil.saveBitmap(bitmap, dcimDir, FileUtils2.getFileName(savedPath));
								savedPath = dcimDir + FileUtils2.getFileName(savedPath);
								Uri uri;
								uri = Uri.fromFile(new File(savedPath));
								Intent dcimIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
								sendBroadcast(dcimIntent);
							}
							// Each handled photo, success or failure, advances currentIndex, which
							// is the loop's progress marker.
							compressedPaths.add(savedPath);
							SelectPhotoState.currentIndex++;
						} catch (Exception e) {
							e.printStackTrace();
							//跳过处理失败的图片
							SelectPhotoState.currentIndex++;
						}
					} else {
						// With every photo handled, the main thread is told to reset the selection
						// and start the upload, and the loop exits.
						Message msg = new Message();
						msg.what = 0;
						selectPhotoHandler.sendMessage(msg);
						break;
					}
				}
			}
		}).start();
	}
	//所选图片处理完成后开始上传
	Handler selectPhotoHandler = new Handler() {
		// Runs on the main thread: resets the shared selection state, stops the worker loop and
		// uploads the first prepared photo as type −1; the rest stay in compressedPaths until a
		// send clears them.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SelectPhotoState.currentIndex = 0;
				SelectPhotoState.selectedPaths.clear();
				isSelectingPhotos = false;
				if(compressedPaths.size()>0){
					uploadMedia(compressedPaths.get(0), -1); //-1代表图文上传
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Latest picker selection from onActivityResult; only its first item is used.
	 */
	public List<Item> selectedVideos = new ArrayList<>(); //所选择的视频
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
