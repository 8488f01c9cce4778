/*
 * Declares the Retrofit call that posts an ad type as a form field to a URL given by the caller.
 */
package com.jalnoren.plugin.babybusinterstitial.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface InterstitialApi {

    @POST
    @FormUrlEncoded
    fun reportAdType(@Url url: String, @Field("ad_type") adType: String): Call<String>

}
