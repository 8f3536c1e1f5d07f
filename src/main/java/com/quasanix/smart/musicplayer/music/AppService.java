/*
 * Scans a user-chosen music folder and fills the app's database, and runs a countdown timer, all
 * in response to EventBus events received while the service is bound. A SYNC_MUSIC event starts
 * syncMusic on a new thread. That method sends progress events as it goes, then completion events
 * at the end. For each music file it reads tags with MediaMetadataRetriever, writes a cover image,
 * and inserts song, artist and album rows. Timer events create, resume or pause a single shared
 * AppTimer.
 */
package com.quasanix.smart.musicplayer.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.activities.WaveloadingActivity;
import com.quasanix.smart.musicplayer.common.AppTimer;
import com.quasanix.smart.musicplayer.common.ComparatorPinYin;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.Album;
import com.quasanix.smart.musicplayer.db.model.Artist;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.AppServiceEvent;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.SettingActivityEvent;
import com.quasanix.smart.musicplayer.event.StartActivityEvent;
import com.quasanix.smart.musicplayer.utils.MusicUtils;
import com.quasanix.smart.musicplayer.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppService extends Service {
    private String TAG = getClass().getName();
    /**
     * Created lazily by the first START_TIMER event, which fixes its duration; later START_TIMER
     * events resume this same instance and their time value is not used.
     */
    private AppTimer appTimer;

    /**
     * Moves syncMusic off the main thread; an IOException is only printed, so no completion event
     * is sent in that case.
     */
    Runnable syncRun = new Runnable() {

        @Override
        public void run() {

            try {
                syncMusic();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    };
    /**
     * Set only in onBind; syncMusic reads it, so a sync must not run before the service has been
     * bound.
     */
    private Context context;

    public AppService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Assigned before registering so that any event handled afterwards already has a context.
        context = this;
        // Handlers receive events from the first bind until onDestroy unregisters the service.
        EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so the sync work is moved to a fresh Thread; each SYNC_MUSIC
     * event starts another one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppServiceEvent event) {
        switch (event.getAction()) {
            case Actions.SYNC_MUSIC:

                new Thread(syncRun).start();
                break;
            case Actions.START_TIMER:
                // Content must be a decimal integer string; otherwise Integer.valueOf throws
                // NumberFormatException.
                int time = Integer.valueOf(event.getContent());
                if (appTimer == null) {
                    appTimer = new AppTimer(time);
                    appTimer.start();
                } else {
                    appTimer.resume();
                }
                break;
            case Actions.PAUSE_TIMER:
                // A pause that arrives before any start is ignored.
                if (appTimer != null) {
                    appTimer.pause();
                }
                break;
            default:


        }
    }


    /**
     * Only the folder's direct children are examined, because listFiles is not recursive and
     * subdirectories are skipped.
     */
    public void syncMusic() throws IOException {

        // The smart list is inserted before scanning, even when the folder turns out to be empty.
        DbHelper.insertSmartList(context);


        String path = SharePrefHelp.getMusicPath(context);
        File file = new File(path);

        File[] files = file.listFiles();

        ComparatorPinYin comparatorPinYin = new ComparatorPinYin();

        // listFiles() yields null when the path is missing or not a directory
        if (files == null || files.length == 0) {
            // Completion is still reported so any waiting loading screen can finish.
            EventHelper.sendWaveloadEvent(Actions.SYNC_MUSIC_COMPLETE, 0);
            return;
        }

        // The loading screen appears only for 10 or more entries, and directories and non-music
        // files count toward that. NEW_TASK is required when an activity is started from a Service
        // context.
        if (files.length >= 10) {
            Intent intent = new Intent(context, WaveloadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


        for (int i = 0; i < files.length; i++) {
            File itemFile = files[i];

            Log.d(TAG, "开始解析 : " + itemFile.getName());
            if (itemFile.isDirectory()) {
                // Progress is computed before the item is processed. For example, i=5 of 20 gives
                // 25, and the last item gives 95, so the loop never reports 100.
                EventHelper.sendWaveloadEvent(Actions.UPDATE_WAVE_LOADING_PROGESS, (int) ((i * 1.0 / files.length) * 100));
                try {
                    // Each subdirectory delays the scan by one second, and its contents are not
                    // read.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            if (!MusicUtils.isMusicFile(itemFile, context)) {
                Log.d(TAG, "不是音乐文件");
                EventHelper.sendWaveloadEvent(Actions.UPDATE_WAVE_LOADING_PROGESS, (int) ((i * 1.0 / files.length) * 100));
                continue;
            }


            // Empty or vanished files are skipped without a progress event.
            if (!itemFile.exists() || itemFile.length() == 0) {
                continue;
            }

            // With the skip-small setting on, files under 2 MiB (2,097,152 bytes) are dropped,
            // again without a progress event.
            if (SharePrefHelp.getIsSkipSmall(context) && itemFile.length() < 2 * 1024 * 1024) {
                continue;
            }


            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            try {
                // setDataSource throws IllegalArgumentException or another RuntimeException for
                // unreadable input, so it is caught as RuntimeException.
                mmr.setDataSource(itemFile.getPath());
            } catch (RuntimeException e) {
                // An unreadable or corrupt file is skipped.
                mmr.release();
                continue;
            }
            String title = StringUtils.removePathSeparatorInString(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            if (StringUtils.isStringEmpty(title)) {
                // The fallback title is the full file name, extension included.
                title = itemFile.getName();
            }

            String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (StringUtils.isStringEmpty(album)) {
                // A missing album or artist becomes an empty string, so the models below never
                // receive null for these.
                album = "";
            }

            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (StringUtils.isStringEmpty(artist)) {
                artist = "";
            }

            String timestring = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (StringUtils.isStringEmpty(timestring)) {
                // A file without a duration is skipped because the duration is parsed with
                // Long.valueOf below.
                Log.w(TAG, "播放時長為null");
                mmr.release();
                continue;
            }

            String musicPath = itemFile.getPath();

            // The genre may be null and is stored unchanged.
            String genre = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);

            Bitmap bm = null;
            byte[] data = mmr.getEmbeddedPicture();
            // The retriever is released once every value has been copied out; nothing after this
            // uses it.
            mmr.release();
            if (data != null) {
                // decodeByteArray returns null for undecodable bytes, and createMusicCover is
                // still called with that null bitmap.
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                MusicUtils.createMusicCover(context,title,bm);
                if (bm != null) {
                    bm.recycle();
                }
            } else {
                Log.d(TAG, "没有内置图片，使用默认图片");
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_cover);
                MusicUtils.createMusicCover(context,title,bm);
                bm.recycle();
            }

            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setArtist(artist);
            musicInfo.setAlbum(album);
            // The duration string is the length in milliseconds, for example "215000" for 3:35.
            musicInfo.setDuration(Long.valueOf(timestring));
            musicInfo.setTitle(title);
            musicInfo.setPath(musicPath);
            musicInfo.setSize(itemFile.length() + "");
            // The cover is keyed by the title, the same string passed to createMusicCover above.
            musicInfo.setCoverPath(title + "");
            musicInfo.setGenre(genre);
            musicInfo.setCreateTime(itemFile.lastModified());
            musicInfo.setTitlePinYin(comparatorPinYin.ToPinYinString(title));
            musicInfo.setArtistPinYin(comparatorPinYin.ToPinYinString(artist));
            musicInfo.setAlbumPinYin(comparatorPinYin.ToPinYinString(album));
            // These read the pinyin strings set just above, so they must come after them.
            musicInfo.setTitlePinYinFistChar(StringUtils.getStringFistChar(musicInfo.getTitlePinYin()));
            musicInfo.setAlbumPinYinFistChar(StringUtils.getStringFistChar(musicInfo.getAlbumPinYin()));
            musicInfo.setArtistPinYinFistChar(StringUtils.getStringFistChar(musicInfo.getArtistPinYin()));
            DbHelper.insetMusicInfo(musicInfo);


            Log.d(TAG, "成功添加 : " + title);

            // One artist row and one album row are built for each accepted song, including songs
            // with empty names.
            Artist artistModel = new Artist();
            artistModel.setName(artist);
            artistModel.setNamePinYin(comparatorPinYin.ToPinYinString(artist));
            artistModel.setNamePinYinFirstChar(StringUtils.getStringFistChar(artistModel.getNamePinYin()));
            DbHelper.insertArtist(artistModel);

            Album albumModel = new Album();
            albumModel.setAlbumName(album);
            albumModel.setCoverPath(title);
            albumModel.setArtist(artist);
            albumModel.setAlbumNamePinYin(comparatorPinYin.ToPinYinString(album));
            albumModel.setAlbumNamePinYinFirstChar(StringUtils.getStringFistChar(albumModel.getAlbumNamePinYin()));
            DbHelper.insetAlbum(albumModel);
            EventHelper.sendWaveloadEvent(Actions.UPDATE_WAVE_LOADING_PROGESS, (int) ((i * 1.0 / files.length) * 100));


        }


        // Completion is sent with 0 and followed by a refresh event to the start activity and a
        // toast for the settings screen.
        EventHelper.sendWaveloadEvent(Actions.SYNC_MUSIC_COMPLETE, 0);

        StartActivityEvent showPlayerAreaEvent = new StartActivityEvent();
        showPlayerAreaEvent.setAction(Actions.FRESH_START_ACTIVITY);
        EventBus.getDefault().post(showPlayerAreaEvent);


        SettingActivityEvent settingActivityEvent = new SettingActivityEvent();
        settingActivityEvent.setAction(Actions.SHOW_TOAST);
        settingActivityEvent.setContent("Synchronization completed.");
        EventBus.getDefault().post(settingActivityEvent);

    }




}
