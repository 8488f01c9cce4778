/*
 * Turns Retrofit's two callback methods into onSuccess and onFail, folding HTTP errors, network
 * failures and exceptions thrown by the subclass into one code-prefixed error string.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：成功且有内容时 onSuccess；否则 onFail，消息为 "<code>_<说明>"（网络失败时 code 为 -1，
 * onSuccess 处理不了回复（抛出异常）时为 -2）
 */
public abstract class BBCallback<T> implements Callback<T> {

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String msg) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // A 2xx reply with a null body is treated as failure too; a 404 gives "404_" followed
            // by the status message.
            if (response.isSuccessful() && response.body() != null) {
                onSuccess(call, response);
            } else {
                onFail(response.code() + "_" + response.message());
            }
        } catch (Exception e) {
            // An exception thrown from onSuccess, or from onFail in the branch above, lands here
            // and is reported again through fail, so onFail can be called twice for one response.
            LogUtil.e("BBCallback", "callback error: " + e);
            fail("-2_" + e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail("-1_" + t);
    }

    /**
     * Logs and swallows anything onFail throws, so no exception propagates back into Retrofit's
     * callback executor.
     */
    private void fail(String msg) {
        try {
            onFail(msg);
        } catch (Exception e) {
            LogUtil.e("BBCallback", "callback error: " + e);
        }
    }
}
