package com.quasanix.smart.musicplayer.utils;

import android.util.Log;

import com.quasanix.smart.musicplayer.event.EventHelper;

public class UiUtils {
    /**
     * 更新全部UI
     */
    public static void updateAllUi() {
        Log.d("UiUtils","更新全部UI");
        // Codes 11, 12, 15, 25 and 26 must match what each receiving handler checks. Changing one
        // side alone silently stops that refresh.
        EventHelper.sendStartActivityEvent(11, "");
        EventHelper.sendSongsActivityEvent(12, "");
        EventHelper.sendDetailActivityEvent(15, "");
        EventHelper.sendAllSongsActivityEvent(25);
        EventHelper.sendPlayEvent(26);
    }
}
