/*
 * Holds the intent action strings that parts of the app use to broadcast refresh, update, logout,
 * navigation and notification events: a receiver adds one to its IntentFilter, a sender sets it as
 * the Intent action. The strings that carry a comment spell out which event each one stands for.
 * Intent actions match by exact, case-sensitive string, so the two offline-alarm actions, which
 * differ only in letter case, are separate events.
 */
package com.zalnolor.YAX.filter;

import com.zalnolor.baseproject.filter.BaseBroadcastFilters;

/**
 * Extends the base action set, so callers can reach the inherited actions and these through this
 * one class name.
 */
public class BroadcastFilters extends BaseBroadcastFilters{
    public static final String ACTION_REFRESH_DATA = "com.zalnolor.YAX.action.RefreshData";


    /**
     * 刷新报警数据
     */
    public static final String ACTION_REFRESH_ALARM = "com.zalnolor.YAX.action.RefreshAlarm";

    /**
     * 刷新疲劳数据
     */
    public static final String ACTION_REFRESH_TIRED_DATA = "com.zalnolor.YAX.action.refreshTired";

    /**
     * 更新离线报警页面
     */
    public static final String ACTION_REFRESH_OFFLINE_ALARM = "com.zalnolor.YAX.action.RefreshOfflineAlarm";

    /**
     * 更新离线报警页面
     */
    public static final String ACTION_REFRESH_OFFLINE_ALARM_DATA = "com.zalnolor.YAX.action.refreshOfflineAlarm";

    /**
     * Senders and receivers must use this exact spelling, with its lower case and underscores, for
     * the action to match.
     */
    public static final String ACTION_REFRESH_GPS_USER_LIST = "com.zalnolor.YAX.action.refresh_gpsUserList";

    /**
     * 更新收藏车辆的数据
     */
    public static final String ACTION_REFRESH_COLLECT_CAR_DATA = "com.zalnolor.YAX.action.RefreshCollectCarData";

    /**
     * 更新结果列表的收藏状态
     */
    public static final String ACTION_REFRESH_COLLECT_CAR_DATA_FOR_SEARCH_RESULT = "com.zalnolor.YAX.action.RefreshCollectCarDataFORSearchResult";

    /**
     * 通知 更新app
     */
    public static final String ACTION_UPDATE_APP = "com.zalnolor.YAX.action.action_updateAPP";
    /**
     * 通知注销APP
     */
    public static final String ACTION_LOGOUT_APP = "com.zalnolor.YAX.action.action_logoutAPP";

    public static final String ACTION_NOTIFICATION_CLICK = "com.zalnolor.YAX.action.notification_click";
    /**
     * 切换监控用户刷新活动
     */
    public static final String ACTION_REFRESH_DATA_BY_CHANGE_GPS_USER = "com.zalnolor.YAX.action.RefreshDataByChangeGpsUser";

    /**
     * 跳转导航
     */
    public static final String ACTION_TO_GPS_NAVI = "com.zalnolor.YAX.action.action_to_gps_navi";

    public static final String ACTION_TO_OFFLINE_DOWN = "com.zalnolor.YAX.action.action_to_offline_down";

}
