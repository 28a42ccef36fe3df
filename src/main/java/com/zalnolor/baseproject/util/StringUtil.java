/*
 * Checks a phone number with one regular expression: 13912345678 passes, 12912345678 and ten-digit
 * 1391234567 fail.
 */
package com.zalnolor.baseproject.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 11位手机号，1开头、第二位3-9
     */
    public static boolean isMobile(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }
}
