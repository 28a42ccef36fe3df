/*
 * Lists the alarms of one type vertically with checkboxes, fills in each row's address by reverse
 * geocoding, and sends the chosen alarms to a feedback screen. A successful query replaces the
 * list, gives it to the adapter and posts GET_ALARM_INFO_SUCCESS to the handler. The handler then
 * passes the list, a reply code and itself to AmapReocoderSearchUtil. Replies come back as
 * GET_ALARM_LOCATION_SUCCESS carrying the list and a row index, and that row is redrawn. The
 * header checkbox and the adapter's clickCheckBox callback keep the select-all state in step with
 * the rows. A RefreshAlarm broadcast runs the query again.
 */
package com.zalnolor.YAX.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.AlarmForOfflineAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.CarBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.utils.AmapReocoderSearchUtil;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;

/**
 * clickCheckBox is the adapter's callback, and init registers it through setCheckBoxInterface.
 */
public class AlarmTypeDetailForOfflineActivity extends Activity implements AlarmForOfflineAdapter.CheckBoxInterface {
    AlarmForOfflineAdapter adapter;     //列表适配器

    LinearLayoutManager mLayoutManager;   //列表滑动组件
    /**
     * Replaced on each successful query. The handler compares against this object's identity to
     * spot replies for an old list.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();    //数据列表，数组对象
    View view_Parent;
    CustomToolbar toolbar;
    private RecyclerView rec_list;
    LinearLayout llayout_allSelect;
    CheckBox cb_allSelect;
    Button btn_feedback;

    private ProgressDialog waittingDialog;

    int currentAlarmInfoBeanIndex = 0;//当前地图点显示的安保信息在列表中的位置

    String alarmType = "";//报警类型
    String alarmTitle = "";//报警名称
    BroadcastReceiver receiver;
    /**
     * What codes the handler switches on; GET_ALARM_LOCATION_SUCCESS is also passed to the
     * geocoding util as the code for its replies.
     */
    public final int GET_ALARM_INFO_SUCCESS = 1;
    public final int GET_ALARM_LOCATION_SUCCESS = 2;
    private GeocodeSearch geocoderSearch;
    AmapReocoderSearchUtil amapReocoderSearchUtil;

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * the activity, which is where the adapter is touched.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ALARM_INFO_SUCCESS:
                    //报警数据获取成功后查询地址
                    getAmapAddress(GET_ALARM_LOCATION_SUCCESS);
                    break;
                case GET_ALARM_LOCATION_SUCCESS:
                    // The reply carries the whole list in obj and the row to refresh in arg1.
                    // Replies for a list that a refresh has replaced are dropped.
                    ArrayList<AlarmInfoBean> locatedList = (ArrayList<AlarmInfoBean>) msg.obj;
                    // Compares references, not contents. For example, if a refresh swaps list A
                    // for list B, a late reply carrying A is skipped, so its row index is never
                    // applied to B.
                    if (locatedList != alarmInfoBeanArrayList) break;

                    alarmInfoBeanArrayList = locatedList;
                    // arg1 is the row whose address arrived, and only that row is redrawn.
                    adapter.updateViewLocation(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 根据高德经纬度逆地址接口获得具体地址信息
     *
     * @param MsgNum
     */
    private void getAmapAddress(int MsgNum) {
        // Hands over the current list object itself, so the reply can be checked against
        // alarmInfoBeanArrayList by identity.
        amapReocoderSearchUtil.getAmapAddressesForAlarm(alarmInfoBeanArrayList, MsgNum, handler);
    }

    /**
     * 根据综合队列id及报警类型查询车辆报警信息
     *
     * @param alarmType 报警类型
     */
    public void GetComAlarmQueriesByCompayIDAndAlarmType(final String alarmType) {
        RequestExecutor.addTask(new BaseTask() {

            @Override
            public ResponseBean sendRequest() {
                // Queries the alarms of this type for the GPS user stored in
                // TApplication.userInfoBean.
                return CarBiz.GetComAlarmQueriesByCompayIDAndAlarmType(String.valueOf(TApplication.userInfoBean.getGpsUserID()), alarmType);
            }

            @Override
            public void onFail(ResponseBean response) {
                // A failed query only closes the dialog, and the list keeps its earlier rows.
                if (waittingDialog.isShowing()) waittingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                if (waittingDialog.isShowing()) waittingDialog.dismiss();
                ListBean listBean = (ListBean) response.getData();
                alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) listBean.getModelList();
                // The adapter gets the rows before geocoding starts, so updateViewLocation has a
                // row to refresh. An empty result empties it and starts no geocoding.
                adapter.setListData(alarmInfoBeanArrayList);
                if (alarmInfoBeanArrayList.size() > 0) {
                    // Geocoding is started through the handler rather than called directly.
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                }
            }
        });
    }

    /**
     * 查询初始化控件
     */
    public void findViews() {
        // Must run before widgetListener and init, which use every view found here.
        toolbar = (CustomToolbar) view_Parent.findViewById(R.id.fragment_alarm_toolbar);
        rec_list = (RecyclerView) view_Parent.findViewById(R.id.fragment_alarm_rec_list);
        //全选及反馈相关控件

        llayout_allSelect = (LinearLayout) view_Parent.findViewById(R.id.activity_car_alarm_detail_llayout_allSelect);
        cb_allSelect = (CheckBox) view_Parent.findViewById(R.id.activity_car_alarm_detail_cb_allSelect);
        btn_feedback = (Button) view_Parent.findViewById(R.id.activity_car_alarm_detail_btn_feedback);
    }

    //初始化数据 ，及适配器用的组件
    public void init() {
        //标题
        toolbar.setTitle(alarmTitle);


        //加载译提示
        waittingDialog = ProgressDialog.show(view_Parent.getContext(), null, "程序正在加载，请稍候...", true, false);
        //构造 GeocodeSearch 对象
        geocoderSearch = new GeocodeSearch(this);
        // The util wraps this geocoder and does the reverse lookups for the alarm list.
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);

        mLayoutManager = new LinearLayoutManager(this);//以列表形式显示
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直滑动
        rec_list.setLayoutManager(mLayoutManager);                    //滑动组件
        // Built over the list object that is still empty at this point. Queries later replace it
        // through setListData.
        adapter = new AlarmForOfflineAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);             //适配器
        // Only after this call does the adapter report row checkbox clicks to clickCheckBox.
        adapter.setCheckBoxInterface(this);
        GetComAlarmQueriesByCompayIDAndAlarmType(alarmType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view_Parent = LayoutInflater.from(this).inflate(R.layout.activity_car_alarm_detail_for_offline, null);//设置页面内容
        setContentView(view_Parent);

        // Both extras are looked up by keys kept in string resources. They are null when the
        // starting intent lacks them.
        alarmType = getIntent().getStringExtra(ResourceUtil.getString(AlarmTypeDetailForOfflineActivity.this, R.string.bundle_AlarmType_key));
        alarmTitle = getIntent().getStringExtra(ResourceUtil.getString(AlarmTypeDetailForOfflineActivity.this, R.string.bundle_AlarmTitle_key));
        findViews();    //实例化组件
        widgetListener();    //组件事件监听
        init();            //数据初始化 及 绑定适配器用到的组件
        registerReceiver();
    }


    @Override
    public void clickCheckBox() {
        // The header is checked only when every row is selected, and the loop stops at the first
        // row that is not. An empty list leaves isAllSelect true. For example, 3 rows with 2
        // selected give false.
        boolean isAllSelect = true;
        for (int i = 0; i < alarmInfoBeanArrayList.size(); i++) {
            if (!alarmInfoBeanArrayList.get(i).isSelect()) {
                isAllSelect = false;
                break;
            }
        }
        cb_allSelect.setChecked(isAllSelect);
    }

    /**
     * 销毁事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created in init, so it exists once onCreate has finished.
        waittingDialog.dismiss();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    /**
     * 广播接受者 0-- 注册广播，用来刷新页面
     */
    protected void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.zalnolor.YAX.action.RefreshAlarm");
        mFilter.addAction("com.zalnolor.YAX.action.RefreshDataByChangeGpsUser");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions are received, but only RefreshAlarm reloads the list.
                if (intent.getAction().equals("com.zalnolor.YAX.action.RefreshAlarm")) {
                    waittingDialog.show();
                    GetComAlarmQueriesByCompayIDAndAlarmType(alarmType);
                }
            }
        };
        registerReceiver(receiver, mFilter);
    }

    /**
     * 组件事件监听
     */
    public void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);//返回事件

        cb_allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state after the click has toggled it and copies it to every row.
                // Passing the same list back to setListData redraws the rows.
                boolean isChecked = cb_allSelect.isChecked();
                for (int i = 0; i < alarmInfoBeanArrayList.size(); i++) {
                    alarmInfoBeanArrayList.get(i).setSelect(isChecked);

                }
                adapter.setListData(alarmInfoBeanArrayList);
            }
        });

        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of rows that are selected, have status "0" and have appeal
                // status "0", each followed by a comma. For example, ids 11 and 15 give "11,15,".
                String alertIds = "";
                for (AlarmInfoBean alarmInfoBean :
                        alarmInfoBeanArrayList) {
                    if (alarmInfoBean.isSelect && alarmInfoBean.getStatus().equals("0") && alarmInfoBean.getAppealStatus().equals("0")) {//选中并且报警未处理未申诉
                        alertIds += alarmInfoBean.AlertID + ",";
                    }
                }
                // When no row qualifies, a toast is shown and nothing opens.
                if (TextUtils.isEmpty(alertIds)) {
                    ToastUtil.showLongToast(AlarmTypeDetailForOfflineActivity.this, "请选择需要处理反馈的警情");
                    return;
                }
                // Drops the trailing comma, so "11,15," becomes "11,15".
                alertIds = alertIds.substring(0, alertIds.length() - 1);
                Bundle bundle = new Bundle();
                // The joined ids go into the bundle as one String, under a key taken from string
                // resources.
                bundle.putSerializable(ResourceUtil.getString(AlarmTypeDetailForOfflineActivity.this, R.string.bundle_alertIds_key), alertIds);
                IntentUtil.startActivity(AlarmTypeDetailForOfflineActivity.this, AppealAlarmActivity.class, bundle);
            }
        });
    }




}
