/*
 * Holds one GPS user account: its id, name, password, whether it is the currently bound user, and
 * a TimeValue string. init fills the first four from JSON, while TimeValue comes only from its
 * setter and starts at "60".
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsUserBean extends BaseBean {

    public static final String GPS_USER_NAME_KEY = "GpsUserName";
    public static final String USER_ID_KEY = "GpsUserID";
    public static final String GPS_USER_PASSWORD_KEY = "GpsUserPassword";
    public static final String CURRENT_BIND_USER_KEY = "IsCurrentBindUser";
    /**
     * Stored as text. init never reads it, so the default "60" stays until setTimeValue is called.
     */
    private String TimeValue = "60";
    private int GpsUserID;
    private String GpsUserName;
    private String GpsUserPassword;
    private boolean IsCurrentBindUser;

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String timeValue){
        this.TimeValue=timeValue;
    }


    public int getGpsUserID() {
        return this.GpsUserID;
    }

    public String getGpsUserName() {
        return this.GpsUserName;
    }

    public String getGpsUserPassword() {
        return this.GpsUserPassword;
    }


    /**
     * Only keys that are present overwrite fields, so absent keys keep their earlier values. The
     * has() checks use string literals, which must stay equal to the key constants.
     */
    @Override
    protected void init(JSONObject jsonObject)
            throws JSONException {
        // If the key is present but not an integer, optInt yields 0, which overwrites any earlier
        // id.
        if (jsonObject.has(USER_ID_KEY)) {
            this.GpsUserID = jsonObject.optInt(USER_ID_KEY);
        }
        if (jsonObject.has("GpsUserName")) {
            this.GpsUserName = jsonObject.optString(GPS_USER_NAME_KEY);
        }
        // optBoolean gives true for a boolean true or for the string "true" in any letter case,
        // and false for anything else.
        if (jsonObject.has("IsCurrentBindUser")) {
            this.IsCurrentBindUser = jsonObject
                    .optBoolean(CURRENT_BIND_USER_KEY);
        }
        if (jsonObject.has("GpsUserPassword")) {
            this.GpsUserPassword = jsonObject
                    .optString(GPS_USER_PASSWORD_KEY);
        }
    }

    public boolean isCurrentBindUser() {
        return this.IsCurrentBindUser;
    }

    public void setCurrentBindUser(boolean currentBindUser) {
        this.IsCurrentBindUser = currentBindUser;
    }

    public void setGpsUserID(int gpsUserID) {
        this.GpsUserID = gpsUserID;
    }

    public void setGpsUserName(String gpsUserName) {
        this.GpsUserName = gpsUserName;
    }

    public void setGpsUserPassword(String gpsUserPassword) {
        this.GpsUserPassword = gpsUserPassword;
    }


}
