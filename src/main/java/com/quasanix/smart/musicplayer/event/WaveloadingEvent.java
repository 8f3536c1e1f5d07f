/*
 * Event carrying an action code and an integer progress value, stored and returned exactly as set
 * with no range limit.
 */
package com.quasanix.smart.musicplayer.event;

public class WaveloadingEvent {

    private int action;
    private int progess;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getProgess() {
        return progess;
    }

    public void setProgess(int progess) {
        this.progess = progess;
    }
}
