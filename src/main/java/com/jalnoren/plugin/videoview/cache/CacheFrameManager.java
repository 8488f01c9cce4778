/*
 * Extracts the start video's first key frame into a cached PNG and hands it back as a bitmap.
 * createCacheFrame works on a ThreadManager worker: it picks the video with getVideoPath, hashes
 * the bytes to name the cache file, and calls extractFrame unless that file exists or this app
 * version has used up its attempts. extractFrame races a 3-second delayed task against
 * MediaMetadataRetriever, and notifyComplete passes only the first finisher to the listener.
 * getCacheBitmap reads whatever file the last computed cachePath names.
 */
package com.jalnoren.plugin.videoview.cache;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.listeners.CreateCacheFrameListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.permissionsutils.PermissionUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Description :创建并管理启动视频的缓存帧文件
 */
public class CacheFrameManager {
    private static final String TAG = "处理缓存帧";
    private static CacheFrameManager instance;
    /**
     * Set by createCacheFrame before extractFrame runs. It tells extractFrame to open the url
     * through the asset manager rather than as a file path.
     */
    private boolean isAsset;
    private String cachePath;
    /**
     * Makes the listener fire once per createCacheFrame call. It is reset when that call starts
     * and set by notifyComplete.
     */
    private boolean completed;

    public static CacheFrameManager getInstance() {
        if (instance == null) {
            synchronized (CacheFrameManager.class) {
                instance = new CacheFrameManager();
            }
        }
        return instance;
    }

    /**
     * Returns at once, and the listener is called from the worker or from the delayed UI task. A
     * null listener means nothing is reported.
     */
    public void createCacheFrame(final CreateCacheFrameListener listener) {
        completed = false;
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getVideoPath();
                    if (TextUtils.isEmpty(url) && listener != null) {
                        listener.onCreateComplete();
                        return;
                    }
                    LogUtil.e(TAG, "获取md5开始");
                    String videoMd5 = "";
                    // getVideoPath returns asset paths that begin with res and SD card paths
                    // otherwise, so the prefix chooses how the bytes are read.
                    if (url.startsWith("res")) {
                        isAsset = true;
                        InputStream is = App.get().getAssets().open(url);
                        videoMd5 = BBFileUtil.getInputStreamMD5(is);
                    } else {
                        isAsset = false;
                        videoMd5 = BBFileUtil.getFileMD5(new File(url));
                    }
                    LogUtil.e(TAG, "获取md5结束");
                    if (listener != null && TextUtils.isEmpty(videoMd5)) {
                        notifyComplete(listener);
                        return;
                    }
                    // The file is named by content hash, so a replaced video gets a new file and
                    // never reuses a stale frame. For example, hash h gives <external cache
                    // dir>/cacheframe/h.png.
                    cachePath = App.get().getExternalCacheDir() + "/cacheframe/" + videoMd5 + ".png";
                    if (listener != null
                            && (BBFileUtil.checkFile(cachePath) || isOverLimit())) {
                        notifyComplete(listener);
                        return;
                    }
                    extractFrame(listener, url);
                } catch (Exception e) {
                    // A failure still completes the listener, so the caller is not left waiting.
                    e.printStackTrace();
                    notifyComplete(listener);
                }
            }
        });
    }

    private static final int MAX_RETRY_COUNT = 3;
    private static final String KEY_CREATE_TIME = "CREATE_CACHE_FRAME_TIME";

    private boolean isOverLimit() {
        // The key includes the version code, so each app version starts with a fresh allowance of
        // MAX_RETRY_COUNT attempts.
        String key = KEY_CREATE_TIME + App.getAppInfo().getVersionCode();
        return SpUtil.getInt(key, 0) >= MAX_RETRY_COUNT;
    }

    private void extractFrame(final CreateCacheFrameListener listener, String url) throws Exception {
        // 提取帧较耗时，最多等待3S后即通知完成
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                // 记录提取次数，达到上限后不再提取
                String key = KEY_CREATE_TIME + App.getAppInfo().getVersionCode();
                // Each extractFrame call schedules this task, so the stored count rises by one per
                // attempt and stops at 3. From then on isOverLimit blocks extraction for this
                // version.
                int count = SpUtil.getInt(key, 0);
                if (count < MAX_RETRY_COUNT) {
                    SpUtil.putInt(key, ++count);
                }
                // If extraction has already finished, completed is true and this call does
                // nothing.
                notifyComplete(listener);
            }
        }, 3000);
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            if (isAsset) {
                LogUtil.e("assets = " + url);
                AssetFileDescriptor afd = App.get().getAssets().openFd(url);
                // An asset sits inside the APK, so the retriever needs the descriptor together
                // with this entry's offset and length instead of a path.
                media.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                LogUtil.e("sdcard = " + url);
                media.setDataSource(url);
            }
            // Asking for time 0 with OPTION_CLOSEST_SYNC returns the sync frame nearest the start
            // of the video.
            Bitmap frame = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            BBFileUtil.savePNG(frame, cachePath);
        } finally {
            // The retriever is released even when reading or saving throws. The exception then
            // reaches the catch in createCacheFrame.
            media.release();
        }
        notifyComplete(listener);
    }

    /**
     * Synchronized because the worker and the delayed task can both call it. Whichever arrives
     * first sets completed and wins.
     */
    private synchronized void notifyComplete(CreateCacheFrameListener listener) {
        if (listener != null && !completed) {
            completed = true;
            listener.onCreateComplete();
        }
    }

    /**
     * Order tried: with storage permission, mov2.mp4 and then mov.mp4 in the language folder on
     * the SD card. After that, the zh asset when the language is zh, then the en asset, else an
     * empty string. For example, language zh with no SD files and the zh asset present gives
     * res/mov/jalnoren_start_zh.mp4.
     */
    public String getVideoPath() {
        String language = UIUtil.getLanguage();
        if (PermissionUtil.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 优先考虑本地切换视频
            String movPath = SDCardUtil.getSDPATH() + "com.sinyee.jalnoren/mov/" + language + "/mov.mp4";
            String mov2Path = SDCardUtil.getSDPATH() + "com.sinyee.jalnoren/mov/" + language + "/mov2.mp4";
            if (SDCardUtil.checkFileExist(mov2Path)) {
                return mov2Path;
            } else if (SDCardUtil.checkFileExist(movPath)) {
                return movPath;
            }
        }
        // 正常逻辑
        if (TextUtils.equals("zh", language) && AssetsUtil.checkFileExist(App.get(), "res/mov/jalnoren_start_zh.mp4")) {
            return "res/mov/jalnoren_start_zh.mp4";
        }
        if (AssetsUtil.checkFileExist(App.get(), "res/mov/jalnoren_start_en.mp4")) {
            return "res/mov/jalnoren_start_en.mp4";
        }
        return "";
    }

    public Bitmap getCacheBitmap() {
        // Only createCacheFrame sets cachePath, so this returns null until that has run. Even
        // after that, the file may not exist yet.
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }
        return BitmapUtil.getBitmapFromPath(cachePath);
    }
}
