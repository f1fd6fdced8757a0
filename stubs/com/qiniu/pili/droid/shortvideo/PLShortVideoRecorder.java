// Stand-in for com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries that drives the camera and the encoders; no Maven artifact). A device stand-in: there is no camera
// here, so the preview is ready at once and a section records the time it runs (reported every 100 ms on the main
// thread, as the SDK does) into a section file in the record setting's cache folder; the sections can be deleted from
// the last, and joining them writes their content, one after the other, to the record setting's video file. The
// files hold no picture.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {

    /** Nothing was recorded, so there is no video to save. */
    private static final int ERROR_NO_VIDEO_TRACK = 13;
    /** A file could not be written. */
    private static final int ERROR_IO = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLRecordStateListener mRecordStateListener;
    private PLCameraSetting mCameraSetting;
    private PLRecordSetting mRecordSetting;
    private final List<File> sections = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();
    private long sectionStart = -1;
    private boolean concatCancelled;

    /** Reports the running section every 100 ms; at the maximum duration the recording completes. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (sectionStart < 0) {
                return;
            }
            long section = SystemClock.uptimeMillis() - sectionStart;
            if (mRecordStateListener != null) {
                mRecordStateListener.onSectionRecording(section, total() + section, sections.size() + 1);
            }
            if (mRecordSetting != null && total() + section >= mRecordSetting.getMaxRecordDuration()) {
                endSection();
                if (mRecordStateListener != null) {
                    mRecordStateListener.onRecordCompleted();
                }
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public void setRecordStateListener(PLRecordStateListener listener) {
        mRecordStateListener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        mCameraSetting = cameraSetting;
        mRecordSetting = recordSetting;
    }

    /** Sections are saved at the speed they are recorded. */
    public void setRecordSpeed(double speed) {
    }

    /** Starts the preview, which is ready at once. */
    public void resume() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordStateListener != null) {
                    mRecordStateListener.onReady();
                }
            }
        });
    }

    /** The running section ends when the preview stops. */
    public void pause() {
        endSection();
    }

    public void destroy() {
        handler.removeCallbacks(ticker);
        sectionStart = -1;
    }

    /** Starts a section, unless one is running or the maximum duration is reached. */
    public boolean beginSection() {
        if (sectionStart >= 0 || (mRecordSetting != null && total() >= mRecordSetting.getMaxRecordDuration())) {
            return false;
        }
        sectionStart = SystemClock.uptimeMillis();
        if (mRecordStateListener != null) {
            mRecordStateListener.onRecordStarted();
        }
        handler.postDelayed(ticker, 100);
        return true;
    }

    /** Ends the running section and writes its file. */
    public boolean endSection() {
        if (sectionStart < 0) {
            return false;
        }
        handler.removeCallbacks(ticker);
        long duration = SystemClock.uptimeMillis() - sectionStart;
        sectionStart = -1;
        File dir = new File(mRecordSetting.getVideoCacheDir());
        dir.mkdirs();
        File section = new File(dir, "section_" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(section)) {
            out.write(("section " + (sections.size() + 1) + ": " + duration + " ms\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (mRecordStateListener != null) {
                mRecordStateListener.onError(ERROR_IO);
            }
            return false;
        }
        sections.add(section);
        durations.add(duration);
        if (mRecordStateListener != null) {
            mRecordStateListener.onRecordStopped();
            mRecordStateListener.onSectionIncreased(duration, total(), sections.size());
        }
        return true;
    }

    public boolean deleteLastSection() {
        if (sections.isEmpty()) {
            return false;
        }
        sections.remove(sections.size() - 1).delete();
        long duration = durations.remove(durations.size() - 1);
        if (mRecordStateListener != null) {
            mRecordStateListener.onSectionDecreased(duration, total(), sections.size());
        }
        return true;
    }

    /** Writes the sections, in order, to the record setting's video file. */
    public void concatSections(PLVideoSaveListener listener) {
        if (sections.isEmpty()) {
            listener.onSaveVideoFailed(ERROR_NO_VIDEO_TRACK);
            return;
        }
        concatCancelled = false;
        try {
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (int i = 0; i < sections.size(); i++) {
                joined.write(Files.readAllBytes(sections.get(i).toPath()));
                listener.onProgressUpdate((i + 1) / (float) sections.size());
                if (concatCancelled) {
                    listener.onSaveVideoCanceled();
                    return;
                }
            }
            File out = new File(mRecordSetting.getVideoFilepath());
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            Files.write(out.toPath(), joined.toByteArray());
            listener.onSaveVideoSuccess(out.getPath());
        } catch (IOException e) {
            listener.onSaveVideoFailed(ERROR_IO);
        }
    }

    public void cancelConcat() {
        concatCancelled = true;
    }

    public void switchCamera() {
        if (mCameraSetting != null) {
            mCameraSetting.setCameraId(mCameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                    ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
        }
    }

    public boolean isFlashSupport() {
        return false;
    }

    public boolean setFlashEnabled(boolean enabled) {
        return false;
    }

    private long total() {
        long sum = 0;
        for (long d : durations) {
            sum += d;
        }
        return sum;
    }
}
