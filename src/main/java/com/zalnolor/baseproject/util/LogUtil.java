/*
 * Logs exceptions as full stack traces at error level and messages at info level, all under one
 * tag.
 */
package com.zalnolor.baseproject.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void writeError(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void writeOut(String message) {
        // String.valueOf turns a null message into the text null, so Log.i still gets a message.
        Log.i(TAG, String.valueOf(message));
    }
}
