/*
 * A plain LitePal model: each accessor reads or writes one field with no checks or conversion, and
 * the object is saved through DataSupport. id has only a getter because LitePal fills it on save;
 * until then it is 0.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * One song found by a music sync. LitePal maps this class to a table, one column a public
 * field; the pinyin fields are filled by the sync and drive sorting and the side bars.
 */
public class MusicInfo extends DataSupport {

    public long id;
    public String title;
    public String artist;
    public String album;
    /**
     * Stored as given; MusicInfo itself never checks that the file still exists.
     */
    public String path;
    /**
     * Name of the cover file in the app's files dir (the sync uses the title).
     */
    public String coverPath;
    public String genre;
    /**
     * Stored as text, so comparing two sizes compares strings, not numbers.
     */
    public String size;
    /**
     * Length in milliseconds.
     */
    public long duration;
    /**
     * Last-modified time of the file, in milliseconds since the epoch.
     */
    public long createTime;
    /**
     * Both counters start at 0 in a new object; nothing in this class increments them.
     */
    public int listenCount;
    public int skipCount;
    public String titlePinYin;
    public String artistPinYin;
    public String albumPinYin;
    /**
     * The accessors keep the spelling FistChar, and LitePal names the column after the field, so
     * callers must use that spelling.
     */
    public String titlePinYinFistChar;
    public String artistPinYinFistChar;
    public String albumPinYinFistChar;

    public long getId() {
        return id;
    }

    /**
     * MusicSelectorActivity passes this title to DbHelper both to test whether a song is liked and
     * to store the like.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * A four-minute song gives 240000.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getTitlePinYin() {
        return titlePinYin;
    }

    public void setTitlePinYin(String titlePinYin) {
        this.titlePinYin = titlePinYin;
    }

    public String getArtistPinYin() {
        return artistPinYin;
    }

    public void setArtistPinYin(String artistPinYin) {
        this.artistPinYin = artistPinYin;
    }

    public String getAlbumPinYin() {
        return albumPinYin;
    }

    public void setAlbumPinYin(String albumPinYin) {
        this.albumPinYin = albumPinYin;
    }

    public String getTitlePinYinFistChar() {
        return titlePinYinFistChar;
    }

    public void setTitlePinYinFistChar(String titlePinYinFistChar) {
        this.titlePinYinFistChar = titlePinYinFistChar;
    }

    public String getArtistPinYinFistChar() {
        return artistPinYinFistChar;
    }

    public void setArtistPinYinFistChar(String artistPinYinFistChar) {
        this.artistPinYinFistChar = artistPinYinFistChar;
    }

    public String getAlbumPinYinFistChar() {
        return albumPinYinFistChar;
    }

    /**
     * Stores the value as given; no check keeps it to a single character or a letter.
     */
    public void setAlbumPinYinFistChar(String albumPinYinFistChar) {
        this.albumPinYinFistChar = albumPinYinFistChar;
    }
}
