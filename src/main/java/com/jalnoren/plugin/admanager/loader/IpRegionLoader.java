/*
 * Fetches the province and city for the current IP from a remote endpoint and stores them in
 * BusinessAdUtil. fetchRegion runs only when the network is up and shouldRequestRegion agrees.
 * shouldRequestRegion asks again when either saved value is empty, when no request date is stored,
 * or when the stored date is not today. The date is written to both KeyChain and SpUtil only after
 * a response passes the status and size checks.
 */
package com.jalnoren.plugin.admanager.loader;

import android.text.TextUtils;

import com.jalnoren.plugin.admanager.api.AdApiProvider;
import com.jalnoren.plugin.admanager.bean.IpBean;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * IP 地区信息请求与缓存
 * <p>
 * 特点：
 * 1. 请求日期同时保存在 KeyChain 与 SpUtil 中，已有地区信息时每天只请求一次。
 * 2. 解析接口返回数组中的省、市，存入 BusinessAdUtil。
 */
public class IpRegionLoader {

    /**
     * 记录请求日期的键
     */
    private static final String REGION_TIME_KEY = "ip_request_time";
    /**
     * 固定省市区域数组的长度
     */
    private static final int REGION_LIST_SIZE = 5;

    /**
     * 对外调用：获取 IP 地区信息（可内部自行判断缓存策略）
     */
    public static void fetchRegion() {
        // No request is made while offline; a later call tries again.
        if (!NetUtil.isNetActive()) {
            return;
        }
        if (!shouldRequestRegion()) {
            return;
        }

        // The request is asynchronous, so fetchRegion returns at once and the region is saved
        // later on the callback.
        AdApiProvider.getApi().requestIpInfo(UrlUtil.getIpUrl()).enqueue(new BBCallback<IpBean>() {

            @Override
            protected void onSuccess(Call<IpBean> call, Response<IpBean> response) throws Exception {
                try {
                    IpBean bean = response.body();
                    LogUtil.e("IP = " + new Gson().toJson(bean));
                    String status = "1";
                    // Only status 1 is accepted. The status is compared as text, so a null status
                    // becomes "null" and is rejected. A null body throws inside the try and is
                    // swallowed.
                    if (TextUtils.equals(status, "" + bean.getStatus())) {
                        saveRegion(bean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failure saves nothing, so the stored date and region stay as they were.
            @Override
            protected void onFail(String errorMsg) throws Exception {

            }
        });
    }

    /**
     * 保存省市地区信息并记录请求日期
     *
     * @param region 返回的省市区数据，数组长度需为 5
     */
    private static void saveRegion(List<String> region) {
        // The list must have exactly 5 entries; index 1 is the province, index 2 the city, and the
        // rest are unused.
        if (region == null || region.size() != REGION_LIST_SIZE) {
            return;
        }

        String province = region.get(1);
        String city = region.get(2);

        // switch on a String needs a non-null province. An empty province goes to default and stays
        // empty, so hasSavedRegion stays false.
        switch (province) {
            // Three provinces get their full region names and keep the city as returned; for
            // example, 西藏 becomes 西藏自治区.
            case "新疆":
                province = "新疆维吾尔自治区";
                break;
            case "西藏":
                province = "西藏自治区";
                break;
            case "内蒙古":
                province = "内蒙古自治区";
                break;
            // For these three, the province stays as returned and the city becomes "undefine", so
            // hasSavedRegion sees both values as non-empty.
            case "香港":
                city = "undefine";
                break;
            case "澳门":
                city = "undefine";
                break;
            case "台湾":
                city = "undefine";
                break;
            default:
                // Other names get suffixes: 浙江 and 杭州 become 浙江省 and 杭州市, while an empty city
                // stays empty.
                if (!TextUtils.isEmpty(province)) {
                    province = province + "省";
                }
                if (!TextUtils.isEmpty(city)) {
                    city = city + "市";
                }
                break;
        }

        // The values are saved even when the city is empty. The date is then written too, but
        // shouldRequestRegion still asks again because hasSavedRegion fails.
        BusinessAdUtil.setProvinceData(province);
        BusinessAdUtil.setCityData(city);
        KeyChainUtil.get().setKeyChain(REGION_TIME_KEY, DateUtil.getCurDate());
        SpUtil.putString(REGION_TIME_KEY, DateUtil.getCurDate());
    }

    /**
     * 判断是否需要重新请求地区信息
     *
     * @return true: 需要请求；false: 无需请求
     */
    private static boolean shouldRequestRegion() {
        if (!hasSavedRegion()) {
            return true;
        }

        // The KeyChain date wins; SpUtil is read only when the KeyChain value is empty.
        String time = KeyChainUtil.get().getKeyChain(REGION_TIME_KEY);
        if (TextUtils.isEmpty(time)) {
            time = SpUtil.getString(REGION_TIME_KEY, "");
        }

        if (TextUtils.isEmpty(time)) {
            return true;
        }

        // Any mismatch with today's date, such as a date from yesterday, triggers a new request.
        return !TextUtils.equals(time, DateUtil.getCurDate());
    }

    /**
     * 检查本地是否已有有效的地区信息缓存
     *
     * @return true: 已保存；false: 未保存
     */
    private static boolean hasSavedRegion() {
        // Both province and city must be non-empty; either one empty counts as nothing saved.
        String province = BusinessAdUtil.getProvinceData();
        if (TextUtils.isEmpty(province)) {
            return false;
        }
        String city = BusinessAdUtil.getCityData();
        return !TextUtils.isEmpty(city);
    }
}
