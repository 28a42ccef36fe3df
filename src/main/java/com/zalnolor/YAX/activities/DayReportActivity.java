/*
 * Shows a one-day alarm report for the user's vehicles as seven total counts, a pie chart of their
 * shares and a per-car list. A date change starts a chain: GetCarAlarmListByCarID fetches the
 * day's per-car counts over the network, insertCarAlarmList stores them in the local database, and
 * setAlarmCarCountData sums them for display. Tapping a pie slice or a count row calls
 * changeAlarmType, which reloads only the list from the database for that alarm type. Callbacks
 * share three fields: reportCarAlarmBeanArrayList (replaced by each load), currentPos (an index
 * into the parallel alarm arrays) and tempTitle (the day last requested). Each load shows the
 * progress dialog, and its callbacks must dismiss it.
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
import com.zalnolor.YAX.adapters.DayReportAdapter;
import com.zalnolor.YAX.beans.CarReportAlarmDetailParamBean;
import com.zalnolor.YAX.beans.ReportCarAlarmBean;
import com.zalnolor.YAX.biz.ReportBiz;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.YAX.database.DataBaseUtils;
import com.zalnolor.YAX.views.CustomToolbar;
import com.zalnolor.YAX.views.DataDilogView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @brief 日报表类
 */
public class DayReportActivity extends BaseActivity {
    //拖拽组件
    CustomToolbar toolbar;
    /**
     * Its title holds the selected day as a date string. The query code reads it back and appends
     * " 23:59:59" to form the end of the day.
     */
    DateSelectView dateSelectView;
    /**
     * Set to GONE when all seven totals are zero, and shown again by getPieChartData once any
     * total is above zero.
     */
    PieChart mPieChart;
    /**
     * These seven count views are filled by setAlarmCarCountData and reset to "0" by setEmptyData.
     */
    TextView txt_overSpeedCarCount;
    TextView txt_tiredCarCount;
    TextView txt_nocturnalMovementCarCount;
    TextView txt_offlineDisplacementCarCount;
    TextView txt_playPhoneCount;
    TextView txt_cameraAlarmCount;
    TextView txt_unSafetyCount;


    /**
     * Backed by dayReportAdapter. A row click opens the detail screen for that row's car.
     */
    ListView list_alarmInfoContent;
    /**
     * Each of these rows calls changeAlarmType with alarm_name at a fixed index from 1 to 7, in
     * the order the fields are declared.
     */
    LinearLayout llayout_overSpeedCarCount;
    LinearLayout llayout_tiredCarCount;
    LinearLayout llayout_nocturnalMovementCarCount;
    LinearLayout llayout_offlineDisplacementCarCount;
    LinearLayout llayout_cameraAlarmCount;
    LinearLayout llayout_playPhoneCount;
    LinearLayout llayout_unSafetyCount;

    //底部显示的警报信息
    DayReportAdapter dayReportAdapter;

    //条件查询
    TextView txt_alarmType;
    /**
     * Created again on every title tap, so each date pick gets a new dialog and listener.
     */
    DataDilogView dataDilogView;
    //警情信息list
    ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList;

    /**
     * Day of the last load that was started. setAlarmCarCountData and setEmptyData use it to
     * decide whether the right arrow may move to the next day.
     */
    String tempTitle;

    //转圈加载数据
    ProgressDialog dialog;

    //警情内容
    private String alarm_name[];
    /**
     * alarm_value runs parallel to alarm_name. The entry at currentPos is the type key sent to the
     * local query and to the detail screen, so both arrays must have the same length and order.
     */
    private String alarm_value[];
    /**
     * Passed to Color.parseColor, so every entry used in the chart must be a colour string it
     * accepts, or an IllegalArgumentException is thrown.
     */
    private String alarm_color[];

    //当前点击的索引
    int currentPos = 0;

    @Override
    protected void findViews() {
        // The casts must match the view types in the layout from getContentViewId, or a
        // ClassCastException is thrown.
        toolbar = (CustomToolbar) findViewById(R.id.activity_report_day_toolbar);
        dateSelectView = (DateSelectView) findViewById(R.id.activity_report_day_date_select);
        mPieChart = (PieChart) findViewById(R.id.activity_report_day_pieChart);
        txt_overSpeedCarCount = (TextView) findViewById(R.id.activity_report_day_overSpeedCarCount);//超速
        txt_tiredCarCount = (TextView) findViewById(R.id.activity_report_day_tiredCarCount);//疲劳
        txt_nocturnalMovementCarCount = (TextView) findViewById(R.id.activity_report_day_nocturnalMovementCarCount);//夜间移动
        txt_offlineDisplacementCarCount = (TextView) findViewById(R.id.activity_report_day_offlineDisplacementCarCount);
        txt_playPhoneCount = (TextView) findViewById(R.id.activity_report_day_txt_playPhoneCount);
        txt_cameraAlarmCount = (TextView) findViewById(R.id.activity_report_day_txt_cameraAlarmCount);

        list_alarmInfoContent = (ListView) findViewById(R.id.activity_report_day_list_alarmInfoContent);
        llayout_overSpeedCarCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_overSpeedCarCount);
        llayout_tiredCarCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_tiredCarCount);
        llayout_nocturnalMovementCarCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_nocturnalMovementCarCount);
        llayout_offlineDisplacementCarCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_offlineDisplacementCarCount);
        llayout_cameraAlarmCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_cameraAlarmCount);
        llayout_playPhoneCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_playPhoneCount);

        txt_alarmType = (TextView) findViewById(R.id.activity_report_day_txt_alarmType);

        llayout_unSafetyCount = (LinearLayout) findViewById(R.id.activity_report_day_llayout_unSafetyCount);
        txt_unSafetyCount = (TextView) findViewById(R.id.activity_report_day_unSafetyCount);


    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_day;
    }

    @Override
    protected void init() {
        // The arrays are loaded first because the title text and every later lookup index into
        // them.
        alarm_name = ResourceUtil.getStringArray(this, R.array.alarm_name);
        alarm_value = ResourceUtil.getStringArray(this, R.array.alarm_value);
        alarm_color = ResourceUtil.getStringArray(this, R.array.alarm_color);
        toolbar.setMainTitle("日报表");
        String nowDate = DateUtil.getNowDate();
        dateSelectView.setTitle(nowDate);
        // Holds the same day as nowDate, so the first load is for today.
        String afterDate = DateUtil.getNowDate();
        tempTitle = nowDate;
        // The adapter starts on this list. Later callbacks replace the field with a new list and
        // pass it on through setListData, so the adapter does not rely on this first instance.
        reportCarAlarmBeanArrayList = new ArrayList<>();
        dayReportAdapter = new DayReportAdapter(reportCarAlarmBeanArrayList, this);
        list_alarmInfoContent.setAdapter(dayReportAdapter);
        // The dialog is made for every user, as the date steps show it. It cannot be cancelled.
        // Every load path must dismiss it: onFail, the empty result, both insert callbacks, and
        // GetCarAlarmListByCarID when it sends no request.
        dialog = new ProgressDialog(this);
        dialog.setMessage("程序正在加载，请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // Without a GPS user list nothing is loaded and the dialog is never shown, so the count
        // views keep their layout text.
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            dialog.show();
            GetCarAlarmListByCarID(afterDate);
        }
        // currentPos is 0 here, so the label starts on the first alarm name.
        txt_alarmType.setText(alarm_name[currentPos]);
    }

    /**
     * 饼图从本地查询数据方法
     *
     * @param alarmName
     */
    private void changeAlarmType(String alarmName) {
        // Maps a label to its index by comparing it with alarm_name[1] to alarm_name[7]. Any other
        // label, including alarm_name[0], keeps the current index. For example, a slice labelled
        // alarm_name[2] gives pos 2, and the list is then queried with alarm_value[2].
        int pos;
        if (alarmName.equals(alarm_name[1])) {//超速
            pos = 1;
        } else if (alarmName.equals(alarm_name[2])) {//疲劳
            pos = 2;
        } else if (alarmName.equals(alarm_name[3])) {//夜间移动
            pos = 3;
        } else if (alarmName.equals(alarm_name[4])) {//离线位移
            pos = 4;
        } else if (alarmName.equals(alarm_name[5])) {//打电话  玩手机
            pos = 5;
        } else if (alarmName.equals(alarm_name[6])) { //摄像头报警
            pos = 6;
        } else if (alarmName.equals(alarm_name[7])) {//未系安全带
            pos = 7;
        } else {
            pos = currentPos;
        }
        currentPos = pos;
        txt_alarmType.setText(alarm_name[currentPos]);
        String afterDate = dateSelectView.getTitle();
        // The query runs from the title day to its last second. Only the list changes; the totals
        // and the chart stay as they were.
        String queryEndTime = afterDate + " 23:59:59";
        getCarAlarmList(alarm_value[currentPos], afterDate, queryEndTime);
    }

    /**
     * 向饼图中添加数据
     *
     * @param overSpeedCount             :超速数量
     * @param tiredCount                 :疲劳数量
     * @param offlineDisplacementCount   ：离线位移数量
     * @param nocturnalMovementCount     ：夜间移动数量
     * @param analyzePlayPhoneCount      ：分析玩手机数量
     * @param analyzeCameraAlarmCount    : 分析摄像头数量
     * @param analyzeUnSafetyCount       ：分析未系安全带数量
     */
    private void getPieChartData(float overSpeedCount, float tiredCount,
                                 float offlineDisplacementCount, float nocturnalMovementCount,
                                 float analyzePlayPhoneCount, float analyzeCameraAlarmCount,
                                 float analyzeUnSafetyCount) {
        // The sum decides whether the chart is drawn at all and is the divisor for every share.
        float total = overSpeedCount + tiredCount + offlineDisplacementCount + nocturnalMovementCount
                + analyzePlayPhoneCount + analyzeCameraAlarmCount + analyzeUnSafetyCount;
        List<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        List<PieEntry> yVals = new ArrayList<PieEntry>(); //饼状图中一个区域代表一个实体
        // Locale.US fixes '.' as the decimal separator so Float.parseFloat can read the text back.
        // A locale using ',' would produce text such as "33,33" and a NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // A zero total hides the chart before any division, so no NaN shares reach it.
        if (total > 0) {
            mPieChart.setVisibility(View.VISIBLE);
            //将比例转换为百分比
            float overSpeedPerc = Float.parseFloat(df.format(overSpeedCount / total * 100));
            float tiredPerc = Float.parseFloat(df.format(tiredCount / total * 100));
            float offlineDisplacementPerc = Float.parseFloat(df.format(offlineDisplacementCount / total * 100));
            float nocturnalMovementPerc = Float.parseFloat(df.format(nocturnalMovementCount / total * 100));
            float playPhonePerc = Float.parseFloat(df.format(analyzePlayPhoneCount / total * 100));
            float cameraAlarmPerc = Float.parseFloat(df.format(analyzeCameraAlarmCount / total * 100));
            float analyzeUnSafetyPerc = Float.parseFloat(df.format(analyzeUnSafetyCount / total * 100));

            //设置显示的内容
            if (overSpeedCount != 0) {
                xVals.add(alarm_name[1]);
                colors.add(Color.parseColor(alarm_color[1]));
                yVals.add(new PieEntry(overSpeedPerc, alarm_name[1]));
            }
            if (tiredCount != 0) {
                xVals.add(alarm_name[2]);
                colors.add(Color.parseColor(alarm_color[2]));
                yVals.add(new PieEntry(tiredPerc, alarm_name[2]));
            }
            // Offline displacement is added before night movement, so slice order differs from
            // index order. Each slice still takes the colour at its own label's index.
            if (offlineDisplacementCount != 0) {
                xVals.add(alarm_name[4]);
                colors.add(Color.parseColor(alarm_color[4]));
                yVals.add(new PieEntry(offlineDisplacementPerc, alarm_name[4]));
            }
            if (nocturnalMovementCount != 0) {
                xVals.add(alarm_name[3]);
                colors.add(Color.parseColor(alarm_color[3]));
                yVals.add(new PieEntry(nocturnalMovementPerc, alarm_name[3]));
            }
            if (analyzePlayPhoneCount != 0) {
                xVals.add(alarm_name[5]);
                colors.add(Color.parseColor(alarm_color[5]));
                yVals.add(new PieEntry(playPhonePerc, alarm_name[5]));
            }
            if (analyzeCameraAlarmCount != 0) {
                xVals.add(alarm_name[6]);
                colors.add(Color.parseColor(alarm_color[6]));
                yVals.add(new PieEntry(cameraAlarmPerc, alarm_name[6]));
            }
            if (analyzeUnSafetyCount != 0) {
                xVals.add(alarm_name[7]);
                colors.add(Color.parseColor(alarm_color[7]));
                yVals.add(new PieEntry(analyzeUnSafetyPerc, alarm_name[7]));
            }

            //输入pieChart,,,数量
            showPieChart(mPieChart, yVals, colors);
        } else {
            mPieChart.setVisibility(View.GONE);
        }
    }

    /**
     * 向集合里面添加数据
     *
     * @param reportCarAlarmBeanArrayList :获取报警条件
     */
    private void setAlarmCarCountData(ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList) {
        //分析数据
        int analyzeOverSpeedCount = 0;
        // Running totals, one for each alarm category, summed across all cars.
        int analyzeTiredCount = 0;
        int analyzeNocturnalMovementCount = 0;
        int analyzeOfflineDisplacementCount = 0;
        int analyzeCameraAlarmCount = 0;
        int analyzePlayPhoneCount = 0;
        int analyzeUnSafetyCount = 0;

        // Adds each car's field into its category. For example, two cars with over-speed counts 2
        // and 3 give 5.
        for (int i = 0; i < reportCarAlarmBeanArrayList.size(); i++) {
            ReportCarAlarmBean reportCarAlarmBean = reportCarAlarmBeanArrayList.get(i);
            int overSpeedCount = reportCarAlarmBean.getOverSpeedCarCount();//超速
            int tiredCount = reportCarAlarmBean.getTiredCarCount();//疲劳
            int nocturnalMovementCount = reportCarAlarmBean.getNocturnalMovement();//夜间移动
            int offlineDisplacementCount = reportCarAlarmBean.getOfflineDisplacement();//离线位移
            int playPhoneCount = reportCarAlarmBean.getPlayPhoneCount();//玩手机
            int cameraAlarmCount = reportCarAlarmBean.getCameraAlarmCount();//摄像头报警
            int unSafetyCount = reportCarAlarmBean.getUnSafetyCount();//未系安全带

            analyzeOverSpeedCount += overSpeedCount;
            analyzeTiredCount += tiredCount;
            analyzeNocturnalMovementCount += nocturnalMovementCount;
            analyzeOfflineDisplacementCount += offlineDisplacementCount;
            analyzePlayPhoneCount += playPhoneCount;
            analyzeCameraAlarmCount += cameraAlarmCount;
            analyzeUnSafetyCount += unSafetyCount;
        }
        //显示选项对应条件的数量
        txt_overSpeedCarCount.setText(analyzeOverSpeedCount + "");
        txt_tiredCarCount.setText(analyzeTiredCount + "");
        txt_nocturnalMovementCarCount.setText(analyzeNocturnalMovementCount + "");
        txt_offlineDisplacementCarCount.setText(analyzeOfflineDisplacementCount + "");
        txt_cameraAlarmCount.setText(analyzeCameraAlarmCount + "");
        txt_playPhoneCount.setText(analyzePlayPhoneCount + "");
        txt_unSafetyCount.setText(analyzeUnSafetyCount + "");
        //饼状图相关
        getPieChartData(analyzeOverSpeedCount, analyzeTiredCount, analyzeOfflineDisplacementCount,
                analyzeNocturnalMovementCount, analyzePlayPhoneCount, analyzeCameraAlarmCount, analyzeUnSafetyCount);


        // The list shows every car from the loaded data, not filtered by type, so the label is
        // reset to entry 0 to match.
        dayReportAdapter.setListData(reportCarAlarmBeanArrayList);
        currentPos = 0;//每次初始化显示当前第一个
        txt_alarmType.setText(alarm_name[currentPos]);

        // The right arrow is enabled only when the day after tempTitle is not later than today. On
        // a ParseException the arrow keeps its previous state.
        try {
            if (!DateUtil.isGreaterToday(DateUtil.getAfterDate(tempTitle))) {
                dateSelectView.setRightEnable(true);
            } else {
                dateSelectView.setRightEnable(false);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the display after a failed or empty load. The list field must not be null here, which
     * is why onSuccess replaces a null list before calling this method.
     */
    private void setEmptyData() {
        txt_overSpeedCarCount.setText("0");//超速
        txt_offlineDisplacementCarCount.setText("0");//离线位移
        txt_tiredCarCount.setText("0");//疲劳
        txt_nocturnalMovementCarCount.setText("0");//夜间移动
        txt_playPhoneCount.setText("0");//手机
        txt_cameraAlarmCount.setText("0");//摄像头报警
        txt_unSafetyCount.setText("0");//未系安全带

        mPieChart.setVisibility(View.GONE);
        // Clearing the shared list and handing it back makes the adapter show an empty list.
        reportCarAlarmBeanArrayList.clear();
        dayReportAdapter.setListData(reportCarAlarmBeanArrayList);

        try {
            if (!DateUtil.isGreaterToday(DateUtil.getAfterDate(tempTitle))) {
                dateSelectView.setRightEnable(true);
            } else {
                dateSelectView.setRightEnable(false);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示图表的方法
     */
    private void showPieChart(PieChart pieChart, List<PieEntry> yVals, ArrayList<Integer> colors) {
        //设置显示的名称
        PieDataSet dataSet = new PieDataSet(yVals, "Label");
        //设置显示的颜色
        dataSet.setColors(colors);

        // The entries already hold percentages from getPieChartData, so the chart draws them as
        // given instead of computing its own shares.
        PieData data = new PieData(dataSet);

        Description description = new Description();
        description.setEnabled(false);
        pieChart.setDescription(description);
        // A radius of 0 removes the translucent ring around the centre text.
        pieChart.setTransparentCircleRadius(0);
        pieChart.setRotationAngle(-15);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLineColor(Color.LTGRAY);
        // Values are drawn outside the slices on grey lines. Line part 1 starts at 80 percent of
        // the radius.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(1f);//设置公用分割的空间
        dataSet.setHighlightEnabled(true);//可以被选中
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(10f);
        // The extra left and right offsets leave room for the outside value labels.
        pieChart.setExtraOffsets(26.0F, 5.0F, 26.0F, 5.0F);
        pieChart.setRotationEnabled(false);//禁止拖动转动
        // Tapping a slice highlights it and fires onValueSelected, which switches the alarm type.
        pieChart.setHighlightPerTapEnabled(true);
        //设置显示的动画样式
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.setDrawEntryLabels(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("日报警饼状图");
        pieChart.setCenterTextSize(10);
        pieChart.setCenterTextColor(Color.BLACK);
        //设置百分比形式
        data.setDrawValues(true);
        // PercentFormatter adds a percent sign to values that are already percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        // Clearing first drops the previous day's data. postInvalidate then asks for a redraw with
        // the new data.
        pieChart.clear();
        pieChart.setData(data);
        pieChart.postInvalidate();
    }


    @Override
    protected void widgetListener() {
        toolbar.setMainLeftArrow(toolbar, this);
        // The left arrow moves back one day. The dialog is shown before the date is parsed, then a
        // new load starts for that day.
        dateSelectView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The spinner is shown before the request. It is dismissed in the request or
                    // insert callbacks, or at once when no request is sent, not here.
                    dialog.show();
                    String afterDate = DateUtil.getBeforeDate(dateSelectView.getTitle());
                    dateSelectView.setTitle(afterDate);
                    tempTitle = afterDate;
                    GetCarAlarmListByCarID(afterDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dateSelectView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.show();
                    // The right arrow moves forward one day. Whether it stays enabled is decided
                    // again when this load ends.
                    String afterDate = DateUtil.getAfterDate(dateSelectView.getTitle());
                    dateSelectView.setTitle(afterDate);
                    tempTitle = afterDate;
                    GetCarAlarmListByCarID(afterDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        dateSelectView.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataDilogView = new DataDilogView(DayReportActivity.this);
                dataDilogView.setDate(new DataDilogView.OnClickListener() {
                    @Override
                    public void onDatePicked(DataDilogView view, int res, Object o, String data) {
                        // The picked text is parsed as yyyy-MM-dd and formatted again, so the
                        // title always has that form.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = sdf.parse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String afterDate = sdf.format(date);
                        // A day later than today is refused with a toast and no load. The picker
                        // is closed in both cases.
                        if (!DateUtil.isGreaterToday(afterDate)) {
                            dialog.show();
                            dateSelectView.setTitle(afterDate);
                            tempTitle = afterDate;
                            GetCarAlarmListByCarID(afterDate);
                        } else {
                            String nowDate = DateUtil.getNowDate();
                            ToastUtil.showToast(DayReportActivity.this, "请选择" + nowDate + "之前的日期");
                        }
                        if (dataDilogView.isShowing()) {
                            dataDilogView.dismiss();
                        }
                    }
                });
                dataDilogView.show();
            }
        });

        list_alarmInfoContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The position indexes whatever list the last callback stored, which may be the
                // type-filtered list from getCarAlarmList.
                ReportCarAlarmBean reportCarAlarmBean = reportCarAlarmBeanArrayList.get(position);
                String beginTimeDetail = dateSelectView.getTitle();
                String endTimeDetail = dateSelectView.getTitle();
                // Beginning and end are both the title day. The type is the one selected now, so
                // the detail screen shows that car's alarms of that type for the day.
                Bundle bundle = new Bundle();
                CarReportAlarmDetailParamBean carReportAlarmDetailParamBean = new CarReportAlarmDetailParamBean();
                carReportAlarmDetailParamBean.setBeginTime(beginTimeDetail);
                carReportAlarmDetailParamBean.setEndTime(endTimeDetail);
                carReportAlarmDetailParamBean.setAlarmType(alarm_value[currentPos]);
                carReportAlarmDetailParamBean.setCarID(reportCarAlarmBean.getCarID());
                bundle.putSerializable(ResourceUtil.getString(DayReportActivity.this, R.string.bundle_CarReportAlarmDetailParamBean_key), carReportAlarmDetailParamBean);
                IntentUtil.startActivity(DayReportActivity.this, CarReportAlarmDetailActivity.class, bundle);
            }
        });//跳转详情界面

        //获取饼状图做点击事件
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The chart holds only PieEntry data, so the cast holds. The label equals the
                // alarm_name entry set in getPieChartData.
                PieEntry pieEntry = (PieEntry) e;
                String label = pieEntry.getLabel();
                changeAlarmType(label);
            }

            @Override
            public void onNothingSelected() {
                // Tapping outside any slice returns to type 0 and reloads the list, unless type 0
                // is already shown.
                if (currentPos != 0) {
                    //1 如果不是0返回为0
                    currentPos = 0;
                    txt_alarmType.setText(alarm_name[currentPos]);
                    //通过饼状图的方式
                    String afterDate = dateSelectView.getTitle();
                    String queryEndTime = afterDate + " 23:59:59";
                    getCarAlarmList(alarm_value[currentPos], afterDate, queryEndTime);
                }
            }
        });
        // Each row passes the label at its index, so changeAlarmType always finds a match for
        // these calls.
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
     * Left empty because the first load starts in init.
     */
    @Override
    protected void initGetData() {

    }


    /**
     * @param beginDate :查询日期
     */
    public void GetCarAlarmListByCarID(final String beginDate) {
        // The end of the query is the last second of the given day.
        final String endTime = beginDate + " 23:59:59";
        if (TApplication.userInfoBean.isHasGpsUserList()) {
            // The request runs through RequestExecutor. Exactly one of onFail or onSuccess ends
            // it, and each either dismisses the dialog or passes the data on to
            // insertCarAlarmList, whose callbacks dismiss it.
            RequestExecutor.addTask(new BaseTask() {

                @Override
                public void onFail(ResponseBean responseBean) {
                    setEmptyData();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // The response data is cast to ListBean, and its model list replaces the
                    // shared list field.
                    ListBean listBean = (ListBean) responseBean.getData();
                    reportCarAlarmBeanArrayList = (ArrayList<ReportCarAlarmBean>) listBean.getModelList();
                    // A non-empty list goes into the database first. The counts are shown only
                    // after that insert finishes.
                    if (reportCarAlarmBeanArrayList != null && reportCarAlarmBeanArrayList.size() > 0) {
                        String queryEndTime = beginDate + " 23:59:59";
                        insertCarAlarmList(reportCarAlarmBeanArrayList, beginDate, queryEndTime);
                    } else {
                        //无数据时清空显示并关闭加载框
                        if (reportCarAlarmBeanArrayList == null) {
                            reportCarAlarmBeanArrayList = new ArrayList<>();
                        }
                        setEmptyData();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public ResponseBean sendRequest() {
                    // The GPS user id is sent as a string together with the day's start and end.
                    return ReportBiz.GetCarAlarmReportByCarIDAndTime(TApplication.userInfoBean.getGpsUserID()
                            + "", beginDate, endTime);
                }

            });
        } else {
            // No request is sent, so the dialog shown by the caller is closed here.
            dialog.dismiss();
        }
    }

    // 1 首先从本地数据库获取数据
    public void getCarAlarmList(final String type, final String beginTime, final String endTime) {
        // Runs on DataBaseExecutor with the selected type and day bounds. Only the list is
        // changed, never the totals.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {

                return DataBaseUtils.getCarAlarmList(type, beginTime, endTime);
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                // On failure the list is emptied rather than left showing another type.
                reportCarAlarmBeanArrayList.clear();
                dayReportAdapter.setListData(reportCarAlarmBeanArrayList);
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {//成功后直接显示
                // The query result replaces the shared list, so later row clicks index this
                // filtered list.
                reportCarAlarmBeanArrayList = (ArrayList<ReportCarAlarmBean>) dataBaseRespon.getObject();
                dayReportAdapter.setListData(reportCarAlarmBeanArrayList);
            }
        });
    }

    // 2 然后从网络获取数据同步到本地数据库 数据库插入数据
    public void insertCarAlarmList(final ArrayList<ReportCarAlarmBean> datas, final String beginTime, final String endTime) {
        // Stores the day's network list for the given range. On success the counts come from datas
        // itself, not read back from the database.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.insertCarAlarmList(datas, beginTime, endTime);
            }

            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On a failed insert the display is cleared, even though the network data arrived.
                setEmptyData();
                ToastUtil.showToast(DayReportActivity.this, "本地数据添加失败");
            }

            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setAlarmCarCountData(datas);
            }
        });
    }
}
