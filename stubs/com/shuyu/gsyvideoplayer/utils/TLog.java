// Stand-in for the GSYVideoPlayer fork's TLog: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * The player's debug log.
 */
public class TLog {

    private static final String TAG = "GSYVideoPlayer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
