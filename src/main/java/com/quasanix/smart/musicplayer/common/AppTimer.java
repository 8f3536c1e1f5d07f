/*
 * Implements a countdown that runs on its own background thread once started. While the timer is
 * not paused, it lowers the shared GlobalValues.TimerCurrentTime by one each second, and it sends
 * the EXIT_APP play event when the count reaches zero. pause and resume flip a local volatile flag
 * that the loop reads, and copy the same value into GlobalValues.isTimerPause so other code can
 * read it.
 */
package com.quasanix.smart.musicplayer.common;

import android.util.Log;

import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;

public class AppTimer {

    /**
     * Planned countdown length; start copies it into the shared counter each time it runs.
     */
    private int plan = 0; //计时器初始化时间, 单位s 秒
    /**
     * volatile because the countdown thread reads it while pause and resume write it from the
     * calling thread.
     */
    private volatile boolean isPause = false; //标识暂停状态
    private String TAG = this.getClass().getName();

    public AppTimer(int plan) {
        this.plan = plan;
        GlobalValues.TimerCurrentTime = plan;
    }

    /**
     * 开始计时
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset here as well as in the constructor, so the count starts from the full plan
                // even if the shared counter changed in between.
                GlobalValues.TimerCurrentTime = plan; //秒
                // With plan 3 the counter goes 3→2→1→0 over about three seconds and the loop then
                // ends; with plan 0 or less the body never runs and the exit event is sent at
                // once.
                while (GlobalValues.TimerCurrentTime > 0) {
                    if (!isPause) {
                        GlobalValues.TimerCurrentTime--;
                        Log.d(TAG, "当前计时器时间 : " + GlobalValues.TimerCurrentTime + "s , 预设时间 : " + plan +"s");
                    } else {
                        Log.d(TAG, "计时器已暂停");
                    }
                    try {
                        // The sleep also runs while paused, so the loop checks the flag about once
                        // a second and a resume takes effect at the next tick.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "计时器到时间，结束APP");
                EventHelper.sendPlayEvent(Actions.EXIT_APP);
            }
        }).start();
    }

    /**
     * 暂停计时
     */
    public void pause() {
        isPause = true;
        GlobalValues.isTimerPause = true;
    }

    /**
     * 恢复计时
     */
    public void resume() {
        isPause = false;
        GlobalValues.isTimerPause = false;
    }

}
