/*
 * Checks playback started from the UI and by play events. It covers the music button's toast on an
 * empty library, play, pause and resume, and the exit event finishing all screens. It also checks
 * how mode and target order the queue, and that a mode-change rebuild keeps the artist or
 * favourites source. Most tests sync the default library and start the play service first, then
 * read MusicPlayer's static queue and state.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayJobTest extends JobTestBase {

    /**
     * Default library titles in the order the queue holds them when play starts from the first
     * song.
     */
    private static final List<String> ALL = Arrays.asList("Apple", "Banana", "Cherry", "Date", "Elder", "Fig",
            "Grape", "Hazel", "Iris", "Juniper", "Kiwi", "Lemon");

    /**
     * Titles of the player's current queue, in queue order.
     */
    private static List<String> playList() {
        List<String> titles = new ArrayList<>();
        for (MusicInfo info : MusicPlayer.playList) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    @Test
    public void musicButtonPlaysPausesResumes() throws Exception {
        MusicPlayService service = startPlayService();
        StartActivity s = open(StartActivity.class);
        View music = s.findViewById(R.id.view_main_music);
        music.performClick();
        // Before the library is synced, the music button only shows the text38 toast, and the
        // player stays stopped.
        waitFor("no music toast", () -> app.getString(R.string.text38).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MusicPlayer.stoped);

        syncDefaultLibrary();
        music.performClick();
        waitFor("playing", () -> shadowOf(service).getLastForegroundNotification() != null);
        assertEquals("Apple", MusicPlayer.currentPlaying);
        assertEquals(ALL, playList());
        // Starting a song counts one listen on that song and one on the total.
        assertEquals(1, DbHelper.queryMusicInfoByTitle("Apple").getListenCount());
        assertEquals(1, DbHelper.queryTotalListenCount());
        // Waits for the simulated player to prepare, so the pause below acts on a playing player.
        waitFor("prepared", () -> MusicPlayer.mediaPlayer.isPlaying());
        music.performClick();
        assertTrue(MusicPlayer.paused);
        assertFalse(MusicPlayer.mediaPlayer.isPlaying());
        music.performClick();
        assertFalse(MusicPlayer.paused);
        assertTrue(MusicPlayer.mediaPlayer.isPlaying());
    }

    @Test
    public void exitStopsPlayerAndFinishesScreens() throws Exception {
        syncDefaultLibrary();
        MusicPlayService service = startPlayService();
        StartActivity s = open(StartActivity.class);
        SettingActivity settings = open(SettingActivity.class);
        s.findViewById(R.id.view_main_music).performClick();
        waitFor("notified", () -> shadowOf(service).getLastForegroundNotification() != null);
        // Event 33 is expected to stop playback, finish every open screen and leave the
        // foreground.
        EventHelper.sendPlayEvent(33);
        assertTrue(MusicPlayer.stoped);
        assertTrue(s.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * Sends a play event from all music with the given mode and target id, then waits until the
     * expected song plays; the queue must start with it.
     */
    private void play(int type, long target, String first) throws Exception {
        EventHelper.sendPlayEvent(1, 0L, type, MusicPlayService.FROM_ALL_MUSIC, target);
        waitFor(first + " first", () -> first.equals(MusicPlayer.currentPlaying));
        assertEquals(first, MusicPlayer.playList.get(0).getTitle());
    }

    @Test
    public void playListOrderFollowsModeAndTarget() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        long cherry = DbHelper.queryMusicInfoByTitle("Cherry").getId();
        // Loop mode with Cherry as target rotates the queue to start at Cherry: the ten titles
        // from Cherry on, then Apple and Banana.
        play(MusicPlayService.PLAY_TYPE_LOOP, cherry, "Cherry");
        List<String> rotated = new ArrayList<>(ALL.subList(2, 12));
        rotated.addAll(ALL.subList(0, 2));
        assertEquals(rotated, playList());
        // With target 0 the queue is the plain library order.
        play(MusicPlayService.PLAY_TYPE_LOOP, 0, "Apple");
        assertEquals(ALL, playList());
        // Random mode still puts the target first but shuffles the rest, so only the set and the
        // size are compared.
        play(MusicPlayService.PLAY_TYPE_RANDOM, DbHelper.queryMusicInfoByTitle("Fig").getId(), "Fig");
        assertEquals(new HashSet<>(ALL), new HashSet<>(playList()));
        assertEquals(12, playList().size());
    }

    /**
     * Waits for the first song, sends event 21 and waits until MusicPlayer.playList is a different
     * list object; identity, not contents, marks the rebuild. joinServiceThreads then waits on the
     * service's threads before the titles are compared.
     */
    private void rebuilt(String first, String... titles) throws Exception {
        waitFor(first + " first", () -> first.equals(MusicPlayer.currentPlaying));
        // Kept by reference so the rebuilt list can be told apart from it.
        List<MusicInfo> old = MusicPlayer.playList;
        EventHelper.sendPlayEvent(21);
        waitFor("rebuilt", () -> MusicPlayer.playList != old);
        joinServiceThreads();
        assertEquals(Arrays.asList(titles), playList());
    }

    /** A mode change rebuilds the queue from the artist or favourites that is playing. */
    @Test
    public void modeChangeKeepsArtistAndFavourites() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        // Makes Kiwi the only favourite, for the list source used below.
        DbHelper.insertFavoriteSong("Kiwi", DbHelper.queryMusicInfoByTitle("Kiwi").getId());
        int loop = MusicPlayService.PLAY_TYPE_LOOP;
        // Artist source Bob: the queue holds Bob's six songs, and the rebuild must keep exactly
        // those.
        EventHelper.sendPlayEvent(1, loop, "Bob", null, MusicPlayService.FROM_ARTIST, 0L);
        rebuilt("Banana", "Banana", "Date", "Fig", "Hazel", "Juniper", "Lemon");
        // Favourites list source: after the rebuild it still holds only Kiwi.
        EventHelper.sendPlayEvent(1, MusicPlayService.LIST_FAVORITE, loop, MusicPlayService.FROM_LIST, 0L);
        rebuilt("Kiwi", "Kiwi");
    }
}
