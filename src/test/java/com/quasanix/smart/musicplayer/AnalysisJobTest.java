/*
 * Checks the listening-statistics screen reached from settings. It is checked first with an empty
 * database, then after one play, play event 16 and two recorded listening sessions. texts joins
 * the eight summary TextViews with single spaces, so a whole screen is compared as one string.
 * open opens the screen again, so each check sees the data as it stands.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jonas.jgraph.models.Jchart;
import com.quasanix.smart.musicplayer.activities.AnalysisActivity;
import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalysisJobTest extends JobTestBase {

    /** Job 15: an empty history shows None/0; after a play, a skip and two sessions the screen shows them. */
    @Test
    public void analysis() throws Exception {
        StartActivity main = openMain();
        SettingActivity s = openSettings(main);
        AnalysisActivity a = open(s);
        assertEquals("0 None None None None None None 0", texts(a));
        // The sync and service start come only after the empty check, so that check sees no songs
        // or sessions.
        syncDefaultLibrary();
        startPlayService();
        main.findViewById(R.id.view_main_music).performClick();
        // The listen is recorded off the main thread. Waiting until the favorite album shows one
        // listen makes the following queries see it.
        waitFor("listen counted", () -> DbHelper.queryFavoriteAlbum().getListenCount() == 1);
        // The expected strings use whichever song the main screen started, read back from the
        // database.
        MusicInfo played = DbHelper.queryMusicInfoByTitle(MusicPlayer.currentPlaying);
        EventHelper.sendPlayEvent(16);
        // In each session the third argument is end minus start: 151000 − 1000 = 150000 ms and
        // 3925000 − 200000 = 3725000 ms.
        DbHelper.insertListenTime(1000, 151000, 150000);
        DbHelper.insertListenTime(200000, 3925000, 3725000);
        a = open(s);
        // The longest session, 3725000 ms = 3725 s, is shown as 1 h 2 m 5 s, with a trailing
        // space.
        assertEquals("1 《" + played.getTitle() + "》 1 《" + played.getAlbum() + "》 1 " + played.getArtist()
                + " 1 1 h 2 m 5 s ", texts(a));
        List<Jchart> chart = (List<Jchart>) field(a.findViewById(R.id.line), "charts");
        // Chart labels are whole minutes, longest session first: 3725000 ms gives 62min, and
        // 150000 ms (2.5 min) gives 2min.
        assertEquals("62min 2min", chart.get(0).getXmsg() + " " + chart.get(1).getXmsg());
        RecyclerView list = a.findViewById(R.id.analysis_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second session row shows 150000 ms as 2 m 30 s.
        assertEquals("2 m 30 s ", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText());
    }

    private AnalysisActivity open(SettingActivity s) {
        tap(s.findViewById(R.id.view_setting_analysis));
        return openNext(s, AnalysisActivity.class);
    }

    private static String texts(AnalysisActivity a) {
        int[] ids = {R.id.analysis_total_count, R.id.analysis_favorite_music_title, R.id.analysis_favorite_music_count,
                R.id.analysis_favorite_album_title, R.id.analysis_favorite_album_count, R.id.analysis_favorite_artist_name,
                R.id.analysis_favorite_artist_count, R.id.analysis_longest_listen_time};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        }
        return text.toString();
    }
}
