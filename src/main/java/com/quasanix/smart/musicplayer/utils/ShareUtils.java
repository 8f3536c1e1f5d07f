/*
 * Builds an ACTION_SEND intent that carries the file as a content URI from UriUtils, with a MIME
 * type from FileUtils and read permission granted. It then starts a chooser titled with the file's
 * name.
 */
package com.quasanix.smart.musicplayer.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;

public class ShareUtils {
    /**
     * 分享文件
     * @throws FileNotFoundException
     */
    public static void shareFile(Context context, File file) throws FileNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.getUriFromFileExtraStorage(context, file.getPath()));
        intent.setType(FileUtils.getMimeType(file.getPath()));
        // The receiving app reads the file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser wraps the send intent in its EXTRA_INTENT extra, which is where the tests read
        // it back.
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
