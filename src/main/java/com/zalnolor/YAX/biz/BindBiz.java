/*
 * Sends the bind, change-bind and unbind requests for a user's GPS accounts. Each method starts
 * from SystemBiz.getPostHeadMap for its server method, adds its string parameters and posts them
 * with the shared connect timeout. On a NetUtil.checkSuccess answer, BaseBean parses the data into
 * a UserInfoBean. The ResponseBean is returned whether or not the call worked, so callers must
 * check it themselves. Unlike CarBiz, these posts pass no URL to sendPost.
 */
package com.zalnolor.YAX.biz;

import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.configs.MethodConfigs;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.BaseBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.biz.SystemBiz;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.NetUtil;

import java.util.HashMap;

public class BindBiz {

    /**
     * Posts the user id and the chosen GPS account id; on success the reply is parsed as the whole
     * user's info, not as a single account.
     */
    public static ResponseBean ChangeBindGpsUser(String userId, String gpsUserId) {
        ResponseBean responseBean;
        HashMap<String, String> postParams = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_CHANGE_BIND_GPS_USER_NEW);
        postParams.put(MethodConfigs.ATTRIBUTE_CHANGE_BIND_GPS_USER_USERID, userId);
        postParams.put(MethodConfigs.ATTRIBUTE_CHANGE_BIND_GPS_USER_GPS_USERID, gpsUserId);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParams);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObject(TApplication.context, responseBean, UserInfoBean.class);
        }
        return responseBean;
    }

    /**
     * The GPS user name and password are sent as plain post parameters, and refreshGPS_USER is
     * forwarded as given, with no check of its value.
     */
    public static ResponseBean toBind(String userID, String gpsUserName, String gpsPassword, String refreshGPS_USER) {
        ResponseBean responseBean;
        HashMap<String, String> postParams = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_BIND_USER);
        postParams.put(MethodConfigs.ATTRIBUTE_BIND_USERID, userID);
        postParams.put(MethodConfigs.ATTRIBUTE_BIND_GPSUSERNAME, gpsUserName);
        postParams.put(MethodConfigs.ATTRIBUTE_BIND_GPSPASSWORD, gpsPassword);
        postParams.put(MethodConfigs.ATTRIBUTE_IS_REFRESH_GPS_USER, refreshGPS_USER);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParams);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObject(TApplication.context, responseBean, UserInfoBean.class);
        }
        return responseBean;
    }

    /**
     * Same flow as ChangeBindGpsUser, under the unbind method and its own attribute keys.
     */
    public static ResponseBean toUnbind(String userId, String gpsUserId) {
        ResponseBean responseBean;
        HashMap<String, String> postParams = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_UNBIND_USER_NEW);
        postParams.put(MethodConfigs.ATTRIBUTE_UNBIND_USERID, userId);
        postParams.put(MethodConfigs.ATTRIBUTE_UNBIND_GPS_USERID, gpsUserId);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParams);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObject(TApplication.context, responseBean, UserInfoBean.class);
        }
        return responseBean;
    }

}
