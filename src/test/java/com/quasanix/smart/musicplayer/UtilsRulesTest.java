package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.quasanix.smart.musicplayer.utils.DateUtils;
import com.quasanix.smart.musicplayer.utils.MusicUtils;
import com.quasanix.smart.musicplayer.utils.VersionUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest extends JobTestBase {

    /** Durations: minutes are not capped at 60; zero parts are left out. */
    @Test
    public void durations() {
        assertEquals("62:05 00:09", DateUtils.formatMs(3725000) + " " + DateUtils.formatMs(9999));
        assertEquals("1 h 5 s |2 m |", DateUtils.formatTime(3605000) + "|" + DateUtils.formatTime(120000) + "|"
                + DateUtils.formatTime(999));
    }

    /** Music files go by the last extension, any case. */
    @Test
    public void musicFiles() {
        assertTrue(MusicUtils.isMusicFile(new File("a.b.MP3"), app) && MusicUtils.isMusicFile(new File("x.flac"), app));
        assertFalse(MusicUtils.isMusicFile(new File("song.mp3.txt"), app) || MusicUtils.isMusicFile(new File("mp3x"), app));
    }

    /** Pro is this package only: another package (a free build) is not pro. */
    @Test
    public void proCheck() {
        assertTrue(VersionUtils.checkPro(app));
        assertFalse(VersionUtils.checkPro(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.quasanix.smart.musicplayer.free";
            }
        }));
    }
}
