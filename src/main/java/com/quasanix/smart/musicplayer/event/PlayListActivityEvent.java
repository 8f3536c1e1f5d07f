/*
 * Event object carrying only an action code from Actions for play-list subscribers.
 */
package com.quasanix.smart.musicplayer.event;

public class PlayListActivityEvent {
    int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
