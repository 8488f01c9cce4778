/*
 * Lists the package names of installed apps that contain a fixed prefix, leaving out several named
 * packages and this app's own package. It also picks a base URL from the App debug flag.
 * getSinyeePackages queries the package manager again on every call; getBaseUrl is independent of
 * it.
 */
package com.jalnoren.plugin.googlewebview.installedapps;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

public class SinyeeAppUtil {

    /**
     * @Note 查询手机内已安装的同系列App（排除部分应用及自身）
     */
    public static List<String> getSinyeePackages() {
        try {
            List<String> packageNames = new ArrayList<>();
            // Flags 0 requests basic PackageInfo entries; only packageName is read from them.
            List<PackageInfo> mPackageInfoList = App.get().getPackageManager().getInstalledPackages(0);
            int n = mPackageInfoList.size();
            for (int i = 0; i < n; i++) {
                String pkname = mPackageInfoList.get(i).packageName;
                // contains matches the prefix anywhere in the name, not only at its start, while
                // each excluded name must match exactly, including this app's own packName.
                if (pkname.contains("com.sinyee")
                        && !TextUtils.equals(pkname, "com.sinyee.jalnoren.recommendapp")
                        && !TextUtils.equals(pkname, "com.sinyee.jalnoren.wonderland")
                        && !TextUtils.equals(pkname, "com.sinyee.jalnoren.bbtime.android")
                        && !TextUtils.equals(pkname, "com.sinyee.jalnoren.recommendapp")
                        && !TextUtils.equals(pkname, "com.sinyee.jalnoren.chants")
                        && !TextUtils.equals(pkname, "com.sinyee.jalnoren.talk2kiki")
                        && !TextUtils.equals(pkname, App.get().packName)
                ) {
                    packageNames.add(pkname);
                }
            }
            return packageNames;
        } catch (Exception e) {
            // On any exception the method returns null rather than an empty list, so callers must
            // check for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @Note 正式环境的根 Url
     */
    private static final String ONLINE_BASE_URL = "https://fbox.example/";
    /**
     * @Note 测试环境的根 Url
     */
    private static final String TEST_BASE_URL = "https://fbox-test.example/";

    /**
     * @Note 填充根 Url
     */
    public static String getBaseUrl() {
        // debug true selects TEST_BASE_URL, otherwise ONLINE_BASE_URL; both end with a slash.
        return App.get().debug ? TEST_BASE_URL : ONLINE_BASE_URL;
    }
}
