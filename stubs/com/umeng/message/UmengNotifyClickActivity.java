// Stand-in for com.umeng.message.UmengNotifyClickActivity (Umeng push, com.umeng.sdk:push 4.2.0): the activity
// opened by a tap on a push notification. When the intent that opens it carries the message JSON as its "body"
// extra, the message is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        deliver(intent);
    }

    private void deliver(Intent intent) {
        if (intent != null && intent.hasExtra("body")) {
            onMessage(intent);
        }
    }

    /** Receives the tapped message; subclasses read its "body" extra. */
    public void onMessage(Intent intent) {
    }
}
