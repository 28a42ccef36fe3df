/*
 * Shows offline alarms read from the local database in a list, lets the user search and select
 * them, and sends the selected ones either as network feedback or to an appeal screen. Every
 * database read runs through DataBaseExecutor. A loaded list replaces alarmInfoBeanArrayList and
 * goes to the adapter, then a handler message starts address lookup, whose results come back to
 * the same handler to redraw single rows. Both action buttons first query the selected alarms, and
 * the handler filters and joins their IDs before branching on which button started it. The shared
 * wait dialog is shown before search-driven loads and feedback submission, and is dismissed in
 * their callbacks.
 */
package com.zalnolor.YAX.fragments.offlinealarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.activities.AppealOfflineAlarmForShenSuActivity;
import com.zalnolor.YAX.adapters.AlarmForOfflineAdapter;
import com.zalnolor.YAX.beans.AlarmInfoBean;
import com.zalnolor.YAX.biz.ReportBiz;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.utils.AmapReocoderSearchUtil;
import com.zalnolor.YAX.views.MySearchView;
import com.zalnolor.YAX.views.ReportAlarmDialog;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.fragment.BaseFragment;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.util.ArrayList;

/**
 * The adapter calls clickCheckBox when a row's checkbox is tapped, which is how the select-all box
 * is kept in step with the rows.
 */
public class OfflineAlarmFragment extends BaseFragment implements AlarmForOfflineAdapter.CheckBoxInterface {
    //region 字段
    private RecyclerView rec_list;
    private GeocodeSearch geocoderSearch;
    private MySearchView msv_condition;
    /**
     * Holds the list last loaded from the database. List loads, the location handler case and
     * updateOfflineAlarmInfo replace it, and the select-all listener edits its items in place, so
     * address lookup and select-all always act on whatever it currently holds.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<AlarmInfoBean>();//封装的传值的离线警情集合
    private Button btn_reportAlarm;

    //endregion

    //region 控件
    LinearLayout llayout_allSelect;
    CheckBox cb_allSelect;
    Button btn_feedback;

    //endregion

    //region 自定义对象
    AmapReocoderSearchUtil amapReocoderSearchUtil;
    AlarmForOfflineAdapter adapter;
    LinearLayoutManager mLayoutManager;
    //endregion

    //region 变量
    public final int GET_ALARM_INFO_SUCCESS = 1;
    public final int GET_ALARM_LOCATION_SUCCESS = 2;
    public final int GET_SELECT_ALARM_SUCCESS = 3;
    /**
     * Alarm type passed on every list query from this fragment; it is fixed at 0.
     */
    private final int type = 0;
    //endregion

    //region 处理离线警情相关

    //警情反馈
    final int FeedBack = 10;
    //警情申诉
    final int Appeal = 11;

    /**
     * Created and shown in init and reused afterwards; callbacks check isShowing before
     * dismissing, so one that arrives while it is already hidden does nothing.
     */
    private ProgressDialog waittingDialog;

    /**
     * A non-empty result becomes the shared list, is shown, and triggers address lookup. An empty
     * or null result clears the adapter but leaves alarmInfoBeanArrayList as it was, so select-all
     * still acts on the previous list.
     */
    private void getOfflineAlarmInfoList(final int alarmType, final String condition) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getOfflineAlarmInfoList(alarmType, condition);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ArrayList<AlarmInfoBean> offlineAlarmInfoListBeans = (ArrayList<AlarmInfoBean>) response.getObject();
                if (offlineAlarmInfoListBeans != null && offlineAlarmInfoListBeans.size() > 0) {
                    alarmInfoBeanArrayList = offlineAlarmInfoListBeans;
                    adapter.setListData(offlineAlarmInfoListBeans);
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                } else {
                    adapter.setListData(new ArrayList<AlarmInfoBean>());
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Passes the alarms the database marks as selected to the handler, with clickType in arg1. The
     * handler does the detailed filtering, so this step only catches an empty selection, with a
     * toast.
     */
    private void getOfflineAlarmInfoListForSelect(final int clickType) {//获取选中的离线警情
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getOfflineAlarmInfoListForSelect();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon response) {
                ArrayList<AlarmInfoBean> infosArrayList = (ArrayList<AlarmInfoBean>) response.getObject();
                if (infosArrayList != null && infosArrayList.size() > 0) {
                    Message msg = new Message();
                    msg.what = GET_SELECT_ALARM_SUCCESS;
                    // Carries FeedBack or Appeal through to the handler.
                    msg.arg1 = clickType;
                    msg.obj = infosArrayList;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showLongToast(getActivity(), "请选择需要处理反馈的警情");
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon response) {

            }
        });
    }

    /**
     * Writes selection state to the database and takes the reloaded list from the result. Only a
     * non-empty result replaces the list and restarts address lookup; a failure is ignored.
     */
    private void updateOfflineAlarmInfo(final String alertIds, final String isAllSelect) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.updateOfflineAlarmInfo(alertIds, isAllSelect);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon response) {
                ArrayList<AlarmInfoBean> offlineAlarmInfoListBeans = (ArrayList<AlarmInfoBean>) response.getObject();
                if (offlineAlarmInfoListBeans != null && offlineAlarmInfoListBeans.size() > 0) {
                    alarmInfoBeanArrayList = offlineAlarmInfoListBeans;
                    adapter.setListData(offlineAlarmInfoListBeans);
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon response) {

            }
        });
    }

    private void isHasSearchResultData(boolean isShow) {
        if (isShow) {
            msv_condition.setDeleteTextVisibility(View.VISIBLE);
            return;
        }
        msv_condition.setDeleteTextVisibility(View.GONE);
    }

    /**
     * Sets the select-all box from which callback DataBaseUtils.isSelectAllAlarm ends in: a
     * success unchecks it and a failure checks it, and the response contents are not read.
     */
    private void isSelectAllAlarm() {//判断是不是全部选中
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.isSelectAllAlarm();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon response) {
                cb_allSelect.setChecked(false);
            }

            @Override
            public void onExecuteFail(DataBaseRespon response) {
                cb_allSelect.setChecked(true);
            }
        });
    }

    //endregion

    //region 自定义方法

    //解析警情地址，结果通过 handler 回传
    private void getAmapAddress(int what) {
        // The handler's location case expects msg.obj to hold the list and msg.arg1 the row
        // position for updateViewLocation, so the util must post in that form under the given what
        // code.
        amapReocoderSearchUtil.getAmapAddressesForAlarm(alarmInfoBeanArrayList, what, handler);
    }

    /**
     * Sends feedback for a comma-separated ID string through RequestExecutor. Success shows a
     * toast and broadcasts a refresh action; failure goes to toastShow.
     */
    public void DealFeedBack(final String alertID, final String alertInfo, final String fileName, final String alertTime, final String alertTypeValue, final String CarID) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return ReportBiz.DealFeedBack(alertID, alertInfo, fileName, alertTime, alertTypeValue, CarID);
            }

            @Override
            public void onSuccess(ResponseBean response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ToastUtil.showToast(getActivity(), "反馈提交成功");

                IntentUtil.sendBroadcast(getActivity(), "com.zalnolor.YAX.action.RefreshOfflineAlarm");
            }

            @Override
            public void onFail(ResponseBean response) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                toastShow(response);
            }
        });
    }

    /**
     * Response code "20002" gets a fixed prompt to submit again; any other failure shows the
     * server's own message.
     */
    private void toastShow(ResponseBean response) {
        if (response.getCode().equals("20002")) {
            ToastUtil.showToast(getActivity(), "等待响应超时!请再次提交反馈");
        } else {
            ToastUtil.showToast(getActivity(), response.getMessage());
        }
    }

    @Override
    public void clickCheckBox() {
        isSelectAllAlarm();
    }
    //endregion

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the fragment, since the Handler is
            // created without one. This is where list loads chain into address lookup and where a
            // selection becomes an action.
            switch (msg.what) {
                case GET_ALARM_INFO_SUCCESS:
                    getAmapAddress(GET_ALARM_LOCATION_SUCCESS);
                    break;
                case GET_ALARM_LOCATION_SUCCESS:
                    // Each resolved address brings back the updated list, which replaces the
                    // shared one before row msg.arg1 is redrawn.
                    alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) msg.obj;
                    adapter.updateViewLocation(msg.arg1);
                    break;
                case GET_SELECT_ALARM_SUCCESS:

                    String alertIds = "";
                    //将alertID拼接上
                    ArrayList<AlarmInfoBean> selectAlarmInfos = (ArrayList<AlarmInfoBean>) msg.obj;
                    for (AlarmInfoBean alertInfo : selectAlarmInfos
                    ) {
                        // Only selected alarms whose status and appeal status are both "0" are
                        // collected; the select-all listener applies the same two checks.
                        if (alertInfo.isSelect && alertInfo.getStatus().equals("0") && alertInfo.getAppealStatus().equals("0")) {//如果被选中才取出来
                            alertIds += alertInfo.getAlertID() + ",";
                        }
                    }
                    // With no such alarm there is nothing to send: the same toast as an empty selection.
                    if (alertIds.isEmpty()) {
                        ToastUtil.showLongToast(getActivity(), "请选择需要处理反馈的警情");
                        break;
                    }
                    // Example: IDs 5 and 8 build "5,8,", and dropping the last character gives
                    // "5,8". The empty check above keeps this from running on an empty string.
                    final String ids = alertIds.substring(0, alertIds.length() - 1);//去掉最后一个逗号分割
                    // Any arg1 other than FeedBack, including Appeal, takes the appeal branch.
                    if (msg.arg1 == FeedBack) {//前往反馈
                        ReportAlarmDialog dialog = new ReportAlarmDialog(getActivity());
                        dialog.setOnCenterItemClickListener(new ReportAlarmDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick() {
                                waittingDialog.show();
                                // Confirming in the dialog shows the wait dialog and starts the
                                // submission; only ids varies, and the other arguments are fixed.
                                DealFeedBack(ids, "", "", "", "111", "0");
                            }
                        });
                        dialog.showDialog();
                    } else {//前往申诉
                        // The appeal screen receives the same joined ID string under the key read
                        // from the string resource.
                        Bundle bundle = new Bundle();
                        bundle.putString(ResourceUtil.getString(getActivity(), R.string.bundle_alertIds_key), ids);
                        IntentUtil.startActivity(getActivity(), AppealOfflineAlarmForShenSuActivity.class, bundle);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getViews() {
        return R.layout.fragment_offline_alarm;
    }

    @Override
    public void initGetData() {

    }

    @Override
    protected void findViews() {
        rec_list = view_Parent.findViewById(R.id.fragment_offline_alarm_rec_list);
        llayout_allSelect = view_Parent.findViewById(R.id.fragment_offline_alarm_llayout_allSelect);
        cb_allSelect = view_Parent.findViewById(R.id.fragment_offline_alarm_cb_allSelect);
        btn_feedback = view_Parent.findViewById(R.id.fragment_offline_alarm_btn_feedback);
        msv_condition = view_Parent.findViewById(R.id.fragment_offline_alarm_msv_condition);
        btn_reportAlarm = view_Parent.findViewById(R.id.fragment_offline_alarm_btn_reportAlarm);
    }

    @Override
    protected void init() {
        // Shows a non-cancelable, indeterminate wait dialog right away; later code calls show and
        // dismiss on this same instance.
        waittingDialog = ProgressDialog.show(getActivity(), null, "数据提交中，请稍候...", true, false);
        geocoderSearch = new GeocodeSearch(getActivity());
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_list.setLayoutManager(mLayoutManager);
        // The adapter starts with the empty shared list; later loads swap its data through
        // setListData rather than creating a new adapter.
        adapter = new AlarmForOfflineAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);
        // Registers this fragment for clickCheckBox callbacks, so it has to come after the adapter
        // is created.
        adapter.setCheckBoxInterface(this);

    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // The list reloads when this action arrives; onReceive compares against the same string,
        // so the two must change together.
        filter.addAction("com.zalnolor.YAX.action.refreshOfflineAlarm");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Reloads all alarms of the fixed type with no search condition, without showing the wait
        // dialog.
        if (intent.getAction().equals("com.zalnolor.YAX.action.refreshOfflineAlarm")) {
            getOfflineAlarmInfoList(type, "");
        }
    }

    @Override
    protected void widgetListener() {
        //搜索关键字 动态改变
        msv_condition.setSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Any text shows the delete control. Clearing the text reloads the full list, and
                // three or more characters search with the text taken from the view.
                if (s.length() != 0) {
                    isHasSearchResultData(true);
                }
                if (s.length() == 0 || s.equals("")) {
                    isHasSearchResultData(false);
                    waittingDialog.show();
                    getOfflineAlarmInfoList(type, msv_condition.getSearchText());
                }
                // Example: typing "abc" fires at lengths 1, 2 and 3, and only the third starts a
                // query; deleting back to empty reloads everything.
                if (s.length() > 2) {
                    waittingDialog.show();
                    getOfflineAlarmInfoList(type, msv_condition.getSearchText());
                }
            }
        });
        cb_allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles before onClick runs, so isChecked already holds the new state
                // to apply.
                boolean isCheck = cb_allSelect.isChecked();
                //按全选状态更新可处理的警情
                for (int i = 0; i < alarmInfoBeanArrayList.size(); i++) {
                    // Alarms that fail the status checks keep their current selection, matching
                    // the filter used when IDs are collected.
                    if (alarmInfoBeanArrayList.get(i).getAppealStatus().equals("0") && alarmInfoBeanArrayList.get(i).getStatus().equals("0")) {
                        alarmInfoBeanArrayList.get(i).setSelect(isCheck);
                    }
                }
                // The in-memory list is shown at once. Then the database is updated with alertIds
                // "0" and the flag "1" when checked or "0" when not, and its reloaded result
                // replaces the list.
                adapter.setListData(alarmInfoBeanArrayList);
                if (isCheck) {
                    updateOfflineAlarmInfo("0", "1");
                } else {
                    updateOfflineAlarmInfo("0", "0");
                }
            }
        });
        // Both buttons run the same selected-alarm query and differ only in the code passed, which
        // the handler reads from arg1.
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先查出所有的被选中的 的alertID
                getOfflineAlarmInfoListForSelect(FeedBack);

            }
        });

        // Leads to the appeal screen with the joined IDs rather than making a network call.
        btn_reportAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先查出所有的被选中的 的alertID
                getOfflineAlarmInfoListForSelect(Appeal);
            }
        });
    }
}
