/*
 * Has no fields, and init reads nothing from the JSON object.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆轨迹详细信息Bean
 *
 */
public class CarLocusInfoDetailBean extends BaseBean {
    @Override
    protected void init(JSONObject jsonObject) throws JSONException {

    }
}
