/*
 * Index-based tables of short-video recording options built on the SDK's camera and encoding
 * settings: speed factors, the SDK's preview-ratio, preview-level and encoding-size enums,
 * bitrates and channel counts. A shared mutable maximum duration and the camera choice complete
 * it.
 */
package com.ixnolia.app.util;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * 短视频录制的参数表，按下标取用
 */
public class RecordSettings {

    /** 最长录制时长（毫秒），由录制界面按入口设置 */
    public static long maxRecordDuration = 60 * 1000;

    /** 录制速度：慢速到快速，下标 2 为正常速度 */
    public static final double[] RECORD_SPEED_ARRAY = {0.5, 0.75, 1.0, 1.5, 2.0};

    /**
     * values() returns the constants in declaration order, so indices into these three arrays
     * follow the SDK's enum order.
     */
    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_SIZE_RATIO_ARRAY =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_LEVEL_ARRAY =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();

    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODING_SIZE_LEVEL_ARRAY =
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.values();

    /** 编码码率（bps），从低到高 */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000, 1600 * 1000,
            2000 * 1000, 2500 * 1000, 4000 * 1000, 8000 * 1000
    };

    /** 声道数：单声道、立体声 */
    public static final int[] AUDIO_CHANNEL_NUM_ARRAY = {1, 2};

    /**
     * 有后置摄像头时用后置，否则用前置
     */
    public static PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        // The back camera is preferred; without one the front camera is returned without checking
        // that it exists.
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    }
}
