/*
 * Static request builders for alarm handling, alarm and car reports, feedback lists and picture
 * upload. Each method starts from SystemBiz.getPostHeadMap with a MethodConfigs method name, puts
 * its arguments under MethodConfigs keys and posts the map with TApplication.context and
 * SERVER_CONNECT_TIMEOUT to ServerConfigs.SERVER_API_URL; UploadPic alone posts to
 * UPLOAD_PIC_API_URL. Query methods pass a reply accepted by NetUtil.checkSuccess to
 * BaseBean.setResponseObjectList for list results, or to setResponseObject for the single
 * CarReportBean, and then return the same ResponseBean. DealFeedBack and ReportAlarm return the
 * reply with no such step.
 */
package com.zalnolor.YAX.biz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.beans.AlarmNumberBean;
import com.zalnolor.YAX.beans.CarReportBean;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;
import com.zalnolor.YAX.beans.SysFeedBackBean;
import com.zalnolor.YAX.configs.MethodConfigs;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.BaseBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.biz.SystemBiz;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.FileUtil;
import com.zalnolor.baseproject.util.NetUtil;

import java.util.HashMap;

/**
 * 软件上报、申诉、反馈
 * 
 */
public class ReportBiz {

	
	/**
	 * 响应报警
	 */
	public static ResponseBean DealFeedBack(String alertId,String alertInfo,String fileName,String alertTime,String alertTypeValue,String carID){

		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_DEAL_FEED_BACK);
		// Arguments are stored as given; a null argument becomes a null value, which HashMap
		// accepts, and what is sent for it is up to sendPost.
		map.put(MethodConfigs.ATTRIBUTE_ALERT_ID, alertId);
		map.put(MethodConfigs.ATTRIBUTE_ALERT_INFO, alertInfo);
		map.put(MethodConfigs.ATTRIBUTE_FILE_NAME, fileName);
		map.put(MethodConfigs.ATTRIBUTE_ALERT_TIME, alertTime);
		map.put(MethodConfigs.ATTRIBUTE_ALERT_TYPE_VALUE,alertTypeValue);
		map.put(MethodConfigs.ATTRIBUTE_CAR_ID,carID);
		return SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);
	
	}
	
	public static ResponseBean GetAlarmNumber(String companyID,String sTime,String eTime){

		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_GET_ALARM_NUMBER);
		// The date range goes under S_Date and E_Date, not the BeginTime and EndTime keys that
		// GetCarAlarmReportByCarIDAndTime uses, so sTime and eTime must stay paired with these
		// constants.
		map.put(MethodConfigs.ATTRIBUTE_S_DATE, sTime);
		map.put(MethodConfigs.ATTRIBUTE_COMPANY_ID, companyID);
		map.put(MethodConfigs.ATTRIBUTE_E_DATE, eTime);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);
		if (NetUtil.checkSuccess(response)) {
			// The reply is handled as a list of AlarmNumberBean, unlike GetCarReportByUserID,
			// which uses the single-object setResponseObject.
			BaseBean.setResponseObjectList(TApplication.context, response,
					AlarmNumberBean.class);
		} 
		return response;
	
	}
	
	/**
	 * 获取车辆报警报告
	 * @param userId
	 * @return
	 */
	public static ResponseBean GetCarAlarmReportByCarIDAndTime(String userId,String bTime,String eTime){

		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_GET_CAR_ALARM_REPORT_BY_USER_ID_AND_TIME);
		// The request is keyed by user ID under UserID, with bTime and eTime sent as BeginTime and
		// EndTime; no car ID is put into the map.
		map.put(MethodConfigs.ATTRIBUTE_USER_ID, userId);
		map.put(MethodConfigs.ATTRIBUTE_BEGIN_TIME, bTime);
		map.put(MethodConfigs.ATTRIBUTE_END_TIME, eTime);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);

		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObjectList(TApplication.context, response,
					ReportCarAlarmBean.class);
		} 
		return response;
	
	}

	
	/**
	 * 获取车辆报告
	 * @param userId
	 * @return
	 */
	public static ResponseBean GetCarReportByUserID(String userId){

		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_GET_CAR_REPORT_BY_USER_ID);
		map.put(MethodConfigs.ATTRIBUTE_USER_ID, userId);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);

		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObject(TApplication.context, response,
					CarReportBean.class);
		} 
		return response;
	
	}
	
	
	/**
	 * 上报 
	 */
	public static ResponseBean ReportAlarm(String alertId,String alertInfo,String carOwner,String carOwnerTel,
			String alertTime,String fileName,String alertTypeValue,String carID){

		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_REPORT_ALARM);
		// ReportAlarm sends the same AlertID, AlertInfo, AlertTime, fileName, AlertTypeValue and
		// CarID keys as DealFeedBack, plus CarOwner and CarOwnerTel, and the method name is what
		// tells the two requests apart.
		map.put(MethodConfigs.ATTRIBUTE_ALERT_ID, alertId);
		map.put(MethodConfigs.ATTRIBUTE_ALERT_INFO, alertInfo);
		map.put(MethodConfigs.ATTRIBUTE_CAR_OWNER, carOwner);
		map.put(MethodConfigs.ATTRIBUTE_CAR_OWNER_TEL, carOwnerTel);
		map.put(MethodConfigs.ATTRIBUTE_ALERT_TIME, alertTime);
		map.put(MethodConfigs.ATTRIBUTE_FILE_NAME, fileName);
		map.put(MethodConfigs.ATTRIBUTE_ALERT_TYPE_VALUE,alertTypeValue);
		map.put(MethodConfigs.ATTRIBUTE_CAR_ID,carID);
		return SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);
	}

	
	
	/**
	 * 获取软件反馈信息 
	 */
	public static ResponseBean SysFeedBackInfo(){

		// Only the base map from getPostHeadMap is sent, with no added fields.
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_SYS_FEED_BACK_INFO);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);

		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObjectList(TApplication.context, response,
					SysFeedBackBean.class);
		} 
		return response;
	}
	
	/**
	 * 图片上传 
	 */
	public static ResponseBean UploadPic(String alertId,Uri filePath){

		// map is set only inside the try, and each failure there returns from the catch, so
		// sendPost below is reached only with a filled map.
		HashMap<String, String> map = null;
		try{
			// openInputStream throws when the Uri cannot be opened, which lands in the catch; the
			// decoded bitmap is passed through compressScale and then bitmapToBase64, and the
			// result is sent under fileBase64Str.
			Bitmap bitmap = BitmapFactory.decodeStream(TApplication.context
					.getContentResolver().openInputStream(filePath));
			String fileBase64Str =  FileUtil.bitmapToBase64(FileUtil.compressScale(bitmap));
			map = SystemBiz
					.getPostHeadMap(MethodConfigs.METHOD_UPLOAD_PIC);
			map.put(MethodConfigs.ATTRIBUTE_ALERT_ID, alertId);
			map.put(MethodConfigs.ATTRIBUTE_FILE_BASE64_STR, fileBase64Str);
		}catch(Exception e){
			// An unreadable picture is told as a local data failure, not sent.
			ResponseBean response = new ResponseBean();
			response.setCode(TApplication.context.getString(R.string.exception_local_json_code));
			response.setMessage(TApplication.context.getString(R.string.exception_local_json_message));
			return response;
		}
		// sendPost is outside the try, so an exception thrown by it is not turned into the local
		// failure response.
		return SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.UPLOAD_PIC_API_URL);
	}


	
	
}
