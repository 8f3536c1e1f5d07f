/*
 * Checks that media button presses reach the player by two routes. One goes directly through the
 * callback of the MediaSession held by MediaButtonControllService. The other sends
 * ACTION_MEDIA_BUTTON broadcasts to MusicPlayService.MediaButtonReceiver. Both tests first sync
 * the default library and start the play service. They then read the player's static state
 * (paused, currentPlaying, playList) after idle has run the posted work.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MediaButtonControllService;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonJobTest extends JobTestBase {

    /**
     * The callback the service registered, reached as the inner mCallback of the wrapper the
     * session stores; mediaButtons sets it before press is used.
     */
    private MediaSession.Callback callback;

    /**
     * Sends a single key-down with no key-up, so each call is one press.
     */
    private void press(int keyCode) {
        callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle();
    }

    /** Job 13: headset and media buttons reach the player until the settings switch turns them off. */
    @Test
    public void mediaButtons() throws Exception {
        syncDefaultLibrary();
        MusicPlayService player = startPlayService();
        StartActivity s = open(StartActivity.class);
        MediaButtonControllService buttons = bindService(MediaButtonControllService.class);
        // Read by reflection; the session must already be active once the service is bound.
        MediaSession session = (MediaSession) field(buttons, "mediaSession");
        assertTrue(session.isActive());
        callback = (MediaSession.Callback) field(field(session, "mCallback"), "mCallback");
        // Starts playback from the main screen's music view; the foreground notification marks the
        // start.
        s.findViewById(R.id.view_main_music).performClick();
        waitFor("started", () -> shadowOf(player).getLastForegroundNotification() != null);
        // The hook toggles: the first press pauses and the second resumes.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(MusicPlayer.paused);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(MusicPlayer.paused);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        // Next and previous step through the library order, Apple to Banana and back.
        assertEquals("Banana", MusicPlayer.currentPlaying);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Apple", MusicPlayer.currentPlaying);

        // Tapping the headphone setting turns button handling off; after it, next and hook change
        // nothing, so Apple keeps playing unpaused.
        tap(open(SettingActivity.class).findViewById(R.id.view_setting_head_phone));
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals("Apple", MusicPlayer.currentPlaying);
        assertFalse(MusicPlayer.paused);
    }

    private void broadcast(int keyCode) {
        // Each press is a down then an up, as a button broadcast delivers them; only one action is
        // expected per pair.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // A new receiver instance for each delivery, as the system creates one for each
            // broadcast to a manifest receiver.
            new MusicPlayService.MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
            idle();
        }
    }

    /** A broadcast press (key-down, key-up) acts once; the hook with nothing loaded plays all songs. */
    @Test
    public void broadcastPressActsOnce() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        EventHelper.sendPlayEvent(0, 0L, MusicPlayService.PLAY_TYPE_LOOP, null, 0L);
        broadcast(KeyEvent.KEYCODE_HEADSETHOOK);
        waitFor("started", () -> "Apple".equals(MusicPlayer.currentPlaying));
        // 12 is the whole default library, so the hook built a queue of every song.
        assertEquals(12, MusicPlayer.playList.size());
        broadcast(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Banana", MusicPlayer.currentPlaying);
    }
}
