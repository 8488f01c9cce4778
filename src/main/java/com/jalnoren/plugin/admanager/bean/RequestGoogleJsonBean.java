/*
 * Reply wrapper pairing a status string with a GoogleDataBean payload, which is null when the
 * reply has no data.
 */
package com.jalnoren.plugin.admanager.bean;

import com.jalnoren.bean.GoogleDataBean;

public class RequestGoogleJsonBean {

    private String status;
    private GoogleDataBean data;

    public String getStatus() {
        return status;
    }

    public GoogleDataBean getData() {
        return data;
    }
}
