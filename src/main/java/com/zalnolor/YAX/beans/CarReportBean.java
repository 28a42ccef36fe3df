/*
 * Holds one driving-behaviour report summary, made of several alarm and event counts plus a date
 * string. It is filled from a JSON object by init or field by field through the setters. Each
 * count has a matching key-name string, and init reads each key only when it is present, except
 * the offline-alarm count, which goes through RequestFormatUtil. AllAlarmCarCount has no key and
 * changes only through its setter.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.YAX.utils.RequestFormatUtil;
import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶行为报表
 *
 */
public class CarReportBean extends BaseBean {

    /**
     * The key strings are public, non-final instance fields rather than static constants, so each
     * bean holds its own copy. Because init looks keys up through these fields, reassigning one
     * changes which JSON key that instance parses.
     */
    public String NOCTURNAL_MOVEMENT = "NocturnalMovement";
    public String OFFLINE_DISPLACEMENT = "OfflineDisplacement";
    public String OVER_SPEED_CAR_COUNT = "OverSpeedCarCount";
    public String TIRED_CAR_COUNT = "TiredCarCount";
    public String PLAY_PHONE_COUNT = "PlayPhoneCount";
    public String CAMERA_ALARM_COUNT = "CameraAlarmCount";
    /**
     * These two keys start lower-case, unlike the rest. JSON key lookup is case-sensitive, so
     * "unSafetyCount" here does not match the "UnSafetyCount" key that ReportCarAlarmBean uses.
     */
    public String UN_SAFETY_COUNT = "unSafetyCount";
    public String OFF_LINE_ALARM_COUNT = "offLineAlarmCount";
    public String CURRENT_DATE = "CurrentDate";

    /**
     * AllAlarmCarCount has no key string and init never writes it, so it stays 0 until
     * setAllAlarmCarCount is called.
     */
    public int AllAlarmCarCount;
    public int NocturnalMovement;
    public int OfflineDisplacement;
    public int OverSpeedCarCount;
    public int TiredCarCount;
    public int PlayPhoneCount;
    public String CurrentDate;
    public int CameraAlarmCount;
    public int unSafetyCount;
    public int offLineAlarmCount;
    public int getAllAlarmCarCount() {
        return AllAlarmCarCount;
    }

    public int getCameraAlarmCount() {
        return CameraAlarmCount;
    }

    public String getCurrentDate() {
        return CurrentDate;
    }

    public int getNocturnalMovement() {
        return NocturnalMovement;
    }

    public int getOffLineAlarmCount() {
        return offLineAlarmCount;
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

    public int getUnSafetyCount() {
        return unSafetyCount;
    }

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {

        // Each guarded read leaves its field unchanged when the key is absent, so a second init
        // with fewer keys keeps the earlier values. If a key is present but not numeric, optInt
        // yields 0; for example, {"TiredCarCount":"x"} sets TiredCarCount to 0.
        if (jsonObject.has(OVER_SPEED_CAR_COUNT)) {
            OverSpeedCarCount = jsonObject.optInt(OVER_SPEED_CAR_COUNT);
        }

        if (jsonObject.has(TIRED_CAR_COUNT)) {
            TiredCarCount = jsonObject.optInt(TIRED_CAR_COUNT);
        }

        if (jsonObject.has(NOCTURNAL_MOVEMENT)) {
            NocturnalMovement = jsonObject.optInt(NOCTURNAL_MOVEMENT);
        }

        if (jsonObject.has(OFFLINE_DISPLACEMENT)) {
            OfflineDisplacement = jsonObject.optInt(OFFLINE_DISPLACEMENT);
        }

        // The date is stored as the raw string, and no parsing or format check is done.
        if (jsonObject.has(CURRENT_DATE)) {
            CurrentDate = jsonObject.optString(CURRENT_DATE);
        }

        if (jsonObject.has(PLAY_PHONE_COUNT)) {
            PlayPhoneCount = jsonObject.optInt(PLAY_PHONE_COUNT);
        }

        if (jsonObject.has(CAMERA_ALARM_COUNT)) {
            CameraAlarmCount = jsonObject.optInt(CAMERA_ALARM_COUNT);
        }

        if (jsonObject.has(UN_SAFETY_COUNT)) {
            unSafetyCount = jsonObject.optInt(UN_SAFETY_COUNT);
        }

        // Unlike the guarded reads above, this assignment happens on every call, so the field
        // takes whatever RequestFormatUtil.formatInt returns even when the key is missing.
        offLineAlarmCount = RequestFormatUtil.formatInt(OFF_LINE_ALARM_COUNT, jsonObject);
    }

    public void setAllAlarmCarCount(int allAlarmCarCount) {
        AllAlarmCarCount = allAlarmCarCount;
    }

    public void setCameraAlarmCount(int cameraAlarmCount) {
        CameraAlarmCount = cameraAlarmCount;
    }

    public void setCurrentDate(String currentDate) {
        CurrentDate = currentDate;
    }

    public void setNocturnalMovement(int nocturnalMovement) {
        NocturnalMovement = nocturnalMovement;
    }

    public void setOffLineAlarmCount(int offLineAlarmCount) {
        this.offLineAlarmCount = offLineAlarmCount;
    }

    public void setOfflineDisplacement(int offlineDisplacement) {
        OfflineDisplacement = offlineDisplacement;
    }

    public void setOverSpeedCarCount(int overSpeedCarCount) {
        OverSpeedCarCount = overSpeedCarCount;
    }

    public void setPlayPhoneCount(int playPhoneCount) {
        PlayPhoneCount = playPhoneCount;
    }

    public void setTiredCarCount(int tiredCarCount) {
        TiredCarCount = tiredCarCount;
    }

    public void setUnSafetyCount(int unSafetyCount) {
        this.unSafetyCount = unSafetyCount;
    }
}
