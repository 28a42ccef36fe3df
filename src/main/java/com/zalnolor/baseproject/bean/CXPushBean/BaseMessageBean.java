/*
 * Message header that holds four string fields and renders them as a text frame in toString. JSON
 * parsing does nothing here, so fields keep their defaults until set. Subclasses fill the
 * protected fields and then call super.toString.
 */
package com.zalnolor.baseproject.bean.CXPushBean;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageBean extends BaseBean {
    /**
     * Defaults to 4, matching the four header fields written by toString.
     */
    private int         ParameterCount = 4;
    private String      MsgID          = "0";
    private String      MsgSN          = "0";
    private String      SourceID       = "0";
    private String      DestID         = "0";

    public String getDestID() {
        return DestID;
    }

    protected String getMsgID() {
        return MsgID;
    }

    public String getMsgSN() {
        return MsgSN;
    }

    protected int getParameterCount() {
        return ParameterCount;
    }

    protected String getSourceID() {
        return SourceID;
    }

    @Override
    protected void init(JSONObject object) throws JSONException {
    }

    public void setDestID(String destID) {
        DestID = destID;
    }

    protected void setMsgID(String msgID) {
        MsgID = msgID;
    }

    protected void setMsgSN(String msgSN) {
        MsgSN = msgSN;
    }

    protected void setParameterCount(int parameterCount) {
        ParameterCount = parameterCount;
    }

    public void setSourceID(String sourceID) {
        SourceID = sourceID;
    }

    // 报文格式：*参数个数#长度#值#长度#值...
    public String toString() {
        // Each length is the value's char count, so the defaults give *4#1#0#1#0#1#0#1#0#; a null
        // field would throw here.
        return "*" + ParameterCount + "#" + MsgID.length() + "#" + MsgID + "#" + MsgSN.length() + "#" + MsgSN + "#" + SourceID.length() + "#"
                + SourceID
                + "#" + DestID.length() + "#" + DestID + "#";
    }
}
