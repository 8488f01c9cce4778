/*
 * Receives Firebase Cloud Messaging callbacks. A new non-empty token is stored in analytics under
 * the key "fcm". A message with a notification payload is turned into a local notification, with
 * its data entry "open_url" as the URL to open on tap.
 */
package com.jalnoren.plugin.fcmpush.service;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.plugin.fcmpush.notification.NotificationHelper;
import com.jalnoren.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Firebase 远程消息推送服务
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Empty or null tokens are skipped, so analytics keeps the last non-empty token.
        if (!TextUtils.isEmpty(token)) {
            AiolosAnalytics.get().setTofKey("fcm", token);
        }
        Log.e("PluginFcmPush", "onNewToken");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Expects a notification payload, because title and body are read only from it.
        // A data-only message has no notification part to show.
        if (message.getNotification() == null) {
            return;
        }
        String title = message.getNotification().getTitle();
        String body = message.getNotification().getBody();
        /**
         * open_url : 打开页面
         */
        String openUrl = "";
        Map<String, String> map = message.getData();
        if (map != null && !map.isEmpty()) {
            // openUrl stays "" when the data map is empty. It becomes null when the map has
            // entries but no "open_url" key.
            openUrl = map.get("open_url");
            LogUtil.e("onMessageReceived map " + new Gson().toJson(map));
        }
        LogUtil.e("title:" + title + " body:" + body + " openUrl:" + openUrl);
        NotificationHelper.getInstance().showNotification(title, body, openUrl);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtil.e("onDeletedMessages ");
    }
}
