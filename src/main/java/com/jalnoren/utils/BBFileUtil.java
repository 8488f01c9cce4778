/*
 * Checks for files and deletes them. removeFile and removeDirectory share one recursive remove, so
 * either one handles a single file or a whole tree. checkFile is false for a directory, but
 * checkFileInFilesDir is true for one.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.File;

public class BBFileUtil {

    /** 文件存在 */
    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** 应用 files 目录下的相对路径存在 */
    public static boolean checkFileInFilesDir(String relativePath) {
        return new File(App.get().getFilesDir(), relativePath).exists();
    }

    /** 删除文件或整个目录 */
    public static void removeFile(String path) {
        remove(new File(path));
    }

    public static void removeDirectory(String path) {
        remove(new File(path));
    }

    private static void remove(File file) {
        // listFiles is null for a plain file, so a plain file is deleted at once. Children go
        // first because File.delete fails on a non-empty directory, and a failed delete is not
        // reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        file.delete();
    }
}
