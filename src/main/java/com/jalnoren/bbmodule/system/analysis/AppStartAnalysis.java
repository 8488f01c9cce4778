/*
 * Builds fixed lists of AnalysisBean records for an opened app, one record per status, each
 * holding a constant str1 tag and a str2 value taken from the OpenAppBean. createDescribeList
 * returns six beans: statuses 1–4 with apiTag "1" and str2 = describe, then statuses 2 and 4 with
 * apiTag "3" and str2 = appKey. createHashList returns four beans, statuses 1–4, with apiTag "1"
 * and str2 = appKey. Later beans are cloned from a base and only status and str1 are reassigned,
 * so apiTag and str2 carry over only as far as AnalysisBean.clone copies them.
 */
package com.jalnoren.bbmodule.system.analysis;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用统计数据集合类
 */

public class AppStartAnalysis {

    /**
     * A new list is made per call. Callers get the beans in the order added below.
     */
    public static List<AnalysisBean> createDescribeList(OpenAppBean openAppBean) {
        List<AnalysisBean> analysisBeanList = new ArrayList<>();

        try {
            // 状态1，key2取describe
            AnalysisBean analysisBeanBase = new AnalysisBean();
            analysisBeanBase.status = "1";
            analysisBeanBase.apiTag = "1";
            analysisBeanBase.str1 = "8160bd0f-20dd-4bc9-a230-c763e85b4f90";
            // A null openAppBean throws here, before any add. The exception is caught and an empty
            // list is returned.
            analysisBeanBase.str2 = openAppBean.describe;

            // 状态2
            AnalysisBean analysisBeanBase1 = analysisBeanBase.clone();
            analysisBeanBase1.status = "2";
            analysisBeanBase1.str1 = "efd0cebc-78ad-4f87-a232-ac8a3533c142";

            // 状态3
            AnalysisBean analysisBeanBase2 = analysisBeanBase.clone();
            analysisBeanBase2.status = "3";
            analysisBeanBase2.str1 = "fe7c2966-3005-4dd3-931e-760f63f454a6";

            // 状态4
            AnalysisBean analysisBeanBase3 = analysisBeanBase.clone();
            analysisBeanBase3.status = "4";
            analysisBeanBase3.str1 = "2681c322-7648-4990-9e72-2fc14b0e899d";

            // 状态2，api_tag=3，key2取appKey
            AnalysisBean analysisBeanSpecial1 = new AnalysisBean();
            analysisBeanSpecial1.status = "2";
            analysisBeanSpecial1.apiTag = "3";
            analysisBeanSpecial1.str1 = "efd0cebc-78ad-4f87-a232-ac8a3533c142";
            analysisBeanSpecial1.str2 = openAppBean.appKey;

            // 状态4，api_tag=3，key2取appKey
            AnalysisBean analysisBeanSpecial2 = analysisBeanSpecial1.clone();
            analysisBeanSpecial2.status = "4";
            analysisBeanSpecial2.str1 = "2681c322-7648-4990-9e72-2fc14b0e899d";

            // 添加数据至统计列表
            analysisBeanList.add(analysisBeanBase);
            analysisBeanList.add(analysisBeanBase1);
            analysisBeanList.add(analysisBeanBase2);
            analysisBeanList.add(analysisBeanBase3);

            analysisBeanList.add(analysisBeanSpecial1);
            analysisBeanList.add(analysisBeanSpecial2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return analysisBeanList;
    }

    /**
     * Same pattern as createDescribeList, but only the apiTag "1" series, with str2 = appKey
     * throughout.
     */
    public static List<AnalysisBean> createHashList(OpenAppBean openAppBean) {
        List<AnalysisBean> analysisBeanList = new ArrayList<>();

        try {
            // 状态1，key2取appKey
            AnalysisBean analysisBeanBase = new AnalysisBean();
            analysisBeanBase.status = "1";
            analysisBeanBase.apiTag = "1";
            analysisBeanBase.str1 = "9F262CFBF94781AEE6DB8963E1D8AEF8";
            // A null openAppBean throws here and the method returns an empty list.
            analysisBeanBase.str2 = openAppBean.appKey;

            // 状态2
            AnalysisBean analysisBeanBase1 = analysisBeanBase.clone();
            analysisBeanBase1.status = "2";
            analysisBeanBase1.str1 = "2858F0B69DE0270340DE6804BBEDA575";

            // 状态3
            AnalysisBean analysisBeanBase2 = analysisBeanBase.clone();
            analysisBeanBase2.status = "3";
            analysisBeanBase2.str1 = "7870B4D23B731C877E401DD24CA7E051";

            // 状态4
            AnalysisBean analysisBeanBase3 = analysisBeanBase.clone();
            analysisBeanBase3.status = "4";
            analysisBeanBase3.str1 = "094F6C2B22CECF64B0AE3E60362292F3";

            // 添加数据至统计列表
            analysisBeanList.add(analysisBeanBase);
            analysisBeanList.add(analysisBeanBase1);
            analysisBeanList.add(analysisBeanBase2);
            analysisBeanList.add(analysisBeanBase3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return analysisBeanList;
    }
}
