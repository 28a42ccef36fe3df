/*
 * Holds a string of alert ids and a begin month, set only through the setters because init reads
 * nothing from JSON.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertIdBean extends BaseBean {

    public String alertIds;
    public String beginMonth;
    /**
     * Left empty, so a bean built from JSON keeps both fields null.
     */
    @Override
    protected void init(JSONObject jsonObject) throws JSONException {

    }

    public String getAlertIds() {
        return alertIds;
    }

    public void setAlertIds(String alertIds) {
        this.alertIds = alertIds;
    }

    public String getBeginMonth() {
        return beginMonth;
    }

    public void setBeginMonth(String beginMonth) {
        this.beginMonth = beginMonth;
    }
}
