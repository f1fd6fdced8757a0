// Stand-in for com.yixia.camera.util.Log (the log helper of the Yixia/VCamera recorder SDK, not served):
// passes debug lines on to android.util.Log.
package com.yixia.camera.util;

public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg == null ? "null" : msg);
    }
}
