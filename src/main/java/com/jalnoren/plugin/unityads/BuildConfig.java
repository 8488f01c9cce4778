package com.jalnoren.plugin.unityads;

/**
 * Fixed build constants for this module. DEBUG is false, marking a release build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.jalnoren.plugin.unityads";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
