// Stand-in: Play Core 1.x's AppUpdateManager, the app's side of the Play Store's update service.
// The store offers the version code in the system property playstore.available.version.code (none
// when unset); an update is available when that is above the installed versionCode. Starting a flow
// starts the store's update screen for a result (an Intent with UPDATE_FLOW_ACTION and the type in
// EXTRA_UPDATE_TYPE); a moment later the store reports DOWNLOADING, then DOWNLOADED, to the listeners
// registered here. An IMMEDIATE flow the user left is then DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS.
// completeUpdate installs a downloaded update: INSTALLING, then INSTALLED.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManager {

    public static final String AVAILABLE_VERSION_PROPERTY = "playstore.available.version.code";
    public static final String UPDATE_FLOW_ACTION = "com.google.android.play.core.UPDATE_FLOW";
    public static final String EXTRA_UPDATE_TYPE = "update_type";

    // The store's state for this app: one store, whichever manager asks
    private static int installStatus = InstallStatus.UNKNOWN;
    private static boolean immediateInProgress;

    private final Context context;
    private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    AppUpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int available = Integer.getInteger(AVAILABLE_VERSION_PROPERTY, 0);
        int availability = immediateInProgress ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                : available > installedVersionCode() ? UpdateAvailability.UPDATE_AVAILABLE
                : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return new Task<>(new AppUpdateInfo(availability, available, installStatus));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        if (!info.isUpdateTypeAllowed(updateType)) {
            return false;
        }
        Log.i("PlayStore", "update flow " + (updateType == AppUpdateType.IMMEDIATE ? "IMMEDIATE" : "FLEXIBLE")
                + " to version " + info.availableVersionCode());
        activity.startActivityForResult(new Intent(UPDATE_FLOW_ACTION).putExtra(EXTRA_UPDATE_TYPE, updateType), requestCode);
        immediateInProgress = updateType == AppUpdateType.IMMEDIATE;
        main.postDelayed(() -> report(InstallStatus.DOWNLOADING), 300);
        main.postDelayed(() -> report(InstallStatus.DOWNLOADED), 600);
        return true;
    }

    public Task<Void> completeUpdate() {
        if (installStatus == InstallStatus.DOWNLOADED) {
            Log.i("PlayStore", "install update");
            main.postDelayed(() -> report(InstallStatus.INSTALLING), 300);
            main.postDelayed(() -> report(InstallStatus.INSTALLED), 600);
        }
        return new Task<>(null);
    }

    private void report(int status) {
        installStatus = status;
        for (InstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(new InstallState(status));
        }
    }

    private int installedVersionCode() {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
