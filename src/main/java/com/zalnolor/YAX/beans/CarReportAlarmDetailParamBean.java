/*
 * Holds the parameters of an alarm query: a numeric car id, a time range and an alarm type. It
 * implements Serializable, so it can be written with Java serialization.
 */
package com.zalnolor.YAX.beans;

import java.io.Serializable;

/**
 *         <p>
 *         报警查询参数Bean
 */
public class CarReportAlarmDetailParamBean implements Serializable {

    /**
     * The car id is an int here, while other beans in this package hold CarID as a String.
     */
    public int carID;

    public String beginTime;

    public String endTime;

    public String alarmType;


//-------------------------------------------------------

    public int getCarID() {
        return carID;
    }

    public void setCarID(int carID) {
        this.carID = carID;
    }


    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }


    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

}
