/*
 * Checks the music sync from the choice of folder through to the database. The first test builds a
 * twelve-song folder with a subfolder and a 1 MB file, walks the FilePickerActivity rows, confirms
 * the folder, and follows AppService's work through the WaveloadingActivity progress screen to the
 * songs, artists, albums and lists in DbHelper. It then picks a second folder from Settings,
 * confirms the dialog, and expects the new folder's songs to replace the first folder's. The
 * second test calls AppService.syncMusic directly, with one file set to fail in
 * MediaMetadataRetriever.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.FilePickerActivity;
import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.activities.WaveloadingActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.music.AppService;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest extends JobTestBase {

    /**
     * Finds the row whose label matches and taps its inner R.id.recycle view; only rows currently
     * laid out as children are searched, so a label scrolled off screen also throws.
     */
    private void tapRow(Activity picker, String label) {
        RecyclerView rows = picker.findViewById(R.id.recycle);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText().toString())) {
                tap(rows.getChildAt(i).findViewById(R.id.recycle));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Keeps the order in which queryMusicInfos returns the songs, which the asserts compare with
     * the order of the names.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MusicInfo info : DbHelper.queryMusicInfos()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    @Test
    public void pickedFolderIsSyncedAndAnotherFolderReplacesIt() throws Exception {
        String[] names = {"Apple", "Banana", "Cherry", "Date", "Elder", "Fig", "Grape", "Hazel", "Iris", "Juniper", "Kiwi", "Lemon"};
        // The later counts of 2 artists and 3 albums match the lengths of the second and third
        // arrays.
        File music = musicFolder("Music", names, new String[]{"Ann", "Bob"}, new String[]{"First", "Second", "Third"});
        new File(music, "more").mkdir();
        String small = new File(music, "short.mp3").getPath();
        try (RandomAccessFile file = new RandomAccessFile(small, "rw")) {
            // A 1 MB file that is given a title and a 9000 ms duration below; the title list
            // asserted later holds only the twelve names, so the sync must leave this file out.
            file.setLength(1024 * 1024);
        }
        ShadowMediaMetadataRetriever.addMetadata(small, MediaMetadataRetriever.METADATA_KEY_TITLE, "Short");
        ShadowMediaMetadataRetriever.addMetadata(small, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bindService(AppService.class);
        FilePickerActivity picker = openNext(open(StartActivity.class), FilePickerActivity.class);
        // Confirming before a folder is chosen only shows the text1 toast and leaves the picker
        // open.
        tap(picker.findViewById(R.id.ripple));
        assertEquals(app.getString(R.string.text1), ShadowToast.getTextOfLatestToast());
        // Entering Music, going up with "..", then entering again checks navigation in both
        // directions; the path field must end on the Music folder.
        tapRow(picker, "Music");
        tapRow(picker, "..");
        tapRow(picker, "Music");
        assertEquals(music.getPath(), ((TextView) picker.findViewById(R.id.path)).getText().toString());
        tap(picker.findViewById(R.id.ripple));
        assertTrue(picker.isFinishing());
        assertEquals(music.getPath(), SharePrefHelp.getMusicPath(app));
        // The progress screen is started from the application, so the wait polls the app's shadow
        // rather than the picker's.
        waitFor("progress screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        WaveloadingActivity wave = open(WaveloadingActivity.class, shadowOf(app).getNextStartedActivity());
        // The progress activity finishes itself when the sync is done, so its finishing marks the
        // point where the database can be read.
        waitFor("progress closed", wave::isFinishing);
        assertEquals(Arrays.asList(names), titles());
        assertEquals(2, DbHelper.queryAllArtist().size());
        assertEquals(3, DbHelper.countAlbum());
        assertTrue(app.getFileStreamPath("Kiwi").exists());
        // Three lists are expected here, and the same count holds after the second sync.
        assertEquals(3, DbHelper.countAllList());

        musicFolder("Other", new String[]{"Xeno", "Yak"}, new String[]{"Cy"}, new String[]{"Fourth"});
        SettingActivity settings = open(SettingActivity.class);
        tap(settings.findViewById(R.id.view_setting_sync));
        picker = openNext(settings, FilePickerActivity.class);
        tapRow(picker, "Other");
        tap(picker.findViewById(R.id.ripple));
        // Confirms the dialog through button1; the sync that replaces the songs runs only after
        // this.
        ShadowDialog.getLatestDialog().findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
        waitFor("sync finished toast", () -> "Synchronization completed.".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown, not only the latest, so both this toast and the
        // completion toast must have appeared.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.text44)));
        assertEquals(Arrays.asList("Xeno", "Yak"), titles());
        // The album count drops to the new folder's one album, so the old album rows are removed.
        assertEquals(1, DbHelper.countAlbum());
        assertEquals(3, DbHelper.countAllList());
    }

    /** A corrupt file is skipped and the sync goes on; a song's size is its file's; unbinding leaves the bus. */
    @Test
    public void corruptFileSkippedSizeIsFileLength() throws Exception {
        File music = musicFolder("Music", new String[]{"Apple", "Banana"}, new String[]{"Ann"}, new String[]{"First"});
        // track00.mp3 is set to throw when read; only Banana remaining shows that this file held
        // Apple and that the error did not stop the loop.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(music, "track00.mp3").getPath()),
                new IllegalArgumentException("corrupt"));
        SharePrefHelp.setMusicPath(app, music.getPath());
        ServiceController<AppService> sync = Robolectric.buildService(AppService.class).create().bind();
        // syncMusic runs on the test thread, so the asserts read the result after it returns,
        // without waiting.
        sync.get().syncMusic();
        assertEquals(Arrays.asList("Banana"), titles());
        // The size is stored as the text of the byte count: 3 * 1024 * 1024 gives "3145728".
        assertEquals("" + 3 * 1024 * 1024, DbHelper.queryMusicInfoByTitle("Banana").getSize());
        sync.unbind().destroy();
        // After unbind and destroy, the service must no longer be registered on the default
        // EventBus.
        assertFalse(EventBus.getDefault().isRegistered(sync.get()));
    }
}
