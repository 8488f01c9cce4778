/*
 * Routes download requests by action name to DownloadManagerPao, reading each call's arguments
 * from the request by key. Start, pause and cancel actions reply with success as soon as the
 * DownloadManagerPao call returns, so the reply never carries the download's outcome. The two
 * query actions fetch a BaseDownloadInfo and answer with it turned into a JSON object string by
 * downloadInfoToJson. None of the actions here checks its string arguments for emptiness before
 * passing them on.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.plugins.pao.DownloadManagerPao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载相关
 */
public class DownloadHandler extends RouteHandler {
    public DownloadHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    protected void setRequest(RouteRequest request) {
        // The base class takes the request first; only then does the switch pick an action, and
        // each action reads its arguments after this point.
        super.setRequest(request);
        // An action string that matches no case leaves this method without any setResponse call; a
        // null action makes the string switch throw NullPointerException.
        switch (request.action) {
            case "startDownload":
                startDownload();
                break;
            case "startSimpleDownload":
                startSimpleDownload();
                break;
            case "startApkDownload":
                startApkDownload();
                break;
            case "startZipDownload":
                startZipDownload();
                break;
            case "pauseByUrl":
                pauseByUrl();
                break;
            case "pauseByFilePath":
                pauseByFilePath();
                break;
            case "cancelByUrl":
                cancelByUrl();
                break;
            case "cancelByFilePath":
                cancelByFilePath();
                break;
            case "getDownloadInfoByUrl":
                getDownloadInfoByUrl();
                break;
            case "getDownloadInfoByFilePath":
                getDownloadInfoByFilePath();
                break;
        }
    }

    public void startDownload() {
        // The fifth argument is fixed at false and the last at null; title, filePath and iconUrl
        // are forwarded as read, even when empty.
        DownloadManagerPao.startDownload(
                getString("url"),
                getString("title"),
                getString("filePath"),
                getString("iconUrl"),
                false,
                getBoolean("restart"),
                null
        );
        setResponse(RouteResult.success());
    }

    public void startSimpleDownload() {
        DownloadManagerPao.startSimpleDownload(
                getString("url"),
                getString("filePath"),
                getBoolean("restart"),
                null
        );
        setResponse(RouteResult.success());
    }

    public void startApkDownload() {
        String url = getString("url");
        String title = getString("title");
        String filePath = getString("filePath");
        String iconUrl = getString("iconUrl");
        String packageName = getString("packageName");
        boolean isSilentInstall = getBoolean("install");
        boolean restart = getBoolean("restart");
        // channelType stays "10000" unless request.type is exactly "1", "2" or "3"; for example
        // type "2" gives "10002", while a null, "0" or "4" type keeps "10000".
        String channelType = "10000";
        if (request.type != null) {
            if (request.type.equals("1")) {
                channelType = "10001";
            } else if (request.type.equals("2")) {
                channelType = "10002";
            } else if (request.type.equals("3")) {
                channelType = "10003";
            }
        }
        DownloadManagerPao.startDownloadApk(url, title, filePath, iconUrl, packageName, isSilentInstall, false, restart, channelType, null);
        setResponse(RouteResult.success());
    }

    public void startZipDownload() {
        // Unlike startDownload, the sixth argument here is fixed at true, and upZipPath is read as
        // its own key and passed just after iconUrl.
        DownloadManagerPao.startDownloadZip(
                getString("url"),
                getString("title"),
                getString("filePath"),
                getString("iconUrl"),
                getString("upZipPath"),
                true,
                getBoolean("restart"),
                null
        );
        setResponse(RouteResult.success());
    }

    public void pauseByUrl() {
        // Pause and cancel actions forward url or filePath unchecked and send success without
        // reading any result from DownloadManagerPao.
        DownloadManagerPao.pauseByUrl(getString("url"));
        setResponse(RouteResult.success());
    }

    public void pauseByFilePath() {
        DownloadManagerPao.pauseByFilePath(getString("filePath"));
        setResponse(RouteResult.success());
    }

    public void cancelByUrl() {
        // deleteFile is read as a boolean and passed alongside the url; the filePath variant below
        // does the same with filePath.
        DownloadManagerPao.cancelByUrl(getString("url"), getBoolean("deleteFile"));
        setResponse(RouteResult.success());
    }

    public void cancelByFilePath() {
        DownloadManagerPao.cancelByFilePath(getString("filePath"), getBoolean("deleteFile"));
        setResponse(RouteResult.success());
    }

    public void getDownloadInfoByUrl() {
        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByUrl(getString("url"));
        // A null info from the lookup becomes "{}" in downloadInfoToJson, so this action always
        // replies with a JSON object string.
        String json = downloadInfoToJson(info);
        respondWithString(json);
    }

    public void getDownloadInfoByFilePath() {
        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByFilePath(getString("filePath"));
        String json = downloadInfoToJson(info);
        respondWithString(json);
    }

    /**
     * id, filePath, url and errorMessage are written only when TextUtils.isEmpty is false for
     * them, so null and "" both drop the key; soFarBytes, totalBytes, progress, downloadState and
     * errorCode are always written. For example, an info with id "7", a null url and an empty
     * errorMessage gives an object with id, the five numeric keys and filePath only if it is set.
     */
    public String downloadInfoToJson(BaseDownloadInfo info) {
        JSONObject jsonObject = new JSONObject();
        // A null info yields the empty object "{}" rather than null.
        if (info == null) {
            return jsonObject.toString();
        }
        try {
            if(!TextUtils.isEmpty(info.getId())){
                jsonObject.put("id", info.getId());
            }
            if(!TextUtils.isEmpty(info.getFilePath())){
                jsonObject.put("filePath", info.getFilePath());
            }
            if(!TextUtils.isEmpty(info.getUrl())){
                jsonObject.put("url", info.getUrl());
            }
            jsonObject.put("soFarBytes", info.getSoFarBytes());
            jsonObject.put("totalBytes", info.getTotalBytes());
            jsonObject.put("progress", info.getProgress());
            jsonObject.put("downloadState", info.getDownloadState());
            jsonObject.put("errorCode", info.getErrorCode());
            if(!TextUtils.isEmpty(info.getErrorMessage())){
                jsonObject.put("errorMessage", info.getErrorMessage());
            }
        } catch (JSONException e) {
            // If a put throws JSONException, the keys written before it remain and the partly
            // filled object is still returned below.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
