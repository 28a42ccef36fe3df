/*
 * Reads a string, a color or a string array from resources by id; colors go through ContextCompat
 * so they resolve the same way on old and new platform versions.
 */
package com.zalnolor.baseproject.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 资源读取工具类
 */
public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
