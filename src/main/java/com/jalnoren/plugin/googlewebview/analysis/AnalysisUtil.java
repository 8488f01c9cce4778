/*
 * Prepares tracking data for an OpenAppBean. applyGoogleUtm rewrites its googleUTM from its
 * describe value, and buildAnalysisBeans turns it into four step records with the same apiTag,
 * label and app key. buildAnalysisBeans does not read googleUTM, and the two methods share no
 * state.
 */
package com.jalnoren.plugin.googlewebview.analysis;

import android.text.TextUtils;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Note 埋点相关工具类
 */
public class AnalysisUtil {
    /**
     * @Note 修改 UTM
     * @Note 渠道 UTM, 统一使用 "网页盒子" 作为前缀
     */
    public static void applyGoogleUtm(OpenAppBean openAppBean) {
        // Only the two describe values below change googleUTM; any other value, null included,
        // leaves the field as it was.
        if (TextUtils.equals("banner", openAppBean.describe)) {
            openAppBean.googleUTM = "网页盒子_Banner";
        } else if (TextUtils.equals("产品图标", openAppBean.describe)) {
            openAppBean.googleUTM = "网页盒子_图标";
        }
    }

    /**
     * @Note 生成埋点数据
     */
    public static List<AnalysisBean> buildAnalysisBeans(OpenAppBean openAppBean) {
        List<AnalysisBean> list = new ArrayList<>();
        try {
            AnalysisBean step1 = new AnalysisBean();
            step1.status = "1";
            step1.apiTag = "3";
            step1.str1 = AnalysisConstants.EventIds.STEP_1_ID;
            // The label joins describe and position with an underscore, e.g. describe "banner" and
            // position 2 give "banner_2"; a null part is printed as "null".
            step1.str2 = openAppBean.describe + "_" + openAppBean.position;
            step1.str3 = openAppBean.appKey;

            // Steps 2 to 4 are made with step1.clone() only after step 1 is filled in, and each
            // then sets just its own status and str1.
            AnalysisBean step2 = step1.clone();
            step2.status = "2";
            step2.str1 = AnalysisConstants.EventIds.STEP_2_ID;

            AnalysisBean step3 = step1.clone();
            step3.status = "3";
            step3.str1 = AnalysisConstants.EventIds.STEP_3_ID;

            AnalysisBean step4 = step1.clone();
            step4.status = "4";
            step4.str1 = AnalysisConstants.EventIds.STEP_4_ID;

            // The adds come after all four records are built, so an exception leaves the list
            // empty rather than partly filled.
            list.add(step1);
            list.add(step2);
            list.add(step3);
            list.add(step4);
        } catch (Exception e) {
            // Any exception, such as one from a null openAppBean, is printed and an empty list is
            // still returned.
            e.printStackTrace();
        }
        return list;
    }
}
