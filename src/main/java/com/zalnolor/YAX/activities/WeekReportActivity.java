/*
 * Shows a week's vehicle alarm report: the total for each alarm type, a pie chart of how those
 * totals split, and a per-vehicle list. The flow runs in one direction.
 * GetCarAlarmReportByCarIDAndWeek fetches the week over the network, insertCarAlarmList stores the
 * rows locally, and setAlarmCarCountData fills the counters, chart and list. Choosing a type, from
 * a slice or a counter panel, goes through changeAlarmType to getCarAlarmList, which re-reads the
 * list from the local store. The methods share reportCarAlarmBeanArrayList, currentPos and
 * tempTitle, and they read the week bounds back from the title of dateSelectView.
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

public class WeekReportActivity extends BaseActivity{
    /**
     * alarm_name, alarm_value and alarm_color are parallel arrays loaded in init, and currentPos
     * indexes all three. Index 0 is the selection that resets apply. Indices 1 to 7 are the seven
     * alarm types that are counted and charted.
     */
    private String[] alarm_name;   //报警类型名称
    private String[] alarm_value;  //报警类型值
    private String[] alarm_color;  //报警类型颜色
    DateSelectView dateSelectView;
    PieChart mPieChart;
    TextView txt_overSpeedCarCount;
    TextView txt_tiredCarCount;
    TextView txt_nocturnalMovement;
    TextView txt_offlineDisplacement;
    LinearLayout llayout_overSpeedCarCount;
    LinearLayout llayout_tiredCarCount;
    LinearLayout llayout_nocturnalMovementCarCount;
    LinearLayout llayout_offlineDisplacementCarCount;
    LinearLayout llayout_playPhoneCount;  //拨打电话
    TextView txt_playPhoneCount;  //拨打电话
    TextView txt_cameraAlarmCount;  //摄像头报警
    LinearLayout llayout_cameraAlarmCount;  //摄像头报警
    TextView txt_alarmType;  //当前报警类型
    TextView txt_unSafetyCount;  //出入区域
    LinearLayout llayout_unSafetyCount;  //出入区域
    ListView list_alarmInfoContent;
    /**
     * The activity replaces this field in several callbacks, and it always passes the current list
     * to weekReportAdapter. List-item positions therefore index this field directly.
     */
    ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList=new ArrayList<>(); //报警报表
    WeekReportAdapter weekReportAdapter;  //周报 Adapter
    CustomToolbar toolbar;
    ProgressDialog dialog;
    /**
     * Holds the full week title, start date and end date, that was last requested. The right-arrow
     * check in setAlarmCarCountData and setEmptyData derives the following week from it.
     */
    String tempTitle;  //保存 dateSelectView 的标题
    /**
     * Index into alarm_name and alarm_value. 0 after each full week load, 1 to 7 once a single
     * type is picked.
     */
    int currentPos=0;  //报警类型选中的报警类型顺序号

    /**
     * Maps a type label back to its array index and reloads the list for that type from the local
     * store only; the counters and chart stay as they are. The first equal name wins, so duplicate
     * names resolve to the lowest index.
     */
    private void changeAlarmType(String label){
        if(label.equals(alarm_name[1])){
            currentPos=1;
        }else if(label.equals(alarm_name[2])){
            currentPos=2;
        }else if(label.equals(alarm_name[3])){
            currentPos=3;
        }else if(label.equals(alarm_name[4])){
            currentPos=4;
        }else if(label.equals(alarm_name[5])){
            currentPos=5;
        }else if(label.equals(alarm_name[6])){
            currentPos=6;
        }else if(label.equals(alarm_name[7])){
            currentPos=7;
        }
        // If the label matches no entry from 1 to 7, for example alarm_name[0], currentPos keeps
        // its previous value and that type is queried again.
        txt_alarmType.setText(alarm_name[currentPos]);
        String weekTitle=dateSelectView.getTitle();
        // The title carries the start date in characters 0–9 and the end date in characters 12–21,
        // each as yyyy/MM/dd, with two separator characters in between.
        String  startDay=weekTitle.substring(0,10);
        String endDay=weekTitle.substring(12,22);
        String startDayTemp= DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
        // Adding 23:59:59 extends the end bound to cover the whole last day, not just its
        // midnight.
        String endDayTemp=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd")+" 23:59:59";
        // The query runs on DataBaseExecutor and does not show the progress dialog.
        getCarAlarmList(alarm_value[currentPos],startDayTemp,endDayTemp);
    }
    //获取饼状图数据：
    private void getPieChartData(float overSpeedCarCount,float tiredCarCount,float offlineDisplacementCount,float nocturnalMovementCount,float playPhoneCount,float cameraAlarmCount,float unSafetyCount){
        // The sum is computed in float, so each division below is a float division and never
        // truncates to zero.
        float sumCount=overSpeedCarCount+tiredCarCount+offlineDisplacementCount+nocturnalMovementCount+playPhoneCount+cameraAlarmCount+unSafetyCount;
        List<PieEntry> pieEntryList = null;
        List<String> xVals = null;
        ArrayList<Integer> colors = null;
        float overSpeedPercent=0,tiredPercent=0,offlineDisplacementPercent=0,nocturnalMovementPercent=0,playPhonePercent=0,cameraAlarmPercent=0,unSafetyPercent=0;
        xVals = new ArrayList<String>();
        colors = new ArrayList<Integer>();
        pieEntryList = new ArrayList<PieEntry>();
        // Locale.US keeps a dot as the decimal separator. Float.parseFloat would reject the comma
        // that some locales produce.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // With no alarms at all, there is nothing to divide by and no slice to draw, so the chart
        // is hidden.
        if(sumCount>0) {
            mPieChart.setVisibility(View.VISIBLE);
            // Worked example: counts of 1 and 2 give a sum of 3. 1/3*100 is 33.333…, formatted
            // "33.33" and parsed back as 33.33; the other slice becomes 66.67.
            overSpeedPercent= Float.parseFloat(df.format((overSpeedCarCount / sumCount) * 100));
            tiredPercent = Float.parseFloat(df.format((tiredCarCount / sumCount) * 100));
            offlineDisplacementPercent = Float.parseFloat(df.format((offlineDisplacementCount / sumCount) * 100));
            nocturnalMovementPercent = Float.parseFloat(df.format((nocturnalMovementCount / sumCount) * 100));
            playPhonePercent = Float.parseFloat(df.format((playPhoneCount / sumCount) * 100));
            cameraAlarmPercent = Float.parseFloat(df.format((cameraAlarmCount / sumCount) * 100));
            unSafetyPercent = Float.parseFloat(df.format((unSafetyCount / sumCount) * 100));

            // Types with a zero count get no slice. The colour is added in the same branch as its
            // entry, so colours stays index-aligned with pieEntryList.
            if (overSpeedCarCount != 0) {
                // The entry label must be the exact alarm_name text, because onValueSelected hands
                // that label to changeAlarmType to find the type index.
                xVals.add(alarm_name[1]);
                colors.add(Color.parseColor(alarm_color[1]));
                pieEntryList.add(new PieEntry(overSpeedPercent, alarm_name[1]));
            }
            if (tiredCarCount != 0) {
                xVals.add(alarm_name[2]);
                colors.add(Color.parseColor(alarm_color[2]));
                pieEntryList.add(new PieEntry(tiredPercent, alarm_name[2]));
            }
            if (offlineDisplacementCount != 0) {
                // The offline-displacement slice is added before the night-movement one, so slice
                // order differs from array order. The labels, not the positions, identify each
                // type.
                xVals.add(alarm_name[4]);
                colors.add(Color.parseColor(alarm_color[4]));
                pieEntryList.add(new PieEntry(offlineDisplacementPercent, alarm_name[4]));
            }
            if (nocturnalMovementCount != 0) {
                xVals.add(alarm_name[3]);
                colors.add(Color.parseColor(alarm_color[3]));
                pieEntryList.add(new PieEntry(nocturnalMovementPercent, alarm_name[3]));
            }
            if (playPhoneCount != 0) {
                xVals.add(alarm_name[5]);
                colors.add(Color.parseColor(alarm_color[5]));
                pieEntryList.add(new PieEntry(playPhonePercent,alarm_name[5]));
            }
            if (cameraAlarmCount != 0) {
                xVals.add(alarm_name[6]);
                colors.add(Color.parseColor(alarm_color[6]));
                pieEntryList.add(new PieEntry(cameraAlarmPercent, alarm_name[6]));
            }
            if (unSafetyCount != 0) {
                xVals.add(alarm_name[7]);
                colors.add(Color.parseColor(alarm_color[7]));
                pieEntryList.add(new PieEntry(unSafetyPercent, alarm_name[7]));
            }
            // Only types with a non-zero count reach the chart, so the entry list is never empty
            // here.
            showPieChart(mPieChart,pieEntryList,colors);
        }else{
            // The counters and list are still updated by the caller; only the chart disappears.
            mPieChart.setVisibility(View.GONE);
        }
    }
    /**
     * 设置报警统计
     * @param reportCarAlarmBeanArrayList  报警车辆报表数据
     */
    private void setAlarmCarCountData(ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList){
        //设置报警记录
        int overSpeedCarCount=0;
        int tiredCarCount=0;
        int nocturnalMovementCount=0;
        int offlineDisplacementCount=0;
        int cameraAlarmCount=0;
        int playPhoneCount=0;
        int unSafetyCount=0;
        // Sums each type's count over every vehicle row, giving week totals for the whole list.
        for(int i=0;i<reportCarAlarmBeanArrayList.size();i++){
            ReportCarAlarmBean reportCarAlarmBean=reportCarAlarmBeanArrayList.get(i);
            //超速报警
            overSpeedCarCount+=reportCarAlarmBean.getOverSpeedCarCount();
            //疲劳驾驶
            tiredCarCount+=reportCarAlarmBean.getTiredCarCount();
            //夜间异动
            nocturnalMovementCount+=reportCarAlarmBean.getNocturnalMovement();
            //离线位移
            offlineDisplacementCount+=reportCarAlarmBean.getOfflineDisplacement();
            //拨打电话
            playPhoneCount+=reportCarAlarmBean.getPlayPhoneCount();
            //摄像头告警
            cameraAlarmCount+=reportCarAlarmBean.getCameraAlarmCount();
            //出入区域
            unSafetyCount+=reportCarAlarmBean.getUnSafetyCount();
        }
        //设置报警类型统计数据
        txt_overSpeedCarCount.setText(overSpeedCarCount+"");
        txt_tiredCarCount.setText(tiredCarCount+"");
        txt_nocturnalMovement.setText(nocturnalMovementCount+"");
        txt_offlineDisplacement.setText(offlineDisplacementCount+"");
        txt_cameraAlarmCount.setText(cameraAlarmCount+"");
        txt_playPhoneCount.setText(playPhoneCount+"");
        txt_unSafetyCount.setText(unSafetyCount+"");
        // The chart percentages derive from the same totals just written to the counters, so the
        // two always agree.
        getPieChartData(overSpeedCarCount,tiredCarCount,offlineDisplacementCount,nocturnalMovementCount,playPhoneCount,cameraAlarmCount,unSafetyCount);
        // The adapter receives the full unfiltered week list, matching the reset to index 0 just
        // below.
        weekReportAdapter.setListData(reportCarAlarmBeanArrayList);
        // A fresh week load drops any earlier type selection, so the list and the type caption
        // both return to entry 0.
        currentPos=0;
        txt_alarmType.setText(alarm_name[currentPos]);
        try {
            // The right arrow is enabled only when DateUtil.isGreaterWeek reports false for the
            // week after tempTitle.
            if(!DateUtil.isGreaterWeek(DateUtil.getAfterWeek(tempTitle))){
                dateSelectView.setRightEnable(true);
            }else {
                dateSelectView.setRightEnable(false);
            }
        } catch (Exception e) {
            // If the date check throws, the arrow keeps whatever enabled state it already had.
            e.printStackTrace();
        }
    }
    //置空处理
    private void setEmptyData(){

        // Used when the request fails, returns no rows, or the local insert fails. It zeroes every
        // counter and hides the chart.
        txt_overSpeedCarCount.setText("0");
        txt_nocturnalMovement.setText("0");
        txt_tiredCarCount.setText("0");
        txt_offlineDisplacement.setText("0");
        txt_playPhoneCount.setText("0");
        txt_cameraAlarmCount.setText("0");
        txt_unSafetyCount.setText("0");
        mPieChart.setVisibility(View.GONE);
        // Clears whichever list object the field currently holds, then hands it back to the
        // adapter so the visible list empties too.
        reportCarAlarmBeanArrayList.clear();
        weekReportAdapter.setListData(reportCarAlarmBeanArrayList);

        try {
            if(!DateUtil.isGreaterWeek(DateUtil.getAfterWeek(tempTitle))){
                dateSelectView.setRightEnable(true);
            }else {
                //不能超过当前日期，此时箭头不可点击
                dateSelectView.setRightEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one data set from the entries. colours must be index-aligned with pieEntryList, since
     * slice i takes colour i.
     */
    private void showPieChart( PieChart pieChart, List<PieEntry> pieEntryList,  ArrayList<Integer> colours) {
        PieDataSet pieDataSet = new PieDataSet(pieEntryList, "Label"); //数据和显示
        pieDataSet.setColors(colours);
        PieData pieData = new PieData(pieDataSet);  //PieData
        Description d = new Description();
        // A disabled Description hides the chart library's default description text.
        d.setEnabled(false);
        pieChart.setDescription(d);        //设置饼状图显示的描述
        pieChart.setTransparentCircleRadius(0);   //设置中间圆孔半径
        pieChart.setRotationAngle(-15); //设置饼图初始旋转的角度
        pieDataSet.setValueLinePart1OffsetPercentage(80);//设置 Y 字线第一部分的长度为值的百分比
        pieDataSet.setValueLineColor(Color.LTGRAY);     //线条颜色
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//Y 值线的位置
        pieDataSet.setSliceSpace(1); //设置饼图区域之间的间隙以像素为单位
        pieDataSet.setHighlightEnabled(true);
        //设置比例图
        Legend l = pieChart.getLegend();
        // The legend is off because each slice already carries its type name as an entry label.
        l.setEnabled(false);

        pieChart.setEntryLabelColor(Color.BLACK);  //entry label字体颜色
        pieChart.setEntryLabelTextSize(10f);    //entry label字体大小

        //偏移量
        pieChart.setExtraOffsets(26.f, 5.f, 26.f, 5.f);

        //是否可以旋转
        pieChart.setRotationEnabled(false);
        //使得点击到的地方能够突出显示
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);  //设置pieChart图表展示动画效果，动画运行1.4秒结束


        //设置 pieChart 图表上文的描述
        pieChart.setDrawEntryLabels(true);    //设置entry label 显示
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("周报警饼状图");
        pieChart.setCenterTextSize(10f);
        pieChart.setCenterTextColor(Color.BLACK);
        //设置数据
        pieData.setDrawValues(true);
        // The values are already percentages from getPieChartData. PercentFormatter only formats
        // them with a percent sign and does not rescale them.
        pieData.setValueFormatter(new PercentFormatter());  //设置 PieChart 图表上文字的显示方式
        pieData.setValueTextSize(10f);   //文字的大小
        pieData.setValueTextColor(Color.BLACK);
        // Clearing before setData drops the previous week's data and highlight, so a reload starts
        // fresh.
        pieChart.clear();
        pieChart.setData(pieData);
        // postInvalidate queues a redraw and can be called from any thread.
        pieChart.postInvalidate();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_week;
    }

    @Override
    protected void findViews() {
        // Binds the views used by the listeners and data callbacks; every field set here is
        // dereferenced later without a null check.
        toolbar=findViewById(R.id.activity_report_week_toolbar);
        dateSelectView = findViewById(R.id.activity_report_day_date_select);
        txt_overSpeedCarCount=findViewById(R.id.activity_report_week_overSpeedCarCount);
        txt_tiredCarCount=findViewById(R.id.activity_report_week_tiredCarCount);
        txt_nocturnalMovement=findViewById(R.id.activity_report_week_onNocturnalMovementCarCount);
        txt_offlineDisplacement=findViewById(R.id.activity_report_week_offlineDisplacementCarCount);

        mPieChart=findViewById(R.id.activity_report_week_pieChart);
        list_alarmInfoContent=findViewById(R.id.activity_report_week_list_alarmInfoContent);

        llayout_overSpeedCarCount=findViewById(R.id.activity_report_week_llayout_overSpeedCarCount);
        llayout_tiredCarCount=findViewById(R.id.activity_report_week_llayout_tiredCarCount);
        txt_playPhoneCount=findViewById(R.id.activity_report_week_txt_playPhoneCount);
        llayout_nocturnalMovementCarCount=findViewById(R.id.activity_report_week_llayout_nocturnalMovementCarCount);
        llayout_offlineDisplacementCarCount=findViewById(R.id.activity_report_week_llayout_offlineDisplacementCarCount);
        txt_cameraAlarmCount=findViewById(R.id.activity_report_week_txt_cameraAlarmCount);
        txt_alarmType=findViewById(R.id.activity_report_week_txt_alarmType);
        llayout_cameraAlarmCount=findViewById(R.id.activity_report_week_llayout_cameraAlarmCount);
        llayout_playPhoneCount=findViewById(R.id.activity_report_week_llayout_playPhoneCount);
        llayout_unSafetyCount=findViewById(R.id.activity_report_week_llayout_unSafetyCount);
        txt_unSafetyCount=findViewById(R.id.activity_report_week_unSafetyCount);
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void init() {
        // The arrays must be loaded before anything indexes them with currentPos, including the
        // caption set at the end of this method.
        alarm_name = ResourceUtil.getStringArray(this, R.array.alarm_name);
        alarm_value = ResourceUtil.getStringArray(this, R.array.alarm_value);
        alarm_color = ResourceUtil.getStringArray(this, R.array.alarm_color);
        toolbar.setMainTitle("周报表");
        // The screen opens on the current week. Its title is split into start and end dates using
        // the fixed character positions noted in changeAlarmType.
        String weekTitle= DateUtil.getNowWeek();
        String  startDay=weekTitle.substring(0,10);
        String endDay=weekTitle.substring(12,22);
        tempTitle=weekTitle;
        String startDayTemp= null;
        String endDayTemp=null;
        try {
            startDayTemp = DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
            endDayTemp=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd")+" 23:59:59";
            // The progress dialog is created for every user, as the week steps show it; it is shown
            // and the first fetch started only when the user has a GPS user list. Otherwise no data
            // is requested.
            dialog = new ProgressDialog(this);
            dialog.setMessage("程序正在加载，请稍候...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            // The first fetch is issued only when the user info reports a GPS user list; otherwise
            // the screen keeps its empty state.
            if (TApplication.userInfoBean.isHasGpsUserList()){
                dialog.show();
                GetCarAlarmReportByCarIDAndWeek(startDayTemp, endDayTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is set after the request is queued. The response handler later reads the week
        // bounds back from this title.
        dateSelectView.setTitle(tempTitle);
        // The adapter wraps the field list, which is still empty at this point.
        weekReportAdapter=new WeekReportAdapter(reportCarAlarmBeanArrayList,this);
        list_alarmInfoContent.setAdapter(weekReportAdapter);
        txt_alarmType.setText(alarm_name[currentPos]);
    }

    @Override
    protected void widgetListener() {
        // Wires the toolbar's back arrow to this activity.
        toolbar.setMainLeftArrow(toolbar,this);
        dateSelectView.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.show();
                    // The previous week is derived from the start date alone, the first 10
                    // characters of the current title.
                    String weekTitle= DateUtil.getBeforeWeek(dateSelectView.getTitle().substring(0,10));
                    String  startDay=weekTitle.substring(0,10);
                    String endDay=weekTitle.substring(12,22);
                    tempTitle=weekTitle;
                    String startDayTemp= DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
                    String endDayTemp=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd")+" 23:59:59";
                    // This queues a full reload: network fetch, local store, then counters and
                    // chart.
                    GetCarAlarmReportByCarIDAndWeek(startDayTemp,endDayTemp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, and then it re-applies the last tempTitle.
                dateSelectView.setTitle(tempTitle);
            }
        });
        dateSelectView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.show();
                    // The next week is derived from the current start date. The arrow's enabled
                    // state, set after each load, limits how far forward the user can go.
                    String weekTitle= DateUtil.getAfterWeek(dateSelectView.getTitle().substring(0,10));
                    tempTitle=weekTitle;
                    String  startDay=weekTitle.substring(0,10);
                    String endDay=weekTitle.substring(12,22);
                    dateSelectView.setTitle(startDay);
                    String startDayTemp=DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
                    String endDayTemp=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd")+" 23:59:59";
                    GetCarAlarmReportByCarIDAndWeek(startDayTemp,endDayTemp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Restores the full week title from tempTitle, whatever was shown in between.
                dateSelectView.setTitle(tempTitle);
            }
        });

        // Opens the alarm detail for the tapped vehicle, using the displayed week and the
        // currently selected alarm type.
        list_alarmInfoContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String startDay=dateSelectView.getTitle().substring(0,10);
                String endDay=dateSelectView.getTitle().substring(12,22);
                startDay=DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
                // Unlike the local queries, the end date here is passed without the 23:59:59
                // suffix.
                endDay=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd");
                // position indexes the field list, which matches the rows because the adapter is
                // always given that same list.
                ReportCarAlarmBean reportCarAlarmBean=reportCarAlarmBeanArrayList.get(position);
                Bundle bundle = new Bundle();
                //封装 Bundle
                CarReportAlarmDetailParamBean carReportAlarmDetailParamBean=new CarReportAlarmDetailParamBean();
                carReportAlarmDetailParamBean.setBeginTime(startDay);
                carReportAlarmDetailParamBean.setEndTime(endDay);
                // With currentPos 0, the detail screen receives alarm_value[0], the same value as
                // the unfiltered list.
                carReportAlarmDetailParamBean.setAlarmType(alarm_value[currentPos]);
                carReportAlarmDetailParamBean.setCarID(reportCarAlarmBean.getCarID());
                bundle.putSerializable(ResourceUtil.getString(WeekReportActivity.this,R.string.bundle_CarReportAlarmDetailParamBean_key), carReportAlarmDetailParamBean);
                //启动 Activity
                IntentUtil.startActivity(WeekReportActivity.this, CarReportAlarmDetailActivity.class,bundle);
            }
        });
        /***
         * mPieChart图像事件监听
         */
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Every entry in this chart is built as a PieEntry, so the cast holds. Its label
                // is an alarm_name entry.
                PieEntry pieEntry=(PieEntry) e;
                String key = pieEntry.getLabel(); //获取所选 PieEntry 的标签
                // Tapping a slice filters the list to that slice's type.
                changeAlarmType(key);
            }
            @Override
            public void onNothingSelected() {
                // Deselecting a slice returns to entry 0. The guard skips a local query when entry
                // 0 is already active.
                if(currentPos!=0){
                    currentPos=0;
                    txt_alarmType.setText(alarm_name[currentPos]);
                    String weekTitle=dateSelectView.getTitle();
                    String  startDay=weekTitle.substring(0,10);
                    String endDay=weekTitle.substring(12,22);
                    String startDayTemp= DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
                    String endDayTemp=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd")+" 23:59:59";
                    getCarAlarmList(alarm_value[currentPos],startDayTemp,endDayTemp);
                }
            }
        });
        // Each counter panel passes its own alarm_name entry, which changeAlarmType maps back to
        // indices 1 to 7.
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
     * 获取车辆周报查询(网络)
     * @param startDay
     * @param endDay
     */
    public void GetCarAlarmReportByCarIDAndWeek(final String startDay,final String endDay){
        // Sends a network request for the GPS user's alarm rows between startDay and endDay. The
        // result is stored locally before it is displayed, so later type filtering can query the
        // local store.
        if(TApplication.userInfoBean.isHasGpsUserList()){
            RequestExecutor.addTask(new BaseTask() {
                @Override
                public ResponseBean sendRequest() {
                    // The GPS user ID is sent as a string, built by concatenating it with an empty
                    // string.
                    return ReportBiz.GetCarAlarmReportByCarIDAndTime(""+TApplication.userInfoBean.getGpsUserID(),startDay, endDay);
                }

                @Override
                public void onSuccess(ResponseBean result) {
                    // The response data is expected to be a ListBean whose model list holds
                    // ReportCarAlarmBean rows.
                    ListBean listBean = (ListBean) result.getData();
                    reportCarAlarmBeanArrayList= (ArrayList<ReportCarAlarmBean>) listBean.getModelList();
                    if(reportCarAlarmBeanArrayList!=null && reportCarAlarmBeanArrayList.size()>0){
                        // The bounds stored with the rows come from the title that dateSelectView
                        // shows when the response arrives. The request parameters are shadowed
                        // here.
                        String weekTitle= dateSelectView.getTitle();
                        String  startDay=weekTitle.substring(0,10);
                        String endDay=weekTitle.substring(12,22);
                        String startDayTemp= DateUtil.ChangeDatePattern(startDay,"yyyy/MM/dd","yyyy-MM-dd");
                        String endDayTemp=DateUtil.ChangeDatePattern(endDay,"yyyy/MM/dd","yyyy-MM-dd")+" 23:59:59";
                        // The dialog stays up until the local insert finishes.
                        insertCarAlarmList(reportCarAlarmBeanArrayList,startDayTemp,endDayTemp);
                    }else {
                        // No rows: the week is zeroed like a failed request.
                        reportCarAlarmBeanArrayList=new ArrayList<>();
                        onFail(result);
                    }
                }
                @Override
                public void onFail(ResponseBean errorResult) {
                    // Zeroes the screen for failures and for empty weeks alike, then dismisses the
                    // dialog only if it is showing.
                    setEmptyData();
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }else {
            // Without a GPS user list nothing is requested, so the dialog the arrow listeners
            // opened is closed here.
            dialog.dismiss();
        }
    }
    /**
     * 保存车辆周报报警数据到本地
     * @param startDay
     * @param endDay
     */
    public void insertCarAlarmList(final ArrayList<ReportCarAlarmBean> reportCarAlarmBeanArrayList, final String startDay,final String endDay){
        // Writes the week's rows to the local store with their week bounds, then shows the week.
        // getCarAlarmList later reads by type from these stored rows.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper(){
                // The insert runs on DataBaseExecutor and receives the parameter list, which is
                // the same list as the field.
                return DataBaseUtils.insertCarAlarmList(reportCarAlarmBeanArrayList,startDay, endDay);
            }
            @Override
            public void onExecuteSuccess(DataBaseRespon dataBaseRespon){
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // Uses the field explicitly, because the parameter of the same name shadows it
                // inside this task.
                setAlarmCarCountData(WeekReportActivity.this.reportCarAlarmBeanArrayList);
            }
            @Override
            public void onExecuteFail(DataBaseRespon dataBaseRespon){
                // A failed insert shows an empty week, because type filtering would have no local
                // rows to read.
                setEmptyData();
                ToastUtil.showToast(WeekReportActivity.this,"本地数据添加失败");
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * 获取车辆历史报警信息报表，根据报警类型区分(本地)
     */
    public void getCarAlarmList(final String alarmType, final String beginTime, final String endTime){

        // Reads the stored rows that match alarmType and the time range, then replaces the visible
        // list. The counters and chart are left unchanged.
        DataBaseExecutor.addTask(new DataBaseTask() {
            @Override
            public DataBaseRespon executeOper() {
                return DataBaseUtils.getCarAlarmList(alarmType,beginTime,endTime);
            }
            @Override
            public void onExecuteSuccess(DataBaseRespon respon) {
                // The field is replaced, so a later list-item click indexes the filtered rows that
                // the adapter now shows.
                reportCarAlarmBeanArrayList = (ArrayList<ReportCarAlarmBean>) respon.getObject();
                weekReportAdapter.setListData(reportCarAlarmBeanArrayList);
            }
            @Override
            public void onExecuteFail(DataBaseRespon respon) {
                // On failure the current list is cleared in place, leaving the visible list empty.
                reportCarAlarmBeanArrayList.clear();
                weekReportAdapter.setListData(reportCarAlarmBeanArrayList);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
}
