/*
 * Like BaseNetBean but with a single data object; "1".equals treats a null status as failure.
 */
package com.jalnoren.bean;

/**
 * 服务器回复：status 为 "1" 时成功
 */
public class BaseRespBean<T> {

    private String status;
    private T data;

    public boolean isSuccess() {
        return "1".equals(status);
    }

    public T getData() {
        return data;
    }
}
