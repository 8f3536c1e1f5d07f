package com.quasanix.smart.musicplayer.activities;

/**
 * Base of the screens that play music: the song list and the now-playing screen.
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Called with the play position in milliseconds on each progress tick. Nothing here is shown
     * by default; DetailActivity sets its own time text and progress bar around this call.
     */
    public void updateDuration(int position) {
    }
}
