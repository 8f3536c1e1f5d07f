/*
 * Checks DbHelper's music queries and the pinyin title ordering, using songs built in memory or
 * synced from a generated folder. song builds a minimal MusicInfo whose first-char field is the
 * title's first character and whose create time is the given number, so create times double as
 * identifiers. times checks a result's order by first letter and returns its create times sorted.
 * That lets a query's set of songs be compared whatever the order among titles sharing a letter.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasanix.smart.musicplayer.common.ComparatorPinYin;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest extends JobTestBase {

    private static MusicInfo song(String title, long time) {
        MusicInfo info = new MusicInfo();
        info.setTitle(title);
        info.setTitlePinYinFistChar(title.substring(0, 1));
        info.setCreateTime(time);
        return info;
    }

    /** The songs' create times, checking the list is sorted by the title's first letter. */
    private static List<Long> times(List<MusicInfo> list) {
        // Only the first character is compared, so songs sharing a first letter may come back in
        // any order.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).getTitle().charAt(0) <= list.get(i).getTitle().charAt(0));
        }
        // Sorting discards the query's order, which was already checked above by first letter
        // only.
        return list.stream().map(MusicInfo::getCreateTime).sorted().collect(Collectors.toList());
    }

    @Test
    public void upsertKeepsIdAndCounts() {
        MusicInfo first = song("Song", 1);
        first.setListenCount(3);
        first.setSkipCount(2);
        DbHelper.insetMusicInfo(first);
        MusicInfo again = song("Song", 5);
        again.setPath("/new.mp3");
        DbHelper.insetMusicInfo(again);
        DbHelper.insetMusicInfo(song("Other", 7));
        assertEquals(2, DbHelper.countMusicInfo());
        // The lookup uses the id that the first insert left on first; the second insert, with the
        // same title, updated that row instead of adding one.
        MusicInfo stored = DbHelper.queryMusicInfoById(first.getId());
        assertEquals("/new.mp3", stored.getPath());
        assertEquals(5, stored.getCreateTime());
        assertEquals(3, stored.getListenCount());
        assertEquals(2, stored.getSkipCount());
    }

    @Test
    public void recentMostPlayedAndMostSkippedPickTheirSongs() {
        // 32 songs with titles 'Z' - i % 26 plus i: i=0 gives Z0, i=25 gives A25, and i=26 wraps
        // back to Z26. Listen counts fall from 31 to 0, and odd i get one skip each.
        for (int i = 0; i < 32; i++) {
            MusicInfo info = song((char) ('Z' - i % 26) + "" + i, i);
            info.setListenCount(31 - i);
            info.setSkipCount(i % 2);
            info.save();
        }
        // The last five by create time, newest first: 31 down to 27.
        assertEquals(Arrays.asList(31L, 30L, 29L, 28L, 27L),
                DbHelper.queryLastMusicInfo5().stream().map(MusicInfo::getCreateTime).collect(Collectors.toList()));
        // Only 30 songs come back; the two oldest (times 0 and 1) are dropped.
        assertEquals(LongStream.range(2, 32).boxed().collect(Collectors.toList()), times(DbHelper.queryLastMusicInfo()));
        // Most played keeps 30 songs and drops times 30 and 31, whose listen counts are 1 and 0,
        // the lowest.
        assertEquals(LongStream.range(0, 30).boxed().collect(Collectors.toList()), times(DbHelper.queryMostPlay()));
        // Most skipped keeps only the 16 songs with a skip: the odd times 1 to 31.
        assertEquals(LongStream.range(0, 16).map(i -> 2 * i + 1).boxed().collect(Collectors.toList()),
                times(DbHelper.queryMostSkip()));
    }

    @Test
    public void chineseTitlesSortByPinyinAmongLatinOnes() throws Exception {
        ComparatorPinYin pinyin = new ComparatorPinYin();
        // Text with no Chinese characters comes back unchanged.
        assertEquals("zebra 1", pinyin.ToPinYinString("zebra 1"));
        // A Chinese title becomes pinyin with a tone digit, here ping2 for its first syllable.
        assertTrue(pinyin.ToPinYinString("苹果").startsWith("ping2"));
        syncLibrary(musicFolder("Mixed", new String[]{"苹果", "zebra", "Apple", "Orange"}, new String[]{"Ann"}, new String[]{"One"}));
        List<String> titles = new ArrayList<>();
        for (MusicInfo info : DbHelper.queryMusicInfos()) {
            titles.add(info.getTitle());
        }
        // The Chinese title sorts by its pinyin, starting with p, so it lands between Orange and
        // zebra.
        assertEquals(Arrays.asList("Apple", "Orange", "苹果", "zebra"), titles);
    }
}
