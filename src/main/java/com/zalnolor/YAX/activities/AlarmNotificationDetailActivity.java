/*
 * Lists stored alarm notifications in a pull-to-refresh list, paging them from the local database
 * through DataBaseExecutor tasks. init loads page 1, pulling up loads the next page, and pulling
 * down resets the page counter and the list. Tapping a row sets its read status in memory, opens
 * CarAlarmDetailOneActivity with that bean, and then persists the read flag. A refreshTired
 * broadcast writes a new end time into the last tapped row and the database, and the list is
 * redrawn once that write succeeds. alarmInfoBeanArrayList, pageIndex and position are shared by
 * all these paths.
 */
package com.zalnolor.YAX.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.AlarmNotificationDetailAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 类的描述：报警通知详情
 */

public class AlarmNotificationDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>  {
    PullToRefreshListView prl_content;
    CustomToolbar toolbar;
    /**
     * The same list the adapter displays. A pull-down swaps in a new instance, which must then be
     * handed to the adapter again.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList=new ArrayList<>();

    AlarmNotificationDetailAdapter alarmNotificationDetailAdapter;
    /**
     * Next page to request. It starts at 1 and rises after each successful load, so init fetches
     * page 1 and the first pull-up fetches page 2.
     */
    int pageIndex = 1;
    /**
     * Index in alarmInfoBeanArrayList of the last tapped row, already corrected for the header; it
     * stays -1 until a row is tapped. onReceive edits the row at this index.
     */
    int position=-1;
    @Override
    protected void findViews() {
        prl_content=findViewById(R.id.activity_alarm_notification_detail_prl_content);
        toolbar=findViewById(R.id.activity_alarm_notification_detail_toolbar);

         alarmNotificationDetailAdapter = new AlarmNotificationDetailAdapter(alarmInfoBeanArrayList, this);
        prl_content.setAdapter(alarmNotificationDetailAdapter);
        // BOTH enables both gestures, which reach onPullDownToRefresh and onPullUpToRefresh
        // through the listener set in widgetListener.
        prl_content.setMode(PullToRefreshBase.Mode.BOTH);
    }



    @Override
    protected int getContentViewId() {
        return R.layout.activity_alarm_notification_detail;
    }

    @Override
    protected void init() {
        toolbar.setMainTitle("通知");
        getAlarmInfoList();



    }


    /**
     * Queues a database read of page pageIndex. The callbacks append the rows and advance the
     * counter, or show the error message.
     */
    private void getAlarmInfoList() {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getAlarmInfoList(pageIndex);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                 // Called first in both callbacks so the refresh indicator stops whatever the
                 // result.
                 prl_content.onRefreshComplete();
                // The counter advances before the size check, so an empty page still moves it on.
                // For example, after page 3 comes back empty, the next pull-up asks for page 4.
                pageIndex++;
                ArrayList<AlarmInfoBean> list =(ArrayList<AlarmInfoBean>) respon.getObject();
                // Only a non-empty page is appended and pushed to the adapter; an empty one leaves
                // the shown rows as they are.
                if (list.size()>0){
                    alarmInfoBeanArrayList.addAll(list);
                    alarmNotificationDetailAdapter.setListData(alarmInfoBeanArrayList);
                }



            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                 prl_content.onRefreshComplete();

                // pageIndex is not changed on failure, so the next pull-up requests the same page
                // again.
                ToastUtil.showToast(AlarmNotificationDetailActivity.this,respon.getMessage());
            }
        });
    }

    @Override
    protected void initGetData() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A reload restarts at page 1 with a new list, which the adapter shows at once, so no
        // old row is left to tap when the first page comes back empty.
        pageIndex = 1;
        alarmInfoBeanArrayList=new ArrayList<>();
        alarmNotificationDetailAdapter.setListData(alarmInfoBeanArrayList);
        getAlarmInfoList();

    }



    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads whatever page pageIndex points at, appending to the current rows.
        getAlarmInfoList();

    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only the refreshTired action is handled; setFilterActions registers it. Calling equals
        // on getAction assumes the intent carries an action.
        if (intent.getAction().equals("com.zalnolor.YAX.action.refreshTired")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Both values are read under keys taken from string resources, so the sender must
                // use the same resource keys.
                String endTime = bundle.getString(ResourceUtil.getString(this, R.string.bundle_endtime_key));
                String alertId = bundle.getString(ResourceUtil.getString(this, R.string.bundle_alter_id_key));
                // The in-memory row changes at once, but the adapter is only told after the
                // database write succeeds in updateAlarmEndTime.
                alarmInfoBeanArrayList.get(position).setAlertEndTime(endTime);
                updateAlarmEndTime(alertId,endTime);
            }
        }
    }
    //更新数据库
    private void updateAlarmEndTime(final String alertID, final String endTime) {
        // Persists the new end time for alertID. On success it re-pushes the list that onReceive
        // already changed, and on failure it only shows the message.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.updateAlarmEndTime(alertID, endTime);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                alarmNotificationDetailAdapter.setListData(alarmInfoBeanArrayList);

            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                ToastUtil.showToast(AlarmNotificationDetailActivity.this,respon.getMessage());
            }
        });
    }

    //报警跳转后更新标记
    private void updateAlarmInfo(final String alertID ) {
        // Persists the read flag for alertID. Success needs no UI work because the row was already
        // updated in memory before this call.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.updateAlarmInfo(alertID);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                ToastUtil.showToast(AlarmNotificationDetailActivity.this,respon.getMessage());
            }
        });
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Keeps the base actions from super and adds refreshTired so onReceive gets that
        // broadcast.
        filter.addAction("com.zalnolor.YAX.action.refreshTired");

    }

    @Override
    protected void widgetListener() {
        prl_content.setOnRefreshListener(this);
        toolbar.setMainLeftArrow(toolbar,this);
        // Row positions count the list header, so the first data row arrives as 1 and maps to
        // index 0.
        prl_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，位置需减一
                AlarmNotificationDetailActivity.this.position = position - 1;
                // Sets the read status to 2 in memory and redraws before the database update is
                // queued, so the row changes at once.
                alarmInfoBeanArrayList.get(position - 1).setIsReadStatus(2);
                alarmNotificationDetailAdapter.setListData(alarmInfoBeanArrayList);
                Bundle bundle = new Bundle();
                // The whole bean is passed as a Serializable under the bundle_AlarmInfoBean_key
                // resource key.
                bundle.putSerializable(ResourceUtil.getString(AlarmNotificationDetailActivity.this, R.string.bundle_AlarmInfoBean_key),
                        alarmInfoBeanArrayList.get(position - 1));
                IntentUtil.startActivity(AlarmNotificationDetailActivity.this, CarAlarmDetailOneActivity.class, bundle);
                //更新数据库已读取
                updateAlarmInfo(alarmInfoBeanArrayList.get(position - 1).getAlertID());
            }
        });

    }
}
