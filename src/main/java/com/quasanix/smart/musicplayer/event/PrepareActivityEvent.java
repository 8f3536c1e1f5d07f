package com.quasanix.smart.musicplayer.event;

/**
 * Posted by StartActivity once its screen is set up.
 */
public class PrepareActivityEvent {

    private int action;

    public void setAction(int action) {
        this.action = action;
    }
}
