/*
 * Reads the installed app's version code from the package manager, returning 0 if the package
 * lookup throws NameNotFoundException.
 */
package com.zalnolor.baseproject.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息工具类
 */
public class SystemUtil {

    public static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
