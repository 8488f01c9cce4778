package com.jalnoren.plugin.adcolony;

/**
 * These are compile-time constants, so code using them has the values inlined when it is compiled.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.plugin.adcolony";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
