/*
 * Decides the app edition from the package name and the region from the configured locale.
 */
package com.quasanix.smart.musicplayer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * 版本工具类
 */
public class VersionUtils {


    /**
     * 检查是否是PRO版本
     */
    public static boolean checkPro(Context context) {
        Log.d("VersionUtils", "serial : " + Build.SERIAL);
        // The app counts as pro only when its package name equals this id, ignoring case; any
        // other application id is treated as the free edition.
        if (context.getPackageName().equalsIgnoreCase("com.quasanix.smart.musicplayer")) {
            Log.d("checkPro", "is pro version");
            return true;
        }
        Log.d("checkPro", "is free version");
        return false;
    }

    /**
     * 是否为中国地区
     */
    public static boolean isChinese(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Uses the country of the primary configuration locale, so only "CN" returns true; for
        // example, zh_TW returns false.
        Locale locale = configuration.locale;
        String country = locale.getCountry();
        if (country.equals("CN")) {
            return true;
        }
        return false;
    }
}
