/*
 * The count is an int column starting at 0 in a new object, and LitePal assigns the row's id on
 * save.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * Single-row counter of every song played.
 */
public class TotalListenCount extends DataSupport {

    public long id;
    public int count;

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
