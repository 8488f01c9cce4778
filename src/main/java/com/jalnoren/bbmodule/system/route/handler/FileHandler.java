/*
 * Handles file, assets and older download actions by reading named request arguments and
 * forwarding them to static PlatformSystem methods. Most actions first test their required strings
 * with TextUtils.isEmpty, which is true for both null and "", and answer illegalParams without
 * reaching PlatformSystem when one fails. Where the action passes on a boolean or string from
 * PlatformSystem it replies through respondWithBoolean or respondWithString; the others report
 * success once the call returns. Several action names differ from the method they reach, so the
 * switch is the only map from request to method.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;

/**
 * 与文件相关的接口
 */
public class FileHandler extends RouteHandler {
    public FileHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    public void setRequest(RouteRequest request) {
        // The base class takes the request before dispatch; every action method reads its
        // arguments only after this call.
        super.setRequest(request);
        // Action strings differ from method names in places: "unZip" runs unzip, "assetsPathFiles"
        // runs listAssetsFiles and "removeFileForThread" runs removeDirectoryThread. An unmatched
        // action sets no response here.
        switch (request.action) {
            case "unZip":
                unzip();
                break;
            case "copyAssets":
                copyAssets();
                break;
            case "isExistInSDCard":
                isExistInSDCard();
                break;
            case "checkFileInFilesDir":
                checkFileInFilesDir();
                break;
            case "existsAssets":
                existsAssets();
                break;
            case "assetsPathFiles":
                listAssetsFiles();
                break;
            case "removeDirectory":
                removeDirectory();
                break;
            case "removeFile":
                removeFile();
                break;
            case "deleteDir4SDCard":
                deleteDir4SDCard();
                break;
            case "removeFileForThread":
                removeDirectoryThread();
                break;
            case "download":
                download();
                break;
            case "removeApkFile":
                removeApkFile();
                break;
            case "getApkDlProgress":
                getApkDlProgress();
                break;
            case "cancel":
                cancel();
                break;
            case "dlApk":
                dlApk();
                break;
            case "downloadFile":
                downloadFile();
                break;
            case "getDownloadProcess":
                getDownloadProcess();
                break;
            case "pauseDownloadFile":
                pauseDownloadFile();
                break;
            case "cancelDownloadFile":
                cancelDownloadFile();
                break;
        }
    }

    /**
     * 解压文件。
     *
     * @param filePath 压缩文件路径
     * @param desPath  解压到哪个目录
     */
    private void unzip() {
        // Both paths are required; the boolean from PlatformSystem.unzip is the reply, so false
        // reaches the caller as a value rather than as an error result.
        String filePath = getString("filePath");
        String desPath = getString("desPath");
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(desPath)) {
            boolean result = PlatformSystem.unzip(filePath, desPath);
            respondWithBoolean(result);
        } else {
            setResponse(RouteResult.illegalParams());
        }
    }


    /**
     * 拷贝Assets中的文件到指定文件。
     *
     * @param filePath 目标文件路径
     * @param dir      拷贝文件所在目录(assets下面的路径)
     * @param fileName 文件名字
     */
    private void copyAssets() {
        String filePath = getString("filePath");
        String dir = getString("dir");
        String fileName = getString("fileName");
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fileName)) {
            // All three arguments must be non-empty; the copy call returns nothing to check, so
            // success only means it returned.
            PlatformSystem.copyAssets(filePath, dir, fileName);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.illegalParams());
        }
    }

    /**
     * 判断该文件是否存在于SD卡中
     */
    private void isExistInSDCard() {
        String filePath = getString("filePath");
        // filePath is the only argument; null and "" both give illegalParams, otherwise the
        // boolean from the existence check is the reply, the same rule the next two actions
        // follow.
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            boolean result = PlatformSystem.isExistInSDCard(filePath);
            respondWithBoolean(result);
        }

    }

    /**
     * 判断一个文件是否存在files目录里面
     */
    private void checkFileInFilesDir() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            boolean result = PlatformSystem.checkFileInFilesDir(filePath);
            respondWithBoolean(result);
        }
    }

    /**
     * 判断assets目录下文件否存在
     */
    private void existsAssets() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            boolean isExists = PlatformSystem.existsAssets(filePath);
            respondWithBoolean(isExists);
        }
    }

    /**
     * 列举assets下指定目录的文件
     */
    private void listAssetsFiles() {
        String dirPath = getString("dirPath");
        // No emptiness check here: dirPath goes to PlatformSystem.filepathes as read, even null or
        // empty, and the returned string is set as the response data directly instead of through
        // respondWithString.
        String filepathes = PlatformSystem.filepathes(dirPath);
        setResponseData(filepathes);
    }

    /**
     * 删除目录
     */
    private void removeDirectory() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            // removeDirectory returns nothing here, so success is sent once it returns; removeFile
            // below passes on a boolean instead.
            PlatformSystem.removeDirectory(dirPath);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 删除单个文件
     */
    private void removeFile() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            boolean flag = PlatformSystem.removeFile(filePath);
            respondWithBoolean(flag);
        }
    }

    private void deleteDir4SDCard() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.deleteDir4SDCard(dirPath);
            setResponse(RouteResult.success());
        }
    }

    private void removeDirectoryThread() {
        String dirPath = getString("dirPath");
        if (TextUtils.isEmpty(dirPath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            // Same argument rule as removeDirectory; this method is reached through the
            // "removeFileForThread" action name.
            PlatformSystem.removeDirectoryThread(dirPath);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 下载文件
     *
     * @param url       下载文件url
     * @param savePath  文件保存路径
     * @param suffixName 文件后缀 如：.apk
     */
    private void download() {
        String url = getString("url");
        String savePath = getString("savePath");
        String suffixName = getString("suffixName");
        // All three must be non-empty, so a suffixName of "" alone is enough for illegalParams;
        // success only means the download call returned.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(suffixName)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.download(url, savePath, suffixName);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 删除APK文件
     *
     * @param filePath 文件路径
     */
    private void removeApkFile() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            // Calls the same PlatformSystem.removeFile as the removeFile action, but its boolean
            // is not read and the reply is success whenever filePath is given.
            PlatformSystem.removeFile(filePath);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 获取APK下载进度
     *
     * @param url 下载地址
     */
    private void getApkDlProgress() {
        String url = getString("url");
        String appKey = getString("appKey");
        String filePath = getString("filePath");
        // url and appKey are required; filePath is optional and only chooses which overload runs.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey)) {
            setResponse(RouteResult.illegalParams());
        } else {
            // An empty or null filePath selects the two-argument getApkDlProgress, otherwise the
            // three-argument one; for example url "u", appKey "k" and filePath "" lead to
            // getApkDlProgress("u", "k").
            if (TextUtils.isEmpty(filePath)) {
                String progress = PlatformSystem.getApkDlProgress(url, appKey);
                respondWithString(progress);
            } else {
                String progress = PlatformSystem.getApkDlProgress(url, appKey, filePath);
                respondWithString(progress);
            }
        }
    }

    /**
     * 取消下载
     */
    private void cancel() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.cancel(filePath);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 下载APK
     *
     * @param url      下载文件url
     * @param appKey   应用key
     * @param adType   广告类型
     * @param rightNow 是否立即开始
     */
    private void dlApk() {
        String url = getString("url");
        String appKey = getString("appKey");
        String adType = getString("adType");
        // rightNow is read as a boolean and not validated; only url, appKey and adType can cause
        // illegalParams.
        boolean autoStart = getBoolean("rightNow");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(adType)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.dlApk(url, appKey, adType, autoStart);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 下载文件
     *
     * @param url            下载地址
     * @param filePath       文件路径
     * @param spKey          缓存key
     * @param appKey         应用key
     * @param isInstallation 是否安装
     */
    private void downloadFile() {
        String url = getString("url");
        String filePath = getString("filePath");
        String spKey = getString("spKey");
        String appKey = getString("appKey");
        boolean isInstallation = getBoolean("isInstallation");
        // appKey and isInstallation are forwarded without checks, so a null or empty appKey still
        // reaches PlatformSystem; url, filePath and spKey are the required ones.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(spKey)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.downloadFile(url, filePath, spKey, appKey, isInstallation);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 获取下载进度
     *
     * @param spKey 缓存key
     */
    private void getDownloadProcess() {
        String spKey = getString("spKey");
        if (TextUtils.isEmpty(spKey)) {
            setResponse(RouteResult.illegalParams());
        } else {
            // The progress string from PlatformSystem is sent back unchanged through
            // respondWithString.
            String process = PlatformSystem.getDownloadProcess(spKey);
            respondWithString(process);
        }

    }

    /**
     * 暂停下载任务
     *
     * @param filePath 文件路径
     */
    private void pauseDownloadFile() {
        String filePath = getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.pauseDownloadFile(filePath);
            setResponse(RouteResult.success());
        }
    }

    /**
     * 取消下载任务
     *
     * @param filePath 文件路径
     * @param spKey    缓存key
     */
    private void cancelDownloadFile() {
        String filePath = getString("filePath");
        String spKey = getString("spKey");
        // Both filePath and spKey are required here, while pauseDownloadFile needs only filePath.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(spKey)) {
            setResponse(RouteResult.illegalParams());
        } else {
            PlatformSystem.cancelDownloadFile(filePath, spKey);
            setResponse(RouteResult.success());
        }
    }
}
