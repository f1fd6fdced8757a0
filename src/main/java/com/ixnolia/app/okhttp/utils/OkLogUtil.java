package com.ixnolia.app.okhttp.utils;

import android.util.Log;

/**
 * Log output of the okhttp package.
 */
public class OkLogUtil {
    private static final String TAG = "OkHttpManager";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
