/*
 * Plays a list of local audio files through one shared MediaPlayer, keeping playback state in
 * static fields that other code reads and two background threads watch. start() always begins at
 * the first list entry and loads it with prepareAsync. onPrepared then starts playback and records
 * the duration, while onCompletion and onError move to the next track or reload the current one.
 * next() and resumePlaying() log each outgoing track to DbHelper as skipped or listened, depending
 * on how much of it remained. A Worker thread advances position once a second for the UI, and a
 * Monitor thread stores the session length and sends an exit event after about twenty seconds of
 * pause.
 */
package com.quasanix.smart.musicplayer.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.Equalizer;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.utils.StringUtils;
import com.quasanix.smart.musicplayer.utils.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    /**
     * Title of the loaded track; stop() sets it to an empty string.
     */
    public static String currentPlaying;
    public static MediaPlayer mediaPlayer;
    /**
     * Playback offset in milliseconds, counted by Worker in one-second steps rather than read from
     * the player; onPrepared sets it to 0 and resume() seeks the player to it.
     */
    public static int position;
    /**
     * Length of the loaded track in milliseconds, read in onPrepared and set to 0 by stop();
     * Worker advances position only while position is below it.
     */
    public static int duration;
    public static List<MusicInfo> playList;
    /**
     * Both flags start true, so Worker does not count and Monitor treats the player as paused
     * until a track is started.
     */
    public static boolean paused = true;
    public static boolean stoped = true;
    /**
     * Entry of playList that is loaded; start() sets it to 0, and next() and prev() move it but
     * put it back inside the list bounds.
     */
    private static int index;
    /**
     * Static, so one timer thread serves every instance; release() drops it so the next start()
     * creates another.
     */
    private static Worker worker;
    private static String TAG = "MusicPlayer";
    private Context context;
    private Equalizer equalizer;
    /**
     * Set by each start() and read by Monitor, which stores the span from here to the moment the
     * pause limit is reached.
     */
    private long startTime = 0;
    private long endTime = 0;
    private boolean isMonitorStarted = false;
    private Monitor monitor;

    MusicPlayer(Context context) {
        this.context = context;
        playList = Collections.synchronizedList(new ArrayList<MusicInfo>());
    }

    public void setList(List<MusicInfo> list) {
        // A new list is built and filled, so later changes to the argument do not reach playList;
        // index is left as it was.
        MusicPlayer.playList = Collections.synchronizedList(new ArrayList<MusicInfo>());
        playList.addAll(list);
    }

    public void start() {
        // An empty list leaves all state untouched.
        if (playList.size() == 0) {
            return;
        }
        Log.d(TAG, "start playing");

        // Playback always begins from the first entry, whatever index held before.
        String path = playList.get(0).getPath();
        if (StringUtils.isStringEmpty(path)) {
            EventHelper.showToastInMainActivity(context.getString(R.string.text3));
            return;
        }

        if (!new File(path).exists()) {
            EventHelper.showToastInMainActivity(context.getString(R.string.text12));
            return;
        }
        if (mediaPlayer == null) {
            // MediaPlayer.create returns null when the file cannot be opened as media, which the
            // next check reports.
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        }
        if (mediaPlayer == null) {
            EventHelper.showToastInMainActivity(context.getString(R.string.text10) + " : " + path);
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset() returns the player, new or reused, to the idle state so that listeners and a
            // data source can be set again; prepareAsync returns at once and onPrepared starts
            // playback.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
            mediaPlayer.prepareAsync();
            // The flags are raised before preparation finishes, so Monitor stops counting pause
            // time right away.
            paused = false;
            stoped = false;
            currentPlaying = playList.get(0).getTitle();
            // Each start counts one listen of the first entry, in addition to the skip or listen
            // that next() records when leaving it.
            index = 0;
            // 记录播放次数
            DbHelper.addMusicListenCount(playList.get(index));
            // 添加听歌总数
            DbHelper.addTotalListenCount();
            // 记录歌手和专辑的听歌次数
            DbHelper.addArtistListenCount(playList.get(index).getArtist());
            DbHelper.addAlnumListenCount(playList.get(index).getAlbum());

            if (worker == null) { // 启动计时线程
                worker = new Worker();
            }
            // isStarted() turns true once run() begins and stays true after the thread ends, so a
            // Worker whose run() has begun is not started again.
            if (!worker.isStarted()) {
                worker.start();
            }
            startTime = System.currentTimeMillis();
            // 更新eq设置
            if (SharePrefHelp.getEqEnable(context)) {
                setupEq();
            }
            // 启动暂停监控线程
            if (monitor == null || monitor.getState() == Thread.State.TERMINATED) {
                // A Thread cannot be started twice, so a Monitor that ended at the pause limit is
                // replaced by a new one.
                monitor = new Monitor();
            }
            if (!monitor.isStarted()) {
                monitor.start();
            }
        } catch (Exception ex) {
            // Failures from any step above land here; the state set before the failing step is
            // kept.
            ex.printStackTrace();
            EventHelper.showToastInMainActivity(context.getString(R.string.text10) + " : " + path);
        }
    }

    void stop() {
        Log.d(TAG, "stop playing");
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.reset();
            // The player is released, not just reset, so the next start() has to build a new one
            // through MediaPlayer.create; position is left for onPrepared to zero.
            mediaPlayer.release();
        }
        if (equalizer != null) {
            equalizer.release();
        }
        equalizer = null;
        mediaPlayer = null;
        stoped = true;
        paused = true;
        currentPlaying = "";
        duration = 0;
        UiUtils.updateAllUi();
    }

    public void pause() {
        if (!paused) {
            Log.d(TAG, "暂停播放 : " + currentPlaying);
            mediaPlayer.pause();
            // The paused flag also stops Worker from advancing position and lets Monitor begin
            // counting toward the exit.
            paused = true;
            UiUtils.updateAllUi();
        }
    }

    void resume() {
        if (paused) {
            Log.d(TAG, "继续播放 : " + currentPlaying);
            // Seeking to the Worker-counted position aligns the player with the shown progress;
            // paused at a real 63.4 s with position 63000, playback continues from 63.0 s.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            paused = false;
            UiUtils.updateAllUi();
        }
    }

    void resumePlaying() throws IOException {
        Log.d(TAG, "恢复之前的播放");
        // The track that hit the error is logged with the same skip-or-listen rule as next(),
        // using the position Worker had reached.
        if ((duration - position) >= 50000) {
            Log.d(TAG, "添加跳过次数 , title : " + currentPlaying);
            DbHelper.addMusicSkipCount(playList.get(index));
            DbHelper.addArtistSkipCount(playList.get(index).getArtist());
            DbHelper.addAlbumSkipCount(playList.get(index).getAlbum());
        } else {
            Log.d(TAG, "添加听次数 , title : " + currentPlaying);
            DbHelper.addMusicListenCount(playList.get(index));
            // 添加听歌总数
            DbHelper.addTotalListenCount();
            DbHelper.addArtistListenCount(playList.get(index).getArtist());
            DbHelper.addAlnumListenCount(playList.get(index).getAlbum());
        }

        Log.d(TAG, "当前播放列表index : " + index);
        // index can exceed the list after setList() installs a shorter one; then playback is
        // stopped and the detail screen is told to close instead of reloading.
        if (index > playList.size() - 1) {
            Log.d(TAG, "已经播放玩最后一首");
            index = playList.size() - 1;
            EventHelper.sendPlayEvent(Actions.MUSIC_PLAYING_INFO, "last song");
            stop();
            EventHelper.sendDetailActivityEvent(Actions.FINISH_DETAIL_ACTIVITY, "");
            return;
        }
        String path = playList.get(index).getPath();
        // The failed track itself is loaded again on the same player, and onPrepared starts it
        // from the beginning.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
            mediaPlayer.prepareAsync();
        }
        currentPlaying = playList.get(index).getTitle();
        UiUtils.updateAllUi();
        Log.d(TAG, "已恢复 : " + currentPlaying);
    }

    void next() throws IOException {
        // 剩余时长不少于50000毫秒算作跳过 , 否则算作听完
        Log.d(TAG, "检索下一首");
        // 播放列表为空
        if (playList.size() == 0) {
            EventHelper.showToastInMainActivity(context.getString(R.string.text7));
            return;
        }
        // Example: duration 240000 with position 180000 leaves 60000 and counts as a skip;
        // position 200000 leaves 40000 and counts as a listen.
        if ((duration - position) >= 50000) {
            Log.d(TAG, "添加跳过次数 , title : " + currentPlaying);
            DbHelper.addMusicSkipCount(playList.get(index));
            DbHelper.addArtistSkipCount(playList.get(index).getArtist());
            DbHelper.addAlbumSkipCount(playList.get(index).getAlbum());
        } else {
            Log.d(TAG, "添加听次数 , title : " + currentPlaying);
            DbHelper.addMusicListenCount(playList.get(index));
            // 添加听歌总数
            DbHelper.addTotalListenCount();
            DbHelper.addArtistListenCount(playList.get(index).getArtist());
            DbHelper.addAlnumListenCount(playList.get(index).getAlbum());
        }
        index++;
        Log.d(TAG, "当前播放列表index : " + index);
        // Past the end, index goes back to the last entry and the player is not touched, so after
        // onCompletion it stays on the finished track.
        if (index > playList.size() - 1) {
            Log.d(TAG, "已经播放玩最后一首");
            EventHelper.showToastInMainActivity(context.getString(R.string.text8));
            index = playList.size() - 1;
            return;
        }
        String path = playList.get(index).getPath();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
            // position and duration keep the outgoing track's values until onPrepared fires, which
            // is why the skip check runs before index moves.
            mediaPlayer.prepareAsync();
        }
        currentPlaying = playList.get(index).getTitle();
        UiUtils.updateAllUi();
        Log.d(TAG, "开始播放下一首 : " + currentPlaying);
    }

    void prev() throws IOException {
        // Going back records neither a skip nor a listen for the track being left.
        index--;
        if (index < 0) {
            index = 0;
            // At the start of the list index stays 0 and the current track keeps playing.
            Toast.makeText(context, "first song", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = playList.get(index).getPath();
        // As in next(), without a player only index and the displayed title change.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
            mediaPlayer.prepareAsync();
        }
        currentPlaying = playList.get(index).getTitle();
        UiUtils.updateAllUi();
    }

    void disableEq() {
        if (mediaPlayer == null) {
            Log.d(TAG, "没有播放音乐，mediaplayer为空");
            return;
        }
        Log.d(TAG, "关闭EQ");
        if (equalizer == null) {
            Log.d(TAG, "equalizer 没有初始化");
            return;
        }
        equalizer.setEnabled(false);
        short bands = equalizer.getNumberOfBands();

        for (short i = 0; i < bands; i++) {
            // Levels are set to 0 millibels as well as disabling, so a later setEnabled(true) on
            // this equalizer starts flat.
            equalizer.setBandLevel(i, (short) 0);
        }
    }

    /**
     * Removes entry i of playList, keeping index on the same song, or on the last entry once the
     * list has ended.
     */
    public static void removeFromPlayList(int i) {
        playList.remove(i);
        // && binds tighter than ||. Index 3, removing entry 1, gives 2, still the same song. With
        // four entries and index 3, removing entry 3 leaves size 3, so index becomes 2, the new
        // last entry. Removing the only entry leaves index at 0.
        if (index > i || index == playList.size() && index > 0) {
            index--;
        }
    }

    void resetIndex() {
        index = 0;
    }

    void setupEq() {
        Log.d(TAG, "更新eq音效");
        if (mediaPlayer == null) {
            Log.d(TAG, "没有播放音乐，mediaplayer为空");
            return;
        }
        // Each call builds its own equalizer on the player's audio session, so any earlier one is
        // released first.
        if (equalizer != null) {
            equalizer.release();
        }

        // 总开关
        boolean eqEnableFlag = SharePrefHelp.getEqEnable(context);
        if (!eqEnableFlag) {
            Log.d(TAG, "eq 设置没有打开");
            // When EQ is off, an equalizer is still created on the session, disabled and released,
            // so the field ends up null. When EQ is on, the field keeps the equalizer until the
            // next setup, stop() or release().
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(false);
            equalizer.release();
            equalizer = null;
            return;
        }

        equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
        Log.d(TAG, "打开eq");
        equalizer.setEnabled(true);
        // 回声消除
        if (AcousticEchoCanceler.isAvailable()) {
            // These effects are held only in local variables, unlike equalizer, and are rebuilt on
            // every call.
            AcousticEchoCanceler canceler = AcousticEchoCanceler
                    .create(mediaPlayer.getAudioSessionId());
            if (SharePrefHelp.isEchoCancelEnable(context)) {
                Log.d(TAG, "启用回声消除");
                if (canceler != null)
                    canceler.setEnabled(true);
            } else {
                Log.d(TAG, "停止回声消除");
                if (canceler != null)
                    canceler.setEnabled(false);
            }
        }
        // 自动增强
        if (AutomaticGainControl.isAvailable()) {
            AutomaticGainControl automaticGainControl = AutomaticGainControl
                    .create(mediaPlayer.getAudioSessionId());
            if (SharePrefHelp.isAutoGainControl(context)) {
                Log.d(TAG, "启动自动增强");
                if (automaticGainControl != null)
                    automaticGainControl.setEnabled(true);
            } else {
                Log.d(TAG, "停止自动增强");
                if (automaticGainControl != null)
                    automaticGainControl.setEnabled(false);
            }
        }
        // 噪音抑制
        if (NoiseSuppressor.isAvailable()) {
            NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(mediaPlayer.getAudioSessionId());
            if (SharePrefHelp.isNoiseSupressorEnable(context)) {
                Log.d(TAG, "启动噪音抑制");
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(true);
                } else {
                    // When the suppressor cannot be created, the setting is switched off and the
                    // settings screen is told, whether the user had it on or off.
                    EventHelper.showToastInSettingActivity(context.getString(R.string.text36));
                    SharePrefHelp.setNoiseSuppressorEnable(context, false);
                }
            } else {
                Log.d(TAG, "停止噪音抑制");
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(false);
                } else {
                    EventHelper.showToastInSettingActivity(context.getString(R.string.text36));
                    SharePrefHelp.setNoiseSuppressorEnable(context, false);
                }
            }
        }

        // The stored name is compared with every preset the equalizer offers; if none matches no
        // preset is applied, and if several match the last one wins.
        short numberOfPresets = equalizer.getNumberOfPresets();
        String playerPresetReverb = SharePrefHelp.getPresetReverb(context);
        for (short i = 0; i < numberOfPresets; i++) {
            String presetName = equalizer.getPresetName(i);
            if (presetName.equals(playerPresetReverb)) {
                Log.d(TAG, "使用预设声场 : " + presetName);
                equalizer.usePreset(i);
            }
        }
    }

    public void release() {
        if (worker != null) {
            // This only sets the Worker's stop flag, so the thread exits after its current
            // one-second sleep. Dropping it lets the next start() launch a new Worker.
            worker.workerInterrupt();
            worker = null;
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        // Unlike stop(), this changes neither the flags nor the title and does not refresh the UI.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "音乐准备好了，开始播放");
        // position restarts at 0 here rather than when a track is requested, so the skip check in
        // next() sees the outgoing track's progress.
        position = 0;
        MusicPlayer.paused = false;
        MusicPlayer.stoped = false;
        if (!mp.isPlaying()) {
            mp.start();
        }
        // With a new, larger duration, Worker's loop, which waits while position is not below
        // duration, starts counting for this track.
        duration = mp.getDuration();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "mediaplayer发生错误");
        // The player is reset first, then resumePlaying() logs the failed track and loads it again
        // on the same object.
        mp.reset();
        try {
            resumePlaying();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning true keeps MediaPlayer from also calling onCompletion, which would run next()
        // and replace the track resumePlaying just reloaded.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "当前音乐播放完成，下一曲");
        try {
            // A track that played to its end has position close to duration, so next() records it
            // as a listen.
            next();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 每秒推进播放进度并通知界面
    private class Worker extends Thread {
        /**
         * volatile, so the flag set by release() from another thread is seen by this loop.
         */
        private volatile boolean stop = false;
        private boolean started = false;

        public void workerInterrupt() {
            Log.d(TAG, "手动中断线程");
            stop = true;
        }

        public boolean isStarted() {
            return started;
        }

        public void run() {
            Log.d(TAG, "开始计时线程");
            started = true;
            try {
                while (!stop) {
                    // While position is not below duration the loop skips the sleep and only
                    // re-checks the stop flag, until onPrepared sets a larger duration.
                    if (position < duration) {
                        sleep(1000);
                        // A paused or stopped player still costs one sleep per pass but does not
                        // move position.
                        if (paused || stoped) continue;
                        if (mediaPlayer == null) {
                            // A null player ends the thread instead of skipping the tick.
                            return;
                        }
                        // The bound is checked before the step, so position can pass duration by
                        // up to 999 ms: with duration 185300 it stops at 186000.
                        position += 1000;
                        EventHelper.sendDetailActivityEvent(Actions.UPDATE_DURATION, position + "");
                        EventHelper.sendSongsActivityEvent(Actions.UPDATE_DURATION, position + "");
                    }
                }
                Log.d(TAG, "计时线程退出");
            } catch (InterruptedException e) {
                Log.d(TAG, "Player unbounded");
                e.printStackTrace();
            }
        }
    }

    // 暂停超过20秒后记录听歌时长并通知退出
    private class Monitor extends Thread {
        /**
         * Milliseconds of unbroken pause counted by this thread, in 1000 ms steps.
         */
        private long time = 0;
        private boolean isMonitorStarted = false;

        public boolean isStarted() {
            return isMonitorStarted;
        }

        public void run() {
            isMonitorStarted = true;
            while (isMonitorStarted) {
                // Any pass that sees playback running resets the count; stop() also sets paused,
                // so a stopped player counts as paused.
                if (paused) {
                    Log.d(TAG, "启动音乐monitor , time : " + time);
                    time += 1000;
                } else {
                    time = 0;
                }
                // The twentieth paused pass in a row brings time to 20000, so the exit follows
                // about 20 seconds of pause.
                if (time >= 20000) {
                    Log.d(TAG, "退出APP");
                    endTime = System.currentTimeMillis();
                    // The stored length runs from the last start() to now and so includes those 20
                    // seconds of pause.
                    DbHelper.insertListenTime(startTime, endTime, (endTime - startTime));
                    if (MusicPlayService.manager != null) {
                        MusicPlayService.manager.cancel(200);
                    }
                    // Clearing the flag ends the loop after the next sleep, leaving the thread
                    // terminated so start() makes a new Monitor.
                    isMonitorStarted = false;
                    EventHelper.sendPlayEvent(Actions.EXIT_APP);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
