/*
 * Holds a list of trip detail beans, but init reads nothing into it.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         <p>
 *         车辆轨迹信息包括详细信息和统计信息Bean
 */
public class CarLocusInfoBean extends BaseBean {

    /**
     * Stays null unless assigned directly, because init leaves it untouched.
     */
    public List<CarLocusInfoDetailBean> carLocusInfoDetailBeanList;

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {

    }
}
