/*
 * Handles a push broadcast. It reads a JSON string from the "umeng_extra" entry of the intent's
 * "bundle" extra, splits its "url" field into a path and a query stored on AppContext, and then
 * opens a page. When the user is logged in and a main screen is alive, it routes straight to that
 * url. Otherwise it starts the launch or login screen in a new task and sets AppContext.isPlaying
 * to true, leaving the path and query stored on AppContext.
 */
package com.ixnolia.app.receiver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.LaunchActivity;
import com.ixnolia.app.view.activity.LoginActivity;
import com.ixnolia.app.view.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushReceiver extends BroadcastReceiver {

    private static final String TAG = "UmengPushReceiver";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing umeng_extra entry gives an empty string, which handlePushData ignores.
        String pushData = intent.getBundleExtra("bundle").getString("umeng_extra", "");
        LogUtils.log("umengExtra", " ---------- " + pushData);
        try {
            handlePushData(context, pushData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePushData(Context context, String pushData) throws JSONException {
        if (pushData == null || StringUtils2.isEmpty(pushData.toString())) {
            return;
        }
        LogUtils.log("push_data", " ************ " + pushData);
        try {
            JSONObject json = new JSONObject(pushData);
            // An object without "url" gives an empty href, which is still passed to UrlRouter.
            String href = json.optString("url", "");
            AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(href);
            AppContext.getInstance().shareDir = UrlRouter.getInstance().getQuery(href);
            openTargetPage(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openTargetPage(Context context) {
        AppContext.getInstance();
        if (AppContext.getInstance().isLoggedIn()) {//处于登陆状态
            //如果是在后台唤醒APP(MainActivity实例为空)
            Activity mainActivity = ActivityStack.findActivity(MainActivity.class);
            // Both checks must show no live MainActivity, the static instance and the activity
            // stack, before the app is treated as woken from the background.
            if (MainActivity.instance == null && (mainActivity == null || mainActivity.isFinishing())) {
                AppContext.getInstance().isPlaying = true;
                Intent intent = new Intent();
                // A receiver's context is not an Activity, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, LaunchActivity.class);
                context.startActivity(intent);
            } else {
                AppContext.getInstance().isPlaying = false;
                UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,
                        AppContext.getInstance().shareDir, "", null);
            }
        } else {
            AppContext.getInstance().isPlaying = true;
            Activity loginActivity = ActivityStack.findActivity(LoginActivity.class);
            // An existing, unfinished LoginActivity is started again; otherwise the launch screen
            // starts.
            if (loginActivity != null && !loginActivity.isFinishing()) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                //启动闪屏页
                Intent act_intent = new Intent();
                act_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act_intent.setClass(context, LaunchActivity.class);
                context.startActivity(act_intent);
            }
        }
    }
}
