/*
 * Analytics record with public String fields. clone returns a shallow copy, which is independent
 * of the original because every field is an immutable String.
 */
package com.jalnoren.bean;

/**
 * 一条统计：在 status 阶段发送事件 str1，附带 str2、str3
 */
public class AnalysisBean implements Cloneable {

    public String status;
    public String apiTag;
    public String str1;
    public String str2;
    public String str3;

    @Override
    public AnalysisBean clone() throws CloneNotSupportedException {
        return (AnalysisBean) super.clone();
    }
}
