/*
 * Singleton that asks the app's PackageManager for all installed packages and returns their names
 * in a new set on every call, with nothing cached between calls.
 */
package com.jalnoren.utils.downloadutils;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

import java.util.HashSet;
import java.util.Set;

/**
 * 已安装的应用
 */
public class InstallUtil {

    private static final InstallUtil INSTANCE = new InstallUtil();

    public static InstallUtil get() {
        return INSTANCE;
    }

    /** 已安装应用的包名 */
    public Set<String> getInstalledApps() {
        Set<String> packages = new HashSet<>();
        for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
