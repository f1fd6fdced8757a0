// Stand-in for com.umeng.message.PushAgent (Umeng push, com.umeng.sdk:push 4.2.0; it needs Android-only native
// libraries and Umeng's push channel). Nothing is sent and no push arrives on its own: deliver() is the channel's
// side, which starts the registered UmengMessageService with the message JSON as the "body" extra, as a tap on a
// notification starts UmengNotifyClickActivity with it.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private int appStarts;
    private long lastAppStart;
    private Context context;
    private Class<? extends UmengMessageService> serviceClass;
    private String deviceToken;

    private PushAgent() {
    }

    /** The one agent of the app, whatever context asks for it. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The service that receives each message. */
    public synchronized void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** Registers the device with the channel: the device keeps one token, which the callback gets. */
    public void register(IUmengRegisterCallback callback) {
        String token;
        synchronized (this) {
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString().replace("-", "");
            }
            token = deviceToken;
        }
        callback.onSuccess(token);
    }

    /** A message arrives on the channel: it goes to the registered service; false when none is registered. */
    public synchronized boolean deliver(String body) {
        if (serviceClass == null || deviceToken == null) {
            return false;
        }
        context.startService(new Intent(context, serviceClass).putExtra("body", body));
        return true;
    }

    /** Counts a start of the app (the real agent reports it for its push statistics). */
    public synchronized void onAppStart() {
        appStarts++;
        lastAppStart = System.currentTimeMillis();
    }
}
