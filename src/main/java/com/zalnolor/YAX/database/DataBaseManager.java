/*
 * Keeps one SQLite database per account: the account id is the database name and the schema
 * version is 13. createDataBase builds the shared helper with two callbacks, one that creates
 * every table and one that drops selected tables on upgrade. It then opens a writable database,
 * calls onCreate on it directly, and closes the helper. getOperationDataBaseUtil swaps the shared
 * helper for a new one bound to another account, closing the previous one first. deleteDatabase
 * removes a database file by name.
 */
package com.zalnolor.YAX.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.beans.CarStatusChangeBean;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.interf.OnOperationDataBase;
import com.zalnolor.baseproject.util.OperationDataBaseUtil;

public class DataBaseManager {
    /**
     * The one shared helper. createDataBase and getOperationDataBaseUtil both overwrite it, so it
     * always refers to the most recently opened account.
     */
    private static OperationDataBaseUtil dataBaseHelper;

    /**
     * Passed to every helper. The update callback only compares the old version against this
     * value, so tables change on existing installs only when it is raised.
     */
    public static final int DATA_BASE_VERSION = 13;


    /**
     * 创建数据库并建表，数据库名为传入的用户账号
     */
    public static void createDataBase(String gpsUserID) {

        // Arguments are the app context, the database name (the account id), a null cursor
        // factory, the schema version and the two callbacks.
        dataBaseHelper = new OperationDataBaseUtil(TApplication.context, gpsUserID, null, DATA_BASE_VERSION, new OnOperationDataBase() {
            @Override
            public void createTable(SQLiteDatabase database) {
                Log.e("DataBaseManager", "createTable");
                createTables(database);
            }

            @Override
            public void updateDataBase(SQLiteDatabase database, int oldVersion, int newVersion) {
                Log.e("DataBaseManager", "updateDataBase");
                // Drops happen only on an upgrade; an equal or lower new version leaves the tables
                // as they are.
                if (newVersion > oldVersion) {
                    updateTables(database);
                }
            }
        });
        // getWritableDatabase opens, and if needed creates or upgrades, the file; onCreate is then
        // called explicitly even when the file already existed. Because every statement in
        // createTables uses "if not exists", running it again keeps existing tables and their
        // rows, and recreates any table the upgrade dropped.
        dataBaseHelper.onCreate(dataBaseHelper.getWritableDatabase());
        // The static field still references the closed helper until getOperationDataBaseUtil
        // replaces it.
        dataBaseHelper.close();
    }


    /**
     * Every column is varchar apart from the autoincrement ID and the counts in
     * ReportAlarmCarInfo. Some tables take column names from bean constants and others use
     * literals. Because of "if not exists", changing a name here only affects newly created
     * tables, so an existing table keeps its old columns unless updateTables drops it.
     */
    private static void createTables(SQLiteDatabase database) {
        database.execSQL("create table if not exists CarStatusChange(ID integer PRIMARY KEY autoincrement, "
                + CarStatusChangeBean.CAR_ID_KEY + " varchar ,"
                + CarStatusChangeBean.BEGIN_TIME_KEY + " varchar ,"
                + CarStatusChangeBean.BEGIN_LOCATION_KEY + " varchar ,"
                + CarStatusChangeBean.END_TIME_KEY + " varchar ,"
                + CarStatusChangeBean.END_LOCATION_KEY + " varchar ,"
                + CarStatusChangeBean.DATE_KEY + " varchar ,"
                + CarStatusChangeBean.DISTANCE_KEY + " varchar);");//车辆状况变化表

        // Favourite cars are stored with literal column names, including GpsUserID, which
        // AllCarInfo does not have.
        database.execSQL("create table if not exists CarCollect" +
                "(ID integer PRIMARY KEY autoincrement, GpsUserID" + " varchar" +
                " ,CarID" + " varchar" +
                " ,CarMark" + " varchar" +
                " ,Longitude" + " varchar" +
                " ,Latitude" + " varchar" +
                " ,RecordTime" + " varchar" +
                " ,Location" + " varchar" +
                " ,Speed" + " varchar" +
                " ,Speed2" + " varchar" +
                " ,StatusInfo" + " varchar" +
                " ,Angle" + " varchar" +
                " ,Flag" + " varchar" +
                " ,TerminalID" + " varchar" +
                " ,AlertStatus" + " varchar" +
                " ,Last_Oil" + " varchar" +
                " ,LatLon" + " varchar" +
                ",LastUpdateTime" + " varchar" +
                ",ServicePayFlag" + " varchar" +
                ",offLineTime" + " varchar" + ");");//收藏车辆表


        // Alarm records use the AlarmInfoBean key constants as column names, plus literal
        // CreateTime and GpsUserID columns.
        database.execSQL("create table if not exists AlarmInfo(ID integer PRIMARY KEY autoincrement, "
                + AlarmInfoBean.CAR_ID + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS_TEL + " varchar ,"
                + AlarmInfoBean.CAR_MARK + " varchar ,"
                + AlarmInfoBean.ALERT_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE + " varchar ,"
                + AlarmInfoBean.ALERT_START_TIME + " varchar ,"
                + AlarmInfoBean.ALERT_END_TIME + " varchar ,"
                + AlarmInfoBean.COMPANY_NAME + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TIME + " varchar ,"
                + AlarmInfoBean.SPEED_MAX + " varchar ,"
                + AlarmInfoBean.SPEED_MIN + " varchar ,"
                + AlarmInfoBean.SPEED_PER + " varchar ,"
                + AlarmInfoBean.START_LON + " varchar ,"
                + AlarmInfoBean.START_LAT + " varchar,"
                + AlarmInfoBean.END_LON + " varchar,"
                + AlarmInfoBean.END_LAT + " varchar,"
                + AlarmInfoBean.CAR_MARK_TYPE + " varchar,"
                + AlarmInfoBean.STATUS + " varchar,"
                + AlarmInfoBean.HANDLER_AGENT_ID + " varchar,"
                + AlarmInfoBean.HANDLE_TIME + " varchar,"
                + AlarmInfoBean.HANDLE_RESULT + " varchar,"
                + AlarmInfoBean.APPEAL_STATUS + " varchar,"
                + AlarmInfoBean.IS_READ_STATUS + " varchar,"
                + "CreateTime  varchar,"
                + "GpsUserID varchar" + ");");//报警信息表


        // Has the same columns as AlarmInfo plus ERROR_STATUS, AlertTimeForOffline and isSelect.
        database.execSQL("create table if not exists OfflineAlarmInfo(ID integer PRIMARY KEY autoincrement, "
                + AlarmInfoBean.CAR_ID + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS_TEL + " varchar ,"
                + AlarmInfoBean.CAR_MARK + " varchar ,"
                + AlarmInfoBean.ALERT_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE + " varchar ,"
                + AlarmInfoBean.ALERT_START_TIME + " varchar ,"
                + AlarmInfoBean.ALERT_END_TIME + " varchar ,"
                + AlarmInfoBean.COMPANY_NAME + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TIME + " varchar ,"
                + AlarmInfoBean.SPEED_MAX + " varchar ,"
                + AlarmInfoBean.SPEED_MIN + " varchar ,"
                + AlarmInfoBean.SPEED_PER + " varchar ,"
                + AlarmInfoBean.START_LON + " varchar ,"
                + AlarmInfoBean.START_LAT + " varchar,"
                + AlarmInfoBean.END_LON + " varchar,"
                + AlarmInfoBean.END_LAT + " varchar,"
                + AlarmInfoBean.CAR_MARK_TYPE + " varchar,"
                + AlarmInfoBean.STATUS + " varchar,"
                + AlarmInfoBean.HANDLER_AGENT_ID + " varchar,"
                + AlarmInfoBean.HANDLE_TIME + " varchar,"
                + AlarmInfoBean.HANDLE_RESULT + " varchar,"
                + AlarmInfoBean.APPEAL_STATUS + " varchar,"
                + AlarmInfoBean.IS_READ_STATUS + " varchar,"
                + AlarmInfoBean.ERROR_STATUS + " varchar,"
                + "CreateTime  varchar,"
                + "AlertTimeForOffline  varchar,"
                + "isSelect  varchar,"
                + "GpsUserID varchar" + ");");//离线报警信息表

        // Has exactly the AlarmInfo column set.
        database.execSQL("create table if not exists AppealOrFeedBackAlarmInfo(ID integer PRIMARY KEY autoincrement, "
                + AlarmInfoBean.CAR_ID + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS_TEL + " varchar ,"
                + AlarmInfoBean.CAR_MARK + " varchar ,"
                + AlarmInfoBean.ALERT_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE + " varchar ,"
                + AlarmInfoBean.ALERT_START_TIME + " varchar ,"
                + AlarmInfoBean.ALERT_END_TIME + " varchar ,"
                + AlarmInfoBean.COMPANY_NAME + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TIME + " varchar ,"
                + AlarmInfoBean.SPEED_MAX + " varchar ,"
                + AlarmInfoBean.SPEED_MIN + " varchar ,"
                + AlarmInfoBean.SPEED_PER + " varchar ,"
                + AlarmInfoBean.START_LON + " varchar ,"
                + AlarmInfoBean.START_LAT + " varchar,"
                + AlarmInfoBean.END_LON + " varchar,"
                + AlarmInfoBean.END_LAT + " varchar,"
                + AlarmInfoBean.CAR_MARK_TYPE + " varchar,"
                + AlarmInfoBean.STATUS + " varchar,"
                + AlarmInfoBean.HANDLER_AGENT_ID + " varchar,"
                + AlarmInfoBean.HANDLE_TIME + " varchar,"
                + AlarmInfoBean.HANDLE_RESULT + " varchar,"
                + AlarmInfoBean.APPEAL_STATUS + " varchar,"
                + AlarmInfoBean.IS_READ_STATUS + " varchar,"
                + "CreateTime  varchar,"
                + "GpsUserID varchar" + ");");//申诉反馈报警信息



        // Has the AlarmInfo columns plus ERROR_STATUS, but not the two extra offline columns.
        database.execSQL("create table if not exists AppealAlarm(ID integer PRIMARY KEY autoincrement, "
                + AlarmInfoBean.CAR_ID + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS + " varchar ,"
                + AlarmInfoBean.CAR_OWNERS_TEL + " varchar ,"
                + AlarmInfoBean.CAR_MARK + " varchar ,"
                + AlarmInfoBean.ALERT_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE + " varchar ,"
                + AlarmInfoBean.ALERT_START_TIME + " varchar ,"
                + AlarmInfoBean.ALERT_END_TIME + " varchar ,"
                + AlarmInfoBean.COMPANY_NAME + " varchar ,"
                + AlarmInfoBean.ALERT_TYPE_ID + " varchar ,"
                + AlarmInfoBean.ALERT_TIME + " varchar ,"
                + AlarmInfoBean.SPEED_MAX + " varchar ,"
                + AlarmInfoBean.SPEED_MIN + " varchar ,"
                + AlarmInfoBean.SPEED_PER + " varchar ,"
                + AlarmInfoBean.START_LON + " varchar ,"
                + AlarmInfoBean.START_LAT + " varchar,"
                + AlarmInfoBean.END_LON + " varchar,"
                + AlarmInfoBean.END_LAT + " varchar,"
                + AlarmInfoBean.CAR_MARK_TYPE + " varchar,"
                + AlarmInfoBean.STATUS + " varchar,"
                + AlarmInfoBean.HANDLER_AGENT_ID + " varchar,"
                + AlarmInfoBean.HANDLE_TIME + " varchar,"
                + AlarmInfoBean.HANDLE_RESULT + " varchar,"
                + AlarmInfoBean.APPEAL_STATUS + " varchar,"
                + AlarmInfoBean.IS_READ_STATUS + " varchar,"
                + AlarmInfoBean.ERROR_STATUS + " varchar,"
                + "CreateTime  varchar,"
                + "GpsUserID varchar" + ");");//申诉阶段报警信息

        // Compared with CarCollect, this table has no GpsUserID and adds TerminalVer, isCollect
        // and CompanyName.
        database.execSQL("create table if not exists AllCarInfo" +
                "(ID integer PRIMARY KEY autoincrement, CarID" + " varchar" +
                " ,CarMark" + " varchar" +
                " ,Longitude" + " varchar" +
                " ,Latitude" + " varchar" +
                " ,RecordTime" + " varchar" +
                " ,Location" + " varchar" +
                " ,Speed" + " varchar" +
                " ,Speed2" + " varchar" +
                " ,StatusInfo" + " varchar" +
                " ,Angle" + " varchar" +
                " ,Flag" + " varchar" +
                " ,TerminalID" + " varchar" +
                " ,TerminalVer" + " varchar" +
                " ,AlertStatus" + " varchar" +
                " ,Last_Oil" + " varchar" +
                " ,LatLon" + " varchar" +
                ",LastUpdateTime" + " varchar" +
                ",ServicePayFlag" + " varchar" +
                ",isCollect" + " varchar" +
                ",CompanyName" + " varchar" +
                ",offLineTime" + " varchar" + ");");//全城车辆表



        // Per-car alarm counts are int columns so they can be summed or compared numerically,
        // while the time range is kept as varchar.
        database.execSQL("create table if not exists ReportAlarmCarInfo(ID integer PRIMARY KEY autoincrement, "
                + ReportCarAlarmBean.CAR_ID + " varchar ,"
                + ReportCarAlarmBean.CAR_MARK + " varchar ,"
                + ReportCarAlarmBean.NOCTURNAL_MOVEMENT + " int ,"
                + ReportCarAlarmBean.OFFLINE_DISPLACEMENT + " int ,"
                + ReportCarAlarmBean.OVER_SPEED_CAR_COUNT + " int ,"
                + ReportCarAlarmBean.UN_SAFETY_COUNT + " int ,"
                + ReportCarAlarmBean.TIRED_CAR_COUNT + " int, "
                + ReportCarAlarmBean.PLAY_PHONE_COUNT + " int, "
                + ReportCarAlarmBean.CAMERA_ALARM_COUNT + " int, "
                + ReportCarAlarmBean.BEGIN_TIME + " varchar, "
                + ReportCarAlarmBean.END_TIIME + " varchar, "
                + ReportCarAlarmBean.TOTAL_ALARM_COUNT + " int" + ");");//报警统计表
    }


    /**
     * Chooses which tables to drop from the version stored in the database, not from the
     * oldVersion argument. Dropped tables are recreated empty by the later onCreate call in
     * createDataBase. CarStatusChange, OfflineAlarmInfo, AppealOrFeedBackAlarmInfo and AppealAlarm
     * are never dropped here, so they keep their existing columns.
     */
    private static void updateTables(SQLiteDatabase database) {

        // Any RuntimeException from execSQL is caught and ignored, so a failing drop stops the
        // rest of the chain without surfacing an error.
        try {
            // Cases fall through until a break. For example, version 5 drops AlarmInfo, then case
            // 6 drops ReportAlarmCarInfo, and cases 7 to 9 drop all four car and alarm tables
            // before the break. A version below 5 or above 13 matches no case and drops nothing.
            switch (database.getVersion()) {
                case 5:
                    database.execSQL("drop table if exists AlarmInfo");
                case 6:
                    database.execSQL("drop table if exists ReportAlarmCarInfo");
                case 7:
                    database.execSQL("drop table if exists CarCollect");
                    database.execSQL("drop table if exists AlarmInfo");
                    database.execSQL("drop table if exists AllCarInfo");
                    database.execSQL("drop table if exists ReportAlarmCarInfo");
                case 8:
                    database.execSQL("drop table if exists CarCollect");
                    database.execSQL("drop table if exists AlarmInfo");
                    database.execSQL("drop table if exists AllCarInfo");
                    database.execSQL("drop table if exists ReportAlarmCarInfo");
                case 9:
                    database.execSQL("drop table if exists CarCollect");
                    database.execSQL("drop table if exists AlarmInfo");
                    database.execSQL("drop table if exists AllCarInfo");
                    database.execSQL("drop table if exists ReportAlarmCarInfo");
                    // Stops cases 5 to 9 from falling into the drops of cases 10 to 13.
                    break;
                // Version 10 drops ReportAlarmCarInfo, then falls through 11, 12 and 13, dropping
                // AllCarInfo and CarCollect three times; "if exists" makes the repeats do nothing.
                case 10:
                    database.execSQL("drop table if exists ReportAlarmCarInfo");
                case 11:
                    database.execSQL("drop table if exists AllCarInfo");
                    database.execSQL("drop table if exists CarCollect");
                case 12:
                    database.execSQL("drop table if exists AllCarInfo");
                    database.execSQL("drop table if exists CarCollect");
                // Matches the current schema version and is the last case, so it falls out of the
                // switch.
                case 13:
                    database.execSQL("drop table if exists AllCarInfo");
                    database.execSQL("drop table if exists CarCollect");
            }
        } catch (RuntimeException e) {


        }

    }

    /**
     * Closes any earlier helper before replacing it. The new helper is built without a callback
     * object, so it carries none of the create or upgrade hooks set up in createDataBase. The
     * returned instance is also the shared one, so the next call closes it under any caller still
     * holding it.
     */
    public static OperationDataBaseUtil getOperationDataBaseUtil(String newAccount) {

        if (dataBaseHelper != null) {
            dataBaseHelper.close();
            dataBaseHelper = null;
        }
        dataBaseHelper = new OperationDataBaseUtil(TApplication.context, newAccount, null, DATA_BASE_VERSION);
        return dataBaseHelper;
    }

    /**
     * The name must be the account id that createDataBase used as the database name. Returns
     * whatever Context.deleteDatabase reports, which is true only if the database was deleted.
     */
    public static boolean deleteDatabase(Context context, String name) {
        return context.deleteDatabase(name);
    }


}
