/*
 * Checks the artist and album lists on a library synced in two passes. The first pass adds the
 * twelve default songs by Ann and Bob on First, Second and Third; the second adds a folder holding
 * Mango by Amy on Avalon. Each test reads the list's names, opens the third row's songs screen,
 * starts it in one play mode, then waits for the service to rebuild MusicPlayer.playList. row
 * scrolls before looking up a holder, so names also works for rows past the screen's end.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.AlbumActivity;
import com.quasanix.smart.musicplayer.activities.ArtistActivity;
import com.quasanix.smart.musicplayer.activities.SongsActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtistAlbumJobTest extends JobTestBase {

    /** Job 9: artists by initial (Amy synced last) with their count; a tap opens that artist's songs; play all random plays them. */
    @Test
    public void artists() throws Exception {
        StartActivity start = library();
        tap(start.findViewById(R.id.main_artist));
        ArtistActivity artists = openNext(start, ArtistActivity.class);
        assertEquals("3 artists", text(artists, R.id.view_all_artist_count));
        RecyclerView list = artists.findViewById(R.id.view_all_artist_recycle);
        // Ann comes before Amy although Amy sorts first alphabetically: both share an initial, and
        // Amy's song was synced later.
        assertEquals(Arrays.asList("Ann", "Amy", "Bob"), names(list));
        tap(row(list, 2));
        SongsActivity songs = openNext(artists, SongsActivity.class);
        assertEquals("Bob 6 songs", text(songs, R.id.content_list_name) + " " + text(songs, R.id.conten_list_count));
        tap(songs.findViewById(R.id.content_list_random));
        // Songs are assigned to artists by index mod 2, so Bob has the odd indices 1, 3, 5, 7, 9
        // and 11.
        List<String> bob = Arrays.asList("Banana", "Date", "Fig", "Hazel", "Juniper", "Lemon");
        // Random order is checked as a set, and the current song only needs to be one of Bob's.
        waitFor("Bob's songs", () -> bob.contains(MusicPlayer.currentPlaying) && new HashSet<>(titles()).equals(new HashSet<>(bob)));
    }

    /** Job 10: albums by initial (Avalon synced last) with their count; a tap opens that album's songs; play all in loop plays them in order. */
    @Test
    public void albums() throws Exception {
        StartActivity start = library();
        tap(start.findViewById(R.id.main_album));
        AlbumActivity albums = openNext(start, AlbumActivity.class);
        assertEquals("4 albums", text(albums, R.id.view_all_album_count));
        RecyclerView list = albums.findViewById(R.id.view_all_album_recycle);
        assertEquals(Arrays.asList("Avalon", "First", "Second", "Third"), names(list));
        tap(row(list, 2));
        SongsActivity songs = openNext(albums, SongsActivity.class);
        // Albums are assigned by index mod 3, so Second holds indices 1, 4, 7 and 10: Banana,
        // Elder, Hazel and Kiwi.
        assertEquals("Second 4 songs", text(songs, R.id.content_list_name) + " " + text(songs, R.id.conten_list_count));
        tap(songs.findViewById(R.id.conten_list_cycle));
        // Loop mode keeps the album's order and starts at its first song.
        waitFor("Second in order", () -> "Banana".equals(MusicPlayer.currentPlaying)
                && titles().equals(Arrays.asList("Banana", "Elder", "Hazel", "Kiwi")));
    }

    private StartActivity library() throws Exception {
        syncDefaultLibrary();
        // The second sync points the saved music path at the More folder. The three artists and
        // four albums seen later show that the default songs remain.
        syncLibrary(musicFolder("More", new String[]{"Mango"}, new String[]{"Amy"}, new String[]{"Avalon"}));
        startPlayService();
        return open(StartActivity.class);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the holder exist, since findViewHolderForAdapterPosition sees only
        // rows that are laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Copying first takes the synchronized list's lock once, so a service thread changing the
        // list cannot break the loop.
        for (MusicInfo song : new ArrayList<>(MusicPlayer.playList)) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
