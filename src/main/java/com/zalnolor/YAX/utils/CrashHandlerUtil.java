/*
 * Logs every uncaught exception with its thread name and stack trace, then passes it on to the
 * handler that was installed before this one.
 */
package com.zalnolor.YAX.utils;

import android.content.Context;
import android.util.Log;

import com.zalnolor.baseproject.util.LogUtil;

/**
 * 全局异常捕获：记录崩溃信息后交给原来的默认处理（结束进程）
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {

    private static CrashHandlerUtil instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandlerUtil getInstance() {
        if (instance == null) {
            instance = new CrashHandlerUtil();
        }
        return instance;
    }

    public void init(Context context) {
        // The earlier handler must be read before this one replaces it, or it could not be chained
        // to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.writeOut("crash in " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        // With no earlier handler, nothing runs after the log write.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
