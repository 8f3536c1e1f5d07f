package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * A liked song, matched by name; musicId points at its MusicInfo row.
 */
public class FavoriteSong extends DataSupport {

    /**
     * LitePal treats id as the row key and fills it when the row is saved.
     */
    public long id;
    public String name;
    public long musicId;

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }
}
