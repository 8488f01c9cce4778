/*
 * Posts a system notification for a push message, and tapping it starts FcmPushClickService with
 * the message's openUrl as an extra. One lazily created singleton holds the NotificationManager.
 * Each showNotification call runs initManager first, but only the first call fetches the manager
 * and, on API 26 and above, registers the channel. Every exception is caught and printed, so a
 * failed notification is dropped without reaching the caller.
 */
package com.jalnoren.plugin.fcmpush.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.jalnoren.app.App;
import com.jalnoren.plugin.fcmpush.R;
import com.jalnoren.plugin.fcmpush.service.FcmPushClickService;
import com.jalnoren.utils.LogUtil;

public class NotificationHelper {

    /**
     * 通知的管理器
     */
    private NotificationManager manager;

    /**
     * On API 26 and above, the same id is used both to register the channel and to build each
     * notification, so the two uses must stay equal.
     */
    private String channelId = "0";
    private String channelName = "新消息通知";


    private NotificationHelper() {
    }

    /**
     * 获取单例
     *
     * @return 获取实例
     */
    public static NotificationHelper getInstance() {
        return NotificationHelper.InstanceHolder.instance;
    }


    private static class InstanceHolder {
        private static final NotificationHelper instance = new NotificationHelper();
    }

    /**
     * 初始化管理器
     */
    private void initManager() {
        // Returning early here means the manager is fetched and the channel registered only once
        // per process.
        if (manager != null) {
            return;
        }

        manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // SDK 26（8.0）及以上才需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(createChannel());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createChannel() {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);                                    //是否会闪光
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        channel.enableVibration(true);
        channel.setBypassDnd(false);
        return channel;
    }

    /**
     * FLAG_UPDATE_CURRENT lets a matching pending intent take the new extras, and FLAG_IMMUTABLE
     * stops later senders from changing the intent.
     */
    private int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public void showNotification(String title, String body, String openUrl) {
        try {
            initManager();

            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(App.get(), channelId);
            } else {
                // Builders before API 26 have no channel, so importance is set per notification
                // through priority.
                builder = new NotificationCompat.Builder(App.get());
                // 设置通知的重要程度
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }

            // 点击通知时交给 FcmPushClickService 处理
            Intent intent = new Intent(App.get(), FcmPushClickService.class);
            intent.putExtra("openUrl", openUrl);
            // The current time cut to an int serves as both the request code and the notification
            // id. Separate pushes therefore neither replace each other's notification nor
            // overwrite each other's openUrl through FLAG_UPDATE_CURRENT. The value may be
            // negative.
            int id = (int) System.currentTimeMillis();
            LogUtil.e("createID " + id);
            PendingIntent pendingIntent = PendingIntent.getService(App.get(), id, intent, pendingIntentFlags);

            builder
                    .setContentTitle(title)                                       //标题
                    .setContentText(body)                                         //内容
                    .setContentIntent(pendingIntent)
                    // 点击后自动消除通知
                    .setAutoCancel(true)
                    // 全部默认效果，包括闪光灯、振动、响铃提示
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    // 通知显示的时间
                    .setWhen(System.currentTimeMillis());


            builder.setSmallIcon(R.mipmap.fcm_push_icon);

            /**
             * 发出通知
             */
            manager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
