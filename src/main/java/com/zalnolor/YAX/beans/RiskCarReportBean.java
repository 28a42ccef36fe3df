/*
 * Holds one risk-category entry: a numeric type, a count and a description read from JSON, plus a
 * user id that is set only through its setter.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险办案
 *
 */
public class RiskCarReportBean extends BaseBean {


    public static final String TYPE_KEY = "Type";
    public static final String COUNT_KEY = "Count";
    public static final String DESCRIPTION_KEY = "Description";
    public static final String GpsUserID_KEY = "gpsUserID";
    public static final String USERID = "useId";

    public int Count;
    public int Type;
    public String Description;
    public int userID;
    public int getCount() {
        return Count;
    }

    public String getDescription() {
        return Description;
    }

    public int getType() {
        return Type;
    }

    public int getUserID() {
        return this.userID;
    }

    @Override
    protected void init(JSONObject jsonObject)
            throws JSONException
    {
        // Unlike the opt methods, getInt and getString throw JSONException when a key is missing
        // or cannot be converted, so one incomplete entry aborts init and the exception passes to
        // the caller. Fields assigned before the failing key keep their new values.
        this.Type = jsonObject.getInt(TYPE_KEY);
        this.Count = jsonObject.getInt(COUNT_KEY);
        this.Description = jsonObject.getString(DESCRIPTION_KEY);
    }

    public void setCount(int count)
    {
        this.Count = count;
    }

    public void setDescription(String description)
    {
        this.Description = description;
    }

    public void setType(int type)
    {
        this.Type = type;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }
}
