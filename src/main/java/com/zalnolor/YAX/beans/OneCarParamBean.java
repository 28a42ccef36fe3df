/*
 * A plain holder for an app key, a last-time string and an array of vehicle strings. Its fields
 * are public and also exposed through getters and setters.
 */
package com.zalnolor.YAX.beans;

public class OneCarParamBean {

    public String app_key;

    public String last_time;

    public String[] vehicles;

    public String getApp_key() {
        return app_key;
    }

    public String getLast_time() {
        return last_time;
    }

    public String[] getVehicles() {
        return vehicles;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show through
     * getVehicles.
     */
    public void setVehicles(String[] vehicles) {
        this.vehicles = vehicles;
    }
}
