/*
 * Settings page with one switch that turns the playing animation on or off, reading and saving the
 * choice through SharePrefHelp.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 动画页面
 * </pre>
 */
@ContentView(R.layout.view_animation)
public class AnimationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Context context;

    @ViewInject(R.id.playing_anim)
    private Switch playingAnim;//正在播放动画

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The saved state is applied before the listener is attached, so setting the initial value
        // does not fire onCheckedChanged and write the same value straight back.
        playingAnim.setChecked(SharePrefHelp.isPlayingAnimationEnable(context));
        playingAnim.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Dispatches on the view id; only the playing_anim switch is handled, and any other id has
        // no effect.
        switch (id) {
            case R.id.playing_anim:
                SharePrefHelp.setPlayingAnimationEnable(context, isChecked);
                break;
        }
    }
}
