/*
 * Adds trip distance and stop count to the real-time car fields of BaseCarBean. Unlike the base
 * class, these three extra keys are required: a missing one makes init throw.
 */
package com.zalnolor.YAX.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回车辆轨迹详细信息Bean
 *
 */
public class CarLocusBean extends BaseCarBean {

    /** key */
    public static final String DISTANCE_KEY = "Distance";
    public static final String DISTANCE_G_KEY = "DistanceG";
    public static final String STOP_TIME_COUNT_KEY = "StopTimeCount";

    //------------------------------------------

    private String Distance;

    private String DistanceG;

    private int StopTimeCount;

    //------------------------------------------

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }


    public String getDistanceG() {
        return DistanceG;
    }

    public void setDistanceG(String distanceG) {
        DistanceG = distanceG;
    }


    public int getStopTimeCount() {
        return StopTimeCount;
    }

    public void setStopTimeCount(int stopTimeCount) {
        StopTimeCount = stopTimeCount;
    }


    //----------------------------------------------------

    @Override
    public void init(JSONObject jsonObject) throws JSONException {
        // The base fields are filled first. If a required key below is missing, the exception
        // comes after those base fields are already set on this object.
        super.init(jsonObject);
        // getString and getInt throw JSONException for a missing key or an unconvertible value.
        // For example, a "StopTimeCount" of "abc" throws.
        this.setDistance(jsonObject.getString(DISTANCE_KEY));
        this.setDistanceG(jsonObject.getString(DISTANCE_G_KEY));
        this.setStopTimeCount(jsonObject.getInt(STOP_TIME_COUNT_KEY));
    }
}
