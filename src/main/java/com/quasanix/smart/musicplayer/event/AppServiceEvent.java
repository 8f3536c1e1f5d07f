package com.quasanix.smart.musicplayer.event;

/**
 * For AppService; for action 29 content is the timer's seconds.
 */
public class AppServiceEvent {

    private int action;
    private String content;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
