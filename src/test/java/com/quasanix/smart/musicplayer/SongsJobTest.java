/*
 * Exercises SongsActivity, both when it is reached from the play-list screen and when it is opened
 * on its own. listSongs seeds a user list "Mine" holding Apple, then opens rows of the
 * PlayListActivity recycler by position: row 0 has no menu, row 3 is Mine and row 4 holds the
 * favourites. Adding songs through MusicSelectorActivity writes list or favourite rows in
 * DbHelper, and playing from the screen changes the static MusicPlayer.playList and currentPlaying
 * fields, which waitFor polls. The helpers row, header and titles are lookups shared by both
 * tests.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.MusicSelectorActivity;
import com.quasanix.smart.musicplayer.activities.PlayListActivity;
import com.quasanix.smart.musicplayer.activities.SongsActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongsJobTest extends JobTestBase {

    /** Job 8: a user list's header, count, Add songs (no duplicate), play all in loop, row tap; a smart list has no menu; Add songs to Favourites likes them. */
    @Test
    public void listSongs() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        PlayListInfo mine = new PlayListInfo();
        mine.setTitle("Mine");
        mine.setDescription("my songs");
        mine.setListFlag(1);
        DbHelper.insertList(mine);
        // Apple is in the list before the selector runs, so picking it again tests that it is not
        // added twice.
        DbHelper.insertListMusicMap(mine.getId(), DbHelper.queryMusicInfoByTitle("Apple").getId());
        StartActivity start = open(StartActivity.class);
        tap(start.findViewById(R.id.main_play_list));
        PlayListActivity lists = openNext(start, PlayListActivity.class);
        RecyclerView rows = lists.findViewById(R.id.recycle);

        tap(row(rows, 0).findViewById(R.id.ripple));
        // Row 0 opens a list whose menu view is GONE.
        assertEquals(View.GONE, openNext(lists, SongsActivity.class).findViewById(R.id.menu).getVisibility());
        tap(row(rows, 3).findViewById(R.id.ripple));
        SongsActivity songs = openNext(lists, SongsActivity.class);
        // header joins the name, the count text and the description with spaces: "Mine" + "1
        // songs" + "my songs".
        assertEquals("Mine 1 songs my songs", header(songs));
        // The menu opens a PopupWindow kept in the activity's popupMenuView field; its first child
        // is Add songs.
        tap(songs.findViewById(R.id.menu));
        ((ViewGroup) ((PopupWindow) field(songs, "popupMenuView")).getContentView()).getChildAt(0).performClick();
        MusicSelectorActivity selector = openNext(songs, MusicSelectorActivity.class);
        RecyclerView choices = selector.findViewById(R.id.recycle);
        // Rows 0 and 1 are expected to be Apple and Banana; Apple is already listed, so the list
        // must come out with two titles, not three.
        tap(row(choices, 0).findViewById(R.id.ripple));
        tap(row(choices, 1).findViewById(R.id.ripple));
        tap(selector.findViewById(R.id.ok));
        assertEquals(Arrays.asList("Apple", "Banana"), titles(DbHelper.queryMusicByListId(mine.getId())));

        // The list is reopened from the play-list screen so that the header reflects the insert.
        tap(row(rows, 3).findViewById(R.id.ripple));
        songs = openNext(lists, SongsActivity.class);
        assertEquals("Mine 2 songs my songs", header(songs));
        // The cycle control loops the list; the wait compares playList's titles, in order, with
        // the list's two songs.
        tap(songs.findViewById(R.id.conten_list_cycle));
        waitFor("loop of the list", () -> titles(MusicPlayer.playList).equals(Arrays.asList("Apple", "Banana")));
        // Tapping track row 1 must switch playback to the second song, Banana.
        tap(row(songs.findViewById(R.id.tracks), 1));
        waitFor("Banana plays", () -> "Banana".equals(MusicPlayer.currentPlaying));

        // Apple is liked directly, so the favourites start with one song before the selector adds
        // more.
        DbHelper.insertFavoriteSong("Apple", DbHelper.queryMusicInfoByTitle("Apple").getId());
        tap(row(rows, 4).findViewById(R.id.ripple));
        songs = openNext(lists, SongsActivity.class);
        tap(songs.findViewById(R.id.menu));
        ((ViewGroup) ((PopupWindow) field(songs, "popupMenuView")).getContentView()).getChildAt(0).performClick();
        selector = openNext(songs, MusicSelectorActivity.class);
        choices = selector.findViewById(R.id.recycle);
        tap(row(choices, 0).findViewById(R.id.ripple));
        // Rows 0 and 2 are Apple and Cherry; Apple is already a favourite, so the result must be
        // exactly Apple and Cherry.
        tap(row(choices, 2).findViewById(R.id.ripple));
        tap(selector.findViewById(R.id.ok));
        assertEquals(Arrays.asList("Apple", "Cherry"), titles(DbHelper.queryAllFavoriteSongs()));
        tap(row(rows, 4).findViewById(R.id.ripple));
        assertEquals("2 songs", ((TextView) openNext(lists, SongsActivity.class).findViewById(R.id.conten_list_count)).getText());
    }

    /** Job 8: opened without a source the screen shows all songs; loop, a row tap and random play them. */
    @Test
    public void noSource() throws Exception {
        syncDefaultLibrary();
        startPlayService();
        SongsActivity songs = open(SongsActivity.class);
        // Without a source, the count covers the whole synced library of 12 songs.
        assertEquals("12 songs", ((TextView) songs.findViewById(R.id.conten_list_count)).getText());
        tap(songs.findViewById(R.id.conten_list_cycle));
        // Loop play starts at the top of the library with Apple and loads all 12 songs.
        waitFor("Apple plays", () -> "Apple".equals(MusicPlayer.currentPlaying) && MusicPlayer.playList.size() == 12);
        tap(row(songs.findViewById(R.id.tracks), 2));
        waitFor("Cherry plays", () -> "Cherry".equals(MusicPlayer.currentPlaying));
        List<String> loop = titles(MusicPlayer.playList);
        tap(songs.findViewById(R.id.content_list_random));
        // Shuffling keeps all 12 songs but must change their order; the loop order saved above is
        // the baseline.
        waitFor("shuffled", () -> MusicPlayer.playList.size() == 12 && !titles(MusicPlayer.playList).equals(loop));
    }

    /**
     * Scrolls first because a RecyclerView binds holders only near the visible area, and
     * findViewHolderForAdapterPosition returns null for a position that has no bound holder; idle
     * runs between the two so the scroll can lay out before the lookup.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String header(SongsActivity songs) {
        return ((TextView) songs.findViewById(R.id.content_list_name)).getText() + " "
                + ((TextView) songs.findViewById(R.id.conten_list_count)).getText() + " "
                + ((TextView) songs.findViewById(R.id.info)).getText();
    }

    /**
     * Keeps the order of the songs, so the comparisons check both which songs are there and their
     * order.
     */
    private static List<String> titles(List<MusicInfo> songs) {
        return songs.stream().map(MusicInfo::getTitle).collect(Collectors.toList());
    }
}
