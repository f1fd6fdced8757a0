/*
 * Both methods return the same Context external cache directory, so image cache callers must also
 * handle null.
 */
package com.ixnolia.app.util2;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheHelper {

    /**
     * 外部存储上的应用缓存目录（FROYO 起），不可用时为 null
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 图片缓存所在目录：外部缓存目录
     */
    public static File getImageCacheDir(Context context) {
        return getExternalCacheDir(context);
    }
}
