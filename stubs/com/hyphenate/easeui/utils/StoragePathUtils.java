// Stand-in for EaseUI's StoragePathUtils (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.utils;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded chat files are cached.
 */
public class StoragePathUtils {

    /**
     * The app's own folder in the cache (external storage when mounted, else internal), created when
     * missing.
     */
    public static File getIndividualCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File individualDir = new File(cacheDir, "chat-files");
        if (!individualDir.exists() && !individualDir.mkdirs()) {
            return cacheDir;
        }
        return individualDir;
    }
}
