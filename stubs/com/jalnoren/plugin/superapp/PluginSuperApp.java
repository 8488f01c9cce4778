// Stand-in: the "SuperApp" plugin (the super app that hosts the maker's child apps), which this repo
// does not hold. It keeps the child and group data it is given and reads them back; a super-app
// download only says so in the log.
package com.jalnoren.plugin.superapp;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.interfaces.ISuperApp;

import org.json.JSONObject;

public class PluginSuperApp extends BasePlugin implements ISuperApp {

    private final JSONObject childData = new JSONObject();
    private String groupData = "";

    @Override
    public void saveChildPackageData(String appKey, String params) {
        try {
            childData.put(appKey, params);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getSuperAppDatas() {
        return childData.toString();
    }

    @Override
    public String getSuperAppGroupData() {
        return groupData;
    }

    @Override
    public void setSuperAppGroupData(String data) {
        groupData = data;
    }

    @Override
    public String getDefaultSuperAppData() {
        return "[]";
    }

    @Override
    public void downloadSuperApp(OpenAppBean openAppBean) {
        Log.i("SuperApp", "download super app for " + openAppBean.appKey + " at " + openAppBean.type);
    }
}
