/*
 * Holds one alarm record and fills it from one of two sources: a database Cursor row through the
 * Cursor constructor, or a JSON object through init. The static key strings name both the JSON
 * keys and the Cursor columns, so a key's text must match both sources. The two sources fill
 * different field sets: only the Cursor path sets isReadStatus, createTime and isSelect, and only
 * the JSON path sets the image fields. For type id "111", init derives alertTimeForOffline from
 * AlertStartTime through formatDate.
 */
package com.zalnolor.YAX.beans;

import android.database.Cursor;

import com.zalnolor.baseproject.bean.BaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警详细信息Bean
 *
 */
public class AlarmInfoBean extends BaseBean {

    /**
     * Neither the Cursor constructor nor init sets this; it stays null until setLocation is
     * called.
     */
    public String location;

    public String CarID;
    public String CarOwners;

    public String CarOwnersTel;

    public String CarMark;

    public String AlertID;

    public String AlertType;

    public String AlertStartTime;

    public String AlertEndTime;

    public String CompanyName;

    public String AlertTypeID;

    public String AlertTime;

    public String SpeedMax;

    public String SpeedMin;

    public String SpeedPer;

    /**
     * Coordinates are doubles. From a Cursor they come from getDouble. From JSON, optDouble gives
     * NaN when the key is missing or not numeric, so a coordinate can be NaN rather than 0.
     */
    public double StartLon;

    public double StartLat;

    public double EndLon;

    public double EndLat;

    public String CarMarkType;

    public String Status;

    public String HandleAgentID;

    public String HandleTime;

    public String HandleResult;

    public String AppealStatus;

    /**
     * Filled from an optional "AlertTimeForOffline" column, or computed by init through formatDate
     * for type id "111". Otherwise it stays null, and formatDate itself can return null.
     */
    public String alertTimeForOffline;

    /**
     * Only the Cursor constructor reads this, as an int. init leaves it at 0.
     */
    public int isReadStatus;

    /**
     * Read from the literal column "CreateTime", which has no key constant. init never sets it.
     */
    public String createTime;

    /**
     * Set from a database row only; the JSON path leaves it false.
     */
    public boolean isSelect;
    /**
     * Neither loading path sets this flag; only setShowSelectCBK changes it.
     */
    public boolean isShowSelectCBK;
    /**
     * AppealImage, FeedBackImage and AdasImageURl are filled only by init from JSON; a
     * Cursor-built bean leaves them null.
     */
    public String AppealImage;
    public String FeedBackImage;
    public String ErrorStatus;

    public String AdasImageURl;

    /**
     * Leaves every field at its Java default (null, 0, 0.0 or false); the JSON path fills fields
     * through init.
     */
    public AlarmInfoBean() {
    }

    //---------from cursor to object ---------------------------------------------

    public AlarmInfoBean(Cursor cursor) {
        // Reads the Cursor's current row without moving it, so the caller must position the cursor
        // first. Every column read before the optional checks below must exist in the result set,
        // because each lookup is by name with no presence check.
        this.setCarID(cursor.getString(cursor.getColumnIndex(CAR_ID)));
        this.setCarOwners(cursor.getString(cursor.getColumnIndex(CAR_OWNERS)));
        this.setCarOwnersTel(cursor.getString(cursor.getColumnIndex(CAR_OWNERS_TEL)));
        this.setCarMark(cursor.getString(cursor.getColumnIndex(CAR_MARK)));
        this.setAlertID(cursor.getString(cursor.getColumnIndex(ALERT_ID)));
        this.setAlertType(cursor.getString(cursor.getColumnIndex(ALERT_TYPE)));
        this.setAlertStartTime(cursor.getString(cursor.getColumnIndex(ALERT_START_TIME)));
        this.setAlertEndTime(cursor.getString(cursor.getColumnIndex(ALERT_END_TIME)));
        this.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
        this.setAlertTypeID(cursor.getString(cursor.getColumnIndex(ALERT_TYPE_ID)));
        this.setAlertTime(cursor.getString(cursor.getColumnIndex(ALERT_TIME)));
        this.setSpeedMax(cursor.getString(cursor.getColumnIndex(SPEED_MAX)));
        this.setSpeedMin(cursor.getString(cursor.getColumnIndex(SPEED_MIN)));
        this.setSpeedPer(cursor.getString(cursor.getColumnIndex(SPEED_PER)));
        this.setStartLon(cursor.getDouble(cursor.getColumnIndex(START_LON)));
        this.setStartLat(cursor.getDouble(cursor.getColumnIndex(START_LAT)));
        this.setEndLon(cursor.getDouble(cursor.getColumnIndex(END_LON)));
        this.setEndLat(cursor.getDouble(cursor.getColumnIndex(END_LAT)));
        this.setCarMarkType(cursor.getString(cursor.getColumnIndex(CAR_MARK_TYPE)));
        this.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
        this.setHandleAgentID(cursor.getString(cursor.getColumnIndex(HANDLER_AGENT_ID)));
        this.setHandleTime(cursor.getString(cursor.getColumnIndex(HANDLE_TIME)));
        this.setHandleResult(cursor.getString(cursor.getColumnIndex(HANDLE_RESULT)));
        this.setAppealStatus(cursor.getString(cursor.getColumnIndex(APPEAL_STATUS)));


        this.setIsReadStatus(cursor.getInt(cursor.getColumnIndex(IS_READ_STATUS)));
        this.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));

        // ErrorStatus, AlertTimeForOffline and isSelect are optional columns. Each is read only
        // when getColumnIndex returns a value above 0, and a missing column gives -1. When the
        // check fails, the field keeps its default of null or false.
        if (cursor.getColumnIndex(ERROR_STATUS) > 0) {
            this.setErrorStatus(cursor.getString(cursor.getColumnIndex(ERROR_STATUS)));
        }
        if (cursor.getColumnIndex("AlertTimeForOffline") > 0) {
            this.setAlertTimeForOffline(cursor.getString(cursor.getColumnIndex("AlertTimeForOffline")));
        }
        if (cursor.getColumnIndex("isSelect") > 0) {
            // The flag is stored as text; only the exact value "1" means selected, and any other
            // value, or none, gives false.
            this.setSelect("1".equals(cursor.getString(cursor.getColumnIndex("isSelect"))));
        }

    }

    //----------method ------------------------------------------

    public String formatDate(String strAlertStartTime) {
        // Returns the time elapsed from the given start time to now as "days天hours小时minutes分". It
        // returns text only once at least one full day has passed; otherwise, and on a parse
        // failure, it returns null.
        String strAlertTimeForOffLine = null;
        try {
            // The pattern is parsed in the device's default time zone, and a new formatter is
            // built on each call. An empty string, which is what optString gives for a missing
            // key, fails to parse and leads to the null return.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date nowTime = new Date();

            Date startTime = df.parse(strAlertStartTime);

            long diff = nowTime.getTime() - startTime.getTime();

            // A day is 86,400,000 ms, which fits in an int. For example, diff = 93,780,000 ms
            // gives days = 1. The remaining 7,380,000 ms give hours = 2, and the remaining 180,000
            // ms give minutes = 3, so the result is "1天2小时3分".
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

            // Under one day, for example diff = 86,399,999 ms, days is 0 and null is returned. A
            // start time in the future gives a negative diff and also yields null.
            if (days > 0) {

                strAlertTimeForOffLine = days + "天" + hours + "小时" + minutes + "分";

            }

        } catch (ParseException e) {
            // A start time that does not match "yyyy-MM-dd HH:mm:ss" returns null, the same result
            // as the under-one-day case.
            return strAlertTimeForOffLine;
        }

        return strAlertTimeForOffLine;

    }

    //=============== from json to bean ================================================

    /**
     * key
     */
    public static String CAR_ID = "CarID";

    /**
     * Each key is both the JSON field name read in init and the Cursor column name read in the
     * constructor. These statics are not final, so reassigning one changes the lookups for every
     * instance on both paths.
     */
    public static String CAR_OWNERS = "CarOwners";

    public static String CAR_OWNERS_TEL = "CarOwnersTel";

    public static String CAR_MARK = "CarMark";

    public static String ALERT_ID = "AlertID";

    public static String ALERT_TYPE = "AlertType";

    public static String ALERT_START_TIME = "AlertStartTime";

    public static String ALERT_END_TIME = "AlertEndTime";

    public static String COMPANY_NAME = "CompanyName";

    public static String ALERT_TYPE_ID = "AlertTypeID";

    public static String ALERT_TIME = "AlertTime";

    public static String SPEED_MAX = "SpeedMax";

    public static String SPEED_MIN = "SpeedMin";

    public static String SPEED_PER = "SpeedPer";

    public static String START_LON = "StartLon";

    public static String START_LAT = "StartLat";

    public static String END_LON = "EndLon";

    public static String END_LAT = "EndLat";

    public static String CAR_MARK_TYPE = "CarMarkType";

    public static String STATUS = "Status";

    public static String HANDLER_AGENT_ID = "HandleAgentID";

    public static String HANDLE_TIME = "HandleTime";

    public static String HANDLE_RESULT = "HandleResult";

    public static String APPEAL_STATUS = "AppealStatus";

    /**
     * Used only by the Cursor constructor; init does not read this key.
     */
    public static String IS_READ_STATUS = "isReadStatus";

    /**
     * APPEAL_IMAGE and FEED_BACK_IMAGE are read only by init; the Cursor constructor does not use
     * them.
     */
    public static String APPEAL_IMAGE = "AppealImage";

    public static String FEED_BACK_IMAGE = "FeedBackImage";

    public static String ERROR_STATUS = "ErrorStatus";
    /**
     * The key keeps the exact spelling "AdasImageURl", so the JSON field must match that case.
     */
    public static String ADAS_IMAGE_URL = "AdasImageURl";

    //----------------------------------------------------------
    @Override
    protected void init(JSONObject jsonObject)
            throws JSONException {
        // Missing string keys become "" through optString, not null, so string fields set here are
        // never null. Missing numeric keys give NaN through optDouble.
        this.setCarID(jsonObject.optString(CAR_ID));
        this.setCarOwners(jsonObject.optString(CAR_OWNERS));
        this.setCarOwnersTel(jsonObject.optString(CAR_OWNERS_TEL));
        this.setCarMark(jsonObject.optString(CAR_MARK));

        this.setAlertID(jsonObject.optString(ALERT_ID));
        this.setAlertType(jsonObject.optString(ALERT_TYPE));
        this.setAlertStartTime(jsonObject.optString(ALERT_START_TIME));
        this.setAlertEndTime(jsonObject.optString(ALERT_END_TIME));
        this.setCompanyName(jsonObject.optString(COMPANY_NAME));
        this.setAlertTypeID(jsonObject.optString(ALERT_TYPE_ID));
        this.setAlertTime(jsonObject.optString(ALERT_TIME));
        this.setSpeedMax(jsonObject.optString(SPEED_MAX));
        this.setSpeedMin(jsonObject.optString(SPEED_MIN));
        this.setSpeedPer(jsonObject.optString(SPEED_PER));
        this.setStartLon(jsonObject.optDouble(START_LON));
        this.setStartLat(jsonObject.optDouble(START_LAT));
        this.setEndLon(jsonObject.optDouble(END_LON));
        this.setEndLat(jsonObject.optDouble(END_LAT));
        this.setCarMarkType(jsonObject.optString(CAR_MARK_TYPE));
        this.setStatus(jsonObject.optString(STATUS));
        this.setHandleAgentID(jsonObject.optString(HANDLER_AGENT_ID));
        this.setHandleTime(jsonObject.optString(HANDLE_TIME));
        this.setHandleResult(jsonObject.optString(HANDLE_RESULT));
        this.setAppealStatus(jsonObject.optString(APPEAL_STATUS));

        // These four fields are the ones init sets beyond the Cursor path, although ErrorStatus is
        // also read from an optional column there.
        this.setAppealImage(jsonObject.optString(APPEAL_IMAGE));
        this.setFeedBackImage(jsonObject.optString(FEED_BACK_IMAGE));
        this.setErrorStatus(jsonObject.optString(ERROR_STATUS));
        this.setAdasImageURl(jsonObject.optString(ADAS_IMAGE_URL));


        // AlertTypeID comes from optString just above, so it is never null here and equals cannot
        // throw. The derived text is null when the start time fails to parse or is less than a day
        // old.
        if (this.getAlertTypeID().equals("111")) {
            this.setAlertTimeForOffline(formatDate(this.getAlertStartTime()));
        }

    }

    //================ setter and getter ===============================================


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public String getCarID() {
        return CarID;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }


    public String getCarOwners() {
        return CarOwners;
    }

    public void setCarOwners(String carOwners) {
        CarOwners = carOwners;
    }


    public String getCarOwnersTel() {
        return CarOwnersTel;
    }

    public void setCarOwnersTel(String carOwnersTel) {
        CarOwnersTel = carOwnersTel;
    }


    public String getCarMark() {
        return CarMark;
    }

    public void setCarMark(String carMark) {
        CarMark = carMark;
    }


    public String getAlertID() {
        return AlertID;
    }

    public void setAlertID(String alertID) {
        AlertID = alertID;
    }


    public String getAlertType() {
        return AlertType;
    }

    public void setAlertType(String alertType) {
        AlertType = alertType;
    }


    public String getAlertStartTime() {
        return AlertStartTime;
    }

    public void setAlertStartTime(String alertStartTime) {
        AlertStartTime = alertStartTime;
    }


    public String getAlertEndTime() {
        return AlertEndTime;
    }

    public void setAlertEndTime(String alertEndTime) {
        AlertEndTime = alertEndTime;
    }


    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }


    public String getAlertTypeID() {
        return AlertTypeID;
    }

    public void setAlertTypeID(String alertTypeID) {
        AlertTypeID = alertTypeID;
    }


    public String getAlertTime() {
        return AlertTime;
    }

    public void setAlertTime(String alertTime) {
        AlertTime = alertTime;
    }


    public String getSpeedMax() {
        return SpeedMax;
    }

    public void setSpeedMax(String speedMax) {
        SpeedMax = speedMax;
    }


    public String getSpeedMin() {
        return SpeedMin;
    }

    public void setSpeedMin(String speedMin) {
        SpeedMin = speedMin;
    }


    public String getSpeedPer() {
        return SpeedPer;
    }

    public void setSpeedPer(String speedPer) {
        SpeedPer = speedPer;
    }


    public double getStartLon() {
        return StartLon;
    }

    public void setStartLon(double startLon) {
        StartLon = startLon;
    }


    public double getStartLat() {
        return StartLat;
    }

    public void setStartLat(double startLat) {
        StartLat = startLat;
    }


    public double getEndLon() {
        return EndLon;
    }

    public void setEndLon(double endLon) {
        EndLon = endLon;
    }


    public double getEndLat() {
        return EndLat;
    }

    public void setEndLat(double endLat) {
        EndLat = endLat;
    }


    public String getCarMarkType() {
        return CarMarkType;
    }

    public void setCarMarkType(String carMarkType) {
        CarMarkType = carMarkType;
    }


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }


    public String getHandleAgentID() {
        return HandleAgentID;
    }

    public void setHandleAgentID(String handleAgentID) {
        HandleAgentID = handleAgentID;
    }


    public String getHandleTime() {
        return HandleTime;
    }

    public void setHandleTime(String handleTime) {
        HandleTime = handleTime;
    }


    public String getHandleResult() {
        return HandleResult;
    }

    public void setHandleResult(String handleResult) {
        HandleResult = handleResult;
    }


    public String getAppealStatus() {
        return AppealStatus;
    }

    public void setAppealStatus(String appealStatus) {
        AppealStatus = appealStatus;
    }


    public int getIsReadStatus() {
        return isReadStatus;
    }

    public void setIsReadStatus(int isReadStatus) {
        this.isReadStatus = isReadStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Null unless the row's optional column or the type "111" rule in init provided a value.
     */
    public String getAlertTimeForOffline() {
        return alertTimeForOffline;
    }

    public void setAlertTimeForOffline(String alertTimeForOffline) {
        this.alertTimeForOffline = alertTimeForOffline;
    }


    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The Cursor constructor sets this only when the stored text is exactly "1".
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isShowSelectCBK() {
        return isShowSelectCBK;
    }

    public void setShowSelectCBK(boolean showSelectCBK) {
        isShowSelectCBK = showSelectCBK;
    }

    public String getAppealImage() {
        return AppealImage;
    }

    public void setAppealImage(String appealImage) {
        AppealImage = appealImage;
    }

    public String getFeedBackImage() {
        return FeedBackImage;
    }

    public void setFeedBackImage(String feedBackImage) {
        FeedBackImage = feedBackImage;
    }

    public String getErrorStatus() {
        return ErrorStatus;
    }

    public void setErrorStatus(String errorStatus) {
        ErrorStatus = errorStatus;
    }

    public String getAdasImageURl() {
        return AdasImageURl;
    }

    public void setAdasImageURl(String adasImageURl) {
        AdasImageURl = adasImageURl;
    }
}
