/*
 * Checks the play-list screen and favourites storage. The first test opens the lists from the
 * start screen and checks the four fixed rows. It then creates a list through CreateListActivity,
 * with an empty name refused, and taps each of the six rows to check that SongsActivity is
 * launched with that row's id. The second test shows that deleting a song removes its favourite
 * from the query result.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.CreateListActivity;
import com.quasanix.smart.musicplayer.activities.PlayListActivity;
import com.quasanix.smart.musicplayer.activities.SongsActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.music.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayListJobTest extends JobTestBase {

    /** Job 7: smart lists and favourites, a list made in CreateListActivity (empty name refused), each opened with its own id. */
    @Test
    public void playLists() throws Exception {
        syncDefaultLibrary();
        StartActivity start = open(StartActivity.class);
        tap(start.findViewById(R.id.main_play_list));
        // openNext takes the activity that start launched and opens it.
        PlayListActivity lists = openNext(start, PlayListActivity.class);
        RecyclerView list = lists.findViewById(R.id.recycle);
        // Four fixed rows exist before any user list: three smart lists and favourites.
        assertEquals(4, list.getAdapter().getItemCount());
        // Inserted straight into the database, not through the UI; the count of 6 below includes
        // both it and Mine.
        PlayListInfo other = new PlayListInfo();
        other.setTitle("mine");
        DbHelper.insertList(other);

        tap(lists.findViewById(R.id.create));
        CreateListActivity create = openNext(lists, CreateListActivity.class);
        // OK with an empty name shows create_list_view_title_4 and keeps the screen open.
        tap(create.findViewById(R.id.ok));
        assertEquals(create.getString(R.string.create_list_view_title_4), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.editText)).setText("Mine");
        tap(create.findViewById(R.id.ok));
        assertTrue(create.isFinishing());

        // Expected row order: the fixed rows first, then user lists in insert order; Mine,
        // inserted after mine, is expected to get the next id.
        String[] titles = {"Most played", "Recently added", "Most skipped", "Favourites", "mine", "Mine"};
        long[] ids = {MusicPlayService.SMART_LIST_MOST_PLAY, MusicPlayService.SMART_LIST_RECENT_ADD,
                MusicPlayService.SMART_LIST_MOST_SKIP, MusicPlayService.LIST_FAVORITE, other.getId(), other.getId() + 1};
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < ids.length; i++) {
            // Scrolls the row into view and idles so its view holder is bound;
            // findViewHolderForAdapterPosition returns null for a row that is not laid out.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            // The ripple view carries the row's click; the launch intent is checked for
            // SongsActivity, from FROM_LIST and the row's own listId.
            tap(row.findViewById(R.id.ripple));
            Intent intent = shadowOf(lists).getNextStartedActivity();
            assertEquals(SongsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(MusicPlayService.FROM_LIST, intent.getStringExtra("from"));
            assertEquals(ids[i], intent.getLongExtra("listId", 0));
        }
    }

    /** A favourite whose song is deleted is not listed. */
    @Test
    public void deletedFavourite() throws Exception {
        syncDefaultLibrary();
        long fig = DbHelper.queryMusicInfoByTitle("Fig").getId();
        DbHelper.insertFavoriteSong("Fig", fig);
        assertEquals("Fig", DbHelper.queryAllFavoriteSongs().get(0).getTitle());
        // Deleting the song must also drop it from the favourites query, though its favourite row
        // was inserted by title and id.
        DbHelper.deleteMusicInfo(fig);
        assertTrue(DbHelper.queryAllFavoriteSongs().isEmpty());
    }
}
