/*
 * Broadcasts refresh events through EventHelper so that the start, songs, detail and all-songs
 * screens and the playback notification each redraw after shared player state changes.
 */
package com.quasanix.smart.musicplayer.utils;

import android.util.Log;

import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;

public class UiUtils {
    /**
     * 更新全部UI
     */
    public static void updateAllUi() {
        Log.d("UiUtils","更新全部UI");
        EventHelper.sendStartActivityEvent(Actions.UPDATE_START_ACTIVITY_UI, "");
        EventHelper.sendSongsActivityEvent(Actions.UPDATE_SONG_ACTIVITY_UI, "");
        EventHelper.sendDetailActivityEvent(Actions.UPDATE_DETAIL_ACTIVTY_UI, "");
        EventHelper.sendAllSongsActivityEvent(Actions.UPDATE_ALL_SONGS_ACTIVITY);
        EventHelper.sendPlayEvent(Actions.UPDATE_NOTIFY);
    }
}
