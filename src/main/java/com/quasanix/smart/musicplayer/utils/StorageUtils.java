/*
 * Returns the absolute path of the shared external storage root directory.
 */
package com.quasanix.smart.musicplayer.utils;

import android.os.Environment;

public class StorageUtils {
    /**
     * 获取外部存储根目录
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
