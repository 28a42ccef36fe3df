/*
 * Holds remote method names and request parameter keys for the request builders: METHOD_ strings
 * go to SystemBiz.getPostHeadMap, and ATTRIBUTE_ strings are the keys under which arguments are
 * put into that map. The fields are public static but not final, so any code can reassign one, and
 * each later request that reads it then changes. Several constants share one string, such as
 * UserID, CarID, BeginTime, EndTime and Password, so putting two of them into one HashMap keeps
 * only the value put last.
 */
package com.zalnolor.YAX.configs;

public class MethodConfigs {
	
	/**
	 * 获取验证码
	 */
	public static String METHOD_GET_VALIDATE_CODE = "GetValidateCode";
	/**
	 * 忘记密码
	 */
	public static String METHOD_UN_REMEMBER_PASSWORD = "UnRememberPassword";
	/**
	 * LoginBiz sends UserName and Password for reset, login, account check and registration.
	 */
	public static String ATTRIBUTE_LOGIN_USERNAME = "UserName";
	/**
	 * ATTRIBUTE_BIND_GPSPASSWORD holds this same Password string, so both constants name one key.
	 */
	public static String ATTRIBUTE_LOGIN_PASSWORD = "Password";
	// 注册
	public static String METHOD_REGISTER = "toRegister";
	
	/**
	 * 获取用户列表
	 */
	public static String METHOD_GET_ALL_CAR_PAGE_LIST = "GetAllCarPageList";
	/**
	 * ReportBiz.GetAlarmNumber also sends CompanyID, next to S_Date and E_Date.
	 */
	public static String ATTRIBUTE_COMPANY_ID = "CompanyID";
	/**
	 * The map holds only String values, so page numbers must be turned into text before they are
	 * put under these keys.
	 */
	public static String ATTRIBUTE_PAGE_SIZE = "PageSize";
	public static String ATTRIBUTE_PAGE_INDEX = "PageIndex";
	
	/**
	 * 获取验证码
	 */
	public static String  ATTRIBUTE_MOBILE = "mobile";
	
	/**
	 * verifyCode carries the code argument of UnRememberPassword and toRegister.
	 */
	public static String  ATTRIBUTE_VERIFY_CODE = "verifyCode";
	
	/**
	 * 获取所有车辆列表
	 */
	public static String METHOD_GET_ALL_CARLIST = "GetAllCarForAndroid";
	/**
	 * Several constants below, such as ATTRIBUTE_USER_ID and ATTRIBUTE_BIND_USERID, hold this same
	 * UserID string, while the GpsUserID keys are different.
	 */
	public static String ATTRIBUTE_USERID = "UserID";
	public static String ATTRIBUTE_LIMIT = "Limit";
	/**
	 * AlarmType is a different key from the AlertTypeValue held by ATTRIBUTE_ALERT_TYPE_VALUE.
	 */
	public static String ATTRIBUTE_ALERT_TYPE = "AlarmType";
	
	/**
	 * 获取隐患上报列表
	 */
	public static String METHOD_GET_ALARM_QUERY_FOR_ANDROID = "GetAlarmQueryForAndroid";
	public static String ATTRIBUTE_ALERT_BEGIN_TIME = "AlertBeginTime";
	
	/**
	 * 模糊搜索企业列表及其下所有车辆列表
	 */
	public static String METHOD_SEARCH_ALL_CARLIST = "SearchAllCarForAndroid";
	public static String ATTRIBUTE_SEARCH_ALL_CAR_LIST_GPS_USERID = "UserID";
	/**
	 * Map keys are case-sensitive, so carMark here and the CarMark of ATTRIBUTE_CAR_MARK are two
	 * separate keys.
	 */
	public static String ATTRIBUTE_SEARCH_ALL_CAR_LIST_CAR_MARK = "carMark";
	
	/**
	 * 获取根据车ID查询车辆状态改变记录
	 */
	public static String METHOD_GET_CAR_STATUS_CHANGE = "GetCarStatusChange";
	/**
	 * This CarID string is the same as ATTRIBUTE_CAR_ID and the other CarID constants.
	 */
	public static String ATTRIBUTE_GET_CAR_STATUS_CHANGE_CAR_ID = "CarID";
	/**
	 * BeginTime and EndTime recur in the locus, alarm query and car alarm report constants, so one
	 * map can hold only one range under them.
	 */
	public static String ATTRIBUTE_GET_CAR_STATUS_CHANGE_BEGIN_TIME = "BeginTime";
	public static String ATTRIBUTE_GET_CAR_STATUS_CHANGE_END_TIME = "EndTime";
	
	/**
	 * 获取在线车辆统计
	 */
	public static String METHOD_GET_CAR_COUNT_BY_USER_ID = "GetCarCountByUserID";
	/**
	 * ReportBiz sends this key for car report and car alarm report requests.
	 */
	public static String ATTRIBUTE_USER_ID = "UserID";

	/**
	 * 获取在线车辆列表
	 */
	public static String METHOD_GET_ONLINE_CAR_LIST = "GetOnlineCMCarThreadPageList";
	/**
	 * 根据车辆ID获取车辆信息
	 */
	public static String METHOD_GET_CAR_THREAD_BY_CAR_ID = "GetCarThreadByCarID";


	/**
	 * 获取图层下测车辆详情数据
	 */
	public static String ATTRIBUTE_CAR_ID = "CarID";
	
	
	/**
	 * 获取离线车辆列表
	 */
	public static String METHOD_GET_OFFLINE_CAR_LIST = "GetOfflineCMCarThreadPageList";
	public static String ATTRIBUTE_CAR_MARK = "CarMark";
	public static String ATTRIBUTE_CAR_MARK_TYPE = "CarMarkType";
	
	/**
	 * 获取报警车辆列表
	 */
	public static String METHOD_GET_ALERT_CAR_LIST = "GetAlertCMCarThreadPageList";
	/**
	 * DealFeedBack and ReportAlarm both send AlertTime and AlertTypeValue.
	 */
	public static String ATTRIBUTE_ALERT_TIME = "AlertTime";
	public static String ATTRIBUTE_ALERT_TYPE_VALUE = "AlertTypeValue";
	/**
	 * CarIDs and AlertIDs are plural keys, distinct from CarID and AlertID.
	 */
	public static String ATTRIBUTE_CAR_IDS = "CarIDs";
	
	
	/**
	 * 获取申诉报警信息
	 */
	public static String METHOD_GET_APPEAL_ALARM_DATA = "GetAppealAlarmDataNew2";
	
	public static String ATTRIBUTE_ALERT_IDS = "AlertIDs";
	
	
	/**
	 * 绑定平台用户
	 */
	public static String METHOD_BIND_USER = "BindGpsUser";
	public static String ATTRIBUTE_BIND_USERID = "UserID";
	public static String ATTRIBUTE_BIND_GPSUSERNAME = "GpsUserName";
	public static String ATTRIBUTE_BIND_GPSPASSWORD = "Password";
	
	
	/**
	 * 获取车辆导航信息(车辆轨迹)
	 */
	public static String METHOD_GET_CAR_LOCUS_INFO = "GetCarLocusInfo";
	/**
	 * These locus keys repeat the CarID, BeginTime and EndTime strings.
	 */
	public static String ATTRIBUTE_GET_CAR_LOCUS_INFO_CAR_ID = "CarID";
	public static String ATTRIBUTE_GET_CAR_LOCUS_INFO_BEGIN_TIME = "BeginTime";
	public static String ATTRIBUTE_GET_CAR_LOCUS_INFO_END_TIME = "EndTime";
	
	
	/**
	 * 获取用户下所有车辆信息
	 */
	public static String ATTRIBUTE_GET_ALL_CAR_LIST_GPS_USERID = "UserID";
	
	
	/**
	 * 登录
	 */
	public static String METHOD_LOGIN = "toLogin";
	
	/**
	 * 解绑用户
	 */
	public static String METHOD_UNBIND_USER_NEW = "UnBindGpsUser";
	public static String ATTRIBUTE_UNBIND_USERID = "UserID";
	/**
	 * GpsUserID differs from UserID, so an unbind or change-bind request can carry both.
	 */
	public static String ATTRIBUTE_UNBIND_GPS_USERID = "GpsUserID";
	
	/**
	 * 修改绑定用户
	 */
	public static String METHOD_CHANGE_BIND_GPS_USER_NEW = "ChangeBindGpsUser";
	public static String ATTRIBUTE_CHANGE_BIND_GPS_USER_USERID = "UserID";
	public static String ATTRIBUTE_CHANGE_BIND_GPS_USER_GPS_USERID = "GpsUserID";
	public static String ATTRIBUTE_IS_REFRESH_GPS_USER = "IsRefreshGpsUser";
	
	
	/**
	 *响应报警
	 */
	public static String METHOD_DEAL_FEED_BACK = "DealFeedBackByTimeNew";
	/**
	 * AlertID is sent by DealFeedBack, ReportAlarm and UploadPic.
	 */
	public static String ATTRIBUTE_ALERT_ID = "AlertID";
	public static String ATTRIBUTE_ALERT_INFO = "AlertInfo";
	/**
	 * fileName starts lowercase and so does not match a FileName key.
	 */
	public static String ATTRIBUTE_FILE_NAME = "fileName";
	
	
	/**
	 *修改昵称
	 */
	public static String METHOD_UPDATE_NICK_NAME = "UpdateNickName";
	public static String ATTRIBUTE_UPDATE_NICK_NAME_USERID = "UserID";
	public static String ATTRIBUTE_UPDATE_NICK_NAME_NICK_NAME = "nickName";
	
	/**
	 * 获取根据用户ID查询车在各状态数据
	 */
	public static String ATTRIBUTE_GET_CAR_COUNT_BY_STATUS_GPS_USERID = "UserID";
	
	/**
	 * 获取未点火停车
	 */
	public static String METHOD_GET_OFFLINE_DISPLACEMENT_PAGE_LIST = "GetOfflineDisplacementPageList";
	
	/**
	 * 获取超速未响应
	 */
	public static String METHOD_GET_OVER_SPEED_CAR_PAGE_LIST = "GetOverSpeedCarPageList";
	
	/**
	 * 获取夜间移动
	 */
	public static String METHOD_GET_NOCTURNAL_MOVEMENT_PAGE_LIST = "GetNocturnalMovementPageList";
	
	/**
	 * 获取频繁开关门
	 */
	public static String METHOD_GET_TIRED_CAR_PAGE_LIST = "GetTiredCarPageList";
	
	/**
	 * 获取车辆报警（投诉）列表
	 */
	public static String METHOD_GET_COM_ALARM_QUERIES_BY_COMPANYID_AND_ALARM_TYPE = "GetComAlarmQueriesByCompayIDAndAlarmType";
	/**
	 * These hold the same strings as ATTRIBUTE_END_TIME and ATTRIBUTE_BEGIN_TIME.
	 */
	public static String ATTRIBUTE_REPORT_COM_ALARM_QUERIES_END_TIME = "EndTime";
	public static String ATTRIBUTE_REPORT_COM_ALARM_QUERIES_BEGIN_TIME = "BeginTime";
	public static String ATTRIBUTE_MINIMUM_SPEED = "MinimumSpeed";
	public static String ATTRIBUTE_MINIMUM_TIME = "MinimumTime";
	
	
	/**
	 * 获取投诉报警列表（在线）
	 */
	public static String METHOD_REPORT_COM_ALARM_QUERIES = "ReportComAlarmQueriesNew2";
	
	/**
	 * 获取投诉报警信息(通过报警ID)
	 */
	public static String METHOD_REPORT_COM_ALARM_QUERIES_BY_ALERT_ID = "ReportComAlarmQueriesByAlertIDNew2";
	
	/**
	 * 获取投诉报警信息(通过报警ID组)
	 */
	public static String METHOD_REPORT_COM_ALARM_QUERIES_BY_ALERT_IDS = "ReportComAlarmQueriesByAlertIDsNew2";
	
	/**
	 * 获取投诉报警信息(通过车辆ID)
	 */
	public static String METHOD_REPORT_COM_ALARM_QUERIES_BY_CAR_ID = "ReportComAlarmQueriesByCarIDNew2";
	
	
	/**
	 * 获取投诉报警信息(通过车牌和事件类型)
	 */
	public static String METHOD_REPORT_COM_ALARM_QUERIES_BY_CAR_ID_ALARM_TYPE = "ReportComAlarmQueriesByCarIDAndAlarmTypeNew2";
	
	/**
	 * 获取用户反馈信息
	 */
	public static String METHOD_SYS_FEED_BACK_INFO = "SysFeedBackInfo";
	
	/**
	 * 软件更新
	 */
	public static String METHOD_SOFT_UPDATE = "GetLastCMSoftVersion";
	/**
	 * SoftUpdateBiz puts its version code under this lowercase version key.
	 */
	public static String ATTRIBUTE_SOFT_UPDATE_VERSION_CODE = "version";
	
	/**
	 * 获取车辆在线率报告
	 */
	public static String METHOD_GET_CAR_REPORT_BY_USER_ID = "GetCarReportByUserIDNew";
	
	/**
	 * 获取车辆报警报告
	 */
	public static String METHOD_GET_CAR_ALARM_REPORT_BY_USER_ID_AND_TIME = "GetCarAlarmReportByUserIDAndTime2";
	/**
	 * GetCarAlarmReportByCarIDAndTime sends its bTime and eTime under these two keys.
	 */
	public static String ATTRIBUTE_BEGIN_TIME = "BeginTime";
	public static String ATTRIBUTE_END_TIME = "EndTime";
	
	
	/**
	 * 获取车辆报警统计(车辆报警报告)
	 */
	public static String METHOD_GET_USERS_REPORT = "GetUserReport";
	public static String ATTRIBUTE_GET_USERS_REPORT_GPS_USERID = "UserID";
	
	/**
	 * 上报报警
	 */
	public static String METHOD_REPORT_ALARM = "ReportAlarmByTimeNew";
	/**
	 * ReportAlarm adds CarOwner and CarOwnerTel, which DealFeedBack does not send.
	 */
	public static String ATTRIBUTE_CAR_OWNER = "CarOwner";
	public static String ATTRIBUTE_CAR_OWNER_TEL = "CarOwnerTel";
	
	/**
	 * 获取隐患上报列表的反馈结果
	 */
	public static String METHOD_GET_ALARM_NUMBER = "GetAlarmNumberNew2";
	
	/**
	 * 上传图片
	 */
	public static String METHOD_UPLOAD_PIC = "UploadPic";
	/**
	 * UploadPic puts the compressed picture here as Base64 text.
	 */
	public static String ATTRIBUTE_FILE_BASE64_STR = "fileBase64Str";
	
	/**
	 * 获取车辆考勤记录
	 */
	public static String METHOD_GET_CAR_WORK_TIME_LIST_BY_CAR_ID = "GetCarWorkTimeListByCarID";
	public static String ATTRIBUTE_GET_CAR_WORK_TIME_LIST_BY_CARID_CAR_ID = "CarID";
	/**
	 * Work time lists use BeginDate and EndDate rather than the BeginTime, EndTime or S_Date,
	 * E_Date keys.
	 */
	public static String ATTRIBUTE_GET_CAR_WORK_TIME_LIST_BY_CARID_BEGIN_DATE = "BeginDate";
	public static String ATTRIBUTE_GET_CAR_WORK_TIME_LIST_BY_CARID_END_DATE = "EndDate";
	
	/**
	 * 获取验证账号
	 */
	public static String METHOD_VERIFY_ACCOUNT = "VerifyAccount";
	
	/**
	 * GetAlarmNumber sends its sTime and eTime under S_Date and E_Date.
	 */
	public static String ATTRIBUTE_S_DATE = "S_Date";
	public static String ATTRIBUTE_E_DATE = "E_Date";
}
