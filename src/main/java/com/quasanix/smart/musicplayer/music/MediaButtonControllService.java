package com.quasanix.smart.musicplayer.music;

import android.app.Service;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

/**
 * While this service lives, an active media session takes the headset and media buttons and
 * hands each press to MusicPlayService.MediaButtonReceiver.
 */
public class MediaButtonControllService extends Service {
    private static String TAG = MediaButtonControllService.class.getSimpleName();

    private MediaSession mediaSession;
    private MusicPlayService.MediaButtonReceiver mediaButtonReceiver;

    /**
     * Only the first key-down of a press is passed on, the same key the receiver acts on: one
     * press, one intent.
     */
    private MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                mediaButtonReceiver.onReceive(MediaButtonControllService.this, mediaButtonIntent);
            }
            return true;
        }
    };

    /**
     * Bound only to keep the session alive; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "初始化媒体按键服务");
        mediaButtonReceiver = new MusicPlayService.MediaButtonReceiver();
        mediaSession = new MediaSession(this, TAG);
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(callback);
        mediaSession.setActive(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "销毁媒体按键服务");
        mediaSession.release();
    }
}
