package com.jalnoren.plugin.googleupdate.api

import com.jalnoren.bean.BaseNetBean
import com.jalnoren.plugin.googleupdate.bean.UpdateDataBean

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 描述：检查更新 api
 */
interface UpdateApi {
    //参数 platform：平台 app_key：应用编码 version：当前版本号 channel：渠道号
    @FormUrlEncoded
    @POST
    fun checkUpdate(@Url url: String, @Field("platform") type: String, @Field("app_key") pkg: String, @Field("version") vn: String, @Field("channel") chn: String): Call<BaseNetBean<UpdateDataBean>>
}
