/*
 * Checks the audio-effects screen opened from settings. effects starts a song first, waiting for a
 * duration, then toggles the effect switch, tries echo cancelling and a preset, and reopens the
 * screen after saving a preset. releasesOwnPlayer builds two screens directly, one before and one
 * after a shared MusicPlayer.mediaPlayer exists, and compares what destroying each screen does to
 * each player.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.widget.ImageView;
import android.widget.Switch;

import com.quasanix.smart.musicplayer.activities.EqActivity;
import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EqJobTest extends JobTestBase {

    /** Job 16: the switch saves and sets up the playing session; missing effects and presets are refused; the saved preset is lit. */
    @Test
    public void effects() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        StartActivity main = openMain();
        main.findViewById(R.id.view_main_music).performClick();
        // A positive duration means the shared player has prepared a track for the effect switch
        // to act on.
        waitFor("playing", () -> MusicPlayer.duration > 0);
        SettingActivity s = openSettings(main);
        EqActivity eq = open(s);
        eq.findViewById(R.id.enable).performClick();
        assertTrue(SharePrefHelp.getEqEnable(app));
        assertEquals("audio effect enable", ShadowToast.getTextOfLatestToast());
        // The log line under tag MusicPlayer shows the effect was applied to the current playback,
        // not only saved.
        assertTrue(ShadowLog.getLogsForTag("MusicPlayer").stream().anyMatch(log -> log.msg.equals("打开eq")));
        Switch echo = eq.findViewById(R.id.echo_canceler);
        echo.performClick();
        // The simulated phone lacks echo cancelling, so the switch must end unchecked with nothing
        // saved.
        assertFalse(echo.isChecked() || SharePrefHelp.isEchoCancelEnable(app));
        assertEquals("this phone do not support echo cancel", ShadowToast.getTextOfLatestToast());
        eq.findViewById(R.id.rock).performClick();
        assertEquals(app.getString(R.string.text37), ShadowToast.getTextOfLatestToast());
        // The preset is saved directly and the screen reopened, so its images reflect the stored
        // value.
        SharePrefHelp.setPresetReverb(app, "Rock");
        eq = open(s);
        assertTrue(((ImageView) eq.findViewById(R.id.rock)).getDrawable() instanceof VectorDrawableCompat);
        assertFalse(((ImageView) eq.findViewById(R.id.jazz)).getDrawable() instanceof VectorDrawableCompat);
    }

    /** Job 16: closing the screen releases the player it made, not the shared one. */
    @Test
    public void releasesOwnPlayer() throws Exception {
        // setUpHost left MusicPlayer.mediaPlayer null, so this screen makes its own player, which
        // is read from its private field.
        ActivityController<EqActivity> own = Robolectric.buildActivity(EqActivity.class).setup();
        MediaPlayer made = (MediaPlayer) field(own.get(), "mediaPlayer");
        MusicPlayer.mediaPlayer = new MediaPlayer();
        // With a shared player set, this second screen uses that player.
        ActivityController<EqActivity> shared = Robolectric.buildActivity(EqActivity.class).setup();
        own.pause().stop().destroy();
        shared.pause().stop().destroy();
        // Destroying the first screen released its own player (END), while the shared one stays
        // IDLE.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made).getState());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MusicPlayer.mediaPlayer).getState());
    }

    private EqActivity open(SettingActivity s) {
        tap(s.findViewById(R.id.view_setting_eq));
        return openNext(s, EqActivity.class);
    }

}
