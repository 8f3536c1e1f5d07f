/*
 * Runs as an Android service that turns play events from the app's event bus into calls on one
 * MusicPlayer. For START_PLAY it builds a play list from a database query chosen by the event's
 * source and list id, then shows an ongoing foreground notification with cover, title and prev,
 * play/pause, next and close buttons. Those buttons send a package-scoped broadcast carrying a
 * random per-instance token; the inner receiver checks the token and re-posts the matching action
 * through EventHelper. The fields from, playType, listId and targetMusicId persist between events
 * and are read again when the list is rebuilt after a play-mode change. A static receiver maps
 * headset and media keys to the same play events.
 */
package com.quasanix.smart.musicplayer.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.activities.BaseActivity;
import com.quasanix.smart.musicplayer.activities.DetailActivity;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.MusicPlayEvent;
import com.quasanix.smart.musicplayer.utils.LogUtils;
import com.quasanix.smart.musicplayer.utils.MusicUtils;
import com.quasanix.smart.musicplayer.utils.StringUtils;
import com.quasanix.smart.musicplayer.utils.UiUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Everything here depends on onCreate having run first, because musicPlayer, the notification
 * receiver and the event-bus registration are all set up there and each handler uses them without
 * a null check.
 */
public class MusicPlayService extends Service {
    public static int PLAY_TYPE_LOOP = 1;//循环播放模式
    /**
     * createPlayList treats any playType other than PLAY_TYPE_LOOP as random and shuffles, while
     * recreatePlayList shuffles only for PLAY_TYPE_RANDOM and keeps order for every other value,
     * so an unset type of 0 behaves differently in the two paths.
     */
    public static int PLAY_TYPE_RANDOM = 2;//随机播放模式


    /**
     * Sources are matched with equals against the from field; an event's source replaces the field
     * only when it is non-empty, so the last source given stays in force for later START_PLAY and
     * RECREATE_PLAY_LIST events.
     */
    public static String FROM_MAIN = "MAIN";
    public static String FROM_ALBUM = "ALBUM";
    public static String FROM_ARTIST = "ARTIST";
    public static String FROM_LIST = "LIST";
    public static String FROM_ALL_MUSIC = "ALL_MUSIC";


    /**
     * These negative ids mark built-in smart lists, each routed to its own query; user-created
     * lists have ids of zero or more and are loaded with queryMusicByListId, and any other
     * negative id matches no branch, so nothing plays.
     */
    public static long SMART_LIST_MOST_PLAY = -1;
    public static long SMART_LIST_RECENT_ADD = -2;
    public static long SMART_LIST_MOST_SKIP = -3;
    public static long LIST_FAVORITE = -4;


    private static String TAG = MusicPlayService.class.getSimpleName();

    /**
     * Static and assigned only in createNotificationView after the playing song's row is found; it
     * stays null until then, which is why the close and finish paths check it before cancelling id
     * 200.
     */
    public static NotificationManager manager;

    private Context context;
    private IntentFilter intentFilter;
    private MusicBroadcastReceiver musicBroadcastReceiver;
    /**
     * Built in createNotificationView; updateNotifyView changes remoteViews and posts this same
     * object again under id 200 instead of building a new one.
     */
    private Notification notify;
    /**
     * A new random value for each service instance; it is put into every notification button
     * intent and compared in MusicBroadcastReceiver, so a broadcast with this action but without
     * the matching token is ignored.
     */
    private final String broadcastToken = UUID.randomUUID().toString();

    /**
     * Starts at 0 until an event with a positive type or UPDATE_PLAY_TYPE sets it; with 0,
     * createPlayList takes its shuffle branch because 0 is not PLAY_TYPE_LOOP.
     */
    private int playType;//播放类型
    private String from = FROM_MAIN;// 来源：main、album、artist、list、all music
    /**
     * Compared with the smart-list constants and with zero to choose the query; it is overwritten
     * by every event, even ones that are not START_PLAY.
     */
    private long listId;// from list , id of list
    /**
     * Database id of the song to put first; START_PLAY from main ignores it and passes 0 to
     * createPlayList instead.
     */
    private long targetMusicId = 0;// which song to play

    public MusicPlayer musicPlayer;
    /**
     * Null until the first successful createNotificationView; updateNotifyView returns early while
     * it is null.
     */
    private RemoteViews remoteViews;//通知栏控件

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only as a started service
        // driven by events.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "初始化播放服务");
        context = this;//引用上下文
        // The player is created before the bus registration below so that no event can reach a
        // handler while musicPlayer is still null.
        musicPlayer = new MusicPlayer(context);//并初始化音乐播放器

        EventHelper.registe(this);//注册事件

        //通知栏控件广播监听器  通过广播同音乐播放器联系在一起
        musicBroadcastReceiver = new MusicBroadcastReceiver();
        // This action string must equal the one used for the button intents in
        // createNotificationView, otherwise taps would never reach the receiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_SMART_MUSIC");
        registerReceiver(musicBroadcastReceiver, intentFilter);
    }

    /**
     * @param event 来源，用于判断如何处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MusicPlayEvent event) throws IOException {


        //检查参数
        if (!StringUtils.isStringEmpty(event.getFrom())) {
            // A missing or empty source keeps the previous value, so repeated events for the same
            // list need not carry it.
            from = event.getFrom();
        }

        if (event.getPlayType() > 0) {//解析播放类型
            playType = event.getPlayType();
        }

        // listId is overwritten on every event, while from and playType keep their last value when
        // the event leaves them empty or not positive; before any source is given, from is main
        // (all songs). targetMusicId falls back to 0, meaning no target.
        listId = event.getListId();// open list of which list;

        if (event.getTargetMusicId() > 0) {//此id为数据库中对应的id
            //所以说，可以从所有歌曲，也可以从列表，也可以从专辑或者歌手来进入音乐播放界面
            targetMusicId = event.getTargetMusicId();
        } else {
            targetMusicId = 0;//若未指定播放目标，则传0
        }


        // START_PLAY tests the sources in a fixed order and returns after the first match; each
        // branch queries songs, sends a toast event and stops when the result is empty, otherwise
        // orders the list with createPlayList, hands it to the player, starts it, refreshes the UI
        // and builds the notification. The other actions map straight onto player or notification
        // calls.
        switch (event.getAction()) {

            case Actions.START_PLAY:// 开始播放


                Log.d(TAG, "当前播放模式为 : " + playType);
                Log.d(TAG, "目标音乐为 : " + targetMusicId);


                // Main always passes 0 as target, so in loop mode playback begins at the first row
                // of queryMusicInfos and in random mode at the head of the shuffled list, whatever
                // targetMusicId holds.
                if (from.equals(FROM_MAIN)) {
                    Log.d(TAG, "来源 main");
                    // The database query runs on a new thread so this main-thread subscriber
                    // returns at once; the same pattern is used by every START_PLAY branch except
                    // user lists.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<MusicInfo> playList = DbHelper.queryMusicInfos();
                            if (playList.size() == 0) {
                                // An empty library plays nothing; the user sees the text38 string
                                // as a toast posted through the event bus instead of from this
                                // worker thread.
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            List<MusicInfo> list = createPlayList(0, playType, playList);
                            LogUtils.logPlayList(list);
                            musicPlayer.setList(list);
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                // A failure while building the notification is printed and
                                // swallowed, so playback that has already started continues
                                // without a notification.
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                    return;
                }

                // Uses the same full query as main but keeps targetMusicId, so the song the user
                // tapped plays first.
                if (from.equals(FROM_ALL_MUSIC)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "来源 全部音乐");
                            List<MusicInfo> playList = DbHelper.queryMusicInfos();
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            List<MusicInfo> list = createPlayList(targetMusicId, playType, playList);
                            musicPlayer.setList(list);
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return;
                }

                // User lists are tested before the negative smart-list ids, and this branch alone
                // queries and starts playback on the calling thread, which for this subscriber is
                // the main thread.
                if (from.equals(FROM_LIST) && listId >= 0) {
                    Log.d(TAG, "来源，用户列表 ，listid : " + listId);
                    List<MusicInfo> playList = DbHelper.queryMusicByListId(listId);// load music list
                    if (playList.size() == 0) {
                        EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                        return;
                    }
                    if (playList != null) {

                        musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                        musicPlayer.start();
                        UiUtils.updateAllUi();// 更新所有界面信息
                        try {
                            createNotificationView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    return;
                }


                // Most-played smart list, ordered by queryMostPlay before createPlayList rotates
                // or shuffles it.
                if (from.equals(FROM_LIST) && listId == SMART_LIST_MOST_PLAY) {
                    Log.d(TAG, "来源，最多播放");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<MusicInfo> playList = DbHelper.queryMostPlay();
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            LogUtils.logPlayList(playList);

                            musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return;
                }

                // Most-skipped smart list, loaded with queryMostSkip and otherwise handled like
                // the other smart lists.
                if (from.equals(FROM_LIST) && listId == SMART_LIST_MOST_SKIP) {
                    Log.d(TAG, "来源，最多跳过");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<MusicInfo> playList = DbHelper.queryMostSkip();
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            LogUtils.logPlayList(playList);
                            musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return;
                }


                // Recently added smart list, loaded with queryLastMusicInfo.
                if (from.equals(FROM_LIST) && listId == SMART_LIST_RECENT_ADD) {
                    Log.d(TAG, "来源，最近添加");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<MusicInfo> playList = DbHelper.queryLastMusicInfo();
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            LogUtils.logPlayList(playList);
                            musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return;
                }

                // Favorite songs list, loaded with queryAllFavoriteSongs.
                if (from.equals(FROM_LIST) && listId == LIST_FAVORITE) {
                    Log.d(TAG, "来源，最喜欢的音乐");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<MusicInfo> playList = DbHelper.queryAllFavoriteSongs();
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            LogUtils.logPlayList(playList);
                            musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return;
                }


                // The album name is read from the event inside the thread and is not stored in a
                // field, so recreatePlayList later uses the album of the playing song instead.
                if (from.equals(FROM_ALBUM)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String targetAlbumName = event.getAlbum();
                            Log.d(TAG, "来源，专辑 : " + targetAlbumName);
                            List<MusicInfo> playList = DbHelper.queryMusicByAlbum(targetAlbumName);
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            LogUtils.logPlayList(playList);
                            musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                    return;

                }


                // As with albums, the artist comes only from this event; recreatePlayList takes it
                // from the playing song's row.
                if (from.equals(FROM_ARTIST)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String target = event.getArtist();
                            Log.d(TAG, "来源，艺术家 : " + target);
                            List<MusicInfo> playList = DbHelper.queryMusicByArtist(target);
                            if (playList.size() == 0) {
                                EventHelper.sendStartActivityEvent(Actions.SHOW_TOAST_IN_MAIN, getString(R.string.text38));
                                return;
                            }
                            LogUtils.logPlayList(playList);
                            musicPlayer.setList(createPlayList(targetMusicId, playType, playList));
                            musicPlayer.start();
                            UiUtils.updateAllUi();// 更新所有界面信息
                            try {
                                createNotificationView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                    return;
                }


                // Reached only when no source matched, such as FROM_LIST with an unknown negative
                // id; nothing is played and no notification is built.
                break;


            case Actions.STOP:// 停止
                musicPlayer.stop();
                break;

            case Actions.RESUME:// 恢复
                musicPlayer.resume();
                break;

            case Actions.PAUSE:// 暂停
                musicPlayer.pause();
                break;

            // Both actions stop playback, close every activity, drop the notification and leave
            // the foreground, then end the process with System.exit, so the break below is never
            // reached.
            case Actions.EXIT_APP:
            case Actions.CLOSE_NOTIFICATION:// 退出程序
                musicPlayer.stop();

                BaseActivity.finishAllActivity();
                if (manager != null) {
                    // Id 200 is the same id given to startForeground and used by every other
                    // notification call here.
                    manager.cancel(200);
                    stopForeground(true);
                }
                System.exit(0);
                break;


            case Actions.NEXT:// 下一首
                musicPlayer.next();
                break;

            case Actions.PREV:// 上一首
                musicPlayer.prev();
                break;

            // Only the stored mode is reloaded from shared preferences; the current list keeps its
            // order until a RECREATE_PLAY_LIST event rebuilds it.
            case Actions.UPDATE_PLAY_TYPE:// 更新播放类型
                Log.i(TAG, "更新播放类型 , type : " + SharePrefHelp.getPlayType(context));
                playType = SharePrefHelp.getPlayType(context);
                break;

            // Rebuilds the list for the current source on a new thread; the player's index is
            // reset before the new list is installed. Only the UI is refreshed afterwards, not the
            // notification.
            case Actions.RECREATE_PLAY_LIST:// 重新生成播放列表

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "开始重新生成播放列表");
                        musicPlayer.resetIndex();
                        musicPlayer.setList(recreatePlayList());
                        LogUtils.logPlayList(MusicPlayer.playList);
                        UiUtils.updateAllUi();
                    }
                }).start();

                break;

            case Actions.UPDATE_EQ:// 开启均衡器
                musicPlayer.setupEq();
                break;


            case Actions.DISABLE_EQ:// 关闭均衡器
                musicPlayer.disableEq();
                break;

            // Shows the text carried by the event as a long toast on the main thread.
            case Actions.MUSIC_PLAYING_INFO:// 提示正在播放的信息
                Toast.makeText(context, event.getMusicPlayingInfo(), Toast.LENGTH_LONG).show();
                break;
            // Removes the notification and leaves the foreground but keeps the service and
            // playback running; remoteViews and manager stay set, so a later UPDATE_NOTIFY while
            // playing posts the notification again.
            case Actions.FINISH_NOTIFY://关闭service
                if (manager != null) {
                    manager.cancel(200);
                    stopForeground(true);
                }
                break;

            // Has no effect until createNotificationView has run at least once.
            case Actions.UPDATE_NOTIFY:// 更新通知栏
                updateNotifyView();
                break;


            default:
                break;
        }

    }


    /**
     * Orders songs for playback. In loop mode a target of 0 returns the input as is, otherwise the
     * list is rotated so the target comes first with order kept: ids 5, 8, 9, 12 with target 9
     * give 9, 12, 5, 8. Any other mode shuffles the given list in place and then moves the target
     * to the head. A target not found in the list leaves index at 0, so the order is unchanged in
     * loop mode and the shuffled head plays first in random mode.
     */
    private List<MusicInfo> createPlayList(long targetMusicId, int playType, List<MusicInfo> musicInfos) {
        Log.d(TAG, "当前播放模式为 : " + playType);
        if (PLAY_TYPE_LOOP == playType) {

            if (targetMusicId == 0) {
                Log.d(TAG, "没有指定要播放的音乐 , 当前播放方式为：循环播放");
                return musicInfos;
            }
            int index = 0;
            for (int i = 0; i < musicInfos.size(); i++) {
                if (musicInfos.get(i).getId() == targetMusicId) {
                    index = i;
                    Log.d(TAG, "找到目标音乐的index : " + index);
                    break;
                }
            }

            // The two subList views are copied into a new ArrayList, so the loop-mode result does
            // not share structure with the query result.
            List<MusicInfo> after = musicInfos.subList(index, musicInfos.size());
            List<MusicInfo> before = musicInfos.subList(0, index);
            List<MusicInfo> newList = new ArrayList<>();
            newList.addAll(after);
            newList.addAll(before);
            return newList;
        } else {
            // The shuffle changes the caller's list, and the random-mode result is that same list
            // object, not a copy.
            shuffle(musicInfos);
        }

        if (targetMusicId == 0) {
            Log.d(TAG, "没有指定要播放的音乐 , 当前播放方式为：随机播放");
            return musicInfos;
        }


        int index = 0;
        for (int i = 0; i < musicInfos.size(); i++) {
            if (targetMusicId == musicInfos.get(i).getId()) {
                index = i;
                Log.d(TAG, "找到目标音乐的index : " + index);
                break;
            }
        }
        // Removing the target and inserting it at position 0 shifts the songs before it back by
        // one and leaves all others in shuffled order: 12, 5, 9, 8 with target 9 becomes 9, 12, 5,
        // 8.
        MusicInfo info = musicInfos.get(index);

        musicInfos.remove(index);
        musicInfos.add(0, info);

        return musicInfos;
    }


    /**
     * Walks each position once and swaps it with a position drawn from the whole range 0 to size
     * minus 1, changing the list in place; the list must support set, an empty or one-item list is
     * left as it is, and a new Random is created on each call.
     */
    public <T> void shuffle(List<T> list) {
        int size = list.size();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int s = random.nextInt(size);
            T t = list.get(i);
            list.set(i, list.get(s));
            list.set(s, t);
        }
    }


    /**
     * Rebuilds the play list for the stored source and the play type saved in shared preferences,
     * centred on the song now playing. Random mode shuffles without moving the playing song to the
     * front; sequential mode rotates the list so that song comes first, matched by title rather
     * than by id. Nothing playing gives an empty list.
     */
    private List<MusicInfo> recreatePlayList() {


        if (StringUtils.isStringEmpty(MusicPlayer.currentPlaying)) {
            Log.d(TAG, "当前状态为没有播放中的音乐，不能调用recreatePlayList");
            return new ArrayList<MusicInfo>();
        }
        // The saved preference overwrites the field, so later START_PLAY events without a positive
        // type also use it.
        playType = SharePrefHelp.getPlayType(context);

        // A source not matched below leaves this list empty. Album and artist are those of the
        // playing song, so they too stay empty when its row is gone.
        List<MusicInfo> info = new ArrayList<>();
        // The playing song is looked up by its title; it is needed only for the album and artist
        // sources below.
        MusicInfo playing = DbHelper.queryMusicInfoByTitle(MusicPlayer.currentPlaying);

        if(from.equals(FROM_MAIN)){
            info = DbHelper.queryMusicInfos();
        }

        if(from.equals(FROM_LIST)){
            if (listId == SMART_LIST_MOST_PLAY) {
                info = DbHelper.queryMostPlay();
            }

            if (listId == SMART_LIST_MOST_SKIP) {
                info = DbHelper.queryMostSkip();
            }

            if (listId == SMART_LIST_RECENT_ADD) {
                info = DbHelper.queryLastMusicInfo();
            }

            if (listId == LIST_FAVORITE) {
                info = DbHelper.queryAllFavoriteSongs();
            }

            // The smart-list ids are negative and user ids are zero or more, so at most one of
            // these checks matches a given listId.
            if (listId >= 0) {
                info = DbHelper.queryMusicByListId(listId);
            }
        }

        if (from.equals(FROM_ALL_MUSIC)){
            info = DbHelper.queryMusicInfos();
        }

        if (from.equals(FROM_ALBUM) && playing != null) {
            info = DbHelper.queryMusicByAlbum(playing.getAlbum());
        }

        if (from.equals(FROM_ARTIST) && playing != null) {
            info = DbHelper.queryMusicByArtist(playing.getArtist());
        }


        // Random mode returns the shuffled query result itself, so the playing song lands wherever
        // the shuffle puts it.
        if (playType == PLAY_TYPE_RANDOM) {
            Log.d(TAG, "重新生成播放列表 : 随机模式");
            shuffle(info);
            return info;
        }else {
            Log.d(TAG, "重新生成播放列表 : 顺序模式");
            int index = 0;

            for (int i = 0; i < info.size(); i++) {
                // Titles are compared ignoring case; with titles A, b, C and the current song B,
                // index becomes 1 and the result is b, C, A. No match keeps index 0 and the query
                // order.
                if (info.get(i).getTitle().equalsIgnoreCase(MusicPlayer.currentPlaying)) {
                    index = i;
                    Log.d(TAG, "当前正在播放 , " + MusicPlayer.currentPlaying + " , index : " + index);
                    break;
                }
            }

            // The rotation copies both views into a fresh list in the same way as createPlayList's
            // loop branch.
            List<MusicInfo> before = info.subList(0, index);
            List<MusicInfo> after = info.subList(index, info.size());
            List<MusicInfo> newList = new ArrayList<>();
            newList.addAll(after);
            newList.addAll(before);


            return newList;
        }




    }


    /**
     * Builds and shows the foreground notification for the song named by
     * MusicPlayer.currentPlaying: fills cover and title, wires the body to open DetailActivity and
     * the four buttons to broadcasts, creates the channel on Android O and later, and calls
     * startForeground with id 200. When the title has no database row it returns before manager is
     * assigned, leaving remoteViews set but no notification. Exceptions, such as from the cover
     * lookup, reach the callers, which print them.
     */
    private void createNotificationView() throws Exception {

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_view);
        //更新封面
        Bitmap cover = MusicUtils.getMusicCoverFromFile(context, MusicPlayer.currentPlaying);
        remoteViews.setImageViewBitmap(R.id.cover, cover);
        // 更新音乐标题和歌手信息

        MusicInfo info = DbHelper.queryMusicInfoByTitle(MusicPlayer.currentPlaying);
        if (info == null) {
            Log.w(TAG, "没有正在播放 : " + MusicPlayer.currentPlaying);
            return;
        }
        remoteViews.setTextViewText(R.id.title, info.getTitle() + "-" + info.getArtist());

        // The manager is assigned only here, after a row for the playing song was found.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 初始化管理类

        // This channel id must equal the one created below for Android O and later, or the
        // notification has no valid channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Smart player");


        //点击进入播放界面
        Intent intent = new Intent(this, DetailActivity.class);
        // Each PendingIntent here uses its own request code, 1 to 5; intents that differ only in
        // extras are equal to the system, so shared codes with FLAG_UPDATE_CURRENT would merge
        // them and overwrite the action extra.
        PendingIntent main = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.norification_main, main);

        //控件可以发送事件
        Intent prev = new Intent("BROADCAST_SMART_MUSIC");
        // Limiting the broadcast to this package keeps other apps' receivers from getting it; the
        // token is checked again on receipt.
        prev.setPackage(getPackageName());
        prev.putExtra("token", broadcastToken);
        prev.putExtra("action", "PREV");// 要被广播的信息的action参数
        PendingIntent prevPend = PendingIntent.getBroadcast(context, 1, prev, PendingIntent.FLAG_UPDATE_CURRENT);// 点击时发出广播，由MusicBroadcastReceiver处理
        remoteViews.setOnClickPendingIntent(R.id.prev, prevPend);


        // One button serves both play and pause; the receiver decides which from the player's
        // static state at tap time.
        Intent start = new Intent("BROADCAST_SMART_MUSIC").putExtra("action", "START/STOP");
        start.setPackage(getPackageName());
        start.putExtra("token", broadcastToken);
        PendingIntent startPend = PendingIntent.getBroadcast(context, 2, start, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.start, startPend);


        Intent next = new Intent("BROADCAST_SMART_MUSIC").putExtra("action", "NEXT");
        next.setPackage(getPackageName());
        next.putExtra("token", broadcastToken);
        PendingIntent nextPend = PendingIntent.getBroadcast(context, 3, next, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPend);

        Intent close = new Intent("BROADCAST_SMART_MUSIC").putExtra("action", "CLOSE");
        close.setPackage(getPackageName());
        close.putExtra("token", broadcastToken);
        PendingIntent closePend = PendingIntent.getBroadcast(context, 4, close, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.close, closePend);


        // The custom RemoteViews replaces the standard layout; setContentIntent repeats the body's
        // intent so a tap outside the custom views also opens the player screen.
        builder.setContent(remoteViews)//绑定RemoteView
                .setContentIntent(main)
                .setWhen(System.currentTimeMillis())
                .setTicker("正在播放")
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_music_notification);

        notify = builder.build();
        notify.flags = Notification.FLAG_ONGOING_EVENT;//标记为持久通知

        // Channels exist only from Android O; creating a channel whose id already exists does not
        // make a second one, so calling this on each START_PLAY is allowed. Sound is disabled so
        // track changes stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "smart player service";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Smart player", description, importance);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        // Puts the service in the foreground under id 200, the same id cancelled by the close and
        // finish actions.
        startForeground(200, notify);//显示通知栏
    }


    /**
     * Refreshes cover, title and the play/pause icon on the existing notification and posts it
     * again. It does nothing before the first notification, and removes the notification instead
     * when the player is stopped. A FileNotFoundException from the cover lookup skips the repost,
     * so the notification keeps its old contents.
     */
    private void updateNotifyView() {
        if (remoteViews == null || manager == null) {
            Log.d(TAG, "没有通知栏控件");
            return;
        }
        if (MusicPlayer.stoped) {
            Log.d(TAG, "关闭通知栏控件");
            manager.cancel(200);
            return;
        }



        try {
            //更新封面
            Bitmap cover = MusicUtils.getMusicCoverFromFile(context, MusicPlayer.currentPlaying);
            remoteViews.setImageViewBitmap(R.id.cover, cover);
            MusicInfo info = DbHelper.queryMusicInfoByTitle(MusicPlayer.currentPlaying);
            // 更新音乐标题和歌手信息
            if (info != null) {
                // With no row for the title, the previous title text stays in place while the
                // cover and icon still update.
                remoteViews.setTextViewText(R.id.title, info.getTitle() + "-" + info.getArtist());
            }

            // A play icon is shown while paused or stopped and a pause icon while playing, the
            // same condition the receiver uses to choose RESUME or PAUSE.
            if(MusicPlayer.paused || MusicPlayer.stoped){
                remoteViews.setImageViewResource(R.id.start , R.drawable.ic_play_vector);
            }else {
                remoteViews.setImageViewResource(R.id.start , R.drawable.ic_pause_vector);
            }
            manager.notify(200, notify);


        } catch (final FileNotFoundException e) {
            e.printStackTrace();

        }
    }


    /**
     * Inner and registered at runtime in onCreate, so it can read this instance's token; it turns
     * notification taps into play events and shows a short toast for each control except close.
     */
    class MusicBroadcastReceiver extends BroadcastReceiver {

        // 广播接收器，用于接收通知栏的按钮行为
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();//获取事件
            if (action != null && action.equals("BROADCAST_SMART_MUSIC")
                    && broadcastToken.equals(intent.getStringExtra("token"))) {
                String buttonAction = intent.getStringExtra("action");//获取数据
                // A broadcast with the right action and token but no action extra is dropped.
                if (buttonAction == null) {
                    return;
                }
                switch (buttonAction) {
                    case "PREV":
                        Toast.makeText(context, "smart player!prev", Toast.LENGTH_SHORT).show();// 提示
                        EventHelper.sendPlayEvent(Actions.PREV);
                        break;
                    case "START/STOP":// 判断是play/stop被点击

                        // Reads the player's static flags at tap time, so the choice follows the
                        // actual state even if the icon has not been refreshed yet.
                        if (MusicPlayer.paused || MusicPlayer.stoped) {
                            Toast.makeText(context, "smart player!resume", Toast.LENGTH_SHORT).show();// 提示
                            EventHelper.sendPlayEvent(Actions.RESUME);// 恢复
                        } else {
                            Toast.makeText(context, "smart player!stop", Toast.LENGTH_SHORT).show();// 提示
                            EventHelper.sendPlayEvent(Actions.PAUSE);// 暂停
                        }
                        break;
                    case "NEXT":
                        Toast.makeText(context, "smart player!next", Toast.LENGTH_SHORT).show();// 提示
                        EventHelper.sendPlayEvent(Actions.NEXT);
                        break;
                    case "CLOSE":
                        // Close is sent as CLOSE_NOTIFICATION, which onMessageEvent handles like
                        // EXIT_APP and ends the whole process.
                        EventHelper.sendPlayEvent(Actions.CLOSE_NOTIFICATION);// 退出程序
                        break;


                }
            }

        }
    }


    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: the notification receiver, the event-bus registration and
        // the player's resources.
        super.onDestroy();
        Log.d(TAG, "销毁 play service");
        unregisterReceiver(musicBroadcastReceiver);
        EventHelper.unregite(this);
        if (musicPlayer != null) {
            musicPlayer.release();
        }

    }


    @Override
    public boolean onUnbind(Intent intent) {
        unregisterReceiver(musicBroadcastReceiver);
        return super.onUnbind(intent);
    }


    /**
     * Static, so it needs no service instance; it reads only MusicPlayer's static state and shared
     * preferences, and acts only while the media-button preference is enabled.
     */
    public static class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context , Intent intent) {
            String action = intent.getAction();
            Log.d(TAG , "action : " + action);
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A press arrives as key-down and key-up; only the first key-down acts.
            if (Intent.ACTION_MEDIA_BUTTON.equals(action) && SharePrefHelp.isMeidaButtonEnable(context)
                    && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // The headset button toggles: while playing it pauses; otherwise it sends
                        // START_PLAY when no song has been loaded yet and RESUME when one has.
                        if(!MusicPlayer.stoped && !MusicPlayer.paused){
                            Log.d(TAG, "media button pause");
                            EventHelper.sendPlayEvent(Actions.PAUSE);
                            break;
                        }
                        if(StringUtils.isStringEmpty(MusicPlayer.currentPlaying)){
                            Log.d(TAG, "media button start");
                            EventHelper.sendPlayEvent(Actions.START_PLAY);
                            break;
                        }else {
                            Log.d(TAG, "media button resume");
                            EventHelper.sendPlayEvent(Actions.RESUME);
                            break;
                        }



                    // Next and previous keys map directly onto the same NEXT and PREV events the
                    // notification buttons send.
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Log.d(TAG, "media button next");
                        EventHelper.sendPlayEvent(Actions.NEXT);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Log.d(TAG, "media button prev");
                        EventHelper.sendPlayEvent(Actions.PREV);
                        break;


                    default:
                        break;
                }
            }
        }

    }

}
