/*
 * Reply wrapper pairing a status string with a DomesticDataBean payload, which is null when the
 * reply has no data.
 */
package com.jalnoren.plugin.admanager.bean;

import com.jalnoren.bean.DomesticDataBean;

public class RequestJsonBean {

    private String status;
    private DomesticDataBean data;

    public String getStatus() {
        return status;
    }

    public DomesticDataBean getData() {
        return data;
    }
}
