/*
 * Drives the all-songs screen under Robolectric, using the twelve-song default library with the
 * music service running. allSongs takes rows through play, the row menu's share, add-to-list and
 * delete items, and the side bar, and checks the database, files, toasts and started intents after
 * each step. coversOff checks the low-memory cover mode on rows that have been recycled. Both rely
 * on the base class's sync, tap and idle helpers, and row() finds only holders that are laid out.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quasanix.smart.musicplayer.activities.AllSongsActivity;
import com.quasanix.smart.musicplayer.activities.ConfirmActivity;
import com.quasanix.smart.musicplayer.activities.DetailActivity;
import com.quasanix.smart.musicplayer.activities.ListSelectorActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllSongsJobTest extends JobTestBase {

    /** Job 6: list and count, play, open player, share, add to list (song kept: own request code), delete (cancel, OK), side bar. */
    @Test
    public void allSongs() throws Exception {
        File folder = syncDefaultLibrary();
        startPlayService();
        StartActivity start = open(StartActivity.class);
        tap(start.findViewById(R.id.main_all_music));
        AllSongsActivity all = openNext(start, AllSongsActivity.class);
        RecyclerView list = all.findViewById(R.id.view_all_song_recycle);
        assertEquals("12 songs", ((TextView) all.findViewById(R.id.view_all_album_count)).getText().toString());
        assertEquals(12, list.getAdapter().getItemCount());

        // The first tap on row 0 starts Apple, which the service reports from another thread,
        // hence waitFor.
        tap(row(list, 0));
        waitFor("Apple plays", () -> "Apple".equals(MusicPlayer.currentPlaying));
        // A second tap on the row that is already playing opens the player screen instead of
        // restarting the song.
        tap(row(list, 0));
        assertEquals(DetailActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        menu(all, list, 1, 0);
        Intent send = shadowOf(all).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        // With no user list yet, add-to-list shows only a toast.
        menu(all, list, 1, 1);
        assertEquals("No user play list", ShadowToast.getTextOfLatestToast());
        PlayListInfo mine = new PlayListInfo();
        mine.setTitle("Mine");
        // A list with flag 1 is one the selector offers, as the next menu tap shows.
        mine.setListFlag(1);
        DbHelper.insertList(mine);
        menu(all, list, 1, 1);
        ListSelectorActivity selector = openNext(all, ListSelectorActivity.class);
        tap(row(selector.findViewById(R.id.recycle), 0));
        // The selector's result reaches the screen under the selector's request code: the picked
        // list gets row 1's song, Banana, and no row is removed, so the count stays 12.
        deliverResult(all, selector, ListSelectorActivity.REQUEST_CODE);
        List<MusicInfo> linked = DbHelper.queryMusicByListId(mine.getId());
        assertEquals("Banana", linked.get(0).getTitle());
        assertEquals(12, list.getAdapter().getItemCount());

        // Menu item 2 deletes row 2, Cherry, which is stored as track02.mp3. The confirmation
        // screen decides, and cancel is tried first.
        menu(all, list, 2, 2);
        ConfirmActivity confirm = openNext(all, ConfirmActivity.class);
        tap(confirm.findViewById(R.id.cancel));
        deliverResult(all, confirm, ConfirmActivity.REQUEST_CODE);
        assertEquals("delete cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "track02.mp3").exists());
        // Confirming removes the file, the database row and the adapter row together, so 12
        // becomes 11.
        menu(all, list, 2, 2);
        confirm = openNext(all, ConfirmActivity.class);
        tap(confirm.findViewById(R.id.ok));
        deliverResult(all, confirm, ConfirmActivity.REQUEST_CODE);
        assertFalse(new File(folder, "track02.mp3").exists());
        assertEquals(11, DbHelper.countMusicInfo());
        assertEquals(11, list.getAdapter().getItemCount());

        // A touch at 3.5/27 of the bar's height lands in the middle of the fourth of 27 equal
        // bands. With Cherry gone, position 2 holds Date, which must become the first visible row.
        View bar = all.findViewById(R.id.side_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 3.5f * bar.getHeight() / 27, 0));
        idle();
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Job 6: once low memory turns covers off, a row scrolled into view shows no other song's cover. */
    @Test
    public void coversOff() throws Exception {
        syncDefaultLibrary();
        AllSongsActivity all = open(AllSongsActivity.class);
        RecyclerView list = all.findViewById(R.id.view_all_song_recycle);
        all.onLowMemory();
        // Ten scrolls of 100 px, each followed by an idle, make rows recycle and rebind after
        // covers were turned off.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 100);
            idle();
        }
        // Row 11, Lemon, is bound on a recycled view, and its cover controller must not refer to
        // any path containing /files/.
        SimpleDraweeView cover = row(list, 11).findViewById(R.id.cover);
        assertFalse(String.valueOf(cover.getController()).contains("/files/"));
    }

    /**
     * Only laid-out holders are found, so the position must be on screen.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the row's menu, then clicks the item-th child of the popup's content view, read from
     * the activity's private popupMenuView field. Item 0 shares, 1 adds to a list and 2 deletes.
     */
    private void menu(AllSongsActivity all, RecyclerView list, int position, int item) throws Exception {
        tap(row(list, position).findViewById(R.id.menu));
        ((ViewGroup) ((PopupWindow) field(all, "popupMenuView")).getContentView()).getChildAt(item).performClick();
        idle();
    }
}
