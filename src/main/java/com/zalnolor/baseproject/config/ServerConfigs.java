/*
 * Holds app-wide constants: server endpoints and timeout, the keys and values used to sign
 * requests, the success status code, activity request codes and a page size, plus one shared list
 * of activities.
 */
package com.zalnolor.baseproject.config;

import android.app.Activity;

import java.util.ArrayList;

public class ServerConfigs {
    /**
     * A plain static ArrayList shared by the whole process; it keeps strong references to the
     * activities it holds.
     */
    public static ArrayList<Activity> activityArrayList = new ArrayList<Activity>();
    //服务器请求超时时间
    public static final int SERVER_CONNECT_TIMEOUT = 20000;
    //服务器接口地址
    public static final String SERVER_API_URL = System.getProperty("yax.server.url", "http://203.0.113.10:27005/GpsDataService.asmx");
    public static final String UPLOAD_PIC_API_URL = System.getProperty("yax.upload.url", "http://203.0.113.20:27005/GpsDataService.asmx");
    public static final String SERVER_ACCOUNT_KEY = "Account";
    public static final String SERVER_TIME_KEY = "Time";
    public static final String SERVER_SIGN_KEY = "Sign";
    public static final String SERVER_METHOD_KEY = "method";
    public static final String SERVER_APP_KEY = "appkey";
    public static final String SERVER_ACCOUNT_VALUE = "YOUR_ACCOUNT";
    public static final String SERVER_APP_VALUE = "YOUR_APP_KEY";
    //服务器状态码成功
    public static final String RESPONSE_STATUS_SUCCESS = "100";

    public static final int REQUEST_CODE_SELECT_PHOTOGRAPH = 10;
    public static final int REQUEST_CODE_SELECT_LOCAL = 11;
    public static final int REQUEST_CODE_CROP_ICON = 12;

    public static final String PAGE_SIZE = "10";
}
