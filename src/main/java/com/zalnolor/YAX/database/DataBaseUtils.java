/*
 * Static helpers that keep the local tables behind the vehicle screens: status-change records, the
 * map and search car list, collected cars, alarm lists held in several tables, and per-period
 * alarm statistics. Each method gets an OperationDataBaseUtil from DataBaseManager using the
 * logged-in user ID in TApplication.userInfoBean and runs its statements through it. Most methods
 * return a DataBaseRespon with a success flag, a message and, for reads, the list of beans built
 * from cursor rows. Several batch writers delete every row of their table before inserting, so
 * those tables hold only the latest list. Many queries also filter on the bean's GpsUserID, so the
 * user bean must be filled in before any call.
 */
package com.zalnolor.YAX.database;

import android.database.Cursor;
import android.util.Log;

import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.CarStatusChangeBean;
import com.zalnolor.YAX.beans.CarThreadBean;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.OperationDataBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类（数据库操作批量处理方法）
 * 
 */
public class DataBaseUtils {

	/**车辆详情--状态变换记录列表*/
	public static DataBaseRespon getCarStatusChangeList( String carID, String date){
		// Returns the status-change rows whose car ID and date both match exactly. Unlike most
		// readers here, an empty result counts as failure: success is false and the payload is
		// null rather than an empty list. Failures while opening the handle reach the outer catch,
		// which keeps the exception message. Failures during the query reach the inner catch,
		// which blanks the message and closes the handle.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			
			String table="CarStatusChange";	//	车辆信息表	
			List<CarStatusChangeBean> cscList=new ArrayList<>();
			try{
				// The two "?" placeholders are bound by position, car ID first and then date, so
				// the argument array must follow the order of the where clause.
				Cursor csChangeCursor=dbOperationUtil.select(table, new String[]{"*"}, CarStatusChangeBean.CAR_ID_KEY+"=? and "+CarStatusChangeBean.DATE_KEY+"=?", 
						new String[]{carID,date}, null, null, null, null);
				// Each row is turned into a bean by the CarStatusChangeBean cursor constructor, so
				// the table's columns must match what that constructor reads.
				while(csChangeCursor.moveToNext()){ 
					CarStatusChangeBean bean=new CarStatusChangeBean(csChangeCursor);
					cscList.add(bean);
				} 
				// This size check decides success for the whole call. With zero rows the caller
				// sees success false and no object, not an empty list.
				if(cscList.size()>0){
					dbRespon.setSuccess(true);
					dbRespon.setMessage("");
					dbRespon.setObject(cscList);
				}else{
					dbRespon.setSuccess(false);
					dbRespon.setMessage("");
					dbRespon.setObject(null);
				} 
				dbOperationUtil.close(); 
			}catch (Exception e) {
				Log.i("", e.getMessage());
				dbRespon.setSuccess(false);
				dbRespon.setMessage("");
				dbRespon.setObject(null);
				dbOperationUtil.close();
			}

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**车辆详情--状态变换记录 ==== 存在则更新，否则插入*/
	public static DataBaseRespon insertCarStatusChange(CarStatusChangeBean bean, String date){
		// Upserts one status-change record. A record is identified by the triple car ID, begin
		// time and end time. For example, if (5, 08:00, 09:00) is already stored, it is updated in
		// place, while (5, 08:00, 09:30) is inserted as a new row. The bean is returned as the
		// payload on both paths whatever the outcome. There is no try/catch, so any exception from
		// the handle propagates to the caller.
		DataBaseRespon dbRespon = new DataBaseRespon();
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table="CarStatusChange";
		// Columns and values are parallel arrays: the value at index i fills column i. Adding a
		// column therefore means adding its value at the same index. The date argument, not a bean
		// field, fills the date column.
		String[] columns=new String[]{CarStatusChangeBean.CAR_ID_KEY, CarStatusChangeBean.BEGIN_TIME_KEY,
				CarStatusChangeBean.BEGIN_LOCATION_KEY, CarStatusChangeBean.END_TIME_KEY,
				CarStatusChangeBean.END_LOCATION_KEY, CarStatusChangeBean.DISTANCE_KEY, CarStatusChangeBean.DATE_KEY};
		String[] values=new String[]{String.valueOf(bean.getCarID()), bean.getBeginTime(), bean.getBeginLocation(),
				bean.getEndTime(), bean.getEndLocation(), String.valueOf(bean.getDistance()), date};
		// The trailing space in the where string is harmless, and the same clause is reused by
		// both the existence check and the update.
		String where=CarStatusChangeBean.CAR_ID_KEY+"=? and "+CarStatusChangeBean.BEGIN_TIME_KEY+"=? and "
				+CarStatusChangeBean.END_TIME_KEY+"=? ";

		// The existence check uses the same clause and arguments as the update, so the branch
		// chosen and the rows later touched agree. The returned cursor is used only for its row
		// count.
		if(
				dbOperationUtil.select(table,new String[]{"*"},where,
						new String[]{String.valueOf(bean.getCarID()),bean.getBeginTime(),bean.getEndTime()},
						null, null, null,null)
				.getCount()>0
				){
			boolean resultBool=dbOperationUtil.update(true, table, columns, values, where,
					new String[]{String.valueOf(bean.getCarID()),bean.getBeginTime(),bean.getEndTime()});
			dbRespon.setObject(bean);
			dbRespon.setSuccess(resultBool);
			if(resultBool){
				dbRespon.setMessage("");
			}else{
				dbRespon.setMessage("更新失败");
			}
			dbOperationUtil.close();
			return dbRespon;
		}
		// Reached only when no row matched the triple, so each new begin/end pair for a car adds a
		// row.
		boolean resultBool=dbOperationUtil.insert(true, table, columns, values);
		dbRespon.setObject(bean);
		dbRespon.setSuccess(resultBool);
		if(resultBool){
			dbRespon.setMessage("");
		}else{
			dbRespon.setMessage("插入失败");
		}
		dbOperationUtil.close();
		return dbRespon;
	}





	//----------------------------------------------------------首页地图车辆--AllCarInfo----------------------------------------------------------

	/**首页地图车辆 ==== 更新单条数据信息*/
	public static DataBaseRespon updateCarThread(CarThreadBean carThreadBean){
		// Rewrites only the location of one car in AllCarInfo, matched by CarID. CarID also
		// appears in the column list, but it is set to the same value it is matched on, so the key
		// does not change. For example, car 12 with a new location updates the Location column of
		// the row where CarID is "12".
		DataBaseRespon dbRespon = new DataBaseRespon();
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
		
		// Unlike the other writers, this has no try/catch, so an exception from update reaches the
		// caller and the close call below is skipped.
		boolean resultBool=dbOperationUtil.update(true, 
				"AllCarInfo",
				new String[]{"CarID","Location"}, 
				new String[]{String.valueOf(carThreadBean.getCarID()),carThreadBean.getLocation()}, 
				"CarID=?", 
				new String[]{carThreadBean.getCarID()+""});
		
		dbOperationUtil.close();
		dbRespon.setSuccess(resultBool);
		return dbRespon;
		
	}


	/**首页车辆列表 === 收藏或取消收藏车辆(当前用户)*/
	public static DataBaseRespon updateCarCollectStatus(CarThreadBean carThreadBean){

		// Flags or unflags one car as collected in AllCarInfo. The flag is stored as
		// String.valueOf(boolean), that is, the text "true" or "false". insertCarSearchList writes
		// the same form, so both writers agree on what a reader finds in isCollect.
		DataBaseRespon dbRespon = new DataBaseRespon();
		//操作数据库
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
		//更新全部车辆 收藏字段
		boolean resultBool=dbOperationUtil.update(true, 
				"AllCarInfo", 
				new String[]{"CarID","isCollect"}, 
				new String[]{String.valueOf(carThreadBean.getCarID()),String.valueOf(carThreadBean.isCollect())}, 
				"CarID=? ", 
				new String[]{String.valueOf(carThreadBean.getCarID())});
		//关闭数据连接
		dbOperationUtil.close();

		// The payload is left unset; callers learn only whether update reported success.
		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}

	//----------------------------------------------------------收藏车辆----------------------------------------------------------

	public static Boolean insertCollectCar(CarThreadBean bean){
		// Saves a car to the collected list and returns a plain Boolean instead of a
		// DataBaseRespon. Rows are keyed by the pair CarID and GpsUserID, so the same car
		// collected under two GPS users gives two rows. A repeat call for the same pair updates
		// every stored column instead of adding a duplicate.
		String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
		//连接数据库
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
		boolean resultBool = false;
		String table="CarCollect";

		// These 18 columns and the 18 values below are parallel. Their order differs from the
		// AllCarInfo list in insertCarSearchList (for example, Angle sits in a different
		// position), so the arrays cannot be copied between the two methods. GpsUserID comes from
		// the logged-in bean, not from the car bean.
		String[] columns=new String[]{"CarID","CarMark","Latitude","Longitude","Location","Speed","Speed2",
				"RecordTime","Flag","AlertStatus","StatusInfo","Angle","TerminalID",
				"Last_Oil","LatLon","GpsUserID","LastUpdateTime","ServicePayFlag"};
		String[] values=new String[]{
				String.valueOf(bean.getCarID()),
				bean.getCarMark(),
				String.valueOf(bean.getLatitude()),
				String.valueOf(bean.getLongitude()),
				bean.getLocation(),
				String.valueOf(bean.getSpeed()),
				String.valueOf(bean.getSpeed2()),
				bean.getRecordTime(),
				String.valueOf(bean.getFlag()),
				bean.getAlertStatus(),
				bean.getStatusInfo(),
				String.valueOf(bean.getAngle()),
				bean.getTerminalID(),
				String.valueOf(bean.getLast_Oil()),
				bean.getLatLon(),
				gpsuserId,
				bean.getLastUpdateTime(),
				bean.getServicePayFlag()
		};

		//如果已经有收藏的车辆，则更新
		if(
				dbOperationUtil.select(table,new String[]{"*"},"CarID=? and GpsUserID=?",new String[]{String.valueOf(bean.getCarID()),gpsuserId},
						null, null, null,null)
				.getCount()>0
				){ 
			// The update uses the same two-column key as the existence check, so only this user's
			// copy of the car is rewritten.
			resultBool = dbOperationUtil.update(true, table, columns, values, "CarID=? and GpsUserID=?",new String[]{String.valueOf(bean.getCarID()),gpsuserId});
		}else{ 
			resultBool = dbOperationUtil.insert(true, table, columns, values); 
			//关闭数据连接
			dbOperationUtil.close();
		}  

		return resultBool;
	}

	/**删除收藏车辆*/
	public static DataBaseRespon deleteCollectCar(String carId){
		// Removes one collected car for the current GPS user. The existence check decides the
		// result: if no row matches, success is false with a message. Otherwise the delete runs,
		// its own return value is not consulted, and success is set to true.
		DataBaseRespon  databaseRespon=new DataBaseRespon();
		String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table="CarCollect";
		if(
		dbOperationUtil.select(table,new String[]{"*"},"CarID=? and GpsUserID=?",new String[]{carId,gpsuserId},
				null, null, null,null)
				.getCount()>0
				){
			 dbOperationUtil.delete(true, table, "CarID=? and GpsUserID=?", new String[]{carId,gpsuserId});
			 databaseRespon.setSuccess(true);
		}else{
			databaseRespon.setSuccess(false);
			databaseRespon.setMessage("删除失败！");
		}

		//关闭数据连接
		dbOperationUtil.close();
		return databaseRespon;
	}

	/**返回收藏车辆信息*/
	public static DataBaseRespon getCollectCar(String gpsUserId){
		// Lists collected cars for the gpsUserId passed in, not for the logged-in bean's
		// GpsUserID, although the handle is still opened with the logged-in user ID. An empty
		// result is reported as success with an empty list, the reverse of getCarStatusChangeList.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

			String table="CarCollect";
			Cursor cursor=dbOperationUtil.select(table, new String[]{"*"}, "GpsUserID=?", new String[]{gpsUserId},  null, null, null, null);

			List<CarThreadBean> carList=new ArrayList<>();
			// Each row goes through the one-argument CarThreadBean cursor constructor, which
			// differs from the two-argument form used for search results.
			while(cursor.moveToNext()){
				CarThreadBean bean=new CarThreadBean(cursor);
				carList.add(bean);
			}

			dbRespon.setSuccess(true);
			dbRespon.setMessage("");
			dbRespon.setObject(carList);
			//关闭数据连接
			dbOperationUtil.close();

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}


	//----------------------------------------------------------报警列表----------------------------------------------------------

	/**请求报警列表，并写入本地数据库（批量数据信息）**/
	public static DataBaseRespon insertAlarmInfoList(List<AlarmInfoBean> listInfoBean){
		// Appends alarm rows to AlarmInfo without clearing the table first, so calling it twice
		// with the same alarms stores them twice unless the table schema rejects duplicates. Every
		// row in one batch gets the same CreateTime (the time of this call), the current
		// GpsUserID, and the read flag "1". updateAlarmInfo later switches that flag to "2".
		DataBaseRespon dbRespon = new DataBaseRespon();

		String nowTime=DateUtil.getNow();
		String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table="AlarmInfo";

		// There are 27 column names here, paired by position with the 27 values built for each
		// alarm below. A column added here needs a value at the same index in the loop.
		String[] columns=new String[]{
				AlarmInfoBean.CAR_ID,	//	车辆编号

				// 车主相关信息
				AlarmInfoBean.CAR_OWNERS,	//	车主姓名
				AlarmInfoBean.CAR_OWNERS_TEL,	//	车主电话

				AlarmInfoBean.CAR_MARK,	//	车牌号
				AlarmInfoBean.ALERT_ID,	//	报警编号

				// 报警类型信息
				AlarmInfoBean.ALERT_TYPE,	//	报警类型名称
				AlarmInfoBean.ALERT_START_TIME,	//	报警发生时间
				AlarmInfoBean.ALERT_END_TIME,	//	报警结束时间

				AlarmInfoBean.COMPANY_NAME,	//	所属公司

				// 报警信息
				AlarmInfoBean.ALERT_TYPE_ID,	//	报警类型编号
				AlarmInfoBean.ALERT_TIME,	//	报警时长
				AlarmInfoBean.SPEED_MAX,	//	最高速度
				AlarmInfoBean.SPEED_MIN,	//	最低速度
				AlarmInfoBean.SPEED_PER,	//	平均速度

				// 报警经纬度信息
				AlarmInfoBean.START_LON,	//  报警开始经度
				AlarmInfoBean.START_LAT,	//  报警开始纬度
				AlarmInfoBean.END_LON		,	//  报警结束经度
				AlarmInfoBean.END_LAT			,		//  报警结束纬度

				AlarmInfoBean.CAR_MARK_TYPE,	//	车牌颜色

				AlarmInfoBean.STATUS,	//	报警处理状态

				AlarmInfoBean.HANDLER_AGENT_ID,	//	处理报警机构编号
				AlarmInfoBean.HANDLE_TIME	,		//	处理时间
				AlarmInfoBean.HANDLE_RESULT,	//	处理结果
				AlarmInfoBean.APPEAL_STATUS,
				AlarmInfoBean.IS_READ_STATUS,
				"CreateTime",
				"GpsUserID"
		};

		// 数据集合
		Object[] objects=null;
		List<Object[]> listObject=new ArrayList<>();
		// One String array is built per bean, in list order. An empty list produces an empty
		// batch, and the outcome then depends on insertBySql. The coordinates go through
		// String.valueOf, while the other fields are stored as the getters return them.
		for(int i=0,length=listInfoBean.size();i<length;i++){
			AlarmInfoBean ai=listInfoBean.get(i);
			objects=new String[]{
					ai.getCarID(),	//	车辆编号

					// 车主相关信息
					ai.getCarOwners(),	//	车主姓名
					ai.getCarOwnersTel(),	//	车主电话

					ai.getCarMark(),	//	车牌号
					ai.getAlertID(),	//	报警编号

					// 报警类型信息
					ai.getAlertType(),	//	报警类型名称
					ai.getAlertStartTime(),	//	报警发生时间
					ai.getAlertEndTime(),	//	报警结束时间

					ai.getCompanyName(),	//	所属公司

					// 报警信息
					ai.getAlertTypeID(),	//	报警类型编号
					ai.getAlertTime(),	//	报警时长
					ai.getSpeedMax(),	//	最高速度
					ai.getSpeedMin(),	//	最低速度
					ai.getSpeedPer(),	//	平均速度

					// 报警经纬度信息
					String.valueOf(ai.getStartLon()) ,	//  报警开始经度
					String.valueOf(ai.getStartLat()),	//  报警开始纬度
					String.valueOf(ai.getEndLon())	,	//  报警结束经度
					String.valueOf(ai.getEndLat())	,		//  报警结束纬度

					ai.getCarMarkType(),	//	车牌颜色

					ai.getStatus(),	//	报警处理状态

					ai.getHandleAgentID(),	//	处理报警机构编号
					ai.getHandleTime(),		//	处理时间
					ai.getHandleResult(),	//	处理结果
					ai.getAppealStatus(),
					"1",//默认为1，标记为未读消息
					nowTime,
					gpsuserId
			};
			listObject.add(objects);
		}
		// The whole batch is passed to insertBySql in a single call, and its boolean becomes the
		// only success signal. No message or payload is set.
		boolean resultBool=dbOperationUtil.insertBySql(table, columns, listObject);
		dbOperationUtil.close();

		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}
	/**查询胜出报警数据*/
	public static DataBaseRespon getAlarmInfoList(int page){
		// Returns one page of ten alarms for the current GPS user, newest alarm start time first.
		// Pages are counted from 1. For example, page 3 gives "limit 10 offset 20", which is rows
		// 21 to 30 in that order. A query failure is only logged: the method still reports success
		// with whatever rows were read before the error, possibly none.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table="AlarmInfo";
			List<AlarmInfoBean> endList=new ArrayList<>();
			try{
				// GpsUserID is written into the SQL text unquoted, while the other readers that
				// use placeholders bind their values. The ordering column comes from
				// AlarmInfoBean.ALERT_START_TIME.
				Cursor aCursor=dbOperationUtil.select	(" select * from "+table+" where GpsUserID="+gpsuserId+" order by "+AlarmInfoBean.ALERT_START_TIME+" desc limit 10 offset "+(page-1)*10,null);
				while(aCursor.moveToNext()){
					AlarmInfoBean bean=new AlarmInfoBean(aCursor);
					endList.add(bean);
				}
			}catch (Exception e) {
				Log.i("", e.getMessage());
			}



			// Reached even after an inner failure, so success true here does not prove the query
			// ran.
			dbRespon.setSuccess(true);
			dbRespon.setMessage("获取数据成功");
			dbRespon.setObject(endList);

			dbOperationUtil.close();

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/*根据createTime*/
	public static DataBaseRespon getAlarmInfoListByCreateTime(int page){
		// Same paging as getAlarmInfoList, with 10 rows per page and the offset (page - 1) * 10,
		// but ordered by CreateTime. All rows written by one insertAlarmInfoList call share a
		// CreateTime, so the order within a single batch is not fixed by this query.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table="AlarmInfo";
			List<AlarmInfoBean> endList=new ArrayList<>();
			try{
				Cursor aCursor=dbOperationUtil.select	(" select * from "+table+" where GpsUserID="+gpsuserId+" order by CreateTime desc limit 10 offset "+(page-1)*10,null);
				while(aCursor.moveToNext()){
					AlarmInfoBean bean=new AlarmInfoBean(aCursor);
					endList.add(bean);
				}
			}catch (Exception e) {
				Log.i("", e.getMessage());
			}



			dbRespon.setSuccess(true);
			dbRespon.setMessage("获取数据成功");
			dbRespon.setObject(endList);

			dbOperationUtil.close();

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/*更新报警状态*/
	public static DataBaseRespon updateAlarmInfo(String id){
		// Marks one alarm as read by setting the read flag to "2" for rows with this ALERT_ID. The
		// "1" written at insert time means unread. ALERT_ID is also in the column list but is set
		// to the value it is matched on. No GpsUserID filter is applied, so matching rows of any
		// GPS user change.
		DataBaseRespon result=new DataBaseRespon();
		try{
			OperationDataBaseUtil dbOperationUtil=DataBaseManager.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			// The boolean returned by update becomes the success flag directly. An exception is
			// caught below and its message is returned instead.
			boolean resultBool=dbOperationUtil.update(false, "AlarmInfo",new String[]{AlarmInfoBean.ALERT_ID,AlarmInfoBean.IS_READ_STATUS}, new String[]{id,"2"}, AlarmInfoBean.ALERT_ID+"=?  ", new String[]{id});
			result.setSuccess(resultBool);
			result.setMessage("");
			dbOperationUtil.close();
		}catch (Exception e){
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	/**请求胜出，报警列表，并写入本地数据库（批量数据信息）**/
	public static DataBaseRespon insertOfflineAlarmInfoList(List<AlarmInfoBean> listInfoBean){
		// Replaces the contents of OfflineAlarmInfo with the given list. Each row is stored with
		// read flag "1", selection flag isSelect "0", the batch CreateTime and the current
		// GpsUserID. The selection readers and updateOfflineAlarmInfo work on that isSelect
		// column.
		DataBaseRespon dbRespon = new DataBaseRespon();

		String nowTime=DateUtil.getNow();
		String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table="OfflineAlarmInfo";

		// There are 30 columns here, matched by position to 30 values per alarm. Compared with
		// AlarmInfo, this table adds ERROR_STATUS, AlertTimeForOffline and isSelect.
		String[] columns=new String[]{
				AlarmInfoBean.CAR_ID,	//	车辆编号

				// 车主相关信息
				AlarmInfoBean.CAR_OWNERS,	//	车主姓名
				AlarmInfoBean.CAR_OWNERS_TEL,	//	车主电话

				AlarmInfoBean.CAR_MARK,	//	车牌号
				AlarmInfoBean.ALERT_ID,	//	报警编号

				// 报警类型信息
				AlarmInfoBean.ALERT_TYPE,	//	报警类型名称
				AlarmInfoBean.ALERT_START_TIME,	//	报警发生时间
				AlarmInfoBean.ALERT_END_TIME,	//	报警结束时间

				AlarmInfoBean.COMPANY_NAME,	//	所属公司

				// 报警信息
				AlarmInfoBean.ALERT_TYPE_ID,	//	报警类型编号
				AlarmInfoBean.ALERT_TIME,	//	报警时长
				AlarmInfoBean.SPEED_MAX,	//	最高速度
				AlarmInfoBean.SPEED_MIN,	//	最低速度
				AlarmInfoBean.SPEED_PER,	//	平均速度

				// 报警经纬度信息
				AlarmInfoBean.START_LON,	//  报警开始经度
				AlarmInfoBean.START_LAT,	//  报警开始纬度
				AlarmInfoBean.END_LON		,	//  报警结束经度
				AlarmInfoBean.END_LAT			,		//  报警结束纬度

				AlarmInfoBean.CAR_MARK_TYPE,	//	车牌颜色

				AlarmInfoBean.STATUS,	//	报警处理状态

				AlarmInfoBean.HANDLER_AGENT_ID,	//	处理报警机构编号
				AlarmInfoBean.HANDLE_TIME	,		//	处理时间
				AlarmInfoBean.HANDLE_RESULT,	//	处理结果
				AlarmInfoBean.APPEAL_STATUS,
				AlarmInfoBean.IS_READ_STATUS,
				AlarmInfoBean.ERROR_STATUS,
				"CreateTime",
				"AlertTimeForOffline",
				"isSelect",
				"GpsUserID"
		};

		// 数据集合
		Object[] objects=null;
		List<Object[]> listObject=new ArrayList<>();
		for(int i=0,length=listInfoBean.size();i<length;i++){
			AlarmInfoBean ai=listInfoBean.get(i);

			// Every alarm starts unselected ("0") even if it was selected before the refresh,
			// because the old rows are removed first.
			objects=new String[]{
					ai.getCarID(),	//	车辆编号

					// 车主相关信息
					ai.getCarOwners(),	//	车主姓名
					ai.getCarOwnersTel(),	//	车主电话

					ai.getCarMark(),	//	车牌号
					ai.getAlertID(),	//	报警编号

					// 报警类型信息
					ai.getAlertType(),	//	报警类型名称
					ai.getAlertStartTime(),	//	报警发生时间
					ai.getAlertEndTime(),	//	报警结束时间

					ai.getCompanyName(),	//	所属公司

					// 报警信息
					ai.getAlertTypeID(),	//	报警类型编号
					ai.getAlertTime(),	//	报警时长
					ai.getSpeedMax(),	//	最高速度
					ai.getSpeedMin(),	//	最低速度
					ai.getSpeedPer(),	//	平均速度

					// 报警经纬度信息
					String.valueOf(ai.getStartLon()) ,	//  报警开始经度
					String.valueOf(ai.getStartLat()),	//  报警开始纬度
					String.valueOf(ai.getEndLon())	,	//  报警结束经度
					String.valueOf(ai.getEndLat())	,		//  报警结束纬度

					ai.getCarMarkType(),	//	车牌颜色

					ai.getStatus(),	//	报警处理状态

					ai.getHandleAgentID(),	//	处理报警机构编号
					ai.getHandleTime(),		//	处理时间
					ai.getHandleResult(),	//	处理结果
					ai.getAppealStatus(),
					"1",//默认为1，标记为未读消息
					ai.getErrorStatus(),
					nowTime,
					ai.getAlertTimeForOffline(),
					"0",
					gpsuserId

			};
			listObject.add(objects);
		}
		// A delete with a null where clause and null arguments removes every row, including rows
		// of other GpsUserIDs. It must run before the insert, or repeated refreshes would pile up
		// copies. Because the delete comes first, a failed insert leaves the table empty.
		dbOperationUtil.delete(false, table, null, null);
		boolean resultBool=dbOperationUtil.insertBySql(table, columns, listObject);
		dbOperationUtil.close();

		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}

	/**查询胜出报警数据*/
	public static DataBaseRespon getOfflineAlarmInfoList(int isRead,String carMark){
		// Lists offline alarms for the current GPS user whose APPEAL_STATUS equals isRead and
		// whose plate contains carMark, oldest start time first. The plate filter is bound as "%"
		// + carMark + "%". For example, "123" matches any plate containing 123, and an empty
		// string matches every non-null plate. A null carMark becomes the text "null" through
		// string concatenation.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table="OfflineAlarmInfo";
			List<AlarmInfoBean> endList=new ArrayList<>();
			try{
				// isRead is an int written straight into the SQL, while carMark is bound through
				// the single "?" placeholder.
				Cursor aCursor=dbOperationUtil.select	(" select * from "+table+" where GpsUserID="+gpsuserId
						+" and "+AlarmInfoBean.APPEAL_STATUS+"="+isRead+" and CarMark like ? order by "+AlarmInfoBean.ALERT_START_TIME,
						new String[]{"%"+carMark+"%"});
				while(aCursor.moveToNext()){
					AlarmInfoBean bean=new AlarmInfoBean(aCursor);
					endList.add(bean);
				}
			}catch (Exception e) {
				Log.i("", e.getMessage());
			}



			dbRespon.setSuccess(true);
			dbRespon.setMessage("获取数据成功");
			dbRespon.setObject(endList);

			dbOperationUtil.close();

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**查询被勾选后的胜出报警数据*/
	public static DataBaseRespon getOfflineAlarmInfoListForSelect(){
		// Returns the current GPS user's offline alarms that are marked as selected (isSelect
		// '1'). The flag is seeded as '0' by insertOfflineAlarmInfoList and changed by
		// updateOfflineAlarmInfo. Query errors are logged and yield an empty list with success
		// true.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId=String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table="OfflineAlarmInfo";
			List<AlarmInfoBean> endList=new ArrayList<>();
			try{
				Cursor aCursor=dbOperationUtil.select	(" select * from "+table+" where GpsUserID="+gpsuserId
						+" and isSelect='1'",null);
				while(aCursor.moveToNext()){
					AlarmInfoBean bean=new AlarmInfoBean(aCursor);
					endList.add(bean);
				}
			}catch (Exception e) {
				Log.i("", e.getMessage());
			}



			dbRespon.setSuccess(true);
			dbRespon.setMessage("获取数据成功");
			dbRespon.setObject(endList);

			dbOperationUtil.close();

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/** 转换为 SQL 字符串字面量 */
	private static String toSqlLiteral(String value) {
		// Quotes a value as an SQL string literal by doubling each single quote and wrapping the
		// result in quotes. For example, O'Neil becomes 'O''Neil'. A null value throws
		// NullPointerException from replace.
		return "'" + value.replace("'", "''") + "'";
	}

	/** 将逗号分隔的编号转换为 SQL 字面量列表 */
	private static String toSqlInList(String ids) {
		// Turns a comma-separated ID string into a list of quoted literals for an IN clause. Each
		// piece is trimmed, one pair of surrounding quotes is removed if present, and the piece is
		// requoted. For example, " 12, '34' ,56" gives '12','34','56'. String.split drops trailing
		// empty pieces, so "1,2," gives '1','2', while ",1" gives '','1' and an empty string gives
		// ''.
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String v = id.trim();
			// The length check keeps a lone quote character from being stripped to nothing. That
			// single "'" is then escaped as ''''.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			// The comma is added before every piece except the first, so the output has no leading
			// or trailing separator.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(toSqlLiteral(v));
		}
		return sb.toString();
	}

	/**更新胜出报警#勾选信息#***/
	public static DataBaseRespon updateOfflineAlarmInfo(String alertId,String status){
		// Sets the selection flag of offline alarms. An alertId of exactly "0" acts as select-all
		// or deselect-all and affects every row with APPEAL_STATUS 0 and STATUS 0. Any other
		// alertId is treated as a comma-separated ID list. For example, ("7,9", "1") runs "update
		// OfflineAlarmInfo set isSelect='1' where ALERT_ID in ('7','9')". Neither branch filters
		// by GpsUserID.
		DataBaseRespon result=new DataBaseRespon();
		try{
			OperationDataBaseUtil dbOperationUtil=DataBaseManager.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			// Both the status and the IDs pass through the quoting helpers above because execSQL
			// takes finished SQL text, not bound arguments. Success is reported whenever execSQL
			// does not throw, even if no row matched.
			dbOperationUtil.execSQL(true, "0".equals(alertId)?"update OfflineAlarmInfo set isSelect="+toSqlLiteral(status)+" where "+AlarmInfoBean.APPEAL_STATUS+"=0 and "+AlarmInfoBean.STATUS+"=0":"update OfflineAlarmInfo set isSelect="+toSqlLiteral(status)+" where "+AlarmInfoBean.ALERT_ID+" in ("+toSqlInList(alertId)+")");
			result.setSuccess(true);
			result.setMessage("更新数据成功");
			dbOperationUtil.close();
		}catch (Exception e){
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	/**查询胜出报警数据是否被全部#勾选**/
	public static DataBaseRespon isSelectAllAlarm(){
		// Sets success to true when at least one offline alarm with STATUS 0 and APPEAL_STATUS 0
		// is still unselected, and false when none is. That is the same set of rows the "0" branch
		// of updateOfflineAlarmInfo updates. No GpsUserID filter is applied.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table="OfflineAlarmInfo";
			try{
				Cursor aCursor=dbOperationUtil.select	(" select * from "+table+" where "
						+" isSelect='0' and "+AlarmInfoBean.STATUS+"=0 and "+AlarmInfoBean.APPEAL_STATUS+"=0",null);
				// Only the row count is used, so the rows themselves are never read.
				if(aCursor.getCount()>0){
					dbRespon.setSuccess(true);
				}else{
					dbRespon.setSuccess(false);
				}
			}catch (Exception e) {
				// If the query throws, success is not set on this path and keeps DataBaseRespon's
				// initial value, while the message below still says the read succeeded.
				Log.i("", e.getMessage());
			}
			dbRespon.setMessage("获取数据成功");
			dbOperationUtil.close();
		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**
	 * 请求申诉 请求批量报警列表，并写入本地数据库（批量数据信息）
	 * */
	public static DataBaseRespon insertAppealAlarmInfoList(ArrayList<AlarmInfoBean> listInfoBean) {

		// Appends a batch of appeal alarms to AppealAlarm without clearing the table. The rows
		// carry ERROR_STATUS instead of a read flag, plus the batch CreateTime that
		// getAppealAlarmInfoList and deleteAppealAlarmInfo compare against their cutoff. This
		// overload takes an ArrayList, so an argument whose static type is List matches neither
		// overload.
		DataBaseRespon dbRespon = new DataBaseRespon();

		String nowTime = DateUtil.getNow();
		String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table = "AppealAlarm";

		// There are 27 columns, matched by position to 27 values per alarm. The single-row
		// overload below uses the same column list.
		String[] columns = new String[]{AlarmInfoBean.CAR_ID, // 车辆编号

				// 车主相关信息
				AlarmInfoBean.CAR_OWNERS, // 车主姓名
				AlarmInfoBean.CAR_OWNERS_TEL, // 车主电话

				AlarmInfoBean.CAR_MARK, // 车牌号
				AlarmInfoBean.ALERT_ID, // 报警编号

				// 报警类型信息
				AlarmInfoBean.ALERT_TYPE, // 报警类型名称
				AlarmInfoBean.ALERT_START_TIME, // 报警发生时间
				AlarmInfoBean.ALERT_END_TIME, // 报警结束时间

				AlarmInfoBean.COMPANY_NAME, // 所属公司

				// 报警信息
				AlarmInfoBean.ALERT_TYPE_ID, // 报警类型编号
				AlarmInfoBean.ALERT_TIME, // 报警时长
				AlarmInfoBean.SPEED_MAX, // 最高速度
				AlarmInfoBean.SPEED_MIN, // 最低速度
				AlarmInfoBean.SPEED_PER, // 平均速度

				// 报警经纬度信息
				AlarmInfoBean.START_LON, // 报警开始经度
				AlarmInfoBean.START_LAT, // 报警开始纬度
				AlarmInfoBean.END_LON, // 报警结束经度
				AlarmInfoBean.END_LAT, // 报警结束纬度

				AlarmInfoBean.CAR_MARK_TYPE, // 车牌颜色

				AlarmInfoBean.STATUS, // 报警处理状态

				AlarmInfoBean.HANDLER_AGENT_ID, // 处理报警机构编号
				AlarmInfoBean.HANDLE_TIME, // 处理时间
				AlarmInfoBean.HANDLE_RESULT, // 处理结果
				AlarmInfoBean.APPEAL_STATUS,
				AlarmInfoBean.ERROR_STATUS,
				"CreateTime",
				"GpsUserID"};

		// 数据集合
		Object[] objects = null;
		List<Object[]> listObject = new ArrayList<>();
		for (int i = 0, length = listInfoBean.size(); i < length; i++) {
			AlarmInfoBean ai = listInfoBean.get(i);
			objects = new String[]{ai.getCarID(), // 车辆编号

					// 车主相关信息
					ai.getCarOwners(), // 车主姓名
					ai.getCarOwnersTel(), // 车主电话

					ai.getCarMark(), // 车牌号
					ai.getAlertID(), // 报警编号

					// 报警类型信息
					ai.getAlertType(), // 报警类型名称
					ai.getAlertStartTime(), // 报警发生时间
					ai.getAlertEndTime(), // 报警结束时间

					ai.getCompanyName(), // 所属公司

					// 报警信息
					ai.getAlertTypeID(), // 报警类型编号
					ai.getAlertTime(), // 报警时长
					ai.getSpeedMax(), // 最高速度
					ai.getSpeedMin(), // 最低速度
					ai.getSpeedPer(), // 平均速度

					// 报警经纬度信息
					String.valueOf(ai.getStartLon()), // 报警开始经度
					String.valueOf(ai.getStartLat()), // 报警开始纬度
					String.valueOf(ai.getEndLon()), // 报警结束经度
					String.valueOf(ai.getEndLat()), // 报警结束纬度

					ai.getCarMarkType(), // 车牌颜色

					ai.getStatus(), // 报警处理状态

					ai.getHandleAgentID(), // 处理报警机构编号
					ai.getHandleTime(), // 处理时间
					ai.getHandleResult(), // 处理结果
					ai.getAppealStatus(),
					ai.getErrorStatus(),
					nowTime,
					gpsuserId
			};
			listObject.add(objects);
		}
		// The whole list goes to insertBySql at once, and its boolean is the only result reported.
		boolean resultBool = dbOperationUtil.insertBySql(table, columns, listObject);
		dbOperationUtil.close();

		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}

	/**
	 * 请求申诉 单个报警详细信息，并写入本地数据库（单条数据信息）
	 * 
	 * @param alarmInfoBean
	 */
	public static DataBaseRespon insertAppealAlarmInfoList(AlarmInfoBean alarmInfoBean) {

		// Single-row form of the appeal insert. It uses the same columns and value layout as the
		// batch overload but calls insert instead of insertBySql. Java picks this overload when
		// the argument's static type is AlarmInfoBean.
		DataBaseRespon dbRespon = new DataBaseRespon();

		String nowTime = DateUtil.getNow();
		String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table = "AppealAlarm";

		String[] columns = new String[]{AlarmInfoBean.CAR_ID, // 车辆编号

				// 车主相关信息
				AlarmInfoBean.CAR_OWNERS, // 车主姓名
				AlarmInfoBean.CAR_OWNERS_TEL, // 车主电话

				AlarmInfoBean.CAR_MARK, // 车牌号
				AlarmInfoBean.ALERT_ID, // 报警编号

				// 报警类型信息
				AlarmInfoBean.ALERT_TYPE, // 报警类型名称
				AlarmInfoBean.ALERT_START_TIME, // 报警发生时间
				AlarmInfoBean.ALERT_END_TIME, // 报警结束时间

				AlarmInfoBean.COMPANY_NAME, // 所属公司

				// 报警信息
				AlarmInfoBean.ALERT_TYPE_ID, // 报警类型编号
				AlarmInfoBean.ALERT_TIME, // 报警时长
				AlarmInfoBean.SPEED_MAX, // 最高速度
				AlarmInfoBean.SPEED_MIN, // 最低速度
				AlarmInfoBean.SPEED_PER, // 平均速度

				// 报警经纬度信息
				AlarmInfoBean.START_LON, // 报警开始经度
				AlarmInfoBean.START_LAT, // 报警开始纬度
				AlarmInfoBean.END_LON, // 报警结束经度
				AlarmInfoBean.END_LAT, // 报警结束纬度
				AlarmInfoBean.CAR_MARK_TYPE, // 车牌颜色

				AlarmInfoBean.STATUS, // 报警处理状态

				AlarmInfoBean.HANDLER_AGENT_ID, // 处理报警机构编号
				AlarmInfoBean.HANDLE_TIME, // 处理时间
				AlarmInfoBean.HANDLE_RESULT, // 处理结果
				AlarmInfoBean.APPEAL_STATUS,
				AlarmInfoBean.ERROR_STATUS,
				"CreateTime",
				"GpsUserID"};

		// 数据集合
		String[] objects = null;

		AlarmInfoBean ai = alarmInfoBean;
		objects = new String[]{ai.getCarID(), // 车辆编号

				// 车主相关信息
				ai.getCarOwners(), // 车主姓名
				ai.getCarOwnersTel(), // 车主电话

				ai.getCarMark(), // 车牌号
				ai.getAlertID(), // 报警编号

				// 报警类型信息
				ai.getAlertType(), // 报警类型名称
				ai.getAlertStartTime(), // 报警发生时间
				ai.getAlertEndTime(), // 报警结束时间

				ai.getCompanyName(), // 所属公司

				// 报警信息
				ai.getAlertTypeID(), // 报警类型编号
				ai.getAlertTime(), // 报警时长
				ai.getSpeedMax(), // 最高速度
				ai.getSpeedMin(), // 最低速度
				ai.getSpeedPer(), // 平均速度

				// 报警经纬度信息
				String.valueOf(ai.getStartLon()), // 报警开始经度
				String.valueOf(ai.getStartLat()), // 报警开始纬度
				String.valueOf(ai.getEndLon()), // 报警结束经度
				String.valueOf(ai.getEndLat()), // 报警结束纬度

				ai.getCarMarkType(), // 车牌颜色

				ai.getStatus(), // 报警处理状态

				ai.getHandleAgentID(), // 处理报警机构编号
				ai.getHandleTime(), // 处理时间
				ai.getHandleResult(), // 处理结果
				ai.getAppealStatus(),
				ai.getErrorStatus(),
				nowTime,
				gpsuserId
		};
		// insert takes the String array directly, so objects is declared as String[] here rather
		// than Object[].
		boolean resultBool = dbOperationUtil.insert(true, table, columns, objects);
		dbOperationUtil.close();

		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}

	/**
	 * 请求申诉反馈 请求批量报警列表，并写入本地数据库（批量数据信息）
	 */
	public static DataBaseRespon insertAppealOrFeedBackAlarmInfoList(List<AlarmInfoBean> listInfoBean) {

		// Replaces the contents of AppealOrFeedBackAlarmInfo. Every existing row is deleted, then
		// the list is inserted with read flag "1", the batch CreateTime and the current GpsUserID.
		// getAppealOrFeedBackAlarmInfoList reads this table back without a GpsUserID filter.
		DataBaseRespon dbRespon = new DataBaseRespon();

		String nowTime = DateUtil.getNow();
		String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table = "AppealOrFeedBackAlarmInfo";

		String[] columns = new String[]{AlarmInfoBean.CAR_ID, // 车辆编号

				// 车主相关信息
				AlarmInfoBean.CAR_OWNERS, // 车主姓名
				AlarmInfoBean.CAR_OWNERS_TEL, // 车主电话

				AlarmInfoBean.CAR_MARK, // 车牌号
				AlarmInfoBean.ALERT_ID, // 报警编号

				// 报警类型信息
				AlarmInfoBean.ALERT_TYPE, // 报警类型名称
				AlarmInfoBean.ALERT_START_TIME, // 报警发生时间
				AlarmInfoBean.ALERT_END_TIME, // 报警结束时间

				AlarmInfoBean.COMPANY_NAME, // 所属公司

				// 报警信息
				AlarmInfoBean.ALERT_TYPE_ID, // 报警类型编号
				AlarmInfoBean.ALERT_TIME, // 报警时长
				AlarmInfoBean.SPEED_MAX, // 最高速度
				AlarmInfoBean.SPEED_MIN, // 最低速度
				AlarmInfoBean.SPEED_PER, // 平均速度

				// 报警经纬度信息
				AlarmInfoBean.START_LON, // 报警开始经度
				AlarmInfoBean.START_LAT, // 报警开始纬度
				AlarmInfoBean.END_LON, // 报警结束经度
				AlarmInfoBean.END_LAT, // 报警结束纬度

				AlarmInfoBean.CAR_MARK_TYPE, // 车牌颜色

				AlarmInfoBean.STATUS, // 报警处理状态

				AlarmInfoBean.HANDLER_AGENT_ID, // 处理报警机构编号
				AlarmInfoBean.HANDLE_TIME, // 处理时间
				AlarmInfoBean.HANDLE_RESULT, // 处理结果
				AlarmInfoBean.APPEAL_STATUS,
				AlarmInfoBean.IS_READ_STATUS,
				"CreateTime",
				"GpsUserID"};

		// 数据集合
		Object[] objects = null;
		List<Object[]> listObject = new ArrayList<>();
		for (int i = 0, length = listInfoBean.size(); i < length; i++) {
			AlarmInfoBean ai = listInfoBean.get(i);
			objects = new String[]{ai.getCarID(), // 车辆编号

					// 车主相关信息
					ai.getCarOwners(), // 车主姓名
					ai.getCarOwnersTel(), // 车主电话

					ai.getCarMark(), // 车牌号
					ai.getAlertID(), // 报警编号

					// 报警类型信息
					ai.getAlertType(), // 报警类型名称
					ai.getAlertStartTime(), // 报警发生时间
					ai.getAlertEndTime(), // 报警结束时间

					ai.getCompanyName(), // 所属公司

					// 报警信息
					ai.getAlertTypeID(), // 报警类型编号
					ai.getAlertTime(), // 报警时长
					ai.getSpeedMax(), // 最高速度
					ai.getSpeedMin(), // 最低速度
					ai.getSpeedPer(), // 平均速度

					// 报警经纬度信息
					String.valueOf(ai.getStartLon()), // 报警开始经度
					String.valueOf(ai.getStartLat()), // 报警开始纬度
					String.valueOf(ai.getEndLon()), // 报警结束经度
					String.valueOf(ai.getEndLat()), // 报警结束纬度

					ai.getCarMarkType(), // 车牌颜色

					ai.getStatus(), // 报警处理状态

					ai.getHandleAgentID(), // 处理报警机构编号
					ai.getHandleTime(), // 处理时间
					ai.getHandleResult(), // 处理结果
					ai.getAppealStatus(),
					"1",
					nowTime,
					gpsuserId
			};
			listObject.add(objects);
		}
		// Clearing comes before the insert, so the table mirrors only the latest list.
		// deleteAppealOrFeedBackAlarmInfoList performs the same full clear on its own.
		dbOperationUtil.delete(false, table, null, null);
		boolean resultBool = dbOperationUtil.insertBySql(table, columns, listObject);
		dbOperationUtil.close();

		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}

	/**
	 * 请求申诉反馈 获取需要显示的数据，按照型状态 1.消息 2.车辆 3.处理
	 * 
	 * @param alarmType
	 */
	public static DataBaseRespon getAppealOrFeedBackAlarmInfoList(int alarmType) {
		// Chooses a query by alarmType. A value of 1 returns rows with APPEAL_STATUS 1, highest
		// STATUS first. A value of 2 returns rows with STATUS 0 and APPEAL_STATUS 0. A value of 3
		// returns rows with APPEAL_STATUS 2. Any other value leaves the query empty, and the
		// method still reports success with an empty list. The handle is closed after the inner
		// try, so a failed query does not skip the close.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil datbase = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String sql = "";
			String table = "AppealOrFeedBackAlarmInfo";
			List<AlarmInfoBean> endList = new ArrayList<>();
			try {
				// 消息
				if (alarmType == 1) {
					sql = "select * from " + table + " where " + AlarmInfoBean.APPEAL_STATUS + "=1 order by "
							+ AlarmInfoBean.STATUS + " DESC";
				} else
					// 车辆
					if (alarmType == 2) {
						sql = "select * from " + table + " where " + AlarmInfoBean.STATUS + "=0 and "
								+ AlarmInfoBean.APPEAL_STATUS + "=0";
					} else
						// 处理
						if (alarmType == 3) {
							sql = "select * from " + table + " where " + AlarmInfoBean.APPEAL_STATUS + "=2";
						}
				Cursor aCursor = datbase.select(sql, null);
				while (aCursor.moveToNext()) {
					AlarmInfoBean bean = new AlarmInfoBean(aCursor);
					endList.add(bean);
				}

			} catch (Exception e) {
				Log.i("", e.getMessage());
			}
			datbase.close();
			dbRespon.setObject(endList);
			dbRespon.setSuccess(true);
			dbRespon.setMessage("获取数据成功");

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}

		return dbRespon;
	}

	/**
	 * 申诉完成后，删除申诉列表数据
	 */
	public static DataBaseRespon deleteAppealOrFeedBackAlarmInfoList() {
		// Deletes every row of AppealOrFeedBackAlarmInfo for all GPS users and reports success
		// unconditionally. There is no try/catch, so a failure in delete reaches the caller.
		DataBaseRespon dbRespon = new DataBaseRespon();
		OperationDataBaseUtil datbase = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
		datbase.delete(false, "AppealOrFeedBackAlarmInfo", null, null);
		datbase.close();
		dbRespon.setSuccess(true);
		return dbRespon;
	}

	/**
	 * 根据处理时间,查询申诉报警
	 * 
	 * @param isTime
	 */
	public static DataBaseRespon getAppealAlarmInfoList(String isTime) {
		// Returns the current GPS user's appeal alarms with STATUS 0 whose CreateTime is at or
		// after a cutoff that DateUtil.getBeforeTime derives from isTime. The comparison is
		// between the stored CreateTime text and the cutoff string, so both must share one
		// sortable format. Success is true only when at least one row is found.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table = "AppealAlarm";
			List<AlarmInfoBean> endList = new ArrayList<>();
			try {
				// The cutoff is bound as a parameter, but GpsUserID is written into the SQL text.
				// Rows set to STATUS 1 by updateAppealAlarmInfo drop out of this result.
				Cursor aCursor = dbOperationUtil.select("select * from " + table + " where CreateTime >= ?"
						+ " and " + AlarmInfoBean.STATUS + "=0 and GpsUserID="+gpsuserId,
						new String[]{DateUtil.getBeforeTime(isTime, 2)});
				while (aCursor.moveToNext()) {
					AlarmInfoBean bean = new AlarmInfoBean(aCursor);
					endList.add(bean);
				}
			} catch (Exception e) {
				Log.i("", e.getMessage());
			}

			if (endList.size() > 0) {
				dbRespon.setSuccess(true);
			} else {
				dbRespon.setSuccess(false);
			}
			dbRespon.setMessage("获取数据成功");
			dbRespon.setObject(endList);

			dbOperationUtil.close();

		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**
	 * Deletes the current user's appeal alarms created before the same cutoff that
	 * getAppealAlarmInfoList uses. For the same isTime, the "<" here is the exact complement of
	 * the reader's ">=", so together they keep only the recent window. Success is true whenever
	 * delete does not throw.
	 */
	public static DataBaseRespon deleteAppealAlarmInfo(String isTime) {
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			dbOperationUtil.delete(true, "AppealAlarm",
					"CreateTime<? and GpsUserID=?",
					new String[] { DateUtil.getBeforeTime(isTime, 2),gpsuserId });
			dbRespon.setSuccess(true);
			dbRespon.setMessage("数据删除成功");
			dbOperationUtil.close();
		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**
	 * 根据alertIds集合,查询得到申诉报警集合
	 * 
	 * @param alertIds
	 */
	public static DataBaseRespon getAlarmInfoListByAlertIds(String alertIds) {
		// Reads from OfflineAlarmInfo, not AppealAlarm. It returns the current GPS user's rows
		// whose ALERT_ID appears in the comma-separated alertIds. For example, "3,'5'" becomes "in
		// ('3','5')" through toSqlInList. Errors during the query are logged, and the method still
		// reports success with an empty list.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			String gpsuserId = String.valueOf(TApplication.userInfoBean.getGpsUserID());
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			String table = "OfflineAlarmInfo";
			List<AlarmInfoBean> endList = new ArrayList<>();
			try {
				Cursor aCursor = dbOperationUtil.select(" select * from " + table + " where GpsUserID="+gpsuserId+" and "+AlarmInfoBean.ALERT_ID + " in (" + toSqlInList(alertIds) + ")",
						null);
				while (aCursor.moveToNext()) {
					AlarmInfoBean bean = new AlarmInfoBean(aCursor);
					endList.add(bean);
				}
			} catch (Exception e) {
				Log.i("", e.getMessage());
			}
			dbRespon.setSuccess(true);
			dbRespon.setMessage("获取数据成功");
			dbRespon.setObject(endList);
			dbOperationUtil.close();
		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**
	 * 更新申诉报警处理状态
	 */
	public static DataBaseRespon updateAppealAlarmInfo(String id) {
		// Sets STATUS to 1 for the listed IDs in AppealAlarm, which removes them from the STATUS 0
		// results of getAppealAlarmInfoList. The id string may hold several comma-separated IDs.
		// No GpsUserID filter is applied, and success is reported whenever execSQL does not throw.
		DataBaseRespon result = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			dbOperationUtil.execSQL(true, "update AppealAlarm set " + AlarmInfoBean.STATUS + "=1 where "
					+ AlarmInfoBean.ALERT_ID + " in (" + toSqlInList(id) + ")");
			result.setSuccess(true);
			result.setMessage("更新数据成功");
			dbOperationUtil.close();
		} catch (Exception e) {
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * 更新报警结束时间
	 */

	public static DataBaseRespon updateAlarmEndTime(String alertId, String endTime) {
		// Replaces the end time of every AlarmInfo row with this ALERT_ID, for any GPS user.
		// ALERT_ID appears among the columns but keeps the same value. The boolean returned by
		// update is the success flag.
		DataBaseRespon result = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			boolean resultBool = dbUtil.update(false, "AlarmInfo", new String[] { AlarmInfoBean.ALERT_ID,AlarmInfoBean.ALERT_END_TIME },
					new String[] { alertId,endTime }, AlarmInfoBean.ALERT_ID+"=?  ", new String[] { alertId });
			result.setSuccess(resultBool);
			result.setMessage("");
			dbUtil.close();
		} catch (Exception e) {
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	//----------------------------------------------------------搜索框（通过输入车牌号数字）----------------------------------------------------------

	/**搜索框车辆列表写入本地数据库（先清空再批量写入）*/
	public static DataBaseRespon insertCarSearchList(List<CarThreadBean> carList){
		// Replaces the contents of AllCarInfo with the search results. Every existing row is
		// deleted first, so any Location or isCollect edits made earlier by updateCarThread or
		// updateCarCollectStatus are overwritten by the values in this list. There are 20 columns,
		// paired by position with the 20 values built per car.
		DataBaseRespon dbRespon = new DataBaseRespon();
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table="AllCarInfo";
		String[] columns=new String[]{"CarID","CarMark","Latitude","Longitude","Location","Speed","Speed2",
				"RecordTime","Flag","AlertStatus","StatusInfo","TerminalID","Last_Oil","LatLon","TerminalVer",
				"Angle","LastUpdateTime","ServicePayFlag","CompanyName","isCollect"};

		List<Object[]> listObject=new ArrayList<>();
		for(int i=0,length=carList.size();i<length;i++){
			CarThreadBean bean=carList.get(i);
			// isCollect is stored as the text "true" or "false", the same form
			// updateCarCollectStatus writes.
			listObject.add(new String[]{
					String.valueOf(bean.getCarID()),
					bean.getCarMark(),
					String.valueOf(bean.getLatitude()),
					String.valueOf(bean.getLongitude()),
					bean.getLocation(),
					String.valueOf(bean.getSpeed()),
					String.valueOf(bean.getSpeed2()),
					bean.getRecordTime(),
					String.valueOf(bean.getFlag()),
					bean.getAlertStatus(),
					bean.getStatusInfo(),
					bean.getTerminalID(),
					String.valueOf(bean.getLast_Oil()),
					bean.getLatLon(),
					String.valueOf(bean.getTerminalVer()),
					String.valueOf(bean.getAngle()),
					bean.getLastUpdateTime(),
					bean.getServicePayFlag(),
					bean.getCompanyName(),
					String.valueOf(bean.isCollect())
			});
		}
		// Clearing must precede the insert; otherwise a car returned by two searches would appear
		// twice. There is no try/catch here, so an exception reaches the caller.
		dbOperationUtil.delete(false, table, null, null);
		boolean resultBool=dbOperationUtil.insertBySql(table, columns, listObject);
		dbOperationUtil.close();

		dbRespon.setSuccess(resultBool);
		return dbRespon;
	}

	/**
	 * 搜索车辆时，根据车牌号查询车辆信息
	 * 
	 * @param carMark
	 */
	public static DataBaseRespon getCarByConditionSearch(String carMark) {
		// Finds cars in AllCarInfo whose plate contains carMark, ordered by plate. For example,
		// "88" is bound as "%88%". Rows are built with the two-argument CarThreadBean constructor,
		// unlike getCollectCar. Query errors are logged, and the method still returns success with
		// an empty list.
		DataBaseRespon dbRespon = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

			List<CarThreadBean> endList = new ArrayList<>();
			String sql = "select * from " + "AllCarInfo" + " where CarMark like ? order by CarMark";
			try {
				Cursor aCursor = dbOperationUtil.select(sql, new String[]{"%" + carMark + "%"});
				while (aCursor.moveToNext()) {
					CarThreadBean model = new CarThreadBean(aCursor, 0);
					endList.add(model);
				}
			} catch (Exception e) {
				Log.i("", e.getMessage());
			}
			dbRespon.setSuccess(true);
			dbRespon.setMessage("");
			dbRespon.setObject(endList);
			dbOperationUtil.close();
		} catch (Exception e) {
			dbRespon.setSuccess(false);
			dbRespon.setMessage(e.getMessage());
		}
		return dbRespon;
	}

	/**
	 * 车辆报警统计数据批量入库
	 * 
	 * @param carAlarmInfos
	 */
	public static DataBaseRespon insertCarAlarmList(
			List<ReportCarAlarmBean> carAlarmInfos,String from,String to) {

		// Replaces ReportAlarmCarInfo with one statistics row per car. Each row records the given
		// from and to as its begin and end times, so getCarAlarmList can match the reporting
		// period exactly. Because the table is cleared first, only the last stored period remains,
		// and a read for any other from/to pair returns no rows.
		DataBaseRespon result = new DataBaseRespon();
		OperationDataBaseUtil dbOperationUtil = DataBaseManager
				.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));

		String table = "ReportAlarmCarInfo";
		String[] columns = new String[]{ReportCarAlarmBean.CAR_ID, ReportCarAlarmBean.CAR_MARK,

				ReportCarAlarmBean.NOCTURNAL_MOVEMENT, ReportCarAlarmBean.OFFLINE_DISPLACEMENT,
				ReportCarAlarmBean.OVER_SPEED_CAR_COUNT, ReportCarAlarmBean.UN_SAFETY_COUNT,
				ReportCarAlarmBean.TIRED_CAR_COUNT, ReportCarAlarmBean.PLAY_PHONE_COUNT,
				ReportCarAlarmBean.CAMERA_ALARM_COUNT,ReportCarAlarmBean.BEGIN_TIME,
				ReportCarAlarmBean.END_TIIME,ReportCarAlarmBean.TOTAL_ALARM_COUNT};

		Object[] object = null;
		List<Object[]> objectArray = new ArrayList<>();

		for (int i = 0, length = carAlarmInfos.size(); i < length; i++) {
			ReportCarAlarmBean model = carAlarmInfos.get(i);

			// Counts are stored as text through String.valueOf. The reader's "> 0" checks compare
			// these column values against the number 0.
			object = new String[]{String.valueOf(model.getCarID()), model.getCarMark(),
					String.valueOf(model.getNocturnalMovement()), String.valueOf(model.getOfflineDisplacement()),
					String.valueOf(model.getOverSpeedCarCount()), String.valueOf(model.getUnSafetyCount()),
					String.valueOf(model.getTiredCarCount()), String.valueOf(model.getPlayPhoneCount()),
					String.valueOf(model.getCameraAlarmCount()),from,to,String.valueOf(model.getTotalAlarmCount())};
			objectArray.add(object);
		}
		dbOperationUtil.delete(false, table, null, null);
		boolean resultBool = dbOperationUtil.insertBySql(table, columns, objectArray);
		dbOperationUtil.close();
		result.setSuccess(resultBool);
		return result;
	}

	/**
	 * 从本地数据库获取车辆报警统计数据信息
	 * 
	 * @param alarmCode
	 */
	public static DataBaseRespon getCarAlarmList(String alarmCode,String from,
												 String to) {

		// alarmCode picks which count column must be above zero and also sorts the results by that
		// count, highest first. Codes 60, 61, 62, 63, 64, 128 and 256 each select their own
		// column, and any other code falls back to TOTAL_ALARM_COUNT. For example, "62" returns
		// cars with TIRED_CAR_COUNT > 0 for exactly this from/to pair. A null alarmCode throws at
		// equals, and the outer catch then reports failure.
		DataBaseRespon result = new DataBaseRespon();
		try {
			OperationDataBaseUtil dbOperationUtil = DataBaseManager
					.getOperationDataBaseUtil(String.valueOf(TApplication.userInfoBean.getUserID()));
			List<ReportCarAlarmBean> endList = new ArrayList<>();

			String sql = "";

			// Every branch ends with the same two "?" placeholders for begin and end time, which
			// keeps the single binding below valid for all codes.
			if (alarmCode.equals("61")) {// 超速
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " + ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.OVER_SPEED_CAR_COUNT + ">" + "0" + " order by OverSpeedCarCount desc";
			} else if(alarmCode.equals("62")){ // 疲劳驾驶
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.TIRED_CAR_COUNT + ">" + "0" + " order by "+ReportCarAlarmBean.TIRED_CAR_COUNT+" desc";
			}else if(alarmCode.equals("63")) {// 夜间行驶
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=? and "
						+ ReportCarAlarmBean.NOCTURNAL_MOVEMENT + ">" + "0" + " order by "+ReportCarAlarmBean.NOCTURNAL_MOVEMENT+" desc";
			}else if (alarmCode.equals("60")) {// 离线位移
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.OFFLINE_DISPLACEMENT + ">" + "0" + " order by "+ReportCarAlarmBean.OFFLINE_DISPLACEMENT+" desc";
			}else if (alarmCode.equals("64")) {// 打电话
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.PLAY_PHONE_COUNT + ">" + "0" + " order by "+ReportCarAlarmBean.PLAY_PHONE_COUNT+" desc";
			}else if(alarmCode.equals("128")){//摄像头报警
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.CAMERA_ALARM_COUNT + ">" + "0" + " order by "+ReportCarAlarmBean.CAMERA_ALARM_COUNT+" desc";
			}else if(alarmCode.equals("256")){//异常报警
				sql = "select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.UN_SAFETY_COUNT + ">" + "0" + " order by "+ReportCarAlarmBean.UN_SAFETY_COUNT+" desc";
			}else {
				sql="select * from "
						+ "ReportAlarmCarInfo" + " where " +ReportCarAlarmBean.BEGIN_TIME+ " = ?"+
						" and "+ReportCarAlarmBean.END_TIIME
						+"=?"+" and "+ReportCarAlarmBean.TOTAL_ALARM_COUNT+ ">" + "0" + " order by "
						+ReportCarAlarmBean.TOTAL_ALARM_COUNT+" desc";
			}
			try {
				// from and to are bound by position to the begin-time and end-time placeholders.
				// They must equal the strings passed to insertCarAlarmList, because the match is
				// by equality.
				Cursor aCursor = dbOperationUtil.select(sql, new String[]{from, to});
				while (aCursor.moveToNext()) {
					// alarmCode is passed into the ReportCarAlarmBean constructor along with the
					// cursor, so the bean is built knowing which alarm kind was requested.
					ReportCarAlarmBean model = new ReportCarAlarmBean(aCursor, alarmCode);
					endList.add(model);
				}
			} catch (Exception e) {
				Log.i("", e.getMessage());
			}
			result.setSuccess(true);
			result.setMessage("");
			result.setObject(endList);
			dbOperationUtil.close();
		} catch (Exception e) {
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
