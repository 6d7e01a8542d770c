/*
 * Stand-in for the blankj utilcode library (old com.blankj.utilcode.utils API), which no registry
 * here serves: making a directory.
 */
package com.blankj.utilcode.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Makes the directory (and its parents) when missing; true if the path is a directory afterwards. */
    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
