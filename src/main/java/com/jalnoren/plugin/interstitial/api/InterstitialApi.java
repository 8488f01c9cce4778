/*
 * Declares one Retrofit call that posts the app key, country, version and platform as form fields
 * to a URL the caller supplies, and parses the reply as AdConfigBean.
 */
package com.jalnoren.plugin.interstitial.api;

import com.jalnoren.bean.AdConfigBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface InterstitialApi {

    @FormUrlEncoded
    @POST
    Call<AdConfigBean> fetchAdConfig(@Url String url, @Field("app_key") String appKey
            , @Field("country") String country
            , @Field("version") String versionCode, @Field("platform") String platform);

}
