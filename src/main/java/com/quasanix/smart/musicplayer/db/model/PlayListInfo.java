/*
 * LitePal stores each play list as a row; its id is what MusicSelectorActivity receives as listId
 * and what ListMusicMap rows point at.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * A play list. listFlag 1 marks a list the user created, 0 a built-in one.
 */
public class PlayListInfo extends DataSupport {

    public long id;
    public String title;
    public String description;
    public int listFlag;
    /**
     * Only a setter exists here, so the time must be set before saving; it is never read back
     * through this class.
     */
    public long createTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setListFlag(int listFlag) {
        this.listFlag = listFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
