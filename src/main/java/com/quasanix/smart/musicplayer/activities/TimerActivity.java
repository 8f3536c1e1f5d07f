/*
 * Circular countdown screen whose time and paused state are kept in GlobalValues, so the dial
 * survives leaving and reopening the screen. Two ripple buttons start or pause mTimer. Its start
 * and pause callbacks forward the change to the app service as START_TIMER with the seconds, or as
 * PAUSE_TIMER.
 */
package com.quasanix.smart.musicplayer.activities;

import android.os.Bundle;
import android.util.Log;

import com.andexert.library.RippleView;
import com.github.jiahuanyu.circletimerview.CircleTimerView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.common.GlobalValues;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_timer)
public class TimerActivity extends BaseActivity implements CircleTimerView.CircleTimerListener, RippleView.OnRippleCompleteListener{
    private String TAG = getClass().getName();

    @ViewInject(R.id.timer_view)
    private CircleTimerView mTimer;

    @ViewInject(R.id.ripple)
    private RippleView start;

    @ViewInject(R.id.ripple2)
    private RippleView pause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTimer = (CircleTimerView)findViewById(R.id.timer_view);
        mTimer.setCircleTimerListener(this);

        start.setOnRippleCompleteListener(this);
        pause.setOnRippleCompleteListener(this);
        // The dial is restored from GlobalValues and resumes counting only when time remains and
        // the timer was not paused. For example, 300 and not paused starts it; 0 leaves it idle.
        mTimer.setCurrentTime(GlobalValues.TimerCurrentTime);
        if (GlobalValues.TimerCurrentTime > 0 && !GlobalValues.isTimerPause) {
            mTimer.startTimer();
        }
    }

    @Override
    public void onTimerSetValueChange(int value) {

    }

    @Override
    public void onTimerStart(int time) {
        Log.d(TAG, "timer start , time : " + time + "s");
        // The seconds travel as decimal text, for example 300 becomes "300".
        EventHelper.sendAppServiceEvent(Actions.START_TIMER, time + "");
    }

    @Override
    public void onTimerPause(int time) {
        Log.d(TAG, "timer pause , time : " + time + "s");
        EventHelper.sendAppServiceEvent(Actions.PAUSE_TIMER, "");
    }

    @Override
    public void onTimerStop() {

    }

    @Override
    public void onTimerSetValueChanged(int value) {

    }

    @Override
    public void onTimerTimingValueChanged(int value) {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both buttons share this callback and are told apart by view id: ripple starts, ripple2
        // pauses.
        switch (rippleView.getId()) {
            case R.id.ripple :
                mTimer.startTimer();
                break;
            case R.id.ripple2 :
                mTimer.pauseTimer();
                break;
        }
    }
}
