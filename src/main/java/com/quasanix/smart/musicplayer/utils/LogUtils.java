/*
 * Writes the title of each track in the list to the debug log, one line per track, with an empty
 * line for a null title.
 */
package com.quasanix.smart.musicplayer.utils;

import android.util.Log;

import com.quasanix.smart.musicplayer.db.model.MusicInfo;

import java.util.List;

public class LogUtils {
    private static String TAG = "LogUtils";
    /**
     * 打印播放列表
     */
    public static void logPlayList(List<MusicInfo> musicInfos) {
        for (MusicInfo info : musicInfos) {
            Log.d(TAG, info.getTitle() == null ? "" : info.getTitle());
        }
    }
}
