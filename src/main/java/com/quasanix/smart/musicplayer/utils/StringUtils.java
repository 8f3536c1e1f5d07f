/*
 * String helpers that return an empty string, or true for emptiness, rather than failing on null
 * input.
 */
package com.quasanix.smart.musicplayer.utils;

public class StringUtils {
    /**
     * 检查字符串是否为空
     */
    public static boolean isStringEmpty(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 获取首字符
     */
    public static String getStringFistChar(String str) {
        if (isStringEmpty(str)) {
            return "";
        }
        char ch[] = str.toCharArray();
        // Takes the first UTF-16 char, so a character outside the Basic Multilingual Plane yields
        // only its high surrogate.
        return ch[0] + "";
    }
    /**
     * 移除文件路径中的分隔符
     */
    public static String removePathSeparatorInString(String str) {
        if (isStringEmpty(str)) {
            return "";
        }
        // Removes every forward slash, so "Rock/Pop" becomes "RockPop" and the result can serve as
        // a single file name.
        return str.replace("/", "");
    }
}
