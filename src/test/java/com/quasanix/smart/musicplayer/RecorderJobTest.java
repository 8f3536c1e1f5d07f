/*
 * Drives the recorder flow end to end under Robolectric: from the main screen through Settings to
 * RecorderActivity, then through the microphone permission request, a cancelled recording and a
 * finished one, and finally into the row menu's share and delete actions. After each step it
 * checks both the SmartPlayer folder on external storage and the list's adapter, so the files and
 * the rows must agree. The helpers record and result work as a pair: record builds the
 * AudioRecorderActivity that the recorder screen asked for, and result hands its outcome back and
 * drains that pending request.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;

import com.quasanix.smart.musicplayer.activities.RecorderActivity;
import com.quasanix.smart.musicplayer.activities.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.kareluo.ui.PopupMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RecorderJobTest extends JobTestBase {

    /** Job 17: asks for the microphone; cancel leaves nothing; Done lists a WAV in SmartPlayer; share sends it; delete removes it. */
    @Test
    public void recorder() throws Exception {
        SettingActivity s = openSettings(openMain());
        tap(s.findViewById(R.id.view_setting_recorder));
        RecorderActivity r = openNext(s, RecorderActivity.class);
        RecyclerView list = r.findViewById(R.id.recycle);
        // Tapping the record control is what raises the microphone request checked next.
        tap(r.findViewById(R.id.ripple));
        // The request is read from the shadow instead of a system dialog; the test then grants the
        // permission and calls the result callback itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(r).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, ask.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        r.onRequestPermissionsResult(0, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStorageDirectory(), "SmartPlayer");
        AudioRecorderActivity recorder = record(r);
        recorder.onBackPressed();
        result(r, recorder);
        // Adding the file count and the row count checks both at once: any leftover file or row
        // makes the sum positive.
        assertEquals(0, folder.list().length + list.getAdapter().getItemCount());
        // The permission is already granted, so this tap goes straight to a recording.
        tap(r.findViewById(R.id.ripple));
        recorder = record(r);
        ArrayList<View> done = new ArrayList<>();
        // The Done button is found by its text in the recorder's decor view, and the first match
        // is clicked.
        recorder.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        result(r, recorder);
        File wav = folder.listFiles()[0];
        // ISO-8859-1 maps each byte to one char, so the first four bytes can be compared with the
        // RIFF tag that starts a WAV header.
        assertTrue(wav.getName().endsWith(".wav") && new String(Files.readAllBytes(wav.toPath()), "ISO-8859-1").startsWith("RIFF"));
        assertEquals(wav.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.filename)).getText());
        list.getChildAt(0).findViewById(R.id.option).performClick();
        // Clears activities queued earlier so that the next started activity read below is the
        // share.
        shadowOf(r).clearNextStartedActivities();
        menu(r, 0);
        // The started intent carries the real send intent in EXTRA_INTENT.
        Intent share = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream URI is matched by its suffix against the URI-encoded file name, so names with
        // reserved characters still match.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(Uri.encode(wav.getName())));
        // The second item of the same popup deletes; after it, both the file and its row must be
        // gone.
        menu(r, 1);
        assertEquals(0, folder.list().length + list.getAdapter().getItemCount());
    }

    /** The recorder screen the last record asked for, built as the system would. */
    private AudioRecorderActivity record(RecorderActivity r) {
        // peek leaves the request queued; result removes it later, so calling record twice without
        // result would return the same intent.
        return open(AudioRecorderActivity.class, shadowOf(r).peekNextStartedActivityForResult().intent);
    }

    /**
     * Hands the recorder's outcome back to r, then pops the pending start-for-result so that the
     * next record reads the request started after it.
     */
    private void result(RecorderActivity r, AudioRecorderActivity recorder) {
        deliverResult(r, recorder, 0);
        shadowOf(r).getNextStartedActivityForResult();
    }

    /** Picks an item of the row menu the option button opened. */
    private void menu(RecorderActivity r, int item) throws Exception {
        ((ViewGroup) ((PopupMenuView) field(r, "popupMenuView")).getContentView()).getChildAt(item).performClick();
        idle();
    }
}
