/*
 * Shows a message as a toast for the platform's short or long duration; Toast needs a thread with
 * a looper, normally the main thread.
 */
package com.zalnolor.baseproject.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
