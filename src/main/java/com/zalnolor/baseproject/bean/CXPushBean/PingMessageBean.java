/*
 * Ping message whose toString stamps the header fields before building the frame.
 */
package com.zalnolor.baseproject.bean.CXPushBean;

import java.util.Date;

public class PingMessageBean extends BaseMessageBean {
    public static String          MESSAGE_ID_KEY       = "UP_PLUSE_REQ";
    public static int             PARAMETER_COUNT      = 0;
    private String                UserName;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString() {
        setParameterCount(PARAMETER_COUNT + 4);
        setMsgID(MESSAGE_ID_KEY);
        // Each call stamps a fresh millisecond serial; UserName must be set first, as the base
        // frame reads its length.
        setMsgSN(String.valueOf(new Date().getTime()));
        setSourceID(UserName);
        return super.toString();
    }
}
