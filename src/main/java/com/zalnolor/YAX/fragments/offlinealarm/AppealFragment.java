/*
 * Shows offline alarms stored in the local database in a list, lets the user search them and
 * select pending ones, and sends the selection either as feedback to the server or to the appeal
 * screen. Each database read or write runs through DataBaseExecutor, and its success callback
 * hands the returned list to the shared alarmInfoBeanArrayList and the adapter. Loads and updates
 * then post GET_ALARM_INFO_SUCCESS to the handler, which starts an address lookup that is given
 * the handler and GET_ALARM_LOCATION_SUCCESS as its reply code. The two buttons read the selected
 * rows, post GET_SELECT_ALARM_SUCCESS, and the handler joins their ids for either branch. A
 * refreshOfflineAlarm broadcast reloads the unfiltered list.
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
 * Function: //申诉
 */

public class AppealFragment extends BaseFragment implements AlarmForOfflineAdapter.CheckBoxInterface {


    LinearLayoutManager mLayoutManager;
    AlarmForOfflineAdapter adapter;
    /**
     * Shared by the adapter, the select-all loop and the address lookup; successful loads and
     * updates replace it with a new list instead of changing it, and location messages replace it
     * too.
     */
    ArrayList<AlarmInfoBean> alarmInfoBeanArrayList = new ArrayList<>();

    private GeocodeSearch geocoderSearch;

    AmapReocoderSearchUtil amapReocoderSearchUtil;
    /**
     * Created once in init and reused; shown before search queries and dismissed in both callbacks
     * of getOfflineAlarmInfoList.
     */
    private ProgressDialog waittingDialog;

    private RecyclerView rec_list;
    LinearLayout llayout_allSelect;
    LinearLayout llayout_appealAlarm;
    CheckBox cb_allSelect;
    private MySearchView msv_condition;
    Button btn_feedback;//反馈
    private Button btn_reportAlarm;//申请报警

    /**
     * Message codes for the handler: a list loaded, an address resolved, and selected rows read
     * for a button.
     */
    public final int GET_ALARM_INFO_SUCCESS = 1;
    public final int GET_ALARM_LOCATION_SUCCESS = 2;
    public final int GET_SELECT_ALARM_SUCCESS = 3;
    /**
     * Status argument for every getOfflineAlarmInfoList query made here.
     */
    private final int type = 1;//查询状态

    @Override
    protected void findViews() {
        rec_list = view_Parent.findViewById(R.id.fragment_offline_alarm_rec_list);
        llayout_allSelect = view_Parent.findViewById(R.id.fragment_offline_alarm_llayout_allSelect);

        cb_allSelect = view_Parent.findViewById(R.id.fragment_offline_alarm_cb_allSelect);
        btn_feedback = view_Parent.findViewById(R.id.fragment_offline_alarm_btn_feedback);
        btn_reportAlarm = view_Parent.findViewById(R.id.fragment_offline_alarm_btn_reportAlarm);
        llayout_appealAlarm = view_Parent.findViewById(R.id.fragment_offline_alarm_llayout_appealAlarm);

        msv_condition = view_Parent.findViewById(R.id.fragment_offline_alarm_msv_condition);
    }

    @Override
    protected int getViews() {
        return R.layout.fragment_offline_alarm;
    }

    @Override
    protected void init() {
        // show() is needed to build the dialog, and it is dismissed at once so later code can call
        // show() and isShowing() on a ready instance; the last argument makes it not cancelable.
        waittingDialog = ProgressDialog.show(getActivity(), null, "数据提交中，请稍候...", true, false);
        waittingDialog.dismiss();


        // The select-all bar and the appeal bar stay hidden.
        llayout_allSelect.setVisibility(View.GONE);
        llayout_appealAlarm.setVisibility(View.GONE);

        geocoderSearch = new GeocodeSearch(getActivity());
        // Wraps the geocoder so getAmapAddress can resolve addresses for the whole list and report
        // back through the handler.
        amapReocoderSearchUtil = new AmapReocoderSearchUtil(geocoderSearch);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rec_list.setLayoutManager(mLayoutManager);
        // The adapter starts with the empty list; registering this fragment routes row checkbox
        // clicks to clickCheckBox.
        adapter = new AlarmForOfflineAdapter(alarmInfoBeanArrayList, view_Parent.getContext());
        rec_list.setAdapter(adapter);
        adapter.setCheckBoxInterface(this);

    }

    /**
     * Nothing loads here; the list is filled by search text changes, select-all updates or the
     * refresh broadcast.
     */
    @Override
    public void initGetData() {

    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Without this action onReceive would never see the refresh request.
        filter.addAction("com.zalnolor.YAX.action.refreshOfflineAlarm");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("com.zalnolor.YAX.action.refreshOfflineAlarm")) {
            // An empty condition reloads all offline alarms of this status.
            getOfflineAlarmInfoList(type, "");
        }
    }

    @Override
    protected void widgetListener() {
        msv_condition.setSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear button; empty text hides it and reloads everything; a
                // query runs only from the third character on, so typing "abc" queries nothing for
                // "a" or "ab" and one query for "abc".
                if (s.length() != 0) {
                    isHasSearchResultData(true);
                }
                if (s.length() == 0 || s.equals("")) {
                    isHasSearchResultData(false);
                    waittingDialog.show();
                    getOfflineAlarmInfoList(type, msv_condition.getSearchText());
                }
                if (s.length() > 2) {
                    waittingDialog.show();
                    getOfflineAlarmInfoList(type, msv_condition.getSearchText());
                }
            }
        });

        cb_allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = cb_allSelect.isChecked();
                for (int i = 0; i < alarmInfoBeanArrayList.size(); i++) {
                    // Only rows with status "0" and appealStatus "0" follow the header checkbox;
                    // other rows keep their selection.
                    if (alarmInfoBeanArrayList.get(i).getAppealStatus().equals("0") && alarmInfoBeanArrayList.get(i).getStatus().equals("0")) {
                        alarmInfoBeanArrayList.get(i).setSelect(isSelect);
                    }
                }
                adapter.setListData(alarmInfoBeanArrayList);

                if (isSelect) {
                    // Persists the choice; "0" is passed as the id argument together with the
                    // all-select flag "1" or "0", and a non-empty result reloads the list and
                    // addresses.
                    updateOfflineAlarmInfo("0", "1");
                } else {
                    updateOfflineAlarmInfo("0", "0");
                }

            }
        });

        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button code travels in the message's arg1 so the handler knows which branch
                // to take.
                getOfflineAlarmInfoListForSelect(FeedBack);
            }
        });

        btn_reportAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOfflineAlarmInfoListForSelect(Appeal);
            }
        });

    }

    /**
     * Button codes compared against msg.arg1 in the handler.
     */
    final int FeedBack = 10;//反馈
    final int Appeal = 11;//申诉

    private void getOfflineAlarmInfoListForSelect(final int clickType) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getOfflineAlarmInfoListForSelect();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // An empty or null result means nothing is selected, so only a toast is shown and
                // no message is posted.
                ArrayList<AlarmInfoBean> list = (ArrayList<AlarmInfoBean>) respon.getObject();
                if (list != null && list.size() > 0) {
                    Message message = new Message();
                    message.what = GET_SELECT_ALARM_SUCCESS;
                    message.arg1 = clickType;
                    message.obj = list;
                    handler.sendMessage(message);
                } else {
                    ToastUtil.showLongToast(getActivity(), "请选择需要处理反馈的警情");

                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

            }
        });
    }


    private void getOfflineAlarmInfoList(final int alarmType, final String condition) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getOfflineAlarmInfoList(alarmType, condition);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // Dismissed on success and failure alike, so a search never leaves the blocking
                // dialog open.
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
                ArrayList<AlarmInfoBean> list = (ArrayList<AlarmInfoBean>) respon.getObject();
                // With no rows the adapter gets a fresh empty list and no address lookup starts.
                if (list != null && list.size() > 0) {
                    alarmInfoBeanArrayList = list;
                    adapter.setListData(alarmInfoBeanArrayList);
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                } else {
                    adapter.setListData(new ArrayList<AlarmInfoBean>());
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                if (waittingDialog.isShowing()) {
                    waittingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Writes the selection state and returns the refreshed list; an empty result leaves the
     * current list and adapter untouched.
     */
    private void updateOfflineAlarmInfo(final String alertIds, final String isAllSelect) {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {

                return DataBaseUtils.updateOfflineAlarmInfo(alertIds, isAllSelect);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                ArrayList<AlarmInfoBean> list = (ArrayList<AlarmInfoBean>) respon.getObject();
                if (list != null && list.size() > 0) {
                    alarmInfoBeanArrayList = list;
                    adapter.setListData(alarmInfoBeanArrayList);
                    handler.sendEmptyMessage(GET_ALARM_INFO_SUCCESS);
                }
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {

            }
        });
    }


    /**
     * Shows the search view's clear button while there is text and hides it otherwise.
     */
    private void isHasSearchResultData(boolean isHasSearchResultData) {
        if (isHasSearchResultData) {
            msv_condition.setDeleteTextVisibility(View.VISIBLE);
        } else {
            msv_condition.setDeleteTextVisibility(View.GONE);
        }
    }

    @Override
    public void clickCheckBox() {
        isSelectAllAlarm();
    }

    /**
     * Runs on the looper of the thread that creates the fragment, so database and lookup results
     * reach the views through it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GET_ALARM_INFO_SUCCESS:
                    getAmapAddress(GET_ALARM_LOCATION_SUCCESS);
                    break;
                case GET_ALARM_LOCATION_SUCCESS:
                    // The lookup's list replaces the shared list, and msg.arg1 is passed to the
                    // adapter to refresh that position's location.
                    alarmInfoBeanArrayList = (ArrayList<AlarmInfoBean>) msg.obj;
                    adapter.updateViewLocation(msg.arg1);
                    break;
                case GET_SELECT_ALARM_SUCCESS:
                    String ids = "";
                    ArrayList<AlarmInfoBean> selectlist = (ArrayList<AlarmInfoBean>) msg.obj;
                    for (AlarmInfoBean bean : selectlist) {
                        // Rows are re-filtered here because the database returns every selected
                        // row; for selected pending ids 12 and 15 the loop yields "12,15," and the
                        // trailing comma is cut to "12,15".
                        if (bean.isSelect && bean.getStatus().equals("0") && bean.getAppealStatus().equals("0")) {//只取未处理的选中项
                            ids += bean.getAlertID() + ",";
                        }
                    }
                    // With no such item there is nothing to send: the same toast as an empty selection.
                    if (ids.isEmpty()) {
                        ToastUtil.showLongToast(getActivity(), "请选择需要处理反馈的警情");
                        break;
                    }
                    ids = ids.substring(0, ids.length() - 1);
                    // Feedback asks for confirmation first; the appeal branch opens the appeal
                    // screen with the ids at once.
                    if (msg.arg1 == FeedBack) {//反馈
                        final String finalIds = ids;
                        ReportAlarmDialog dialog = new ReportAlarmDialog(getActivity());
                        dialog.setOnCenterItemClickListener(new ReportAlarmDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick() {
                                // Only the ids are filled in; text, file names and date are empty,
                                // with feedback type "111" and send type "0".
                                DealFeedBack(finalIds, "", "", "", "111", "0");
                            }
                        });
                        dialog.showDialog();
                    } else {//申诉
                        Bundle bundle = new Bundle();
                        // The bundle key comes from a string resource, so the appeal activity must
                        // read the same resource key.
                        bundle.putString(ResourceUtil.getString(getActivity(), R.string.bundle_alertIds_key), ids);
                        IntentUtil.startActivity(getActivity(), AppealOfflineAlarmForShenSuActivity.class, bundle);
                    }
                default:
                    break;
            }
            // Every message, handled or not, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    };

    private void getAmapAddress(int what) {
        // The utility receives the shared list, the reply code and the handler; its replies arrive
        // as GET_ALARM_LOCATION_SUCCESS messages.
        amapReocoderSearchUtil.getAmapAddressesForAlarm(alarmInfoBeanArrayList, what, handler);
    }

    /**
     * Sends the feedback on the request executor; each parameter is passed through to ReportBiz
     * unchanged.
     */
    public void DealFeedBack(final String selectAlertIDs, final String feedBackAlertInfo, final String feedBackFilesName,
                                    final String clientDate, final String feedBackType, final String sendAlertType) {
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {

                return ReportBiz.DealFeedBack(selectAlertIDs, feedBackAlertInfo, feedBackFilesName,
                        clientDate, feedBackType, sendAlertType);
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                ToastUtil.showToast(getActivity(), "反馈提交成功");
                // After success a RefreshAlarm broadcast asks listening screens to reload their
                // alarms.
                IntentUtil.sendBroadcast(getActivity(), "com.zalnolor.YAX.action.RefreshAlarm");
            }

            @Override
            public void onFail(ResponseBean bean) {
                toastShow(bean);
            }

        });
    }

    /**
     * The database call's outcome drives the header checkbox: success unchecks it and failure
     * checks it.
     */
    private void isSelectAllAlarm() {
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.isSelectAllAlarm();
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                cb_allSelect.setChecked(false);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                cb_allSelect.setChecked(true);

            }
        });
    }

    private void toastShow(ResponseBean bean) {
        // Code "20002" gets a fixed retry message; any other failure shows the server's own
        // message.
        if (bean.getCode().equals("20002")) {
            ToastUtil.showToast(getActivity(), "等待响应超时!请再次提交反馈");
        } else {
            ToastUtil.showToast(getActivity(), bean.getMessage());
        }
    }


}
