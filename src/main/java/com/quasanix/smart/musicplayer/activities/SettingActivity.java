/*
 * Settings screen that keeps two preferences through SharePrefHelp (skipping small files and the
 * headphone media button), shows the stored music path, and opens other screens from tappable
 * rows. onCreate registers with EventHelper, sets each switch from its stored value before
 * attaching the listener, and routes every row's ripple to a single onComplete that dispatches by
 * view id. A SettingActivityEvent with SHOW_TOAST is shown as a toast on the main thread, and
 * onDestroy unregisters from the default EventBus.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.SettingActivityEvent;
import com.quasanix.smart.musicplayer.utils.VersionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_setting)
public class SettingActivity extends BaseActivity implements RippleView.OnRippleCompleteListener
                                                            , CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the activity itself for toasts, intents and preference calls.
     */
    private Context context;
    @ViewInject(R.id.view_setting_sync)
    private RippleView sync;

    @ViewInject(R.id.view_setting_analysis)
    private RippleView analysis;

    @ViewInject(R.id.view_setting_eq)
    private RippleView eq;

    @ViewInject(R.id.view_setting_recorder)
    private RippleView recorder;

    @ViewInject(R.id.view_setting_small_sw)
    private Switch skipSmall;

    @ViewInject(R.id.music_path)
    private TextView musicPath;

    @ViewInject(R.id.view_setting_timer)
    private RippleView timer;

    @ViewInject(R.id.view_setting_playing_anim)
    private RippleView anim;

    @ViewInject(R.id.view_setting_playing_about)
    private RippleView about;

    @ViewInject(R.id.back)
    private RippleView back;

    @ViewInject(R.id.view_setting_head_phone)
    private Switch headphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        EventHelper.registe(this);
        skipSmall = findViewById(R.id.view_setting_small_sw);
        // The stored value is applied before the listener is attached, so opening the screen
        // neither rewrites the preference nor shows a toast.
        skipSmall.setChecked(SharePrefHelp.getIsSkipSmall(this));
        skipSmall.setOnCheckedChangeListener(this);
        // Same order as above; setting the switch first keeps the headphone toast from appearing
        // when the screen opens.
        headphone.setChecked(SharePrefHelp.isMeidaButtonEnable(this));
        headphone.setOnCheckedChangeListener(this);

        sync.setOnRippleCompleteListener(this);
        analysis.setOnRippleCompleteListener(this);
        eq.setOnRippleCompleteListener(this);
        recorder.setOnRippleCompleteListener(this);
        musicPath.setText(SharePrefHelp.getMusicPath(context));
        timer.setOnRippleCompleteListener(this);
        // The timer entry is hidden by collapsing its height
        ViewGroup.LayoutParams params = timer.getLayoutParams();
        // A zero height keeps the row in the layout with its listener still attached.
        params.height = 0;
        timer.setLayoutParams(params);
        anim.setOnRippleCompleteListener(this);
        about.setOnRippleCompleteListener(this);
        back.setOnRippleCompleteListener(this);
    }

    /**
     * MAIN delivery means the toast is always made on the UI thread, whichever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingActivityEvent event) {
        // Events with any other action are ignored.
        if (event.getAction() == Actions.SHOW_TOAST) {
            Toast.makeText(context, event.getContent(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // All rows share this listener, so the view id picks the destination; unknown ids do
        // nothing.
        switch (rippleView.getId()) {
            case R.id.view_setting_analysis:
                startActivity(new Intent(context, AnalysisActivity.class));
                break;
            case R.id.view_setting_eq:
                startActivity(new Intent(context, EqActivity.class));
                break;
            case R.id.view_setting_sync:
                startActivity(new Intent(context, FilePickerActivity.class));
                break;
            case R.id.view_setting_recorder:
                startActivity(new Intent(context, RecorderActivity.class));
                break;
            case R.id.view_setting_timer:
                startActivity(new Intent(context, TimerActivity.class));
                break;
            case R.id.view_setting_playing_anim:
                // The animation screen opens only when VersionUtils.checkPro returns true;
                // otherwise a toast is shown.
                if (VersionUtils.checkPro(context)) {
                    startActivity(new Intent(context, AnimationActivity.class));
                } else {
                    Toast.makeText(context, "This feature just for pro version", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.view_setting_playing_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from being delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both switches share this listener; b is the new checked state and is saved at once.
        switch (compoundButton.getId()) {
            case R.id.view_setting_small_sw:
                SharePrefHelp.setIsSkipSmall(context, b);
                break;
            case R.id.view_setting_head_phone:
                SharePrefHelp.setMediaButtonEnable(context, b);
                if (b) {
                    Toast.makeText(context, "Headphone button enable", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Headphone button disable", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
