/*
 * LitePal stores each link as a row: listId holds a play list's id and musicId a MusicInfo id, as
 * MusicSelectorActivity adds them through DbHelper.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * Links one song to one user play list.
 */
public class ListMusicMap extends DataSupport {

    public long id;
    public long listId;
    public long musicId;

    public long getId() {
        return id;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }
}
