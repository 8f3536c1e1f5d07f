/*
 * Wraps the default EventBus: it registers and unregisters subscribers, and it posts typed events
 * that carry an action code from Actions plus a payload. Most senders reuse one static instance
 * per event class, set fields on it, and post only when some subscriber for that class exists.
 * sendAppServiceEvent and the two toast helpers build a fresh event and post it without that
 * check. Because the instances are shared, a subscriber gets the same object on every post and
 * sees it change on the next send.
 */
package com.quasanix.smart.musicplayer.event;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class EventHelper {

    /**
     * Mutable instances reused by every matching send call; any field an overload does not set
     * keeps its value from the previous send.
     */
    private static DetailActivityEvent detailActivityEvent = new DetailActivityEvent();
    private static SongsActivityEvent songsActivityEvent = new SongsActivityEvent();
    private static WaveloadingEvent waveloadingEvent = new WaveloadingEvent();
    private static StartActivityEvent startActivityEvent = new StartActivityEvent();
    private static MusicPlayEvent musicPlayEvent = new MusicPlayEvent();
    private static AllSongsActivityEvent allSongsActivityEvent = new AllSongsActivityEvent();
    private static PlayListActivityEvent playListActivityEvent = new PlayListActivityEvent();

    /**
     * The check keeps a repeated call from reaching EventBus.register, which throws if the same
     * subscriber is registered twice.
     */
    public static void registe(Context context) {
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context);
        }
    }

    /**
     * Unregisters only an object EventBus knows about, so a call for an object that was never
     * registered does nothing.
     */
    public static void unregite(Context context) {
        if (EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().unregister(context);
        }
    }



    /**
     * 发送服务事件
     *
     * @param action
     * @param content
     */
    public static void sendAppServiceEvent(int action, String content) {
        AppServiceEvent event = new AppServiceEvent();
        event.setAction(action);
        event.setContent(content);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送播放事件
     *
     * @param action
     * @param list_id
     * @param playType
     * @param from
     * @param playMusicId
     */
    public static void sendPlayEvent(int action, long list_id, int playType, String from, long playMusicId) {
        // Sets the list id but not artist or album, so a subscriber still sees whatever artist and
        // album the other overload last left on the shared event.
        if (EventBus.getDefault().hasSubscriberForEvent(MusicPlayEvent.class)) {
            musicPlayEvent.setAction(action);
            musicPlayEvent.setListId(list_id);
            musicPlayEvent.setPlayType(playType);
            musicPlayEvent.setFrom(from);
            musicPlayEvent.setTargetMusicId(playMusicId);
            EventBus.getDefault().post(musicPlayEvent);
        }
    }

    /**
     * Sets artist and album but not listId, which keeps the value from any earlier send.
     */
    public static void sendPlayEvent(int action, int playType, String artist, String album, String from, long playMusicId) {
        if (EventBus.getDefault().hasSubscriberForEvent(MusicPlayEvent.class)) {
            musicPlayEvent.setAction(action);
            musicPlayEvent.setPlayType(playType);
            musicPlayEvent.setFrom(from);
            musicPlayEvent.setTargetMusicId(playMusicId);
            musicPlayEvent.setArtist(artist);
            musicPlayEvent.setAlbum(album);
            EventBus.getDefault().post(musicPlayEvent);
        }
    }

    /**
     * Only the action and the playing-info text change; target music id, play type and source stay
     * as the previous send left them.
     */
    public static void sendPlayEvent(int action, String playingInfo) {
        if (EventBus.getDefault().hasSubscriberForEvent(MusicPlayEvent.class)) {
            musicPlayEvent.setAction(action);
            musicPlayEvent.setMusicPlayingInfo(playingInfo);
            EventBus.getDefault().post(musicPlayEvent);
        }
    }

    /**
     * Posts just a new action code, such as PAUSE, with every other field as the last send set it.
     */
    public static void sendPlayEvent(int action) {
        if (EventBus.getDefault().hasSubscriberForEvent(MusicPlayEvent.class)) {
            musicPlayEvent.setAction(action);
            EventBus.getDefault().post(musicPlayEvent);
        }
    }

    /**
     * 发送详细音乐信息事件
     *
     * @param action
     * @param content
     */
    public static void sendDetailActivityEvent(int action, String content) {
        if (EventBus.getDefault().hasSubscriberForEvent(DetailActivityEvent.class)) {
            detailActivityEvent.setAction(action);
            detailActivityEvent.setContent(content);
            EventBus.getDefault().post(detailActivityEvent);
        }
    }

    /**
     * 发送歌曲列表事件
     *
     * @param action
     * @param content
     */
    public static void sendSongsActivityEvent(int action, String content) {
        if (EventBus.getDefault().hasSubscriberForEvent(SongsActivityEvent.class)) {
            songsActivityEvent.setAction(action);
            songsActivityEvent.setContent(content);
            EventBus.getDefault().post(songsActivityEvent);
        }
    }

    /**
     * 发送waveLoadEvent
     *
     * @param action
     * @param progess
     */
    public static void sendWaveloadEvent(int action, int progess) {
        if (EventBus.getDefault().hasSubscriberForEvent(WaveloadingEvent.class)) {
            waveloadingEvent.setAction(action);
            waveloadingEvent.setProgess(progess);
            EventBus.getDefault().post(waveloadingEvent);
        }
    }

    /**
     * 发送StartActivityEvent
     *
     * @param action
     * @param contern
     */
    public static void sendStartActivityEvent(int action, String contern) {
        if (EventBus.getDefault().hasSubscriberForEvent(StartActivityEvent.class)) {
            startActivityEvent.setAction(action);
            startActivityEvent.setContern(contern);
            EventBus.getDefault().post(startActivityEvent);
        }
    }


    public static void sendAllSongsActivityEvent(int action) {
        if (EventBus.getDefault().hasSubscriberForEvent(AllSongsActivityEvent.class)) {
            allSongsActivityEvent.setAction(action);
            EventBus.getDefault().post(allSongsActivityEvent);
        }
    }

    public static void sendPlatListEvent(int action) {
        if (EventBus.getDefault().hasSubscriberForEvent(PlayListActivityEvent.class)) {
            playListActivityEvent.setAction(action);
            EventBus.getDefault().post(playListActivityEvent);
        }
    }

    /**
     * Built fresh and posted without a subscriber check; only subscribers to SettingActivityEvent
     * receive it.
     */
    public static void showToastInSettingActivity(String content) {
        SettingActivityEvent event = new SettingActivityEvent();
        event.setContent(content);
        event.setAction(Actions.SHOW_TOAST);
        EventBus.getDefault().post(event);
    }

    public static void showToastInMainActivity(String contern) {
        // A local instance rather than the shared one, so later sendStartActivityEvent calls,
        // which change the shared instance, cannot alter this toast's action or text.
        StartActivityEvent startActivityEvent = new StartActivityEvent();
        startActivityEvent.setAction(Actions.SHOW_TOAST_IN_MAIN);
        startActivityEvent.setContern(contern);
        EventBus.getDefault().post(startActivityEvent);
    }

}
