package com.ixnolia.app.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件路径配置
 */
public class PathConfig {

    /** 录制视频的保存目录（相册 DCIM/Camera，以分隔符结尾） */
    public static final String VIDEO_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + File.separator + "Camera" + File.separator;
}
