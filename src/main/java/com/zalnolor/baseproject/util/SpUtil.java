/*
 * Wraps one named SharedPreferences file for reading and writing string and boolean values;
 * getSpUtil opens the file in the given mode and each instance keeps it. Writes use apply, so
 * memory is updated at once and the disk write happens in the background.
 */
package com.zalnolor.baseproject.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SpUtil {

    private SharedPreferences sp;

    private SpUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SpUtil getSpUtil(Context context, String spName, int mode) {
        return new SpUtil(context.getSharedPreferences(spName, mode));
    }

    public String getSPValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getSPValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putSPValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putSPValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
