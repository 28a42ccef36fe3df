/*
 * Sends a message with the given what code and payload to a handler, taking the Message from the
 * handler's pool.
 */
package com.zalnolor.baseproject.util;

import android.os.Handler;

/**
 * Handler 消息工具类
 */
public class HandlerUtil {

    public static void sendMessage(Handler handler, int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
