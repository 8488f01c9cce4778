/*
 * Generic server reply with a list payload. It counts as a success only when status is exactly
 * "1".
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 服务器回复，data 为列表：status 为 "1" 时成功
 */
public class BaseNetBean<T> {

    private String status;
    private List<T> data;

    public boolean isSuccess() {
        return "1".equals(status);
    }

    public List<T> getData() {
        return data;
    }
}
