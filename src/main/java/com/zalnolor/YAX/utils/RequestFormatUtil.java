/*
 * Thin wrappers over JSONObject.optInt and optString, so a missing or unconvertible key gives a
 * default value instead of throwing.
 */
package com.zalnolor.YAX.utils;

import org.json.JSONObject;

/**
 * 解析返回数据的字段，缺少的键给默认值（0 或 ""）
 */
public class RequestFormatUtil {

    public static int formatInt(String key, JSONObject obj) {
        return obj.optInt(key);
    }

    public static String formatString(String key, JSONObject obj) {
        return obj.optString(key);
    }
}
