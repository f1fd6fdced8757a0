// Stand-in for com.umeng.message.PushAgent (Umeng push, com.umeng.sdk:push 4.2.0; it needs Android-only native
// libraries and Umeng's push channel). Nothing is sent and no push arrives on its own: a push is delivered by
// starting the app's UmengMessageService or UmengNotifyClickActivity with the message JSON as the "body" extra.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private int appStarts;
    private long lastAppStart;

    private PushAgent() {
    }

    /** The one agent of the app, whatever context asks for it. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts a start of the app (the real agent reports it for its push statistics). */
    public synchronized void onAppStart() {
        appStarts++;
        lastAppStart = System.currentTimeMillis();
    }
}
