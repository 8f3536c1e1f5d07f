/*
 * Checks the foreground notification's custom view. The test inflates the content RemoteViews of
 * notification id 200 into a real view, reads its title, clicks its buttons and then checks the
 * player state. shown inflates again on each call, so every read sees the notification as last
 * posted rather than an earlier copy.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest extends JobTestBase {

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private View shown() {
        // apply inflates the RemoteViews into a view with no parent; clicks on its views then
        // trigger the click actions the notification set.
        return shadowOf(manager()).getNotification(200).contentView.apply(app, null);
    }

    private void press(int id) {
        shown().findViewById(id).performClick();
        // idle lets the work posted by the click run before any state is checked.
        idle();
    }

    /** Job 12: the notification shows the song and its buttons drive the player. */
    @Test
    public void notificationControls() throws Exception {
        syncDefaultLibrary();
        MusicPlayService service = startPlayService();
        StartActivity s = open(StartActivity.class);
        s.findViewById(R.id.view_main_music).performClick();
        waitFor("notification", () -> shadowOf(service).getLastForegroundNotification() != null);
        // The title reads song-artist, here Apple by Ann.
        assertEquals("Apple-Ann", ((TextView) shown().findViewById(R.id.title)).getText().toString());
        press(R.id.start);
        assertTrue(MusicPlayer.paused);
        press(R.id.start);
        assertFalse(MusicPlayer.paused);
        press(R.id.next);
        assertEquals("Banana", MusicPlayer.currentPlaying);
        assertEquals("Banana-Bob", ((TextView) shown().findViewById(R.id.title)).getText().toString());
        press(R.id.prev);
        assertEquals("Apple", MusicPlayer.currentPlaying);
        // close is expected to stop the player, finish StartActivity and remove notification 200.
        press(R.id.close);
        assertTrue(MusicPlayer.stoped);
        assertTrue(s.isFinishing());
        assertNull(shadowOf(manager()).getNotification(200));
    }
}
