package com.jalnoren.plugin.magicview.feedback;

import com.jalnoren.bean.BaseRespBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 问题反馈接口
 *
 */
public interface FeedbackService {

    /**
     * 提交给服务端反馈内容
     */
    @FormUrlEncoded
    @POST
    Call<BaseRespBean> submitFeedback(@Url String url,
                                      @Field("equip_id") String equipId,
                                      @Field("tel") String tel,
                                      @Field("equip_name") String equipName,
                                      @Field("contact") String contact,
                                      @Field("wrong_type") String wrongType,
                                      @Field("suggest_discrib") String suggestDiscrib,
                                      @Field("app_name") String appName,
                                      @Field("version") String version,
                                      @Field("system_version") String systemVersion,
                                      @Field("date") String date
    );

}
