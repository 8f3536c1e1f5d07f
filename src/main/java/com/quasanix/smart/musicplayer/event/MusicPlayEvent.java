/*
 * Mutable holder of one play command: eight fields, each with a plain getter and setter and no
 * checks, so numbers start at 0 and strings at null until set.
 */
package com.quasanix.smart.musicplayer.event;

/**
 * Commands for MusicPlayService. EventHelper reuses one instance, so fields a send leaves
 * unset keep their earlier values.
 */
public class MusicPlayEvent {

    private int action;
    private long listId;
    private int playType;
    private String from;
    private long targetMusicId;
    private String artist;
    private String album;
    /**
     * Plain text; nothing in this class parses it.
     */
    private String musicPlayingInfo;

    public int getAction() {
        return action;
    }

    /**
     * Since the instance is reused, a sender that changes the action must also set every field the
     * new command needs, or values from the previous send go with it.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTargetMusicId() {
        return targetMusicId;
    }

    public void setTargetMusicId(long targetMusicId) {
        this.targetMusicId = targetMusicId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getMusicPlayingInfo() {
        return musicPlayingInfo;
    }

    public void setMusicPlayingInfo(String musicPlayingInfo) {
        this.musicPlayingInfo = musicPlayingInfo;
    }
}
