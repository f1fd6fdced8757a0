package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.receiver.UmengPushReceiver;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Opened when a Umeng notification is tapped. The push payload arrives in onMessage.
 */
public class MyPushNotifyActivity extends UmengNotifyClickActivity {

    private static String TAG = MyPushNotifyActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
        LogUtils.log("onsuccess============= MyPushNotifyActivity");


    }




    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {

            String body = intent.getStringExtra("body");
            LogUtils.log("body 222222222", "  ************  " + body);
            // The "body" extra is parsed as JSON. A missing or malformed body, or a null extra
            // map, ends in the catch below.
            UMessage msg = new UMessage(new JSONObject(body));
            LogUtils.log(TAG, "body ************ =" + body);
            LogUtils.log(TAG, "custom ************ =" + msg.extra.toString());
            LogUtils.log(TAG, "title ************ =" + msg.title);
            LogUtils.log(TAG, "text ************ =" + msg.text);

            String action = msg.extra.get("action");

            // A missing "action" extra is normalised to "", so the check below only needs isEmpty.
            if (StringUtils2.isEmpty(action)) action = "";

            LogUtils.log("content", "  ************  " + action);


            Intent targetIntent = new Intent();
            // Only a non-empty action is forwarded to UmengPushReceiver, under bundle key "bundle"
            // with entry "umeng_extra".
            if (!StringUtils2.isEmpty(action)) {
                Bundle mBundle = new Bundle();
                mBundle.putString("umeng_extra", action);
                targetIntent.putExtra("bundle", mBundle);
                targetIntent.setClass(getApplicationContext(), UmengPushReceiver.class);
                sendBroadcast(targetIntent);
                Handler handler = new Handler(getMainLooper());
                // Finishes 1000 ms after the broadcast is sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.log(TAG, "text ************ = 退出MyPushNotifyActivity");
                        finish();
                    }
                }, 1000);

            } else {
                targetIntent.setClass(MyPushNotifyActivity.this, LaunchActivity.class);
                startActivity(targetIntent);
                finish();
            }


        } catch (Exception e) {
            LogUtils.log(TAG, "e.getMessage() ************ =" + e.getMessage());
            // On any failure, waits 1000 ms, then starts LaunchActivity and finishes.
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(TAG, "Exception ************ = 退出MyPushNotifyActivity");
                    Intent intent = new Intent();
                    intent.setClass(MyPushNotifyActivity.this, LaunchActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


}
