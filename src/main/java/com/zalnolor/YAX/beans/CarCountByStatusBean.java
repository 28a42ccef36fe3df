/*
 * Holds counts of online, offline and alarmed cars read from a JSON object. A missing or
 * non-numeric count becomes 0 through optInt, so a zero can mean either an empty category or an
 * absent key.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         <p>
 *         按车辆状态统计数量值Bean
 */
public class CarCountByStatusBean extends BaseBean {

    /** key */
    public static final String ONLINE_COUNT_KEY = "OnlineCount";
    public static final String OFFLINE_COUNT_KEY = "OfflineCount";
    public static final String ALERT_COUNT_KEY = "AlertCount";

    //------------------------------------------------

    private int OnlineCount;

    private int OfflineCount;

    private int AlertCount;

    //------------------------------------------------

    public int getOnlineCount() {
        return OnlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        OnlineCount = onlineCount;
    }


    public int getOfflineCount() {
        return OfflineCount;
    }

    public void setOfflineCount(int offlineCount) {
        OfflineCount = offlineCount;
    }


    public int getAlertCount() {
        return AlertCount;
    }

    public void setAlertCount(int alertCount) {
        AlertCount = alertCount;
    }

    //--------------------------------------------------
    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        // All three counts are read independently, and no relation between them is checked.
        this.setOnlineCount(jsonObject.optInt(ONLINE_COUNT_KEY));
        this.setOfflineCount(jsonObject.optInt(OFFLINE_COUNT_KEY));
        this.setAlertCount(jsonObject.optInt(ALERT_COUNT_KEY));
    }
}
