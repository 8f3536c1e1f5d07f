package com.quasanix.smart.musicplayer.event;

/**
 * For DetailActivity; for action 2 content is the play position in milliseconds.
 */
public class DetailActivityEvent {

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
