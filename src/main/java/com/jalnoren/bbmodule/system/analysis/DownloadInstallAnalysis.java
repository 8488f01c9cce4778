/*
 * Builds eight AnalysisBean records for the download and install stages of an app. There are four
 * statuses (download, download complete, install start, install success), each present once with
 * apiTag "1" and once with apiTag "3". str1 comes from the OpenAppBean key for that stage and str2
 * from appKey. Beans are made by cloning and reassigning fields, and a failure while building
 * returns an empty list.
 */
package com.jalnoren.bbmodule.system.analysis;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载/安装统计数据集合类
 */

public class DownloadInstallAnalysis {

    public static List<AnalysisBean> create(OpenAppBean openAppBean) {
        List<AnalysisBean> analysisBeanList = new ArrayList<>();

        try {
            // 1，下载
            AnalysisBean analysisBeanDownload = new AnalysisBean();
            analysisBeanDownload.status = "1";
            analysisBeanDownload.apiTag = "1";
            // A null openAppBean throws here and the empty list is returned. Null key fields are
            // simply assigned as they are.
            analysisBeanDownload.str1 = openAppBean.downloadKey;
            analysisBeanDownload.str2 = openAppBean.appKey;
            // Each apiTag "3" twin is a clone of its stage bean with only apiTag changed.
            AnalysisBean analysisBeanDownload1 = analysisBeanDownload.clone();
            analysisBeanDownload1.apiTag = "3";

            // 2，下载完成
            AnalysisBean analysisBeanDownloadCompletion = analysisBeanDownload.clone();
            analysisBeanDownloadCompletion.status = "2";
            analysisBeanDownloadCompletion.str1 = openAppBean.downloadCompleKey;
            AnalysisBean analysisBeanDownloadCompletion1 = analysisBeanDownloadCompletion.clone();
            analysisBeanDownloadCompletion1.apiTag = "3";

            // 3，安装启动
            AnalysisBean analysisBeanInstall = analysisBeanDownload.clone();
            analysisBeanInstall.status = "3";
            analysisBeanInstall.str1 = openAppBean.installKey;
            AnalysisBean analysisBeanInstall1 = analysisBeanInstall.clone();
            analysisBeanInstall1.apiTag = "3";

            // 4，安装成功
            AnalysisBean analysisBeanInstallCompletion = analysisBeanDownload.clone();
            analysisBeanInstallCompletion.status = "4";
            analysisBeanInstallCompletion.str1 = openAppBean.installCompleKey;
            AnalysisBean analysisBeanInstallCompletion1 = analysisBeanInstallCompletion.clone();
            analysisBeanInstallCompletion1.apiTag = "3";

            // 添加数据至统计列表
            analysisBeanList.add(analysisBeanDownload);  // api_tag=1的下载
            analysisBeanList.add(analysisBeanDownload1);  // api_tag=3的下载
            analysisBeanList.add(analysisBeanDownloadCompletion);  // api_tag=1的下载完成
            analysisBeanList.add(analysisBeanDownloadCompletion1);  // api_tag=3的下载完成
            analysisBeanList.add(analysisBeanInstall);  // api_tag=1的安装启动
            analysisBeanList.add(analysisBeanInstall1);  // api_tag=3的安装启动
            analysisBeanList.add(analysisBeanInstallCompletion);  // api_tag=1的安装成功
            analysisBeanList.add(analysisBeanInstallCompletion1);  // api_tag=3的安装成功
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns either all eight beans or none.
        return analysisBeanList;
    }
}
