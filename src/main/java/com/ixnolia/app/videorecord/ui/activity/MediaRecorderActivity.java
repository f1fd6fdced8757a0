/*
 * Records a short video in sections with PLShortVideoRecorder, shows elapsed and maximum time,
 * joins the sections into one MP4 and returns it to the caller; it can instead open a Matisse
 * picker for one local video. onCreate must run first: it reads the intent limits, builds the
 * camera, microphone, encoding and record settings and calls prepare(), after which
 * onResume/onPause resume and pause the recorder. The text of mRecordControllerTv doubles as the
 * recording state, the two duration stacks hold cumulative totals per section, and isShowDialog
 * keeps a single completion dialog open. The control path is: start tap, beginSection; stop tap or
 * recorder completion, finishRecording; dialog "use", concatSections; onSaveVideoSuccess,
 * setResult and finish.
 */
package com.ixnolia.app.videorecord.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvafen.basemoudle.util.StringUtils2;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.util.AudioUtil;
import com.ixnolia.app.util.PathConfig;
import com.ixnolia.app.util.RecordSettings;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.videorecord.ui.activity.view.CustomProgressDialog;
import com.ixnolia.app.videorecord.ui.activity.view.SectionProgressBar;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Acts as its own listener for recorder state and for concatenation progress and results;
 * callbacks that touch views wrap that work in runOnUiThread.
 */
@Route(path = "/blxk/mediaRecorderActivity")
public class MediaRecorderActivity extends BaseAppCompatActivity
    implements PLRecordStateListener, PLVideoSaveListener {

  public static final String DRAFT = "draft";
  /**
   * Set in onCreate and cleared in onDestroy only if it still points to this activity, so a later
   * instance is not cleared when an earlier one is destroyed.
   */
  public static MediaRecorderActivity instance;
  private static final String TAG = "VideoRecordActivity";
  private static final boolean USE_TUSDK = true;
  /**
   * Video duration in whole seconds, truncated in updateRecordingPercentageView; it drives the
   * one-second minimum on the stop tap and the duration sent back in the result.
   */
  private int iCurrentSeconds;
  private PLAudioEncodeSetting mAudioEncodeSetting;
  private ViewGroup mBottomControlPanel;
  private PLCameraSetting mCameraSetting;
  private TextView mCurrentRecordSeconds;
  private TextView mCurrentRecordSecondsMax;
  private PLFaceBeautySetting mFaceBeautySetting;
  private boolean mFlashEnabled;
  private PLMicrophoneSetting mMicrophoneSetting;
  private OrientationEventListener mOrientationListener;
  private CustomProgressDialog mProcessingDialog;
  private View mRecordCameraSwitcher;
  private TextView mRecordControllerTv;
  private PLRecordSetting mRecordSetting;
  /**
   * Divides wall-clock section time into video time in finishRecording and onSectionIncreased; the
   * progress bar is given the same value so both advance at the same rate.
   */
  private double mRecordSpeed;
  /**
   * True from a successful beginSection until finishRecording; it blocks a second beginSection,
   * turns finishRecording into a no-op when nothing is open, and freezes rotation metadata while
   * set.
   */
  private boolean mSectionBegan;
  private long mSectionBeginTSMs;
  private SectionProgressBar mSectionProgressBar;
  private PLShortVideoRecorder mShortVideoRecorder;
  private TextView mSpeedTextView;
  private View mSwitchFlashBtn;
  private PLVideoEncodeSetting mVideoEncodeSetting;
  private TextView mLocalVideoTv;
  /**
   * Each entry is a running total up to and including one section, so peek() gives the total so
   * far and pop() goes back to the total before the last section.
   */
  private Stack<Long> mDurationRecordStack = new Stack<Long>();
  private Stack<Double> mDurationVideoStack = new Stack<Double>();
  private RelativeLayout importVideo_layout;
  //是否可以显示，进去播放窗口和从上一面传过来的值



  public String parentFrom;
  /**
   * isShowLoad chooses which result format onSaveVideoSuccess sends back; isImportLocalVideo sets
   * whether the import entry is visible.
   */
  private boolean isShowLoad,isImportLocalVideo;
  /**
   * Maximum length in seconds from the intent (default 300); it also caps video length in the
   * local picker.
   */
  private int maxlong;
  /**
   * Setup happens entirely here: the recorder is prepared on the preview surface and the
   * controller tap handler is wired before the first onResume.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    // Requests no title bar and sets fullscreen and keep-screen-on. The window feature must be
    // requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_record);
    parentFrom = getIntent().getStringExtra("parentFrom");
    isShowLoad = getIntent().getBooleanExtra("isShowLoad", true);
    isImportLocalVideo = getIntent().getBooleanExtra("isImportLocalVideo", true);
    maxlong = getIntent().getIntExtra("maxlong",300);
    // Every caller except "VideoGridActivity" gets maxlong seconds, e.g. the default 300 gives
    // 300000 ms; that one caller gets a fixed 60000 ms.
    if (StringUtils2.isEmpty(parentFrom) || !StringUtils2.isEquals(parentFrom, "VideoGridActivity")) {
      RecordSettings.maxRecordDuration = maxlong * 1000L;
    } else {
      RecordSettings.maxRecordDuration = 60 * 1000;
    }
    mSectionProgressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
    importVideo_layout =  (RelativeLayout) findViewById(R.id.importVideo_layout);

    if (isShowLoad){
      importVideo_layout.setVisibility(View.VISIBLE);
    }else {
      importVideo_layout.setVisibility(View.GONE);
    }
    // The visibility that stands is the one set from isImportLocalVideo; a start tap hides the
    // layout again once recording begins.
    importVideo_layout.setVisibility(isImportLocalVideo?View.VISIBLE:View.GONE);
    setCustomFonts();
    GLSurfaceView gLSurfaceView = (GLSurfaceView) findViewById(R.id.preview);
    mRecordCameraSwitcher = findViewById(R.id.record_camera_switcher);
    mRecordControllerTv = (TextView) findViewById(R.id.record_controller_tv);
    mLocalVideoTv = (TextView) findViewById(R.id.local_video_tv);

    mCurrentRecordSeconds =  (TextView) findViewById(R.id.record_video_time_tv);
    mCurrentRecordSecondsMax =  (TextView) findViewById(R.id.record_video_max_time_tv);

    // Formats the limit as mm:ss, padding each part below 10 with a zero: 300000 ms gives 300 s, 5
    // min 0 s, "05:00"; 600 s gives "10:00", whose minutes need no padding.
    int  i = (int) (RecordSettings.maxRecordDuration/1000);
    int  mcurrent = i/60;
    int  mlong = i%60;
    if (mcurrent<10){
      if (mlong<10){
        mCurrentRecordSecondsMax.setText("0" + mcurrent + ":0" + mlong);
      }else {
        mCurrentRecordSecondsMax.setText("0" + mcurrent + ":" + mlong);
      }
    }else {
      if (mlong<10){
        mCurrentRecordSecondsMax.setText(""+mcurrent + ":0" + mlong);
      }else {
        mCurrentRecordSecondsMax.setText(""+mcurrent + ":" + mlong);
      }
    }

    this.mSwitchFlashBtn = findViewById(R.id.record_camera_led);
    this.mBottomControlPanel = ((ViewGroup) findViewById(R.id.bottom_control_panel));
    // Cancelling this dialog aborts a running concatenation through cancelConcat.
    mProcessingDialog = new CustomProgressDialog(this);
      mProcessingDialog.setOnCancelListener(
          new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
              MediaRecorderActivity.this.mShortVideoRecorder.cancelConcat();
            }
          });
      mShortVideoRecorder = new PLShortVideoRecorder();
      mShortVideoRecorder.setRecordStateListener(this);
      mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[2];
      mCameraSetting = new PLCameraSetting();
      PLCameraSetting.CAMERA_FACING_ID facingId = RecordSettings.chooseCameraFacingId();
      mCameraSetting.setCameraId(facingId);
      mCameraSetting.setCameraPreviewSizeRatio(RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[1]);
      mCameraSetting.setCameraPreviewSizeLevel(RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[3]);
      mMicrophoneSetting = new PLMicrophoneSetting();
      mMicrophoneSetting.setChannelConfig(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0] == 1 ? 16:12);
      mVideoEncodeSetting = new PLVideoEncodeSetting(this);
      // Uses the same parentFrom test as the duration limit, so each caller gets one matching pair
      // of encoding size and bitrate presets.
      if (StringUtils2.isEmpty(parentFrom) || !StringUtils2.isEquals(parentFrom, "VideoGridActivity")) {
        mVideoEncodeSetting.setEncodingSizeLevel(RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[14]);
        mVideoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[6]);
      } else {
        mVideoEncodeSetting.setEncodingSizeLevel(RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[6]);
        mVideoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[3]);
      }
      mVideoEncodeSetting.setHWCodecEnabled(true);
      mVideoEncodeSetting.setConstFrameRateEnabled(true);
      mAudioEncodeSetting = new PLAudioEncodeSetting();
      mAudioEncodeSetting.setHWCodecEnabled(true);
      mAudioEncodeSetting.setChannels(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0]);
      mRecordSetting = new PLRecordSetting();
      mRecordSetting.setMaxRecordDuration(RecordSettings.maxRecordDuration);
      mRecordSetting.setRecordSpeedVariable(true);
      mRecordSetting.setVideoCacheDir(PathConfig.VIDEO_DIR);
     // The file name uses the current time in milliseconds, so each launch writes a new output
     // path under the cache directory.
     mRecordSetting.setVideoFilepath(PathConfig.VIDEO_DIR + System.currentTimeMillis() +"_record.mp4");
      mFaceBeautySetting = new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);
      // Binds the preview surface and every setting to the recorder; resume(), beginSection() and
      // concatSections() in this class all run after this call.
      mShortVideoRecorder.prepare(gLSurfaceView, mCameraSetting, mMicrophoneSetting, mVideoEncodeSetting,mAudioEncodeSetting, null, mRecordSetting);
      mSectionProgressBar.setFirstPointTime(3000);
      mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
      mSectionProgressBar.setProceedingSpeed(mRecordSpeed);
      mSectionProgressBar.setTotalTime(this, mRecordSetting.getMaxRecordDuration());
      // The label is the state: the stop label closes the section, the start label opens one, the
      // finished label only shows a toast, and any other text does nothing.
      mRecordControllerTv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          String controllerString = mRecordControllerTv.getText().toString().trim();
          if (StringUtils2.isEmpty(controllerString) || !StringUtils2.isEquals(controllerString, "点击结束"))
          {
            if (StringUtils2.isEmpty(controllerString) || !StringUtils2.isEquals(controllerString, "点击开始"))
            {
              if (!StringUtils2.isEmpty(controllerString)&& StringUtils2.isEquals(controllerString, "录制结束"))
              AppContext.showToast("已经录制结束了");

            } else {
              importVideo_layout.setVisibility(View.GONE);
              mRecordCameraSwitcher.setVisibility(View.GONE);
              // Short-circuit order matters: beginSection is called only when no section is open,
              // and either an open section or a failed begin shows a toast; the import layout and
              // camera switcher are hidden in both cases.
              if ((MediaRecorderActivity.this.mSectionBegan) ||
                  (!MediaRecorderActivity.this.mShortVideoRecorder.beginSection())) {
                AppContext.showToast("无法开始视频段录制");

              } else {
                mRecordControllerTv.setText("点击结束");
                mSectionBegan = true;
                mSectionBeginTSMs = System.currentTimeMillis();
                mSectionProgressBar.setCurrentState(SectionProgressBar.State.START);
                updateRecordingBtns(true);
              }
            }
          }else {
            // iCurrentSeconds is truncated, so 900 ms of video reads as 0 and the stop tap is
            // refused until a full second is reached.
            if (iCurrentSeconds < 1){
              AppContext.showToast("最小录制时长为1秒");
              return;
            }
            MediaRecorderActivity.this.finishRecording();
          }
        }
      });
      // Rotation metadata follows the device only while nothing has been recorded and no section
      // is open, so every section is encoded with one rotation.
      mOrientationListener = new OrientationEventListener(this, 3) {
          public void onOrientationChanged(int orientation) {
            int i = MediaRecorderActivity.this.getScreenRotation(orientation);
            if ((!MediaRecorderActivity.this.mSectionProgressBar.isRecorded()) && (!MediaRecorderActivity.this.mSectionBegan)) {
              MediaRecorderActivity.this.mVideoEncodeSetting.setRotationInMetadata(i);
            }
          }
        };
      if (mOrientationListener.canDetectOrientation())
         mOrientationListener.enable();
    ActivityStack.getInstance().push(this);
    AudioUtil.init();
  }

  /**
   * Adds the just-ended section to both running totals. Example with speed 2.0 and earlier totals
   * of 4000 ms recorded and 2000 ms video: a 3000 ms section gives 7000 ms recorded and 2000 +
   * 1500 = 3500 ms video, and the breakpoint is placed at 3500.
   */
  private void finishRecording() {
      if (!mSectionBegan) {
         return;
      }
      mRecordCameraSwitcher.setVisibility(View.VISIBLE);

      long recordTime = System.currentTimeMillis() - mSectionBeginTSMs;
      // peek() returns the cumulative total, not one section's length, so adding recordTime keeps
      // the stack cumulative.
      long recordDuration = (mDurationRecordStack.isEmpty()) ? 0L : mDurationRecordStack.peek().longValue();
      recordDuration += recordTime;

      double sectionVideoDuration = recordTime / mRecordSpeed;

      double totalVideoDuration = (mDurationVideoStack.isEmpty()) ? 0.0D : mDurationVideoStack.peek().doubleValue();
      totalVideoDuration += sectionVideoDuration;

      mDurationRecordStack.push(new Long(recordDuration));
      mDurationVideoStack.push(new Double(totalVideoDuration));
      // onCreate sets a variable speed, so with this setup the breakpoint uses video time rather
      // than wall-clock time.
      if (mRecordSetting.IsRecordSpeedVariable()) {
        Log.d("VideoRecordActivity", "SectionRecordDuration: " + recordTime +
                "; sectionVideoDuration: " + sectionVideoDuration +
                "; totalVideoDurationMs: " + totalVideoDuration +
                "Section count: " + mDurationVideoStack.size());
        mSectionProgressBar.addBreakPointTime((long)totalVideoDuration);
      } else {
        mSectionProgressBar.addBreakPointTime(recordDuration);
      }
      mSectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
      mShortVideoRecorder.endSection();
      mSectionBegan = false;
      finishVideoDialog();
  }

  private void setCustomFonts() {
    TextView[] textViews = new TextView[4];
    textViews[0] = mLocalVideoTv;
    textViews[1] = mCurrentRecordSeconds;
    textViews[2] = mCurrentRecordSecondsMax;
    textViews[3] = this.mRecordControllerTv;

    for (int i = 0; i < textViews.length; i++) {
      FontHelper.getInstance(this).applyTypeface(textViews[i]);
    }
  }

  /**
   * Keeps one completion dialog at a time when finishRecording runs from more than one path (stop
   * tap, onRecordCompleted, time limit); both dialog buttons reset it.
   */
  private boolean isShowDialog = false;

  private void finishVideoDialog() {
    if(isShowDialog ){
      return;
    }
    isShowDialog = true;
    // With the finished label set, further controller taps only show a toast until the user picks
    // a dialog button.
    mRecordControllerTv.setText("录制结束");
    CommonDialog.widthMode = 0;
    CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
    dialog.setHtmlMessage("视频录制完成");
    dialog.setCanceledOnTouchOutside(false);
    dialog.setBackKeyBlocked(false);
    dialog.setPositiveButton(R.string.button_use, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        _isVisible=true;   //使用等待框
        showWaitDialog("正在加载中...");
        // Starts joining the sections with this activity as listener; progress and outcome arrive
        // in onProgressUpdate and the onSaveVideo callbacks, where the wait dialog is hidden.
        mShortVideoRecorder.concatSections(MediaRecorderActivity.this);
        mRecordCameraSwitcher.setVisibility(View.VISIBLE);
        isShowDialog= false;
        dialog.dismiss();
      }
    });
    dialog.setNegativeButton(R.string.button_rerecord, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Removes the most recent section; the recorder's onSectionDecreased callback then pops
        // the stacks and the breakpoint, and the start label lets a new section begin.
        onClickDelete(null);
        mRecordControllerTv.setText("点击开始");
        isShowDialog = false;
        dialog.dismiss();
      }
    });
    (dialog).show();
  }

  /**
   * Sorts the sensor angle into four 90-degree bands centred on 0, 90, 180 and 270. With a
   * portrait configuration the band angle is returned; otherwise 90 is added, wrapping 360 to 0.
   * Example: 100 degrees gives 90 in portrait and 180 otherwise; 250 gives 270 in portrait and 0
   * otherwise. -1 is below 45 and so falls in the first band.
   */
  private int getScreenRotation(int orientation) {
    boolean not_vertical;
    int rotation;
     rotation= 0;
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      not_vertical = true;
    } else {
      not_vertical = false;
    }

    if (orientation >= 315 || orientation < 45) {
      if (not_vertical) {
        rotation = 0;
      } else {
        rotation = 90;
      }
    } else if (orientation >= 45 && orientation < 135) {
      if (not_vertical) {
        rotation = 90;
      } else {
        rotation = 180;
      }
    } else if (orientation >= 135 && orientation < 225) {
      if (not_vertical) {
        rotation = 180;
      } else {
        rotation = 270;
      }
    } else if (orientation >= 225 && orientation < 315) {
      if (not_vertical) {
        rotation = 270;
      } else {
        rotation = 0;
      }
    }

    return rotation;
  }

  /**
   * The activated state marks the camera switcher while a section is being recorded.
   */
  private void updateRecordingBtns(boolean recording) {
    this.mRecordCameraSwitcher.setActivated(recording);
  }

  protected void onResume() {
    super.onResume();
    // Pairs with pause() in onPause; both rely on prepare() having run in onCreate.
    mShortVideoRecorder.resume();
  }

  protected void onPause() {
    super.onPause();
    // Clears the recording look on the switcher before the recorder pauses.
    updateRecordingBtns(false);
    mShortVideoRecorder.pause();
  }

  /**
   * Releases the recorder and stops orientation updates; the static instance is cleared only if it
   * still refers to this activity.
   */
  protected void onDestroy() {
    super.onDestroy();
    ActivityStack.getInstance().finishIfFinishing(this);
    this.mShortVideoRecorder.destroy();
    this.mOrientationListener.disable();
    if (instance == this) {
      instance = null;
    }
  }

  /**
   * Asks the recorder to drop the last section; a failure is only logged, and the stacks change
   * only in onSectionDecreased.
   */
  public void onClickDelete(View view)
  {
    if (!this.mShortVideoRecorder.deleteLastSection())
      LogUtils.print("回删视频段失败");
  }

  /**
   * Both branches open the same picker; only the log line differs.
   */
  public void onClickImportVideo(View view) {
    if (StringUtils2.isEmpty(parentFrom) || !StringUtils2.isEquals(parentFrom, "videoFile")){
      LogUtils.log("importVideo_layout"," ******************** 99999 ");
      importLocalVideo();
    }else {
      LogUtils.log("importVideo_layout"," ******************** 88888 ");
      importLocalVideo();
    }
  }
  /**
   * Opens a single-selection video-only picker with capture off, limited to maxlong seconds; the
   * choice comes back to onActivityResult with request code 1020.
   */
  private void importLocalVideo(){
    Matisse.from(this)
            .choose(MimeType.ofVideo())
            .showSingleMediaType(true)
            .capture(false)
            .captureStrategy(new CaptureStrategy(true,
                    getApplicationContext().getPackageName() + ".fileProvider","temp"))
            .countable(false)
            .maxSelectable(1)
            .addFilter(new ImageSizeFilter(320, 320, 5242880))
            .spanCount(3)
            .restrictOrientation(1)
            .thumbnailScale(0.85f)
            .originalEnable(false)
            .maxOriginalSize(10)
            .maxVideoSeconds((long) maxlong)
            .autoHideToolbarOnSingleTap(true)
            .theme(R.style.Matisse_Zhihu)
            .imageEngine(new GlideEngine())
            .forResult(1020);
  }

  /**
   * Shows the processing dialog whose cancel listener, set in onCreate, calls cancelConcat.
   */
  public void onClickConcat(View view) {
    mProcessingDialog.show();
  }

  public void onClickSwitchCamera(View view) {
    this.mShortVideoRecorder.switchCamera();
  }

  public void onClickActBack(View view)
  {
    onBackPressed();
  }

  /**
   * The local flag, the recorder's flash and the button's activated state are flipped together so
   * they stay in step; onReady resets all three to off.
   */
  public void onClickSwitchFlash(View view)
  {
    this.mFlashEnabled = (!this.mFlashEnabled);
    this.mShortVideoRecorder.setFlashEnabled(this.mFlashEnabled);
    this.mSwitchFlashBtn.setActivated(this.mFlashEnabled);
  }

  /**
   * Confirms leaving with recorded content: OK ends any open section, removes the last one and
   * closes the activity with the slide-down animation; the negative button has no listener.
   */
  private void setDeleteVideoDialog(){
    CommonDialog.widthMode = 0;
    CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
    dialog.setHtmlMessage("确定要放弃这段视频吗？");
    dialog.setCanceledOnTouchOutside(true);
    dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        mShortVideoRecorder.endSection();
        onClickDelete(null);
        dialog.dismiss();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        finish();
      }
    });
    dialog.setNegativeButton(R.string.cancel_text, null);
    (dialog).show();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is routed through onBackPressed so the confirmation dialog also appears here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Any label other than the start label (a section open or recording finished) asks for
   * confirmation before leaving; only the idle state closes at once.
   */
  public void onBackPressed() {
    if (mRecordControllerTv != null && !StringUtils2.isEquals("点击开始", mRecordControllerTv.getText().toString().trim())) {
      setDeleteVideoDialog();
    }else {
      finish();
      overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
  }

  /**
   * Two results are handled. Request 1009 with result 1008 copies path, thumbnail, duration and
   * size into a new intent and returns it with result 1007. Request 1020 with result -1
   * (Activity.RESULT_OK) is the picker, whose selected items are passed back with RESULT_OK; a
   * null list is only logged and the activity stays open.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1009 && resultCode == 1008) {
      if (data == null) {
        return;
      }
      String videoPath = data.getStringExtra("mSourcePath");
      String firstFramePath = data.getStringExtra("thumbPath");
      long videoDuration = data.getLongExtra("mVideoWhenlong", 0);
      long videoSize = data.getLongExtra("mVideoSize", 0);
      Intent intent = new Intent();
      intent.putExtra("mSourcePath", videoPath);
      intent.putExtra("thumbPath", firstFramePath);
      intent.putExtra("mVideoWhenlong", videoDuration);
      intent.putExtra("mVideoSize", videoSize);
      LogUtils.log("aabbccee2", videoPath);
      setResult(1007, intent);
      finish();
    } else if (requestCode == 1020 && (resultCode == -1)) {
      ArrayList<Item> selectedItems = data.getParcelableArrayListExtra("extra_result_selection_item");
      if (selectedItems != null){
        LogUtils.log("selectedItems.size()" ," ******************** "+ selectedItems.size());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_result_selection_item", selectedItems);
        setResult(RESULT_OK, intent);
        finish();
      }else {
        LogUtils.print("selectedItems ======= " + selectedItems);
      }
    }
  }

  /**
   * Runs when the recorder can start; the flash button is shown only if the camera supports flash,
   * and the flash state is reset to off to match the device.
   */
  public void onReady()
  {
    LogUtils.print("onReady-可以开始拍摄");
    runOnUiThread(new Runnable() {
      public void run() {
        mSwitchFlashBtn.setVisibility(MediaRecorderActivity.this.mShortVideoRecorder.isFlashSupport() ? View.VISIBLE:View.GONE);
        mFlashEnabled = false;
        mSwitchFlashBtn.setActivated(mFlashEnabled);
      }
    });
  }

  public void onError(int code)
  {
    LogUtils.print("VideoRecordActivity-onError-" + code);
  }

  public void onDurationTooShort()
  {
    runOnUiThread(new Runnable() {
      public void run() {
        AppContext.showToast("onDurationTooShort-该视频段太短了");
      }
    });
  }

  public void onRecordStarted()
  {
    Log.i("VideoRecordActivity", "onRecordStarted: " + System.currentTimeMillis());
  }

  /**
   * The recorder stopped, so the switcher loses its recording look on the UI thread.
   */
  public void onRecordStopped() {
    Log.i("VideoRecordActivity", "onRecordStopped: " + System.currentTimeMillis());
    runOnUiThread(new Runnable() {
      public void run() {
        updateRecordingBtns(false);
      }
    });
  }

  /**
   * videoDurationMs is the running video length reported by the recorder and drives the on-screen
   * time.
   */
  public void onSectionRecording(long sectionDurationMs, long videoDurationMs, int sectionCount) {
    LogUtils.print("sectionDurationMs: " + sectionDurationMs + "; videoDurationMs: " + videoDurationMs + "; sectionCount: " + sectionCount);
    updateRecordingPercentageView(videoDurationMs);
  }

  /**
   * Only logs; the logged value is capped at the maximum duration once this section would pass it.
   */
  public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
    double totalVideoDuration = ((mDurationVideoStack.isEmpty()) ? 0.0D : mDurationVideoStack.peek().doubleValue());
    double sectionVideoDuration = incDuration / mRecordSpeed;
    Log.d("VideoRecordActivity", "videoSectionDuration: "
            + (sectionVideoDuration + totalVideoDuration >= mRecordSetting.getMaxRecordDuration()
                ? mRecordSetting.getMaxRecordDuration() : totalVideoDuration)
            + "; incDuration: " + incDuration);
  }

  /**
   * After removing the breakpoint and popping both stacks, the top holds the total before the
   * deleted section: stacks of 2000 and 3500 ms pop to 2000, and the display shows "00:02".
   */
  public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
    mSectionProgressBar.removeLastBreakPoint();

    if (!mDurationVideoStack.isEmpty())
      mDurationVideoStack.pop();

    if (!mDurationRecordStack.isEmpty())
      mDurationRecordStack.pop();

    long temp = (long) ((mDurationVideoStack.isEmpty()) ? 0L : mDurationVideoStack.peek().doubleValue());

    updateRecordingPercentageView(temp);
  }

  /**
   * Completion of the recorder is treated like a stop tap: finishRecording closes the open section
   * and shows the completion dialog.
   */
  public void onRecordCompleted() {
    runOnUiThread(new Runnable() {
      public void run() {
        MediaRecorderActivity.this.finishRecording();
      }
    });
  }

  /**
   * The fraction is scaled by 100 and truncated, e.g. 0.425 becomes 42.
   */
  public void onProgressUpdate(final float percentage) {
    runOnUiThread(new Runnable() {
      public void run() {
        mProcessingDialog.setProgress((int) (percentage * 100.0F));
      }
    });
  }

  /**
   * Closes both progress dialogs and shows the error code so the user can retry from the
   * completion state.
   */
  public void onSaveVideoFailed(final int errorCode)
  {
    runOnUiThread(new Runnable() {
      public void run() {
        mProcessingDialog.dismiss();
        hideWaitDialog();
        AppContext.showToast("拼接视频段失败: " + errorCode);
      }
    });
  }

  public void onSaveVideoCanceled() {
    mProcessingDialog.dismiss();
  }

  /**
   * Saves a first-frame thumbnail, builds the result in the format chosen by isShowLoad, asks the
   * media scanner to index the file and closes the activity; any exception is only printed and the
   * activity then stays open.
   */
  public void onSaveVideoSuccess(String saveFilePath) {
    try {
      LogUtils.print("onSaveVideoSuccess: " + saveFilePath);
      Bitmap bitmap = getFirstFrame(saveFilePath);
      String thumbName = System.currentTimeMillis()+".jpg";
      if (bitmap != null){
        try {
          BitmapUtil.saveBitmap(bitmap, AppContext.getInstance().dcimPath,  thumbName);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      String firstFramePath = AppContext.getInstance().dcimPath + thumbName;
      // Built from whole seconds, so 12.7 s of video is returned as 12000 ms.
      long mVideoWhenlong = this.iCurrentSeconds * 1000;
      File file = new File(saveFilePath);
      if (file.exists()) {
        if (isShowLoad){
          Intent intent2 = new Intent();
          intent2.putExtra("mSourcePath", saveFilePath);
          intent2.putExtra("thumbPath", firstFramePath);
          intent2.putExtra("mVideoWhenlong", mVideoWhenlong);
          intent2.putExtra("mVideoSize", file.length());
          ArrayList<Item> mSelectedItemCollection = new ArrayList<>();
          // The returned item carries size, duration and a file Uri, matching the list format the
          // picker path in onActivityResult returns.
          Item item = new Item(0, "", file.length(), mVideoWhenlong);
          item.size = file.length();
          item.duration = mVideoWhenlong;
          item.uri = Uri.fromFile(new File(saveFilePath));
          mSelectedItemCollection.add(item);
          Intent intent = new Intent();
          intent.putParcelableArrayListExtra("extra_result_selection_item", mSelectedItemCollection);
          setResult(RESULT_OK, intent);
        }else {
          Intent resultIntent = new Intent();
          resultIntent.putExtra("mSourcePath", saveFilePath);
          resultIntent.putExtra("thumbPath", firstFramePath);
          resultIntent.putExtra("mVideoWhenlong", mVideoWhenlong);
          resultIntent.putExtra("mVideoSize", file.length());
          setResult(1001, resultIntent);
        }

      }

      // Scans the file under VIDEO_DIR with the MP4 MIME type so the media store can list it;
      // completion is only logged.
      String mUpdataVideoFileName = FileUtils2.getFileName(saveFilePath);
      FileUtils2.prepareFile(PathConfig.VIDEO_DIR + mUpdataVideoFileName);
      MediaScannerConnection.scanFile(this, ButterKnife.Finder.arrayOf(new String[] { PathConfig.VIDEO_DIR + mUpdataVideoFileName }),
              ButterKnife.Finder.arrayOf(new String[] { "video/mp4" }),
              new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                  LogUtils.print("onScanCompleted-" + path);
                }
              });
      hideWaitDialog();
      // Skips finish() if the activity is already finishing.
      if (!isFinishing()) {
        finish();
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the frame at time 0 and releases the media file; null is returned when no frame is found
   * or it cannot be turned into a bitmap.
   */
  private Bitmap getFirstFrame(String filePath) {
    PLMediaFile mediaFile = new PLMediaFile(filePath);
    PLVideoFrame videoFrame = mediaFile.getVideoFrameByTime(0, true);
    mediaFile.release();
    if (videoFrame != null) {
      Bitmap tmpBmp = videoFrame.toBitmap();
      if (tmpBmp != null) {
        return tmpBmp;
      }
    }
    return null;
  }
  /**
   * 更新录制时间
   * @param durationMs
   */
  private void updateRecordingPercentageView(long durationMs) {
    this.iCurrentSeconds= ((int) (durationMs / 1000L));

    runOnUiThread(new Runnable() {
      public void run() {
        LogUtils.log("iCurrentSeconds", "iCurrentSeconds-"+iCurrentSeconds);
        if (iCurrentSeconds< 60) {
          if (iCurrentSeconds< 10)
            mCurrentRecordSeconds.setText("00:0" + iCurrentSeconds);
          else {
            mCurrentRecordSeconds.setText("00:"+ iCurrentSeconds);
          }
        }else{
          //录制时长已经超过最大限制,手动结束
          if (iCurrentSeconds > (int) (RecordSettings.maxRecordDuration/1000))
            finishRecording();
          else {
            int  mcurrent = iCurrentSeconds/60;
            int  mlong = iCurrentSeconds%60;
            if (mcurrent<10){
              if (mlong<10){
                mCurrentRecordSeconds.setText("0" + mcurrent + ":0" + mlong);
              }else {
                mCurrentRecordSeconds.setText("0" + mcurrent + ":" + mlong);
              }
            }else {
              if (mlong<10){
                mCurrentRecordSeconds.setText(""+mcurrent + ":0" + mlong);
              }else {
                mCurrentRecordSeconds.setText(""+mcurrent + ":" + mlong);
              }
            }
          }
        }
      }
    });
  }
}
