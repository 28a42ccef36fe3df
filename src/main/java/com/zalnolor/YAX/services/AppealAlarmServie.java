/*
 * Unbound service that polls in rounds for alarm appeals and raises a notification when the server
 * returns any. Each round reads the locally stored appeal alarms for the current time, sends their
 * alert and car IDs to the server, collects the returned alarms, passes their IDs to a local
 * update, and schedules the next round 30 seconds later. Found alarms accumulate until the
 * notification is tapped; the tap comes back as an ACTION_NOTIFICATION_CLICK broadcast, and the
 * registered receiver opens AppealForShenSuActivity with them. Database and network results reach
 * the handler as messages, and onDestroy stops both the receiver and the polling.
 */
package com.zalnolor.YAX.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AppealForShenSuActivity;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.filter.BroadcastFilters;
import com.zalnolor.YAX.interfaces.NotificationReceiver;
import com.zalnolor.YAX.utils.NotificationUtils;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AppealAlarmServie extends Service {

    /**
     * Handler message codes: a non-empty database read leads to the network query, and every other
     * outcome ends in setNewTimeToSearch, which schedules the next round.
     */
    final int GET_APPEAL_ALARM_BY_DB_SUCCESS = 0X001;
    final int GET_APPEAL_ALARM_FAIL_BY_DB = 0X003;
    final int GET_APPEAL_ALARM_FAIL_BY_NET = 0X004;
    final int GET_APPEAL_ALARM_BY_NET_SUCCESS = 0X002;
    /**
     * Alarms from the latest network reply only; setNewTimeToSearch uses them for the
     * notification, moves them into totalAlarmInfoBeans, then empties this list.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();
    /**
     * Alarms collected across rounds since the last notification tap; the click receiver hands a
     * copy to the activity and then clears it.
     */
    ArrayList<AlarmInfoBean> totalAlarmInfoBeans = new ArrayList<>();
    /**
     * Start time of the current round, used for the database read and as AlertBeginTime for the
     * server; setNewTimeToSearch resets it before each new round.
     */
    String nowTime;
    BroadcastReceiver receiver;
    IntentFilter filter;
    /**
     * Seconds between rounds; 30 gives a postDelayed delay of 30 * 1000 = 30000 ms.
     */
    int timeCount = 30;
    /**
     * Action set on the intent aimed at NotificationReceiver, which rebroadcasts regardless of the
     * action it receives.
     */
    private final String NOTIFICATION_ACTION = "notification_clicked";



    /**
     * 从数据库中获取申诉警情相关信息
     */
    private void getAppealAlarmInfoListByDB(final String getTime) {

        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getAppealAlarmInfoList(getTime);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // Null or empty results count as failure; FAIL_BY_DB still calls
                // setNewTimeToSearch, so polling continues even when nothing is stored.
                List<AlarmInfoBean> list = (ArrayList<AlarmInfoBean>) respon.getObject();
                if (list != null && list.size() > 0) {
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = GET_APPEAL_ALARM_BY_DB_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(GET_APPEAL_ALARM_FAIL_BY_DB);
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                handler.sendEmptyMessage(GET_APPEAL_ALARM_FAIL_BY_DB);
            }
        });
    }

    /**
     * 更新本地申诉警情信息
     */
    private void updateAppealAlarmInfoByDB(final String alertIds) {
        // Both callbacks are empty, so nothing waits on this update; the next round is already
        // scheduled before this task is added.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.updateAppealAlarmInfo(alertIds);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

            }
        });
    }


    /**
     * 删除本地申诉警情信息
     */
    private void deleteAppealAlarmInfoByDB(final String time_before) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.deleteAppealAlarmInfo(time_before);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

            }
        });
    }

    /**
     * Sends NET_SUCCESS only when the reply holds a non-empty model list; missing data, an empty
     * list and request failure all send FAIL_BY_NET, which just schedules the next round.
     */
    public void ReportComAlarmQueriesByAlertIDs(final String AlertIDs, final String AlertBeginTime, final String CarIDs) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return CarBiz.ReportComAlarmQueriesByAlertIDs(AlertIDs, AlertBeginTime, CarIDs);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ListBean listBean = (ListBean) responseBean.getData();
                if (listBean != null) {
                    ArrayList<AlarmInfoBean> list = listBean.getModelList();
                    if (list != null && list.size() > 0) {
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = GET_APPEAL_ALARM_BY_NET_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(GET_APPEAL_ALARM_FAIL_BY_NET);
                    }
                } else {
                    handler.sendEmptyMessage(GET_APPEAL_ALARM_FAIL_BY_NET);
                }
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                handler.sendEmptyMessage(GET_APPEAL_ALARM_FAIL_BY_NET);
            }
        });
    }


    /**
     * Built without a looper argument, so messages are handled on the thread that creates the
     * service; the database and network callbacks only post messages here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_APPEAL_ALARM_BY_DB_SUCCESS:
                    List<AlarmInfoBean> list = (List<AlarmInfoBean>) msg.obj;
                    if (list != null && list.size() > 0) {
                        // The server gets plain comma-joined IDs, e.g. alerts A1 and A2 give
                        // "A1,A2", with car IDs joined the same way and nowTime as the begin time.
                        String alertID = getPlainAlertIDs(list);
                        String carIDs = getCarIDs(list);
                        ReportComAlarmQueriesByAlertIDs(alertID, nowTime, carIDs);
                    }
                    break;
                case GET_APPEAL_ALARM_BY_NET_SUCCESS:
                    List<AlarmInfoBean> netList = (List<AlarmInfoBean>) msg.obj;
                    if (netList != null && netList.size() > 0) {
                        alarmInfoBeanArrayList.addAll(netList);

                        String alertID = getAlertIDs(netList);
                        // setNewTimeToSearch notifies about the alarms just added and then clears
                        // them; the return stops the fall-through below, which would call it again
                        // and post a second runnable.
                        setNewTimeToSearch();
                        // The local update gets the quoted form, e.g. 'A1','A2', unlike the plain
                        // form sent to the server.
                        updateAppealAlarmInfoByDB(alertID);
                        return;
                    }
                    // an empty result falls through and only schedules the next query
                case GET_APPEAL_ALARM_FAIL_BY_NET:
                case GET_APPEAL_ALARM_FAIL_BY_DB:
                    setNewTimeToSearch();
                    break;
            }
        }
    };


    /**
     * Joins IDs with commas and drops the trailing one: [A1, A2] builds "A1,A2," and returns
     * "A1,A2". An empty list makes substring(0, -1) throw, so callers pass only non-empty lists.
     */
    private String getPlainAlertIDs(List<AlarmInfoBean> alarmInfoList) {
        String alertIDs = "";
        for (int i = 0; i < alarmInfoList.size(); i++) {
            alertIDs = alertIDs + alarmInfoList.get(i).getAlertID() + ",";
        }
        return alertIDs.substring(0, alertIDs.length() - 1);
    }

    /**
     * Quotes each ID: [A1, A2] builds "'A1','A2','" and cutting the last two characters leaves
     * "'A1','A2'". An empty list throws here too.
     */
    private String getAlertIDs(List<AlarmInfoBean> alarmInfoList) {
        String alertIDs = "'";
        for (int i = 0; i < alarmInfoList.size(); i++) {
            alertIDs = alertIDs + alarmInfoList.get(i).getAlertID() + "','";
        }
        return alertIDs.substring(0, alertIDs.length() - 2);
    }

    /**
     * Same comma joining as getPlainAlertIDs, applied to car IDs; requires a non-empty list.
     */
    private String getCarIDs(List<AlarmInfoBean> alarmInfoList) {
        String carIDs = "";
        for (int i = 0; i < alarmInfoList.size(); i++) {
            carIDs = carIDs + alarmInfoList.get(i).getCarID() + ",";
        }
        return carIDs.substring(0, carIDs.length() - 1);
    }

    // 隔timeCount秒后再次查询，并提示已获取的警情
    private void setNewTimeToSearch() {
        nowTime = DateUtil.getNow();
        handler.postDelayed(runnable, timeCount * 1000);
        totalAlarmInfoBeans.addAll(alarmInfoBeanArrayList);
        // Must run before the clear below, because showNotification only fires while
        // alarmInfoBeanArrayList is non-empty.
        showNotification();
        alarmInfoBeanArrayList.clear();
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starts the next round with the nowTime stored just before this runnable was posted.
            getAppealAlarmInfoListByDB(nowTime);
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nowTime = DateUtil.getNow();
        registerReceiver();
        // The first round and the local delete use the same start time; the delete takes it as its
        // cutoff argument.
        getAppealAlarmInfoListByDB(nowTime);

        deleteAppealAlarmInfoByDB(nowTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops further scheduled rounds, and unregistering the
        // receiver stops click handling.
        unregisterReceiver(receiver);
        handler.removeCallbacks(runnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    protected void registerReceiver() {
        setFilterActions();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent1) {

                Intent intent = new Intent(AppealAlarmServie.this, AppealForShenSuActivity.class);
                // Passes a copy, so clearing totalAlarmInfoBeans right after does not empty the
                // list placed in the extra.
                intent.putExtra(ResourceUtil.getString(AppealAlarmServie.this, R.string.intent_alarm_info_list), new ArrayList<>(totalAlarmInfoBeans));
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                totalAlarmInfoBeans.clear();

            }

        };
        registerReceiver(receiver, filter);
    }

    protected void setFilterActions() {
        filter = new IntentFilter();
        filter.addAction(BroadcastFilters.ACTION_NOTIFICATION_CLICK);
    }


    public void showNotification() {

        // Notifies only when the latest round brought alarms; the intent addresses
        // NotificationReceiver, whose rebroadcast is what the receiver from registerReceiver
        // handles.
        if (alarmInfoBeanArrayList.size() > 0) {
            NotificationUtils notificationUtils = new NotificationUtils(this);
            Intent i = new Intent(this, NotificationReceiver.class);
            i.setAction(NOTIFICATION_ACTION);
            notificationUtils.sendNotification("通知", "您有警情申诉被拒绝，点击可看详情", i);
        }
    }
}
