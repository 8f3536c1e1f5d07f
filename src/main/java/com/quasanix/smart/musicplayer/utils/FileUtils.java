package com.quasanix.smart.musicplayer.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {
    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // A missing file or a failed delete is ignored.
        new File(path).delete();
    }

    /**
     * 根据扩展名获取MIME类型
     */
    public static String getMimeType(String path) {
        // Looked up by the lower-case extension after the last dot, e.g. "My Song.MP3" gives
        // "audio/mpeg". Without a known extension the result is null.
        int dot = path.lastIndexOf('.');
        String extension = dot >= 0 ? path.substring(dot + 1) : "";
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
