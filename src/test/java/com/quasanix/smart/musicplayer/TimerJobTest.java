package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quasanix.smart.musicplayer.activities.TimerActivity;
import com.quasanix.smart.musicplayer.common.AppTimer;
import com.quasanix.smart.musicplayer.common.GlobalValues;
import com.quasanix.smart.musicplayer.event.MusicPlayEvent;
import com.quasanix.smart.musicplayer.music.AppService;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerJobTest extends JobTestBase {

    /** Job 18: the dial's time counts down in AppService, pause holds it, reopening shows it, the end exits. */
    @Test
    public void sleepTimer() throws Exception {
        GlobalValues.TimerCurrentTime = 0;
        GlobalValues.isTimerPause = false;
        startPlayService();
        bindService(AppService.class);
        TimerActivity t = open(TimerActivity.class);
        View dial = t.findViewById(R.id.timer_view);
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dial.getWidth(), dial.getHeight() / 2f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dial.getWidth(), dial.getHeight() / 2f, 0));
        tap(t.findViewById(R.id.ripple));
        waitFor("count down from 900", () -> GlobalValues.TimerCurrentTime > 890 && GlobalValues.TimerCurrentTime < 900);
        tap(t.findViewById(R.id.ripple2));
        Thread.sleep(1100);
        int left = GlobalValues.TimerCurrentTime;
        Thread.sleep(1100);
        assertEquals(left, GlobalValues.TimerCurrentTime);
        t = open(TimerActivity.class);
        assertEquals(left, field(t.findViewById(R.id.timer_view), "currentTime"));
        // The hours go by: two seconds are left when the user resumes.
        GlobalValues.TimerCurrentTime = 2;
        tap(t.findViewById(R.id.ripple));
        TimerActivity last = t;
        waitFor("exit", last::isFinishing);
    }

    /** AppTimer: its time is published at once; a time of 0 ends at once with one exit event. */
    @Test
    public void timerRules() throws Exception {
        Exits exits = new Exits();
        EventBus.getDefault().register(exits);
        new AppTimer(5);
        assertEquals(5, GlobalValues.TimerCurrentTime);
        new AppTimer(0).start();
        waitFor("exit", () -> exits.count.get() == 1);
        Thread.sleep(1100);
        assertEquals(1, exits.count.get());
    }

    /** Counts the exit events. */
    public static class Exits {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onEvent(MusicPlayEvent event) {
            if (event.getAction() == 28) {
                count.incrementAndGet();
            }
        }
    }
}
