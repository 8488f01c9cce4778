package com.jalnoren.bbmodule.system.jni;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Vibrator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bbmodule.system.route.BBRouteResponse;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.Router;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.plugin.googlewebview.installedapps.SinyeeAppUtil;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.DownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * 游戏引擎调用的原生接口（JNI 桥）：路由入口 openProtocol 及各处理器调用的系统功能
 */
public class PlatformSystem {

    private static final String TAG = "PlatformSystem";
    /** 路由 URL：jalnoren://模块/动作?参数 */
    public static final String SCHEME = "jalnoren";
    /**
     * Compared with the last bytes of a file by isCompletePng; its length is both the minimum file
     * size accepted and the number of bytes read from the end.
     */
    private static final byte[] PNG_END = {0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    /**
     * 路由入口：解析 URL，交给路由器，返回回复内容（无回复时为 null）
     *
     * @param url      jalnoren://module/action?key=value&amp;args={json}&amp;requestId=..&amp;type=..
     * @param platform 调用方平台，作为请求的 value
     */
    public static String openProtocol(String url, String platform) {
        // A null request means the URL failed parsing, and the caller gets null just as when the
        // route has no reply.
        RouteRequest request = parseProtocol(url, platform);
        if (request == null) {
            LogUtil.e(TAG, "not a route url: " + url);
            return null;
        }
        // The router's response may be null, in which case null is returned and logged as the
        // result.
        BBRouteResponse response = Router.route(request);
        String data = response == null ? null : response.data;
        LogUtil.i(TAG, url + " -> " + data);
        return data;
    }

    /**
     * 查询参数 args 是 JSON 对象，作为请求的 params；其余参数作为字符串并入 params；requestId、type 也写入请求的同名字段
     */
    static RouteRequest parseProtocol(String url, String platform) {
        // Null or empty input is rejected before Uri.parse.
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
        // The single path segment becomes both action and method, so handlers may read either
        // field.
        request.action = request.method = uri.getPathSegments().get(0);
        request.value = platform;
        try {
            String args = uri.getQueryParameter("args");
            // A missing args yields an empty object; an args value that is not a JSON object
            // throws JSONException and the whole URL is rejected below.
            request.params = args == null ? new JSONObject() : new JSONObject(args);
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("requestId".equals(name)) {
                    request.requestId = value;
                } else if ("type".equals(name)) {
                    request.type = value;
                }
                // args itself is left out of params because its content has already been merged in
                // as an object.
                if (!"args".equals(name)) {
                    request.params.put(name, value);
                }
            }
        } catch (JSONException e) {
            // Any JSON failure discards the request, so openProtocol treats it like a non-route
            // URL.
            return null;
        }
        return request;
    }

    private static Context context() {
        return App.get();
    }

    private static Activity activity() {
        // The current activity wins; the main activity is the fallback when no other screen is
        // current.
        return App.get().curActivity != null ? App.get().curActivity : App.get().mainActivity;
    }

    private static void startActivity(Intent intent) {
        Activity activity = activity();
        if (activity == null) {
            // Starting from the application context outside an activity needs
            // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        } else {
            activity.startActivity(intent);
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
        // The JSONException catch is empty, so on failure the string holds whichever keys were
        // added before it.
        return info.toString();
    }

    public static boolean isTablet() {
        return UIUtil.isTablet();
    }

    public static String getLocalMacAddress() {
        try {
            // The application context is used for the Wi-Fi service; any failure, including a
            // missing service, returns an empty string.
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when there is no telephony service or the operator name is null.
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
            // getDeviceId can throw without the phone-state permission; that case and an empty
            // result both fall through to getAndroidId.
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
        // The first call creates a random UUID and stores it under GUID; later calls return the
        // stored value until preferences are cleared.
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
            // Sizes are returned as decimal strings of bytes; any failure, such as a missing
            // storage path, gives "0".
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

    public static void setKeyChain(String key, String value) {
        KeyChainUtil.get().setKeyChain(key, value);
    }

    public static String getKeyChain(String key) {
        return KeyChainUtil.get().getKeyChain(key);
    }

    public static void deleteKeyChain(String key) {
        KeyChainUtil.get().deleteKeyChain(key);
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
        // Files shorter than the expected trailer, or missing or directories, are incomplete
        // without reading.
        if (!file.isFile() || file.length() < PNG_END.length) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] end = new byte[PNG_END.length];
            // Seeks to file length minus the trailer length, e.g. 100 bytes and a 12-byte trailer
            // start reading at offset 88.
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
        // The file keeps its name in the public pictures folder, so an existing file with that
        // name is overwritten.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(album, source.getName());
        try {
            // mkdirs returns false if the folder already exists; its result is ignored, and a real
            // failure shows up as an IOException on open.
            album.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            // The scan makes the copied image appear in gallery apps; it runs only after the copy
            // succeeded.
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
        // The market: scheme opens whatever store app handles it on the device.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey));
        // When no app handles the market: URL, the web URL of the store page is used instead so
        // the intent can still open in a browser.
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
        // Text and link are sent as one string joined by a space; platform is only written to the
        // log.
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
        ToastUtil.toastShort(text);
    }

    public static void showToastLong(final String text) {
        UIUtil.postTaskSafely(() -> Toast.makeText(context(), text, Toast.LENGTH_LONG).show());
    }

    public static void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ---------------------------------------------------------------- 文件

    /**
     * 解压 zip 到 desPath
     */
    public static boolean unzip(String filePath, String desPath) {
        File dir = new File(desPath);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(filePath))) {
            // Each entry path is resolved under desPath; directory entries only create folders.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created for file entries because zips need not list directory
                // entries before their files.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // copy reads from the zip stream until the current entry ends, then the loop
                    // moves to the next entry.
                    copy(zip, out);
                }
            }
            // Returns true only after every entry was written; an IOException stops at that entry,
            // keeps files already written and returns false.
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "unzip " + filePath + ": " + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at end of stream; the caller owns and closes
        // both streams.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * 把 assets 中的 filePath 复制为 dir/fileName
     */
    public static void copyAssets(String filePath, String dir, String fileName) {
        File target = new File(dir, fileName);
        // Parent folders of the target are created first so FileOutputStream can create the file.
        target.getParentFile().mkdirs();
        try (InputStream in = context().getAssets().open(filePath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "copyAssets " + filePath + ": " + e);
        }
    }

    /**
     * 相对路径按 SD 卡根目录
     */
    private static File sdFile(String path) {
        // Example: "game/a.png" resolves under the external storage root, while "/data/x" is used
        // as given.
        return path.startsWith("/") ? new File(path) : new File(getSDCardPath(), path);
    }

    public static boolean isExistInSDCard(String filePath) {
        return sdFile(filePath).exists();
    }

    public static boolean checkFileInFilesDir(String filePath) {
        return new File(context().getFilesDir(), filePath).exists();
    }

    public static boolean existsAssets(String filePath) {
        return AssetsUtil.checkFileExist(context(), filePath);
    }

    /**
     * @return assets 目录下的文件名，JSON 数组
     */
    public static String filepathes(String dirPath) {
        JSONArray names = new JSONArray();
        try {
            String[] list = context().getAssets().list(dirPath == null ? "" : dirPath);
            // A null dir path lists the assets root; a null list or an IOException leaves the
            // array empty, giving "[]".
            for (String name : list == null ? new String[0] : list) {
                names.put(name);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "assets " + dirPath + ": " + e);
        }
        return names.toString();
    }

    private static boolean delete(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // returns null for plain files, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only the result for the top file or folder is returned; failures on children are not
        // reported.
        return file.delete();
    }

    public static void removeDirectory(String dirPath) {
        delete(new File(dirPath));
    }

    public static boolean removeFile(String filePath) {
        return new File(filePath).delete();
    }

    public static void deleteDir4SDCard(String dirPath) {
        delete(sdFile(dirPath));
    }

    public static void removeDirectoryThread(final String dirPath) {
        // Returns at once; deletion happens on a new background thread and gives no completion
        // signal.
        new Thread(() -> delete(new File(dirPath)), "removeDirectory").start();
    }

    // ---------------------------------------------------------------- 下载

    private static final Map<String, String> CACHE_KEY_FILES = new ConcurrentHashMap<>();

    private static String apkPath(String appKey, String dir) {
        // Example: appKey "com.a" with dir "/sdcard/x" gives /sdcard/x/com.a.apk; an empty dir
        // uses ApkUtil's default file for that key, the same path dlApk downloads to.
        return TextUtils.isEmpty(dir) ? ApkUtil.getApkFile(appKey).getPath() : new File(dir, appKey + ".apk").getPath();
    }

    private static String progress(BaseDownloadInfo info) {
        // Progress is sent to the game as a string, with "-1" meaning no download task for that
        // path.
        return info == null ? "-1" : String.valueOf(info.getProgress());
    }

    /**
     * 下载到 savePath 目录，文件名取自 url，后缀为 suffixName
     */
    public static void download(String url, String savePath, String suffixName) {
        DownloadManagerPao.startDownloadFromServer(url, savePath, suffixName, null);
    }

    /**
     * @return APK 下载进度 0..100，没有下载任务时 -1
     */
    public static String getApkDlProgress(String url, String appKey) {
        return getApkDlProgress(url, appKey, null);
    }

    public static String getApkDlProgress(String url, String appKey, String dirPath) {
        // The two-argument overload passes null here, so it looks up the default APK path used by
        // dlApk.
        return progress(DownloadManager.get().getDownloadInfoByFilePath(apkPath(appKey, dirPath)));
    }

    public static void cancel(String filePath) {
        DownloadManager.get().cancelByFilePath(filePath, true);
    }

    /**
     * 下载 APK 到应用的 apk 目录（appKey.apk）；rightNow 为 false 时只登记为暂停，下次 rightNow 时开始
     */
    public static void dlApk(String url, String appKey, String adType, boolean rightNow) {
        String path = apkPath(appKey, null);
        LogUtil.i(TAG, "dlApk " + appKey + " for ad type " + adType);
        // rightNow starts or resumes the download at once for the path.
        if (rightNow) {
            DownloadManager.get().start(url, path, false, null);
        } else if (DownloadManager.get().getDownloadInfoByFilePath(path) == null) {
            DownloadManager.get().addPaused(url, path);
        }
    }

    /**
     * 下载到 filePath，进度按 spKey 查询；isInstallation 时下载完成后安装
     */
    public static void downloadFile(String url, final String filePath, String spKey, String appKey, final boolean isInstallation) {
        // The key-to-path entry lets getDownloadProcess find this download by spKey; it is removed
        // only by cancelDownloadFile, and reusing a key points it at the newer path.
        CACHE_KEY_FILES.put(spKey, filePath);
        DownloadManagerPao.startDownloadApk(url, appKey, filePath, "", appKey, isInstallation, false, false, "10000", null);
    }

    public static String getDownloadProcess(String spKey) {
        String filePath = CACHE_KEY_FILES.get(spKey);
        // An unknown spKey and a path with no task both give "-1".
        return progress(filePath == null ? null : DownloadManager.get().getDownloadInfoByFilePath(filePath));
    }

    public static void pauseDownloadFile(String filePath) {
        DownloadManager.get().pauseByFilePath(filePath);
    }

    public static void cancelDownloadFile(String filePath, String spKey) {
        // The key is dropped before cancelling, so later progress queries for it return "-1".
        CACHE_KEY_FILES.remove(spKey);
        DownloadManager.get().cancelByFilePath(filePath, true);
    }

    /**
     * 安装 APK 文件：系统安装界面
     */
    public static void installApkFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // Always started from the application context with a new task, independent of the current
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    // ---------------------------------------------------------------- 摄像头（position：1 后置，2 前置；0 切换到另一个）

    private static Camera camera;
    /**
     * Holds 1 for back or 2 for front while a camera is open; closeCamera resets it to 0.
     */
    private static int cameraPosition;

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    private static int cameraId(int position) {
        // Only 2 selects the front camera; any other value, including 0 and 1, looks for a back
        // camera.
        int facing = position == 2 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        // -1 means no camera has the requested facing; openCamera logs it and leaves the camera
        // closed.
        return -1;
    }

    /**
     * 打开摄像头并开始预览；width、height 大于 0 时设为预览尺寸
     */
    public static void openCamera(int position, int width, int height) {
        // Any camera open from an earlier call is stopped and released first, so a single handle
        // is held at a time.
        closeCamera();
        int id = cameraId(position);
        if (id < 0) {
            LogUtil.e(TAG, "no camera at position " + position);
            return;
        }
        try {
            camera = Camera.open(id);
            if (width > 0 && height > 0) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(width, height);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // The position is recorded only after preview started, so a failed open leaves the
            // camera null and the position from closeCamera at 0.
            cameraPosition = position;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "openCamera: " + e);
            camera = null;
        }
    }

    public static void switchCamera(int position) {
        if (position == 0) {
            // Position 0 toggles: a front camera switches to back, anything else, including no
            // open camera, switches to front; passing 0, 0 keeps the default preview size.
            position = cameraPosition == 2 ? 1 : 2;
        }
        openCamera(position, 0, 0);
    }

    /**
     * @return 当前摄像头位置，未打开时 0
     */
    public static int getCamarePosition() {
        // Reports 0 while no camera is open even if a position was set earlier.
        return camera == null ? 0 : cameraPosition;
    }

    public static boolean isCameraOpen() {
        return camera != null;
    }

    public static void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // Position is cleared together with the handle so getCamarePosition and switchCamera
            // see the closed state.
            cameraPosition = 0;
        }
    }

    /**
     * 拍照，JPEG 写到 path（为空时写到 files/camera/photograph.jpg）
     */
    public static void photograph(int width, int height, String path) {
        if (camera == null) {
            LogUtil.e(TAG, "photograph: camera is not open");
            return;
        }
        // An empty path writes to camera/photograph.jpg under the app files folder, overwriting
        // the previous photo.
        final File file = TextUtils.isEmpty(path)
                ? new File(context().getFilesDir(), "camera/photograph.jpg") : new File(path);
        if (width > 0 && height > 0) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureSize(width, height);
            camera.setParameters(parameters);
        }
        // takePicture returns at once; the JPEG callback writes the file later, so the file is not
        // ready when this method returns.
        camera.takePicture(null, null, (data, cam) -> {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data == null ? new byte[0] : data);
                LogUtil.i(TAG, "photo " + file + " (" + file.length() + " bytes)");
            } catch (IOException e) {
                LogUtil.e(TAG, "photograph: " + e);
            }
            // Preview is restarted after each shot because the camera stops previewing once a
            // picture is taken.
            cam.startPreview();
        });
    }

    @SuppressWarnings("deprecation")
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Vibrates for 300 ms, and only when the device reports a vibrator.
            vibrator.vibrate(300);
        }
    }

    // ---------------------------------------------------------------- 声音（soundName：文件路径或 assets 路径）

    private static final Map<Integer, MediaPlayer> SOUNDS = new ConcurrentHashMap<>();
    /**
     * Ids paused by pauseAllSound, so resumeAllSound restarts only those; it is touched only
     * inside those two synchronized methods.
     */
    private static final Set<Integer> PAUSED_ALL = new HashSet<>();
    /**
     * Sound ids count up from 1, so a successful id differs from the -1 failure value returned by
     * playSound.
     */
    private static int nextSoundId = 1;

    private static MediaPlayer prepare(String soundName) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try {
            // An existing file path is played directly; any other name is opened from assets.
            if (new File(soundName).isFile()) {
                player.setDataSource(soundName);
            } else {
                try (AssetFileDescriptor fd = context().getAssets().openFd(soundName)) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            }
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            player.release();
            // The player is released on any failure and runtime errors are wrapped, so callers
            // handle a single IOException type.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * @return 声音流 id，播放失败时 -1
     */
    public static synchronized int playSound(String soundName, boolean isLoop) {
        try {
            final MediaPlayer player = prepare(soundName);
            // The id is taken only after preparing succeeded, so failed attempts do not use up
            // ids.
            final int id = nextSoundId++;
            player.setLooping(isLoop);
            // Completion stops, releases and removes the player from SOUNDS; a looping player does
            // not complete and stays until stopSound or stopAllSound.
            player.setOnCompletionListener(mp -> stopSound(id));
            SOUNDS.put(id, player);
            player.start();
            return id;
        } catch (IOException e) {
            LogUtil.e(TAG, "playSound " + soundName + ": " + e);
            return -1;
        }
    }

    /**
     * @return 时长（秒），读不出时 0
     */
    public static float soundDuration(String soundName) {
        try {
            MediaPlayer player = prepare(soundName);
            // Duration comes in milliseconds, e.g. 2500 ms gives 2.5 seconds; the temporary player
            // is released right after.
            float seconds = player.getDuration() / 1000f;
            player.release();
            return seconds;
        } catch (IOException e) {
            LogUtil.e(TAG, "soundDuration " + soundName + ": " + e);
            return 0;
        }
    }

    public static void pauseSound(int soundId) {
        MediaPlayer player = SOUNDS.get(soundId);
        // Unknown ids and players that are not playing are ignored, so pausing twice is harmless.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void resumeSound(int soundId) {
        MediaPlayer player = SOUNDS.get(soundId);
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public static void stopSound(int soundId) {
        MediaPlayer player = SOUNDS.remove(soundId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public static void stopAllSound() {
        for (Integer id : SOUNDS.keySet()) {
            stopSound(id);
        }
    }

    public static synchronized void pauseAllSound() {
        for (Map.Entry<Integer, MediaPlayer> sound : SOUNDS.entrySet()) {
            // Only sounds that are playing are recorded, so a sound the game paused itself stays
            // paused after resumeAllSound.
            if (sound.getValue().isPlaying()) {
                sound.getValue().pause();
                PAUSED_ALL.add(sound.getKey());
            }
        }
    }

    public static synchronized void resumeAllSound() {
        // resumeSound skips ids already stopped and removed from SOUNDS since the pause.
        for (Integer id : PAUSED_ALL) {
            resumeSound(id);
        }
        // Clearing makes each pauseAllSound and resumeAllSound pair independent of the one before.
        PAUSED_ALL.clear();
    }

    public static void changeAudioVolume(String soundId, float volume) {
        try {
            // The id arrives as a string; a value that does not parse is logged, and an unknown id
            // is ignored.
            MediaPlayer player = SOUNDS.get(Integer.parseInt(soundId));
            if (player != null) {
                player.setVolume(volume, volume);
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "changeAudioVolume: bad sound id " + soundId);
        }
    }

    // ---------------------------------------------------------------- 录音（WAV）

    private static volatile Recorder recorder;
    /**
     * The single player for recordings; playRecord stops the previous one before starting, so one
     * recording plays at a time.
     */
    private static MediaPlayer recordPlayer;

    public static boolean canRecord() {
        return context().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * 开始把麦克风录成 WAV 文件
     *
     * @param format   采样率（Hz）
     * @param codec    采样位数（8 或 16）
     * @param channels 声道数（1 或 2）
     */
    public static synchronized void startRecord(String path, int unused1, int unused2, float format, float codec, float channels) {
        stopRecord();
        try {
            // Only 8 selects 8-bit samples and only 2 selects stereo; other values become 16-bit
            // and mono. format is truncated to an int sample rate.
            recorder = new Recorder(path, (int) format, (int) codec == 8 ? 8 : 16, (int) channels == 2 ? 2 : 1);
            recorder.start();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "startRecord: " + e);
            recorder = null;
        }
    }

    public static synchronized void stopRecord() {
        if (recorder != null) {
            // finish waits for the thread to write the WAV header before the field is cleared.
            recorder.finish();
            recorder = null;
        }
    }

    /**
     * @return 最近一段录音的平均功率（dBFS，-160 为静音），没有录音时 -160
     */
    public static float recordAveragePower() {
        // Read once into a local because the volatile field may be cleared by stopRecord on
        // another thread.
        Recorder current = recorder;
        return current == null ? Recorder.SILENCE : current.averagePower;
    }

    public static synchronized void playRecord(String path) {
        stopPlayRecord();
        try {
            recordPlayer = prepare(path);
            recordPlayer.start();
        } catch (IOException e) {
            LogUtil.e(TAG, "playRecord " + path + ": " + e);
        }
    }

    public static synchronized void stopPlayRecord() {
        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer.release();
            recordPlayer = null;
        }
    }

    /**
     * 录音线程：PCM 写进 WAV 文件，结束时补上文件头
     */
    private static class Recorder extends Thread {

        static final float SILENCE = -160f;

        final File file;
        final int sampleRate;
        final int bits;
        final int channels;
        final AudioRecord record;
        volatile boolean running = true;
        volatile float averagePower = SILENCE;

        Recorder(String path, int sampleRate, int bits, int channels) {
            super("Recorder");
            this.file = new File(path);
            // A sample rate of 0 or less falls back to 16000 Hz.
            this.sampleRate = sampleRate > 0 ? sampleRate : 16000;
            this.bits = bits;
            this.channels = channels;
            int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            // The buffer is at least 4096 bytes, the size of each read in run.
            int size = Math.max(AudioRecord.getMinBufferSize(this.sampleRate, channelMask, encoding), 4096);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, channelMask, encoding, size);
        }

        @Override
        public void run() {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncates an existing file so bytes from a longer earlier recording do not
                // remain after the new data.
                out.setLength(0);
                // Reserves room for the 44-byte header, which is filled in once the data length is
                // known.
                out.write(new byte[44]);
                byte[] buffer = new byte[4096];
                // Example: 16000 Hz, mono, 16 bits gives 32000 bytes per second.
                long byteRate = (long) sampleRate * channels * bits / 8;
                long started = System.currentTimeMillis();
                record.startRecording();
                while (running) {
                    int n = record.read(buffer, 0, buffer.length);
                    // A read of 0 or an error code ends the loop, and the header is still written
                    // below.
                    if (n <= 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    // Power is computed for each chunk, so recordAveragePower reflects the most
                    // recent block.
                    averagePower = power(buffer, n);
                    // Keeps to real time where the microphone hands out data faster than it records.
                    long ahead = (out.length() - 44) * 1000 / byteRate - (System.currentTimeMillis() - started);
                    // Example: at 32000 bytes per second, 64000 data bytes are 2000 ms of audio;
                    // if only 1500 ms have passed, the thread sleeps 500 ms.
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
                record.stop();
                // The data length is the file length minus the 44 header bytes.
                writeHeader(out, (int) out.length() - 44);
                LogUtil.i(TAG, "recorded " + file + " (" + out.length() + " bytes)");
            } catch (IOException | RuntimeException | InterruptedException e) {
                LogUtil.e(TAG, "record: " + e);
            } finally {
                // Releasing in finally frees the microphone whether the loop ended normally or
                // with an error.
                record.release();
            }
        }

        private float power(byte[] buffer, int n) {
            double sum = 0;
            int samples = 0;
            // The step is one byte for 8-bit and two bytes for 16-bit samples.
            for (int i = 0; i + 1 < n; i += bits / 8) {
                // 8-bit samples are unsigned around 128; 16-bit samples are little-endian signed
                // shorts; both are scaled to about -1..1.
                double sample = bits == 8 ? ((buffer[i] & 0xff) - 128) / 128.0
                        : (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)) / 32768.0;
                sum += sample * sample;
                samples++;
            }
            double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
            // Example: a steady 16-bit amplitude of 16384 gives rms 0.5, so 20 * log10(0.5) is
            // about -6.02 dBFS; silence or no samples gives -160, which is also the lower limit.
            return rms <= 0 ? SILENCE : (float) Math.max(SILENCE, 20 * Math.log10(rms));
        }

        private void writeHeader(RandomAccessFile out, int dataLength) throws IOException {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is the file length minus 8, i.e. 36 header bytes after it plus the
            // data, e.g. 32000 data bytes give 32036.
            header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
            // Byte rate and block align match the data, e.g. 16000 Hz stereo 16-bit gives 64000
            // bytes per second and 4 bytes per frame.
            header.putInt(sampleRate).putInt(sampleRate * channels * bits / 8);
            header.putShort((short) (channels * bits / 8)).putShort((short) bits);
            header.put("data".getBytes()).putInt(dataLength);
            // The header overwrites the 44 placeholder bytes written at the start of run.
            out.seek(0);
            out.write(header.array());
        }

        void finish() {
            running = false;
            try {
                // Waits up to 2 seconds for the thread to finish the header; an interrupt during
                // the wait restores the caller's interrupt flag.
                join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---------------------------------------------------------------- 静音监听：手机静音时暂停所有声音，取消静音时恢复

    private static BroadcastReceiver muteReceiver;

    public static synchronized void startMuteListen() {
        // Only one receiver is registered; repeat calls do nothing until stopMuteListen.
        if (muteReceiver != null) {
            return;
        }
        muteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as normal; normal mode resumes the sounds paused here,
                // while silent or vibrate mode pauses all playing sounds.
                int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
                if (mode == AudioManager.RINGER_MODE_NORMAL) {
                    resumeAllSound();
                } else {
                    pauseAllSound();
                }
            }
        };
        // Registered on the application context, so it stays active across activities until
        // stopMuteListen.
        context().registerReceiver(muteReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    public static synchronized void stopMuteListen() {
        if (muteReceiver != null) {
            context().unregisterReceiver(muteReceiver);
            muteReceiver = null;
        }
    }

    public static boolean isMuteListen() {
        return muteReceiver != null;
    }

    // ---------------------------------------------------------------- 其他应用与市场

    public static boolean isWXInstalled() {
        return ApkUtil.isInstalled("com.tencent.mm");
    }

    public static boolean isQQInstalled() {
        return ApkUtil.isInstalled("com.tencent.mobileqq");
    }

    public static boolean checkSamsungMarket() {
        return ApkUtil.isInstalled("com.sec.android.app.samsungapps");
    }

    public static boolean checkXiaoMiMarket() {
        return ApkUtil.isInstalled("com.xiaomi.market");
    }

    public static boolean checkDownloadMarket() {
        return BusinessMarketUtil.checkDownloadMarket();
    }

    /**
     * @return 已安装应用的版本号，未安装时 -1
     */
    @SuppressWarnings("deprecation")
    public static int getApkVersionCode(String appKey) {
        try {
            // Returns -1 when the package is not installed.
            return context().getPackageManager().getPackageInfo(appKey, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 在手机上的应用市场（不限 Google Play）打开应用详情页
     */
    public static void openOtherMarket(String appKey) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey)));
    }

    /**
     * 安装 apkPath；type 只记进日志
     */
    public static void install(String apkPath, String appKey, String type) {
        LogUtil.i(TAG, "install " + appKey + " (" + type + ") from " + apkPath);
        installApkFile(apkPath);
    }

    /**
     * 安装已下载到应用 APK 位置的 appKey
     */
    public static void installApk(String appKey) {
        File apk = ApkUtil.getApkFile(appKey);
        if (apk.isFile()) {
            installApkFile(apk.getPath());
        } else {
            LogUtil.e(TAG, "installApk: " + appKey + " is not downloaded");
        }
    }

    public static void launchApp(String appKey, boolean isCleanup) {
        ApkUtil.launchApp(appKey, isCleanup);
    }

    public static void uninstallApp(String appKey) {
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appKey)));
    }

    // ---------------------------------------------------------------- 盒子、家长与用户信息

    /** 本地盒子（网页盒子）的开关：广告开关中的 box_state */
    public static boolean isOpenLocalBox() {
        // Only a stored "1" means on; a missing key defaults to "0", i.e. off.
        return "1".equals(SpUtil.getString("box_state", "0"));
    }

    public static void openLocalBox() {
        openWebNavigator("", 0);
    }

    /**
     * 打开网页；url 为空时打开网页盒子
     */
    public static void openWebNavigator(String url, int type) {
        // An empty url opens the base URL from SinyeeAppUtil in the browser.
        openBrowser(TextUtils.isEmpty(url) ? SinyeeAppUtil.getBaseUrl() : url);
    }

    public static void showVerify(int kind, String place) {
        VerifyPao.showVerify(kind, 0, place, 0);
    }

    public static void showParentCenter() {
        ParentCenterPao.showParentCenter();
    }

    /** 家长中心设置的孩子年龄，没有时 "" */
    public static String getAppAge() {
        return UserUtil.getAge4SelfAd();
    }

    /** 统计用的年龄，没有时 "unknown" */
    public static String getAge4Umeng() {
        String age = getAppAge();
        return TextUtils.isEmpty(age) ? "unknown" : age;
    }

    /** 语言组：繁体中文地区为 "zht"，其余中文为 "zh"，其他语言为语言代码 */
    public static String getLangGroup() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        // Example: zh_TW, zh_HK and zh_MO give "zht", zh_CN gives "zh", and en_US gives "en".
        return Arrays.asList("TW", "HK", "MO").contains(locale.getCountry()) ? "zht" : "zh";
    }

    // ---------------------------------------------------------------- 自有广告数据

    /** 请求自有广告列表，types 可用逗号分隔多个类型 */
    public static void requestAdList(String types) {
        // Example: "a, b" requests types "a" and "b", with spaces trimmed around each.
        for (String type : types.split(",")) {
            AdManagerPao.requestAdType(type.trim());
        }
    }

    public static String getADData(String kind) {
        // International builds read ad data from GoogleAdPao, all others from BBAdSystemPao;
        // handleLocalData below splits the same way.
        return ApkUtil.isInternationalApp() ? GoogleAdPao.getADData(kind) : BBAdSystemPao.getADData(kind);
    }

    public static void handleLocalData(String type) {
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.handleLocalData(type);
        } else {
            BBAdSystemPao.handleLocalData(type);
        }
    }

    /** 内置的自有广告数据（JSON） */
    public static String getDefaultData(String kind) {
        return AdManagerPao.getDefaultSelfAdData(kind);
    }
}
