// Stand-in: Play Core 1.x's install statuses (the numbers UpdateReporter's comments name).
package com.google.android.play.core.install.model;

public final class InstallStatus {

    public static final int UNKNOWN = 0;
    public static final int DOWNLOADING = 2;
    public static final int INSTALLING = 3;
    public static final int INSTALLED = 4;
    public static final int CANCELED = 6;
    public static final int DOWNLOADED = 11;
}
