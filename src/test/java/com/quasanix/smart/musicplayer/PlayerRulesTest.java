/*
 * Checks player rules driven by play events: listen and skip counting, queue rebuilding, equaliser
 * lifetime, restart after release, error recovery, and next or prev with no queue or player. send
 * posts an event and then idles. start waits for a new foreground notification as proof that play
 * began. play also waits for the simulated player to prepare, then makes wrong-state calls fail
 * the test. MusicPlayer's static fields are read directly as the shared player state.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;

import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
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
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends JobTestBase {

    private static final int LOOP = MusicPlayService.PLAY_TYPE_LOOP;

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Copies the queue before iterating, so a rebuild on another thread does not change it
        // during the read.
        for (MusicInfo info : new ArrayList<>(MusicPlayer.playList)) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    private static void send(int action) {
        EventHelper.sendPlayEvent(action);
        idle();
    }

    /**
     * Waits for the full-length track to play unpaused, sends 3 and sleeps past one second. It
     * then forces position to TRACK_MS minus left right before sending 16, so 16 sees exactly the
     * chosen time left.
     */
    private static void nextWithLeft(int left) throws Exception {
        waitFor("prepared", () -> MusicPlayer.duration == TRACK_MS && !MusicPlayer.paused);
        send(3);
        Thread.sleep(1100);
        MusicPlayer.position = TRACK_MS - left;
        send(16);
    }

    private static void start(MusicPlayService service, Runnable event) throws Exception {
        // Compared by identity: any new notification post, even one with equal content, counts as
        // a start.
        Notification before = shadowOf(service).getLastForegroundNotification();
        event.run();
        waitFor("started", () -> shadowOf(service).getLastForegroundNotification() != before);
    }

    /**
     * Returns [listens, skips] for one song.
     */
    private static int[] counts(String title) {
        MusicInfo info = DbHelper.queryMusicInfoByTitle(title);
        return new int[]{info.getListenCount(), info.getSkipCount()};
    }

    /** next counts a skip with 50 000 ms or more left, else a listen; prev counts nothing. */
    @Test
    public void listenAndSkipCounting() throws Exception {
        syncDefaultLibrary();
        start(startPlayService(), () -> EventHelper.sendPlayEvent(1, 0L, LOOP, MusicPlayService.FROM_MAIN, 0L));
        // The two nexts straddle the threshold: Apple to Banana with 50 000 ms left, then Banana
        // to Cherry with 49 000 ms left.
        nextWithLeft(50000);
        nextWithLeft(49000);
        // 17 steps back from Cherry to Banana without changing any count.
        send(17);
        assertEquals("Banana", MusicPlayer.currentPlaying);
        assertEquals("[1, 1]", Arrays.toString(counts("Apple")));
        assertEquals("[1, 0]", Arrays.toString(counts("Banana")));
        assertEquals("[0, 0]", Arrays.toString(counts("Cherry")));
        assertEquals(2, DbHelper.queryTotalListenCount());
        // Skips and listens also add to the song's artist and album.
        assertEquals(1, DbHelper.queryArtistByName("Ann").getSkipCount());
        assertEquals(1, DbHelper.queryAlbumByName("Second").getListenCount());
    }

    /** Event 21: an album source rebuilds the album's songs. */
    @Test
    public void recreatePlayList() throws Exception {
        syncDefaultLibrary();
        // Album source First: the queue is that album's four songs.
        start(startPlayService(), () -> EventHelper.sendPlayEvent(1, LOOP, null, "First", MusicPlayService.FROM_ALBUM, 0L));
        assertEquals("[Apple, Date, Grape, Juniper]", titles().toString());
        // Held by reference; the rebuild is detected by a new list object.
        List<MusicInfo> old = MusicPlayer.playList;
        send(21);
        waitFor("rebuilt", () -> MusicPlayer.playList != old);
        joinServiceThreads();
        assertEquals("[Apple, Date, Grape, Juniper]", titles().toString());
    }

    /** Plays the main list; then the simulated player refuses a call in a wrong state, as a phone's does. */
    private static void play(MusicPlayService service) throws Exception {
        start(service, () -> EventHelper.sendPlayEvent(1, 0L, LOOP, MusicPlayService.FROM_MAIN, 0L));
        waitFor("prepared", () -> MusicPlayer.duration == TRACK_MS && MusicPlayer.mediaPlayer.isPlaying());
        // ASSERT makes the simulated player throw on a call made in a wrong state, instead of
        // silently moving to an error state.
        shadowOf(MusicPlayer.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    }

    /** With EQ on, the equaliser stays on the playing session: 19 turns it off, 18 with EQ off drops it. */
    @Test
    public void equaliserStaysWhilePlaying() throws Exception {
        syncDefaultLibrary();
        SharePrefHelp.setEqEnable(app, true);
        MusicPlayService service = startPlayService();
        play(service);
        // Read by reflection from the private equalizer field of the service's player.
        Equalizer eq = (Equalizer) field(service.musicPlayer, "equalizer");
        assertTrue(eq.getEnabled());
        send(19);
        assertFalse(eq.getEnabled());
        SharePrefHelp.setEqEnable(app, false);
        send(18);
        // The equaliser has been released: Robolectric no longer tracks it among its audio
        // effects.
        assertFalse(ShadowAudioEffect.getAudioEffects().contains(eq));
    }

    /** After release, a new start plays on a new player and its progress advances. */
    @Test
    public void startAfterRelease() throws Exception {
        syncDefaultLibrary();
        MusicPlayService service = startPlayService();
        play(service);
        // Releases the player directly; the next play must work on a new MediaPlayer, since calls
        // on the released one would throw under ASSERT.
        service.musicPlayer.release();
        play(service);
        // Position reaching 2000 ms shows that progress updates run on the new player.
        waitFor("progress", () -> MusicPlayer.position >= 2000);
    }

    /** A playback error reloads the current track, which plays on. */
    @Test
    public void errorReloadsCurrentTrack() throws Exception {
        syncDefaultLibrary();
        play(startPlayService());
        // Fires the error listener as the platform would on a playback failure.
        shadowOf(MusicPlayer.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        waitFor("playing again", () -> MusicPlayer.mediaPlayer.isPlaying());
        assertEquals("Apple", MusicPlayer.currentPlaying);
    }

    /** next on an empty list shows its toast; prev after stop moves back without a player. */
    @Test
    public void nextAndPrevWithoutListOrPlayer() throws Exception {
        syncDefaultLibrary();
        MusicPlayService service = startPlayService();
        open(StartActivity.class);
        // 16 with nothing queued shows the text7 toast on the open start screen.
        send(16);
        assertEquals(app.getString(R.string.text7), ShadowToast.getTextOfLatestToast());
        play(service);
        // From Banana, the sequence 16, 14, 17 must end on Apple with no player call failing under
        // ASSERT.
        send(16);
        send(14);
        send(17);
        assertEquals("Apple", MusicPlayer.currentPlaying);
    }
}
