/*
 * Gates every logcat write on the build flag read once into enabled, so when it is false every
 * method returns without logging. Only log, info and error reach android.util.Log, at debug, info
 * and error level; every other name forwards to one of them, and the one-argument forms use TAG.
 */
package com.ixnolia.app.util2;

import android.util.Log;

import com.ixnolia.app.BuildConfig;

/**
 * 日志工具类：只在开启日志（BuildConfig.ENABLE_LOG）时输出。
 * The many names below are one log call each: the two-argument forms take a tag and a message,
 * the one-argument forms log under the default tag, and the three-argument forms split a long
 * message into pieces of at most the given length (logcat cuts longer lines).
 */
public class LogUtils {

    /**
     * Tag used by all the one-argument forms.
     */
    private static final String TAG = "LogUtils";

    /** 是否输出日志 */
    private static final boolean enabled = BuildConfig.ENABLE_LOG;

    public LogUtils() {
    }

    public static void log(String tag, Object msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(Object msg) {
        log(TAG, msg);
    }

    /**
     * 分段输出长日志，每段最多 segmentSize 个字符
     */
    public static void log(String tag, Object msg, int segmentSize) {
        if (!enabled) {
            return;
        }
        String text = String.valueOf(msg);
        // A segmentSize of zero or less would keep the loop below from advancing, so the whole
        // text goes out in one call instead.
        if (segmentSize <= 0 || text.length() <= segmentSize) {
            Log.d(tag, text);
            return;
        }
        // Cuts at fixed offsets, e.g. 2500 characters with segmentSize 1000 give pieces 0-999,
        // 1000-1999 and 2000-2499; Math.min keeps the last end inside the text.
        for (int start = 0; start < text.length(); start += segmentSize) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + segmentSize)));
        }
    }

    public static void info(String tag, Object msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(Object msg) {
        log(TAG, msg);
    }

    public static void logDebug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logDebug(Object msg) {
        log(TAG, msg);
    }

    public static void logTagged(String tag, Object msg) {
        log(tag, msg);
    }

    public static void print(String tag, Object msg) {
        log(tag, msg);
    }

    public static void print(Object msg) {
        log(TAG, msg);
    }

    /**
     * Only the three-argument print and logLong take the segmenting path; the two-argument names
     * never split.
     */
    public static void print(String tag, Object msg, int segmentSize) {
        log(tag, msg, segmentSize);
    }

    public static void logLong(String tag, Object msg, int segmentSize) {
        log(tag, msg, segmentSize);
    }

    public static void logLine(Object msg) {
        log(TAG, msg);
    }

    public static void logMessage(Object msg) {
        log(TAG, msg);
    }

    public static void i(Object msg) {
        info(TAG, msg);
    }

    public static void info(Object msg) {
        info(TAG, msg);
    }

    public static void logInfo(Object msg) {
        info(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void error(Object msg) {
        error(TAG, msg);
    }
}
