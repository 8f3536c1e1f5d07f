/*
 * Mutable holder of an action code and a string; content can be set but has no getter here, so
 * only the action reads back.
 */
package com.quasanix.smart.musicplayer.event;

/**
 * For SongsActivity; content is carried as given.
 */
public class SongsActivityEvent {

    private int action;
    private String content;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
