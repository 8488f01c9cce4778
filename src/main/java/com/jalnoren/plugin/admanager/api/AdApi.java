/*
 * Declares the Retrofit POST calls for ad configuration, the ad switch settings, IP info and ad
 * lists. Each method takes the full request URL through @Url, and the @FormUrlEncoded ones send
 * their @Field parameters as a form body.
 */
package com.jalnoren.plugin.admanager.api;

import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.plugin.admanager.bean.IpBean;
import com.jalnoren.plugin.admanager.bean.OpenTypeBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AdApi {

    @FormUrlEncoded
    @POST
    Call<AdConfigBean> getBiapAdConfig(
            @Url String url,
            @Field("app_key") String appKey,
            @Field("country") String country,
            @Field("version") String version,
            @Field("platform") String platform);

    /**
     * Parameters are positional, and their order differs from getBiapAdConfig. AdConfigRequester
     * passes the package name as appKey.
     */
    @FormUrlEncoded
    @POST
    Call<AdConfigBean> getAdConfigByChannel(
            @Url String url,
            @Field("platform") String platform,
            @Field("app_key") String appKey,
            @Field("version") String version,
            @Field("channel") String channel,
            @Field("lang") String lang,
            @Field("manufacturer") String manufacturer);

    /**
     * No form body is sent; the URL alone makes the request.
     */
    @POST
    Call<IpBean> requestIpInfo(@Url String url);

    @FormUrlEncoded
    @POST
    Call<OpenTypeBean> getOpenType(
            @Url String url,
            @Field("platform") String platform,
            @Field("channel") String channel,
            @Field("app_key") String appKey,
            @Field("lang") String lang,
            @Field("manufacturer") String manufacturer,
            @Field("versioncode") String versionCode);

    /**
     * Returns the body as a String, so the converter of the Retrofit instance that built the proxy
     * must handle String.
     */
    @FormUrlEncoded
    @POST
    Call<String> getDomesticAdList(
            @Url String url,
            @Field("ad_type") String ad_type
    );

    @FormUrlEncoded
    @POST
    Call<String> getGoogleAdList(
            @Url String url,
            @Field("ad_type") String ad_type
    );
}
