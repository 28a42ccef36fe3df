/*
 * Holds the parameters of a history trip query as strings: key, vehicle id, time range and minimum
 * speed. The fields are public and also have accessors.
 */
package com.zalnolor.YAX.beans;

/**
 * 车辆历史轨迹查询参数
 *
 */
public class CarLocusParamBean {

    /** App Key */
    public String app_key;

    /** 车辆Id */
    public String vehicle_id;

    /** 查询开始时间 */
    public String beg_time;

    /** 查询结束时间 */
    public String end_time;

    /** 最低时速 */
    public String min_speed;

    //=================getter and setter ==================================

    public String getApp_key() {
        return app_key;
    }

    /**
     * Values are stored exactly as given. Nothing checks that beg_time is before end_time or that
     * min_speed is numeric.
     */
    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }


    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }


    public String getBeg_time() {
        return beg_time;
    }

    public void setBeg_time(String beg_time) {
        this.beg_time = beg_time;
    }


    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public String getMin_speed() {
        return min_speed;
    }

    public void setMin_speed(String min_speed) {
        this.min_speed = min_speed;
    }
}
