/*
 * Checks what StartActivity does on launch and on its main controls. The first test follows a
 * first launch: the storage permission request, the services started, and the folder picker
 * opening only while no music path is stored; a second launch with a path set asks for nothing and
 * opens nothing. services drains Robolectric's queue of started services, so each call returns
 * only those started since the previous call. The other tests cover the play-mode wheel, which
 * saves to SharePrefHelp and shows a toast, and a tap on a recent song, which puts that song first
 * in a 12-song play list.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.FilePickerActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobTestBase {

    private List<String> services() {
        List<String> names = new ArrayList<>();
        // Loops until getNextStartedService returns null; each call removes the intent it returns,
        // and the short class names are relative to the app package, hence the leading dot.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void openAppAsksForStorageThenOpensPickerOnlyWithoutFolder() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        StartActivity s = open(StartActivity.class);
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(s).getLastRequestedPermission().requestedPermissions));
        // A permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS;
        // taking it here lets the null check next prove that nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(s).getNextStartedActivity().getAction());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(Arrays.asList(".music.MusicPlayService", ".music.MediaButtonControllService"), services());
        shadowOf(app).grantPermissions(perms);
        // Request code 1 and two zeros, which is PERMISSION_GRANTED, feed the callback as if the
        // user allowed both permissions.
        s.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        // After the grant only AppService starts; the two earlier services are not started again.
        assertEquals(Arrays.asList(".music.AppService"), services());
        assertEquals(FilePickerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        SharePrefHelp.setMusicPath(app, "/sdcard/Music");
        StartActivity again = open(StartActivity.class);
        // No request on the second launch, since the grant above still holds for the app.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertNull(shadowOf(again).getNextStartedActivity());
        // With permission held, AppService now starts on launch together with the two earlier
        // services.
        assertEquals(Arrays.asList(".music.AppService", ".music.MusicPlayService", ".music.MediaButtonControllService"), services());
    }

    @Test
    public void wheelSavesAndToastsPlayMode() {
        ViewGroup wheel = open(StartActivity.class).findViewById(R.id.view_main_wheel);
        // Child 0 of the wheel sets random play and child 1 sets loop; each click saves the type
        // and shows its own string as a toast.
        wheel.getChildAt(0).performClick();
        assertEquals(MusicPlayService.PLAY_TYPE_RANDOM, SharePrefHelp.getPlayType(app));
        assertEquals(app.getString(R.string.text39), ShadowToast.getTextOfLatestToast());
        wheel.getChildAt(1).performClick();
        assertEquals(MusicPlayService.PLAY_TYPE_LOOP, SharePrefHelp.getPlayType(app));
        assertEquals(app.getString(R.string.text40), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentSongTapPlaysThatSongFirst() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        RecyclerView recent = open(StartActivity.class).findViewById(R.id.view_main_recycle_view);
        // The recent list holds 5 entries, although 12 songs were synced.
        assertEquals(5, recent.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) recent.getChildAt(2);
        String title = ((TextView) row.findViewById(R.id.main_recycle_view_item_title)).getText().toString();
        tap(row.findViewById(R.id.ripple));
        waitFor("tapped song playing", () -> title.equals(MusicPlayer.currentPlaying));
        // The tapped song must head the play list, and the list must still hold all 12 songs.
        assertEquals(title, MusicPlayer.playList.get(0).getTitle());
        assertEquals(12, MusicPlayer.playList.size());
    }
}
