/*
 * Starts activities and sends broadcasts. Activities can be started with optional extras, or
 * started while finishing the caller, optionally clearing the activities above the target.
 * Broadcasts are implicit intents sent by action, with or without extras.
 */
package com.zalnolor.baseproject.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转、广播工具类
 */
public class IntentUtil {

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    /**
     * Adapters and views pass contexts that may not be activities, which need a new task to start
     * one.
     */
    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityAndFinish(Activity activity, Class<?> clazz) {
        activity.startActivity(new Intent(activity, clazz));
        // finish comes after startActivity, so the caller leaves the back stack and pressing back
        // skips it.
        activity.finish();
    }

    public static void startActivityToTopAndFinish(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        // With CLEAR_TOP, if the target is already in the task, the activities above it are closed
        // instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void sendBroadcast(Context context, String action) {
        // The intent carries only an action, so every registered receiver matching that action
        // gets it.
        context.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        context.sendBroadcast(new Intent(action).putExtras(bundle));
    }
}
