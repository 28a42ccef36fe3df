/*
 * Represents a car in the vehicle list, adding marking, update time, payment flag, offline time,
 * company name and two UI flags to what BaseCarBean holds. Two Cursor constructors copy a database
 * row into the inherited fields and this class's fields through their setters. init parses JSON by
 * letting BaseCarBean read its part first and then reading this class's keys. isChecked is never
 * loaded from any source; it lives only in memory and changes through setChecked.
 */
package com.zalnolor.YAX.beans;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class CarThreadBean extends BaseCarBean {

    private String LastUpdateTime;
    private String CarMark;
    private String Break_Oil;
    private String ServicePayFlag;
    private String LastSendType;
    private String offLineTime;
    private String companyName;

    /**
     * These strings serve both as Cursor column names in the constructors and as JSON keys in
     * init, and lookups in both are case-sensitive. OFF_LINE_TIME is spelled "offLineTime",
     * starting lower-case, while COMPANY_NAME is spelled "CompanyName", starting with a capital.
     */
    public static final String LAST_SEND_TYPE_KEY = "LastSendType";
    public static final String CAR_MARK_KEY = "CarMark";
    public static final String BREAK_OIL_KEY = "Break_Oil";
    public static final String LAST_UPDATE_TIME_KEY = "LastUpdateTime";
    public static final String SERVICE_PAY_FLAG_KEY = "ServicePayFlag";
    public static final String OFF_LINE_TIME = "offLineTime";
    public static final String COMPANY_NAME = "CompanyName";


    /**
     * Holds the list-selection state. It is not part of the cursor or JSON data, so a bean rebuilt
     * from either source starts unchecked.
     */
    private boolean isChecked = false;
    public static final String IS_COLLECT_KEY = "isCollect";
    /**
     * Only the two-argument constructor fills this from the cursor; the one-argument constructor
     * and init leave it false.
     */
    private boolean isCollect = false;

    public CarThreadBean() {

    }

    /**
     * Reads the row at the cursor's current position. Every column named here except CompanyName
     * must exist, because getColumnIndex returns -1 for a missing column and the get call then
     * fails on it. Break_Oil and LastSendType are not read from the row.
     */
    public CarThreadBean(Cursor entity) {
        super();
        setCarID(entity.getInt(entity
                .getColumnIndex("CarID")));
        setCarMark(entity.getString(entity
                .getColumnIndex(CAR_MARK_KEY)));
        setLatitude(entity.getDouble(entity
                .getColumnIndex("Latitude")));
        setLongitude(entity.getDouble(entity
                .getColumnIndex("Longitude")));
        setLocation(entity.getString(entity
                .getColumnIndex("Location")));
        setAlertStatus(entity.getString(entity
                .getColumnIndex("AlertStatus")));
        setAngle(entity.getInt(entity
                .getColumnIndex("Angle")));
        setFlag(entity.getInt(entity
                .getColumnIndex("Flag")));
        setSpeed(entity.getInt(entity
                .getColumnIndex("Speed")));
        setSpeed2(entity.getInt(entity
                .getColumnIndex("Speed2")));
        setRecordTime(entity.getString(entity
                .getColumnIndex("RecordTime")));
        setStatusInfo(entity.getString(entity
                .getColumnIndex("StatusInfo")));
        setTerminalID(entity.getString(entity
                .getColumnIndex("TerminalID")));
        setLast_Oil(entity.getInt(entity
                .getColumnIndex("Last_Oil")));
        setLatLon(entity.getString(entity
                .getColumnIndex("LatLon")));
        setLastUpdateTime(entity.getString(entity
                .getColumnIndex(LAST_UPDATE_TIME_KEY)));
        setServicePayFlag(entity.getString(entity
                .getColumnIndex(SERVICE_PAY_FLAG_KEY)));
        setOffLineTime(entity.getString(entity.getColumnIndex(OFF_LINE_TIME)));
        // CompanyName is optional in the row because its index is checked first. When a query
        // lacks that column, companyName stays null.
        if (entity.getColumnIndex(COMPANY_NAME) >= 0) {
            setCompanyName(entity.getString(entity.getColumnIndex(COMPANY_NAME)));
        }

    }

    /**
     * Performs the same column reads as the one-argument constructor and additionally reads
     * isCollect. The int argument is never read; it only selects this overload.
     */
    public CarThreadBean(Cursor car, int b) {
        super();
        setCarID(car.getInt(car
                .getColumnIndex("CarID")));
        setCarMark(car.getString(car
                .getColumnIndex(CAR_MARK_KEY)));
        setLatitude(car.getDouble(car
                .getColumnIndex("Latitude")));
        setLongitude(car.getDouble(car
                .getColumnIndex("Longitude")));
        setLocation(car.getString(car
                .getColumnIndex("Location")));
        setAlertStatus(car.getString(car
                .getColumnIndex("AlertStatus")));
        setAngle(car.getInt(car
                .getColumnIndex("Angle")));
        setFlag(car.getInt(car
                .getColumnIndex("Flag")));
        setSpeed(car.getInt(car
                .getColumnIndex("Speed")));
        setSpeed2(car.getInt(car
                .getColumnIndex("Speed2")));
        setRecordTime(car.getString(car
                .getColumnIndex("RecordTime")));
        setStatusInfo(car.getString(car
                .getColumnIndex("StatusInfo")));
        setTerminalID(car.getString(car
                .getColumnIndex("TerminalID")));
        setLast_Oil(car.getInt(car
                .getColumnIndex("Last_Oil")));
        setLatLon(car.getString(car
                .getColumnIndex("LatLon")));
        setLastUpdateTime(car.getString(car
                .getColumnIndex(LAST_UPDATE_TIME_KEY)));
        setServicePayFlag(car.getString(car
                .getColumnIndex(SERVICE_PAY_FLAG_KEY)));
        // The column is read as text, and Boolean.parseBoolean returns true only for "true" in any
        // letter case. So null, "1" or "yes" all give false.
        setCollect(Boolean.parseBoolean(car.getString(car.getColumnIndex(IS_COLLECT_KEY))));
        setOffLineTime(car.getString(car.getColumnIndex(OFF_LINE_TIME)));
        if (car.getColumnIndex(COMPANY_NAME) >= 0) {
            setCompanyName(car.getString(car.getColumnIndex(COMPANY_NAME)));
        }

    }

    public String getBreak_Oil() {
        return Break_Oil;
    }

    public String getCarMark() {
        return CarMark;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLastSendType() {
        return LastSendType;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public String getOffLineTime() {
        return offLineTime;
    }

    public String getServicePayFlag() {
        return ServicePayFlag;
    }

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        // BaseCarBean's parsing runs first, and then the fields declared here are read. All seven
        // are overwritten on every call, with "" for any missing key, while isCollect and
        // isChecked are left untouched.
        super.init(jsonObject);
        CarMark = jsonObject.optString(CarThreadBean.CAR_MARK_KEY);
        Break_Oil = jsonObject.optString(CarThreadBean.BREAK_OIL_KEY);
        LastUpdateTime = jsonObject.optString(CarThreadBean.LAST_UPDATE_TIME_KEY);
        ServicePayFlag = jsonObject.optString(CarThreadBean.SERVICE_PAY_FLAG_KEY);
        LastSendType = jsonObject.optString(CarThreadBean.LAST_SEND_TYPE_KEY);
        offLineTime = jsonObject.optString(CarThreadBean.OFF_LINE_TIME);
        companyName = jsonObject.optString(CarThreadBean.COMPANY_NAME);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setBreak_Oil(String break_Oil) {
        Break_Oil = break_Oil;
    }

    public void setCarMark(String carMark) {
        CarMark = carMark;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLastSendType(String lastSendType) {
        LastSendType = lastSendType;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public void setOffLineTime(String offLineTime) {
        this.offLineTime = offLineTime;
    }

    public void setServicePayFlag(String servicePayFlag) {
        ServicePayFlag = servicePayFlag;
    }
}
