/*
 * Database row for one album: LitePal maps each public field to a column, every field has a plain
 * getter, and every field but id has a setter too. A new object starts with null strings and zero
 * counts until they are set.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * One album found by a music sync, kept once per album name.
 */
public class Album extends DataSupport {

    /**
     * LitePal treats id as the row key and fills it when the row is saved.
     */
    public long id;
    public String albumName;
    public String artist;
    public String coverPath;
    public String albumNamePinYin;
    /**
     * Sort key for ComparatorPinYinAlbum, which lowercases it, so it must be non-null on every
     * album that comparator sorts.
     */
    public String albumNamePinYinFirstChar;
    /**
     * Starts at 0 on a new object; skipCount does the same.
     */
    public int listenCount;
    public int skipCount;

    public long getId() {
        return id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getAlbumNamePinYin() {
        return albumNamePinYin;
    }

    public void setAlbumNamePinYin(String albumNamePinYin) {
        this.albumNamePinYin = albumNamePinYin;
    }

    public String getAlbumNamePinYinFirstChar() {
        return albumNamePinYinFirstChar;
    }

    public void setAlbumNamePinYinFirstChar(String albumNamePinYinFirstChar) {
        this.albumNamePinYinFirstChar = albumNamePinYinFirstChar;
    }

    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }
}
