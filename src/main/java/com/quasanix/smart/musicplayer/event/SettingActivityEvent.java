package com.quasanix.smart.musicplayer.event;

/**
 * For SettingActivity; content is the toast text of action 32.
 */
public class SettingActivityEvent {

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
