/*
 * Holds a car's mark, id and alarm count, which init reads from a JSON object. Each field is set
 * only when its key is present, so absent keys keep the defaults of null or 0. The key constants
 * match the literal strings used in init.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回的车最新的报警数据，包括查询车辆最新的报警数据,car_id，及报警的次数
 */
public class AlarmNumberBean extends BaseBean {

    /** key */
    public static final String CAR_MARK_KEY = "CarMark";
    public static final String ALARM_NUMBER_KEY = "AlarmNumber";
    public static final String CAR_ID_KEY = "CarID";

    //--------------------------------------------

    private String CarMark;
    private int AlarmNumber;
    /**
     * The car id is an int here, while AlarmInfoBean stores CarID as a String.
     */
    private int CarID;

    //--------------------------------------------

    public String getCarMark() {
        return CarMark;
    }

    public void setCarMark(String carMark) {
        CarMark = carMark;
    }


    public int getAlarmNumber() {
        return AlarmNumber;
    }

    public void setAlarmNumber(int alarmNumber) {
        AlarmNumber = alarmNumber;
    }


    public int getCarID() {
        return CarID;
    }

    public void setCarID(int carID) {
        CarID = carID;
    }

    //---------------------------------------------
    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so in either case
        // CarMark stays null rather than becoming "".
        if (!jsonObject.isNull("CarMark")) {
            this.setCarMark(jsonObject.optString("CarMark"));
        }
        // has() only checks that the key is present. A present but non-numeric value makes optInt
        // return 0.
        if (jsonObject.has("AlarmNumber")) {
            this.setAlarmNumber(jsonObject.optInt("AlarmNumber"));
        }
        if (jsonObject.has("CarID")) {
            this.setCarID(jsonObject.optInt("CarID"));
        }
    }
}
