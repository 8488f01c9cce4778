package com.jalnoren.bbmodule.system.jni;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.BBRouteResponse;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.Router;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * 游戏引擎调用的原生接口（JNI 桥）：路由入口 openProtocol 及各处理器调用的系统功能
 */
public class PlatformSystem {

    private static final String TAG = "PlatformSystem";
    /** 路由 URL：jalnoren://模块/动作?参数 */
    public static final String SCHEME = "jalnoren";
    private static final String KEYCHAIN = "keychain";
    private static final byte[] PNG_END = {0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    /**
     * 路由入口：解析 URL，交给路由器，返回回复内容（无回复时为 null）
     *
     * @param url      jalnoren://module/action?key=value&amp;params={json}&amp;requestId=..&amp;type=..
     * @param platform 调用方平台，作为请求的 value
     */
    public static String openProtocol(String url, String platform) {
        RouteRequest request = parseProtocol(url, platform);
        if (request == null) {
            LogUtil.e(TAG, "not a route url: " + url);
            return null;
        }
        BBRouteResponse response = Router.route(request);
        String data = response == null ? null : response.data;
        LogUtil.i(TAG, url + " -> " + data);
        return data;
    }

    /**
     * 查询参数中 params 是 JSON 对象，其余参数作为字符串并入 params；requestId、type 也写入请求的同名字段
     */
    static RouteRequest parseProtocol(String url, String platform) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())
                || uri.getPathSegments().size() != 1) {
            return null;
        }
        RouteRequest request = new RouteRequest();
        request.module = uri.getHost();
        request.action = request.method = uri.getPathSegments().get(0);
        request.value = platform;
        try {
            String params = uri.getQueryParameter("params");
            request.params = params == null ? new JSONObject() : new JSONObject(params);
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("requestId".equals(name)) {
                    request.requestId = value;
                } else if ("type".equals(name)) {
                    request.type = value;
                }
                if (!"params".equals(name)) {
                    request.params.put(name, value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return request;
    }

    private static Context context() {
        return App.get();
    }

    private static Activity activity() {
        return App.get().curActivity != null ? App.get().curActivity : App.get().mainActivity;
    }

    private static void startActivity(Intent intent) {
        Activity activity = activity();
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // ---------------------------------------------------------------- 设备与应用信息

    public static boolean getDebug() {
        return App.get().debug;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getVersionName() {
        return App.get().versionName;
    }

    public static String getPackageName() {
        return App.get().packName;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("language", getLanguage());
            info.put("country", getCountry());
            info.put("tablet", isTablet());
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    public static boolean isTablet() {
        int size = context().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getLocalMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidId() {
        return AiolosAnalytics.get().getAndroidId(context());
    }

    /**
     * 旧版设备号：IMEI；系统不给时（无权限或 Android 10 起）用 AndroidId
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception ignored) {
        }
        return getAndroidId();
    }

    /**
     * 本机唯一标识：首次生成后保存
     */
    public static String getGUID() {
        String guid = SpUtil.getString("GUID", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SpUtil.putString("GUID", guid);
        }
        return guid;
    }

    @SuppressWarnings("deprecation")
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return SD 卡总字节数
     */
    public static String getSDTotalSize() {
        try {
            return String.valueOf(new StatFs(getSDCardPath()).getTotalBytes());
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * @return SD 卡可用字节数
     */
    public static String getSDAvailableSize() {
        try {
            return String.valueOf(new StatFs(getSDCardPath()).getAvailableBytes());
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean isCurrentHaveSDCardPermission() {
        return context().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- 钥匙串（本应用）

    private static SharedPreferences keyChain() {
        return context().getSharedPreferences(KEYCHAIN, Context.MODE_PRIVATE);
    }

    public static void setKeyChain(String key, String value) {
        keyChain().edit().putString(key, value).apply();
    }

    public static String getKeyChain(String key) {
        return keyChain().getString(key, "");
    }

    public static void deleteKeyChain(String key) {
        keyChain().edit().remove(key).apply();
    }

    // ---------------------------------------------------------------- 动作

    /**
     * 退出游戏：结束主 Activity
     */
    public static void exit() {
        Activity main = App.get().mainActivity;
        if (main != null) {
            main.finish();
        }
    }

    /**
     * 加入 QQ 群，群 key 取自 meta-data QQ_GROUP_KEY
     */
    public static void joinQQGroup() {
        UserUtil.joinQQGroup(App.get().METADATA.getString("QQ_GROUP_KEY", ""));
    }

    /**
     * PNG 是否下载完整：文件以 IEND 块结尾
     */
    public static boolean isCompletePng(String filePath) {
        File file = new File(filePath);
        if (!file.isFile() || file.length() < PNG_END.length) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] end = new byte[PNG_END.length];
            raf.seek(file.length() - end.length);
            raf.readFully(end);
            return Arrays.equals(end, PNG_END);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 保存图片到相册：复制到公共图片目录并通知媒体库
     */
    @SuppressWarnings("deprecation")
    public static void saveImageToAlbum(String filePath) {
        File source = new File(filePath);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(album, source.getName());
        try {
            album.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            MediaScannerConnection.scanFile(context(), new String[]{target.getAbsolutePath()}, null, null);
            LogUtil.i(TAG, "saved to album: " + target);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveImageToAlbum: " + e);
        }
    }

    public static void openAlbum() {
        startActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    /**
     * 游戏日志：type 为 1 时记为错误，其余记为信息
     */
    public static void addGameLog(String msg, String tag, int type) {
        if (type == 1) {
            LogUtil.e("GameLog" + tag, msg);
        } else {
            LogUtil.i("GameLog" + tag, msg);
        }
    }

    /**
     * 去应用市场给好评
     */
    public static void giveMePraise(String appKey) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey));
        if (intent.resolveActivity(context().getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appKey));
        }
        startActivity(intent);
    }

    /**
     * 分享：系统分享面板，带文字、链接和图片
     */
    public static void shareOne(int platform, String title, String text, String imagePath, String url,
                                int width, int height) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        LogUtil.i(TAG, "share to platform " + platform + ": " + title);
        startActivity(Intent.createChooser(send, title));
    }

    /**
     * 播放视频文件
     */
    public static void playBoxMovie(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
        startActivity(intent);
    }

    public static void showToast(final String text) {
        onMainThread(() -> Toast.makeText(context(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToastLong(final String text) {
        onMainThread(() -> Toast.makeText(context(), text, Toast.LENGTH_LONG).show());
    }

    public static void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
