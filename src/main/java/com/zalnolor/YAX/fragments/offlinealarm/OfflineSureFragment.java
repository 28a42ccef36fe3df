/*
 * Lists offline alarms read from a local database, lets the user search and select them, and sends
 * the chosen ones either to a feedback request or to an appeal screen. Database and network work
 * runs as executor tasks whose success callbacks update the adapter, while a Handler sequences the
 * follow-up steps: a loaded list starts a coordinate-to-address lookup, each resolved row is
 * redrawn, and a fetched selection is turned into a comma-joined ID string. The field holding the
 * current rows is shared by the select-all listener, the reload callbacks and the address lookup,
 * and each successful reload replaces it wholesale. A broadcast action reloads the unfiltered
 * list.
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
 * 离线确认列表
 */
public class OfflineSureFragment extends BaseFragment implements AlarmForOfflineAdapter.CheckBoxInterface {
    /*联网获取到报警信息*/
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();
    /*获取到报警信息*/
    public final int GET_ALARM_INFO_SUCCESS = 1;
    /*获取到坐标，地址显示*/
    public final int GET_ALARM_LOCATION_SUCCESS = 2;
    /*选择报警成功*/
    public final int GET_SELECT_ALARM_SUCCESS = 3;
    /**
     * Alarm type passed to every list query in this class, both from the search box and from the
     * refresh broadcast.
     */
    private final int type = 2;
    /**
     * Click codes carried in Message.arg1 from the two buttons to the handler; the handler tests
     * only for FeedBack, so any other value, Appeal included, takes the appeal path.
     */
    final int FeedBack = 10;
    final int Appeal = 11;
    Button btn_feedback;
    private MySearchView msv_condition;
    private GeocodeSearch geocoderSearch;
    AmapReocoderSearchUtil amapReocoderSearchUtil;
    private RecyclerView rec_list;
    AlarmForOfflineAdapter adapter;
    LinearLayoutManager mLayoutManager;
    LinearLayout llayout_allSelect, llayout_appealAlarm;
    CheckBox cb_allSelect;
    private Button btn_reportAlarm;
    private ProgressDialog waittingDialog;

    @Override
    protected int getViews() {
        return R.layout.fragment_offline_alarm;
    }

    @Override
    protected void findViews() {
        rec_list = view_Parent.findViewById(R.id.fragment_offline_alarm_rec_list);
        llayout_allSelect = view_Parent.findViewById(R.id.fragment_offline_alarm_llayout_allSelect);
        cb_allSelect = view_Parent.findViewById(R.id.fragment_offline_alarm_cb_allSelect);
        btn_feedback = view_Parent.findViewById(R.id.fragment_offline_alarm_btn_feedback);
        msv_condition = view_Parent.findViewById(R.id.fragment_offline_alarm_msv_condition);
        btn_reportAlarm = view_Parent.findViewById(R.id.fragment_offline_alarm_btn_reportAlarm);
        llayout_appealAlarm = view_Parent.findViewById(R.id.fragment_offline_alarm_llayout_appealAlarm);
    }

    @Override
    protected void init() {
        // The dialog is built once and dismissed at once so the search watcher and the list loader
        // can later just call show() and dismiss() on this same instance; the last argument makes
        // it not cancelable by the user.
        waittingDialog = ProgressDialog.show(getActivity(), null, "数据提交中，请稍候...", true, false);
        /*进度条消失*/
        waittingDialog.dismiss();
        /*隐藏全选和申诉按钮*/
        llayout_allSelect.setVisibility(View.GONE);
        llayout_appealAlarm.setVisibility(View.GONE);

        geocoderSearch = new GeocodeSearch(getActivity());
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);
        mLayoutManager = new LinearLayoutManager(getActivity());
        //设置列表垂直方向
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_list.setLayoutManager(mLayoutManager);
        // Starts with the empty initial list; each reload passes its new list through setListData,
        // and registering this fragment as the checkbox callback routes row ticks to
        // clickCheckBox.
        adapter = new AlarmForOfflineAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);
        /*全选和不全选回调*/
        adapter.setCheckBoxInterface(this);
    }

    @Override
    protected void widgetListener() {
        /*检索*/
        msv_condition.setSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the delete button, but a query runs only for empty text
                // or more than two characters, so typing "a" or "ab" leaves the list as it was.
                if (s.length() != 0) {
                    isHasSearchResultData(true);
                }
                /*清空文本,应显示所有信息*/
                if (s.length() == 0 || s.equals("")) {
                    /*隐藏删除按钮*/
                    isHasSearchResultData(false);
                    /*弹出进度条*/
                    waittingDialog.show();
                    // Clearing the box reloads with the now-empty search text, which brings back
                    // the whole list of this type.
                    getOfflineAlarmInfoList(type, msv_condition.getSearchText());
                }
                // From three characters on, every further edit queries again: "abc" and then
                // "abcd" each show the dialog and start a database task.
                if (s.length() > 2) {
                    /*弹出进度条*/
                    waittingDialog.show();
                    getOfflineAlarmInfoList(type, msv_condition.getSearchText());
                }
            }
        });
        /*监听CheckBox全选按钮*/
        cb_allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state.
                boolean isSelect = cb_allSelect.isChecked();
                for (int i = 0; i < alarmInfoBeanArrayList.size(); i++) {
                    // Only rows whose appeal status and status are both "0" follow the select-all
                    // box; other rows keep their own flag. The handler uses the same filter when
                    // collecting IDs.
                    if (alarmInfoBeanArrayList.get(i).getAppealStatus().equals("0") && alarmInfoBeanArrayList.get(i).getStatus().equals("0")) {
                        // Rows are changed in place, so the adapter sees the new flags after
                        // setListData below.
                        alarmInfoBeanArrayList.get(i).setSelect(isSelect);
                    }
                }
                adapter.setListData(alarmInfoBeanArrayList);
                // The choice is also written to the database, "1" for checked and "0" for
                // unchecked as the second argument; on success the list is replaced by the
                // returned rows and address lookup starts again.
                if (isSelect) {
                    updateOfflineAlarmInfo("0", "1");
                } else {
                    updateOfflineAlarmInfo("0", "0");
                }
            }
        });
        /*反馈*/
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read back from the database rather than from the in-memory
                // list; the handler then filters the returned rows.
                getOfflineAlarmInfoListForSelect(FeedBack);
            }
        });
        /*申诉*/
        btn_reportAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOfflineAlarmInfoListForSelect(Appeal);
            }
        });
    }

    @Override
    public void initGetData() {

    }


    /*Handler刷新值，主线程刷新*/
    final Handler handler = new Handler() {
        // Created without a Looper, the Handler runs on the looper of the thread that built the
        // fragment. The GET_ALARM_LOCATION_SUCCESS case expects a row index in arg1 and the
        // updated list in obj.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ALARM_INFO_SUCCESS:
                    /*获取地址信息*/
                    getAmapAddress(GET_ALARM_LOCATION_SUCCESS);
                    break;
                case GET_ALARM_LOCATION_SUCCESS:
                    /*界面刷新*/
                    // The field is replaced by the list carried in the message, so later
                    // select-all passes walk the rows that have addresses filled in. Only the row
                    // at arg1 is redrawn.
                    alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) msg.obj;
                    adapter.updateViewLocation(msg.arg1);
                    break;
                case GET_SELECT_ALARM_SUCCESS:
                    ArrayList<AlarmInfoBean> arraySelectList = (ArrayList<AlarmInfoBean>) msg.obj;
                    /*处理方式：FeedBack反馈,其他申诉*/
                    String alertIds = "";
                    // A row counts only if it is selected and both its status and appeal status
                    // are "0"; for IDs 5 and 9 the loop builds "5,9,".
                    for (AlarmInfoBean alarmBean : arraySelectList) {
                        if (alarmBean.isSelect && alarmBean.getStatus().equals("0") && alarmBean.getAppealStatus().equals("0")) {
                            alertIds += alarmBean.getAlertID() + ",";
                        }
                    }
                    // With no such row there is nothing to send: the same toast as an empty selection.
                    if (alertIds.isEmpty()) {
                        ToastUtil.showLongToast(getActivity(), "请选择需要处理反馈的警情");
                        break;
                    }
                    // Drops the trailing comma, so "5,9," becomes "5,9"; the empty check above
                    // guarantees at least one character to cut.
                    final String ids = alertIds.substring(0, alertIds.length() - 1);
                    /*反馈*/
                    if (msg.arg1 == FeedBack) {
                        // Feedback asks for confirmation first; the request goes out only when the
                        // dialog's center item is clicked, with the joined IDs and fixed values
                        // for the other arguments.
                        ReportAlarmDialog reportAlarmDialog = new ReportAlarmDialog(getActivity());
                        reportAlarmDialog.setOnCenterItemClickListener(new ReportAlarmDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick() {
                                DealFeedBack(ids, "", "", "", "111", "0");
                            }
                        });
                        reportAlarmDialog.showDialog();
                    } else {
                        /*申诉*/
                        Bundle bundle = new Bundle();
                        // The appeal screen gets the joined IDs under a key read from string
                        // resources, so both sides must use that same resource.
                        bundle.putString(ResourceUtil.getString(getActivity(), R.string.bundle_alertIds_key), ids);
                        IntentUtil.startActivity(getActivity(), AppealOfflineAlarmForShenSuActivity.class, bundle);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 离线报警信息坐标转换地址
     */
    private void getAmapAddress(int what) {
        // Hands the current list field and the handler to the lookup; what is the reply code,
        // GET_ALARM_LOCATION_SUCCESS from its only caller.
        amapReocoderSearchUtil.getAmapAddressesForAlarm(alarmInfoBeanArrayList, what, handler);
    }


    /**
     * 获取本地数据库或者网络获取过来的离线报警信息
     *
     * @param alarmType：报警确认
     */
    private void getOfflineAlarmInfoList(final int alarmType, final String condition) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                // Runs on the database executor; condition is the raw search text, or empty for
                // the whole list.
                return DataBaseUtils.getOfflineAlarmInfoList(alarmType, condition);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                /*关闭加载框*/
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ArrayList<AlarmInfoBean> arrayList = (ArrayList<AlarmInfoBean>) dataBaseRespon.getObject();
                // The dialog closes before this check, so it also closes on an empty result. A
                // non-empty result replaces the field and starts address lookup; an empty or null
                // one clears the adapter but leaves the field holding the previous rows.
                if (null != arrayList && arrayList.size() > 0) {
                    alarmInfoBeanArrayList = arrayList;
                    adapter.setListData(arrayList);
                    // The handler turns this into an address lookup for the new list.
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                } else {
                    adapter.setListData(new ArrayList<AlarmInfoBean>());
                }
            }

            // On failure only the dialog is closed; the shown list stays as it was.
            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                /*关闭加载框*/
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }
        });
    }

    /**
     * checkbox监听返回
     */
    @Override
    public void clickCheckBox() {
        /*判断全选按钮状态*/
        isSelectAllAlarm();
    }

    /**
     * 选择报警数据
     */
    private void getOfflineAlarmInfoListForSelect(final int clickType) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                // Returns candidate rows; the handler, not this query, decides which of them
                // count.
                return DataBaseUtils.getOfflineAlarmInfoListForSelect();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                ArrayList<AlarmInfoBean> arrayList = (ArrayList<AlarmInfoBean>) dataBaseRespon.getObject();
                // An empty or null result shows the same toast as an empty ID list in the handler
                // and sends no message.
                if (null != arrayList && arrayList.size() > 0) {
                    Message message = new Message();
                    message.what = GET_SELECT_ALARM_SUCCESS;
                    message.arg1 = clickType;
                    message.obj = arrayList;
                    handler.sendMessage(message);
                } else {
                    ToastUtil.showLongToast(getActivity(), "请选择需要处理反馈的警情");
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
            }
        });
    }

    /**
     * 根据搜索框是否有值，显示删除按钮
     *
     * @param isHasResult true:显示，false:隐藏
     */
    private void isHasSearchResultData(boolean isHasResult) {
        msv_condition.setDeleteTextVisibility(isHasResult ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否选中所有报警信息
     */
    private void isSelectAllAlarm() {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.isSelectAllAlarm();
            }

            // Only the outcome matters, not the returned object: success unchecks the select-all
            // box, while failure, for any reason, checks it.
            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                /*全选没有被选*/
                cb_allSelect.setChecked(false);
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                /*全选被选中*/
                cb_allSelect.setChecked(true);
            }
        });
    }

    /*数据库更新*/
    private void updateOfflineAlarmInfo(final String alertIds, final String isAllSelect) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                // Its only caller, the select-all listener, always passes "0" as the first
                // argument.
                return DataBaseUtils.updateOfflineAlarmInfo(alertIds, isAllSelect);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                ArrayList<AlarmInfoBean> arrayList = (ArrayList<AlarmInfoBean>) dataBaseRespon.getObject();
                // An empty or null result refreshes nothing, and failure does nothing at all.
                if (null != arrayList && arrayList.size() > 0) {
                    alarmInfoBeanArrayList = arrayList;
                    adapter.setListData(arrayList);
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
            }
        });
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Must match the action added in setFilterActions; reloading with an empty condition shows
        // the unfiltered list whatever the search box holds.
        if (intent.getAction().equals("com.zalnolor.YAX.action.refreshOfflineAlarm")) {
            /*刷新离线报警列表*/
            getOfflineAlarmInfoList(type, "");
        }
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Adds the action onReceive reacts to, on top of the filter the base class sets up.
        filter.addAction("com.zalnolor.YAX.action.refreshOfflineAlarm");
    }

    /**
     * 反馈
     */
    public void DealFeedBack(final String alertID, final String alertInfo, final String fileName, final String alertTime, final String alertTypeValue, final String CarID) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                // Runs on the request executor; the callbacks below report the outcome to the
                // user.
                return ReportBiz.DealFeedBack(alertID, alertInfo, fileName, alertTime, alertTypeValue, CarID);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                ToastUtil.showToast(getActivity(), "反馈提交成功");
                // Sends an action other than the one this class's onReceive handles, so this list
                // is not reloaded by it here.
                IntentUtil.sendBroadcast(getActivity(), "com.zalnolor.YAX.action.RefreshAlarm");
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                toastShow(responseBean);
            }
        });
    }


    private void toastShow(ResponseBean responseBean) {
        // Code "20002" gets a fixed timeout message asking to resubmit; any other failure shows
        // the response's own message text.
        if (responseBean.getCode().equals("20002")) {
            ToastUtil.showToast(getActivity(), "等待响应超时!请再次提交反馈");
        } else {
            ToastUtil.showToast(getActivity(), responseBean.getMessage());
        }
    }

}
