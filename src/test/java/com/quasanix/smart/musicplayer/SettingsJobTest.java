/*
 * Checks the Settings screen and two pro-build screens through their views. The skip-small and
 * headphone switches write to SharePrefHelp, the shown path must match the stored music path, each
 * entry must start its own activity, and back must finish the screen. The animation test links a
 * switch in AnimationActivity to the visibility of the animation view in DetailActivity, with a
 * song playing so the detail screen is shown. The About test checks fixed texts of the pro build.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.AboutActivity;
import com.quasanix.smart.musicplayer.activities.AnalysisActivity;
import com.quasanix.smart.musicplayer.activities.AnimationActivity;
import com.quasanix.smart.musicplayer.activities.DetailActivity;
import com.quasanix.smart.musicplayer.activities.EqActivity;
import com.quasanix.smart.musicplayer.activities.FilePickerActivity;
import com.quasanix.smart.musicplayer.activities.RecorderActivity;
import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends JobTestBase {

    /** Job 14: switches save (headphone toasts), the folder is shown, each entry opens its screen. */
    @Test
    public void settings() {
        SettingActivity s = openSettings(openMain());
        assertEquals(SharePrefHelp.getMusicPath(app), ((TextView) s.findViewById(R.id.music_path)).getText().toString());
        s.findViewById(R.id.view_setting_small_sw).performClick();
        // A single click is expected to leave the setting false, so the switch must start on.
        assertFalse(SharePrefHelp.getIsSkipSmall(app));
        s.findViewById(R.id.view_setting_head_phone).performClick();
        assertFalse(SharePrefHelp.isMeidaButtonEnable(app));
        assertEquals("Headphone button disable", ShadowToast.getTextOfLatestToast());
        // ids and screens are parallel arrays: entry i is tapped and screens[i] must be the
        // activity it started, so both arrays must keep the same order and length.
        int[] ids = {R.id.view_setting_sync, R.id.view_setting_analysis, R.id.view_setting_eq, R.id.view_setting_recorder,
                R.id.view_setting_playing_anim, R.id.view_setting_playing_about};
        Class<?>[] screens = {FilePickerActivity.class, AnalysisActivity.class, EqActivity.class, RecorderActivity.class,
                AnimationActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(s.findViewById(ids[i]));
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own tap started.
            assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        tap(s.findViewById(R.id.back));
        // Back finishes settings rather than starting another screen.
        assertTrue(s.isFinishing());
    }

    /** Job 19 (pro build): the animation switch shows or hides the animation on the player. */
    @Test
    public void playingAnimation() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        StartActivity main = openMain();
        main.findViewById(R.id.view_main_music).performClick();
        // Waits until MusicPlayer.stoped turns false, so a song is playing before the detail
        // screen opens.
        waitFor("playing", () -> !MusicPlayer.stoped);
        Switch sw = open(AnimationActivity.class).findViewById(R.id.playing_anim);
        // The first click turns the animation on, which the VISIBLE check below relies on; the
        // second click turns it off again.
        sw.performClick();
        tap(main.findViewById(R.id.ripple));
        // Each tap on the main ripple opens a fresh DetailActivity, so the visibility read
        // reflects the switch state at that moment.
        assertEquals(View.VISIBLE, openNext(main, DetailActivity.class).findViewById(R.id.animation).getVisibility());
        sw.performClick();
        tap(main.findViewById(R.id.ripple));
        // Turning the animation off leaves the view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, openNext(main, DetailActivity.class).findViewById(R.id.animation).getVisibility());
    }

    /** Job 20 (pro build): About shows the version and the PRO badge, and no store link. */
    @Test
    public void about() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());
        assertEquals("PRO", ((TextView) about.findViewById(R.id.badge)).getText().toString());
        assertEquals(View.INVISIBLE, about.findViewById(R.id.pro).getVisibility());
    }
}
