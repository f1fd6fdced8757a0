/*
 * Records AMR audio while the button is held and reports the finished file to the listener. It
 * deletes the file instead when the press is cancelled, the recording is too short or stop fails.
 * Touch events drive everything: down starts the MediaRecorder, move toggles the cancel intent as
 * the finger leaves or re-enters the button, and up or a system cancel ends the recording. The
 * recording flag guards finishRecording, so an up after a failed start does nothing.
 */
package com.ixnolia.app.weeklycomment.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;

import java.io.File;

/**
 * 按住说话：按下开始录音，松开结束并交出录音文件和时长（毫秒）；手指上滑到按钮外松开则取消。
 * 状态：1 未录音，2 录音中，3 滑回按钮内继续录音，4 滑出按钮、松开将取消。
 */
public class RecordButton extends Button {

    public interface OnRecordFinishedListener {
        void onFinishedRecord(String audioPath, long duration);

        void onRecordStateChanged(int state);
    }

    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_RECORDING_BACK = 3;
    public static final int STATE_WANT_CANCEL = 4;

    /** 少于这个时长（毫秒）的录音不发送 */
    private static final int MIN_DURATION = 1000;

    private String savePath;
    private String audioPath;
    private MediaRecorder recorder;
    private long startTime;
    private boolean recording;
    private boolean wantCancel;
    private OnRecordFinishedListener listener;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 录音文件所在目录，以分隔符结尾
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setOnFinishedRecordListener(OnRecordFinishedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Coordinates are relative to the button, so anything below 0 or past its
                    // width or height counts as outside.
                    boolean outside = event.getY() < 0 || event.getY() > getHeight()
                            || event.getX() < 0 || event.getX() > getWidth();
                    // State changes fire only when the finger crosses the edge, not on every move
                    // event.
                    if (outside && !wantCancel) {
                        wantCancel = true;
                        changeState(STATE_WANT_CANCEL);
                    } else if (!outside && wantCancel) {
                        wantCancel = false;
                        changeState(STATE_RECORDING_BACK);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                finishRecording(wantCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(true);
                break;
            default:
                break;
        }
        // Consuming every event, including down, is what makes the later move and up events of the
        // gesture arrive here.
        return true;
    }

    private void startRecording() {
        wantCancel = false;
        // savePath must be set before the first press; the file is named by the current time in
        // milliseconds.
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        audioPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder and output file before
            // prepare, then start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
            // The start time is taken only once recording has begun, so the duration excludes
            // setup.
            startTime = System.currentTimeMillis();
            recording = true;
            changeState(STATE_RECORDING);
        } catch (Exception e) {
            // Usually the microphone permission is missing or the microphone is busy.
            LogUtils.log("RecordButton", "start failed: " + e.getMessage());
            releaseRecorder();
            recording = false;
            changeState(STATE_NORMAL);
        }
    }

    private void finishRecording(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        // The duration is measured in milliseconds before stopping, and it is what the listener
        // receives.
        long duration = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            cancel = true;
        }
        releaseRecorder();
        changeState(STATE_NORMAL);
        // Only a recording not already cancelled triggers the too-short toast: an 800 ms recording
        // is discarded with a toast, while a cancelled one of any length is discarded silently.
        if (!cancel && duration < MIN_DURATION) {
            cancel = true;
            AppContext.showToast("录音时间太短");
        }
        if (cancel) {
            if (!StringUtils2.isEmpty(audioPath)) {
                new File(audioPath).delete();
            }
            return;
        }
        if (listener != null) {
            listener.onFinishedRecord(audioPath, duration);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * No state is stored here; the value is only forwarded to the listener.
     */
    private void changeState(int state) {
        if (listener != null) {
            listener.onRecordStateChanged(state);
        }
    }
}
