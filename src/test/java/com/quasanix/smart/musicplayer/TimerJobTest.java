/*
 * Drives the sleep timer through TimerActivity and AppService, which share the countdown through
 * static GlobalValues fields. The test resets those fields, sets a time with a touch on the dial,
 * then starts, pauses and reopens the timer, and finally sets two seconds left and waits for the
 * screen to finish.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quasanix.smart.musicplayer.activities.TimerActivity;
import com.quasanix.smart.musicplayer.common.GlobalValues;
import com.quasanix.smart.musicplayer.music.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerJobTest extends JobTestBase {

    /** Job 18: the dial's time counts down in AppService, pause holds it, reopening shows it, the end exits. */
    @Test
    public void sleepTimer() throws Exception {
        // Static fields outlive a single test, so they are reset first.
        GlobalValues.TimerCurrentTime = 0;
        GlobalValues.isTimerPause = false;
        startPlayService();
        bindService(AppService.class);
        TimerActivity t = open(TimerActivity.class);
        View dial = t.findViewById(R.id.timer_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the right edge of the dial, at half its height; the wait below
        // expects this touch to have set 900 seconds.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dial.getWidth(), dial.getHeight() / 2f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dial.getWidth(), dial.getHeight() / 2f, 0));
        tap(t.findViewById(R.id.ripple));
        // A value strictly below 900 proves at least one tick has run.
        waitFor("count down from 900", () -> GlobalValues.TimerCurrentTime > 890 && GlobalValues.TimerCurrentTime < 900);
        tap(t.findViewById(R.id.ripple2));
        // Two waits of over a second each: the first lets any pending tick land, and during the
        // second the paused value must not change.
        Thread.sleep(1100);
        int left = GlobalValues.TimerCurrentTime;
        Thread.sleep(1100);
        assertEquals(left, GlobalValues.TimerCurrentTime);
        t = open(TimerActivity.class);
        // The reopened dial's currentTime field must show the value held at the pause.
        assertEquals(left, field(t.findViewById(R.id.timer_view), "currentTime"));
        // The hours go by: two seconds are left when the user resumes.
        GlobalValues.TimerCurrentTime = 2;
        // Resuming with 2 seconds left runs the count down to zero, which must finish the
        // activity.
        tap(t.findViewById(R.id.ripple));
        TimerActivity last = t;
        waitFor("exit", last::isFinishing);
    }
}
