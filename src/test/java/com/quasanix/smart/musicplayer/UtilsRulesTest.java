/*
 * Pins small rules of DateUtils, MusicUtils and VersionUtils with fixed inputs. Two of the tests
 * wrap the app in a ContextWrapper that changes a single answer: one records whether the cover
 * stream is closed, and the other reports a different package name.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.quasanix.smart.musicplayer.utils.DateUtils;
import com.quasanix.smart.musicplayer.utils.MusicUtils;
import com.quasanix.smart.musicplayer.utils.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest extends JobTestBase {

    /** Durations: minutes are not capped at 60; zero parts are left out. */
    @Test
    public void durations() {
        // 3725000 ms is 3725 s, or 62 min 5 s, shown as 62:05 with no hour part; 9999 ms is cut
        // down to 9 s, giving 00:09.
        assertEquals("62:05 00:09", DateUtils.formatMs(3725000) + " " + DateUtils.formatMs(9999));
        // 3605000 ms is 1 h 0 m 5 s, and the zero minutes are dropped; 120000 ms is 2 m; 999 ms is
        // under a second and gives an empty string.
        assertEquals("1 h 5 s |2 m |", DateUtils.formatTime(3605000) + "|" + DateUtils.formatTime(120000) + "|"
                + DateUtils.formatTime(999));
    }

    /** Dates show the hour of the day: 15:04 is not 03:04. */
    @Test
    public void datesShowTheAfternoon() {
        // Months count from 0 in GregorianCalendar, so 0 is January; the calendar uses the default
        // time zone.
        long t = new GregorianCalendar(2020, 0, 2, 15, 4, 5).getTimeInMillis();
        assertEquals("2020/01/02 15:04:05 2020-01-02 15:04:05", DateUtils.formatDate(t) + " " + DateUtils.formatDate2(t));
    }

    /** Reading a cover closes its file. */
    @Test
    public void coverFileIsClosed() throws Exception {
        // A one-element array, so the anonymous stream below can set the flag.
        boolean[] closed = {false};
        MusicUtils.createMusicCover(app, "Apple", null);
        assertNotNull(MusicUtils.getMusicCoverFromFile(new ContextWrapper(app) {
            @Override
            public FileInputStream openFileInput(String name) throws FileNotFoundException {
                return new FileInputStream(getFileStreamPath(name)) {
                    @Override
                    public void close() throws IOException {
                        closed[0] = true;
                        super.close();
                    }
                };
            }
        }, "Apple"));
        assertTrue(closed[0]);
    }

    /** Music files go by the last extension, any case. */
    @Test
    public void musicFiles() {
        // a.b.MP3 is judged by its last extension, in upper case; song.mp3.txt ends in txt, and
        // mp3x has no dot at all.
        assertTrue(MusicUtils.isMusicFile(new File("a.b.MP3"), app) && MusicUtils.isMusicFile(new File("x.flac"), app));
        assertFalse(MusicUtils.isMusicFile(new File("song.mp3.txt"), app) || MusicUtils.isMusicFile(new File("mp3x"), app));
    }

    /** Pro is this package only: another package (a free build) is not pro. */
    @Test
    public void proCheck() {
        assertTrue(VersionUtils.checkPro(app));
        // The wrapper changes only the package name, so the result depends on that name alone.
        assertFalse(VersionUtils.checkPro(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.quasanix.smart.musicplayer.free";
            }
        }));
    }
}
