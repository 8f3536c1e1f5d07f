/*
 * Timer state shared across threads; volatile keeps cross-thread writes visible.
 */
package com.quasanix.smart.musicplayer.common;

/**
 * App全局状态
 *
 */
public class GlobalValues {

    public static volatile int TimerCurrentTime = 0;  //s
    public static volatile boolean isTimerPause = false; //是否暂停计时器
}
