package com.quasanix.smart.musicplayer.event;

/**
 * For AllSongsActivity; the action alone says what to do.
 */
public class AllSongsActivityEvent {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
