/*
 * Checks and requests runtime storage permissions for an activity. On API level 21 and below, all
 * three methods return without a runtime check, and checkStoragePermissions reports true. Only
 * READ_EXTERNAL_STORAGE is checked, but a storage request asks for both read and write together.
 * Results arrive in the activity's onRequestPermissionsResult with REQUEST_EXTERNAL_STORAGE or 0
 * as the request code, which tells the two request paths apart.
 */
package com.quasanix.smart.musicplayer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionUtils {
    private static String TAG = "PermissionUtils";
    /**
     * 请求SD卡读写权限返回code
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * 权限列表 ，SD卡读写
     */
    private static String[] EXTERNAL_STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 检查是否有SD卡读写权限
     */
    public static void verifyStoragePermissions(Activity activity) {
        // On API 21 and below, permissions are granted at install time, so there is nothing to
        // prompt for.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "android 5.0 ");
            return;
        }
        // Check if we have read permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Having read access counts as enough. When it is missing, read and write are requested
        // together, and the method returns before the user answers.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    EXTERNAL_STORAGE_PERMISSION,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Reflects only the read permission, and returns true without checking on API 21 and below.
     */
    public static boolean checkStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "android 5.0 ");
            return true;
        }
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 检查权限，如果没有就去申请
     *
     * @param activity   所在Activity
     * @param permission 权限字段
     */
    public static void requestPermission(Activity activity, String permission) {
        // 检测当前app  是否已经定权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "android 5.0 do not need request permission");
            return;
        }
        // Request code 0 separates this single-permission request from REQUEST_EXTERNAL_STORAGE
        // (1) in the activity callback.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

            // 显示申请权限对话框
            //   第一个参数是Activity
            //   第二个参数是一个字符串数组,里面写的是需要申请的权限
            //   第三个参数是请求码
            //		唯一值  ，作为 onRequestPermissionsResult()回传参数
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }
}
