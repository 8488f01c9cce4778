/*
 * Application constants; Path.SELF_PATH is resolved once from PathUtil when Path is first loaded.
 */
package com.jalnoren.app;

import com.jalnoren.utils.PathUtil;

/**
 * 常量
 */
public class C {

    public static class Path {
        /** 应用自己的数据目录 */
        public static final String SELF_PATH = PathUtil.getSelfPath();
    }
}
