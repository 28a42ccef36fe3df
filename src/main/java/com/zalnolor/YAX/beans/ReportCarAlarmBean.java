/*
 * Holds per-car alarm counts for one report row: the car's id and mark, one count per alarm kind,
 * and a TotalAlarmCount. It is built either from a Cursor row, where an alarm-type code chooses
 * which column becomes TotalAlarmCount, or from JSON in init, which reads TotalAlarmCount
 * directly. The static key strings serve both as column names and as JSON keys.
 */
package com.zalnolor.YAX.beans;

import android.database.Cursor;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCarAlarmBean extends BaseBean {

    public static String CAR_ID = "CarID";
    public static String OVER_SPEED_CAR_COUNT = "OverSpeedCarCount";
    public static String TIRED_CAR_COUNT = "TiredCarCount";
    public static String NOCTURNAL_MOVEMENT = "NocturnalMovement";
    public static String OFFLINE_DISPLACEMENT = "OfflineDisplacement";
    public static String PLAY_PHONE_COUNT = "PlayPhoneCount";
    public static String CAMERA_ALARM_COUNT = "CameraAlarmCount";
    public static String TOTAL_ALARM_COUNT = "TotalAlarmCount";
    public static String CAR_MARK = "CarMark";
    public static String BEGIN_TIME = "BeginTime";
    public static String END_TIIME = "EndTime";
    /**
     * This key is capitalised as "UnSafetyCount", so it matches a different JSON key than
     * CarReportBean's "unSafetyCount".
     */
    public static String UN_SAFETY_COUNT = "UnSafetyCount";

    public int CarID;
    public int OverSpeedCarCount;
    public int TiredCarCount;
    public int NocturnalMovement;
    public int OfflineDisplacement;
    public int PlayPhoneCount;
    public int CameraAlarmCount;
    public String CarMark;
    public int unSafetyCount;
    public ReportCarAlarmBean() {
    }

    /**
     * The cursor must sit on a row holding every column named below. BeginTime and EndTime are not
     * read here, and unSafetyCount is never set by this constructor, so it stays 0.
     */
    public ReportCarAlarmBean(Cursor cur, String alarmType) {

        setCarID(cur.getInt(cur.getColumnIndex(CAR_ID)));
        setCarMark(cur.getString(cur.getColumnIndex(CAR_MARK)));
        setOverSpeedCarCount(cur.getInt(cur.getColumnIndex(OVER_SPEED_CAR_COUNT)));
        setTiredCarCount(cur.getInt(cur.getColumnIndex(TIRED_CAR_COUNT)));
        setNocturnalMovement(cur.getInt(cur.getColumnIndex(NOCTURNAL_MOVEMENT)));
        setOfflineDisplacement(cur.getInt(cur.getColumnIndex(OFFLINE_DISPLACEMENT)));
        setPlayPhoneCount(cur.getInt(cur.getColumnIndex(PLAY_PHONE_COUNT)));
        setCameraAlarmCount(cur.getInt(cur.getColumnIndex(CAMERA_ALARM_COUNT)));

        // TotalAlarmCount is copied from the column that alarmType selects: "61" picks
        // OverSpeedCarCount, "62" TiredCarCount, "63" NocturnalMovement, "60" OfflineDisplacement,
        // "64" PlayPhoneCount, "128" CameraAlarmCount and "256" UnSafetyCount; any other value
        // picks TotalAlarmCount. For example, "62" puts the TiredCarCount value into both
        // TiredCarCount and TotalAlarmCount. A null alarmType throws NullPointerException at the
        // first equals.
        setTotalAlarmCount(cur.getInt(cur.getColumnIndex(alarmType.equals("61") ? OVER_SPEED_CAR_COUNT :
                alarmType.equals("62") ? TIRED_CAR_COUNT :
                        alarmType.equals("63") ? NOCTURNAL_MOVEMENT :
                                alarmType.equals("60") ? OFFLINE_DISPLACEMENT :
                                        alarmType.equals("64") ? PLAY_PHONE_COUNT :
                                                alarmType.equals("128") ? CAMERA_ALARM_COUNT :
                                                        alarmType.equals("256")?UN_SAFETY_COUNT:TOTAL_ALARM_COUNT)));
    }

    public int getCameraAlarmCount() {
        return CameraAlarmCount;
    }

    public int getCarID() {
        return CarID;
    }

    public String getCarMark() {
        return CarMark;
    }

    public int getNocturnalMovement() {
        return NocturnalMovement;
    }

    public int getOfflineDisplacement() {
        return OfflineDisplacement;
    }

    public int getOverSpeedCarCount() {
        return OverSpeedCarCount;
    }

    public int getPlayPhoneCount() {
        return PlayPhoneCount;
    }

    public int getTiredCarCount() {
        return TiredCarCount;
    }

    public int getTotalAlarmCount() {
        return TotalAlarmCount;
    }

    public int getUnSafetyCount() {
        return unSafetyCount;
    }

    /**
     * Although declared after the getters, this is an ordinary field, and both construction paths
     * write it.
     */
    public int TotalAlarmCount;

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        // Every field is overwritten on each call, with missing keys giving 0 or "". So init
        // replaces earlier values instead of merging with them.
        CarID = jsonObject.optInt(CAR_ID);
        CarMark = jsonObject.optString(CAR_MARK);
        NocturnalMovement = jsonObject.optInt(NOCTURNAL_MOVEMENT);
        OfflineDisplacement = jsonObject.optInt(OFFLINE_DISPLACEMENT);
        OverSpeedCarCount = jsonObject.optInt(OVER_SPEED_CAR_COUNT);
        TiredCarCount = jsonObject.optInt(TIRED_CAR_COUNT);
        TotalAlarmCount = jsonObject.optInt(TOTAL_ALARM_COUNT);
        PlayPhoneCount = jsonObject.optInt(PLAY_PHONE_COUNT);
        CameraAlarmCount = jsonObject.optInt(CAMERA_ALARM_COUNT);
        unSafetyCount = jsonObject.optInt(UN_SAFETY_COUNT);
    }

    /**
     * @param cameraAlarmCount the cameraAlarmCount to set
     */
    public void setCameraAlarmCount(int cameraAlarmCount) {
        CameraAlarmCount = cameraAlarmCount;
    }

    /**
     * @param carID the carID to set
     */
    public void setCarID(int carID) {
        CarID = carID;
    }

    /**
     * @param carMark the carMark to set
     */
    public void setCarMark(String carMark) {
        CarMark = carMark;
    }

    /**
     * @param nocturnalMovement the nocturnalMovement to set
     */
    public void setNocturnalMovement(int nocturnalMovement) {
        NocturnalMovement = nocturnalMovement;
    }

    /**
     * @param offlineDisplacement the offlineDisplacement to set
     */
    public void setOfflineDisplacement(int offlineDisplacement) {
        OfflineDisplacement = offlineDisplacement;
    }

    /**
     * @param overSpeedCarCount the overSpeedCarCount to set
     */
    public void setOverSpeedCarCount(int overSpeedCarCount) {
        OverSpeedCarCount = overSpeedCarCount;
    }

    /**
     * @param playPhoneCount the playPhoneCount to set
     */
    public void setPlayPhoneCount(int playPhoneCount) {
        PlayPhoneCount = playPhoneCount;
    }

    /**
     * @param tiredCarCount the tiredCarCount to set
     */
    public void setTiredCarCount(int tiredCarCount) {
        TiredCarCount = tiredCarCount;
    }

    /**
     * @param totalAlarmCount the totalAlarmCount to set
     */
    public void setTotalAlarmCount(int totalAlarmCount) {
        TotalAlarmCount = totalAlarmCount;
    }

    public void setUnSafetyCount(int unSafetyCount) {
        this.unSafetyCount = unSafetyCount;
    }
}
