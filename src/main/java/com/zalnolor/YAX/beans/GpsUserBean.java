package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsUserBean extends BaseBean {

    public static final String COMPANY_NAME_KEY = "GpsUserName";
    public static final String USER_ID_KEY = "GpsUserID";
    public static final String GPS_USER_PASSWORD_KEY = "GpsUserPassword";
    public static final String CURRENT_BIND_USER_KEY = "IsCurrentBindUser";
    /**
     * TimeValue starts as "60" and init never changes it; only setTimeValue does.
     */
    private String TimeValue = "60";
    private int GpsUserID;
    private String GpsUserName;
    private String GpsUserPassword;
    private boolean IsCurrentBindUser;

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String paramtTimeValue){
        this.TimeValue=paramtTimeValue;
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
     * COMPANY_NAME_KEY holds "GpsUserName".
     */
    @Override
    protected void init(JSONObject paramJSONObject)
            throws JSONException {
        if (paramJSONObject.has(USER_ID_KEY)) {
            this.GpsUserID = paramJSONObject.optInt(USER_ID_KEY);
        }
        if (paramJSONObject.has("GpsUserName")) {
            this.GpsUserName = paramJSONObject.optString(COMPANY_NAME_KEY);
        }
        // optBoolean accepts a boolean or the text "true"/"false". Anything else gives false.
        if (paramJSONObject.has("IsCurrentBindUser")) {
            this.IsCurrentBindUser = paramJSONObject
                    .optBoolean(CURRENT_BIND_USER_KEY);
        }
        if (paramJSONObject.has("GpsUserPassword")) {
            this.GpsUserPassword = paramJSONObject
                    .optString(GPS_USER_PASSWORD_KEY);
        }
    }

    public boolean isCurrentBindUser() {
        return this.IsCurrentBindUser;
    }

    public void setCurrentBindUser(boolean paramBoolean) {
        this.IsCurrentBindUser = paramBoolean;
    }

    public void setGpsUserID(int paramInt) {
        this.GpsUserID = paramInt;
    }

    public void setGpsUserName(String paramString) {
        this.GpsUserName = paramString;
    }

    public void setGpsUserPassword(String paramString) {
        this.GpsUserPassword = paramString;
    }


}
