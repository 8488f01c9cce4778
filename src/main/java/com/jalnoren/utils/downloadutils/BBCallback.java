package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：成功且有内容时 onSuccess；否则 onFail，消息为 "<code>_<说明>"（网络失败时 code 为 -1）
 */
public abstract class BBCallback<T> implements Callback<T> {

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String msg) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                onSuccess(call, response);
            } else {
                onFail(response.code() + "_" + response.message());
            }
        } catch (Exception e) {
            LogUtil.e("BBCallback", "callback error: " + e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            onFail("-1_" + t);
        } catch (Exception e) {
            LogUtil.e("BBCallback", "callback error: " + e);
        }
    }
}
