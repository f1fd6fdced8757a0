package com.ixnolia.app.weeklycomment.selectphoto;

import com.ixnolia.app.application.AppContext;

/**
 * 拍照和压缩后图片所在的目录（以分隔符结尾），以及拍照文件名前缀
 */
public class CameraConfig {

    /**
     * Photos taken for a comment are written here, and so are the scaled copies of large photos;
     * the comment screen reads both back from this folder.
     */
    public static String cameraDir = AppContext.getInstance() == null ? "" : AppContext.getInstance().compressDir;

    public static String cameraTag = "IMG_";
}
