// Stand-in for com.umeng.message.UmengMessageService (Umeng push, com.umeng.sdk:push 4.2.0): the service the push
// channel starts for each message. Each start intent is handed to onMessage on a worker thread, one at a time;
// the intent carries the message JSON as its "body" extra.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
