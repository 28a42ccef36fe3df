/*
 * Holds one feedback option: a display name and a numeric code read from JSON through
 * RequestFormatUtil, plus an image URL that is set only through its setter.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.YAX.utils.RequestFormatUtil;
import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SysFeedBackBean extends BaseBean {

    /**
     * These fields are package-private, so classes in this package can reach them without going
     * through the accessors.
     */
    String paramCName;
    int paramCode;

    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getParamCName() {
        return this.paramCName;
    }

    public int getParamCode() {
        return this.paramCode;
    }

    @Override
    protected void init(JSONObject jsonObject)
            throws JSONException {

        // The JSON key is spelled "ParamCname" with a lower-case n, unlike the field name, and the
        // lookup must match exactly. imageUrl is not read here, so init leaves it unchanged.
        this.paramCName = RequestFormatUtil.formatString("ParamCname", jsonObject);
        this.paramCode = RequestFormatUtil.formatInt("ParamCode", jsonObject);

    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setParamCName(String paramCName) {
        this.paramCName = paramCName;
    }

    public void setParamCode(int paramCode) {
        this.paramCode = paramCode;
    }


}
