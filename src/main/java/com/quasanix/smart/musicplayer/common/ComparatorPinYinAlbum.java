package com.quasanix.smart.musicplayer.common;

import com.quasanix.smart.musicplayer.db.model.Album;

import java.util.Comparator;

/**
 * 根据专辑名称的拼音首字母排序
 *
 */
public class ComparatorPinYinAlbum implements Comparator<Album> {

    /**
     * Orders albums by the first pinyin character of the album name, ignoring case.
     */
    @Override
    public int compare(Album album, Album t1) {
        return album.getAlbumNamePinYinFirstChar().toLowerCase().compareTo(t1.getAlbumNamePinYinFirstChar().toLowerCase());
    }
}
