/*
 * LitePal stores each session as a row; endTime has a setter but no getter here, so readers use
 * startTime and deltaTime.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

/**
 * One listening session; times in milliseconds.
 */
public class ListenTime extends DataSupport {

    public long id;
    public long startTime;
    public long endTime;
    /**
     * Set by the caller; nothing in this class derives it from startTime and endTime.
     */
    public long deltaTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }
}
