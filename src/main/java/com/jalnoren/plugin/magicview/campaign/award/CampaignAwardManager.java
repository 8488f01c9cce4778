/*
 * Drives the campaign award cycle around one shared singleton that holds the entry view, the
 * current award and the interval timers. requestAward passes a chain of gates, asks the sign
 * service for campaign "2" awards, takes the first one and downloads its icon; only when the icon
 * is on disk does onAwardChanged store it. canShowAward then allows display once the interval
 * since lastCheckTime has passed. receiveAward reports the claim and clears the award, which
 * immediately requests the next one and restarts the interval, while markActivity and
 * resetIntervalIfIdle push the interval start forward after idle periods.
 */
package com.jalnoren.plugin.magicview.campaign.award;

import android.text.TextUtils;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.app.ExtendC;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.campaign.api.CampaignApiHolder;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.campaign.config.CampaignConfigManager;
import com.jalnoren.plugin.magicview.common.CommonUtils;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.SpUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 活动豪华奖励领取
 *
 */
public class CampaignAwardManager {

    /**
     * Created eagerly at class load, so the constructor's debug check sets the static interval
     * once for the process.
     */
    private static CampaignAwardManager instance = new CampaignAwardManager();

    /**
     * The on-screen entry view; while it is null or GONE, both requesting and showing an award are
     * blocked.
     */
    private View awardView;
    /**
     * Non-null only once its icon exists locally; null means nothing to show and lets requestAward
     * fetch a new one.
     */
    private AwardBean award;

    /**
     * Start of the current display interval; 0 means unset, and canShowAward then seeds it from
     * PluginMagicView.initMagicViewTime.
     */
    private long lastCheckTime = 0;
    /**
     * Cleared when the server returns no awards and set again after an icon download completes;
     * combined with isSameDay it limits requests for the rest of that day.
     */
    private boolean canRequestAward = true;
    /**
     * 300000 ms by default, replaced by 60000 ms when the app is in debug mode.
     */
    private static long intervalMillis = 5 * 60 * 1000; // 间隔时间，默认五分钟，debug 版本一分钟

    private CampaignAwardManager() {
        if (App.get().debug) {
            intervalMillis = 60 * 1000;
        }
    }

    public static CampaignAwardManager getInstance() {
        return instance;
    }

    /**
     * Every gate must pass for true. Example with the default interval: lastCheckTime 1000000 and
     * now 1200000 gives 200000 < 300000, so false; at 1300000 the gap equals the interval and it
     * returns true.
     */
    public boolean canShowAward() {

        // 若为超级APP，则不显示活动激励
        if (ApkUtil.isSuperApp()) {
            return false;
        }

        // 若未开启浮标开关，则不显示活动激励
        if (!CommonUtils.isMagicViewEnabled()) {
            return false;
        }

        // 判断魔法屏是否可见
        if (awardView == null || awardView.getVisibility() == View.GONE) {
            return false;
        }

        // 判断礼物是否下载好
        if (award == null) {
            return false;
        }

        // 判断间隔时间
        if (lastCheckTime == 0) {
            lastCheckTime = PluginMagicView.initMagicViewTime;
        }
        if (System.currentTimeMillis() - lastCheckTime < intervalMillis) {
            LogUtil.e("===CampaignAwardManger===", "间隔时间没到，不显示活动激励");
            LogPao.addAdLog( "活动激励--间隔时间没到，不显示活动激励");
            return false;
        } else {
            LogPao.addAdLog( "活动激励--允许显示活动激励");
            LogUtil.e("===CampaignAwardManger===", "允许显示活动激励");
            return true;
        }
    }

    /**
     * Each early return below leaves state untouched; the network call is asynchronous, so the
     * award appears only later via the download callback.
     */
    public void requestAward() {

        // 若为超级APP做处理，则不允许请求活动激励
        if (ApkUtil.isSuperApp()) {
            return;
        }
        // A stored "0", or no stored value since the default is "0", switches requesting off; any
        // other value lets it continue.
        if("0".equals(SpUtil.getString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE,"0"))){
            return;
        }

        // 若未开启浮标开关，则不允许请求活动激励
        if (!CommonUtils.isMagicViewEnabled()) {
            return;
        }

        // 判断魔法屏是否可见
        if (awardView == null || awardView.getVisibility() == View.GONE) {
            return;
        }

        // 若已经请求过了，则不再去请求
        if (award != null) {
            return;
        }

        // 判断是否当天请求过了，是则不再发送请求
        if (canRequestAward || !isSameDay(lastCheckTime)) {
            // 可以再次请求或不是同一天，那么继续请求
            // 是同一天，则判断本次是否可以再次请求
        } else {
            return;
        }

        // 参与活动后，获得奖励
        CampaignBean campaign = CampaignConfigManager.getInstance().getCampaign("2");
        if (campaign == null) {
            return;
        }
        String getEncourageInfoUrl = CampaignApiHolder.getSignUrl()+ "getEncourageInfo";
        CampaignApiHolder.getService().getEncourageInfo(getEncourageInfoUrl,campaign.getCode()).enqueue(new Callback<BaseRespBean<List<AwardBean>>>() {
            @Override
            public void onResponse(Call<BaseRespBean<List<AwardBean>>> call, Response<BaseRespBean<List<AwardBean>>> response) {
                BaseRespBean<List<AwardBean>> bean = response.body();
                // Null bodies and any status other than "1" are ignored, leaving award null so a
                // later call can retry.
                if (bean != null && "1".equals(bean.getStatus())) {
                    List<AwardBean> beanList = bean.getData();
                    if (beanList == null || beanList.size() < 1) {
                        // 说明服务端没有奖励。今天就不应该再请求了
                        canRequestAward = false;
                        LogPao.addAdLog( "活动激励--服务端没有激励了");
                        return;
                    }
                    // Only the first award in the list is used; the rest are dropped.
                    AwardBean awardBean = beanList.get(0);
                    LogUtil.e("===CampaignAwardManger===", "已获取到活动激励：" + awardBean.awardId + "===" + awardBean.awardIconUrl);
                    LogPao.addAdLog("活动激励--已获取到服务端激励");

                    // Stored on the award so receiveAward can send the campaign code with the
                    // award id.
                    awardBean.campaignCode = campaign.getCode();

                    // 下载本彩蛋礼物图片
                    downloadAwardIcon(awardBean);
                }
            }

            @Override
            public void onFailure(Call<BaseRespBean<List<AwardBean>>> call, Throwable t) {
                // 请求失败暂不做处理
            }
        });
    }

    /**
     * 判断此时间戳是否与当前日期属于同一天
     */
    public boolean isSameDay(long timeStamp) {
        Calendar calNow = Calendar.getInstance();
        Calendar calSub = Calendar.getInstance();
        calSub.setTimeInMillis(timeStamp);
        return calNow.get(Calendar.ERA) == calSub.get(Calendar.ERA)
                && calNow.get(Calendar.YEAR) == calSub.get(Calendar.YEAR)
                && calNow.get(Calendar.DAY_OF_YEAR) == calSub.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 领取彩蛋
     */
    public void receiveAward() {
        if (award == null) {
            return;
        }

        String receiveEncourageUrl = CampaignApiHolder.getSignUrl()+"receiveEncourage";
        // Success and failure both clear the award, so a displayed award is dropped whatever the
        // server answers.
        CampaignApiHolder.getService().receiveEncourage(receiveEncourageUrl,award.campaignCode, award.awardId).enqueue(new Callback<BaseRespBean>() {
            @Override
            public void onResponse(Call<BaseRespBean> call, Response<BaseRespBean> response) {
                // 领取成功
                // 把状态修改为已领取
                onAwardChanged(null);
            }

            @Override
            public void onFailure(Call<BaseRespBean> call, Throwable t) {
                // 领取失败
                // 把状态修改为已领取
                onAwardChanged(null);
            }
        });
    }

    /*******************************************
     * Award View 相关
     *******************************************************/
    public void setAwardView(View awardView) {
        this.awardView = awardView;
    }

    public View getAwardView() {
        return awardView;
    }

    public AwardBean getAward() {
        return award;
    }

    /**
     * A non-null award marks it ready to show; null means it was claimed and starts the next
     * cycle.
     */
    private void onAwardChanged(AwardBean award) {
        LogUtil.e("===CampaignAwardManger===", "设置好活动激励了");
        LogPao.addAdLog( "活动激励--设置好活动激励了");
        this.award = award;
        if (award == null){
            // 说明已经被领取了
            requestAward();
            // Restarts the interval so the next award waits a full period before canShowAward
            // allows it.
            lastCheckTime = System.currentTimeMillis();
            isRequesting = false;
        }
    }

    /**
     * 只有下载完彩蛋 icon 后，魔法屏才会显示
     */
    private void downloadAwardIcon(final AwardBean award) {
        if (TextUtils.isEmpty(award.awardIconUrl)) {
            return;
        }
        String url = award.awardIconUrl;
        // The base directory depends on writeSDCard: the public path when it is set, the app's
        // files directory otherwise.
        String dir = (App.get().writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath() + "/") + "campaign/award/";
        String fileName = MD5.MD5Encode(url);
        final String imgPath;
        String type = ".png";
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            type = ".gif";
        } else if (url.endsWith(".jpg") || url.endsWith(".JPG")) {
            type = ".jpg";
        } else if (url.endsWith(".jpeg") || url.endsWith(".JPEG")) {
            type = ".jpeg";
        }
        imgPath = dir + fileName + type;

        // 若已经下载过了，那么可以直接使用本地文件
        File imgFile = new File(imgPath);
        // A file already at the computed path is reused with no download.
        if (imgFile.exists()) {
            award.localImgPath = imgPath;
            onAwardChanged(award);
            return;
        }

        String filePath = DownloadManagerPao.getFilePath(url, type, fileName, dir);
        LogUtil.e("===CampaignAwardManger===", "开始下载活动激励图片：" + filePath);

        DownloadManagerPao.startSimpleDownload(url, filePath, false, new DownloadListener() {
            @Override
            public void onStart(BaseDownloadInfo baseDownloadInfo) {

            }

            @Override
            public void onDownloading(BaseDownloadInfo baseDownloadInfo) {

            }

            // A failed download leaves award null, so the next requestAward may fetch and try
            // again.
            @Override
            public void onFailed(BaseDownloadInfo baseDownloadInfo, int i, String s) {

            }

            @Override
            public void onPause(BaseDownloadInfo baseDownloadInfo) {

            }

            // The award becomes visible to canShowAward only here, and requests are re-enabled for
            // a later cycle.
            @Override
            public void onCompleted(BaseDownloadInfo baseDownloadInfo) {
                // 下载完成
                award.localImgPath = imgPath;
                onAwardChanged(award);

                // 设置为可以请求彩蛋
                canRequestAward = true;
            }
        });
    }



    /**********************************************************
     * 闲置倒计时相关逻辑
     ********************************************************************/
    private long lastActivityTime = 0;
    /**
     * Cleared in onAwardChanged when an award has been claimed.
     */
    public boolean isRequesting = false;

    /**
     * 标记上次用户活动时间
     */
    public void markActivity() {
        // Timestamp that resetIntervalIfIdle compares against to detect idleness.
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * 如果闲置时间超过 30 秒
     * 那么就重置倒计时。让倒计时从此刻开始重新计算
     */
    public void resetIntervalIfIdle() {
        // Example: with the last activity 40000 ms ago, 40000 > 30000, so lastCheckTime becomes
        // now and display waits another full interval; if markActivity has never run,
        // lastActivityTime is 0 and this always resets.
        if (System.currentTimeMillis() - lastActivityTime > 30 * 1000) {
            lastCheckTime = System.currentTimeMillis();
        }
    }

}
