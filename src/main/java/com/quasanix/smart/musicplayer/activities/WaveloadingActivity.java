/*
 * Progress screen that fills a wave to the percentage carried by WaveloadingEvent and closes
 * itself on SYNC_MUSIC_COMPLETE. Back presses and touches outside do not close it.
 */
package com.quasanix.smart.musicplayer.activities;

import android.os.Bundle;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.WaveloadingEvent;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_wave_loading)
public class WaveloadingActivity extends BaseActivity {

    @ViewInject(R.id.waveLoadingView)
    private WaveLoadingView waveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any update can arrive; onDestroy unregisters it.
        EventHelper.registe(this);

        waveView = (WaveLoadingView)findViewById(R.id.waveLoadingView);
        // Starts empty until the first progress event.
        waveView.setProgressValue(0);
        waveView.startAnimation();
        setFinishOnTouchOutside(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WaveloadingEvent event) {
        switch (event.getAction()) {
            case Actions.UPDATE_WAVE_LOADING_PROGESS:
                // One value fills the wave and labels its centre, for example 42 fills to 42 and
                // shows "42%".
                waveView.setProgressValue(event.getProgess());
                waveView.setCenterTitle(event.getProgess() + "%");
                break;
            case Actions.SYNC_MUSIC_COMPLETE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Empty override swallows back presses, so the user cannot leave; the screen finishes itself
     * on SYNC_MUSIC_COMPLETE.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventHelper.unregite(this);
    }
}
