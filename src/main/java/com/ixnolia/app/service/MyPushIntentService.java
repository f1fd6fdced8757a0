/*
 * Receives push messages through the SDK's service callback, parses the JSON "body" extra into a
 * UMessage and posts a notification with a custom layout whose tap sends a broadcast to
 * UmengPushReceiver carrying the message's "action" extra. showNotification creates the channel on
 * API 26 and above, builds the view and PendingIntent, and posts under AppContext's notificationId
 * counter, which it then increments. It then passes the action to handlePushUrl, which stores the
 * routed path and query on AppContext and, for the work path, asks a live MainActivity to refresh
 * its unread count.
 */
package com.ixnolia.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.receiver.UmengPushReceiver;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.MainActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String tag = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            // Building the UMessage from the body can throw JSONException; the outer catch only
            // logs the message, so a malformed body posts nothing.
            UMessage msg = new UMessage(new JSONObject(message));
            LogUtils.log(tag, " 123 message=" + message);
            LogUtils.log(tag, "custom=" + msg.extra.toString());
            LogUtils.log(tag, "title=" + msg.title);
            LogUtils.log(tag, "text=" + msg.text);
            String custom = msg.extra.get("action");
            // A missing "action" key yields null, normalized to "" so later checks see one empty
            // form.
            custom = (StringUtils2.isEmpty(custom)) ? "" : custom;

            try {
                LogUtils.log("push-content", " ========= " + custom);
                if (!StringUtils2.isEmpty(custom)) {
                    // Parsing validates the payload; invalid JSON skips the notification
                    JSONObject jsonObject = new JSONObject(custom);
                    jsonObject.optString("url");
                    showNotification(context, msg);
                } else {
                    showNotification(context, msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            LogUtils.log("e.getMessage()", e.getMessage());
        }

    }

    private NotificationManager notificationManager;

    public void showNotification(final Context context, UMessage msg) {
        LogUtils.log("msg.toString()", " ------ " + msg.toString());
        // Reassigned on every call, so the field always holds the manager used by the latest
        // notification.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        boolean displayNotificationChannel = false;
        if (Build.VERSION.SDK_INT >= 26) {
            // 1.创建NotificationChannel
            // 参数1：渠道id是自定义的字符串，为了区分app中的不同渠道
            // 参数2：渠道名称
            // 参数3：渠道的优先级
            NotificationChannel mNotificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                // 2.创建NotificationChannel
                notificationManager.createNotificationChannel(mNotificationChannel);
            }
            displayNotificationChannel = true;

        }

        // The single-argument builder serves pre-26 devices; on 26 and above it is replaced by one
        // bound to "channel_id", the same id as the channel just created, since an unmatched id
        // would leave the notification without a channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (displayNotificationChannel) {
            builder = new NotificationCompat.Builder(context, "channel_id");
        }

        //Notification使用自定义View
        RemoteViews mRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_view);
        //自定义视图中控件的设置
        mRemoteViews.setTextViewText(R.id.notification_title, msg.title);
        mRemoteViews.setTextViewText(R.id.notification_text, msg.text);
        mRemoteViews.setImageViewResource(R.id.notification_large_icon, R.mipmap.ic_launcher);
        builder.setContent(mRemoteViews);

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        //小图标，必须设置(圆形) 这里面是白色透明
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //设置点击后清除通知
        builder.setAutoCancel(true);
        //设置默认提示:播放声音
        builder.setDefaults(Notification.DEFAULT_SOUND);
        //重要程度:锁屏界面显示出来，并有横幅提醒
        builder.setPriority(Notification.PRIORITY_MAX);

        String custom = msg.extra.get("action");
        // Read again here because the action must travel inside the tap intent and on to
        // handlePushUrl.
        custom = (StringUtils2.isEmpty(custom)) ? "" : custom;

        //2.Notification点击后的，意图
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("umeng_extra", custom);
        intent.putExtra("bundle", bundle);
        intent.setClass(getApplicationContext(), UmengPushReceiver.class);
        // The current notificationId serves as both request code and notify id, so with
        // FLAG_UPDATE_CURRENT each notification keeps its own extras; for example id 5 gives
        // request code 5 and notification 5, then the counter becomes 6 and the next push cannot
        // overwrite it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppContext.getInstance().notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        notification = builder.build();
        //设置默认提示:播放声音
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Set on the built Notification as well as the builder, so the custom layout and maximum
        // priority hold on the object actually posted.
        notification.contentView = mRemoteViews;
        notification.priority = Notification.PRIORITY_MAX;
        notificationManager.notify(AppContext.getInstance().notificationId, notification);

        AppContext.getInstance().notificationId++;

        handlePushUrl(custom);

    }

    private Notification notification;

    /**
     * Runs when the notification is posted, not when it is tapped, so pushPath and pushQuery
     * always reflect the most recent push and overwrite any earlier one.
     */
    private void handlePushUrl(String action) {
        if (StringUtils2.isEmpty(action)) {
            return;
        }
        try {
            LogUtils.log("推送数据 data", " ************ " + action);
            JSONObject jsonObject = new JSONObject(action);
            // A payload with no "url" key gives "", which is still handed to UrlRouter for path
            // and query.
            String url = jsonObject.optString("url", "");
            AppContext.getInstance().pushPath = UrlRouter.getInstance().getPath(url);
            AppContext.getInstance().pushQuery = UrlRouter.getInstance().getQuery(url);
            AppContext.getInstance().pushPath.equals("/blxk/official/news");
            if (AppContext.getInstance().pushPath.equals("/blxk/work") && MainActivity.instance != null) {
                MainActivity.instance.getIndexUnreadNum();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
