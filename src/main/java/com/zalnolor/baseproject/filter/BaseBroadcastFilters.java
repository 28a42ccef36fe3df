/*
 * String constants for broadcast intent actions: two requests, to start or stop charging, and
 * three responses that report whether a start succeeded, was not supported or failed.
 */
package com.zalnolor.baseproject.filter;

public class BaseBroadcastFilters {
    public static final String ACTION_START_CHARGING="com.zalnolor.DrivingSchool.action.start_charging";
    public static final String ACTION_STOP_CHARGING="com.zalnolor.DrivingSchool.action.stop_charging";

    public static final String RESPONSE_START_CHARGING_SUCCESS="com.zalnolor.DrivingSchool.response.start_charging_success";
    public static final String RESPONSE_START_CHARGING_NOT_SUPPORTED="com.zalnolor.DrivingSchool.response.start_charging_not_supported";
    public static final String RESPONSE_START_CHARGING_FAILED="com.zalnolor.DrivingSchool.response.start_charging_failed";
}
