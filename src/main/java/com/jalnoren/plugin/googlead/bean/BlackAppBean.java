/*
 * Blacklist entry identified by ident and updateTime together; two entries are equal only when
 * both strings match, with nulls compared safely.
 */
package com.jalnoren.plugin.googlead.bean;

import android.text.TextUtils;

/**
 * 黑名单中的一条广告：展示满次数的广告及它当时的更新时间
 */
public class BlackAppBean {

    private String ident;
    private String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlackAppBean && TextUtils.equals(ident, ((BlackAppBean) other).ident)
                && TextUtils.equals(updateTime, ((BlackAppBean) other).updateTime);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, e.g. "a" and "1" hash as "a|1"; a null field
        // becomes the text "null".
        return (ident + "|" + updateTime).hashCode();
    }
}
