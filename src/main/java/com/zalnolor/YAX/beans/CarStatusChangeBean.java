/*
 * Describes one status-change segment of a car: its id, begin and end times, begin and end
 * locations, and distance. It can be built from a database Cursor row or filled from JSON by init.
 * Both paths read the same names through the static key strings, so the column names and JSON keys
 * must both equal them. StartState is read by neither path and is set only through its setter.
 */
package com.zalnolor.YAX.beans;

import android.database.Cursor;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CarStatusChangeBean extends BaseBean {

    /**
     * The key strings are public static and not final, so reassigning one changes the column name
     * and JSON key for every instance at once.
     */
    public static String CAR_ID_KEY = "CarID";
    public static String BEGIN_TIME_KEY = "BeginTime";
    public static String BEGIN_LOCATION_KEY = "BeginLocation";
    public static String END_TIME_KEY = "EndTime";
    public static String END_LOCATION_KEY = "EndLocation";
    private int CarID;
    private String BeginTime;
    public static String DISTANCE_KEY = "Distance";
    public static String DATE_KEY = "Date";
    private String BeginLocation;
    private String EndTime;
    private String EndLocation;
    private double Distance;
    private String StartState;
    public CarStatusChangeBean() {
    }

    /**
     * The cursor must already sit on a row that contains every column named here. getColumnIndex
     * returns -1 for a missing column, and the get call that follows then fails. DATE_KEY is not
     * read here.
     */
    public CarStatusChangeBean(Cursor car) {
        super();
        this.CarID = car.getInt(car.getColumnIndex(CAR_ID_KEY));
        this.BeginTime = car.getString(car.getColumnIndex(BEGIN_TIME_KEY));
        this.BeginLocation = car.getString(car.getColumnIndex(BEGIN_LOCATION_KEY));
        this.EndTime = car.getString(car.getColumnIndex(END_TIME_KEY));
        this.EndLocation = car.getString(car.getColumnIndex(END_LOCATION_KEY));
        this.Distance = car.getDouble(car.getColumnIndex(DISTANCE_KEY));
    }

    public String getBeginLocation() {
        return BeginLocation;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public int getCarID() {
        return CarID;
    }

    public double getDistance() {
        return Distance;
    }

    public String getEndLocation() {
        return EndLocation;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getStartState() {
        return StartState;
    }

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        // Every field is overwritten on each call, including fields whose keys are missing. optInt
        // gives 0, optString gives "", and optDouble gives NaN, so a missing Distance becomes NaN
        // rather than 0.
        this.CarID =  jsonObject.optInt(CAR_ID_KEY);
        this.BeginTime = jsonObject.optString(BEGIN_TIME_KEY);
        this.BeginLocation = jsonObject.optString(BEGIN_LOCATION_KEY);
        this.EndTime = jsonObject.optString(END_TIME_KEY);
        this.EndLocation = jsonObject.optString(END_LOCATION_KEY);
        this.Distance = jsonObject.optDouble(DISTANCE_KEY);
    }

    public void setBeginLocation(String beginLocation) {
        BeginLocation = beginLocation;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public void setCarID(int carID) {
        CarID = carID;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public void setEndLocation(String endLocation) {
        EndLocation = endLocation;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setStartState(String startState) {
        StartState = startState;
    }
}
