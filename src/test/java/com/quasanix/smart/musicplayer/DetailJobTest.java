/*
 * Runs the now-playing screen through one long scenario on the default library. It covers the
 * shown metadata, pause, next and previous with skip counts, like, dragging the up-next list,
 * shuffle and loop modes, and deleting the playing song mid-list and at its end. text reads a
 * TextView under a root view, and titles snapshots the shared play list. Each step is thus checked
 * against the screen, MusicPlayer's static state and the database.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.DetailActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailJobTest extends JobTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MusicInfo info : new ArrayList<>(MusicPlayer.playList)) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /** Job 11: the now-playing screen shows the song and drives the player, list and library. */
    @Test
    public void nowPlaying() throws Exception {
        syncDefaultLibrary();
        MusicPlayService service = startPlayService();
        StartActivity s = open(StartActivity.class);
        s.findViewById(R.id.view_main_music).performClick();
        // The foreground notification appears once the service has started playing, so it marks
        // that playback has begun.
        waitFor("started", () -> shadowOf(service).getLastForegroundNotification() != null);
        tap(s.findViewById(R.id.ripple));
        DetailActivity d = openNext(s, DetailActivity.class);
        View root = d.getWindow().getDecorView();
        assertEquals("Apple", text(root, R.id.track_title_title));
        assertEquals("Ann", text(root, R.id.track_title_artist));
        // TRACK_MS is 240000 ms, which is shown as 04:00.
        assertEquals("04:00", text(root, R.id.duration));
        assertNotNull(((ImageView) d.findViewById(R.id.cover)).getDrawable());

        tap(d.findViewById(R.id.fab));
        assertTrue(MusicPlayer.paused);
        tap(d.findViewById(R.id.fab));
        assertFalse(MusicPlayer.paused);

        // Leaving Apple with next raises Apple's skip count to 1.
        tap(d.findViewById(R.id.content_detail_next));
        assertEquals("Banana", text(root, R.id.track_title_title));
        assertEquals(1, DbHelper.queryMusicInfoByTitle("Apple").getSkipCount());
        tap(d.findViewById(R.id.content_detail_prev));
        assertEquals("Apple", text(root, R.id.track_title_title));

        tap(d.findViewById(R.id.like));
        assertEquals("Apple", DbHelper.queryAllFavoriteSongs().get(0).getTitle());
        tap(d.findViewById(R.id.like));
        assertFalse(DbHelper.isLikedThisSong("Apple"));

        RecyclerView upNext = d.findViewById(R.id.recycle);
        // Measuring and laying out the list at 400×4000 creates the holders for positions 0 and 1
        // that the drag needs.
        upNext.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        upNext.layout(0, 0, 400, 4000);
        ((ItemTouchHelper.Callback) field(d, "callback")).onMove(upNext,
                upNext.findViewHolderForAdapterPosition(0), upNext.findViewHolderForAdapterPosition(1));
        // Moving row 0 onto row 1 swaps Banana and Cherry in the play list, while the playing
        // song, Apple, stays first.
        assertEquals("[Apple, Cherry, Banana, Date]", titles().subList(0, 4).toString());

        // The order before shuffling is kept so the wait can see it change, and the size check
        // shows no song was lost.
        List<String> dragged = titles();
        tap(d.findViewById(R.id.shuffle));
        assertEquals(MusicPlayService.PLAY_TYPE_RANDOM, SharePrefHelp.getPlayType(app));
        waitFor("shuffled", () -> !titles().equals(dragged) && titles().size() == 12);
        // Joining the shuffle's rebuild thread here keeps its late result from overwriting the
        // loop order that follows.
        joinServiceThreads();
        tap(d.findViewById(R.id.loop));
        // Loop mode restores sync order, Apple through Lemon.
        waitFor("loop order", () -> titles().toString().equals(
                "[Apple, Banana, Cherry, Date, Elder, Fig, Grape, Hazel, Iris, Juniper, Kiwi, Lemon]"));
        joinServiceThreads();

        MusicInfo apple = DbHelper.queryMusicInfoByTitle("Apple");
        // Linking Apple to list 7 lets the delete be seen to clear that mapping as well.
        DbHelper.insertListMusicMap(7, apple.getId());
        shadowOf(d).clickMenuItem(R.id.menu_delete_song);
        idle();
        assertNull(DbHelper.queryMusicInfoByTitle("Apple"));
        assertTrue(DbHelper.queryMusicByListId(7).isEmpty());
        assertFalse(new File(apple.getPath()).exists());
        assertFalse(titles().contains("Apple"));
        assertEquals("Banana", text(root, R.id.track_title_title));
        // Banana now plays with no skip counted for it; the next tap then counts one.
        assertEquals(0, DbHelper.queryMusicInfoByTitle("Banana").getSkipCount());
        tap(d.findViewById(R.id.content_detail_next));
        assertEquals("Cherry", text(root, R.id.track_title_title));
        assertEquals(1, DbHelper.queryMusicInfoByTitle("Banana").getSkipCount());

        // From Cherry, nine next taps pass Date, Elder, Fig, Grape, Hazel, Iris, Juniper and Kiwi
        // to reach Lemon, the last of the eleven songs left.
        for (int i = 0; i < 9; i++) {
            tap(d.findViewById(R.id.content_detail_next));
        }
        assertEquals("Lemon", MusicPlayer.currentPlaying);
        shadowOf(d).clickMenuItem(R.id.menu_delete_song);
        idle();
        // Deleting the last song shows the text8 toast. Ten titles remain, and Kiwi keeps only the
        // single skip from the tap that left it.
        assertEquals(d.getString(R.string.text8), ShadowToast.getTextOfLatestToast());
        assertEquals(10, titles().size());
        assertEquals(1, DbHelper.queryMusicInfoByTitle("Kiwi").getSkipCount());
    }
}
