/*
 * Holds a car's real-time state, which init reads from a JSON object using the key constants.
 * Missing keys never throw: int fields become 0, doubles NaN and strings "". Three getter/setter
 * names differ from the field names: lon and lat are exposed as Longitude and Latitude, and
 * bearing as Angle. CarLocusBean extends this class and calls this init first.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         <p>
 *         返回车实时状态信息Bean
 */
public class BaseCarBean extends BaseBean {
    /** key */
    public static final String CAR_ID_KEY = "CarID";
    public static final String LONGITUDE_KEY = "Longitude";
    public static final String LATITUDE_KEY = "Latitude";
    public static final String RECORD_TIME_KEY = "RecordTime";
    public static final String SPEED_KEY = "Speed";
    public static final String SPEED2_KEY = "Speed2";
    public static final String LOCATION_KEY = "Location";
    public static final String STATUS_INFO_KEY = "StatusInfo";
    public static final String ANGLE_KEY = "Angle";
    public static final String TERMINAL_VER_KEY = "TerminalVer";
    public static final String FLAG_KEY = "Flag";
    public static final String ALERT_STATUS_KEY = "AlertStatus";
    public static final String TERMINAL_ID_KEY = "TerminalID";
    public static final String LAT_LON_KEY = "LatLon";
    /**
     * The key contains an underscore, "Last_Oil", and must match the JSON field exactly.
     */
    public static final String LAST_OIL_KEY = "Last_Oil";
    //-----------------------------------------

    private int CarID;

    /**
     * Exposed through getLongitude and setLongitude and filled from the "Longitude" key. It is NaN
     * when that key is missing or not numeric.
     */
    private double lon;

    private double lat;

    private String RecordTime;

    private int speed;

    private int speed2;

    private String Location;

    private String StatusInfo;

    /**
     * Exposed through getAngle and setAngle and read from the "Angle" key. A missing key gives 0.
     */
    private int bearing;

    private int TerminalVer;

    private int Flag;

    private String AlertStatus;

    private String TerminalID;

    /**
     * A combined coordinate string kept separately from lon and lat. init does not cross-check the
     * two forms.
     */
    private String LatLon;

    private int Last_Oil;

    //----------------------------------------

    public int getLast_Oil() {
        return this.Last_Oil;
    }

    public void setLast_Oil(int Last_Oil) {
        this.Last_Oil = Last_Oil;
    }

    public String getLatLon(){
    return this.LatLon;
    }

    public void setLatLon(String LatLon) {
        this.LatLon = LatLon;
    }

    public String getTerminalID() {
        return this.TerminalID;
    }

    public void setTerminalID(String TerminalID) {
        this.TerminalID = TerminalID;
    }



    public int getCarID() {
        return CarID;
    }

    public void setCarID(int carID) {
        CarID = carID;
    }


    public double getLongitude() {
        return lon;
    }

    public void setLongitude(double longitude) {
        lon = longitude;
    }


    public double getLatitude() {
        return lat;
    }

    public void setLatitude(double latitude) {
        lat = latitude;
    }


    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }


    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


    public int getSpeed2() {
        return speed2;
    }

    public void setSpeed2(int speed2) {
        this.speed2 = speed2;
    }


    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }


    public String getStatusInfo() {
        return StatusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        StatusInfo = statusInfo;
    }


    public int getAngle() {
        return bearing;
    }

    public void setAngle(int angle) {
        bearing = angle;
    }


    public int getTerminalVer() {
        return TerminalVer;
    }

    public void setTerminalVer(int terminalVer) {
        TerminalVer = terminalVer;
    }


    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }


    public String getAlertStatus() {
        return AlertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        AlertStatus = alertStatus;
    }

    //===========================================

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        // Every read uses an opt* method, so a missing or mistyped key yields 0, NaN or "" and
        // never aborts parsing. optInt on a fractional number truncates it; for example, a speed
        // of 45.8 is stored as 45.
        this.setCarID(jsonObject.optInt(CAR_ID_KEY));
        this.setLongitude(jsonObject.optDouble(LONGITUDE_KEY));
        this.setLatitude(jsonObject.optDouble(LATITUDE_KEY));
        this.setRecordTime(jsonObject.optString(RECORD_TIME_KEY));
        this.setSpeed(jsonObject.optInt(SPEED_KEY));
        this.setSpeed2(jsonObject.optInt(SPEED2_KEY));
        this.setLocation(jsonObject.optString(LOCATION_KEY));
        this.setStatusInfo(jsonObject.optString(STATUS_INFO_KEY));
        this.setAngle(jsonObject.optInt(ANGLE_KEY));
        this.setTerminalVer(jsonObject.optInt(TERMINAL_VER_KEY));
        this.setFlag(jsonObject.optInt(FLAG_KEY));
        this.setAlertStatus(jsonObject.optString(ALERT_STATUS_KEY));
        this.setTerminalID(jsonObject.optString(TERMINAL_ID_KEY));
        this.setLatLon(jsonObject.optString(LAT_LON_KEY));
        // Last_Oil is stored as an int, so a fractional value from JSON is truncated by optInt.
        this.setLast_Oil(jsonObject.optInt(LAST_OIL_KEY));
    }


}
