/*
 * Stores and reads the app's user settings in one private SharedPreferences file, with a static
 * getter and setter pair for each setting. Each call looks the file up again from the Context
 * passed in, so the class holds no state beyond NAME. Setters use apply(), so the next getter sees
 * the new value at once while the disk write happens in the background. Each getter supplies the
 * default returned when its key was never written.
 */
package com.quasanix.smart.musicplayer.db;

import android.content.Context;

import com.quasanix.smart.musicplayer.music.MusicPlayService;

public class SharePrefHelp {

    /**
     * Every method reads and writes the file with this name, so changing it points all settings at
     * a new, empty file, where each getter falls back to its default.
     */
    private static String NAME = "SETTING";

    /**
     * 设置是否跳过时长较短的歌曲
     *
     * @param context
     * @param isShow
     */
    public static void setIsSkipSmall(Context context, boolean isShow) {
        // getIsSkipSmall reads this same key, so the two key strings must stay identical or the
        // getter only ever sees its default.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("is_show_skip_small", isShow).apply();
    }

    /**
     * Defaults to true, so skipping short songs is on until the user turns it off.
     */
    public static boolean getIsSkipSmall(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("is_show_skip_small", true);
    }

    /**
     * 获取音乐文件路径
     *
     * @param context
     * @return
     */
    public static String getMusicPath(Context context) {
        // Returns an empty string rather than null when no path has been saved.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("music_path", "");
    }

    /**
     * 设置音乐文件路径
     *
     * @param context
     * @param path
     */
    public static void setMusicPath(Context context, String path) {
        // Per the Editor contract, putString with a null path removes the key, so getMusicPath
        // then returns the empty default again.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("music_path", path).apply();
    }

    /**
     * 获取播放模式
     *
     * @param context
     * @return
     */
    public static int getPlayType(Context context) {
        // Falls back to MusicPlayService.PLAY_TYPE_LOOP when nothing is stored; setPlayType stores
        // any int unchecked, and this returns it as given.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("play_type", MusicPlayService.PLAY_TYPE_LOOP);
    }

    /**
     * 设置播放模式
     *
     * @param context
     * @param type
     */
    public static void setPlayType(Context context, int type) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("play_type", type).apply();
    }

    /**
     * The five band values are floats under keys band1 to band5, each defaulting to 0, so a fresh
     * install reads zero for every band.
     */
    public static void setBand1(Context context, float value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putFloat("band1", value).apply();
    }

    public static float getBand1(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getFloat("band1", 0);
    }

    public static void setBand2(Context context, float value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putFloat("band2", value).apply();
    }

    public static float getBand2(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getFloat("band2", 0);
    }

    public static void setBand3(Context context, float value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putFloat("band3", value).apply();
    }

    public static float getBand3(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getFloat("band3", 0);
    }

    public static void setBand4(Context context, float value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putFloat("band4", value).apply();
    }

    public static float getBand4(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getFloat("band4", 0);
    }

    public static void setBand5(Context context, float value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putFloat("band5", value).apply();
    }

    public static float getBand5(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getFloat("band5", 0);
    }

    public static void setEqEnable(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("is_eq_enable", enable).apply();
    }

    /**
     * Off by default; the stored band values are kept while the equalizer is disabled.
     */
    public static boolean getEqEnable(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("is_eq_enable", false);
    }

    public static void setMediaButtonEnable(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("media_button_enable", enable).apply();
    }

    /**
     * Reads the key written by setMediaButtonEnable and defaults to true, unlike the echo, gain
     * and noise flags below, which default to false.
     */
    public static boolean isMeidaButtonEnable(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("media_button_enable", true);
    }

    public static void setEchoCancelEnable(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("echo_cancel", enable).apply();
    }

    public static boolean isEchoCancelEnable(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("echo_cancel", false);
    }

    public static void setAutoGainControl(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("auto_gain", enable).apply();
    }

    public static boolean isAutoGainControl(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("auto_gain", false);
    }

    public static void setNoiseSuppressorEnable(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("noise_suppressor", enable).apply();
    }

    public static boolean isNoiseSupressorEnable(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("noise_suppressor", false);
    }

    /**
     * Returns the literal string None when nothing was stored, so callers that compare against it
     * must use this exact spelling.
     */
    public static String getPresetReverb(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("preset_reverb", "None");
    }

    public static void setPresetReverb(Context context, String p) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("preset_reverb", p).apply();
    }

    public static void setLastAdShowTime(Context context, long time) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("last_ad_show", time).apply();
    }

    /**
     * Returns 0 when no time has been stored; the value comes back in whatever unit the caller
     * passed to setLastAdShowTime.
     */
    public static long getLastAdShowTime(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong("last_ad_show", 0);
    }

    /**
     * The playing animation stays off until setPlayingAnimationEnable(true) has been called.
     */
    public static boolean isPlayingAnimationEnable(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("playing_anim_enable", false);
    }

    public static void setPlayingAnimationEnable(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("playing_anim_enable", enable).apply();
    }
}
