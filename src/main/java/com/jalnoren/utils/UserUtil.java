/*
 * Opens a group-join page in another app through a custom-scheme intent whose inner URL carries
 * the encoded key. It also reads the child's age setting, stored under baby_age in SpUtil.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;

public class UserUtil {

    /**
     * 用 QQ 加群
     *
     * @return QQ 能打开时 true
     */
    public static boolean joinQQGroup(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key)));
        // Checking for a handler first returns false instead of letting startActivity fail when no
        // app can open the link.
        if (intent.resolveActivity(App.get().getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
        return true;
    }

    /**
     * 孩子的年龄（自有广告按年龄投放），未设置时 ""
     */
    public static String getAge4SelfAd() {
        return SpUtil.getString("baby_age", "");
    }
}
