package com.quasanix.smart.musicplayer.common;

import com.quasanix.smart.musicplayer.db.model.Artist;

import java.util.Comparator;

/**
 * 根据歌手名称的拼音首字母排序
 *
 */
public class ComparatorPinYinArtist implements Comparator<Artist> {

    /**
     * Orders artists by the first pinyin character of the name, ignoring case.
     */
    @Override
    public int compare(Artist artist, Artist t1) {
        return artist.getNamePinYinFirstChar().toLowerCase().compareTo(t1.getNamePinYinFirstChar().toLowerCase());
    }
}
