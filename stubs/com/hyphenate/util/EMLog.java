// Stand-in for the Hyphenate (Easemob) chat SDK's EMLog: the SDK is native code talking to the Easemob server.
package com.hyphenate.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
