/*
 * Checks runtime permissions, asks only for the ones not yet granted, and reads the grant results
 * back.
 */
package com.zalnolor.YAX.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtil {

    /**
     * 申请还没有授予的权限
     *
     * @return true 表示已发出申请（结果在 onRequestPermissionsResult 里），false 表示全部已授予
     */
    public static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        // Granted permissions are left out, so the request dialog lists only the missing ones.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty argument list also ends here and returns false.
        if (missing.size() == 0) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }

    /**
     * 所有权限都已授予时返回 true
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array skips the loop and returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
