/*
 * Handles a tap on a push notification. It reads the openUrl extra, reports the click to
 * NotificationFacade, and hands the URL to PlatformSystem.openProtocol through reflection. It then
 * stops itself for that start id.
 */
package com.jalnoren.plugin.fcmpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnoren.plugin.fcmpush.facade.NotificationFacade;
import com.jalnoren.utils.LogUtil;

import java.lang.reflect.Method;

public class FcmPushClickService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            handleOpenUrl(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click is handled, so the service does not stay running.
        stopSelf(startId);
        // The click is handled before this line, so the return value only sets how the system
        // treats the stopped service.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleOpenUrl(Intent intent) {
        String openUrl = intent.getStringExtra("openUrl");
        try {
            NotificationFacade.onPushClick();

            String packageName = "com.jalnoren.bbmodule.system.jni";
            String className = "PlatformSystem";
            Class<?> clazz = Class.forName(packageName + "." + className);

            String methodName = "openProtocol";

            // invoke receives a null target, so openProtocol must be static. A failed lookup or
            // call is caught, and the URL is still logged below.
            Method openProtocol = clazz.getMethod(methodName, String.class, String.class);
            openProtocol.invoke(null, openUrl, "4");

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("FcmPushClickService:" + openUrl);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
