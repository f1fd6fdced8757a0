// Stand-in for com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder (Qiniu PLDroid short video SDK, a vendor jar with
// native libraries that drives the camera and the encoders; no Maven artifact). No camera can be opened here: when
// the preview would start, the listener hears onError(ERROR_SETUP_CAMERA_FAILED); no section can begin, so
// deleting a section fails and joining the sections reports that there is nothing to save.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

public class PLShortVideoRecorder {

    /** The camera could not be opened (there is none in this stand-in). */
    private static final int ERROR_SETUP_CAMERA_FAILED = 8;
    /** Nothing was recorded, so there is no video to save. */
    private static final int ERROR_NO_VIDEO_TRACK = 13;

    private PLRecordStateListener mRecordStateListener;
    private PLCameraSetting mCameraSetting;

    public void setRecordStateListener(PLRecordStateListener listener) {
        mRecordStateListener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        mCameraSetting = cameraSetting;
    }

    /** Nothing is recorded, so there is nothing to speed up. */
    public void setRecordSpeed(double speed) {
    }

    /** Starts the preview: the camera cannot be opened, which the listener hears. */
    public void resume() {
        if (mRecordStateListener != null) {
            mRecordStateListener.onError(ERROR_SETUP_CAMERA_FAILED);
        }
    }

    public void pause() {
    }

    public void destroy() {
    }

    /** Without a camera no section can be recorded. */
    public boolean beginSection() {
        return false;
    }

    public boolean endSection() {
        return false;
    }

    public boolean deleteLastSection() {
        return false;
    }

    public void concatSections(PLVideoSaveListener listener) {
        listener.onSaveVideoFailed(ERROR_NO_VIDEO_TRACK);
    }

    public void cancelConcat() {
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
}
