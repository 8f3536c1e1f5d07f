/*
 * Builds a Uri either for a file in the app's private files directory, given by name, or for a
 * file at an absolute path. On API 24 and above it returns a FileProvider content Uri under the
 * app's authority, which needs a matching provider in the manifest whose paths cover the file.
 * Below API 24 it returns a plain file Uri.
 */
package com.quasanix.smart.musicplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;

public class UriUtils {
    /**
     * 将file文件转换为Uri格式
     * @throws FileNotFoundException
     */
	public static Uri getUriFromFile(Context context, String name) throws FileNotFoundException {
		Uri urlTmp;
		// 7.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File tmpFile = context.getFileStreamPath(name);

			// getUriForFile throws IllegalArgumentException when the file lies outside the paths
			// configured for the provider.
			urlTmp = FileProvider.getUriForFile(context, "com.quasanix.smart.musicplayer", tmpFile);

		}
		// 7.0以下版本
		else {
			// From API 24, passing a file Uri to another app raises FileUriExposedException, which
			// is why this form is used only below that level.
			urlTmp = Uri.fromFile(context.getFileStreamPath(name));
		}
		return urlTmp;
	}
    /**
     * 将file文件转换为Uri格式（外部存储）
     * @throws FileNotFoundException
     */
	public static Uri getUriFromFileExtraStorage(Context context, String path) throws FileNotFoundException {
		Uri urlTmp;
		// 7.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File tmpFile = new File(path);

			urlTmp = FileProvider.getUriForFile(context, "com.quasanix.smart.musicplayer", tmpFile);

		}
		// 7.0以下版本
		else {
			urlTmp = Uri.fromFile(new File(path));
		}
		return urlTmp;
	}
}
