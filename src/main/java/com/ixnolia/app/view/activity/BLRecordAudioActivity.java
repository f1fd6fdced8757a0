package com.ixnolia.app.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.callback.PlayerListener;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.upload.UploadManager3;
import com.ixnolia.app.util.AudioPlayerAlt;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.AudioRecorder;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.Stopwatch;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;
import com.ixnolia.app.widget.BLCustomSeekBar;
import com.ixnolia.app.widget.CircleWaveView;
import com.ixnolia.app.widget.CustomAudioView;
import com.csf.lame4android.utils.FLameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 录音界面 **/
public class BLRecordAudioActivity extends BaseAppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, ValueCallback, PlayerListener, BLCustomSeekBar.OnBanSeekBarChangeListener {
    /**
     * Segment file paths in recording order. They are emptied after each merge.
     */
    private ArrayList<String> recordFiles;
    /**
     * True while paused between segments. The closed segment's path is already in recordFiles.
     */
    private boolean segmentOpen;
    private int recordOffset;

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING://来电响铃
                    LogUtils.i("  手机铃声响了，来电号码:" + incomingNumber);
                    if (recordingFinished || recordState != stateRecording) {
                        break;
                    }
                    // Pauses an active take when a call rings, with the same 1-second minimum as
                    // the pause button.
                    if (lastSegmentMillis < 1000 && totalRecordMillis < 1000) {
                        AppContext.showToast("最少录制1秒哦~");
                        return;
                    }
                    recordState = statePaused;
                    hkVoiceStartImg.setImageResource(R.mipmap.icon_start_record);
                    tvShowBtnTips.setText("点击开始录音");
                    startRecording();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Bind(R.id.tv_title_cancel)
    AppCompatTextView toolbarLeftImg;
    @Bind(R.id.tv_commit_audio)
    AppCompatTextView tvCommitAudio;
    @Bind(R.id.reset_recorder_tv)
    AppCompatTextView resetRecorderTv;
    @Bind(R.id.record_millisecon_tv)
    AppCompatTextView recordMilliseconTv;
    @Bind(R.id.recorder_min_tv)
    AppCompatTextView recorderMinTv;
    @Bind(R.id.voice_recorder_tip_tv)
    TextView voiceRecorderTipTv;
    @Bind(R.id.hk_voice_stop_img)
    AppCompatImageView hkVoiceStopImg;
    @Bind(R.id.hk_voice_start_img)
    AppCompatImageView hkVoiceStartImg;
    @Bind(R.id.cwv_record_audio_bg)
    CircleWaveView cwvRecordAudioBg;
    @Bind(R.id.swv_record)
    CustomAudioView swvRecord;
    @Bind(R.id.swv_record2)
    CustomAudioView swvRecord2;
    @Bind(R.id.tv_show_btn_tips)
    AppCompatTextView tvShowBtnTips;
    private boolean isSendMode;
    private int sendTweetClassId;
    private int homeworkPosition;
    private boolean uploadPending;
    /**
     * Set on every pause or resume and cleared by stopRecording after merging.
     */
    private boolean segmentPending;// 是否一次录音里面有多段组成，如果有（拨打电话或者来消息），组装，多一步操作
    private Stopwatch recordTimer;
    private long lastSegmentMillis;
    private long totalRecordMillis;
    private long lastUpdateTime;
    /**
     * recordState takes only these five values. Playback states are only entered once
     * recordingFinished is true.
     */
    private final int stateIdle = 0;
    private final int stateRecording = 1;
    private final int statePaused = 2;
    private final int stateStopping = 3;
    private final int statePlaying = 4;
    private final String recordDirectory = "Upload/Homework/Record";
    private int recordState;
    private boolean recordingFinished;
    private UploadManager3 uploader;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;
    /**
     * Set by the upload dialog's cancel button and consumed once by showUploadFailedDialog, which
     * then skips the retry prompt.
     */
    private boolean uploadCancelled = false;
    private boolean convertSucceeded;
    private int volumeIndex = 0;
    private final float maxVolume = 20;
    private String recordVoicePath;
    private String recordQiniuPath;
    private Handler playbackHandler = new Handler();
    private Runnable progressRunnable;
    private boolean playbackStopped = false;
    private boolean paused;

    private final int msgStart = 1;
    private final int msgStop = 2;
    private final int msgFinish = 3;
    private AudioRecorder recorder;
    public static BLRecordAudioActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_activity_record_audio);
        instance = this;
        ButterKnife.bind(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        initData();
        applyFonts();
        initWindow();
        ActivityStack.getInstance().push(this);
    }

    private void initData() {
        Intent intent = getIntent();
        isSendMode = intent.getBooleanExtra("isSend", false);
        if (isSendMode) {
            // The class id and list position are read only in send mode and default to 0.
            sendTweetClassId = intent.getIntExtra("sendTweetClassId", 0);
            homeworkPosition = intent.getIntExtra("position", 0);
        }
        uploader = new UploadManager3();
        segmentPending = false;
        segmentOpen = false;
        recordFiles = new ArrayList<>();
        tvCommitAudio.setVisibility(View.GONE);
        resetRecorderTv.setVisibility(View.GONE);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        tvCommitAudio.setOnClickListener(this);
        resetRecorderTv.setOnClickListener(instance);
        hkVoiceStopImg.setOnClickListener(this);
        hkVoiceStartImg.setOnClickListener(this);
        initRecorder();
        uploader.setCallback(this);
        recordTimer = new Stopwatch(recordMilliseconTv, true);
        // Whole minutes by integer division: 300000 ms shows 5, and 90000 ms shows 1.
        voiceRecorderTipTv.setText("最长录音" + recorder.minDurationMs / 1000 / 60 + "分钟");
    }

    private void initWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is a full-width sheet of fixed height anchored to the bottom edge.
        params.height = (int) getResources().getDimension(R.dimen.dp_228);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        params.width = 1 * width;
        getWindow().setAttributes(params);
//        底部显示
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_shape_corners_top));
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void applyFonts() {
        TextView[] views = {tvCommitAudio, voiceRecorderTipTv, recorderMinTv, recordMilliseconTv, tvShowBtnTips, resetRecorderTv};
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(this).applyTypeface(views[i]);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hk_voice_start_img:
                MediaUtils.resetAudio();
                LogUtils.i("BLRecordAudioActivity-totalWhenLong-" + totalRecordMillis + "-recordState-" + recordState + "-recordVoicePath-" + recordVoicePath);
                if (recordingFinished) {// 如果录音完成
                    switch (recordState) {
                        case statePaused:
                        case stateStopping:
                            recordState = statePlaying;
                            hkVoiceStopImg.setImageResource(R.mipmap.icon_stop_record);
                            cwvRecordAudioBg.setVisibility(View.GONE);
                            hkVoiceStartImg.setImageResource(R.mipmap.icon_pause_play);
                            tvShowBtnTips.setText("点击停止播放");
                            AudioPlayerAlt.getInstance().play(recordVoicePath);
                            playbackStopped = false;
                            // 播放期间每250毫秒刷新一次波形
                            progressRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (playbackStopped) {
                                        return;
                                    }
                                    if (playbackHandler != null && (swvRecord != null & swvRecord2 != null)) {
                                        swvRecord.setAudioPlaying();
                                        swvRecord2.setAudioPlaying();
                                        playbackHandler.postDelayed(this, 250);
                                    }
                                }
                            };
                            playbackHandler.post(progressRunnable);
                            break;
                        case statePlaying:
                            stopPlayback();
                            break;
                    }
                } else {
                    switch (recordState) {
                        case stateIdle:
                            if (!checkRecordPermission()) {
                                return;
                            }
                            recordState = stateRecording;
                            hkVoiceStartImg.setImageResource(R.mipmap.icon_pause_play);
                            hkVoiceStartImg.setVisibility(View.GONE);
                            hkVoiceStopImg.setImageResource(R.mipmap.icon_stop_record);
                            hkVoiceStopImg.setVisibility(View.VISIBLE);
                            cwvRecordAudioBg.setVisibility(View.VISIBLE);
                            tvShowBtnTips.setText("点击停止录音");
                            break;
                        case stateRecording:
                            if (lastSegmentMillis < 1000 && totalRecordMillis < 1000) {
                                AppContext.showToast("最少录制1秒哦~");
                                return;
                            }
                            recordState = statePaused;
                            hkVoiceStartImg.setImageResource(R.mipmap.icon_start_record);
                            tvShowBtnTips.setText("点击开始录音");
                            startRecording();
                            swvRecord2.setAudioVolumed(maxVolume);
                            swvRecord.setAudioVolumed(maxVolume);
                            break;
                        case statePaused:
                            recordState = stateRecording;
                            hkVoiceStartImg.setImageResource(R.mipmap.icon_stop_record);
                            tvShowBtnTips.setText("点击停止录音");
                            startRecording();
                            break;
                    }
                }
                break;
            case R.id.hk_voice_stop_img:
                // Stop does nothing before the first take starts.
                if (recordState == stateIdle) {
                    break;
                }
                // Takes shorter than one second cannot be stopped; the user is told the minimum
                // instead.
                if (lastSegmentMillis < 1000 && totalRecordMillis < 1000) {
                    AppContext.showToast("最少录制1秒哦~");
                    break;
                }
                if (recordingFinished) {// 如果录音完成
                    if (recordState == statePlaying) {// 如果正在播放,直接返回，不再选择操作
                        break;
                    }
                    // Re-recording from the finished state starts the recorder through this check
                    // before any state is cleared.
                    if (!checkRecordPermission()) {
                        return;
                    }
                    // 重新录制
                    recordOffset = 0;
                    lastSegmentMillis = 0;
                    totalRecordMillis = 0;
                    lastUpdateTime = 0;
                    recordVoicePath = "";
                    recordQiniuPath = "";
                    recorderMinTv.setText("00:00");
                    recordingFinished = false;
                    recordState = stateRecording;
                    hkVoiceStopImg.setImageResource(R.mipmap.icon_stop_record);
                    hkVoiceStopImg.setVisibility(View.GONE);
                    cwvRecordAudioBg.setVisibility(View.GONE);
                    hkVoiceStartImg.setImageResource(R.mipmap.icon_start_play);
                    tvShowBtnTips.setText("点击播放录音");
                    recordTimer.reset();
                    tvCommitAudio.setVisibility(View.GONE);
                    resetRecorderTv.setVisibility(View.GONE);
                    break;
                }
                recordingFinished = true;
                recordState = stateStopping;
                stopRecording();
                break;
            case R.id.reset_recorder_tv:
                CommonDialog.widthMode = 0;
                final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                dialog.setHtmlMessage(getResources().getString(R.string.cancel_audio_record));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                        if (recordState == statePlaying) {
                            stopPlayback();
                            // The 300 ms delay after stopping playback comes before the restart
                            // begins a new recording.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restartRecording();
                                }
                            }, 300);
                        } else {
                            restartRecording();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tv_commit_audio:
                // Committing while playing or recording first drops to the paused state, then
                // waits 300 ms before the network/convert check.
                if(recordState == statePlaying || recordState == stateRecording ){
                    stopPlayback();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commitRecording();
                        }
                    }, 300);
                }else{
                    commitRecording();
                }

                break;
            case R.id.tv_title_cancel:
                // Exiting asks for confirmation whenever a recording file exists or a take is in
                // progress. Otherwise it releases and closes at once.
                if (!StringUtils2.isEmpty(recordVoicePath) || recordState == stateRecording) {
                    CommonDialog.widthMode = 0;
                    final CommonDialog exitDialog = DialogFactory.createOutsideLockedDialog(this);
                    exitDialog.setHtmlMessage(getResources().getString(R.string.cancel_audio_upload));
                    exitDialog.setCanceledOnTouchOutside(false);
                    exitDialog.setNegativeButton("取消", null);
                    exitDialog.setPositiveButton("确定", new ExitConfirmListener());
                    exitDialog.show();
                } else {// 不存在录音
                    releaseRecorder();
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
                break;
            default:
                break;
        }
    }

    private void commitRecording() {
        if (NetworkUtils2.isNetworkConnected()) {
            // An upload needs a finished conversion and a path that is not .raw. An empty path
            // also passes this check.
            if (convertSucceeded && (StringUtils2.isEmpty(recordVoicePath) || !recordVoicePath.endsWith(".raw"))) {
                uploadRecording();
            } else {
                AppContext.showToast("录音正在转换中，请稍后再发送...");
            }
        } else {
            AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
        }
    }

    private void stopPlayback() {
        recordState = statePaused;
        hkVoiceStartImg.setImageResource(R.mipmap.icon_start_play);// 录音播放
        hkVoiceStopImg.setImageResource(R.drawable.hk_voice_reset);
        hkVoiceStopImg.setVisibility(View.GONE);
        cwvRecordAudioBg.setVisibility(View.GONE);
        tvShowBtnTips.setText("点击播放录音");
        AudioPlayerAlt.getInstance().stop();
        cancelPlaybackProgress();

    }

    private void cancelPlaybackProgress() {
        // The flag is set first so that a run already queued returns without posting again.
        playbackStopped = true;
        if (playbackHandler != null && swvRecord != null && swvRecord2 != null) {
            playbackHandler.removeCallbacks(progressRunnable);
            swvRecord2.setAudioVolumed(maxVolume);
            swvRecord.setAudioVolumed(maxVolume);
        }
    }

    private void restartRecording() {
        if (!checkRecordPermission()) {
            return;
        }
        // 重新录制
        recordOffset = 0;
        lastSegmentMillis = 0;
        totalRecordMillis = 0;
        lastUpdateTime = 0;
        recordVoicePath = "";
        recordQiniuPath = "";
        recordingFinished = false;
        recordState = stateRecording;
        hkVoiceStartImg.setVisibility(View.GONE);
        hkVoiceStartImg.setImageResource(R.mipmap.icon_pause_play);
        hkVoiceStopImg.setImageResource(R.mipmap.icon_stop_record);
        hkVoiceStopImg.setVisibility(View.VISIBLE);
        cwvRecordAudioBg.setVisibility(View.VISIBLE);
        tvShowBtnTips.setText("点击停止录音");
        tvCommitAudio.setVisibility(View.GONE);
        resetRecorderTv.setVisibility(View.GONE);
        recordTimer.reset();
        recorderMinTv.setText("00:00");
    }

    /**
     * 以“分:秒”显示时长，参数为毫秒数
     **/
    private void showRecordTime(final long milliseconds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording this value throttles onLevel's once-per-second refresh.
                lastUpdateTime = milliseconds;
                String min = String.valueOf(milliseconds / 1000 / 60);
                String sec = String.valueOf(milliseconds / 1000 % 60);
                String minText;
                minText = (min.length() < 2) ? "0" + min : "" + min;
                sec = (sec.length() < 2) ? "0" + sec : "" + sec;
                recorderMinTv.setText(minText + ":" + sec);
            }
        });
    }

    private void initRecorder() {
        AudioPlayerAlt.getInstance().setListener(this);
        recorder = new AudioRecorder();
        recorder.setMinDurationMs(recorder.minDurationMs);  // 以ms为单位
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onLevel(double amplitude, long duration) {
                lastSegmentMillis = duration;
                long milliseconds = totalRecordMillis + duration;
                // Example: amplitude 60 gives 6.0, above 4, so the bar height is (6-4)*8 = 16.
                // Amplitude 30 gives 3.0, which is drawn as is.
                float adjustAmp = (float) (amplitude / 10);
                if (adjustAmp > 4) {
                    swvRecord.setAudioVoluming(volumeIndex, (adjustAmp - 4) * 8);
                    swvRecord2.setAudioVoluming(volumeIndex, (adjustAmp - 4) * 8);
                } else {
                    swvRecord.setAudioVoluming(volumeIndex, adjustAmp);
                    swvRecord2.setAudioVoluming(volumeIndex, adjustAmp);
                }
                volumeIndex++;
                // 达到最长录音时长时自动结束录音
                if (milliseconds >= recorder.minDurationMs) {
                    recordingFinished = true;
                    recordState = stateStopping;
                    stopRecording();
                }
                recordTimer.start();
                // lastUpdateTime is only set inside showRecordTime. The label therefore changes at
                // most once per second of recorded time, for example at 1000, 2000 and 3000 ms.
                if (milliseconds - lastUpdateTime >= 1000) {// 每满一秒刷新一次时长显示
                    showRecordTime(milliseconds);
                }
            }

            @Override
            public void onRecordStop(final String path, final long duration, final boolean stopByCap) {
                LogUtils.d("apptest", "onStop");
                LogUtils.d("apptest", " onUpdate ");
                // The display gets the new total before totalRecordMillis is updated, so both
                // reflect the same sum.
                showRecordTime(totalRecordMillis + duration);
                // totalRecordMillis accumulates across pause/resume segments. lastSegmentMillis
                // holds only the last one. The 1-second minimum checks elsewhere pass if either
                // reaches 1000.
                totalRecordMillis += duration;
                recordTimer.stop();
                recordVoicePath = path;
                LogUtils.i("BLRecordAudioActivity-totalWhenLong-" + totalRecordMillis + "-time-" + duration + "-recordVoicePath-" + recordVoicePath);
                FileUtils2.deleteAudioCache(path.replace(".raw", ""));
                lastSegmentMillis = duration;
                // Only a final stop moves on to conversion. A pause also ends in this callback but
                // must not show the finished UI.
                if (recordingFinished) {
                    final Message message = new Message();
                    // msgStop differs from msgStart only by the max-length toast. It is chosen
                    // when the recorder reports a cap stop or the total reaches 200002 ms.
                    if (stopByCap || totalRecordMillis >= 200002L) {
                        message.what = msgStop;
                    } else {
                        message.what = msgStart;
                    }
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgFinish:
                    recordState = stateIdle;
                    hkVoiceStartImg.setImageResource(R.mipmap.icon_start_record);
                    hkVoiceStopImg.setImageResource(R.mipmap.icon_stop_record);
                    cwvRecordAudioBg.setVisibility(View.VISIBLE);
                    tvShowBtnTips.setText("点击停止录音");
                    break;
                case msgStart:
                case msgStop:
                    if (msg.what == msgStop) {
                        AppContext.showToast("最长录音" + recorder.minDurationMs / 1000 / 60 + "分钟");
                    }
                    hkVoiceStopImg.setImageResource(R.drawable.hk_voice_reset);
                    hkVoiceStopImg.setVisibility(View.GONE);
                    cwvRecordAudioBg.setVisibility(View.GONE);
                    hkVoiceStartImg.setImageResource(R.mipmap.icon_start_play);// 录音播放
                    hkVoiceStartImg.setVisibility(View.VISIBLE);
                    tvShowBtnTips.setText("点击播放录音");
                    hkVoiceStopImg.setClickable(false);
                    hkVoiceStartImg.setClickable(true);
                    tvCommitAudio.setVisibility(View.VISIBLE);
                    resetRecorderTv.setVisibility(View.VISIBLE);
                    // 在后台线程把raw录音转换为mp3
                    ThreadPool.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The blocking wait dialog is shown only for takes over 30 s.
                                    // Shorter ones convert silently.
                                    if (totalRecordMillis > 30000) {
                                        _isVisible = true;
                                        showWaitDialog("录音格式转换中...");
                                        waitDialogBack(true);
                                    }
                                }
                            });
                            FLameUtils fLameUtil = new FLameUtils(1, 16000, 128);
                            // The output name is the input with .raw replaced by .mp3. The path
                            // only switches to .mp3 after a successful conversion.
                            convertSucceeded = fLameUtil.convert(recordVoicePath, recordVoicePath.replace(".raw", ".mp3"));
                            LogUtils.i("BLRecordAudioActivity-totalWhenLong-" + totalRecordMillis + "-recordState-" + recordState + "-recordVoicePath-" + "-fLameResult-" + convertSucceeded);
                            if (totalRecordMillis > 30000) {
                                hideWaitDialog();
                            }
                            if (convertSucceeded) {
                                FileUtils2.deleteCachedFile(recordVoicePath);
                                // On failure the path keeps its .raw ending, which is what makes
                                // commitRecording refuse to upload it.
                                recordVoicePath = recordVoicePath.replace(".raw", ".mp3");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.i("格式转换完成！");
                                        // Both buttons were made non-clickable before conversion
                                        // and are re-enabled here whatever the result.
                                        hkVoiceStopImg.setClickable(true);
                                        hkVoiceStartImg.setClickable(true);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.i("格式转换失败！");
                                        showConvertFailedDialog();
                                        hkVoiceStopImg.setClickable(true);
                                        hkVoiceStartImg.setClickable(true);
                                    }
                                });
                            }
                        }
                    });
                    cancelPlaybackProgress();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Side effect: on success this starts recording into audioDir plus the current millis. Every
     * caller that "checks permission" before resetting state is also starting the new take. On a
     * failed start, the recorder is cancelled and the timer zeroed.
     */
    private boolean checkRecordPermission() {
        if (PermissionManager.getInstance(instance).hasPermissions(PermissionManager.microphoneStoragePermissions)) {// 动态权限 perms,
            // 开启线程录音
            recorder.setBaseDir(AppContext.getInstance().audioDir + System.currentTimeMillis());
            recorder.startRecording();
            if (!recorder.isRecordOk()) {
                AppContext.showToast("录音权限可能被禁止了，请到设置中开启！");
                recorder.cancelRecording();
                recordTimer.stop();
                recordTimer.reset();
                return false;
            }
            return true;
        } else {
            // Returns false while the permission request is pending. The user must tap again after
            // granting.
            PermissionManager.getInstance(instance).requestPermissions(PermissionManager.microphoneStoragePermissions);
            return false;
        }
    }

    private void stopRecorder() {
        recorder.stopRecording();
    }

    /** 暂停或继续录音：暂停时记下当前片段并停止录音，继续时开始录制新片段 **/
    private void startRecording() {
        segmentPending = true;
        if (segmentOpen) {
            // checkRecordPermission both checks the permission and starts a fresh recorder in a
            // new time-named directory. Resuming therefore always opens a new segment file. If it
            // fails, segmentOpen stays true.
            if (!checkRecordPermission()) {
                return;
            }
            segmentOpen = false;
        } else {
            // The path is stored before stopRecorder so the segment is listed even though its file
            // is written out asynchronously.
            recordFiles.add(recorder.outputPath);
            segmentOpen = true;
            stopRecorder();
        }
    }

    /** 结束录音，录音由多个片段组成时先合成 **/
    private void stopRecording() {
        if (segmentPending) {
            if (segmentOpen) {
                mergeRecordFiles(recordFiles); // 已关闭文件
                // With no live inner recorder, no stop callback is expected. msgStart is posted
                // directly so the finished-state UI and the mp3 conversion still run.
                if (recorder.recorder == null){
                    final Message message = new Message();
                    message.what = msgStart;
                    messageHandler.sendMessage(message);
                } else {
                    stopRecorder();
                }
            } else {
                recordFiles.add(recorder.outputPath);
                stopRecorder();
                mergeRecordFiles(recordFiles); // 已关闭文件
            }
            // Both flags are cleared here so the next take starts as a single-segment recording.
            segmentPending = false;
            segmentOpen = false;
        } else {
            stopRecorder();
        }
    }

    /*
 * 把录音片段合成一个完整的录音文件
 * */
    public void mergeRecordFiles(List<String> recordFiles) {
        String mergedPath = AppContext.getInstance().audioDir + System.currentTimeMillis() + ".raw";
        File mergedFile = new File(mergedPath);
        if (!mergedFile.exists()) {
            try {
                mergedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mergedFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < recordFiles.size(); i++) {
            File f = new File(recordFiles.get(i));
            if (!f.exists()) {
                // 等待片段文件写出. The recorder has stopped before the merge, so a file still
                // missing after four polls never comes; opening it then fails and the segment is
                // left out.
                int polls = 0;
                while (!f.exists() && polls++ < 4) {
                    try {
                        Thread.sleep(500);
                        f = new File(recordFiles.get(i));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.d("list的长度", recordFiles.size() + "");
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The buffer is sized from available() at open time, so the whole segment is
                // expected to come back in one read.
                byte[] buffer = new byte[fis.available()];
                int lenth = buffer.length;
                if (i == 0) {
                    while (lenth > 0 && fis.read(buffer) != -1) {
                        fos.write(buffer, 0, lenth);
                    }
                } else {
                    while (lenth > 0 && fis.read(buffer) != -1) {
                        // The 6-byte skip relies on the read having returned the full buffer
                        // length; with a shorter file this offset would write past the data.
                        fos.write(buffer, 6, lenth - 6);// 后续片段跳过开头6个字节
                    }
                }
                fos.flush();//把缓冲区的内容刷到硬盘
                fis.close();
                LogUtils.i("合成文件长度：" + mergedFile.length());
                recordVoicePath = mergedPath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        deleteTempFiles();
    }

    /**
     * 删除录音临时文件
     */
    private void deleteTempFiles() {
        for (int i = 0; i < recordFiles.size(); i++) {
            File delFile = new File(recordFiles.get(i));
            if (delFile.exists()) {
                delFile.delete();
            }
        }
        recordFiles.clear();
    }

    class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            releaseRecorder();
            finish();
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press counts. With no file and no take running, the screen
            // closes without asking.
            if (StringUtils2.isEmpty(recordVoicePath) && recordState != stateRecording) {
                releaseRecorder();
                finish();
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                return true;
            }
            CommonDialog.widthMode = 0;
            final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
            dialog.setHtmlMessage(getResources().getString(R.string.cancel_audio_upload));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new ExitConfirmListener());
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Only playback is paused here. A take in progress keeps recording in the background.
        if (recordingFinished) {
            recordState = statePaused;
            hkVoiceStartImg.setImageResource(R.mipmap.icon_start_play);// 录音播放
            hkVoiceStopImg.setImageResource(R.drawable.hk_voice_reset);
            cwvRecordAudioBg.setVisibility(View.GONE);
            tvShowBtnTips.setText("点击播放录音");
            AudioPlayerAlt.getInstance().pause();
            cancelPlaybackProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        OkHttpManager.getInstanceWithHeaders().cancel(instance);
        ActivityStack.getInstance().finishIfFinishing(this);
        // onFinished and the upload cancel handler check or use instance, so it is cleared before
        // the player and uploader are released.
        instance = null;
        uploader.release();
        uploader = null;
        AudioPlayerAlt.getInstance().stop();
        AudioPlayerAlt.getInstance().clearListener();
        AudioPlayerAlt.getInstance().release();
        lastSegmentMillis = 0;
        totalRecordMillis = 0;
        lastUpdateTime = 0;
        if (playbackHandler != null && progressRunnable != null) {
            playbackHandler.removeCallbacks(progressRunnable);
            // Nulling the handler stops a queued progress runnable from re-posting.
            playbackHandler = null;
            progressRunnable = null;
        }
    }

    private void showConvertFailedDialog() {
        CommonDialog.widthMode = 0;
        final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setHtmlMessage("抱歉,录音转码失败,请重新录制...");
        dialog.setTitle("提醒");
        dialog.setIconVisibility(View.GONE);
        dialog.setTitleTextColor(getResources().getColor(R.color.main_text_color));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBackKeyBlocked(false);
        dialog.setPositiveOnlyButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Confirming also starts a new take through the permission check. The old .raw
                // file path is simply dropped.
                if (!checkRecordPermission()) {
                    return;
                }
                lastSegmentMillis = 0;
                totalRecordMillis = 0;
                lastUpdateTime = 0;
                recordVoicePath = "";
                recordQiniuPath = "";
                recordingFinished = false;
                recordState = stateRecording;
                hkVoiceStopImg.setImageResource(R.mipmap.icon_stop_record);
                hkVoiceStartImg.setImageResource(R.mipmap.icon_pause_play);
                hkVoiceStartImg.setVisibility(View.GONE);
                cwvRecordAudioBg.setVisibility(View.VISIBLE);
                tvShowBtnTips.setText("点击停止录音");
                tvCommitAudio.setVisibility(View.GONE);
                resetRecorderTv.setVisibility(View.GONE);
                recordTimer.reset();
                recorderMinTv.setText("00:00");
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPlayProgress(int progress) {
        showRecordTime(progress);
    }

    @Override
    public void onPlayerEvent(MediaPlayer mediaPlayer, int event) {
    }

    @Override
    public void onFinished() {
        // Ignored after destroy or while still recording. Otherwise playback end returns to the
        // paused, ready-to-play state.
        if (instance != null && recordingFinished) {
            LogUtils.d("onCompletion", "播放完毕");
            hkVoiceStartImg.setImageResource(R.mipmap.icon_start_play);// 录音播放
            hkVoiceStopImg.setImageResource(R.drawable.hk_voice_reset);
            cwvRecordAudioBg.setVisibility(View.GONE);
            tvShowBtnTips.setText("点击播放录音");
            recordState = statePaused;
            cancelPlaybackProgress();
        }
    }

    @Override
    public void onValue(Object val) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Upload result. flag true means success. Results arriving when no upload is pending are
     * ignored, and the pending flag is always cleared.
     */
    @Override
    public void onValues(Object path, Object qiniuPath, Object flag) {
        if (uploadPending) {
            recordVoicePath = (String) path;
            recordQiniuPath = (String) qiniuPath;
            if ((boolean) flag) {
                if (isSendMode) {
                    // In send mode success is reported only after the comment is posted. The
                    // dialog stays up until that request ends.
                    sendHomeworkComment(recordQiniuPath, 2, totalRecordMillis);
                } else {
                    hideWaitDialog();
                    Intent intent = new Intent();
                    intent.putExtra("recordVoicePath", recordVoicePath);
                    intent.putExtra("recordQiNiuPath", recordQiniuPath);
                    intent.putExtra("recordWhenlong", totalRecordMillis);
                    // Result code 10 carries the local path, the remote path and the length in
                    // milliseconds.
                    setResult(10, intent);
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
            } else {
                hideWaitDialog();
                showUploadFailedDialog();
            }
        }
        uploadPending = false;
    }

    /**
     * 上传或保存失败时提示重试，用户主动取消时不提示
     */
    private void showUploadFailedDialog() {
        // A failure caused by the user's own cancel shows no dialog, and the cancel flag is reset
        // for the next attempt.
        if (!uploadCancelled) {
            CommonDialog.widthMode = 0;
            final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
            dialog.setTitle(isSendMode ? "音频上传" : "保存音频");
            dialog.setIconVisibility(View.GONE);
            dialog.setShowErrorIcon(true);
            dialog.setHtmlMessage(isSendMode ? "上传失败" : "保存失败");
            dialog.setBackKeyBlocked(false);
            dialog.setButtonTextColors(getResources().getColorStateList(R.color.work_dialog_btn_txtcolor), getResources().getColorStateList(R.color.work_dialog_btn_txtcolor));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton("取消", null);
            DialogInterface.OnClickListener l_otherAnswer = new RetryUploadListener();
            dialog.setPositiveButton(isSendMode ? "重新上传" : "重新保存", l_otherAnswer);
            dialog.show();
        }
        uploadCancelled = false;
    }

    /**
     * After this, recorder and recordTimer are null, so it is only called right before finish().
     */
    private void releaseRecorder() {
        stopRecorder();
        recordTimer.release();
        recordTimer.reset();// 计时界面重置
        recordTimer = null;
        recorder = null;
    }

    private void uploadRecording() {
        AudioPlayerAlt.getInstance().stop();
        _isVisible = true;
        if (isSendMode) {
            showWaitDialog("录音上传中...", true);
            waitDialogBack(true);
            uploader.percentView = getDialogTextView();
            uploader.progressBar = getDialogProgressBar();
            if (getDialogOnlyBtn() != null) {
                getDialogOnlyBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling marks both this screen and the uploader, then aborts every
                        // OkHttp call tagged with this activity.
                        if (uploadPending) {
                            uploadCancelled = true;
                            if (uploader != null) {
                                uploader.uploadCancelled = true;
                            }
                            OkHttpManager.getInstanceWithHeaders().cancel(instance);
                        }
                    }
                });
            }
            uploader.clearLists();
        } else {
            showWaitDialog("正在保存录音...");
            waitDialogBack(true);
        }
        // Set before startUpload so a synchronous callback into onValues is still handled.
        uploadPending = true;
        uploader.startUpload(this, recordVoicePath, null, recordDirectory, 0);
    }

    private void sendHomeworkComment(String recordQiniuPath, int type, long
            recordSecond) {
        String postContentJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("open_type", type);
            jsonObject.put("size", 0);
            // Sent in whole seconds, truncated: 65500 ms becomes 65.
            jsonObject.put("time", (int) (recordSecond / 1000));//录音时长
            jsonObject.put("content", recordQiniuPath);//录音路径
            postContentJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("content", " YYYYYYYYYYY " + postContentJson);
        ApiService.discussWork(this, sendTweetClassId + "", postContentJson, new ResponseCallback2<String>() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.d("发送作业评论 onError=========", e.getMessage());
                hideWaitDialog();
                showUploadFailedDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("发送作业评论 response66====", response);
                CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                // Code 0 is success. The new reply is pushed into the homework list and the detail
                // screen at the same position when they are open. Every other outcome shows the
                // retry dialog.
                if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                    hideWaitDialog();
                    AppContext.showToast("发送成功！");
                    CommentEntry.HomeworkItem replyItem = JsonUtils.parseHomeWorkAnswer(response);

                    if (HomeWorkFragment.instance != null && replyItem != null) {
                        HomeWorkFragment.instance.addReplyToItem(homeworkPosition, replyItem);

                    }
                    Activity activity = ActivityStack.findActivity(AssignmentDetailActivity.class);
                    if (activity != null && replyItem != null) {
                        AssignmentDetailActivity detailActivity = (AssignmentDetailActivity) activity;
                        detailActivity.appendReply(homeworkPosition, replyItem);
                    }
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                } else if (codeMessageBean != null && ApiService.handleErrorCode(BLRecordAudioActivity.instance, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                    hideWaitDialog();
                    showUploadFailedDialog();
                } else if (codeMessageBean != null) {
                    hideWaitDialog();
                    showUploadFailedDialog();
                } else {
                    hideWaitDialog();
                    showUploadFailedDialog();
                }
            }
        });
    }

    class RetryUploadListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!NetworkUtils2.isNetworkConnected()) {
                AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
            } else {
                dialog.dismiss();
                uploadRecording();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined. A denial closes the screen.
        if (grantResults != null && grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    break;
                case PackageManager.PERMISSION_DENIED:
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    break;
            }
        }
    }
}
