/*
 * Wraps the car and alarm server calls. Each method builds the post map for one server method with
 * SystemBiz.getPostHeadMap, adds its parameters as strings and posts to
 * ServerConfigs.SERVER_API_URL with the shared connect timeout. Only on a NetUtil.checkSuccess
 * answer does BaseBean turn the data into one bean, or a list of beans, of the class that the call
 * names. The ResponseBean comes back whether or not the call succeeded. GetEveryCarPage sits above
 * the paged list methods: it calls a CarPageRequest page by page and merges the lists into the
 * first response.
 */
package com.zalnolor.YAX.biz;

import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.CarCountByStatusBean;
import com.zalnolor.YAX.beans.CarLocusBean;
import com.zalnolor.YAX.beans.CarStatusChangeBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.configs.MethodConfigs;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.BaseBean;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.biz.SystemBiz;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CarBiz {

    /** One page of cars, as asked for by one of the *PageList methods below. */
    public interface CarPageRequest {
        /**
         * Gets the page with the given zero-based index, passed as a decimal string.
         * GetEveryCarPage treats a page as full only if it holds exactly ServerConfigs.PAGE_SIZE
         * cars, so an implementation must ask for that size.
         */
        ResponseBean getPage(String pageIndex);
    }

    /**
     * Every car of a paged list: pages of ServerConfigs.PAGE_SIZE, the size that the callers ask
     * for, from page 0 on, until one comes back short or without a list, or a request fails, their
     * cars added to the first page's list, whose answer is returned. A first page answered without
     * a list counts as no cars.
     */
    public static ResponseBean GetEveryCarPage(CarPageRequest request) {
        // Page 0's response is the one returned, and its list collects the cars of every later
        // page.
        ResponseBean responseBean = request.getPage("0");
        // A successful first page without a list gets an empty one. The size check in the loop
        // then does not throw, and with 0 cars and a positive page size the loop ends at once.
        if (NetUtil.checkSuccess(responseBean) && ((ListBean) responseBean.getData()).getModelList() == null) {
            ((ListBean) responseBean.getData()).setModelList(new ArrayList());
        }
        // PAGE_SIZE is held as a string; Integer.parseInt throws NumberFormatException if it is
        // not a plain integer.
        int pageSize = Integer.parseInt(ServerConfigs.PAGE_SIZE);
        // The merged list holds page * pageSize cars only while every page so far was full. With
        // pageSize 20: page 0 gives 20, and 20 == 1*20, so page 1 is asked for. It gives 20, and
        // 40 == 2*20, so page 2 is asked for. It gives 7, and 47 != 60, so the loop stops with 47
        // cars. A full last page costs one more request, which comes back with no cars, and a page
        // larger than pageSize also ends the loop.
        for (int page = 1; NetUtil.checkSuccess(responseBean) && ((ListBean) responseBean.getData()).getModelList().size() == page * pageSize; page++) {
            ResponseBean next = request.getPage(String.valueOf(page));
            // A failing or list-less later page stops the loop. The first page's successful
            // response is still returned, holding only the cars merged up to then.
            if (!NetUtil.checkSuccess(next) || ((ListBean) next.getData()).getModelList() == null) {
                break;
            }
            ((ListBean) responseBean.getData()).getModelList().addAll(((ListBean) next.getData()).getModelList());
        }
        return responseBean;
    }

    /**
     * Asks for one page of alert cars for the user; page index and size are strings, and success
     * parses the data as a list of CarThreadBean.
     */
    public static ResponseBean GetAlertCMCarThreadPageList(String userId, String pageIdex, String pageSize) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_ALERT_CAR_LIST);
        postParmas.put(MethodConfigs.ATTRIBUTE_USERID, userId);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_INDEX, pageIdex);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_SIZE, pageSize);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        // Parsing runs only on success, so a failed response keeps whatever data sendPost left in
        // it.
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, CarThreadBean.class);
        }
        return responseBean;
    }

    /**
     * Same flow as GetAlertCMCarThreadPageList under METHOD_GET_ALL_CAR_PAGE_LIST; the answer is
     * also a CarThreadBean list.
     */
    public static ResponseBean GetAllCarPageList(String userId, String pageIndex, String pageSize) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_ALL_CAR_PAGE_LIST);
        postParmas.put(MethodConfigs.ATTRIBUTE_USERID, userId);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_INDEX, pageIndex);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_SIZE, pageSize);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, CarThreadBean.class);
        }
        return responseBean;
    }

    /**
     * Sends the company id and the alert begin time; success gives an AlarmInfoBean list.
     */
    public static ResponseBean GetAppealAlarmData(String companyID, String alertBeginTime) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_APPEAL_ALARM_DATA);
        postParmas.put(MethodConfigs.ATTRIBUTE_COMPANY_ID, companyID);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_BEGIN_TIME, alertBeginTime);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

    /**
     * Keyed by a GPS user id rather than a user id, and parsed as a single CarCountByStatusBean
     * rather than a list.
     */
    public static ResponseBean GetCarCountByStatus(String gpsUserId) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_CAR_COUNT_BY_USER_ID);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_COUNT_BY_STATUS_GPS_USERID, gpsUserId);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObject(TApplication.context, responseBean, CarCountByStatusBean.class);
        }
        return responseBean;
    }

    /**
     * Sends the car id and the time window under the locus-specific attribute keys; success gives
     * a CarLocusBean list.
     */
    public static ResponseBean GetCarLocusInfo(String carId, String startTime, String endTime) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_CAR_LOCUS_INFO);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_LOCUS_INFO_CAR_ID, carId);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_LOCUS_INFO_BEGIN_TIME, startTime);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_LOCUS_INFO_END_TIME, endTime);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, CarLocusBean.class);
        }
        return responseBean;
    }

    /**
     * Same shape as GetCarLocusInfo, with the status-change method and keys; success gives a
     * CarStatusChangeBean list.
     */
    public static ResponseBean GetCarStatusChange(String carId, String startTime, String endTime) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_CAR_STATUS_CHANGE);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_STATUS_CHANGE_CAR_ID, carId);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_STATUS_CHANGE_BEGIN_TIME, startTime);
        postParmas.put(MethodConfigs.ATTRIBUTE_GET_CAR_STATUS_CHANGE_END_TIME, endTime);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, CarStatusChangeBean.class);
        }
        return responseBean;
    }

    /**
     * Parses a single CarThreadBean for one car, not a list.
     */
    public static ResponseBean GetCarThreadByCarID(String carID) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_CAR_THREAD_BY_CAR_ID);
        postParmas.put(MethodConfigs.ATTRIBUTE_CAR_ID, carID);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObject(TApplication.context, responseBean, CarThreadBean.class);
        }
        return responseBean;
    }

    /**
     * Sends the company id, and the alarm type under ATTRIBUTE_ALERT_TYPE; success gives an
     * AlarmInfoBean list.
     */
    public static ResponseBean GetComAlarmQueriesByCompayIDAndAlarmType(String companyID, String alarmType) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_COM_ALARM_QUERIES_BY_COMPANYID_AND_ALARM_TYPE);
        postParmas.put(MethodConfigs.ATTRIBUTE_COMPANY_ID, companyID);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_TYPE, alarmType);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

    /**
     * Paged like the other *PageList methods, under METHOD_GET_OFFLINE_CAR_LIST, and parsed as a
     * CarThreadBean list.
     */
    public static ResponseBean GetOfflineCMCarThreadPageList(String userId, String pageIndex, String pageSize) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_OFFLINE_CAR_LIST);
        postParmas.put(MethodConfigs.ATTRIBUTE_USERID, userId);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_INDEX, pageIndex);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_SIZE, pageSize);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, CarThreadBean.class);
        }
        return responseBean;
    }

    /**
     * Same again under METHOD_GET_ONLINE_CAR_LIST.
     */
    public static ResponseBean GetOnlineCMCarThreadPageList(String userId, String pageIndex, String pageSize) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_GET_ONLINE_CAR_LIST);
        postParmas.put(MethodConfigs.ATTRIBUTE_USERID, userId);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_INDEX, pageIndex);
        postParmas.put(MethodConfigs.ATTRIBUTE_PAGE_SIZE, pageSize);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, CarThreadBean.class);
        }
        return responseBean;
    }

    /**
     * The gpsUserId argument is sent under ATTRIBUTE_USERID, the same key the paged methods use
     * for the user id; the time window uses this method's own keys.
     */
    public static ResponseBean ReportComAlarmQueries(String gpsUserId, String startTime, String endTime) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_REPORT_COM_ALARM_QUERIES);
        postParmas.put(MethodConfigs.ATTRIBUTE_USERID, gpsUserId);
        postParmas.put(MethodConfigs.ATTRIBUTE_REPORT_COM_ALARM_QUERIES_BEGIN_TIME, startTime);
        postParmas.put(MethodConfigs.ATTRIBUTE_REPORT_COM_ALARM_QUERIES_END_TIME, endTime);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

    /**
     * Looks up by alarm id, begin time and car id, and parses a single AlarmInfoBean rather than a
     * list.
     */
    public static ResponseBean ReportComAlarmQueriesByAlertID(String alarmID, String alertBeginTime, String carId) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_REPORT_COM_ALARM_QUERIES_BY_ALERT_ID);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_ID, alarmID);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_BEGIN_TIME, alertBeginTime);
        postParmas.put(MethodConfigs.ATTRIBUTE_CAR_ID, carId);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObject(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

    /**
     * alarmIDs and carId go out as given under the plural attributes, so any joining of several
     * ids into one string is left to the caller; success gives an AlarmInfoBean list.
     */
    public static ResponseBean ReportComAlarmQueriesByAlertIDs(String alarmIDs, String alertBeginTime, String carId) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_REPORT_COM_ALARM_QUERIES_BY_ALERT_IDS);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_IDS, alarmIDs);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_BEGIN_TIME, alertBeginTime);
        postParmas.put(MethodConfigs.ATTRIBUTE_CAR_IDS, carId);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

    /**
     * Only the car id is sent; success gives an AlarmInfoBean list.
     */
    public static ResponseBean ReportComAlarmQueriesByCarID(String carId) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_REPORT_COM_ALARM_QUERIES_BY_CAR_ID);
        postParmas.put(MethodConfigs.ATTRIBUTE_CAR_ID, carId);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

    /**
     * Uses the shared ATTRIBUTE_BEGIN_TIME and ATTRIBUTE_END_TIME keys rather than method-specific
     * ones, along with the car id and alarm type.
     */
    public static ResponseBean ReportComAlarmQueriesByCarIDAndAlarmType(String carId, String type, String startTime, String endTime) {
        ResponseBean responseBean;
        HashMap<String, String> postParmas = SystemBiz.getPostHeadMap(MethodConfigs.METHOD_REPORT_COM_ALARM_QUERIES_BY_CAR_ID_ALARM_TYPE);
        postParmas.put(MethodConfigs.ATTRIBUTE_CAR_ID, carId);
        postParmas.put(MethodConfigs.ATTRIBUTE_ALERT_TYPE, type);
        postParmas.put(MethodConfigs.ATTRIBUTE_BEGIN_TIME, startTime);
        postParmas.put(MethodConfigs.ATTRIBUTE_END_TIME, endTime);
        responseBean = SystemBiz.sendPost(TApplication.context, ServerConfigs.SERVER_CONNECT_TIMEOUT, postParmas,
                ServerConfigs.SERVER_API_URL);
        if (NetUtil.checkSuccess(responseBean)) {
            BaseBean.setResponseObjectList(TApplication.context, responseBean, AlarmInfoBean.class);
        }
        return responseBean;
    }

}
