/*
 * Shows a month's vehicle alarm report. On open and on each month step, it fetches per-car alarm
 * rows for the GPS user through ReportBiz and stores them in the local database for that month's
 * range. It then sums seven alarm counts into text tiles and a percentage pie chart, and lists the
 * rows. Choosing a pie slice or a count tile sets currentPos and reloads the list from the local
 * database for that alarm type only; clearing the chart selection returns to index 0. The month in
 * dateSelectView's title is the shared state every step reads to build its range, so the title
 * must be set before a request starts.
 */
package com.zalnolor.YAX.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalnolor.YAX.R;
import com.zalnolor.YAX.adapters.WeekReportAdapter;
import com.zalnolor.YAX.beans.CarReportAlarmDetailParamBean;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;
import com.zalnolor.YAX.biz.ReportBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.DateSelectView;
import com.zalnolor.baseproject.activity.BaseActivity;
import com.zalnolor.baseproject.bean.ListBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.executor.BaseTask;
import com.zalnolor.baseproject.executor.DataBaseExecutor;
import com.zalnolor.baseproject.executor.DataBaseRespon;
import com.zalnolor.baseproject.executor.DataBaseTask;
import com.zalnolor.baseproject.executor.RequestExecutor;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.IntentUtil;
import com.zalnolor.baseproject.util.ResourceUtil;
import com.zalnolor.baseproject.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MonthReportActivity extends BaseActivity {

    CustomToolbar toolbar;
    DateSelectView dateSelectView;
    TextView txt_overSpeedCarCount;
    TextView txt_tiredCarCount;
    TextView txt_nocturnalMovement;
    TextView txt_offlineDisplacement;
    TextView txt_playPhoneCount;
    TextView txt_cameraAlarmCount;
    PieChart mPieChart;
    ListView list_alarmInfoContent;

    LinearLayout llayout_overSpeedCarCount;
    LinearLayout llayout_tiredCarCount;
    LinearLayout llayout_nocturnalMovementCarCount;
    LinearLayout llayout_offlineDisplacementCarCount;
    TextView txt_alarmType;
    LinearLayout llayout_cameraAlarmCount;
    LinearLayout llayout_playPhoneCount;
    LinearLayout llayout_unSafetyCount;
    TextView txt_unSafetyCount;

    /**
     * alarm_name, alarm_value and alarm_color are parallel resource arrays read by the same index.
     * Index 0 is the default type shown after each load, and 1 to 7 are the seven alarm types that
     * the tiles, pie slices and changeAlarmType map to, so each array needs at least eight
     * entries.
     */
    private String[] alarm_name;
    private String[] alarm_value;
    private String[] alarm_color;
    WeekReportAdapter weekReportAdapter;

    /**
     * Index into the alarm arrays for the type whose rows the list shows; its alarm_value entry is
     * also sent as the alarm type to the detail screen.
     */
    int currentPos = 0;
    /**
     * Month currently shown, in the form DateUtil's month helpers return; the code slices it as
     * yyyy-MM, with the year at 0-4 and the month at 5-7. setAlarmCarCountData and setEmptyData
     * use it to decide whether the right arrow may move forward.
     */
    String tempTitle;
    /**
     * Rows backing the list. Item clicks index it by position, so each update assigns this field
     * and hands the same list to the adapter.
     */
    ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList = new ArrayList<>();
    /**
     * Shared loading dialog that the user cannot cancel; it is shown before each month request and
     * dismissed in the request or database callbacks.
     */
    ProgressDialog dialog;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_month;
    }

    /**
     * Relies on the view fields already being looked up, since it writes to toolbar,
     * dateSelectView and txt_alarmType.
     */
    @Override
    protected void init() {

        // All three arrays are loaded before any request, so the callbacks can index them.
        alarm_name = ResourceUtil.getStringArray(this, R.array.alarm_name);
        alarm_value = ResourceUtil.getStringArray(this, R.array.alarm_value);
        alarm_color = ResourceUtil.getStringArray(this, R.array.alarm_color);
        toolbar.setMainTitle("月报表");
        // The first request covers the current month. The title is set before the request because
        // GetCarAlarmReportByCarIDAndMonth reads its end date from dateSelectView.
        tempTitle = DateUtil.getNowMonth();
        dateSelectView.setTitle(tempTitle);
        // The dialog is created for every user, as the month steps show it; it is shown here only
        // for users with a GPS user list, and the request below is skipped for other users too.
        dialog = new ProgressDialog(this);
        dialog.setMessage("程序正在加载，请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            dialog.show();
            GetCarAlarmReportByCarIDAndMonth(tempTitle);
        }

        // The adapter starts on the field list; later loads swap in new lists through setListData.
        weekReportAdapter = new WeekReportAdapter(reportCarAlarmBeanArrayList, this);
        list_alarmInfoContent.setAdapter(weekReportAdapter);
        // The index-0 label is shown until a type is chosen.
        txt_alarmType.setText(alarm_name[currentPos]);
    }

    @Override
    protected void findViews() {
        toolbar = (CustomToolbar) findViewById(R.id.activity_report_month_toolbar);
        dateSelectView = (DateSelectView) findViewById(R.id.activity_report_month_date_select);
        txt_overSpeedCarCount = (TextView) findViewById(R.id.activity_report_month_txt_overSpeedCarCount);
        txt_tiredCarCount = (TextView) findViewById(R.id.activity_report_month_txt_tiredCarCount);
        txt_nocturnalMovement = (TextView) findViewById(R.id.activity_report_month_txt_onNocturnalMovementCarCount);
        txt_offlineDisplacement = (TextView) findViewById(R.id.activity_report_month_txt_offlineDisplacementCarCount);
        txt_playPhoneCount = (TextView) findViewById(R.id.activity_report_month_txt_playPhoneCount);
        txt_cameraAlarmCount = (TextView) findViewById(R.id.activity_report_month_txt_cameraAlarmCount);
        mPieChart = (PieChart) findViewById(R.id.activity_report_month_pieChart);
        list_alarmInfoContent = (ListView) findViewById(R.id.activity_report_month_list_alarmInfoContent);
        llayout_overSpeedCarCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_overSpeedCarCount);
        llayout_tiredCarCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_tiredCarCount);
        llayout_nocturnalMovementCarCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_nocturnalMovementCarCount);
        llayout_offlineDisplacementCarCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_offlineDisplacementCarCount);
        txt_alarmType = (TextView) findViewById(R.id.activity_report_month_txt_alarmType);
        llayout_cameraAlarmCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_cameraAlarmCount);
        llayout_playPhoneCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_playPhoneCount);
        llayout_unSafetyCount = (LinearLayout) findViewById(R.id.activity_report_month_llayout_unSafetyCount);
        txt_unSafetyCount = (TextView) findViewById(R.id.activity_report_month_unSafetyCount);
    }

    /**
     * Wires the month arrows, list rows, pie chart and seven count tiles; each path ends in a
     * remote month request, a local database query or opening the detail screen.
     */
    @Override
    protected void widgetListener() {

        toolbar.setMainLeftArrow(toolbar, this);

        dateSelectView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is shown before the month is computed; for users without a GPS
                    // user list, GetCarAlarmReportByCarIDAndMonth only dismisses it again.
                    dialog.show();
                    // The previous month is derived from the shown title. The title and tempTitle
                    // are updated before the request because the request builds its end time from
                    // the title.
                    String beforeMonth = DateUtil.getBeforeMonth(dateSelectView.getTitle());
                    tempTitle = beforeMonth;
                    dateSelectView.setTitle(tempTitle);
                    GetCarAlarmReportByCarIDAndMonth(beforeMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        dateSelectView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.show();
                    // Same order as the left arrow: the next month becomes the title before the
                    // request, and the tempTitle passed holds that same value.
                    String afterMonth = DateUtil.getAfterMonth(dateSelectView.getTitle());
                    tempTitle = afterMonth;
                    dateSelectView.setTitle(tempTitle);
                    GetCarAlarmReportByCarIDAndMonth(tempTitle);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        list_alarmInfoContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The detail range runs from day 01 to the month's last day; for a 30-day month
                // that is title+"-01" to title+"-30". Unlike the other ranges here, this end has
                // no time part.
                String startTime = dateSelectView.getTitle() + "-" + "01";
                // substring(0, 4) and substring(5, 7) take the year and month from a yyyy-MM
                // title, so the title must be at least seven characters long.
                int monthLastDay = DateUtil.getMonthLastDay(Integer.valueOf(dateSelectView.getTitle().substring(0, 4)), Integer.valueOf(dateSelectView.getTitle().substring(5, 7)));

                String endTime = dateSelectView.getTitle() + "-" + (monthLastDay);

                // position matches a row only while reportCarAlarmBeanArrayList is the list the
                // adapter shows.
                ReportCarAlarmBean reportBean = reportCarAlarmBeanArrayList.get(position);
                Bundle bundle = new Bundle();
                CarReportAlarmDetailParamBean paramBean = new CarReportAlarmDetailParamBean();
                paramBean.setBeginTime(startTime);
                paramBean.setEndTime(endTime);
                // The alarm type sent is alarm_value at currentPos, the type whose rows the list
                // is showing.
                paramBean.setAlarmType(alarm_value[currentPos]);
                paramBean.setCarID(reportBean.getCarID());
                // The parameter bean travels as a Serializable under a key taken from a string
                // resource.
                bundle.putSerializable(ResourceUtil.getString(MonthReportActivity.this, R.string.bundle_CarReportAlarmDetailParamBean_key), paramBean);
                IntentUtil.startActivity(MonthReportActivity.this, CarReportAlarmDetailActivity.class, bundle);
            }
        });


        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // Slices are built with alarm_name entries as labels, so the label maps back to an
                // index in changeAlarmType.
                PieEntry pieEntry = (PieEntry) e;
                pieEntry.getLabel();

                String label = pieEntry.getLabel();
                changeAlarmType(label);


            }

            @Override
            public void onNothingSelected() {

                // Clearing the selection returns the list to index 0, but only when another type
                // was chosen, which avoids repeating the same query.
                if (currentPos != 0) {
                    currentPos = 0;
                    txt_alarmType.setText(alarm_name[currentPos]);
                    String startTime = dateSelectView.getTitle() + "-" + "01";
                    int monthLastDay = DateUtil.getMonthLastDay(Integer.valueOf(dateSelectView.getTitle().substring(0, 4)), Integer.valueOf(dateSelectView.getTitle().substring(5, 7)));

                    // Same month range as changeAlarmType, ending at 23:59:59 on the last day.
                    String endTime = dateSelectView.getTitle() + "-" + (monthLastDay) + " 23:59:59";
                    getCarAlarmList(alarm_value[currentPos], startTime, endTime);
                }


            }
        });


        // Each tile passes its alarm_name entry to changeAlarmType: over speed 1, tired 2,
        // nocturnal 3, offline 4, play phone 5, camera 6 and unSafety 7.
        llayout_overSpeedCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeAlarmType(alarm_name[1]);
            }
        });


        llayout_tiredCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(alarm_name[2]);
            }
        });

        llayout_nocturnalMovementCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(alarm_name[3]);
            }
        });

        llayout_offlineDisplacementCarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeAlarmType(alarm_name[4]);
            }
        });

        llayout_playPhoneCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(alarm_name[5]);

            }
        });

        llayout_cameraAlarmCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(alarm_name[6]);
            }
        });

        llayout_unSafetyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlarmType(alarm_name[7]);
            }
        });


    }

    /**
     * 报警数据库查询
     *
     * @param alarmType
     * @param startTime
     * @param endTime
     */
    public void getCarAlarmList(final String alarmType, final String startTime, final String endTime) {

        // Runs on DataBaseExecutor and reads the locally stored rows of one alarm type within
        // startTime to endTime, as written by insertCarAlarmList, then shows them in the list. On
        // failure it empties the list and closes the dialog if it is open.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
               return DataBaseUtils.getCarAlarmList(alarmType, startTime, endTime);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {

                // The field is reassigned rather than filled, which keeps item-click positions
                // aligned with the list the adapter receives.
                reportCarAlarmBeanArrayList = (ArrayList<ReportCarAlarmBean>) respon.getObject();

                weekReportAdapter.setListData(reportCarAlarmBeanArrayList);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                // clear() empties the list object the adapter already holds.
                reportCarAlarmBeanArrayList.clear();
                weekReportAdapter.setListData(reportCarAlarmBeanArrayList);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Left empty; loading starts in init.
     */
    @Override
    protected void initGetData() {

    }

    /**
     * 根据选择日期查询月报警
     */
    public void GetCarAlarmReportByCarIDAndMonth(String currentDate) {

        // currentDate must be yyyy-MM, and startTime is its first day. For a 31-day month, endTime
        // is title+"-31 23:59:59". The end is built from dateSelectView's title, not from
        // currentDate, so callers set the title to the same month first.
        final String startTime = currentDate + "-" + "01";
        int monthLastDay = DateUtil.getMonthLastDay(Integer.valueOf(currentDate.substring(0, 4)), Integer.valueOf(currentDate.substring(5, 7)));

        final String endTime = dateSelectView.getTitle() + "-" + (monthLastDay) + " 23:59:59";

        // Only users with a GPS user list are queried, using their GPS user id as a string; for
        // any other user the dialog is just dismissed.
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            RequestExecutor.addTask(new BaseTask() {

                @Override
                public ResponseBean sendRequest() {
                    return ReportBiz.GetCarAlarmReportByCarIDAndTime(TApplication.userInfoBean.getGpsUserID() + "", startTime, endTime);
                }

                @Override
                public void onSuccess(ResponseBean baseResponeBean) {

                    // The dialog closes on any success; the database step that follows dismisses
                    // it only if it is still showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ListBean listBean = (ListBean) baseResponeBean.getData();
                    // The server's model list becomes the field before the insert, because
                    // insertCarAlarmList's success path reads the field, not its own parameter.
                    reportCarAlarmBeanArrayList = (ArrayList<ReportCarAlarmBean>) listBean.getModelList();

                    // The local insert, and therefore the totals, chart and list refresh, runs
                    // only for a non-empty result; otherwise the views are zeroed.
                    if (reportCarAlarmBeanArrayList != null && reportCarAlarmBeanArrayList.size() > 0) {

                        // These locals shadow the outer startTime and endTime and are rebuilt from
                        // the current title.
                        String startTime = dateSelectView.getTitle() + "-" + "01";
                        int monthLastDay = DateUtil.getMonthLastDay(Integer.valueOf(dateSelectView.getTitle().substring(0, 4)), Integer.valueOf(dateSelectView.getTitle().substring(5, 7)));

                        String endTime = dateSelectView.getTitle() + "-" + (monthLastDay) + " 23:59:59";

                        insertCarAlarmList(reportCarAlarmBeanArrayList, startTime, endTime);

                    } else {
                        // A fresh list replaces a null or empty result, so setEmptyData has an
                        // object to clear.
                        reportCarAlarmBeanArrayList = new ArrayList<>();
                        setEmptyData();
                    }


                }

                @Override
                public void onFail(ResponseBean baseResponeBean) {
                    // A failed request zeroes the totals, hides the chart and empties the list.
                    setEmptyData();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // Reached when a month arrow showed the dialog for a user without a GPS user list.
            dialog.dismiss();
        }

    }

    /**
     * 根据类型修改值
     *
     * @param label
     */
    private void changeAlarmType(String label) {
        // Maps a label to its index 1 to 7 by comparing it with alarm_name. An unmatched label
        // leaves currentPos unchanged, so the current type is reloaded. For example, a tap on the
        // tired tile passes alarm_name[2], currentPos becomes 2, and the query uses alarm_value[2]
        // for the shown month through 23:59:59 on its last day.
        if (label.equals(alarm_name[1])) {
            //超速报警
            currentPos = 1;
        } else if (label.equals(alarm_name[2])) {
            //疲劳驾驶
            currentPos = 2;
        } else if (label.equals(alarm_name[3])) {
            //夜间流动
            currentPos = 3;
        } else if (label.equals(alarm_name[4])) {
            //离线位移
            currentPos = 4;
        } else if (label.equals(alarm_name[5])) {
            //玩手机
            currentPos = 5;
        } else if (label.equals(alarm_name[6])) {
            //车机异常
            currentPos = 6;
        } else if (label.equals(alarm_name[7])) {
            //不安全带
            currentPos = 7;
        }

        txt_alarmType.setText(alarm_name[currentPos]);

        String startTime = dateSelectView.getTitle() + "-" + "01";
        int monthLastDay = DateUtil.getMonthLastDay(Integer.valueOf(dateSelectView.getTitle().substring(0, 4)), Integer.valueOf(dateSelectView.getTitle().substring(5, 7)));

        String endTime = dateSelectView.getTitle() + "-" + (monthLastDay) + " 23:59:59";

        getCarAlarmList(alarm_value[currentPos], startTime, endTime);
    }

    /**
     * 添加本地数据库
     *
     * @param reportCarAlarmBeanArrayList
     */
    public void insertCarAlarmList(final ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList, final String startTime, final String endTime) {

        // Stores the month's rows locally together with the range, so that later per-type queries
        // in getCarAlarmList can read them. Only after the insert succeeds are the totals, chart
        // and list filled; a failure zeroes the views and shows a toast.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertCarAlarmList(reportCarAlarmBeanArrayList, startTime, endTime);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The field is named through MonthReportActivity.this because the parameter of the
                // same name shadows it.
                setAlarmCarCountData(MonthReportActivity.this.reportCarAlarmBeanArrayList);
            }

            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                setEmptyData();
                ToastUtil.showToast(MonthReportActivity.this, "本地数据添加失败");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * 为车辆报警数据赋值
     *
     * @param reportCarAlarmBeanArrayList
     */
    private void setAlarmCarCountData(ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList) {

        // Sums the seven per-car counts over all rows; for example, two rows with over-speed
        // counts 3 and 4 put 7 in that tile. The totals then feed the pie chart, the full list is
        // shown, the type resets to index 0, and the right arrow is set from tempTitle.
        int overSpeedCarCount = 0;
        int tiredCarCount = 0;
        int nocturnalMovementCarCount = 0;
        int offlineDisplacementCarCount = 0;
        int cameraAlarmCount = 0;
        int playPhoneCount = 0;
        int unSafetyCount = 0;


        for (int i = 0; i < reportCarAlarmBeanArrayList.size(); i++) {
            ReportCarAlarmBean bean = reportCarAlarmBeanArrayList.get(i);
            overSpeedCarCount += bean.getOverSpeedCarCount();
            tiredCarCount += bean.getTiredCarCount();
            nocturnalMovementCarCount += bean.getNocturnalMovement();
            offlineDisplacementCarCount += bean.getOfflineDisplacement();
            playPhoneCount += bean.getPlayPhoneCount();
            cameraAlarmCount += bean.getCameraAlarmCount();
            unSafetyCount += bean.getUnSafetyCount();

        }

        txt_overSpeedCarCount.setText(overSpeedCarCount + "");
        txt_tiredCarCount.setText(tiredCarCount + "");
        txt_nocturnalMovement.setText(nocturnalMovementCarCount + "");
        txt_offlineDisplacement.setText(offlineDisplacementCarCount + "");
        txt_cameraAlarmCount.setText(cameraAlarmCount + "");
        txt_playPhoneCount.setText(playPhoneCount + "");

        txt_unSafetyCount.setText(unSafetyCount + "");

        // The argument order matches getPieChartData's parameters, with offline before nocturnal.
        getPieChartData(overSpeedCarCount, tiredCarCount, offlineDisplacementCarCount, nocturnalMovementCarCount, playPhoneCount, cameraAlarmCount, unSafetyCount);
        weekReportAdapter.setListData(reportCarAlarmBeanArrayList);
        // After a month load, the type label goes back to index 0 so it matches the list just
        // shown.
        currentPos = 0;
        txt_alarmType.setText(alarm_name[currentPos]);


        // The right arrow is disabled when DateUtil.isGreaterMonth reports the month after
        // tempTitle as greater; a parse failure is only logged and leaves the arrow as it was.
        try {
            if (DateUtil.isGreaterMonth(DateUtil.getAfterMonth(tempTitle))) {
                dateSelectView.setRightEnable(false);
            } else {
                dateSelectView.setRightEnable(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 赋0值
     */
    private void setEmptyData() {
        // Puts the screen into the no-data state: seven zero tiles, a hidden chart, an empty list,
        // and the same right-arrow check as a full load.
        txt_overSpeedCarCount.setText(0 + "");
        txt_nocturnalMovement.setText(0 + "");
        txt_tiredCarCount.setText(0 + "");
        txt_offlineDisplacement.setText(0 + "");
        txt_playPhoneCount.setText(0 + "");
        txt_cameraAlarmCount.setText(0 + "");
        txt_unSafetyCount.setText(0 + "");
        mPieChart.setVisibility(View.GONE);
        // Clears in place the list object the adapter holds.
        reportCarAlarmBeanArrayList.clear();
        weekReportAdapter.setListData(reportCarAlarmBeanArrayList);

        try {
            if (DateUtil.isGreaterMonth(DateUtil.getAfterMonth(tempTitle))) {
                dateSelectView.setRightEnable(false);
            } else {
                dateSelectView.setRightEnable(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为饼图赋值
     *
     * @param overCount
     * @param tirCount
     * @param offCount
     * @param nocturnalCount
     * @param playPhoneCount
     * @param cameraAlarmCount
     * @param unSafetyCount
     */
    private void getPieChartData(float overCount, float tirCount, float offCount, float nocturnalCount, float playPhoneCount, float cameraAlarmCount, float unSafetyCount) {

        // Turns the seven totals into percentage slices, each being count / total * 100 rounded to
        // two decimals; for example, counts 1 and 2 give 33.33 and 66.67. A zero total hides the
        // chart, which also keeps the division from running with a zero divisor.
        float totalAlarmCount = overCount + tirCount + offCount + nocturnalCount + playPhoneCount + cameraAlarmCount + unSafetyCount;

        List<String> mLables = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        List<PieEntry> pieEntryList = new ArrayList<>();

        // Locale.US fixes the decimal separator as '.', which Float.parseFloat needs to read the
        // formatted value back.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

        if (totalAlarmCount > 0) {
            mPieChart.setVisibility(View.VISIBLE);
            float overSpeedCport = Float.parseFloat(df.format(overCount / totalAlarmCount * 100));
            float tiredPort = Float.parseFloat(df.format(tirCount / totalAlarmCount * 100));
            float offlineDisplacementPort = Float.parseFloat(df.format(offCount / totalAlarmCount * 100));
            float nocturnalMovementPort = Float.parseFloat(df.format(nocturnalCount / totalAlarmCount * 100));
            float plaPhonePort = Float.parseFloat(df.format(playPhoneCount / totalAlarmCount * 100));
            float cameraAlarmPort = Float.parseFloat(df.format(cameraAlarmCount / totalAlarmCount * 100));
            float unSafetyPort = Float.parseFloat(df.format(unSafetyCount / totalAlarmCount * 100));

            // A zero count gets no slice. The label, color and entry are added together so the
            // colors stay in slice order; offline (index 4) is added before nocturnal (index 3).
            if (overCount != 0) {
                mLables.add(alarm_name[1]);
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse.
                colors.add(Color.parseColor(alarm_color[1]));
                pieEntryList.add(new PieEntry(overSpeedCport, alarm_name[1]));
            }
            if (tirCount != 0) {
                mLables.add(alarm_name[2]);
                colors.add(Color.parseColor(alarm_color[2]));
                pieEntryList.add(new PieEntry(tiredPort, alarm_name[2]));
            }
            if (offCount != 0) {
                mLables.add(alarm_name[4]);
                colors.add(Color.parseColor(alarm_color[4]));
                pieEntryList.add(new PieEntry(offlineDisplacementPort, alarm_name[4]));
            }
            if (nocturnalCount != 0) {
                mLables.add(alarm_name[3]);
                colors.add(Color.parseColor(alarm_color[3]));
                pieEntryList.add(new PieEntry(nocturnalMovementPort, alarm_name[3]));
            }
            if (playPhoneCount != 0) {
                mLables.add(alarm_name[5]);
                colors.add(Color.parseColor(alarm_color[5]));
                pieEntryList.add(new PieEntry(plaPhonePort, alarm_name[5]));
            }
            if (cameraAlarmCount != 0) {
                mLables.add(alarm_name[6]);
                colors.add(Color.parseColor(alarm_color[6]));
                pieEntryList.add(new PieEntry(cameraAlarmPort, alarm_name[6]));
            }
            if (unSafetyCount != 0) {
                mLables.add(alarm_name[7]);
                colors.add(Color.parseColor(alarm_color[7]));
                pieEntryList.add(new PieEntry(unSafetyPort, alarm_name[7]));
            }


            // At least one count is nonzero here, so the entry list is never empty.
            showPieChart(mPieChart, pieEntryList, colors);
        } else {
            mPieChart.setVisibility(View.GONE);
        }

    }

    /**
     * Styles and shows the slices: values sit outside the slices on light gray lines, with no
     * legend or description. Rotation is off, but tap highlighting is on, so the chart's
     * onValueSelected listener fires.
     */
    private void showPieChart(PieChart pieChart, List<PieEntry> pieEntryList, ArrayList<Integer> colors) {

        PieDataSet mPieDataSet = new PieDataSet(pieEntryList, "Label");

        // Colors apply by position, matching the order in which the entries were added.
        mPieDataSet.setColors(colors);


        PieData mPieData = new PieData(mPieDataSet);

        Description description = new Description();
        description.setEnabled(false);

        pieChart.setDescription(description);


        pieChart.setTransparentCircleRadius(0);//设置PieChart内部透明圆半径


        pieChart.setRotationAngle(-15);
        mPieDataSet.setValueLinePart1OffsetPercentage(80.f);
        mPieDataSet.setValueLineColor(Color.LTGRAY);
        mPieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        mPieDataSet.setSliceSpace(1f);
        mPieDataSet.setHighlightEnabled(true);


        Legend mLegend = pieChart.getLegend();  //设置比例图
        mLegend.setEnabled(false);

        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(10f);

        // The left and right offsets leave room for the value labels drawn outside the slices.
        pieChart.setExtraOffsets(26, 5, 26, 5);//设置饼状图的offsets偏移量
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.setDrawEntryLabels(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("月报警饼状图");
        pieChart.setCenterTextSize(10f);
        pieChart.setCenterTextColor(Color.BLACK);
        mPieData.setDrawValues(true);
        // PercentFormatter appends a percent sign to values that are already percentages from
        // getPieChartData.
        mPieData.setValueFormatter(new PercentFormatter());
        mPieData.setValueTextSize(10f);
        mPieData.setValueTextColor(Color.BLACK);

        // clear() drops the previous month's data before the new data is attached, and
        // postInvalidate asks for a redraw.
        pieChart.clear();
        pieChart.setData(mPieData);
        pieChart.postInvalidate();

    }

}
