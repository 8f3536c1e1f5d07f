package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends JobTestBase {

    private static final int LOOP = MusicPlayService.PLAY_TYPE_LOOP;

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MusicInfo info : new ArrayList<>(MusicPlayer.playList)) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    private static void send(int action) {
        EventHelper.sendPlayEvent(action);
        idle();
    }

    private static void nextWithLeft(int left) throws Exception {
        waitFor("prepared", () -> MusicPlayer.duration == TRACK_MS && !MusicPlayer.paused);
        send(3);
        Thread.sleep(1100);
        MusicPlayer.position = TRACK_MS - left;
        send(16);
    }

    private static void start(MusicPlayService service, Runnable event) throws Exception {
        Notification before = shadowOf(service).getLastForegroundNotification();
        event.run();
        waitFor("started", () -> shadowOf(service).getLastForegroundNotification() != before);
    }

    private static int[] counts(String title) {
        MusicInfo info = DbHelper.queryMusicInfoByTitle(title);
        return new int[]{info.getListenCount(), info.getSkipCount()};
    }

    /** next counts a skip with 50 000 ms or more left, else a listen; prev counts nothing. */
    @Test
    public void listenAndSkipCounting() throws Exception {
        syncDefaultLibrary();
        start(startPlayService(), () -> EventHelper.sendPlayEvent(1, 0L, LOOP, MusicPlayService.FROM_MAIN, 0L));
        nextWithLeft(50000);
        nextWithLeft(49000);
        send(17);
        assertEquals("Banana", MusicPlayer.currentPlaying);
        assertEquals("[1, 1]", Arrays.toString(counts("Apple")));
        assertEquals("[1, 0]", Arrays.toString(counts("Banana")));
        assertEquals("[0, 0]", Arrays.toString(counts("Cherry")));
        assertEquals(2, DbHelper.queryTotalListenCount());
        assertEquals(1, DbHelper.queryArtistByName("Ann").getSkipCount());
        assertEquals(1, DbHelper.queryAlbumByName("Second").getListenCount());
    }

    /** Event 21: an album source rebuilds the album's songs. */
    @Test
    public void recreatePlayList() throws Exception {
        syncDefaultLibrary();
        start(startPlayService(), () -> EventHelper.sendPlayEvent(1, LOOP, null, "First", MusicPlayService.FROM_ALBUM, 0L));
        assertEquals("[Apple, Date, Grape, Juniper]", titles().toString());
        List<MusicInfo> old = MusicPlayer.playList;
        send(21);
        waitFor("rebuilt", () -> MusicPlayer.playList != old);
        joinServiceThreads();
        assertEquals("[Apple, Date, Grape, Juniper]", titles().toString());
    }
}
