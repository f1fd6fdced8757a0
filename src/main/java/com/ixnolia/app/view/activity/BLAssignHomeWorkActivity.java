/*
 * Screen for composing and publishing a homework item, or editing one when the intent's isModify
 * extra is true: a title, text, images, videos, one voice recording, target classes and a
 * deadline. Media from the camera, the image and video pickers, the recorder and the audio screen
 * arrive in onActivityResult. Images are rotated, scaled and thumbnailed on a worker thread and
 * then added to mediaItems on the main thread, while videos get a cover file in the temp folder.
 * Each media bean registers this activity as its ValueCallback, and onValue posts a handler
 * message that reruns refreshMediaList to move items through their upload states. Release checks
 * that every item reached STATUS_SUCCESS, builds a JSON content string, validates the title, class
 * and time, calls WorkApi save or update, and finishes with a result code after one second.
 */
package com.ixnolia.app.view.activity;

import com.ixnolia.app.api.RequestApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLAssignmentDetailsBean;
import com.ixnolia.app.bean.BLUploadPicVideoBean;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.PhotoSelectDialog;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.videorecord.utils.AndroidBmpUtil;
import com.ixnolia.app.view.adapter.AudioAdapter;
import com.ixnolia.app.view.adapter.HomeworkImageAdapter;
import com.ixnolia.app.view.base.BLBaseActivity;
import com.bigkoo.pickerview.e.h;
import com.bigkoo.pickerview.e.i;
import com.google.gson.Gson;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ValueCallback so media beans can report back; only onValue reacts, onValues does
 * nothing.
 */
public class BLAssignHomeWorkActivity extends BLBaseActivity implements ValueCallback {

    @Bind(R.id.et_publish_homework_title)
    AppCompatEditText publishHomeworkTitle;
    @Bind(R.id.et_publish_homework_content)
    AppCompatEditText publishHomeworkContent;
    @Bind(R.id.iv_homework_pic)
    ImageView ivHomeworkPic;
    @Bind(R.id.iv_homework_video)
    ImageView ivHomeworkVideo;
    @Bind(R.id.iv_homework_voice)
    ImageView ivHomeworkVoice;
    @Bind(R.id.rcv_assign_homework_pic_video)
    RecyclerView mPicVideoRV;
    @Bind(R.id.rcv_assign_homework_audio)
    RecyclerView mAudioRV;
    @Bind(R.id.select_class_layout)
    ConstraintLayout selectClassLayout;
    @Bind(R.id.right_arrow_img)
    AppCompatImageView rightArrowImg;
    @Bind(R.id.tv_show_classroom)
    AppCompatTextView classNameTv;
    @Bind(R.id.tv_show_time)
    AppCompatTextView tvShowTime;
    @Bind(R.id.tv_release)
    AppCompatTextView tvRelease;
    @Bind(R.id.send_to_tv)
    AppCompatTextView sendToTv;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.select_time_layout)
    ConstraintLayout selectTimeLayout;
    /**
     * Set only by the time picker's callback. While it is null, validateAndSubmit skips the check
     * that the deadline lies in the future.
     */
    private Date pickedTime = null;
    /**
     * Built in initTimePicker and opened from the time row's click in onClick.
     */
    private com.bigkoo.pickerview.view.c_2 timePicker;

    /**
     * Grid adapter for mediaItems; refreshMediaList and refreshMediaState hand it the list after
     * each state change.
     */
    protected HomeworkImageAdapter picAdapter;
    public AudioAdapter audioAdapter;

	/**
	 * Hold the values of the most recently added video; addVideoItem writes them before building
	 * the bean.
	 */
	private String videoPath;

	/**
	 * <p>视频封面在本地的路径</p>
	 */
	private String coverPath;

	/**
	 * <p>视频时长</p>
	 */
	private long videoDuration;

	/**
	 * <p>视频的大小</p>
	 */
	private long videoSize;

	private final long MAX_VIDEO_DURATION = 300;
	/**
	 * Static handle to the live screen, set first in initViews and cleared in onDestroy. It serves
	 * as the context for PermissionManager and ImageCompressor.rotateImage, and openRecorder
	 * checks it for null and finishing.
	 */
	public static BLAssignHomeWorkActivity instance;
	/**
	 * Limits checked when the add buttons are clicked and passed to the pickers as maxSelectable.
	 */
	public final int MAX_VIDEO_COUNT = 9;
	public final int MAX_PIC_COUNT = 20;

	/**
	 * Besides counting, these give insert positions: images fill indices 0 to picCount-1 and
	 * videos follow. With 3 images and 2 videos, a new image goes to index 3 and a new video to
	 * index 5.
	 */
	private int picCount = 0;
	private int videoCount = 0;

	/**
	 * Output file of the last camera shot, set by takePhoto and read by processSelectedImages when
	 * no picker items are present.
	 */
	private String photoPath;

	/**
	 * Only STATUS_SUCCESS is compared by name (allMediaUploaded, buildContentJson).
	 * refreshMediaList, refreshMediaState and releaseMedia work with the raw states 0, 1, 5, 6, 7
	 * and 8.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILED = 3;

	public final String PIC_UPLOAD_DIR = "Upload/Homework/Image";

	/**
	 * Comma-joined ids from the class picker result; publishHomework uses it only when the intent
	 * supplied no classId.
	 */
	private String classIds;
	protected String classId;
	protected String weeklyId;
	private boolean isModify;
	/**
	 * Passed on to saveWork; a value of 2 also skips the discard confirmation in confirmExit.
	 */
	private int assignmentState;
	/**
	 * Existing homework from the intent. fillHomeworkDetails reads it, and updateHomework takes
	 * the question id from it.
	 */
	private BLAssignmentDetailsBean.DataBean.QuestionBean questionBean;
	private Uri photoUri;

	/**
	 * Images first, then videos, each bean carrying its own upload state.
	 */
	public List<BLUploadPicVideoBean> mediaItems = new ArrayList<>();
	/**
	 * At most one recording, enforced by the voice button.
	 */
	public List<HomeWorkVoiceBean> voiceItems = new ArrayList<>();
	/**
	 * Sent back to SelectClassActivity so the earlier choice is shown again.
	 */
	private List<ClassBean> selectedClasses = new ArrayList<>();
	/**
	 * Picker results to compress; replaced by an empty list for a camera shot so the photoPath
	 * branch runs.
	 */
	public List<Item> selectedItems = new ArrayList<>();


	private String questionId;
	private String fixedClassName;
	/**
	 * Guards the release chain against a second tap. It is set on tap and cleared on every early
	 * return in buildContentJson and validateAndSubmit, and in the publish callbacks.
	 */
	private boolean publishing = false;

	@Override
	protected Object createContent() {
		// Returns the layout id that the base class inflates.
		return R.layout.bl_activity_assign_homework;
	}
	@Override
	protected void initViews() {

		try {
			instance = this;

			//标题上默认显示  当前日期 作业
			Calendar mCalendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1: on March 3 the default title becomes
			// 3月3日 作业.
			int mMonth = mCalendar.get(Calendar.MONTH) + 1;
			int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			publishHomeworkTitle.setText(mMonth+"月"+mDay+"日"+" 作业");
			//设置光标移动到最后
			publishHomeworkTitle.setSelection(publishHomeworkTitle!=null&&publishHomeworkTitle.getText()!=null&& !StringUtils2.isEmpty(publishHomeworkTitle.getText().toString()) ?publishHomeworkTitle.getText().toString().length():0);

			// Missing extras leave create mode: isModify false, assignmentState 0, and null ids,
			// bean and class name.
			isModify = getIntent().getBooleanExtra("isModify", false);
			assignmentState = getIntent().getIntExtra("assignment_state", 0);
			questionBean = getIntent().getParcelableExtra("assignment_details_bean");
			weeklyId = getIntent().getStringExtra("weekly_id");
			classId = getIntent().getStringExtra("class_id");
			questionId = getIntent().getStringExtra("question_id");
			fixedClassName = getIntent().getStringExtra("class_name");

			selectTimeLayout.setOnClickListener(this);

			Logger.log("isModify", " ************************ " + isModify);
			// While the content box can scroll, the parent is asked not to intercept touches so
			// the text scrolls instead of the page. The request is released on ACTION_UP, and
			// returning false lets the EditText still handle the event.
			publishHomeworkContent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v.getId() == R.id.et_publish_homework_content) {
						if (isTextScrollable(publishHomeworkContent)) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.getParent().requestDisallowInterceptTouchEvent(false);
							}
						}
					}
					return false;
				}
			});
			ivHomeworkPic.setOnClickListener(this);
			ivHomeworkVideo.setOnClickListener(this);
			ivHomeworkVoice.setOnClickListener(this);
			tvRelease.setOnClickListener(this);
			toolbarLeftImg.setOnClickListener(this);
			toolbarLeftTv.setVisibility(View.GONE);
			toolbarRightTv.setVisibility(View.GONE);
			toolbarRightImg.setVisibility(View.GONE);
			toolbarTitleTv.setVisibility(View.VISIBLE);
			if (isModify) {
				toolbarTitleTv.setText("修改作业");
			} else {
				toolbarTitleTv.setText("发布作业");
			}
			toolbarLeftImg.setVisibility(View.VISIBLE);

			// A class name from the intent fixes the target: the arrow is hidden and the row stops
			// reacting to clicks.
			if (!StringUtils2.isEmpty(fixedClassName)) {
				classNameTv.setText(fixedClassName);
				rightArrowImg.setVisibility(View.GONE);
				selectClassLayout.setOnClickListener(null);
			} else {
				rightArrowImg.setVisibility(View.VISIBLE);
				selectClassLayout.setOnClickListener(this);
			}

			// Runs before fillHomeworkDetails, which then overwrites tvShowTime with the stored
			// deadline.
			initTimePicker();
			fillHomeworkDetails();
			audioAdapter = new AudioAdapter(BLAssignHomeWorkActivity.this, 0, true);
			audioAdapter.setDeleteVisible(true);
			// Both lists refuse vertical scrolling of their own.
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			mAudioRV.setLayoutManager(mLinearLayoutManager);
			mAudioRV.setAdapter(audioAdapter);

			picAdapter = new HomeworkImageAdapter(BLAssignHomeWorkActivity.this);
			picAdapter.setEditable(true);
			// Four columns for the image and video thumbnails.
			GridLayoutManager layoutManager = new GridLayoutManager(BLAssignHomeWorkActivity.this, 4) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			mPicVideoRV.setLayoutManager(layoutManager);
			mPicVideoRV.setAdapter(picAdapter);


			//布局显示
			if (voiceItems != null && voiceItems.size() > 0) {
				mAudioRV.setVisibility(View.VISIBLE);
				audioAdapter.setData(voiceItems);
			} else {
				mAudioRV.setVisibility(View.GONE);
			}
			// Starts the first upload step for loaded items and shows or hides the grid.
			refreshMediaList();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs only in modify mode with a bean. It turns the stored content into local beans marked
	 * STATUS_SUCCESS so they are not uploaded again and allMediaUploaded passes. Empty or
	 * http-prefixed URLs are kept as they are, while relative ones get the resource host
	 * prepended.
	 */
	private void fillHomeworkDetails() {
		if (!isModify || questionBean == null) {
			return;
		}

		try {
			publishHomeworkTitle.setText(questionBean.getTitle());
			publishHomeworkTitle.setSelection(questionBean.getTitle().length());
			BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean contentBean = questionBean.getContent();
			if (contentBean != null && contentBean.getAudio() != null && voiceItems != null) {
				for (BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.AudioBean audioBean : contentBean.getAudio()) {
					HomeWorkVoiceBean workVoiceBean = new HomeWorkVoiceBean();
					workVoiceBean.setVoiceTime(audioBean.getTime());
					workVoiceBean.setIsPlaying(false);
					workVoiceBean.setVoicePath(StringUtils2.isEmpty(audioBean.getUrl()) || audioBean.getUrl().startsWith("http")
							? audioBean.getUrl() : (RequestApi.resourceHost("https://resource.cdn.example/") + audioBean.getUrl()));
					workVoiceBean.setVoiceQiNiuPath(StringUtils2.isEmpty(audioBean.getUrl()) || audioBean.getUrl().startsWith("http")
							? audioBean.getUrl() : (RequestApi.resourceHost("https://resource.cdn.example/") + audioBean.getUrl()));
					voiceItems.add(workVoiceBean);
				}
			}
			if (contentBean != null && contentBean.getImages() != null && mediaItems != null) {
				for (BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.ImagesBean imagesBean : contentBean.getImages()) {
					BLUploadPicVideoBean picVideoBean = new BLUploadPicVideoBean();
					String cover = StringUtils2.isEmpty(imagesBean.getUrl()) || imagesBean.getUrl().startsWith("http")
							? imagesBean.getUrl() : (RequestApi.resourceHost("https://resource.cdn.example/") + imagesBean.getUrl());
					picVideoBean.setThumb(cover);
					picVideoBean.setUrl(cover);
					picVideoBean.setQiniuPath(cover);
					picVideoBean.setFilePath(cover);
					picVideoBean.setType(0);
					// Random id in 0 to 999, so two items can share an id.
					picVideoBean.setFileIdentificationId(new Random().nextInt(1000));
					// Images number from 0 through picCount, while videos below start at picCount,
					// because the video loop runs after all images are counted.
					picVideoBean.setPosition(picCount);
					picVideoBean.setUploadState(STATUS_SUCCESS);
					picVideoBean.addCallbackResultInterface(this);
					mediaItems.add(picVideoBean);
					picCount++;
				}
			}
			if (contentBean != null && contentBean.getVideo() != null && mediaItems != null) {
				for (BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.VideoBean videoBean : contentBean.getVideo()) {
					BLUploadPicVideoBean picVideoBean = new BLUploadPicVideoBean();
					String cover = StringUtils2.isEmpty(videoBean.getImage()) || videoBean.getImage().startsWith("http")
							? videoBean.getImage() : (RequestApi.resourceHost("https://resource.cdn.example/") + videoBean.getImage());
					String videoUrl = StringUtils2.isEmpty(videoBean.getUrl()) || videoBean.getUrl().startsWith("http")
							? videoBean.getUrl() : (RequestApi.resourceHost("https://resource.cdn.example/") + videoBean.getUrl());
					picVideoBean.setThumb(cover);
					picVideoBean.setUrl(cover);
					picVideoBean.setType(1);
					picVideoBean.setFileIdentificationId(new Random().nextInt(1000));
					picVideoBean.setPosition(picCount + videoCount);
					picVideoBean.setVideo_url(videoUrl);
					picVideoBean.setQiniuPath(videoUrl);
					picVideoBean.setVideo_time((long) videoBean.getTime());
					picVideoBean.setUploadState(STATUS_SUCCESS);
					picVideoBean.addCallbackResultInterface(this);
					mediaItems.add(picVideoBean);
					videoCount++;
				}
			}
			if (contentBean != null) {
				publishHomeworkContent.setText(contentBean.getText());
			}
			// The class cannot be changed while editing, and the row is hidden when the homework
			// has no class.
			selectClassLayout.setOnClickListener(null);
			rightArrowImg.setVisibility(View.GONE);
			selectClassLayout.setVisibility(questionBean.getClassX() == null ? View.GONE : View.VISIBLE);
			classNameTv.setText(questionBean.getClassX() == null ? "" : questionBean.getClassX().getClass_name());
			tvShowTime.setText(SecondCounter.formatTimestamp(String.valueOf(questionBean.getExpired_at()), "yyyy年MM月dd日   HH:mm"));
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 判断EditText是不是可以滑动
	 */
	private boolean isTextScrollable(EditText editText) {
		int scrollY = editText.getScrollY();
		// 计算文本可以滚动的最大距离
		int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
		if (scrollRange == 0) {
			return false;
		} else {
			return scrollY > 0 || scrollY < scrollRange - 1;
		}
	}

	//时间选择器
	private void initTimePicker() {
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		int year = startDate.get(Calendar.YEAR);
		int month = startDate.get(Calendar.MONTH) + 1;
		int day = startDate.get(Calendar.DAY_OF_MONTH);
		// 以当天时间当做开始时间
		startDate.set(year, month - 1, day, 23, 0);
		// 结束时间为当天时间+4年
        endDate.set(year + 4, month - 1, day);
		timePicker = new com.bigkoo.pickerview.b.b_2(this, new i() {
			@Override
			public void a(Date date, View v) {
				pickedTime = date;
				tvShowTime.setText(SecondCounter.formatDate(date));
			}
		}).a(startDate).a(startDate, endDate).d(false).a("年", "月", "日", "", "", "").a(4.0F).k(getResources().getColor(R.color.color_f5f6f8)).a((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).a(new h() {
			@Override
			public void a(Date date) {
				timePicker.a(SecondCounter.formatDate(date));
			}
		}).c(year + "年" + month + "月" + day + "日   " + "23:00").a();
	}

	@Override
	protected void setupToolbarFonts() {
		super.setupToolbarFonts();

	}

	/**
	 * 判断当前增加到列表里的数据是否均已上传到七牛成功
	 *
	 */
	public boolean allMediaUploaded() {
		if (mediaItems != null && mediaItems.size() > 0) {
			for (int i = 0; i < mediaItems.size(); i++) {
				if (mediaItems.get(i).getUploadState() != STATUS_SUCCESS) {
					return false;
				}
			}
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		try {
			if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
				return;
			}
			switch (v.getId()) {
				case R.id.iv_homework_pic:
					//拍照和选择图片
					if (picCount >= MAX_PIC_COUNT) {
						AppContext.showToast("最多能添加" + MAX_PIC_COUNT + "张图片!");
						return;
					}
					final PhotoSelectDialog photoDialog = new PhotoSelectDialog(this);
					photoDialog.show();
					photoDialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
						@Override
						public void onAlbumClick() {
							//从本地选择
							pickImages();
						}

						@Override
						public void onCameraClick() {
							//拍照
							if (PermissionManager.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions)) {
								//已经获取权限
								takePhoto();
							} else {
								//请求需要的权限
								PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
							}

						}
					});
					break;
				case R.id.iv_homework_video:
					if (videoCount >= MAX_VIDEO_COUNT) {
						AppContext.showToast("最多能添加" + MAX_VIDEO_COUNT + "个视频!");
						return;
					}
					final PhotoSelectDialog videoSelectDialog = new PhotoSelectDialog(BLAssignHomeWorkActivity.this);
					videoSelectDialog.show();
					videoSelectDialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
						@Override
						public void onAlbumClick() {
							//从本地选择视频
							pickVideos();
						}

						@Override
						public void onCameraClick() {

							if (PermissionManager.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions)) {
								//已经获取权限
								openRecorder();
							} else {
								//请求需要的权限
								PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
							}

						}
					});
					break;
				case R.id.iv_homework_voice:
					//录音
					if (voiceItems.size() >= 1) {
						AppContext.showToast("最多能添加" + 1 + "个录音!");
						return;
					}
					Intent intent = new Intent();
					intent.setClass(BLAssignHomeWorkActivity.this, BLRecordAudioActivity.class);
					// Request code 10; onActivityResult accepts the result only when the result
					// code is also 10.
					startActivityForResult(intent, 10);
					break;
				case R.id.select_class_layout:
					Intent mIntent = new Intent();
					mIntent.putParcelableArrayListExtra("selectClassList", (ArrayList) selectedClasses);
					mIntent.putExtra("fromType", 1); //来自发布或修改作业1
					mIntent.setClass(BLAssignHomeWorkActivity.this, SelectClassActivity.class);
					// Request code 1005 is handled in onActivityResult, which reads
					// selectClassList from the returned data.
					startActivityForResult(mIntent, 1005);
					break;
				case R.id.select_time_layout:
					if (timePicker != null) {
						timePicker.d();
					}
					break;
				case R.id.toolbar_left_img:
					confirmExit();
					break;
				case R.id.tv_release:
					// The flag is set before the checks so a second tap is ignored. Each failed
					// check clears it again, and on success buildContentJson continues the chain.
					if (!publishing) {
						publishing = true;

						//判断网络情况
						if (!PackageUtil.isNetworkAvailable()) {
							publishing = false;
							AppContext.showToast(getResources().getString(R.string.tip_no_internet));
						} else {
							//发布前做一次媒体文件数据上传的可靠性校验
							if (allMediaUploaded()) {
								buildContentJson();
							} else {
								AppContext.showToast(getResources().getString(R.string.homework_is_uploading_wait));
								publishing = false;
							}
						}
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}




	/**
	 * Asks for camera permission first and then microphone and storage permissions, one set per
	 * call, returning after each request. The recorder shares request code 1007 with the video
	 * picker, so both results go through processVideoItem.
	 */
	private void openRecorder() {
		if (instance != null && !instance.isFinishing() && !PermissionManager
				.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions)) {
			PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
			return;
		}
		if (instance != null && !instance.isFinishing() && !PermissionManager
				.getInstance(instance).hasPermissions(PermissionManager.microphoneStoragePermissions)) {
			PermissionManager.getInstance(instance).requestPermissions(PermissionManager.microphoneStoragePermissions);
			return;
		}
		Intent recordIntent = new Intent();
		recordIntent.putExtra("isImportLocalVideo", false);
		recordIntent.setClass(this, MediaRecorderActivity.class);
		startActivityForResult(recordIntent, 1007);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// savePath stays empty unless external storage is mounted, and then the camera is not
		// launched. The file is named from the current second, so two shots within one second
		// target the same file.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			savePath = AppContext.getInstance().cameraSavePath;
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		if (StringUtils2.isEmpty(savePath)) {
			AppContext.showToastLong("无法保存照片，请检查SD卡是否挂载");
			return;
		}
		String imageName = "blyx_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		File out = new File(savePath, imageName);
		photoPath = out.toString();
		Logger.log("拍照路径11111 out.toString()", " ========================= " + out.toString());
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileProvider", out);
		} else {
			uri = Uri.fromFile(out);
		}
		this.photoUri = uri;
		Logger.log("拍照路径11111 origUri.toString()", " ========================= " + photoUri.toString());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	/**
	 * Result code 1020. Previously chosen images are counted through alreadySelected(picCount).
	 */
	private void pickImages() {
		com.zhihu.matisse.Matisse.from(BLAssignHomeWorkActivity.this).choose(MimeType.ofImage()).showSingleMediaType(true).capture(false).captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, this.getApplicationContext().getPackageName() + ".fileProvider", "temp")).countable(false).maxSelectable(MAX_PIC_COUNT).addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024)).spanCount(4).restrictOrientation(1).thumbnailScale(0.85f).originalEnable(true).maxOriginalSize(10).autoHideToolbarOnSingleTap(true).theme(R.style.Matisse_Zhihu).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).alreadySelected(picCount).forResult(1020);
	}

	/**
	 * Same setup as pickImages but for videos, limited to 300 seconds and reported under 1007.
	 */
	private void pickVideos() {
		com.zhihu.matisse.Matisse.from(BLAssignHomeWorkActivity.this).choose(MimeType.ofVideo()).showSingleMediaType(true).capture(false).captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, this.getApplicationContext().getPackageName() + ".fileProvider", "temp")).countable(false).maxSelectable(MAX_VIDEO_COUNT).addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024)).spanCount(3).restrictOrientation(1).thumbnailScale(0.85f).originalEnable(false).maxOriginalSize(10).maxVideoSeconds(300L).autoHideToolbarOnSingleTap(true).theme(R.style.Matisse_Zhihu).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).alreadySelected(videoCount).forResult(1007);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Confirms only when assignmentState is not 2 and there is text, media or a recording; the
	 * title alone does not count. The method always returns true, so the back key is consumed even
	 * while the dialog is open.
	 */
	private boolean confirmExit() {
		if (assignmentState != 2 &&
				(!StringUtils2.isEmpty(publishHomeworkContent.getText().toString()) || mediaItems.size() > 0 || voiceItems.size() > 0)) {
			CommonDialog.widthMode = 0;
			CommonDialog dialog = DialogFactory.createOutsideLockedDialog(BLAssignHomeWorkActivity.this);
			dialog.setHtmlMessage(getResources().getString(R.string.give_up_eidted_content));
			dialog.setCancelable(false);
			dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
			ExitDialogListener edl = new ExitDialogListener();
			dialog.setPositiveButton(getResources().getString(R.string.okay), edl);
			dialog.show();
			return true;
		}
		finish();
		return true;
	}

	/**
	 * Cancels pending uploads and frees bitmaps before finishing. Captured files are left in
	 * place, as its own comment notes.
	 */
	class ExitDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			//拍照/录像生成的文件不做任何处理
			BLAssignHomeWorkActivity.this.releaseMedia();
			if (dialog != null) {
				dialog.dismiss();
			}
			if (BLAssignHomeWorkActivity.this != null && !BLAssignHomeWorkActivity.this.isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * Adds each key only when it has content: text, images, video and audio. Media not in
	 * STATUS_SUCCESS are skipped, and a URL ending in .mp4 is treated as video. For example, text
	 * plus one jpg and one mp4 gives
	 * {"text":…,"images":[{"url":…jpg}],"video":[{"url":…mp4,"image":…mp4 plus the fixed
	 * suffix,"time":0}]}.
	 */
	private void buildContentJson() {
		String content;
		JSONObject jo = new JSONObject();
		boolean empty = true;
		String contentText = publishHomeworkContent.getText().toString();
		try {
			//文本框内容
			if (!StringUtils2.isEmpty(contentText)) {
				jo.put("text", contentText);
				empty = false;
			}
			JSONArray imagesJSON = new JSONArray();
			JSONArray videoJSON = new JSONArray();
			if (mediaItems != null && mediaItems.size() > 0) {
				int len = mediaItems.size();
				for (int i = 0; i < len; i++) {
					BLUploadPicVideoBean picVideoBean = mediaItems.get(i);
					if (picVideoBean != null && picVideoBean.getUploadState() == STATUS_SUCCESS) {
						String qiniuURL = picVideoBean.getQiniuPath();
						if(!StringUtils2.isEmpty(qiniuURL)&&!qiniuURL.startsWith("http")){
							qiniuURL = RequestApi.resourceHost("https://resource.cdn.example/")+qiniuURL;
						}
						if (!StringUtils2.isEmpty(qiniuURL) && qiniuURL.endsWith(".mp4")) {
							JSONObject contentObj = new JSONObject();
							contentObj.put("url", qiniuURL);
							contentObj.put("image", qiniuURL +"?vframe/png/offset/1");
							contentObj.put("time", 0);
							videoJSON.put(contentObj);
						}else {
							JSONObject contentObj = new JSONObject();
							contentObj.put("url", qiniuURL);
							imagesJSON.put(contentObj);
						}
					}
				}
				if (imagesJSON.length() > 0) {
					jo.put("images", imagesJSON);
					empty = false;
				}
				if (videoJSON.length() > 0) {
					jo.put("video", videoJSON);
					empty = false;
				}
			}

			JSONArray audioJSON = new JSONArray();
			if (voiceItems != null && voiceItems.size() > 0) {
				for (int i = 0; i < voiceItems.size(); i++) {
					HomeWorkVoiceBean voiceItem = voiceItems.get(i);
					JSONObject audioObj = new JSONObject();
					String qiniuURL = voiceItem.getVoiceQiNiuPath();
					if(!StringUtils2.isEmpty(qiniuURL)&&!qiniuURL.startsWith("http")){
						qiniuURL = RequestApi.resourceHost("https://resource.cdn.example/")+qiniuURL;
					}
					audioObj.put("url", qiniuURL);
					audioObj.put("time", voiceItem.getVoiceTime());
					audioJSON.put(audioObj);
				}
				if (audioJSON.length() > 0) {
					jo.put("audio", audioJSON);
					empty = false;
				}
			}

			// Forces empty when none of the four parts was filled, whatever the flags above set.
			if (StringUtils2.isEmpty(contentText) && imagesJSON.length() == 0 && videoJSON.length() == 0 && audioJSON.length() == 0) {
				empty = true;
			}
			content = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			content = "";
		}
		Logger.log("content", " ------- " + content);
		if (empty) {
			AppContext.showToast(getResources().getString(R.string.please_input_homework_content));
			publishing = false;
			return;
		}
		validateAndSubmit(content);
	}

	/**
	 * Checks in this order: a title, a class (skipped when editing or when the intent gave
	 * classId), a time text, and a picked time later than now. It then shows the wait dialog,
	 * rechecks the network, and converts the time text into the expired_at timestamp for update or
	 * publish.
	 */
	private void validateAndSubmit(String content){
        String title = publishHomeworkTitle.getText().toString();
        String timeStr = tvShowTime.getText().toString();
        if (StringUtils2.isEmpty(title)) {
            AppContext.showToast(getResources().getString(R.string.please_input_homework_title));
            publishing = false;
            return;
        }
        if (StringUtils2.isEmpty(classIds) && StringUtils2.isEmpty(classId) && !isModify) {
            AppContext.showToast(getResources().getString(R.string.please_input_homework_class));
            publishing = false;
            return;
        }
        if (StringUtils2.isEmpty(timeStr)) {
            AppContext.showToast(getResources().getString(R.string.please_input_homework_time));
            publishing = false;
            return;
        }
        if (!StringUtils2.isEmpty(timeStr)) {
            if (pickedTime != null) {
                if (System.currentTimeMillis() > pickedTime.getTime()) {
                    AppContext.showToast(getResources().getString(R.string.time_invalid));
                    publishing = false;
                    return;
                }
            }
        }
        _isVisible = true;
        if (isModify) {
            showWaitDialog("保存中...");
        } else {
            showWaitDialog("发布中...");
        }
        //开始执行发布
        if (PackageUtil.isNetworkAvailable()) {
            String expiredAt = SecondCounter.parseToTimestamp(timeStr);
            if (isModify) {
                updateHomework(title, content, expiredAt);
            } else {
                publishHomework(title, content, expiredAt);
            }
        } else {
            hideWaitDialog();
            AppContext.showToastRes(R.string.network_anomalies);
            publishing = false;
        }
    }

    /**
	 * 发布作业
	 *
	 * @param title 作业标题
	 * @param content 作业内容
	 * @param expireTime 过期时间
	 */
	private void publishHomework(String title,String content,String expireTime) {
		// A class id from the intent takes priority over the ids picked in SelectClassActivity.
		String targetClassIds = StringUtils2.isEmpty(classId) ? classIds : classId;
		WorkApi.getInstance().saveWork(BLAssignHomeWorkActivity.this,
				targetClassIds,questionId,title,content,expireTime,assignmentState, new ApiCallback() {
					@Override
					public void onCompleted(Gson gson, String dataString) {
						// The flag is cleared before finishing. The finish task is delayed by one
						// second so the success toast is seen first.
						publishing = false;
						hideWaitDialog();
						AppContext.showToast(getResources().getString(R.string.publish_success_1s_back));
						//延时清空已选择的本地相机数据
						handler.postDelayed(createFinishTask(), 1000);
					}

					@Override
					public void onError(String errorMsg) {
						AppContext.showToast(getResources().getString(R.string.publish_fail_try_again));
						publishing = false;
						hideWaitDialog();
					}
				});
	}

	/**
	 * Sends the question id of the loaded bean, so this path needs questionBean, which modify mode
	 * provides.
	 */
	private void updateHomework(String title,String content,String expireTime) {

		WorkApi.getInstance().updateWork(BLAssignHomeWorkActivity.this,
				String.valueOf(questionBean.getQuestion_id()),title,content,expireTime, new ApiCallback() {
					@Override
					public void onCompleted(Gson gson, String dataString) {
						hideWaitDialog();
						AppContext.showToast(getResources().getString(R.string.publish_success_1s_back));
						//延时清空已选择的本地相机数据
						handler.postDelayed(createFinishTask(), 1000);
					}

					@Override
					public void onError(String errorMsg) {
						publishing = false;
						hideWaitDialog();
					}
				});
	}

	/**
	 * Each call returns a new task. It clears the temp folder used for compressed images and
	 * covers, then finishes with result 2001 after an edit or 2002 after publishing.
	 */
	private Runnable createFinishTask() {
		return new Runnable() {
				@Override
				public void run() {
					FileUtils2.clearDirectory(AppContext.getInstance().tempPath);
					if (BLAssignHomeWorkActivity.this != null && !BLAssignHomeWorkActivity.this.isFinishing()) {
						if (isModify) {
							setResult(2001);
						} else {
							setResult(2002);
						}
						finish();
					}
				}
			};
	}


	@Override
	public void onPause() {
		super.onPause();
		if (!StringUtils2.isEmpty(AudioPlayer2.getInstance().currentPath)) {
			//暂停正在播放的录音
			AudioPlayer2.getInstance().pause();
			if (audioAdapter != null) {
				audioAdapter.resetPlayState();
			}
		}
	}

	@Override
	public void onValue(Object value) {
		try {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessageDelayed(message, 200);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onValues(Object value1, Object value2, Object value3) {

	}

	/**
	 * Message 0 comes from processSelectedImages and also closes the wait dialog. Message 1 comes
	 * from onValue and only refreshes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					//图片压缩后，接着判断是否有待上传的项目
					refreshMediaList();
					hideWaitDialog();
					break;
				case 1:
					refreshMediaList();
					break;
			}
		}
	};

	/**
	 * 刷新各项上传状态与列表显示
	 *
	 */
	public void refreshMediaList() {
		if (mediaItems != null && mediaItems.size() > 0) {
			if (!hasUploadingItem()) {
				//如果没有待上传的项目接着找
				int secondWaitIndex = -1;
				for (int i = 0; i < mediaItems.size(); i++) {
					if (mediaItems.get(i).getUploadState() == 0) {
						if (secondWaitIndex == -1) {
							secondWaitIndex = i;
							//设置操作显示
							mediaItems.get(secondWaitIndex).setUploadState(5);
							break;
						}
					}
				}
			}
			boolean needToWait = false;
			int failIndex = -1;
			for (int i = 0; i < mediaItems.size(); i++) {
				if (mediaItems.get(i).getType() == 1) {
					if (mediaItems.get(i).getUploadState() == 6) {
						if (failIndex == -1) {
							failIndex = i;
						}
						continue;
					}
					if (mediaItems.get(i).getUploadState() == 8 || mediaItems.get(i).getUploadState() == 7) {
						//已有视频处于状态7或8，不再改动其他项目
						needToWait = true;
						break;
					}
				}
			}
			if (!needToWait && failIndex > -1) {
				mediaItems.get(failIndex).setUploadState(7);
			}
		}
		if (mediaItems != null && mediaItems.size() > 0) {
			picAdapter.setData(mediaItems);
			mPicVideoRV.setVisibility(View.VISIBLE);
		} else {
			mPicVideoRV.setVisibility(View.GONE);
		}
	}

	/**
	 * Called after a removal with the removed item's state, so its turn passes on: a removed 1 or
	 * 5 moves the first 0 to 5, and a removed 7 or 8 moves the first 6 to 7.
	 */
	private void refreshMediaState(int state) {
		if (mediaItems != null && mediaItems.size() > 0) {
			if (state == 1 || state == 5) {
				for (int i = 0; i < mediaItems.size(); i++) {
					if (mediaItems.get(i).getUploadState() == 0) {
						//设置操作显示
						mediaItems.get(i).setUploadState(5);
						break;
					}
				}
			}

			if (state == 8 || state == 7) {
				for (int i = 0; i < mediaItems.size(); i++) {
					if (mediaItems.get(i).getUploadState() == 6) {
						mediaItems.get(i).setUploadState(7);
						break;
					}
				}
			}
		}

		if (mediaItems != null && mediaItems.size() > 0) {
			picAdapter.setData(mediaItems);
			mPicVideoRV.setVisibility(View.VISIBLE);
		} else {
			mPicVideoRV.setVisibility(View.GONE);
		}
	}

	/**
	 * 目前是否有正在上传中的任务(包括上传中和队列中的)
	 */
	public boolean hasUploadingItem() {
		Boolean result = false;
		if (mediaItems != null && mediaItems.size() > 0) {
			for (int i = 0; i < mediaItems.size(); i++) {
				if (mediaItems.get(i).getUploadState() == 1 || mediaItems.get(i).getUploadState() == 5) {
					//有正在上传的项目
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 移除指定位置的项目
	 *
	 */
	public void removeMediaItem(int index) {
		if (mediaItems == null) {
			return;
		}
		int type = mediaItems.get(index).getType();
		int uploadState = mediaItems.get(index).getUploadState();
		if (mediaItems.size() > index) {
			mediaItems.remove(index);
		}
		//查找下一个
		refreshMediaState(uploadState);
		if (type == 0) {
			picCount--;
		} else if (type == 1) {
			videoCount--;
		}

	}

	/**
	 * 对发布作业选择的图片列表中的图片进行一定规则的裁剪，压缩处理
	 */
	private void processSelectedImages(final boolean isCamera) {
		ThreadPool.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < selectedItems.size(); i++) {
					Item item = selectedItems.get(i);
					String path = com.zhihu.matisse.internal.utils.PathUtils.getPath(AppContext.getContext(), item.getContentUri());
					compressAndAddImage(path);
				}
				if (selectedItems != null && selectedItems.size() == 0) {
					if (!StringUtils2.isEmpty(photoPath)) {
						compressAndAddImage(photoPath);
					}
				}
				Message message = handler.obtainMessage();
				message.what = 0;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * If readPictureDegree returns a positive angle, rotateImage writes a copy into tempPath and
	 * that copy is used. Images wider than 1080 are scaled down with the aspect ratio kept:
	 * 4000×3000 becomes 1080×810 and is saved under the same file name in tempPath. The grid
	 * thumbnail is 320 wide, so 1080×810 gives 320×240. Any exception, such as a failed decode,
	 * drops the image without a message.
	 */
	private void compressAndAddImage(String imagePath) {
		try {
			int degree = ImageCompressor.readPictureDegree(imagePath);
			String compressImageNewPath = "";
			if (degree > 0) {
				compressImageNewPath = ImageCompressor.rotateImage(instance, degree, imagePath, AppContext.getInstance().tempPath);
			}
			if (!StringUtils2.isEmpty(compressImageNewPath)) {
				imagePath = compressImageNewPath;
			}
			int max_width = 1080;
			BitmapFactory.Options opt = null;
			// On API 19 and below, decoding uses half resolution and RGB_565 to reduce memory.
			if (Build.VERSION.SDK_INT <= 19) {
				opt = new BitmapFactory.Options();
				opt.inSampleSize = 2;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
			}
			Bitmap bitmap = BitmapUtil.decodeFile(imagePath, opt);
			int real_picture_width = bitmap.getWidth();
			int real_picture_height = bitmap.getHeight();
			String savePath;
			if (real_picture_width > max_width) {
				real_picture_height = real_picture_height * max_width / real_picture_width;
				real_picture_width = max_width;
				Bitmap temp = BitmapUtil.scaleBitmap(bitmap, real_picture_width, real_picture_height);
				if (temp != null) {
					bitmap = temp;
				}
				String tempPath = AppContext.getInstance().tempPath;
				BitmapUtil.saveBitmap(bitmap, tempPath, FileUtils2.getFileName(imagePath));
				//这里需要将BitmapUtil中压缩的照片路径加进来
				savePath = tempPath + FileUtils2.getFileName(imagePath);
			} else {
				savePath = imagePath;
			}
			// Only paths containing this folder name are also copied into the DCIM subfolder, and
			// a scanner broadcast is sent so the gallery lists the copy.
			if (imagePath.contains("SampleSchool")) {
				//仅拍照的先保存至自定义目录，再拷贝到系统分享文件夹
				String tempPath = AppContext.getInstance().dcimPath + "BLXKImage" + File.separator;
				BitmapUtil.saveBitmap(bitmap, tempPath, FileUtils2.getFileName(savePath));
				savePath = tempPath + FileUtils2.getFileName(savePath);

				// 最后通知图库更新
				Uri uri;
				uri = Uri.fromFile(new File(savePath));
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
			final Bitmap mTempCoverBmp;
			int mVideoThumbWidth = 320;
			int imageHeight = (real_picture_height * mVideoThumbWidth) / real_picture_width;
			mTempCoverBmp = ThumbnailUtils.extractThumbnail(bitmap, mVideoThumbWidth, imageHeight);
			final String finalSavePath = savePath;
			// mediaItems and picCount are read and changed on the main thread only, ahead of the
			// what 0 message that the worker sends after the last image.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTempCoverBmp != null && picCount <= MAX_PIC_COUNT) {
						BLUploadPicVideoBean picVideoBean = new BLUploadPicVideoBean();
						picVideoBean.setBitmap(mTempCoverBmp);
						picVideoBean.setFilePath(finalSavePath);
						picVideoBean.setType(0);
						picVideoBean.setFileIdentificationId(new Random().nextInt(1000));
						picVideoBean.setUploadState(0);
						picVideoBean.setPosition(picCount);
						picVideoBean.addCallbackResultInterface(BLAssignHomeWorkActivity.this);
						mediaItems.add(picCount, picVideoBean);
						picCount++;
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread for each returned video. It resolves the file path, extracts a
	 * frame, and saves it as the cover in tempPath, scaled to 320 wide when wider, under a name
	 * built from the current millis and a random long. Without a frame the cover path stays empty.
	 */
	private void processVideoItem(Item item) {
		Logger.log("type", " ******************** " + item.mimeType);
		Logger.log("duration", " ******************** " + item.duration);
		Logger.log("size", " ******************** " + item.size);
		Logger.log("getContentUri", " ******************** " + item.getContentUri());
		Logger.log("path", " ******************** " + com.zhihu.matisse.internal.utils.PathUtils.getPath(BLAssignHomeWorkActivity.this, item.getContentUri()));
		String mVideoPath = com.zhihu.matisse.internal.utils.PathUtils.getPath(BLAssignHomeWorkActivity.this, item.getContentUri());
		String mCoverPath = "";
		//获得视频的封面图片
		Bitmap videoBmp = AndroidBmpUtil.getVideoThumbnail(mVideoPath);
		try {
			String tempPath = AppContext.getInstance().tempPath;
			String fileName = "" + System.currentTimeMillis()
					+ (new Random().nextLong())
					+ ".jpg";
			if (videoBmp != null) {
				int videoBmp_width = videoBmp.getWidth();
				int videoBmp_height = videoBmp.getHeight();
				if (videoBmp_width > 320) {
					Bitmap mTempCoverBmp = null;
					int mVideoThumbWidth = 320;
					int imageHeight = (videoBmp_height * mVideoThumbWidth) / videoBmp_width;
					mTempCoverBmp = ThumbnailUtils.extractThumbnail(videoBmp, mVideoThumbWidth, imageHeight);
					if (mTempCoverBmp != null) {
						BitmapUtil.saveBitmap(mTempCoverBmp, tempPath, fileName);
					}
				} else {
					BitmapUtil.saveBitmap(videoBmp, tempPath, fileName);
				}
				mCoverPath = tempPath + fileName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log("mCoverPath", " ******************** " + coverPath);
		addVideoItem(mVideoPath, mCoverPath, item.duration, item.size);
		refreshMediaList();
	}

	/**
	 * 按照生成的路径构建视频项目
	 */
	public void addVideoItem(String mVideoPath, String mCoverPath, long mVideoWhenLong, long mVideoSize) {
		this.videoPath = mVideoPath;
		this.coverPath = mCoverPath;
		this.videoDuration = mVideoWhenLong;
		this.videoSize = mVideoSize;

		if (videoCount <= MAX_VIDEO_COUNT) {
			BLUploadPicVideoBean picVideoBean = new BLUploadPicVideoBean();

			picVideoBean.setBitmap(null);
			picVideoBean.setUrl(coverPath);
			picVideoBean.setType(1);
			picVideoBean.setFileIdentificationId(new Random().nextInt(1000));
			picVideoBean.setVideo_url(videoPath);
			picVideoBean.setVideo_time(videoDuration);
			picVideoBean.setUploadState(6);
			picVideoBean.setPosition(picCount + videoCount);
			picVideoBean.addCallbackResultInterface(this);
			mediaItems.add(picCount + videoCount, picVideoBean);
			videoCount++;
			Logger.log("mVideoPath", " ***************** " + videoPath);
			Logger.log("mCoverPath", " ***************** " + coverPath);
			Logger.log("mVideoWhenLong", " ***************** " + videoDuration);
			Logger.log("mVideoSize", " ***************** " + videoSize);
		}
	}

	/***释放资源****/
	private void releaseMedia() {
		if (mediaItems != null && mediaItems.size() > 0) {
			for (int i = 0; i < mediaItems.size(); i++) {
				BLUploadPicVideoBean picVideoBean = mediaItems.get(i);
				if (picVideoBean != null) {
					if (picVideoBean.getUploadState() == 8) {
						//停止转码
						picVideoBean.cancelTransCoder();
					}

					if (picVideoBean.getUploadState() == 1) {
						picVideoBean.cancelUpload();
					}

					Bitmap bitmap = picVideoBean.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			OkHttpManager.getInstanceWithHeaders().cancel(instance);
			ActivityStack.getInstance().finishIfFinishing(BLAssignHomeWorkActivity.this);
			releaseMedia();
			if (selectedItems != null && selectedItems.size() > 0) {
				selectedItems.clear();
			}
			picCount = 0;
			videoCount = 0;
			if (mediaItems != null) {
				mediaItems.clear();
			}
			if (voiceItems != null) {
				voiceItems.clear();
			}
			if(handler != null) {
				handler.removeCallbacks(createFinishTask());
				handler = null;
			}
			instance = null;
			System.gc();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Logger.log("onActivityResult", "-requestCode-" + requestCode + "-resultCode-" + resultCode);
			if (requestCode == 10 && resultCode == 10) {
				if (data != null) {
					if (voiceItems == null) {
						voiceItems = new ArrayList<>();
					}
					String recordVoicePath = data.getStringExtra("recordVoicePath");
					String recordQiNiuPath = data.getStringExtra("recordQiNiuPath");
					long recordWhenLong = data.getLongExtra("recordWhenlong", 0);
					if (!StringUtils2.isEmpty(recordVoicePath)) {
						HomeWorkVoiceBean workVoiceBean = new HomeWorkVoiceBean();
						workVoiceBean.setIsPlaying(false);
						workVoiceBean.setVoicePath(recordVoicePath);
						workVoiceBean.setVoiceQiNiuPath(recordQiNiuPath);
						// The recording length arrives in milliseconds and is stored in whole
						// seconds, so 65400 becomes 65.
						workVoiceBean.setVoiceTime((int) (recordWhenLong / 1000));
						voiceItems.add(workVoiceBean);
						if (voiceItems != null && voiceItems.size() > 0) {
							mAudioRV.setVisibility(View.VISIBLE);
						} else {
							mAudioRV.setVisibility(View.GONE);
						}
						audioAdapter.setData(voiceItems);
					}
				}
			} else if (requestCode == 1005 && resultCode == 1005) {
				if (data == null) {
					return;
				}
				selectedClasses = data.getParcelableArrayListExtra("selectClassList");
				String className = "";
				classIds = "";
				if (selectedClasses != null) {
					for (int i = 0; i < selectedClasses.size(); i++) {
						ClassBean selectedClass = selectedClasses.get(i);
						// The first class starts both strings and later ones are appended after
						// commas, so ids 12 and 15 give classIds 12,15.
						if (StringUtils2.isEmpty(classIds)) {
							classIds = selectedClass.getClass_id() + "";
							className = selectedClass.getClass_name();
						} else {
							classIds = classIds + "," + selectedClass.getClass_id();
							className = className + "," + selectedClass.getClass_name();
						}
					}
				}
				classNameTv.setText(className);
			} else if (requestCode == 1 && resultCode == RESULT_OK) {
				// An empty list makes processSelectedImages fall back to photoPath.
				selectedItems = new ArrayList<>();
				_isVisible = true;
				showWaitDialog("请稍后...");
				waitDialogBack(true);
				processSelectedImages(false);
			} else if (requestCode == 1020 && resultCode == RESULT_OK) {
				// A null result returns before the wait dialog is shown.
				List<Item> tempSelectedItems = data.getParcelableArrayListExtra("extra_result_selection_item");
				if (tempSelectedItems != null) {
					selectedItems = tempSelectedItems;
				} else {
					Logger.print("selectedItems ======= " + tempSelectedItems);
					return;
				}
				_isVisible = true;
				showWaitDialog("请稍后...");
				waitDialogBack(true);
				processSelectedImages(false);
			} else if (requestCode == 1007 && resultCode == RESULT_OK) {
				List<Item> tempSelectedItems = data.getParcelableArrayListExtra("extra_result_selection_item");
				if (tempSelectedItems != null && tempSelectedItems.size() > 0) {
					for (int i = 0; i < tempSelectedItems.size(); i++) {
						processVideoItem(tempSelectedItems.get(i));
					}
				} else {
					Logger.print("selectedItems ======= " + tempSelectedItems);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
